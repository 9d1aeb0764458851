/*
 * Lists the user's evaluations in a pull-to-refresh, load-more XRecyclerView backed by a shared
 * list. bindData reads the stored user id, attaches the adapter to dataBeanList and makes the
 * first request. Refresh resets the paging window and load-more slides it forward, and both then
 * call bindOkGo. The response callback uses isRefrash to decide whether to replace or append rows,
 * and it sets isData, which onLoadMore checks before asking for another page.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.MyEvaluateAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.AddBean;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyPingJiaBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyEvaluateActivity extends BaseActivity {
    private TextView title;
    private RelativeLayout back;
    private XRecyclerView rv_my_evaluate;
    private MyEvaluateAdapter adapter;
    private List<GetMyPingJiaBean.ListBean> dataBeanList;
    /**
     * When true, the next successful response replaces the list; when false, it is appended to the
     * list.
     */
    private boolean isRefrash = true;
    /**
     * Cleared when a response is empty or its code is not 200; while it is false, load-more sends
     * no request.
     */
    private boolean isData = true;
    /**
     * rn and rownum form the window sent to the server; both move by 20 on each load-more, so the
     * first three requests send 1/21, 21/41 and 41/61.
     */
    private int rn = 1;
    private int rownum = 21;
    private AddBean bean;
    private String userId;

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        title = (TextView) findViewById(R.id.tv_head_title);
        back = (RelativeLayout) findViewById(R.id.rl_return);
        rv_my_evaluate = (XRecyclerView) findViewById(R.id.rv_my_evaluate);
        setHead();
        bindData();
    }

    private void bindData() {
        bean = new AddBean();
        // Read once here and reused by every page request.
        userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
        dataBeanList = new ArrayList<>();
        adapter = new MyEvaluateAdapter(dataBeanList, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_my_evaluate.setLayoutManager(manager);
        rv_my_evaluate.setAdapter(adapter);
        //加载网络
        bindOkGo(rn, rownum);
        rv_my_evaluate.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets the window to the first page and marks the result as a replacement, so
                // old rows are cleared only once new data arrives.
                rn = 1;
                rownum = 21;
                isRefrash = true;
                bindOkGo(rn, rownum);
                // The spinner stops after a fixed 3 seconds, whether or not the response has
                // arrived by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv_my_evaluate.refreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {
                // The window advances before isData is checked, so it keeps moving even when no
                // request is sent.
                rn = rn + 20;
                rownum = rownum + 20;
                isRefrash = false;
                if (isData) {
                    bindOkGo(rn, rownum);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_my_evaluate.loadMoreComplete();
                        }
                    }, 3000);
                } else {
                    // With no more data, the footer spinner stops at once and no request is made.
                    rv_my_evaluate.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 加载我的评价数据
     * @param rn
     * @param rownum
     */
    private void bindOkGo(int rn, int rownum) {
        OkGo.post("http://" + AppContext.host("203.0.113.1") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "wodepingjia")
                .params("u", userId)
                .params("rn", rn)
                .params("rownum", rownum)
                .execute(new CustomCallBackNoLoading<GetMyPingJiaBean>(this) {

                    @Override
                    public void onSuccess(GetMyPingJiaBean bean, Call call, Response response) {
                        super.onSuccess(bean, call, response);
                        if (bean.getCode() == 200) {
                            // An empty page leaves the current rows untouched, even on refresh,
                            // and stops further load-more requests.
                            if (bean.getList().size() == 0) {
                                isData = false;
                            } else {
                                isData = true;
                                if (isRefrash) {
                                    // Only a refresh clears the list; load-more results are
                                    // appended after the existing rows.
                                    dataBeanList.clear();
                                }
                                dataBeanList.addAll(bean.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            isData = false;
                        }
                    }
                });
    }

    /**
     * 设置头部内容
     */
    private void setHead() {
        title.setText("我的评价");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_evaluate;
    }
}
