/*
 * Shows a list of ThreeXczgBean items, each with a find time, finder, tree name, a "NO." code line
 * and a status label. bindView collects the row's TextViews into a ViewHolder. setCont fills them
 * and maps the getSfzg value to text through getZgZt and to a color through its own if-chain.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.ThreeXczgBean;

public class YhkXcAdapter extends BaseNoEmptyAdapter<ThreeXczgBean, YhkXcAdapter.ViewHolder> {
    public YhkXcAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    void setCont(ThreeXczgBean data, ViewHolder viewHolder, int position) {
        viewHolder.tv_date.setText(data.getFindTime());
        viewHolder.tv_tbr.setText(data.getFindUser());
        viewHolder.tv_gsmc.setText(data.getTreeName());
        // Builds the code line from the tree code and the tree name, so code 12 and name "X" show
        // "NO.12 X"; the tree name also appears alone in tv_gsmc.
        viewHolder.tv_gsbh.setText("NO." + data.getTreeCode() + " " + data.getTreeName());
        // The status text and color come from the same getSfzg value, so the two mappings must
        // change together; an order with no status yet awaits rectification, as status 1.
        int sfzg = data.getSfzg() == null ? 1 : data.getSfzg();
        viewHolder.tv_zgzt.setText(getZgZt(sfzg));
        // The colors are 0 gray, 2 theme, and red for 1 or any other value; a value such as 3
        // therefore gets the "已整改" (rectified) text from getZgZt but red color.
        if(sfzg==0) {
            viewHolder.tv_zgzt.setTextColor(context.getResources().getColor(R.color.gray_666));
        }else if(sfzg==2) {
            viewHolder.tv_zgzt.setTextColor(context.getResources().getColor(R.color.color_theme));

        }else{
            viewHolder.tv_zgzt.setTextColor(context.getResources().getColor(R.color.color_price_red));
        }
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewholder = new ViewHolder();
        viewholder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        viewholder.tv_gsbh = (TextView) view.findViewById(R.id.tv_gsbh);
        viewholder.tv_tbr = (TextView) view.findViewById(R.id.tv_tbr);
        viewholder.tv_gsmc = (TextView) view.findViewById(R.id.tv_gsmc);
        viewholder.tv_zgzt = (TextView) view.findViewById(R.id.tv_zgzt);
        return viewholder;
    }

    /**
     * Maps a status to its label: 0 gives "不需要整改" (no rectification needed), 1 gives "未整改" (not
     * rectified), and any other value, negatives included, gives "已整改" (rectified).
     */
    private String getZgZt(int isrectification) {
        String statuStr = "";
        if (isrectification == 0) {
            statuStr = "不需要整改";
        } else if (1 == isrectification) {
            statuStr = "未整改";
        } else {
            statuStr = "已整改";
        }
        return statuStr;
    }

    class ViewHolder {

        TextView tv_gsbh;
        TextView tv_date;
        TextView tv_tbr;
        TextView tv_gsmc;
        TextView tv_zgzt;
    }
}
