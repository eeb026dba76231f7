/*
 * Shows a bottom-sheet list of three fixed unit types built in code, with no request involved. A
 * tap on a row records it in the adapter, reports its position with DLG_ROLE and closes the
 * dialog. getSelect returns the recorded DepModel, or null before the first show.
 */
package com.melvivia.ntpark.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.adapter.RoleAdapter;
import com.melvivia.ntpark.bean.DepModel;
import com.melvivia.ntpark.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RoleDlg extends BaseBusDlg implements AdapterView.OnItemClickListener, View.OnClickListener {


    TextView tv_title;
    ListView list;
    RoleAdapter adapter;
    /**
     * Public so callers can match it in onDismiss. TenderPostionDlg reports the same value, 101,
     * so the code alone does not tell these two dialogs apart.
     */
    public static final int DLG_ROLE = 101;

    /**
     * The adapter exists only after onCreate, so getSelect returns null before the dialog's first
     * show.
     */
    public DepModel getSelect() {
        if (adapter == null) {
            return null;
        }
        return adapter.getSelect();
    }

    public RoleDlg(Context context) {
        super(context);
    }

    public RoleDlg(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Positions not below the list size are ignored. A valid click records the selection, notifies
     * the listener and closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < adapter.list.size()) {
            adapter.setSelect(position);
            if (dismissListener != null) {
                dismissListener.onDismiss(position, DLG_ROLE);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_yhlx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.tv_dwlx);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapter = new RoleAdapter(context, R.layout.item_yhlx);
        list.setAdapter(adapter);
        initParas();
        initData();
    }

    /**
     * Fills the adapter from three fixed entries, where the second and third both carry the value
     * "3". The entries are appended with no clear, so a second call would duplicate them; onCreate
     * is the only caller.
     */
    private void initData() {
        List<DepModel> list = new ArrayList<>();
        DepModel depModel = new DepModel("养护单位", "2", false);
        DepModel depModel2 = new DepModel("名木古树养护单位", "3", false);
        DepModel depModel3 = new DepModel("园林绿化管理处", "3", false);
        list.add(depModel);
        list.add(depModel2);
        list.add(depModel3);
        adapter.list.addAll(list);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }


    /**
     * Bottom-anchored at full screen width and half the screen height, rounded down by integer
     * division.
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;

        getWindow().setAttributes(params);
    }
}
