/*
 * Presents positions as a single-choice list of check boxes labelled by name. Selection lives both
 * in selectPosition and in each bean's select flag; setSelect resets all flags, marks one and
 * redraws, and getSelect reads the choice back by index.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.PostionBean;

public class TenderPostionAdapter extends BaseNoEmptyAdapter<PostionBean, TenderPostionAdapter.ViewHolder>{

    /**
     * Starts at 0, so before any setSelect call getSelect returns the first position while no box
     * is checked.
     */
    private int selectPosition=0;


    public TenderPostionAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Needs a valid index, or list.get throws. E.g. setSelect(1) on two items unchecks item 0,
     * checks item 1 and redraws through notifyDataSetChanged.
     */
    public void setSelect(int selectPosition){
        this.selectPosition=selectPosition;
        for(int i=0;i<list.size();i++){
            PostionBean model=list.get(i);
            model.setSelect(false);
        }
        PostionBean model=list.get(selectPosition);
        model.setSelect(true);
        notifyDataSetChanged();
    }

    @Override
    void setCont(PostionBean postionBean, TenderPostionAdapter.ViewHolder holder, final int position) {
        holder.rb_dw.setText(postionBean.getName());
        // Both states are set because check boxes are reused across rows.
        if(postionBean.isSelect()){
            holder.rb_dw.setChecked(true);
        }else{
            holder.rb_dw.setChecked(false);
        }
    }

    @Override
    TenderPostionAdapter.ViewHolder bindView(View convertView) {
        TenderPostionAdapter.ViewHolder holder=new TenderPostionAdapter.ViewHolder();
        holder.rb_dw=convertView.findViewById(R.id.rb_dw);
        return holder;
    }
    class ViewHolder{
        CheckBox rb_dw;
    }

    /**
     * Needs a non-empty list, even for the default index 0.
     */
    public PostionBean getSelect(){
        return list.get(selectPosition);
    }
}
