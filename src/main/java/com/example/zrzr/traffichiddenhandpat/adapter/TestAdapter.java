/*
 * Manages a list of local image file paths, where an empty string at the end stands for an add
 * slot. Binding shows the add icon for that slot and a visible remove button on every real image.
 * Removing an image either just drops it or, when no slot is at the end, drops it and appends one.
 * Taps on any image, the slot included, go to the listener set through addClickListener.
 * addNewData puts new paths ahead of the existing ones.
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Shared with the caller, and changed in place by removal and by addNewData.
     */
    private List<String> mDatas;

    private clickListener clickListener;


    public TestAdapter(Context context, List<String> path) {
        mContext = context;
        mDatas = path;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new testHodler(LayoutInflater.from(mContext).inflate(R.layout.recyclerview_image,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final testHodler hodler = (testHodler) holder;

        // an empty last entry is the "add" placeholder
        if(mDatas.get(mDatas.size()-1).equals("")){
            if(mDatas.size()-1 == position){
                hodler.imageView.setImageResource(R.mipmap.add_3x);
                hodler.button.setVisibility(View.INVISIBLE);
            }else {
                hodler.button.setVisibility(View.VISIBLE);
                // Entries are local file paths, so Picasso loads them through File rather than as
                // URLs.
                Picasso.with(mContext).load(new File(mDatas.get(position))).into(hodler.imageView);
            }
        }
        else {
            hodler.button.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(new File(mDatas.get(position))).into(hodler.imageView);
        }


        hodler.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is the one from the last bind, so it matches the list only once
                // notifyDataSetChanged has rebound the row.
                clickListener.click(position,hodler.imageView);

            }
        });
        hodler.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ["a","b",""] with "b" removed becomes ["a",""], while ["a","b"] with
                // "a" removed becomes ["b",""], so an add slot reappears.
                if(mDatas.get(mDatas.size()-1).equals("")){
                    mDatas.remove(position);
                } else {
                    mDatas.remove(position);
                    mDatas.add("");
                }

                // A full refresh rebinds every row, which also renews the positions captured by
                // these listeners.
                notifyDataSetChanged();
            }
        });

    }

    public void addNewData(List<String> newDatas) {

        // A snapshot of the current entries, needed because mDatas is cleared before they are
        // added back.
        List<String> dataList = new ArrayList<>();

        dataList.addAll(mDatas);
        // A null argument leaves the list and the views untouched. Example: mDatas ["a",""] plus
        // ["b","c"] gives ["b","c","a",""], keeping the slot last.
        if (newDatas != null) {
            mDatas.clear();
            mDatas.addAll(newDatas);
            mDatas.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void addClickListener(TestAdapter.clickListener clickListener) {
        this.clickListener = clickListener;
    }



    public interface clickListener {
        void click(int position, ImageView imageView);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private class testHodler extends RecyclerView.ViewHolder {


        private ImageView imageView;
        private Button button;

        public testHodler(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_iv);

            // The holder leaves the button as the layout sets it, and each bind then decides its
            // visibility.
            button = itemView.findViewById(R.id.button_remove);

        }
    }


}
