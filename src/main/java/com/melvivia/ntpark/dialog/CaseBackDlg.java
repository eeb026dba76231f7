/*
 * Bottom sheet dialog that sends a return request for one case. The caller sets the CaseVo and
 * shows the dialog, and the user types a reason. Confirm posts a JSON CaseBackBean with the case
 * id, the reason and type 2. Only when the reply code is OK and an OnDisListener is set does it
 * report (1, DLG_CASE_BACK) and close. Every other outcome leaves it open with no message.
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

import com.google.gson.reflect.TypeToken;
import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.CaseBackBean;
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.bean.PostionBean;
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

import java.lang.reflect.Type;
import java.util.List;

public class CaseBackDlg extends BaseBusDlg implements View.OnClickListener {
    /**
     * Tag passed as the second onDismiss argument, so a listener shared with CaseJaDlg (tag 3) can
     * tell which dialog finished.
     */
    public static final int DLG_CASE_BACK = 1;
    EditText tv_cznr;
    /**
     * Must be set through setCaseVo before confirm, because doBack reads its id.
     */
    private CaseVo caseVo;

    public CaseBackDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_case_back);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_cznr = findViewById(R.id.tv_cznr);
        initParas();
    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = Util.INSTANCE.getScreenWidth(getContext());
        // Half the screen height, e.g. a 1920 px screen gives 960 px.
        lp.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;
        getWindow().setAttributes(lp);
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
     * Only a non-blank reason is sent. Empty or whitespace-only text shows a toast and sends
     * nothing.
     */
    private void doBack() {
        String cznr = tv_cznr.getText().toString().trim();
        if (TextUtils.isEmpty(cznr)) {
            Toast.makeText(getContext(), R.string.input_empty, Toast.LENGTH_SHORT).show();
        } else {
            CaseBackBean bean = new CaseBackBean();
            bean.setAjId(caseVo.getId());
            bean.setBackReason(cznr);
            bean.setType(2);
            RequestHB<CaseBackBean> exchange = new RequestHB<>(bean);
            RequestInfo requestInfo = exchange.getRequestInfo("https://203.0.113.10/api/sjxt/ajgl/return",
                    RequestHB.Companion.getPOST(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
            // The outcome arrives through this ICallback. The button is not disabled meanwhile, so
            // pressing confirm again sends another request.
            OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
                @Override
                public void onSuccess(RequestInfo requestInfo, ResponseInfo info) {
                    try {
                        // The body is parsed into the generic envelope type. Only its code is read
                        // here, and the list payload is ignored.
                        Type type = new TypeToken<ResultTDataMd<List<PostionBean>>>() {
                        }.getType();
                        ResultTDataMd<List<PostionBean>> result = JsonHelper.INSTANCE.parseObject(info.getResponse(), type);
                        int code = result.code;
                        // Closing needs both an OK code and a listener. The listener gets (1,
                        // DLG_CASE_BACK) before dismiss. Any other code, or no listener, leaves
                        // the dialog open.
                        if (ResultMd.CODE_OK == code && null != dismissListener) {
                            dismissListener.onDismiss(1, DLG_CASE_BACK);
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cache replies, errors and cancels are all ignored, so a failed request leaves
                // the dialog open without feedback.
                @Override
                public void onCache(RequestInfo requestInfo, ResponseInfo info) {

                }

                @Override
                public void onError(RequestInfo requestInfo, HttpException e) {

                }

                @Override
                public void onCancel(RequestInfo requestInfo) {
                }
            });
        }
    }

    public void setCaseVo(CaseVo caseVo) {
        this.caseVo = caseVo;
    }
}
