/*
 * Shows a bottom-sheet list whose rows are loaded from the daily detail list endpoint when the
 * dialog is first created. A tap on a row records it in the adapter, reports its position with
 * DLG_KF to the listener and closes the dialog. getSelect then reads the recorded row back from
 * the adapter.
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

import com.google.gson.reflect.TypeToken;
import com.melvivia.ntpark.R;
import com.melvivia.ntpark.adapter.KfsxAdapter;
import com.melvivia.ntpark.bean.KfsxBean;
import com.melvivia.ntpark.bean.KhkfResultModel;
import com.melvivia.ntpark.bean.QueryConseListBean;
import com.melvivia.ntpark.bean.ResultMd;
import com.melvivia.ntpark.bean.ResultTDataMd;
import com.melvivia.ntpark.net.ICallback;
import com.melvivia.ntpark.net.OKHttpHelper;
import com.melvivia.ntpark.net.entity.HttpException;
import com.melvivia.ntpark.net.entity.RequestInfo;
import com.melvivia.ntpark.net.entity.ResponseInfo;
import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.net.helper.MediaTypeHelper;
import com.melvivia.ntpark.net.helper.RequestHB;
import com.melvivia.ntpark.util.Util;

public class KfDialog extends BaseBusDlg implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView tv_title;
    ListView list;
    KfsxAdapter adapter;
    /**
     * This is the code passed to the listener on selection. Because it is private, callers must
     * compare against the literal 104.
     */
    private final int DLG_KF = 104;

    public KfDialog(Context context) {
        super(context);
    }


    /**
     * The adapter is only created here, so getSelect returns null until the dialog has been shown
     * once. The query starts after the list is bound to the adapter, so the reply always has a
     * target to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_yhlx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        // Uses the same title resource as TenderDialog and TenderPostionDlg.
        tv_title.setText(R.string.hint_yhdw);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapter = new KfsxAdapter(context, R.layout.item_yhlx);
        list.setAdapter(adapter);
        initParas();
        queryData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }


    /**
     * Anchors the dialog to the bottom at full width and half height, using integer division (a
     * 1920-pixel screen gives 960).
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;

        getWindow().setAttributes(params);
    }


    /**
     * 查询
     */
    private void queryData() {

        // Requests page 1 with a page size of 1000, so one request is meant to fetch the whole
        // list. Any rows past the first 1000 are never shown.
        QueryConseListBean queryBean = new QueryConseListBean(1);
        queryBean.setPageSize(1000);
        RequestHB<QueryConseListBean> requestHB = new RequestHB(queryBean);
        RequestInfo requestInfo = requestHB.getRequestInfo("https://203.0.113.10/api/daily/detail/list", RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
        OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, ResponseInfo responseInfo) {
                try {

                    TypeToken<ResultTDataMd<KhkfResultModel>> type = new TypeToken<ResultTDataMd<KhkfResultModel>>() {
                    };
                    ResultTDataMd<KhkfResultModel> resultBean = JsonHelper.INSTANCE.parseObject(responseInfo.getResponse(), type.getType());
                    // On CODE_OK the adapter contents are replaced rather than appended, so a
                    // repeated reply does not duplicate rows. The rows sit one level down, in
                    // data.getList(), unlike TenderDialog where data is the list itself.
                    if (ResultMd.CODE_OK == resultBean.code) {
                        adapter.list.clear();
                        adapter.list.addAll(resultBean.data.getList());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors, cached replies and cancellations leave the list unchanged.
            @Override
            public void onError(RequestInfo requestInfo, HttpException exception) {

            }

            @Override
            public void onCache(RequestInfo requestInfo, ResponseInfo responseInfo) {

            }

            @Override
            public void onCancel(RequestInfo requestInfo) {

            }
        });
    }

    /**
     * Returns the adapter's own selection state, which onItemClick sets.
     */
    public KfsxBean getSelect() {
        if (adapter == null) {
            return null;
        }
        return adapter.getSelect();
    }

    /**
     * Clicks whose position is not below the adapter's list size are ignored. A valid click
     * records the selection, reports the position with DLG_KF and then closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < adapter.list.size()) {
            adapter.setSelect(position);
            if (dismissListener != null) {
                dismissListener.onDismiss(position, DLG_KF);
            }
            dismiss();
        }
    }
}
