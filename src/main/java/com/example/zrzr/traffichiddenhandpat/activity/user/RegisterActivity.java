/*
 * Drives a sign-up screen where the user enters a phone number, requests an SMS verification code,
 * types the code and a password twice, accepts the user agreement, and submits. Tapping the
 * send-code text checks the phone number and the network. It then starts a 60-second countdown
 * that blocks resends and posts to the SMS servlet, and a 200 reply stores the returned number in
 * msmMyPhone. The register button compares the typed code with that stored value and checks the
 * password rules locally. It then posts the user as JSON and closes the screen when the server
 * reports success. When the countdown ends or the SMS request fails, the stored code is
 * overwritten and sending is allowed again.
 */
package com.example.zrzr.traffichiddenhandpat.activity.user;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.MsmBack;
import com.example.zrzr.traffichiddenhandpat.beans.RegisterBean;
import com.example.zrzr.traffichiddenhandpat.beans.UserBean;
import com.example.zrzr.traffichiddenhandpat.utils.CheckInternetUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CheckPhoneUtis;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Endpoint for the SMS code request, which takes the form parameters operation and phone
     * rather than a JSON body.
     */
    private final static String URL_MSM_CODE = "http://" + AppContext.host("203.0.113.10") + ":8083/jstsh/servlet/UserServlet";
    private EditText mRegister_uPhone, mRegister_uNum, mRegister_upass, mRegister_uPassAge;
    private TextView mRegister_sendnum;
    private Button mRegister_button;
    private CheckBox checkBox;
    private TextView xieyiTV;
    /**
     * Cleared while the countdown runs so that tapping the send text does nothing, and set back in
     * onFinish.
     */
    private boolean canSendAgain = true;
    /**
     * Compared with the typed code on register, and replaced when the countdown ends or sending
     * fails.
     */
    private String msmMyPhone = ""; //保存短信接口提供的验证码
    /**
     * Kept so that onError and onDestroy can cancel the running countdown.
     */
    private CountDownTimer timer;
    private RelativeLayout rl_exit;
    private UserBean bean;
    private String userPhone, userPass, userPassAge;
    /**
     * Assigned in initView after bindViews; the listeners read it only on a click, by which time
     * it is set.
     */
    private Context context;

    private void bindViews() {
        rl_exit = (RelativeLayout) findViewById(R.id.rl_register_exit);
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // From API 19 on, the status and navigation bars are made translucent so the layout draws
        // behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mRegister_uPhone = (EditText) findViewById(R.id.register_uPhone);
        mRegister_uNum = (EditText) findViewById(R.id.register_uNum);
        mRegister_uPassAge = (EditText) findViewById(R.id.register_upassAge);
        mRegister_sendnum = (TextView) findViewById(R.id.register_sendnum);
        mRegister_upass = (EditText) findViewById(R.id.register_upass);
        mRegister_button = (Button) findViewById(R.id.register_button);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        mRegister_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and each failure shows one toast and returns, so only
                // the first problem is reported.
                if (!checkBox.isChecked()) {
                    Toast.makeText(context, "请同意用户协议！", Toast.LENGTH_SHORT).show();
                    return;
                }
                userPhone = mRegister_uPhone.getText().toString().trim();
                userPass = mRegister_upass.getText().toString().trim();
                userPassAge = mRegister_uPassAge.getText().toString().trim();
                //检测各信息输入是否不得为空
                if (userPass.equals("") || userPhone.equals("") || userPassAge.equals("") || TextUtils.isEmpty(mRegister_uNum.getText())) {
                    Toast.makeText(context, "您有信息还未填写！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //密码只能输入   8-16位字符(数字、大写字母、小写字母、以及特殊符号   "~!@#$%^&*()_+=-{}"以及空格的的中的三种组成)，不能是纯数字或者纯字母。
                boolean matches = passWordMatch(userPass);
                if (!matches) {
                    Toast.makeText(context, "密码必须由8-16位大写字母、小写字母、数字和字符的中的三种组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both values were trimmed above, so surrounding spaces play no part in this
                // comparison.
                if (!userPass.equals(userPassAge)) {
                    Toast.makeText(context, "两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed code is compared untrimmed against the text stored from the SMS reply.
                if (!mRegister_uNum.getText().toString().equals(msmMyPhone)) {
                    Toast.makeText(context, "您的验证码不正确！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //传递和保存信息
                bean.setUser_PHONE(userPhone);
                // The phone number doubles as the user name.
                bean.setUser_NAME(userPhone);
                bean.setUsrr_PASSWORD(userPass);
                // Registration uses a different port and path from the SMS request and sends the
                // bean as a JSON body.
                OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/user/Register")
                        .upJson(bean.toJson())
                        .execute(new CustomCallBackNoLoading<RegisterBean>(RegisterActivity.this) {
                            @Override
                            public void onSuccess(RegisterBean registerBean, Call call, Response response) {
                                super.onSuccess(registerBean, call, response);
                                if (registerBean.isSuccess()) {
                                    Toast.makeText(RegisterActivity.this.context, "注册成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    // Appending an empty string shows a null server message as the
                                    // text null.
                                    Toast.makeText(RegisterActivity.this.context, registerBean.getMsg() + "", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        });

        mRegister_sendnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a countdown is running.
                if (canSendAgain) {
                    sendMSM();
                }
            }
        });
        xieyiTV = (TextView) findViewById(R.id.xieyi);
        SpannableString msp = new SpannableString("用户协议");
        // Underlines the whole label so it reads as a link to the agreement screen.
        msp.setSpan(new UnderlineSpan(), 0, "用户协议".length(), 0);
        xieyiTV.setText(msp);
        xieyiTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, XieyiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Accepts 8 to 16 characters drawn from letters, digits and non-word symbols, and each of the
     * six lookaheads rejects a string built from only one pair of those four classes, so at least
     * three classes must appear. For example, Abc12345 passes, while abcd1234 fails the
     * lower-plus-digit lookahead. An underscore is a word character outside every class, so a
     * password containing one fails.
     */
    private boolean passWordMatch(String userPass) {
        String pattern = "^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![a-z0-9]+$)(?![a-z\\W]+$)(?![A-Z\\W]+$)(?![0-9\\W]+$)[a-zA-Z0-9\\W]{8,16}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(userPass);
        return m.matches();
    }

    /**
     * Starts the 60-second resend lockout, which ticks once a second.
     */
    private void getSystemTime() {
        canSendAgain = false;
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59,400 ms remaining shows as 59.
                mRegister_sendnum.setText(l / 1000 + "秒后再试");
            }

            // Runs at the end of the countdown and is also called directly from onError; it resets
            // the label, invalidates the stored code and allows a new send.
            @Override
            public void onFinish() {
                mRegister_sendnum.setText("获取验证码");
                msmMyPhone = "fuc u man!";  //销毁掉短信接口提供的验证码
                canSendAgain = true;
            }
        }.start();
    }

    private void sendMSM() {
        // The phone, format and network checks come first, so a rejected request never starts the
        // countdown.
        if (TextUtils.isEmpty(mRegister_uPhone.getText())) {
            Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckPhoneUtis.isCelPhoneNumber(mRegister_uPhone.getText() + "")) {
            Toast.makeText(context, "手机号不合法！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckInternetUtils.isConnectedByState(context)) {
            Toast.makeText(context, "您的设备无网络连接！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the reply arrives, which blocks repeat taps while the
        // request is in flight.
        getSystemTime();
        OkGo.post(URL_MSM_CODE)
                .params("operation", "yanzhengma")
                .params("phone", mRegister_uPhone.getText().toString())
                .execute(new CustomCallBackNoLoading<MsmBack>(this) {
                    @Override
                    public void onSuccess(MsmBack msmBack, Call call, Response response) {
                        // A null body leaves the stored code unchanged.
                        if (msmBack == null) {
                            Log.v("lqlqlq", "msmBack = null");
                            return;
                        }
                        Log.v("lqlqlq", "msmBack.getCode = " + msmBack.getCode());
                        // Only a 200 code stores the returned number, converted to text for
                        // comparison with the input.
                        if (msmBack.getCode() == 200)
                            msmMyPhone = msmBack.getRandNum() + ""; //保存短信接口提供的验证码
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Log.e("sendMess_error", e.getLocalizedMessage() + "");
                        Toast.makeText(context, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                        //结束倒计时，可以重新获取
                        timer.cancel();
                        timer.onFinish();
                    }
                });
    }

    @Override
    public void initView() throws Exception {
        // Views must be bound before setStyle reads the edit fields, while bean and context only
        // need to exist before the first click.
        bindViews();
        bean = new UserBean();
        context = RegisterActivity.this;
        setStyle();

    }

    private void setStyle() {
        Drawable drawable = getResources().getDrawable(R.mipmap.phone_3x);
        // setCompoundDrawables draws using the drawable's own bounds, so each icon gets a 50 by 60
        // pixel box starting 10 pixels from the left.
        drawable.setBounds(10, 0, 60, 60);
        mRegister_uPhone.setCompoundDrawables(drawable, null, null, null);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.num_3x);
        drawable2.setBounds(10, 0, 60, 60);
        mRegister_uPassAge.setCompoundDrawables(drawable2, null, null, null);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable1.setBounds(10, 0, 60, 60);
        mRegister_upass.setCompoundDrawables(drawable1, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the label after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_register;
    }
}
