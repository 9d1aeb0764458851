/*
 * Displays the images attached to a feedback reply in a RecyclerView, one image per string entry.
 * Full URLs are loaded as they are, while bare names are resolved against the upload path on the
 * host from AppContext.host. The remove button in the shared image layout is hidden, so the list
 * is view-only.
 */
package com.example.zrzr.traffichiddenhandpat.adapter;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseClickAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 展示填写反馈上传的图片集
 *
 * 回复反馈页面的adapter
 */
public class SolverImgAdapter extends BaseClickAdapter<String,SolverImgAdapter.ImgViewHolder> {
    private Context context;
    /**
     * The same list object that is passed to the base class; the item count and each bind read it.
     */
    private List<String> imgPath;
    public SolverImgAdapter(List<String> mDatas, Context mContext) {
        super(mDatas, mContext);
        this.imgPath = mDatas;
        this.context = mContext;
    }

    @Override
    public  ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImgViewHolder holder = new ImgViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_image, parent, false));
        return holder;
    }

    @Override
    protected void bindItemData(ImgViewHolder holder, String data, int position) {
        // Reads the path by position from imgPath, which holds the same value as data because both
        // come from one list.
        if (imgPath.get(position).startsWith("http")){
            Picasso.with(context).load(imgPath.get(position)).into(holder.imageView);
        }else {
        Picasso.with(context).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/"+imgPath.get(position)).into(holder.imageView);
        }
    }


    @Override
    public int getItemCount() {
        return imgPath.size();
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button button;
        public ImgViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            button = (Button) itemView.findViewById(R.id.button_remove);
            // INVISIBLE rather than GONE keeps the button's space, so the image sits where it does
            // in rows that show the button.
            button.setVisibility(View.INVISIBLE);
        }
    }
}
