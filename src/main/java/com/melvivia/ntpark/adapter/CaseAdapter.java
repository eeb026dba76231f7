/*
 * Binds CaseVo items to rows for BaseNoEmptyAdapter. bindView collects five text views and two
 * images once per inflated row. setCont formats the expected time with DateUtil, turns the status
 * and source codes into text through CaseStatus and CaseSource, and shows or hides two marker
 * images based on flags.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.bean.enums.CaseSource;
import com.melvivia.ntpark.bean.enums.CaseStatus;
import com.melvivia.ntpark.util.DateUtil;

/**
 * 案件适配器
 */
public class CaseAdapter extends BaseNoEmptyAdapter<CaseVo, CaseAdapter.ViewHolder> {

    public CaseAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(CaseVo vo, ViewHolder viewHolder, int position) {
        viewHolder.tv_date.setText(DateUtil.formatDateStr(vo.getExpectTime()));
        viewHolder.tv_ajdz.setText(vo.getCaseLocation());
        viewHolder.tv_ajmc.setText(vo.getCaseName());
        // Status and source arrive as codes, and the enum lookups return the text that is shown.
        viewHolder.tv_ajzt.setText(CaseStatus.getStatusByCode(vo.getCaseStatus()));
        viewHolder.tv_ajly.setText(CaseSource.getStatusByCode(vo.getSource()));
        // Only a flag of exactly 1 shows iv_db; 0 or any other value hides it with GONE, which
        // also frees its space. The else branch is needed because a reused row could still show
        // the previous item's image.
        if (vo.getCldDbStatus() == 1) {
            viewHolder.iv_db.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_db.setVisibility(View.GONE);
        }
        // iv_cb follows the same rule using getKsCbStatus.
        if (vo.getKsCbStatus() == 1) {
            viewHolder.iv_cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_cb.setVisibility(View.GONE);
        }
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        holder.tv_ajzt = (TextView) view.findViewById(R.id.tv_ajzt);
        holder.tv_ajmc = (TextView) view.findViewById(R.id.tv_ajmc);
        holder.tv_ajdz = (TextView) view.findViewById(R.id.tv_ajdz);
        holder.tv_ajly = (TextView) view.findViewById(R.id.tv_ajly);
        holder.iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
        holder.iv_db = (ImageView) view.findViewById(R.id.iv_db);
        return holder;
    }

    class ViewHolder {

        TextView tv_date;
        TextView tv_ajzt;
        TextView tv_ajmc;
        TextView tv_ajdz;
        TextView tv_ajly;
        ImageView iv_db;
        ImageView iv_cb;

    }
}
