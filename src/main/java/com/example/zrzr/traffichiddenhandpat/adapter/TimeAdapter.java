/*
 * Turns a list of TimerBean.YinhuanlistBean entries into timeline rows for a list view. Each row
 * shows the entry's shortened time and a message built from its remark. The row at position 0 is
 * drawn with red icons and text, and every other row with gray ones.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.beans.TimerBean;

import java.util.List;

public class TimeAdapter extends BaseAdapter {
    private List<TimerBean.YinhuanlistBean> timeList;
    private Context context;


    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    public TimeAdapter(List<TimerBean.YinhuanlistBean> timeList, Context context) {
        this.timeList = timeList;
        this.context = context;

    }

    @Override
    public int getCount() {

        return timeList.size();
    }

    @Override
    public Object getItem(int i) {
        return timeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot and not the entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TimeViewHolder viewHolder = new TimeViewHolder();

        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row is inflated on every call. Passing the parent with attachToRoot false gives
        // the row layout params without adding it to the parent.
        view = inflater.inflate(R.layout.listview_timelist, viewGroup, false);


        viewHolder.itemTimelist_tv_content = (TextView) view.findViewById(R.id.timelist_tv_content);
        viewHolder.itemTimelist_tv_state = (TextView) view.findViewById(R.id.timelist_tv_state);
        viewHolder.itemTimelist_iv_yuan = (ImageView) view.findViewById(R.id.timelist_iv_yuan);
        viewHolder.itemTimeIcon = (ImageView) view.findViewById(R.id.timeIcon);

        view.setTag(viewHolder);
        // Keeps only the first 16 characters of the time string; a 19-character value loses its
        // last 3. A null value or one shorter than 16 characters throws.
        viewHolder.itemTimelist_tv_state.setText(timeList.get(i).getShijian().substring(0, 16));

        // Only the colours and icons differ between the two branches. The message rules are the
        // same in both.
        if (i == 0) {
            viewHolder.itemTimelist_iv_yuan.setImageResource(R.mipmap.circle_red);
            viewHolder.itemTimelist_tv_state.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.itemTimelist_tv_content.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.itemTimeIcon.setImageResource(R.mipmap.clock_red);
            // Two remark values map to fixed messages, and any other remark is appended to a fixed
            // prefix. A null remark throws here.
            if (timeList.get(i).getReamk().equals("整改中")) {
                viewHolder.itemTimelist_tv_content.setText("该隐患已接收举报");
            } else if (timeList.get(i).getReamk().equals("违法行为")) {
                viewHolder.itemTimelist_tv_content.setText("该隐患为违法行为,已转相关部门处理");
            } else {
                viewHolder.itemTimelist_tv_content.setText("该隐患"+timeList.get(i).getReamk());
            }
        } else {

            viewHolder.itemTimelist_iv_yuan.setImageResource(R.mipmap.circle_gray);
            viewHolder.itemTimelist_tv_state.setTextColor(context.getResources().getColor(R.color.aluminum));
            viewHolder.itemTimelist_tv_content.setTextColor(context.getResources().getColor(R.color.aluminum));
            viewHolder.itemTimeIcon.setImageResource(R.mipmap.clock_gray);
            if (timeList.get(i).getReamk().equals("整改中")) {
                viewHolder.itemTimelist_tv_content.setText("该隐患已接收举报");
            } else if (timeList.get(i).getReamk().equals("违法行为")) {
                viewHolder.itemTimelist_tv_content.setText("该隐患为违法行为,已转相关部门处理");
            } else {
                viewHolder.itemTimelist_tv_content.setText("该隐患"+timeList.get(i).getReamk());
            }
        }


        return view;
    }

    /**
     * Holds the four views looked up for a row and is stored as that row's tag.
     */
    class TimeViewHolder {

        private TextView itemTimelist_tv_content;
        private TextView itemTimelist_tv_state;
        private ImageView itemTimelist_iv_yuan;
        private ImageView itemTimeIcon;


    }

}
