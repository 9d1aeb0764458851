/*
 * Lists the user's own hazard reports. Each row shows the address, the time, a title with a
 * fallback, and an icon loaded with Picasso. Tapping the row opens YingHuanEvaluateActivity, and
 * the row's button opens CommentActivity. Both receive the item's id as a string in the "ids"
 * extra. Items and context come from BaseClickAdapter through mDatas and mContext.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.CommentActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanEvaluateActivity;
import com.example.zrzr.traffichiddenhandpat.base.BaseClickAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyYingHuanBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ButtonMyCameraAdapter extends BaseClickAdapter<GetMyYingHuanBean.DataBean, ButtonMyCameraAdapter.SolveMyCameraViewHolder> {


    public ButtonMyCameraAdapter(List<GetMyYingHuanBean.DataBean> datas, Context context) {
        super(datas, context);

    }

    @Override
    protected void bindItemData(SolveMyCameraViewHolder holder, final GetMyYingHuanBean.DataBean bean, final int position) {
        // Reads the item from mDatas at this position. The same object arrives as bean.
        holder.itemButton_tv_site.setText(mDatas.get(position).getAddress());

        // Shows the first nineteen characters of getSj(). A shorter string throws
        // StringIndexOutOfBoundsException.
        holder.itemButton_tv_time.setText(mDatas.get(position).getSj().substring(0, 19));

        // String concatenation turns a null getBt() into the text "null". The placeholder is
        // therefore shown both when the title is null and when it is literally "null".
        String s = "" + bean.getBt();
        if (s.equals("null")) {
            holder.itemButton_tv_title.setText("这是一个隐患");
        } else {
            holder.itemButton_tv_title.setText(s);
        }
        // An icon value starting with "http" is loaded as is. Anything else is appended to the
        // upload folder URL on the AppContext host. A null getIco() throws NullPointerException
        // here.
        if (bean.getIco().startsWith("http")) {
            Picasso.with(mContext).load(mDatas.get(position).getIco()).into(holder.itemButton_iv_icon);

        } else {
            Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + mDatas.get(position).getIco()).into(holder.itemButton_iv_icon);
        }
        // Listeners are set again on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemLl_clcik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, YingHuanEvaluateActivity.class);
                // Sent as text because the receiving activity reads the extra with getStringExtra
                // and parses it into an int.
                intent.putExtra("ids", bean.getIds() + "");
                mContext.startActivity(intent);

            }
        });
        holder.itemButton_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(mContext, CommentActivity.class);
                // Reads the id from mDatas at the position captured during binding, when the click
                // happens. The row listener above uses the captured bean instead.
                intent2.putExtra("ids", mDatas.get(position).getIds() + "");
                mContext.startActivity(intent2);

            }
        });

    }

    @Override
    public SolveMyCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_button, parent, false);
        SolveMyCameraViewHolder holder = new SolveMyCameraViewHolder(view);
        return holder;
    }

    public class SolveMyCameraViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemButton_iv_icon;
        private Button itemButton_click;
        private TextView itemButton_tv_title;
        private TextView itemButton_tv_site;
        private TextView itemButton_tv_time;
        private LinearLayout itemLl_clcik;

        public SolveMyCameraViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);


        }

        private void bindViews(View itemView) {
            itemButton_iv_icon = (ImageView) itemView.findViewById(R.id.button_iv_icon);
            itemButton_click = (Button) itemView.findViewById(R.id.button_click);
            itemButton_tv_title = (TextView) itemView.findViewById(R.id.button_tv_title);
            itemButton_tv_time = (TextView) itemView.findViewById(R.id.button_tv_time);
            itemButton_tv_site = (TextView) itemView.findViewById(R.id.button_tv_site);
            itemLl_clcik = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }
}
