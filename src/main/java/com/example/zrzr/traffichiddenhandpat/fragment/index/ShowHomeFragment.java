/*
 * Shows a paged list from a POST to a servlet, refreshed or extended by pulling the list. getData,
 * called from onCreateView, binds the adapter, sends the first request and sets the pull
 * listeners. Refresh and load-more wait 3000 ms, then send the current window through bindData and
 * end the indicator straight away without waiting for the answer. The callback replaces or appends
 * entries according to isRefresh, and sets isData false when a page is empty or the call fails. An
 * item click sends a user with no stored id to LoginActivity.
 */
package com.example.zrzr.traffichiddenhandpat.fragment.index;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.adapter.ShowHomePageAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShowHomeFragment extends Fragment {
    private SharedPreferences sp;
    private Context context;
    private XRecyclerView mHome_xr_show;
    private ShowHomePageAdapter adapter;
    private List<GetYingHuanBean.DataBean> dataList;
    /**
     * Read once in onCreate from the "user" preferences, defaulting to an empty string. A login
     * made later is not seen until the fragment is created again.
     */
    private String userId;
    private int startPage = 1;
    private int endPage = 21;
    /**
     * Set false by an empty page or an unsuccessful response; until then load-more requests go
     * out.
     */
    private Boolean isData = true;
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        dataList = new ArrayList<>();
        adapter = new ShowHomePageAdapter(dataList, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_show, container, false);
        mHome_xr_show = (XRecyclerView) view.findViewById(R.id.home_xr_show);
        getData();
        return view;
    }

    public void getData() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mHome_xr_show.setLayoutManager(manager);
        mHome_xr_show.setAdapter(adapter);
        bindData(startPage, endPage);
        mHome_xr_show.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                startPage = 1;
                endPage = 21;
                // The window is reset before the delay, and refreshComplete follows bindData at
                // once, so the indicator ends while the request is still in flight.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindData(startPage, endPage);
                        mHome_xr_show.refreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The window moves before the isData check, so it advances by 20 even when no
                // request is sent.
                startPage = startPage + 20;
                endPage = endPage + 20;
                if (isData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindData(startPage, endPage);
                            mHome_xr_show.loadMoreComplete();
                        }
                    }, 3000);
                } else {
                    //没有更多数据将无法加载
                    mHome_xr_show.loadMoreComplete();
                }
            }
        });

        // Acts only when userId is empty: it opens LoginActivity and finishes the host activity.
        // Otherwise the click does nothing here.
        adapter.OnItemClick(new ShowHomePageAdapter.OnRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                if (userId.equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    private void bindData(final int rn, int rownum) {
        // tag 2 and operation "wodeyinhuan" are sent along with the rn and rownum window.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("tag", 2)
                .params("operation", "wodeyinhuan")
                .params("rn", rn)
                .params("rownum", rownum)
                .execute(new CustomCallBackNoLoading<GetYingHuanBean>(context) {
                    @Override
                    public void onSuccess(GetYingHuanBean getYingHuanBean, Call call, Response response) {
                        super.onSuccess(getYingHuanBean, call, response);
                        if (getYingHuanBean.isSuccess()) {
                            // An empty page leaves dataList as it was, even on refresh, and turns
                            // off later load-more requests.
                            if (getYingHuanBean.getData().size() == 0) {
                                isData=false;
                            } else {
                                isData = true;
                                // Both branches append the page and notify the adapter. Refresh
                                // clears the list first, so it ends up holding only the new page.
                                if (isRefresh) {
                                    dataList.clear();
                                    dataList.addAll(getYingHuanBean.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    dataList.addAll(getYingHuanBean.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Only the success callback is overridden here, so an errored call
                            // leaves isData and the window as they were.
                            isData = false;
                        }

                    }
                });
    }
}
