/*
 * Smallest of the add/edit dialogs: a bottom, full-width form with a description and an area. It
 * builds an SjldBean, opened blank by show() or filled from a bean by show(bean, position), and
 * reports it to a DismissListener on confirm. Both fields are required, and unlike AddLvdiDlg
 * there are no type buttons or optional areas.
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
import com.melvivia.ntpark.bean.SjldBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddSjLdDlg extends BaseBusDlg implements View.OnClickListener {
    private SjldBean bean;
    private DismissListener listener;

    MEditText etZymj, etMs;

    /**
     * Set by whichever show overload ran; doBack uses it to call notifyDismiss with or without
     * position.
     */
    private final int MODE_BJ = 1;
    private final int MODE_XZ = 2;
    private int mode;

    private int position;

    public AddSjLdDlg(Context context) {
        super(context);
    }

    public void show(SjldBean bean, int position) {
        // The first show() triggers onCreate, so etMs and etZymj exist before setText.
        super.show();

        this.position = position;
        mode = MODE_BJ;

        etMs.setText(bean.getName());
        etZymj.setText(bean.getMj());
    }

    @Override
    public void show() {
        super.show();

        // -1 is add mode's position, which is never sent to the listener.
        position = -1;
        mode = MODE_XZ;

        etMs.setText("");
        etZymj.setText("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_sjld);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);

        etMs = findViewById(R.id.etMs);
        etZymj = findViewById(R.id.etZymj);

        initParas();
    }

    private void initParas() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = Util.INSTANCE.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tvBack) {
            doBack();
        }
    }

    private void doBack() {
        // A fresh bean per confirm leaves any earlier result unchanged.
        bean = new SjldBean();

        String etMsStr = etMs.getText().toString().trim();
        String zymjStr = etZymj.getText().toString().trim();


        // The name is checked before the area, so with both blank only etMs gets setError. The
        // dialog stays open until both hold text.
        if (TextUtils.isEmpty(etMsStr)) {
            etMs.setError();
            Util.INSTANCE.toast(context, R.string.empty_ms, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(zymjStr)) {
            etZymj.setError();
            Util.INSTANCE.toast(context, R.string.empty_mj, Toast.LENGTH_SHORT);
        } else {

            bean.setName(etMsStr);
            bean.setMj(zymjStr);

            // Without a listener the values are discarded, but the dialog still dismisses.
            if (listener != null) {
                if (mode == MODE_XZ) {
                    listener.notifyDismiss(bean);
                } else {
                    listener.notifyDismiss(bean, position);
                }
            }
            dismiss();
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }


    public interface DismissListener {
        void notifyDismiss(SjldBean bean);

        void notifyDismiss(SjldBean bean, int position);
    }

}
