/*
 * Shows a grid of images from a list of path strings. Each path is loaded with Picasso, either as
 * a full URL or as a file name under the upload folder on the AppContext host. Each cell's remove
 * button is hidden. The class keeps its own references to the list and the context alongside those
 * passed to BaseClickAdapter.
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

public class ImagerHodler extends BaseClickAdapter<String, ImagerHodler.ViewHolder> {

    private List<String> list;
    private Context context;
    private LayoutInflater inflater;

    public ImagerHodler(List<String> list, Context context) {
        super(list, context);
        // Keeps the same list object given to the base class, so binding and the item count read
        // the caller's data.
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_image, parent, false);
        return new ViewHolder(view);
    }


    @Override
    protected void bindItemData(ViewHolder holder, String item, int position) {

        // Paths starting with "http" are used directly. For example, "p.png" loads the host URL
        // followed by "/yunhetest/upload/p.png".
        if (list.get(position).startsWith("http")) {
            Picasso.with(context).load(list.get(position)).into(holder.imageView);
        } else {
            Picasso.with(context).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + list.get(position)).into(holder.imageView);
        }

    }


    @Override
    public int getItemCount() {
        // The count comes from the list held here, which is the same object given to the base
        // class.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            button = (Button) itemView.findViewById(R.id.button_remove);
            // INVISIBLE hides the button but keeps its space in the cell, so the layout matches
            // rows where the button is shown.
            button.setVisibility(View.INVISIBLE);
        }
    }
}
