/*
 * Shows the user's submitted evaluations in a RecyclerView, one row per list entry. Each row gets
 * the entry's remark text, a date cut from its evaluation time, and three star ratings parsed from
 * string fields. onCreateViewHolder inflates a row once per holder, and the holder looks up its
 * views and marks the rating bars non-clickable, so onBindViewHolder only fills in values. The
 * adapter reads the list it was given directly, so callers that change that list must notify the
 * adapter themselves.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyPingJiaBean;
import com.example.zrzr.traffichiddenhandpat.view.RatingBar;

import java.util.List;

/**
 * 我的评价页面----我的评价adapter
 */
public class MyEvaluateAdapter extends RecyclerView.Adapter<MyEvaluateAdapter.EvaluateViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read this same list.
     */
    private List<GetMyPingJiaBean.ListBean> dataBeanList;
    private Context context;
    private LayoutInflater inflater;

    public MyEvaluateAdapter(List<GetMyPingJiaBean.ListBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View evaluateView = inflater.inflate(R.layout.recyclerview_evalute, parent, false);
        EvaluateViewHolder holder = new EvaluateViewHolder(evaluateView);
        return holder;
    }

    @Override
    public void onBindViewHolder(EvaluateViewHolder holder, final int position) {
        holder.mEvaluate_tv_content.setText(dataBeanList.get(position).getREAMK());

        String pingjiatime = dataBeanList.get(position).getPINGJIATIME();
        // Keeps the first 10 characters of the evaluation time; a value shorter than 10
        // characters, or null, throws here.
        holder.mEvaluate_tv_time.setText(pingjiatime.substring(0,10));

        // A new four-column grid manager is set on the nested image list at each bind, replacing
        // whatever manager the recycled holder had before.
        holder.mEvaluate_xr_img.setLayoutManager(new GridLayoutManager(context, 4));

        // Each score arrives as a string and is parsed to a float, so "4.5" becomes 4.5f; a
        // non-numeric string throws NumberFormatException and null throws NullPointerException.
        holder.mStar_rb_speed.setStar(Float.parseFloat(dataBeanList.get(position).getCHULISUDU()));
        holder.mStar_rb_feedback.setStar(Float.parseFloat(dataBeanList.get(position).getFANKUIJISHI()));
        holder.mStar_rb_abarbeitung.setStar(Float.parseFloat(dataBeanList.get(position).getZHENGGAIDAOWEI()));
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }


    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private TextView mEvaluate_tv_time;
        private TextView mEvaluate_tv_content;
        private RecyclerView mEvaluate_xr_img;
        private RatingBar mStar_rb_speed;
        private RatingBar mStar_rb_feedback;
        private RatingBar mStar_rb_abarbeitung;

        private void bindViews(View v) {
            mEvaluate_tv_time = (TextView) v.findViewById(R.id.evaluate_tv_time);
            mEvaluate_tv_content = (TextView) v.findViewById(R.id.evaluate_tv_content);
            mEvaluate_xr_img = (RecyclerView) v.findViewById(R.id.evaluate_xr_img);

            mStar_rb_speed = (RatingBar) v.findViewById(R.id.star_rb_speed);
            // Marked non-clickable once, when the holder is built, rather than at every bind.
            mStar_rb_speed.setClickable(false);
            mStar_rb_feedback = (RatingBar) v.findViewById(R.id.star_rb_feedback);
            mStar_rb_feedback.setClickable(false);
            mStar_rb_abarbeitung = (RatingBar) v.findViewById(R.id.star_rb_abarbeitung);
            mStar_rb_abarbeitung.setClickable(false);
        }

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
