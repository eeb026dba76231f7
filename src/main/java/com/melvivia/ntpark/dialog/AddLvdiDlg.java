/*
 * Bottom-anchored, full-width dialog form that builds an LdkcBean from its fields and passes it to
 * a DismissListener. show() opens it blank for adding, and show(bean, position) fills it from an
 * existing bean for editing and keeps the position. The confirm button validates, builds a fresh
 * bean, reports it through the listener overload that matches the mode, then closes. The close
 * icon just dismisses without reporting.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.LdkcBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddLvdiDlg extends BaseBusDlg implements View.OnClickListener {
    private LdkcBean bean;
    private DismissListener listener;

    /**
     * Returned with the bean in edit mode. It is -1 in add mode, where it is never reported.
     */
    private int position;

    EditText etLhmj, etPzmj, etChmj, etHmcmj;
    MEditText etZymj, etMs;
    RadioButton rb_ls, rb_yj;

    /**
     * show(bean, position) sets MODE_BJ and show() sets MODE_XZ; doBack picks the listener
     * overload from this.
     */
    private final int MODE_BJ = 1;
    private final int MODE_XZ = 2;
    private int mode;

    public AddLvdiDlg(Context context) {
        super(context);
    }


    public void show(LdkcBean bean, int position) {
        // Dialog.show() runs onCreate on its first call, so the views are bound before the setText
        // calls below.
        super.show();

        this.position = position;
        mode = MODE_BJ;

        etMs.setText(bean.getLdms());
        etZymj.setText(bean.getArea());
        etLhmj.setText(bean.getLhmj());
        etPzmj.setText(bean.getPzmj());
        etChmj.setText(bean.getChmj());
        etHmcmj.setText(bean.getHmcmj());

        // Any other type, including null, checks rb_yj.
        if ("临时占用".equals(bean.getType())) {
            rb_ls.setChecked(true);
        } else {
            rb_yj.setChecked(true);
        }
    }

    @Override
    public void show() {
        super.show();

        // Every field is reset because the same instance may be reused after an edit, which would
        // otherwise leave those values showing.
        position = -1;
        mode = MODE_XZ;

        etMs.setText("");
        etZymj.setText("");
        etLhmj.setText("");
        etPzmj.setText("");
        etChmj.setText("");
        etHmcmj.setText("");
        rb_ls.setChecked(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_lvdi);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);


        etMs = findViewById(R.id.etMs);

        rb_ls = findViewById(R.id.rb_ls);
        rb_yj = findViewById(R.id.rb_yj);

        etZymj = findViewById(R.id.etZymj);
        etLhmj = findViewById(R.id.etLhmj);
        etPzmj = findViewById(R.id.etPzmj);
        etChmj = findViewById(R.id.etChmj);
        etHmcmj = findViewById(R.id.etHmcmj);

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
        // A new bean is made on each confirm, so a bean already handed to the listener is never
        // changed by a later confirm.
        bean = new LdkcBean();

        String etMsStr = etMs.getText().toString().trim();
        String zymjStr = etZymj.getText().toString().trim();

        String lhmjStr = etLhmj.getText().toString().trim();
        String pzmjStr = etPzmj.getText().toString().trim();
        String chmjStr = etChmj.getText().toString().trim();
        String hmcmjStr = etHmcmj.getText().toString().trim();

        // Description and area are required. On failure, setError is called on that field and a
        // short toast shown, and the dialog stays open without notifying.
        if (TextUtils.isEmpty(etMsStr)) {
            etMs.setError();
            Util.INSTANCE.toast(context, R.string.empty_ms, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(zymjStr)) {
            etZymj.setError();
            Util.INSTANCE.toast(context, R.string.empty_mj, Toast.LENGTH_SHORT);
        } else {

            if (rb_ls.isChecked()) {
                bean.setType("临时占用");
            } else {
                bean.setType("永久占用");
            }

            // Optional areas left blank are sent as "0", so an empty etPzmj gives pzmj "0" and all
            // four always hold text.
            if (TextUtils.isEmpty(lhmjStr)) {
                bean.setLhmj("0");
            } else {
                bean.setLhmj(lhmjStr);
            }

            if (TextUtils.isEmpty(pzmjStr)) {
                bean.setPzmj("0");
            } else {
                bean.setPzmj(pzmjStr);
            }

            if (TextUtils.isEmpty(chmjStr)) {
                bean.setChmj("0");
            } else {
                bean.setChmj(chmjStr);
            }

            if (TextUtils.isEmpty(hmcmjStr)) {
                bean.setHmcmj("0");
            } else {
                bean.setHmcmj(hmcmjStr);
            }

            bean.setLdms(etMsStr);
            bean.setArea(zymjStr);

            // With no listener set, the result is dropped but the dialog still closes.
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
        void notifyDismiss(LdkcBean bean);

        void notifyDismiss(LdkcBean bean, int position);
    }

}
