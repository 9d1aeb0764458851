// Small stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), written from this app's callers.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带头部、空视图、下拉刷新和上拉加载的 RecyclerView.
 * 设置的适配器被包起来: 位置 0 是下拉刷新行, 接着是头部, 再是适配器自己的行 (它们保持自己的位置), 最后是加载更多行.
 * getAdapter() 返回的是这个包装.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = 300000;
    private static final int TYPE_FOOTER = 300001;
    private static final int TYPE_HEADER = 300002;

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshRow;
    private final TextView footerRow;
    private final int refreshHeight;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private float pullDistance;
    private float lastY = Float.NaN;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        refreshRow = makeRow(context, "下拉刷新", 0);
        footerRow = makeRow(context, "正在加载...", 0);
    }

    private static TextView makeRow(Context context, String text, int height) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private static void setRowHeight(View row, int height) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = height;
        row.setLayoutParams(lp);
    }

    /**
     * 头部行, 在适配器的行之上
     */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配器没有行时显示这个视图, 有行时隐藏
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkEmpty();
    }

    /**
     * 结束下拉刷新状态, 收起刷新行
     */
    public void refreshComplete() {
        refreshing = false;
        refreshRow.setText("下拉刷新");
        setRowHeight(refreshRow, 0);
    }

    /**
     * 结束加载更多状态, 收起加载行
     */
    public void loadMoreComplete() {
        loadingMore = false;
        setRowHeight(footerRow, 0);
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    private void checkEmpty() {
        if (emptyView != null && innerAdapter != null) {
            // Only the empty view is toggled and the list itself stays visible. The library also
            // hides the XRecyclerView while showing the empty view.
            emptyView.setVisibility(innerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 在顶部向下拖动时拉出刷新行, 松手时够高就开始刷新
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a listener nothing can be pulled at all, whereas the library still lets the
        // refresh header be dragged and only skips onRefresh.
        if (loadingListener == null || refreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastY)) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (pulling || (dy > 0 && isOnTop())) {
                    if (!pulling) {
                        pulling = true;
                        // 行内的按下状态和点击取消掉
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    pullDistance = Math.max(0, pullDistance + dy);
                    int height = (int) (pullDistance / 2);
                    refreshRow.setText(height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    setRowHeight(refreshRow, height);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                if (pulling) {
                    pulling = false;
                    if (pullDistance / 2 >= refreshHeight) {
                        refreshing = true;
                        refreshRow.setText("正在刷新...");
                        setRowHeight(refreshRow, refreshHeight);
                        loadingListener.onRefresh();
                    } else {
                        setRowHeight(refreshRow, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新行还在列表里且没有被滚上去, 就是在顶部 (高度为 0 的行让 canScrollVertically 不可靠)
     */
    private boolean isOnTop() {
        return refreshRow.getParent() == this && refreshRow.getTop() >= 0;
    }

    /**
     * 滚动停下时, 适配器的最后一行已经露出就加载更多
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A StaggeredGridLayoutManager never triggers loading more, though the library handles
        // that layout too. A GridLayoutManager passes because it extends LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || refreshing
                || innerAdapter == null || innerAdapter.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // There is no setNoMore in this stub, so each idle stop at the end asks for more again. In
        // the library, setNoMore(true) stops onLoadMore and shows a no-more footer.
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            setRowHeight(footerRow, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingListener.onLoadMore();
        }
    }

    private static class RowHolder extends ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 刷新行 + 头部 + 使用者的适配器 + 加载行
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The refresh and footer rows are always counted, because this stub has no
            // setPullRefreshEnabled or setLoadingMoreEnabled, which in the library remove them.
            return offset() + innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < offset()) {
                return TYPE_HEADER + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return innerAdapter.getItemViewType(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new RowHolder(refreshRow);
            }
            if (viewType == TYPE_FOOTER) {
                return new RowHolder(footerRow);
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new RowHolder(headerViews.get(viewType - TYPE_HEADER));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= offset() && position < getItemCount() - 1) {
                innerAdapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof RowHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }
    }
}
