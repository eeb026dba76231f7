/*
 * Bottom sheet dialog that collects one record (name, unit, count and up to three spec values),
 * either blank for a new entry or prefilled from an existing SjMmBean for editing. Calling show()
 * or show(bean, position) picks the mode. The confirm button runs doBack, which validates the
 * boxes and builds a fresh SjMmBean. It hands that bean to the DismissListener, adding the
 * position only in edit mode, and then closes.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjMmBean;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.MEditText;

public class AddSjMmDlg extends BaseBusDlg implements View.OnClickListener {
    EditText etPj;
    EditText etXj;
    EditText etGd;
    MEditText etMmpz;
    MEditText etDw;
    MEditText etSlXj;
    /**
     * Mode tags: MODE_XZ is derived as MODE_BJ + 1, so the two never collide. doBack reads mode to
     * choose which listener overload to call.
     */
    private final int MODE_BJ = 1;// 编辑
    private final int MODE_XZ = MODE_BJ + 1;// 新增
    /**
     * List index of the row being edited. It is set to -1 in add mode, where doBack never passes
     * it on.
     */
    private int position;
    private int mode;
    private DismissListener listener;
    /**
     * Rebuilt on every confirm press. The bean given to show(bean, position) is only read, not
     * kept, so the listener always receives a new object.
     */
    private SjMmBean bean;

    public AddSjMmDlg(Context context) {
        super(context);
    }

    /**
     * Opens in edit mode. Every field is written, an empty spec as an empty box, so no text from an
     * earlier show stays.
     */
    public void show(SjMmBean bean, int position) {
        // super.show() must come first. Dialog runs onCreate on the first show, and the edit
        // fields are only looked up there, so setting text earlier would find them null.
        super.show();
        this.position = position;
        mode = MODE_BJ;
        etMmpz.setText(bean.getName());

        etPj.setText(bean.getSpecP());
        etGd.setText(bean.getSpecTop());
        etXj.setText(bean.getSpecX());
        etDw.setText(bean.getUnit());
        // The int count becomes text by string concatenation, e.g. 12 becomes "12".
        etSlXj.setText("" + bean.getNum());
    }

    @Override
    public void show() {
        // Every box is cleared so that text from an earlier edit or entry does not carry into a
        // new one.
        super.show();
        position = -1;
        mode = MODE_XZ;
        etMmpz.setText("");
        etPj.setText("");
        etXj.setText("");
        etGd.setText("");
        etDw.setText("");
        etSlXj.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_sjmm);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        // Pins the window to the bottom edge and stretches it to the screen width reported by
        // Util.
        initParas();
        etMmpz = findViewById(R.id.etMmpz);
        etPj = findViewById(R.id.etPj);
        etXj = findViewById(R.id.etXj);
        etGd = findViewById(R.id.etGd);
        etDw = findViewById(R.id.etDw);
        etSlXj = findViewById(R.id.etSlXj);
    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = Util.INSTANCE.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }

    /**
     * Without a listener, confirm still validates and closes, but the entered record is handed to
     * no one.
     */
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Close discards the input without calling the listener. Only the confirm button leads to
     * doBack.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            doBack();
        }
    }

    /**
     * The checks are chained, so only the first missing field is flagged and toasted, in the order
     * name, unit, count, then specs. Nothing is reported and the dialog stays open until all of
     * them pass.
     */
    private void doBack() {
        bean = new SjMmBean();
        String mmpz = etMmpz.getText().toString().trim();
        String mmdw = etDw.getText().toString().trim();
        String mmsl = etSlXj.getText().toString().trim();
        String mmpj = etPj.getText().toString().trim();
        String mmxj = etXj.getText().toString().trim();
        String mmgd = etGd.getText().toString().trim();
        if (TextUtils.isEmpty(mmpz)) {
            etMmpz.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmpz, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mmdw)) {
            etDw.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmdw, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mmsl)) {
            etSlXj.setError();
            Util.INSTANCE.toast(context, R.string.empty_mmsl, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mmpj) && TextUtils.isEmpty(mmxj) && TextUtils.isEmpty(mmgd)) {
            Util.INSTANCE.toast(context, R.string.empty_mmgg, Toast.LENGTH_SHORT);
        } else {
            bean.setName(mmpz);
            bean.setUnit(mmdw);
            // Precondition: the count text is a whole number such as "12". Integer.parseInt throws
            // NumberFormatException on other text, e.g. "3.5".
            bean.setNum(Integer.parseInt(mmsl));
            // Blank specs are left unset on the new bean rather than stored as empty strings.
            if (!TextUtils.isEmpty(mmpj)) {
                bean.setSpecP(mmpj);

            }
            if (!TextUtils.isEmpty(mmxj)) {
                bean.setSpecX(mmxj);
            }
            if (!TextUtils.isEmpty(mmgd)) {
                bean.setSpecTop(mmgd);
            }
            // Add mode reports just the bean. Edit mode also reports the index given to show, so
            // the caller can replace that row.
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

        void notifyDismiss(SjMmBean bean);

        void notifyDismiss(SjMmBean bean, int position);
    }

}
