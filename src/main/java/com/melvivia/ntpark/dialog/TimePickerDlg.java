/*
 * Dialog holding a 24-hour TimePicker, placed at the bottom of the screen. Both the close icon and
 * the confirm button dismiss it. Only confirm reports a value, and only when a listener has been
 * set.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TimePicker;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.Util;

import java.util.Locale;

/**
 * 选择时间, 确定后以 "HH:mm" 交给监听者
 */
public class TimePickerDlg extends BaseBusDlg implements View.OnClickListener {

    private TimePicker tp_time;
    private TimePickListener listener;

    public TimePickerDlg(Context context) {
        super(context);
    }

    public void setListener(TimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_time_pick);
        tp_time = findViewById(R.id.tp_time);
        tp_time.setIs24HourView(true);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Window attributes are changed after setContentView, so the dialog sits at the bottom and
        // spans the full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm && listener != null) {
            // Hour and minute are zero-padded to two digits; for example, 8 and 5 become "08:05".
            // The fixed locale keeps the output independent of device settings.
            listener.notifyTimeChange(String.format(Locale.CHINA, "%02d:%02d", tp_time.getHour(), tp_time.getMinute()));
        }
        dismiss();
    }

    public interface TimePickListener {
        void notifyTimeChange(String time);
    }
}
