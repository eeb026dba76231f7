/*
 * Shows bidding units as a single-choice list of check boxes. The chosen item is tracked twice: by
 * index in selectPosition and by the select flag on each bean, which setSelect keeps in step
 * before redrawing the list.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.BidModel;

/**
 * 投标单位
 */
public class TenderAdapter extends BaseNoEmptyAdapter<BidModel, TenderAdapter.ViewHolder>{

    /**
     * Defaults to 0, so getSelect returns the first item even before setSelect runs, though that
     * item's flag is not yet set.
     */
    private int selectPosition=0;


    public TenderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Clears every flag, then sets only the chosen one, so at most one box is checked; e.g. with
     * three items, setSelect(2) leaves items 0 and 1 unchecked. The index must lie inside the list
     * or list.get throws.
     */
    public void setSelect(int selectPosition){
        this.selectPosition=selectPosition;
        for(int i=0;i<list.size();i++){
            BidModel model=list.get(i);
            model.setSelect(false);
        }
        BidModel model=list.get(selectPosition);
        model.setSelect(true);
        notifyDataSetChanged();
    }

    @Override
    void setCont(BidModel bidModel, TenderAdapter.ViewHolder holder, final int position) {
        holder.rb_dw.setText(bidModel.getTenderName());
        // Explicit unchecking matters because a recycled check box keeps its last state.
        if(bidModel.isSelect()){
            holder.rb_dw.setChecked(true);
        }else{
            holder.rb_dw.setChecked(false);
        }
    }

    @Override
    TenderAdapter.ViewHolder bindView(View convertView) {
        TenderAdapter.ViewHolder holder=new TenderAdapter.ViewHolder();
        holder.rb_dw=convertView.findViewById(R.id.rb_dw);
        return holder;
    }
    class ViewHolder{
        CheckBox rb_dw;
    }

    /**
     * Throws on an empty list, since the index is never checked.
     */
    public BidModel getSelect(){
        return list.get(selectPosition);
    }
}
