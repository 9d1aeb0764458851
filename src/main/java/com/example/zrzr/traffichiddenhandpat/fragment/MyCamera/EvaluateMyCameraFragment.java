/*
 * Shows the signed-in user's records as a paged list with pull-to-refresh and load-more, using the
 * button adapter and sending state 2 to the server. initView builds the list and sends the first
 * request, getData sets the empty view and the refresh and load-more listener, and onResume resets
 * the list and reloads. Every path ends in bindData, whose success callback appends to the shared
 * list or replaces it. The paging bounds and the isRefrash and isData flags are shared between the
 * listeners and that callback, and must be set before each call.
 */
package com.example.zrzr.traffichiddenhandpat.fragment.MyCamera;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.ButtonMyCameraAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseFragment;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyYingHuanBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import sj.mblog.L;

/**
 * @类描述:    我的摄像头评价界面
 */
public class EvaluateMyCameraFragment extends BaseFragment {
    private Context context;

    private List<GetMyYingHuanBean.DataBean> dataBeanList;
    private ButtonMyCameraAdapter adapter;
    /**
     * Start of the paging window, sent as "rn"; set to 1 on refresh and resume and raised by 20 on
     * each load-more.
     */
    private int rn = 1;
    /**
     * End of the paging window, sent as "rownum" and always 20 above rn: 1 to 21 first, then 21 to
     * 41, then 41 to 61.
     */
    private int rownum = 21;
    private int type = 6;

    private XRecyclerView mEvaluate_xr;
    private RelativeLayout mEvaluate_null;
    /**
     * Starts true, unlike the sibling screens, so the first response from initView clears the list
     * before adding its rows.
     */
    private boolean isRefrash = true;
    /**
     * Set false by a failed response, which makes load-more skip its request and only close the
     * indicator.
     */
    private boolean isData = true;

    private String userId;

    private void bindViews(View view) {
        mEvaluate_xr = (XRecyclerView) view.findViewById(R.id.evaluate_xr);
        mEvaluate_null = (RelativeLayout) view.findViewById(R.id.evaluate_null);
    }

    @Override
    public void initView(View rootView) throws Exception {
        bindViews(rootView);

        context = getContext();

        // The user id is read once from the private "user" preferences and sent as "uid" with
        // every page.
        userId = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "");

        dataBeanList = new ArrayList<>();
        adapter = new ButtonMyCameraAdapter(dataBeanList, context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mEvaluate_xr.setLayoutManager(manager);
        mEvaluate_xr.setAdapter(adapter);
        bindData(rn,rownum);
    }

    @Override
    public void getData() throws Exception {
        // The empty view is attached here, not in initView, so it only takes effect once getData
        // has run.
        mEvaluate_xr.setEmptyView(mEvaluate_null);
        mEvaluate_xr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefrash = true;

                rn = 1;
                rownum = 21;

                // After a fixed 3000 ms delay the first page is requested, and the refresh
                // indicator is closed right after; OkGo executes asynchronously, so the indicator
                // closes before the rows arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindData(rn,rownum);
                        mEvaluate_xr.refreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {
                isRefrash = false;

                // The window moves before isData is checked, so the bounds advance even when no
                // request is sent.
                rn += 20;
                rownum += 20;

                if (isData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindData(rn,rownum);
                            mEvaluate_xr.loadMoreComplete();
                        }
                    }, 3000);
                } else {
                    mEvaluate_xr.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the rows and resets to refresh mode, so returning to this screen shows a reloaded
        // first page.
        dataBeanList.clear();

        isRefrash = true;

        rn = 1;
        rownum = 21;

        bindData(rn, rownum);

    }

    private void bindData(int rn, int rownum) {

        L.e(userId);

        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("state", 2)
                .params("operation", "wodeyinhuan")
                .params("uid", userId)
                .params("tag", "1")
                .params("rn", rn)
                .params("rownum", rownum)
                .execute(new CustomCallBackNoLoading<GetMyYingHuanBean>(context) {
                    @Override
                    public void onSuccess(GetMyYingHuanBean getMyYingHuanBean, Call call, Response response) {
                        super.onSuccess(getMyYingHuanBean, call, response);

                        if(getMyYingHuanBean.isSuccess()){
                            isData = true;

                            List<GetMyYingHuanBean.DataBean> data = getMyYingHuanBean.getData();

                            // Empty pages are ignored in append mode; in refresh mode the list is
                            // cleared anyway, so a refresh that finds nothing leaves it empty.
                            if(data.size()!=0 || isRefrash){
                                if(isRefrash){
                                    dataBeanList.clear();
                                }

                                adapter.addData(data);
                            }
                        }else{
                            // Only the latest response's flag is kept, so a later success turns
                            // load-more back on.
                            isData = false;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        // Layout resource that BaseFragment inflates for this screen.
        return R.layout.fragment_ssp_evaluate;
    }
}
