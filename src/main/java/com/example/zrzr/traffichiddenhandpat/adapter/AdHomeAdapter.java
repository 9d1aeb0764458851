/*
 * Binds notice items into home-page rows. Each row shows its one-based number, a title, content
 * rendered from HTML, a like count and the date part of the time field. The items and the context
 * come from BaseClickAdapter, and this class only inflates the row and fills it.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseClickAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.GetGongGaoBean;

import java.util.List;

public class AdHomeAdapter extends BaseClickAdapter<GetGongGaoBean.DataBean, AdHomeAdapter.AdViewHolder> {

    public AdHomeAdapter(List<GetGongGaoBean.DataBean> datas, Context context) {
        super(datas, context);
    }


    @Override
    protected void bindItemData(AdViewHolder holder, GetGongGaoBean.DataBean bean, int position) {
        // Html.fromHtml parses getNr() as HTML markup, so tags inside the text are rendered as
        // formatting instead of being shown literally.
        holder.itemHome_tv_ad_content.setText(Html.fromHtml(bean.getNr()));
        // Appending "" passes the like count as text, so it is not taken as a resource id.
        holder.itemHome_tv_ad_lick.setText(bean.getDianzhan() + "");
        // Shows the first ten characters of getSj(). A shorter string throws
        // StringIndexOutOfBoundsException.
        holder.itemHome_tv_ad_time.setText(bean.getSj().substring(0, 10) + "");
        // When getBt() is null, the concatenation shows the word "null".
        holder.itemHome_tv_ad_title.setText(bean.getBt() + "");
        // The zero-based position becomes a one-based label, so the first row reads "1".
        holder.itemHome_tv_no.setText(position + 1 + "");

    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_home_ad, parent, false);
        AdViewHolder holder = new AdViewHolder(view);
        return holder;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private TextView itemHome_tv_no;
        private TextView itemHome_tv_ad_title;
        private TextView itemHome_tv_ad_content;
        private TextView itemHome_tv_ad_time;
        private ImageView itemHome_tv_ad_look;
        private ImageView itemHome_iv_ad_lick;
        private TextView itemHome_tv_ad_lick;

        public AdViewHolder(View itemView) {
            super(itemView);
            itemHome_tv_no = (TextView) itemView.findViewById(R.id.home_tv_no);
            itemHome_tv_ad_title = (TextView) itemView.findViewById(R.id.home_tv_ad_title);
            itemHome_tv_ad_content = (TextView) itemView.findViewById(R.id.home_tv_ad_content);
            itemHome_tv_ad_time = (TextView) itemView.findViewById(R.id.home_tv_ad_time);
            itemHome_tv_ad_look = (ImageView) itemView.findViewById(R.id.home_tv_ad_look);
            itemHome_iv_ad_lick = (ImageView) itemView.findViewById(R.id.home_iv_ad_lick);
            itemHome_tv_ad_lick = (TextView) itemView.findViewById(R.id.home_tv_ad_lick);
        }
    }
}
