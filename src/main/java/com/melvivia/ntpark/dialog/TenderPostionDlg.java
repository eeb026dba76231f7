/*
 * Shows a bottom-sheet list of positions for the current user's tender. The tender id from
 * TokenUtil.userTenderBean is sent to the position list endpoint when the dialog is created. A tap
 * on a row records it, reports its position with DLG_POSITION and closes the dialog. Callers can
 * then read the chosen PostionBean either by position or from the adapter's recorded selection.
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
import com.melvivia.ntpark.adapter.TenderPostionAdapter;
import com.melvivia.ntpark.bean.PostionBean;
import com.melvivia.ntpark.bean.ResultMd;
import com.melvivia.ntpark.bean.ResultTDataMd;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.net.ICallback;
import com.melvivia.ntpark.net.OKHttpHelper;
import com.melvivia.ntpark.net.entity.HttpException;
import com.melvivia.ntpark.net.entity.RequestInfo;
import com.melvivia.ntpark.net.entity.ResponseInfo;
import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.net.helper.MediaTypeHelper;
import com.melvivia.ntpark.net.helper.RequestHB;
import com.melvivia.ntpark.util.Util;

import java.util.List;

public class TenderPostionDlg extends BaseBusDlg implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView tv_title;
    ListView list;
    TenderPostionAdapter adapter;
    /**
     * Holds the same value, 101, as RoleDlg.DLG_ROLE, so a shared listener cannot distinguish the
     * two dialogs by this code alone.
     */
    private final int DLG_POSITION = 101;

    public TenderPostionDlg(Context context) {
        super(context);
    }

    /**
     * Reads straight from the adapter's list with no adapter null check. Before onCreate this
     * throws, and List.get throws IndexOutOfBoundsException for a position outside the loaded
     * rows.
     */
    public PostionBean getSelect(int position) {

        return adapter.list.get(position);
    }

    /**
     * Unlike the overload above, this returns null when the dialog has not been created yet.
     */
    public PostionBean getSelect() {
        if (adapter == null) {
            return null;
        }
        return adapter.getSelect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_yhlx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.hint_yhdw);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapter = new TenderPostionAdapter(context, R.layout.item_yhlx);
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
     * The request is built from TokenUtil.userTenderBean, which must already be set when the
     * dialog is first shown, or building it fails.
     */
    private void queryData() {
        RequestHB<Long> requestHB = new RequestHB(TokenUtil.userTenderBean.getTenderId());
        RequestInfo requestInfo = requestHB.getRequestInfo("https://203.0.113.10/api/business/tenderinfo/positionList/", RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
        OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, ResponseInfo responseInfo) {
                try {

                    TypeToken<ResultTDataMd<List<PostionBean>>> type = new TypeToken<ResultTDataMd<List<PostionBean>>>() {
                    };
                    ResultTDataMd<List<PostionBean>> resultBean = JsonHelper.INSTANCE.parseObject(responseInfo.getResponse(), type.getType());
                    // On CODE_OK the rows are replaced by the returned positions. On any other
                    // code, the list stays as it was.
                    if (ResultMd.CODE_OK == resultBean.code) {

                        adapter.list.clear();
                        adapter.list.addAll(resultBean.data);
                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
     * Bottom-anchored at full width and half the screen height, using integer division (1920 gives
     * 960).
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;

        getWindow().setAttributes(params);
    }

    /**
     * Positions not below the list size are ignored. A valid click is recorded, reported with
     * DLG_POSITION and followed by dismissal.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < adapter.list.size()) {
            adapter.setSelect(position);
            if (dismissListener != null) {
                dismissListener.onDismiss(position, DLG_POSITION);
            }
            dismiss();
        }
    }
}
