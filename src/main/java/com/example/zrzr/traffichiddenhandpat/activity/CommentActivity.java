/*
 * Lets a logged-in user rate how a reported hazard was handled and submit a written review. On
 * creation it posts a "fankuixinxi" request for the hazard id passed as "ids" and shows the
 * returned feedback or rectification text. The three star bars store the speed, feedback and
 * rectification scores as ints. The publish button validates the input and sends everything in a
 * "pingjiaxinxi" request, closing the screen when the server answers with code 200.
 */
package com.example.zrzr.traffichiddenhandpat.activity;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.FanKuiXinXiBeans;
import com.example.zrzr.traffichiddenhandpat.beans.PingJiaYingHuanBean;
import com.example.zrzr.traffichiddenhandpat.beans.PingJiaYingHuanModeBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.view.RatingBar;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class CommentActivity extends BaseActivity {
    private RelativeLayout mRl_return;
    private TextView mTv_head_title;
    private TextView mTv_line_comment;
    private EditText mEdt_comment_content;
    private Button mBtn_comment_publish;
    private RatingBar mStar_rc_speed;
    private RatingBar mStar_rc_feedback;
    private RatingBar mStar_rc_abarbeitung;
    private Long time;
    /**
     * Star scores, cut to int by the rating listeners; each stays 0 until its bar is changed.
     */
    private int speed;
    private int feedback;
    private int abarber;
    private String ids;
    private TextView mFeedback;
    /**
     * Text shown from the first request and sent back unchanged with the review; it is null until
     * that first response arrives.
     */
    private String zhenggaineirong;
    /**
     * Logged-in user id from the "user" preferences, or empty if none is stored.
     */
    private String userId;
    private PingJiaYingHuanModeBean bean;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_comment;
    }

    //绑定id
    private void bindViews() {
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_line_comment = (TextView) findViewById(R.id.tv_line_comment);
        mEdt_comment_content = (EditText) findViewById(R.id.edt_comment_content);
        mBtn_comment_publish = (Button) findViewById(R.id.btn_comment_publish);
        mStar_rc_speed = (RatingBar) findViewById(R.id.star_rc_speed);
        mStar_rc_feedback = (RatingBar) findViewById(R.id.star_rc_feedback);
        mStar_rc_abarbeitung = (RatingBar) findViewById(R.id.star_rc_abarbeitung);
        mFeedback = (TextView) findViewById(R.id.feedback);
        // The return layout only finishes the screen and sets no result.
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_head_title.setText("发表评论");
    }

    @Override
    public void initView() throws Exception {
        time = System.currentTimeMillis();
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        ids = getIntent().getStringExtra("ids");
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        bean = new PingJiaYingHuanModeBean();
        // The views must be bound before the listeners below are attached to them.
        bindViews();
        mStar_rc_speed.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                speed = (int) RatingCount;
            }
        });
        mStar_rc_feedback.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                feedback = (int) RatingCount;
            }
        });
        mStar_rc_abarbeitung.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                abarber = (int) RatingCount;
            }
        });
        mBtn_comment_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs at least one non-zero score; one rated bar is enough, and the
                // others are sent as 0.
                if (speed == 0 && feedback == 0 && abarber == 0) {
                    Toast.makeText(CommentActivity.this, "请选择分数", Toast.LENGTH_LONG).show();
                } else {
                    // The text is trimmed first, so input made only of spaces counts as empty.
                    if (mEdt_comment_content.getText().toString().trim().equals("")) {
                        Toast.makeText(CommentActivity.this, "请填写评价内容", Toast.LENGTH_LONG).show();
                    } else {
                        uPData();
                    }
                }
            }
        });
        // Runs as soon as the screen opens, without a loading indicator; the response decides what
        // the feedback line shows.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "fankuixinxi")
                .params("yinhuanid", ids)
                .execute(new CustomCallBackNoLoading<FanKuiXinXiBeans>(CommentActivity.this) {
                    @Override
                    public void onSuccess(FanKuiXinXiBeans fanKuiXinXiBeans, Call call, Response response) {
                        super.onSuccess(fanKuiXinXiBeans, call, response);
                        // This response carries its code as a string, while the review response
                        // below is compared as an int.
                        if (fanKuiXinXiBeans.getCode().equals("200")) {
                            // Uses FEEDBACK_INFO and falls back to ZHENGGAI only when
                            // FEEDBACK_INFO is empty; the chosen text is rendered as HTML.
                            if (fanKuiXinXiBeans.getFEEDBACK_INFO().equals("")) {
                                zhenggaineirong = fanKuiXinXiBeans.getZHENGGAI();
                            } else {
                                zhenggaineirong = fanKuiXinXiBeans.getFEEDBACK_INFO();
                            }
                            mFeedback.setText(Html.fromHtml(zhenggaineirong));
                        } else {
                            // Any other code hides the feedback line.
                            mFeedback.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void uPData() {
        // Sends the hazard id, the three scores, the trimmed review text, the user id and the
        // feedback text shown on screen.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "pingjiaxinxi")
                .params("yihuanid", ids)
                .params("chulisudu", speed)
                .params("zhenggaidaowei", abarber)
                .params("fankuijishi", feedback)
                .params("reamk", mEdt_comment_content.getText().toString().trim())
                .params("userid", userId)
                .params("zhenggaineirong", zhenggaineirong)
                .execute(new CustomCallBackNoLoading<PingJiaYingHuanBean>(CommentActivity.this) {
                    @Override
                    public void onSuccess(PingJiaYingHuanBean pingJiaYingHuanBean, Call call, Response response) {
                        super.onSuccess(pingJiaYingHuanBean, call, response);
                        // Only code 200 closes the screen; any other code keeps the entered data
                        // in place and shows a failure toast.
                        if (pingJiaYingHuanBean.getCode() == 200) {
                            finish();
                        }else {
                            Toast.makeText(CommentActivity.this, "评价失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
