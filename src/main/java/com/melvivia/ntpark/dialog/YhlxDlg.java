/*
 * Bottom-anchored dialog that loads YhlxBean rows over HTTP each time it is created and reports
 * the row the user taps. onCreate builds and binds the adapter, sizes the window and sends a GET.
 * A reply with an OK code replaces the adapter's rows. A tap records the position in the adapter,
 * passes it with DLG_YHLX to the inherited dismissListener and closes the dialog. The adapter only
 * exists after onCreate, so both getSelect methods need the dialog to have been shown.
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
import com.melvivia.ntpark.adapter.YhlxAdapter;
import com.melvivia.ntpark.bean.ResultMd;
import com.melvivia.ntpark.bean.ResultTMd;
import com.melvivia.ntpark.bean.YhlxBean;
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
import java.util.Map;

public class YhlxDlg extends BaseBusDlg implements View.OnClickListener, AdapterView.OnItemClickListener{

    TextView tv_title;
    ListView list;

    YhlxAdapter adapter;

    /**
     * Type code passed with the position to onDismiss.
     */
    private final int DLG_YHLX = 0x64;

    public YhlxDlg(Context context) {
        super(context);
    }


    /**
     * Reads the adapter's list directly; an index outside it throws.
     */
    public YhlxBean getSelect(int index){
        return adapter.list.get(index);
    }

    public YhlxBean getSelect(){
        return adapter.getSelect();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_yhlx);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.str_yhlx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        list=(ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The adapter is bound before the request goes out, so the reply only has to refill its
        // list and notify.
        adapter=new YhlxAdapter(context,R.layout.item_yhlx);
        list.setAdapter(adapter);

        initParas();
        // Runs on every onCreate, so each creation issues a fresh request.
        queryData();
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


    private void initParas() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        params.height = Util.INSTANCE.getScreenHeight(getContext())/2;
        this.getWindow().setAttributes(params);
    }


    private void queryData(){
        RequestHB<Map<String,String>> hb=new RequestHB();
        RequestInfo info=hb.getRequestInfo("https://203.0.113.10/api/daily/yhtype/listNoPage",RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
        OKHttpHelper.INSTANCE.sendRequest(info,new ICallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, ResponseInfo responseInfo) {
                try {
                    // The TypeToken keeps the nested generic type, which a plain class literal
                    // would lose to erasure, so JsonHelper can build a List of YhlxBean.
                    Type type=new TypeToken<ResultTMd<List<YhlxBean>>>(){}.getType();
                    ResultTMd<List<YhlxBean>> mList=  JsonHelper.INSTANCE.parseObject(responseInfo.getResponse(), type);
                    // Rows are replaced only when code equals ResultMd.CODE_OK; any other code
                    // leaves the current rows in place.
                    if(ResultMd.CODE_OK==mList.code){
                        adapter.list.clear();
                        adapter.list.addAll(mList.rows);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Errors, cache replies and cancellation change nothing, so the list stays as it was,
            // empty on a first load.
            @Override
            public void onError(RequestInfo requestInfo, HttpException e) {

            }

            @Override
            public void onCache(RequestInfo requestInfo, ResponseInfo responseInfo) {

            }

            @Override
            public void onCancel(RequestInfo requestInfo) {

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the data are ignored. setSelect runs before the listener so the listener
        // can read getSelect.
        if(position<adapter.list.size()){
            adapter.setSelect(position);
            if(dismissListener!=null){
                dismissListener.onDismiss(position,DLG_YHLX);
            }
            dismiss();
        }
    }
}
