/*
 * Bottom sheet dialog that submits a closing note for one case. It reuses the return dialog's
 * layout, with its own title and hint. After setCaseVo and show, confirm PUTs a JSON CloseCaseBean
 * with the case id and the note. On an OK reply code with an OnDisListener set, it reports (1,
 * DLG_CASE_JA) and closes. Otherwise it stays open and shows nothing.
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

import com.google.gson.reflect.TypeToken;
import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.bean.CloseCaseBean;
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

public class CaseJaDlg extends BaseBusDlg implements View.OnClickListener {
    /**
     * Tag for the second onDismiss argument. It differs from CaseBackDlg's 1, so one shared
     * listener can tell the dialogs apart.
     */
    public static final int DLG_CASE_JA = 3;
    TextView tv_title;
    EditText tv_cznr;
    /**
     * Must be set via setCaseVo before confirm, because doBack reads its id.
     */
    private CaseVo caseVo;

    public CaseJaDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as CaseBackDlg. The title and hint below are overwritten after binding, so
        // this dialog reads differently from the return dialog.
        setContentView(R.layout.dlg_case_back);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_cznr = findViewById(R.id.tv_cznr);
        tv_title.setText(R.string.btn_jajy);
        tv_cznr.setHint(R.string.hint_jajy);
        initParas();
    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = Util.INSTANCE.getScreenWidth(getContext());
        // Half the screen height, e.g. a 2400 px screen gives 1200 px.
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
     * A blank or whitespace-only note shows a toast and sends nothing.
     */
    private void doBack() {
        String cznr = tv_cznr.getText().toString().trim();
        if (TextUtils.isEmpty(cznr)) {
            Toast.makeText(getContext(), R.string.input_empty, Toast.LENGTH_SHORT).show();
        } else {
            CloseCaseBean bean = new CloseCaseBean();
            bean.setId(caseVo.getId());
            bean.setCloseExplain(cznr);
            RequestHB<CloseCaseBean> exchange = new RequestHB<>(bean);
            // Sent with PUT rather than POST, carrying the case id and the note as JSON.
            RequestInfo requestInfo = exchange.getRequestInfo("https://203.0.113.10/api/sjxt/ajgl/closeSuggest",
                    RequestHB.Companion.getPUT(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
            // The callback receives the outcome. Confirm stays active meanwhile, so a second press
            // sends a second request.
            OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
                @Override
                public void onSuccess(RequestInfo requestInfo, ResponseInfo info) {
                    try {
                        // The reply is parsed with the generic envelope type, and only its code
                        // matters here.
                        Type type = new TypeToken<ResultTDataMd<List<PostionBean>>>() {
                        }.getType();
                        ResultTDataMd<List<PostionBean>> result = JsonHelper.INSTANCE.parseObject(info.getResponse(), type);
                        int code = result.code;
                        // Both conditions are needed to close: an OK code and a set listener. The
                        // listener is told (1, DLG_CASE_JA) before dismiss. If either is missing,
                        // the dialog stays open.
                        if (ResultMd.CODE_OK == code && null != dismissListener) {
                            dismissListener.onDismiss(1, DLG_CASE_JA);
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cache replies, errors and cancels do nothing, so a failed request gives the user
                // no feedback.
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
