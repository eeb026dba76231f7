/*
 * Collects a name, a phone number and an explanation in a bottom-sheet form, titled by one of two
 * modes. A caller opens it with show(mode) for a blank form or show(mode, bean) to prefill it. On
 * confirm, the three non-empty values come back as a PoliceManageBean, together with the mode,
 * through this class's own DismissListener. No network request is made here.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.PoliceManageBean;
import com.melvivia.ntpark.util.Util;

/**
 * 执法说明
 */
public class PoliceManageDlg extends BaseBusDlg {

    /**
     * Each mode picks the title text. Any other value leaves the title as the layout set it, and
     * that value is still passed back in onDismiss.
     */
    public static final int MODE_GA = 1;
    public static final int MODE_CG = 2;


    public PoliceManageDlg(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each view lookup depends on dlg_dj containing these ids. initParas runs after
        // setContentView, so the window is sized once its content is set.
        setContentView(R.layout.dlg_dj);
        tv_xm = findViewById(R.id.tv_xm);
        tv_lxdh = findViewById(R.id.tv_lxdh);
        tv_cznr = findViewById(R.id.tv_cznr);
        tv_title = findViewById(R.id.tv_title);
        initParas();
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoliceManageDlg.this.dismiss();
            }
        });

        // Confirm requires all three trimmed fields to be non-empty. On success it passes the bean
        // and the mode recorded by show to the listener, and the dialog closes even when no
        // listener is set.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xm = tv_xm.getText().toString().trim();
                String sj = tv_lxdh.getText().toString().trim();
                String cznr = tv_cznr.getText().toString().trim();
                if (!TextUtils.isEmpty(xm)
                        && !TextUtils.isEmpty(sj)
                        && !TextUtils.isEmpty(cznr)

                ) {

                    PoliceManageBean bean = new PoliceManageBean();
                    bean.setName(xm);
                    bean.setPhone(sj);
                    bean.setContent(cznr);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(mode, bean);
                    }
                    PoliceManageDlg.this.dismiss();

                } else {
                    Toast.makeText(getContext(), R.string.input_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    EditText tv_xm, tv_lxdh, tv_cznr;
    TextView tv_title;

    /**
     * super.show() comes first because the first show runs onCreate, which is where the views are
     * looked up, so setting text earlier would hit null fields. This overload then clears all
     * three inputs so each entry starts blank.
     */
    public void show(int mode) {
        super.show();
        this.mode = mode;
        if (mode == MODE_GA) {
            tv_title.setText(R.string.ga_title);
        } else if (mode == MODE_CG) {
            tv_title.setText(R.string.cg_title);
        }
        tv_xm.setText("");
        tv_lxdh.setText("");
        tv_cznr.setText("");
    }

    /**
     * Works the same as show(mode) but prefills the inputs from bean, which must not be null.
     */
    public void show(int mode, PoliceManageBean bean) {
        super.show();
        this.mode = mode;
        if (mode == MODE_GA) {
            tv_title.setText(R.string.ga_title);
        } else if (mode == MODE_CG) {
            tv_title.setText(R.string.cg_title);
        }
        tv_xm.setText(bean.getName());
        tv_lxdh.setText(bean.getPhone());
        tv_cznr.setText(bean.getContent());

    }

    /**
     * Bottom-anchored, full width and half the screen height by integer division (for example,
     * 1920 gives 960).
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;

        getWindow().setAttributes(params);
    }

    /**
     * This class keeps its own listener with a mode-and-bean callback, distinct from the
     * position-and-code onDismiss the list dialogs call.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss(int mode, PoliceManageBean bean);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Each show overload sets this value and confirm reads it. Before any show it is 0, which
     * matches neither mode.
     */
    private int mode;
}
