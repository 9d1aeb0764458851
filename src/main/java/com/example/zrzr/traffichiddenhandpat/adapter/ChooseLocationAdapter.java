/*
 * Shows a list of map points of interest for choosing a location. Each row shows the item's
 * snippet text. A tap reports the row position to a single optional listener. The adapter reads
 * directly from the Vector it is given.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.zrzr.traffichiddenhandpat.R;

import java.util.Vector;

/**
 * Description:自动定位的adapter
 */

public class ChooseLocationAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the caller's Vector itself, so later changes to it appear once the caller notifies the
     * adapter.
     */
    private Vector<PoiItem> list;
    private OnItemClickListener listener;

    public ChooseLocationAdapter(Context context, Vector<PoiItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adaper_choose_loaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetches the item once for this bind. The click handler captures position, not the item.
        final PoiItem item = list.get(position);
        ((ViewHolder) holder).textView.setText(item.getSnippet());
        // Replaces any earlier click handler on the recycled row, so a tap reports the position of
        // the most recent bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClickListener has been called.
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }


}
