/*
 * Bottom-anchored, full-width dialog that builds an MmkcBean from its fields and passes it to a
 * DismissListener. It follows the same add/edit pattern as AddLvdiDlg: show() for a blank form,
 * show(bean, position) to edit. Name, unit and quantity are required, at least one of the three
 * spec fields must be filled, and the quantity is stored as an int.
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
import com.melvivia.ntpark.bean.MmkcBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddMmDlg extends BaseBusDlg implements View.OnClickListener {
    private MmkcBean bean;
    private DismissListener listener;

    MEditText etMmpz, etDw, etSlXj;
    EditText etPj, etXj, etGd;
    RadioButton rb_ls, rb_yj;

    private final int MODE_BJ = 1;
    private final int MODE_XZ = 2;
    private int mode;
    /**
     * Set to -1 by show(). In edit mode it goes back with the bean through the two-argument
     * callback.
     */
    private int position;

    public AddMmDlg(Context context) {
        super(context);
    }

    public void show(MmkcBean bean, int position) {
        // super.show() runs onCreate on first use, which binds the views before they are filled.
        super.show();
        // 编辑
        this.position = position;
        mode = MODE_BJ;

        etMmpz.setText(bean.getName());
        etPj.setText(bean.getSpecP());
        etGd.setText(bean.getSpecTop());
        etXj.setText(bean.getSpecX());

        etDw.setText(bean.getUnit());

        // Concatenating with "" turns the number into text, e.g. 5 becomes "5".
        etSlXj.setText(bean.getNum() + "");

        if ("临时占用".equals(bean.getType())) {
            rb_ls.setChecked(true);
        } else {
            rb_yj.setChecked(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // 新增
        position = -1;
        mode = MODE_XZ;

        etMmpz.setText("");
        etPj.setText("");
        etXj.setText("");
        etGd.setText("");
        etDw.setText("");
        etSlXj.setText("");
        rb_ls.setChecked(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_lmm);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        // initParas works on the window alone, so its place before the findViewById calls does not
        // matter.
        initParas();

        etMmpz = findViewById(R.id.etMmpz);
        etPj = findViewById(R.id.etPj);
        etXj = findViewById(R.id.etXj);
        etGd = findViewById(R.id.etGd);
        etDw = findViewById(R.id.etDw);
        etSlXj = findViewById(R.id.etSlXj);


        rb_ls = findViewById(R.id.rb_ls);
        rb_yj = findViewById(R.id.rb_yj);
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
        } else if (v.getId() == R.id.tvBack) {
            doBack();
        }
    }

    private void doBack() {
        bean = new MmkcBean();

        String etMmpzStr = etMmpz.getText().toString().trim();
        String dwStr = etDw.getText().toString().trim();
        String slXjStr = etSlXj.getText().toString().trim();

        String pjStr = etPj.getText().toString().trim();
        String xjStr = etXj.getText().toString().trim();
        String gdStr = etGd.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one message appears per tap
        // and the dialog stays open.
        if (TextUtils.isEmpty(etMmpzStr)) {
            etMmpz.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmpz, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(dwStr)) {
            etDw.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmdw, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(slXjStr)) {
            etSlXj.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmsl, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(pjStr) && TextUtils.isEmpty(xjStr) && TextUtils.isEmpty(gdStr)) {
            Util.INSTANCE.toast(context, R.string.empty_mmgg, Toast.LENGTH_SHORT);
        } else {

            if (rb_ls.isChecked()) {
                bean.setType("临时占用");
            } else {
                bean.setType("永久占用");
            }

            bean.setName(etMmpzStr);
            bean.setUnit(dwStr);
            // Text such as "12" is stored as the int 12.
            bean.setNum(Integer.parseInt(slXjStr));

            // Blank spec fields are left unset on the new bean, rather than set to "0" as
            // AddLvdiDlg does for its areas.
            if (!TextUtils.isEmpty(pjStr)) {
                bean.setSpecP(pjStr);
            }
            if (!TextUtils.isEmpty(xjStr)) {
                bean.setSpecX(xjStr);
            }
            if (!TextUtils.isEmpty(gdStr)) {
                bean.setSpecTop(gdStr);
            }

            // Add mode uses the one-argument callback and edit mode the one with position. With no
            // listener, the dialog just closes.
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

    public interface DismissListener {
        void notifyDismiss(MmkcBean bean);

        void notifyDismiss(MmkcBean bean, int position);
    }

}
