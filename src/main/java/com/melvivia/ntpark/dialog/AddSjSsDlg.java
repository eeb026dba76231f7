/*
 * Bottom sheet dialog for one SjssBean record with name, spec, unit and count, opened blank for
 * adding or prefilled for editing. The show variant that is called sets the mode and clears or
 * fills the four boxes. Confirm validates that all four are filled and builds a new bean. The bean
 * goes to the DismissListener's one-argument form for a new entry, or its two-argument form with
 * the row index when editing, and then the dialog closes.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjssBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddSjSsDlg extends BaseBusDlg implements View.OnClickListener {
    MEditText etSsmc;
    MEditText etSsgg;
    MEditText etDw;
    MEditText etSlXj;
    private final int MODE_BJ = 1;// 编辑
    /**
     * MODE_XZ is MODE_BJ + 1, so the tags differ. doBack uses mode to pick the callback overload.
     */
    private final int MODE_XZ = MODE_BJ + 1;// 新增
    private int position;
    private int mode;
    private DismissListener listener;
    private SjssBean bean;

    public AddSjSsDlg(Context context) {
        super(context);
    }

    /**
     * Edit mode: the bean is only read to fill the boxes. super.show() runs first because the
     * fields are bound in onCreate, which Dialog triggers on the first show.
     */
    public void show(SjssBean bean, int position) {
        super.show();
        this.position = position;
        mode = MODE_BJ;
        etSsmc.setText(bean.getName());
        etSsgg.setText(bean.getSpec());
        etDw.setText(bean.getUnit());
        etSlXj.setText("" + bean.getNum());
    }

    @Override
    public void show() {
        super.show();
        // -1 marks that there is no row. Add mode never passes the position to the listener.
        position = -1;
        mode = MODE_XZ;
        etSsmc.setText("");
        etSsgg.setText("");
        etDw.setText("");
        etSlXj.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_sjss);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        // Anchors the dialog to the bottom edge at full screen width.
        initParas();
        etSsmc = findViewById(R.id.etSsmc);
        etSsgg = findViewById(R.id.etSsgg);
        etDw = findViewById(R.id.etDw);
        etSlXj = findViewById(R.id.etSlXj);
    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = Util.INSTANCE.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            doBack();
        }
    }

    /**
     * All four fields are required and are checked in the order name, spec, unit, count. The first
     * empty one is flagged with its own toast, and the dialog stays open.
     */
    private void doBack() {
        // A new bean on every press, so the listener never receives the object that show(bean,
        // position) read from.
        bean = new SjssBean();
        String ssmc = etSsmc.getText().toString().trim();
        String ssgg = etSsgg.getText().toString().trim();
        String ssdw = etDw.getText().toString().trim();
        String sssl = etSlXj.getText().toString().trim();
        if (TextUtils.isEmpty(ssmc)) {
            etSsmc.setError();
            Util.INSTANCE.toast(context, R.string.empty_ssmc, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(ssgg)) {
            etSsgg.setError();
            Util.INSTANCE.toast(context, R.string.empty_ssgg, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(ssdw)) {
            etDw.setError();
            Util.INSTANCE.toast(context, R.string.empty_dwxx, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(sssl)) {
            etSlXj.setError();
            Util.INSTANCE.toast(context, R.string.empty_sl, Toast.LENGTH_SHORT);
        } else {
            bean.setName(ssmc);
            bean.setSpec(ssgg);
            bean.setUnit(ssdw);
            // Precondition: the count is whole-number text. Integer.parseInt throws
            // NumberFormatException otherwise, e.g. for "2.0".
            bean.setNum(Integer.parseInt(sssl));
            // With no listener set, a valid entry still closes the dialog and is handed to no one.
            if (null != listener) {
                if (mode == MODE_XZ) {
                    listener.notifyDismiss(bean);
                } else {
                    listener.notifyDismiss(bean, position);
                }
            }
            dismiss();
        }
    }

    /**
     * The two callbacks split add from edit: the single-argument form for a new record, and the
     * two-argument form carrying the row index from show(bean, position).
     */
    public interface DismissListener {

        void notifyDismiss(SjssBean bean);

        void notifyDismiss(SjssBean bean, int position);
    }

}
