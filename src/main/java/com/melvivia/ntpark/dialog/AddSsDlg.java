/*
 * Bottom sheet dialog for one SskcBean record: name, spec, unit, count and a type chosen by two
 * radio buttons. It opens blank for adding or prefilled for editing. Confirm validates the four
 * text boxes, maps the radio choice to one of two fixed type strings and fills a new bean. The
 * bean goes to the DismissListener, with the row index only in edit mode, and then the dialog
 * closes.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SskcBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddSsDlg extends BaseBusDlg implements View.OnClickListener {
    MEditText etSsmc;
    MEditText etSsgg;
    MEditText etDw;
    MEditText etSlXj;
    /**
     * The two radio buttons decide the bean's type string. doBack reads only rb_ls, so any state
     * where it is unchecked maps to the second type.
     */
    RadioButton rb_ls;
    RadioButton rb_yj;
    private final int MODE_BJ = 1;// 编辑
    /**
     * MODE_XZ is MODE_BJ + 1. doBack checks it to choose between the two notifyDismiss overloads.
     */
    private final int MODE_XZ = MODE_BJ + 1;// 新增
    private int position;
    private int mode;
    private DismissListener listener;
    private SskcBean bean;

    public AddSsDlg(Context context) {
        super(context);
    }

    public void show(SskcBean bean, int position) {
        // super.show() must precede the setText calls, because the views are bound in onCreate,
        // which Dialog runs on the first show.
        super.show();
        this.position = position;
        mode = MODE_BJ;
        etSsmc.setText(bean.getName());
        etSsgg.setText(bean.getSpec());
        etDw.setText(bean.getUnit());
        etSlXj.setText("" + bean.getNum());
        // Only an exact match with the first type string checks rb_ls. Any other type, including
        // null, checks rb_yj.
        if ("临时占用".equals(bean.getType())) {
            rb_ls.setChecked(true);
        } else {
            rb_yj.setChecked(true);
        }
    }

    @Override
    public void show() {
        super.show();
        position = -1;
        mode = MODE_XZ;
        etSsmc.setText("");
        etSsgg.setText("");
        etDw.setText("");
        etSlXj.setText("");
        // New entries default to the first type.
        rb_ls.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_ss);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        // Anchors the dialog to the bottom at full screen width.
        initParas();
        etSsmc = findViewById(R.id.etSsmc);
        etSsgg = findViewById(R.id.etSsgg);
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
        } else if (v.getId() == R.id.tv_sure) {
            doBack();
        }
    }

    /**
     * Required fields are checked in the order name, spec, unit, count. Only the first empty one
     * is flagged and toasted, and the dialog stays open. The radio pair always has a value, so it
     * needs no check.
     */
    private void doBack() {
        bean = new SskcBean();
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
            // The type comes from rb_ls alone: checked gives the first string, otherwise the
            // second. This is the same pairing that show(bean, position) decodes, so an edited
            // record keeps its type.
            String type = "";
            if (rb_ls.isChecked()) {
                type = "临时占用";
            } else {
                type = "永久占用";
            }
            bean.setType(type);
            bean.setName(ssmc);
            bean.setSpec(ssgg);
            bean.setUnit(ssdw);
            // Precondition: the count is whole-number text. Integer.parseInt throws
            // NumberFormatException on anything else.
            bean.setNum(Integer.parseInt(sssl));
            // Add mode reports only the bean, and edit mode adds the index from show. Without a
            // listener the record is dropped and the dialog still closes.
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

    public interface DismissListener {

        void notifyDismiss(SskcBean bean);

        void notifyDismiss(SskcBean bean, int position);
    }

}
