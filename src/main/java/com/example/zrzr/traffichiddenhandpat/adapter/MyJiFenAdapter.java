/*
 * Backs a ListView of point records, where each entry becomes a row with its source text, its
 * points value and the first 10 characters of its time. The list is held by reference and
 * positions double as item ids, so changes to the list show only after the caller calls
 * notifyDataSetChanged.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyJiFenBean;

import java.util.List;

/**
 * 我的页面----我的积分adapter
 */
public class MyJiFenAdapter extends BaseAdapter{

    private List<GetMyJiFenBean.DataBean> dataBeanList;
    private Context context;
    private LayoutInflater inflater;

    public MyJiFenAdapter(List<GetMyJiFenBean.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an entry's id changes whenever entries before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row and holder are built on every call; convertView is not consulted, and the
        // tag set below is not read back in this method.
        Holder holder = new Holder();
        View itemView = inflater.inflate(R.layout.listview_integral, parent, false);

        holder.itemIntegral_tv_num = (TextView) itemView.findViewById(R.id.integral_tv_num);
        holder.itemIntegral_tv_time = (TextView) itemView.findViewById(R.id.integral_tv_time);
        holder.itemIntegral_tv_title = (TextView) itemView.findViewById(R.id.integral_tv_title);

        itemView.setTag(holder);

        // Needs a time string of at least 10 characters; a shorter one throws.
        holder.itemIntegral_tv_time.setText(dataBeanList.get(position).getJifentime().substring(0,10));
        // Appending "" turns the points into text, so a numeric value is not taken by setText as a
        // resource id.
        holder.itemIntegral_tv_num.setText(dataBeanList.get(position).getJifen()+"");
        holder.itemIntegral_tv_title.setText(dataBeanList.get(position).getLaiyuan());

        return itemView;
    }
    public class Holder {
        private TextView itemIntegral_tv_time;
        private TextView itemIntegral_tv_title;
        private TextView itemIntegral_tv_num;
    }
}
