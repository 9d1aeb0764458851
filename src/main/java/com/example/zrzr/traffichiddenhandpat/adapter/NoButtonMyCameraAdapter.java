/*
 * Lists the user's captured hazard reports without action buttons. Each row shows the address, the
 * first 19 characters of the time, a title with a fallback text, and an icon loaded with Picasso.
 * Tapping the row's clickable area opens either the solver screen or the completed screen, chosen
 * by the type string passed to the three-argument constructor, and passes the item's ids as a
 * string extra. The context comes from BaseClickAdapter, whose mContext this subclass uses for
 * inflating, loading and starting activities.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanCompleteActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanSolverActivity;
import com.example.zrzr.traffichiddenhandpat.base.BaseClickAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyYingHuanBean;
import com.squareup.picasso.Picasso;

import java.util.List;

import sj.mblog.L;

/**
 * 无按钮我的拍摄的adapter
 */
public class NoButtonMyCameraAdapter extends BaseClickAdapter<GetMyYingHuanBean.DataBean, NoButtonMyCameraAdapter.SolveMyCameraViewHolder> {

    /**
     * Selects the click target; only "solve" and "complete" lead anywhere, and the two-argument
     * constructor leaves it null.
     */
    private String type;

    public NoButtonMyCameraAdapter(List<GetMyYingHuanBean.DataBean> mDatas, Context mContext) {
        super(mDatas, mContext);
    }

    public NoButtonMyCameraAdapter(List<GetMyYingHuanBean.DataBean> mDatas, Context mContext, String type) {
        super(mDatas, mContext);
        this.type = type;
    }

    @Override
    protected void bindItemData(SolveMyCameraViewHolder holder, final GetMyYingHuanBean.DataBean data, int position) {
        holder.itemNobutton_tv_site.setText(data.getAddress());
        // Keeps the first 19 characters of the time; a shorter value throws.
        holder.itemNobutton_tv_time.setText(data.getSj().substring(0, 19));
        // Concatenating with "" turns a null title into the text "null", so a missing title and a
        // literal "null" title both get the default text.
        String bt = data.getBt() + "";
        if (bt.equals("null")) {
            holder.itemNobutton_tv_title.setText("这是一个隐患");
        } else {
            holder.itemNobutton_tv_title.setText(bt);
        }

        holder.itemLl_clcik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, and the same type applies to every row; any other non-null
                // value makes the tap do nothing.
                if (type.equals("solve")) {
                    Intent intent = new Intent(mContext, YingHuanSolverActivity.class);
                    // The ids go out as a string extra under "ids" whatever their type, since "" +
                    // forces string concatenation.
                    intent.putExtra("ids", "" + data.getIds());
                    mContext.startActivity(intent);
                } else if (type.equals("complete")) {
                    Intent intent = new Intent(mContext, YingHuanCompleteActivity.class);
                    intent.putExtra("ids", "" + data.getIds());
                    mContext.startActivity(intent);
                }
            }
        });

        L.e("图片地址:-----" + data.getIco());

        // Values starting with "http" are used as full URLs. Anything else is taken as a file name
        // under the upload path on the host from AppContext.host, and only that branch shows the
        // launcher icon when loading fails.
        if (data.getIco().startsWith("http")) {
            Picasso.with(mContext).load(data.getIco()).into(holder.itemNobutton_iv_icon);
        } else {
            Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + data.getIco()).error(R.mipmap.ic_launcher).into(holder.itemNobutton_iv_icon);
        }
    }

    @Override
    public SolveMyCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cameraView = LayoutInflater.from(mContext).inflate(R.layout.recycleview_nobutton, parent, false);
        SolveMyCameraViewHolder holder = new SolveMyCameraViewHolder(cameraView);
        return holder;
    }


    public class SolveMyCameraViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemNobutton_iv_icon;
        private TextView itemNobutton_tv_title;
        private TextView itemNobutton_tv_time;
        private TextView itemNobutton_tv_site;
        private LinearLayout itemLl_clcik;

        private void bindViews(View v) {
            itemNobutton_iv_icon = (ImageView) v.findViewById(R.id.nobutton_iv_icon);
            itemNobutton_tv_title = (TextView) v.findViewById(R.id.nobutton_tv_title);
            itemNobutton_tv_time = (TextView) v.findViewById(R.id.nobutton_tv_time);
            itemNobutton_tv_site = (TextView) v.findViewById(R.id.nobutton_tv_site);
            itemLl_clcik = (LinearLayout) v.findViewById(R.id.ll_click);
        }

        public SolveMyCameraViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
