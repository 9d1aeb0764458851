/*
 * RecyclerView adapter base that owns the backing list, wires each row's click to an optional
 * AdapterView-style listener, and leaves drawing a row to bindItemData. The list passed in is
 * stored as given, so addData changes the caller's list too.
 */
package com.example.zrzr.traffichiddenhandpat.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 带条目点击的 RecyclerView 适配器基类
 */
public abstract class BaseClickAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mDatas;
    protected Context mContext;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BaseClickAdapter(List<T> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // A new click listener is set on every bind and captures the bound position, so a click
        // reports the position as of the row's last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // No AdapterView exists here, so the parent argument is null and the id passed
                    // is just the position.
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        bindItemData(holder, mDatas.get(position), position);
    }

    /**
     * 绑定一条数据
     */
    protected abstract void bindItemData(VH holder, T data, int position);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> datas) {
        // Appends at the end and refreshes every row; a null list makes addAll throw.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
