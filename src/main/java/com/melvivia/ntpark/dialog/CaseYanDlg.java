/*
 * Shows a bottom-sheet form for requesting a delay on a case. The case comes from setCaseVo, and
 * the two text fields supply a number and an explanation. Pressing confirm sends a JSON PUT built
 * from the case id, the explanation and DateUtil.getAddTime(number). On a successful reply code,
 * the dialog reports DLG_CASE_YAN to the listener and closes. The close button dismisses without
 * sending anything.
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
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.bean.CaseYanBean;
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
import com.melvivia.ntpark.util.DateUtil;
import com.melvivia.ntpark.util.Util;

import java.util.List;

/**
 * 案件延期申请
 */
public class CaseYanDlg extends BaseBusDlg implements View.OnClickListener {

    /**
     * Passed as the second onDismiss argument after a successful submission, so a listener shared
     * by several dialogs can tell this result apart.
     */
    public final static int DLG_CASE_YAN = 2;


    public CaseYanDlg(Context context) {
        super(context);
    }


    /**
     * Views are looked up only after setContentView, so the fields refer to widgets in
     * dlg_case_yan. The window is resized last, once its content exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_case_yan);
        tv_yan = findViewById(R.id.tv_yan);
        tv_cznr = findViewById(R.id.tv_cznr);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        initParas();
    }

    /**
     * Anchors the dialog to the bottom edge at full screen width and half the screen height. The
     * halving is integer division, so a 1921-pixel-tall screen gives a height of 960.
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext()) / 2;

        getWindow().setAttributes(params);
    }

    /**
     * tv_yan holds the number fed to DateUtil.getAddTime, and tv_cznr holds the explanation text.
     */
    EditText tv_yan, tv_cznr ;
    /**
     * Must be set through setCaseVo before confirm is pressed, because doBack reads its id with no
     * null check.
     */
    private CaseVo caseVo;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            doBack();
        }

    }

    /**
     * Sends nothing unless both trimmed fields are non-empty. Otherwise the input_empty toast is
     * shown and the dialog stays open.
     */
    private void doBack() {
        String czContent = tv_cznr.getText().toString().trim();
        String yan = tv_yan.getText().toString().trim();
        if (!TextUtils.isEmpty(czContent) && !TextUtils.isEmpty(yan)) {
            CaseYanBean caseYanBean = new CaseYanBean();
            caseYanBean.setId(caseVo.getId());
            caseYanBean.setDelayExplain(czContent);
            // Integer.parseInt throws NumberFormatException for text such as "3.5" or "abc". That
            // throw happens here, outside the try block in the callback.
            caseYanBean.setDelayTime(DateUtil.getAddTime(Integer.parseInt(yan)));
            RequestHB<CaseYanBean> requestHB = new RequestHB<>(caseYanBean);
            // The request goes out as a PUT with a JSON body holding the bean built above.
            RequestInfo requestInfo = requestHB.getRequestInfo("https://203.0.113.10/api/sjxt/ajgl/delayApply", RequestHB.Companion.getPUT(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
            OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
                @Override
                public void onSuccess(RequestInfo requestInfo, ResponseInfo responseInfo) {
                    try {

                        TypeToken<ResultTDataMd<List<PostionBean>>> type = new TypeToken<ResultTDataMd<List<PostionBean>>>() {
                        };
                        // The reply is parsed with the same generic shape the position list uses,
                        // but only its code is read and the data is ignored.
                        ResultTDataMd<List<PostionBean>> resultBean = JsonHelper.INSTANCE.parseObject(responseInfo.getResponse(), type.getType());
                        if (ResultMd.CODE_OK == resultBean.code) {
                            // The dialog closes only when a listener is registered, so with no
                            // listener a successful reply leaves it open. The listener receives 1
                            // and DLG_CASE_YAN.
                            if (dismissListener != null) {
                                dismissListener.onDismiss(1, DLG_CASE_YAN );
                                CaseYanDlg.this.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Transport errors, cached replies and cancellations all do nothing, which leaves
                // the dialog open with its inputs intact.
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

        } else {
            Toast.makeText(getContext(), R.string.input_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Supplies the case whose id the delay request targets.
     */
    public void setCaseVo(CaseVo caseVo) {
        this.caseVo = caseVo;
    }
}
