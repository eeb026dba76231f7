/*
 * Bottom-anchored dialog that lists PostionBean rows through TenderPostionAdapter and reports the
 * row the user taps. setData binds to the ListView found in onCreate, so the dialog must have been
 * shown once before setData is called. A tap stores the position in the adapter, passes it with
 * DLG_POSITION to the inherited dismissListener and closes the dialog. The caller can then read
 * the row back with getSelect.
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
import com.melvivia.ntpark.adapter.TenderPostionAdapter;
import com.melvivia.ntpark.bean.PostionBean;
import com.melvivia.ntpark.util.Util;

import java.util.List;

/**
 * @describe 选择标段dialog
 **/
public class TenderToPosDialog extends BaseBusDlg implements View.OnClickListener, AdapterView.OnItemClickListener{

    TextView tv_title;
    ListView list;

    TenderPostionAdapter adapter;

    /**
     * Passed as the second onDismiss argument so one listener can tell this dialog's result from
     * others.
     */
    private final int DLG_POSITION = 0x67;

    public TenderToPosDialog(Context context) {
        super(context);
        // Built in the constructor rather than onCreate, so getSelect works before the dialog is
        // first shown.
        adapter=new TenderPostionAdapter(context,R.layout.item_yhlx);
    }


    /**
     * Reads the adapter's backing list directly; an index outside it throws.
     */
    public PostionBean getSelect(int index){
        return adapter.list.get(index);
    }

    public PostionBean getSelect(){
        // Returns null while no rows are loaded; otherwise returns whatever the adapter marked as
        // selected.
        if(adapter==null||adapter.list.isEmpty())return null;
        return adapter.getSelect();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_yhlx);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.hint_yhdw);
        list=(ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);

        initParas();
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



    @Override
    public void show() {
        super.show();
    }

    public void setData(List<PostionBean> lst){

        // Clearing first makes each call a replacement; a null list leaves the dialog empty.
        adapter.list.clear();
        if(lst!=null)adapter.list.addAll(lst);

        // Re-binding the adapter redraws the rows without a separate notifyDataSetChanged.
        list.setAdapter(adapter);

    }

    private void initParas() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width = Util.INSTANCE.getScreenWidth(getContext());
        // Full screen width and half the screen height, pinned to the bottom edge.
        params.height = Util.INSTANCE.getScreenHeight(getContext())/2;
        this.getWindow().setAttributes(params);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size are ignored. setSelect runs before the listener, so
        // the listener can already call getSelect.
        if(position<adapter.list.size()){
            adapter.setSelect(position);
            if(dismissListener!=null){
                dismissListener.onDismiss(position,DLG_POSITION);
            }
            dismiss();
        }
    }
}
