/*
 * Collects feedback text and posts it as JSON for the stored user. initView binds the header and
 * the input, then builds one request bean that carries the user id. Each tap fills that bean with
 * the trimmed text and sends it. A successful reply shows the server's message and closes the
 * screen.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.YiJianFanKuiBean;
import com.example.zrzr.traffichiddenhandpat.beans.YijianfankuiModeBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MyFoodBackActivity extends BaseActivity {
    private EditText mFeedback_edt;
    private Button mBtn_feedback_input;
    private TextView mTv_head_title;
    private RelativeLayout mRl_return;
    private YijianfankuiModeBean bean;
    private String userId;
    private SharedPreferences sp;
    private String content;

    private void bindViews() {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_head_title.setText("意见反馈");
        mFeedback_edt = (EditText) findViewById(R.id.feedback_edt);
        mBtn_feedback_input = (Button) findViewById(R.id.btn_feedback_input);
    }

    @Override
    public void initView() throws Exception {
        bindViews();
        sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        bean = new YijianfankuiModeBean();
        // The stored userId must parse as an int; otherwise parseInt throws NumberFormatException
        // and initView stops before the send button gets its listener.
        bean.setUserid(Integer.parseInt(userId));
        // content has not been read from the input yet at this point; each tap sets the real text
        // before sending.
        bean.setContent(content);

        mBtn_feedback_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it gets the prompt
                // instead of a request.
                content = mFeedback_edt.getText().toString().trim();
                if (!content.equals("")) {
                    // The same bean is reused across taps; only its content changes, and the user
                    // id set in initView stays.
                    bean.setContent(content);
                    OkGo.post("http://" + AppContext.host("203.0.113.1") + ":8084/yunhetest/gonggao/Yijianfankui")
                            .upJson(bean.upJson())
                            .execute(new CustomCallBackNoLoading<YiJianFanKuiBean>(MyFoodBackActivity.this) {
                                @Override
                                public void onSuccess(YiJianFanKuiBean bean, Call call, Response response) {
                                    super.onSuccess(bean, call, response);
                                    // Only a success reply clears the input and closes the screen;
                                    // any other reply leaves the text in place so the user can
                                    // send again.
                                    if (bean.isSuccess()) {
                                        Toast.makeText(MyFoodBackActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                                        mFeedback_edt.setText("");
                                        finish();
                                    }
                                }
                            });
                } else {
                    // Shown when the trimmed text is empty; nothing is sent.
                    Toast.makeText(MyFoodBackActivity.this, "请填写反馈内容", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_feedback;
    }
}
