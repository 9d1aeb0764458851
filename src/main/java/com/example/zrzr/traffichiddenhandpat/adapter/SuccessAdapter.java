/*
 * Shows a read-only list of feedback images, loading each entry's image address with Picasso
 * exactly as given. A fallback image appears when loading fails, and the layout's remove button is
 * hidden. The list and the context are kept by BaseClickAdapter, whose mContext this class uses.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseClickAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.FanKuiTuPianBeans;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuccessAdapter extends BaseClickAdapter<FanKuiTuPianBeans.ListBean,SuccessAdapter.SuccessViewHodler> {

    public SuccessAdapter(List<FanKuiTuPianBeans.ListBean> mDatas, Context mContext) {
        super(mDatas, mContext);


    }

    @Override
    public SuccessViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        SuccessViewHodler successViewHodler = new SuccessViewHodler(LayoutInflater.from(mContext).inflate(R.layout.recyclerview_image,parent,false));

        return successViewHodler;
    }

    @Override
    protected void bindItemData(final SuccessViewHodler holder, final FanKuiTuPianBeans.ListBean data, final int position) {
        // Unlike the other image adapters, this one adds no host prefix to the address, so getIMG
        // must already return something Picasso can load. A load error shows the yinghuanerr image
        // instead.
        Picasso.with(mContext).load(data.getIMG()).error(R.mipmap.yinghuanerr).into(holder.imageView);


    }



    class SuccessViewHodler extends RecyclerView.ViewHolder  {
        ImageView imageView;
        Button button;

        public SuccessViewHodler(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            button = (Button) itemView.findViewById(R.id.button_remove);
            // Hidden but still laid out, so the image keeps its usual placement while nothing can
            // be removed.
            button.setVisibility(View.INVISIBLE);

        }
    }
}
