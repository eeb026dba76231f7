/*
 * Shows a list of position records. Each row has the position name, area and tender, a sign time
 * cut to its date, a sign status, and two buttons that pass the row's model to a QsHtListener.
 * bindView gathers the row's views into a ViewHolder, and setCont fills them from one DwQsBean.
 * Both buttons are enabled only while the status code is 0, so only records still open can be
 * acted on. Clicks do nothing until a listener is set with setListener.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.DwQsBean;
import com.melvivia.ntpark.view.NormalButton;

public class DwQsAdapter extends BaseNoEmptyAdapter<DwQsBean, DwQsAdapter.ViewHolder> {

    /**
     * Receiver of both button clicks. It stays null until setListener is called, and clicks are
     * dropped while it is null.
     */
    private QsHtListener listener;

    /**
     * 构造器
     *  @param context
     * @param resourceId item布局id
     */
    public DwQsAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }


    @Override
    void setCont(DwQsBean model, ViewHolder holder, int position) {
        holder.tv_yhwd.setText(model.getPositionName());
        holder.tv_bid.setText(model.getAreaName()+" "+model.getTenderName());
        holder.tv_qssj.setText(subDate(model.getQsTime()));
        holder.tv_qszt.setText(getQsStatus(model.getQszt()));
        // Any code other than 0, including 1 and 2, disables both buttons. A record already signed
        // or returned therefore cannot be acted on again from this row.
        if(model.getQszt()==0){
            holder.btn_qs.setEnabled(true);
            holder.btn_ht.setEnabled(true);
        }else{
            holder.btn_qs.setEnabled(false);
            holder.btn_ht.setEnabled(false);
        }
        // The model rides on the button tag, and the handler reads it back from the clicked view.
        // The callback therefore gets the record currently bound to that button, even after the
        // row is reused.
        holder.btn_qs.setTag(model);
        holder.btn_qs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    DwQsBean model = (DwQsBean) v.getTag();
                    listener.onQs(model);
                }
            }
        });
        holder.btn_ht.setTag(model);
        holder.btn_ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    DwQsBean model = (DwQsBean) v.getTag();
                    listener.onHt(model);
                }
            }
        });
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_yhwd = view.findViewById(R.id.tv_yhwd);
        viewHolder.tv_bid = view.findViewById(R.id.tv_bid);
        viewHolder.tv_qszt = view.findViewById(R.id.tv_qszt);
        viewHolder.tv_qssj = view.findViewById(R.id.tv_qssj);
        viewHolder.rl_deal = view.findViewById(R.id.rl_deal);
        viewHolder.btn_qs = view.findViewById(R.id.btn_qs);
        viewHolder.btn_ht = view.findViewById(R.id.btn_ht);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_yhwd,tv_bid,tv_qszt,tv_qssj;
        LinearLayout rl_deal;
        NormalButton btn_qs,btn_ht;
    }

    public void setListener(QsHtListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only what comes before the first T, so a timestamp in the form date T time shows just
     * its date part. An empty or null value gives an empty string.
     */
    private String subDate(String date) {
        if (TextUtils.isEmpty(date)) return "";
        return date.substring(0,date.indexOf("T"));
    }

    /**
     * A position's qszt as CaseNoticeDetailAct sends it: 1 signed, 2 returned; 0 (still open) and
     * anything else show as not signed.
     */
    private String getQsStatus(int qszt) {
        if(1==qszt){
            return "已签收";
        }else if(2==qszt){
            return "已退回";
        }else{
            return "未签收";
        }
    }

    /**
     * Callbacks for the two row buttons. Each receives the record of the row whose button was
     * clicked.
     */
    public interface QsHtListener{
        void onQs(DwQsBean model);
        void onHt(DwQsBean model);

    }
}
