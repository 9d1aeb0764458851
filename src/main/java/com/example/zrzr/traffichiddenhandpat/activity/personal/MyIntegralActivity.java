/*
 * Shows the user's points records in a ListView along with their total. initView binds the views
 * and the header and creates dataList, and initData hands that list to the adapter. bindData then
 * requests the records. The callback appends them to the same list, notifies the adapter and sums
 * the points into the total view. The adapter is created before the request is sent, so the
 * callback always has it to notify.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.MyJiFenAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.GetMyJiFenBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyIntegralActivity extends BaseActivity {
    private TextView mIntegral_tv_sum;
    private ImageView mIntegral_iv;
    private ListView mIntegral_lv;
    private TextView title;
    private RelativeLayout back;
    private MyJiFenAdapter adapter;

    /**
     * Shared with the adapter; filling it and then calling notifyDataSetChanged is how the rows
     * appear.
     */
    private List<GetMyJiFenBean.DataBean> dataList;
    private String userId;
    /**
     * Running total of every loaded record's points; it starts at 0 and is only ever added to,
     * never reset.
     */
    int sum = 0;


    private void bindViews() {
        mIntegral_tv_sum = (TextView) findViewById(R.id.integral_tv_sum);
        mIntegral_iv = (ImageView) findViewById(R.id.integral_iv);
        mIntegral_lv = (ListView) findViewById(R.id.integral_lv);
        title = (TextView) findViewById(R.id.tv_head_title);
        back = (RelativeLayout) findViewById(R.id.rl_return);
    }

    /**
     * 设置头部内容
     */
    private void setHead() {
        title.setText("我的积分");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() throws Exception {
        bindViews();
        setHead();
        dataList = new ArrayList<>();
        initData();
        bindData();
    }

    private void initData() {
        adapter = new MyJiFenAdapter(dataList, this);
        mIntegral_lv.setAdapter(adapter);
    }

    private void bindData() {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        /**
         * 网络请求
         */
        userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
        OkGo.post("http://" + AppContext.host("203.0.113.1") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "jifenmingxi")
                .params("uid", userId)
                .execute(new CustomCallBackNoLoading<GetMyJiFenBean>(this) {
                    @Override
                    public void onSuccess(GetMyJiFenBean bean, Call call, Response response) {
                        super.onSuccess(bean, call, response);
                        // A reply that is not successful changes nothing on screen.
                        if (bean.isSuccess()) {
                            // A success reply with no records shows a notice and leaves the total
                            // at its starting 0.
                            if (bean.getData().size() == 0) {
                                Toast.makeText(MyIntegralActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                            } else {
                                dataList.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                // Sums over the whole list after adding; with records of "5" and
                                // "10", the total shows 15.
                                for (int i = 0; i < dataList.size(); i++) {
                                    // Each record's points must be an integer string; parseInt
                                    // throws NumberFormatException on anything else, which stops
                                    // the callback before the total is shown.
                                    sum += Integer.parseInt(dataList.get(i).getJifen());
                                }
                                mIntegral_tv_sum.setText(sum + "");

                            }
                        }
                    }
                });

    }


    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_integral;
    }
}
