/*
 * Shows the signed-in user's records as a paged list with pull-to-refresh and load-more, using the
 * no-button adapter in "complete" mode and sending state 3 to the server. initView builds the list
 * and issues the first request, getData attaches the refresh and load-more listener, and onResume
 * resets the list and reloads. All three paths end in bindData, whose success callback fills the
 * shared list. The fields rn, rownum, isFresh and isData are shared between the listeners and that
 * callback, so they must be set before bindData is called.
 */
package com.example.zrzr.traffichiddenhandpat.fragment.MyCamera;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.NoButtonMyCameraAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseFragment;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyYingHuanBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @类描述:   我的摄像头完成界面
 */
public class CompleteMyCameraFragment extends BaseFragment {
    private Context context;

    private XRecyclerView mComplete_xr;
    private RelativeLayout mComplete_null;
    private NoButtonMyCameraAdapter adapter;
    private List<GetMyYingHuanBean.DataBean> dataList;
    /**
     * Start of the paging window, sent as "rn"; reset to 1 on refresh and resume and moved forward
     * by 20 on each load-more.
     */
    private int rn;
    /**
     * End of the paging window, sent as "rownum" and kept 20 above rn, so the first page is 1 to
     * 21 and the next is 21 to 41.
     */
    private int rownum;
    /**
     * Cleared when the server reports failure; while it is false, load-more sends no request and
     * only closes its indicator.
     */
    private boolean isData = true;
    /**
     * When true, the next successful response replaces the list instead of appending to it; it
     * starts false, so the first load from initView appends.
     */
    private boolean isFresh = false;
    private String userId;

    private void bindViews(View view) {
        mComplete_xr = (XRecyclerView) view.findViewById(R.id.complete_xr);
        mComplete_null = (RelativeLayout) view.findViewById(R.id.complete_null);
    }

    @Override
    public void initView(View rootView) throws Exception {
        bindViews(rootView);

        context = getContext();

        rn = 1;
        rownum = 21;

        // The user id is read once, from the private "user" preferences, and sent as "uid" on
        // every request.
        userId = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "");

        dataList = new ArrayList<>();
        adapter = new NoButtonMyCameraAdapter(dataList, context,"complete");
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mComplete_xr.setLayoutManager(manager);
        mComplete_xr.setAdapter(adapter);
        // Shows the empty layout in place of the list whenever the adapter has no rows.
        mComplete_xr.setEmptyView(mComplete_null);

        bindData(rn, rownum);
    }

    @Override
    public void getData() throws Exception {
        // getData fetches nothing itself; it only registers the refresh and load-more handlers.
        mComplete_xr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isFresh = true;

                rn = 1;
                rownum = 21;

                // The request waits a fixed 3000 ms, and refreshComplete runs right after bindData
                // is issued; because OkGo executes asynchronously, the indicator stops before the
                // response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindData(rn, rownum);
                        mComplete_xr.refreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {
                isFresh = false;

                // Both bounds move together, so the window keeps the same width and the next page
                // starts where the last one ended.
                rn += 20;
                rownum += 20;

                if (isData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindData(rn, rownum);
                            mComplete_xr.loadMoreComplete();
                        }
                    }, 3000);
                } else {
                    mComplete_xr.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Empties the backing list and switches to replace mode, so coming back to the screen
        // always reloads the first page.
        dataList.clear();

        isFresh = true;

        rn = 1;
        rownum = 21;

        bindData(rn, rownum);
    }

    private void bindData(int rn, int rownum) {
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("state", 3)
                .params("operation", "wodeyinhuan")
                .params("uid", userId)
                .params("tag", "1")
                .params("rn", rn)
                .params("rownum", rownum)
                .execute(new CustomCallBackNoLoading<GetMyYingHuanBean>(context) {
                    @Override
                    public void onSuccess(GetMyYingHuanBean getMyYingHuanBean, Call call, Response response) {
                        super.onSuccess(getMyYingHuanBean, call, response);

                        // isData follows only the latest response's success flag, so one failed
                        // page blocks load-more until a later request succeeds.
                        if(getMyYingHuanBean.isSuccess()){
                            isData = true;

                            List<GetMyYingHuanBean.DataBean> data = getMyYingHuanBean.getData();

                            // In append mode an empty page is ignored, but in refresh mode the
                            // list is still cleared, so a refresh that finds nothing empties the
                            // screen.
                            if(data.size()!=0 || isFresh){
                                if(isFresh){
                                    dataList.clear();
                                }

                                adapter.addData(data);
                            }
                        }else{
                            isData = false;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        // Layout resource that BaseFragment inflates for this screen.
        return R.layout.fragment_ssp_complete;
    }
}
