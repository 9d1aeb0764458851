/*
 * Lets a user reset a password by phone number. The screen collects the phone, a new password
 * typed twice, an image captcha and an SMS code, checks them on the device, and then posts the
 * phone and new password to the server. Tapping the send label calls sendMSM, which starts a
 * 60-second countdown and asks the server to text a code. The code from the reply is kept in
 * msmMyPhone, and the submit handler compares the typed SMS code against it. The countdown, the
 * SMS error path and onDestroy all share canSendAgain and timer, so a failed request resets the
 * countdown and leaving the screen stops it.
 */
package com.example.zrzr.traffichiddenhandpat.activity.user;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.ForgetBean;
import com.example.zrzr.traffichiddenhandpat.beans.MsmBack;
import com.example.zrzr.traffichiddenhandpat.beans.UserBean;
import com.example.zrzr.traffichiddenhandpat.utils.CheckInternetUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CheckPhoneUtis;
import com.example.zrzr.traffichiddenhandpat.utils.CodeUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetActivity extends BaseActivity {

    private Button mForget_button;
    private EditText mForget_uname, mForget_newpass, mForget_upass, edt_code,mForget_unum;
    private RelativeLayout rl_exit;
    private ImageView iv_code;
    private Context context;
    private CodeUtils mCodeUtils;
    private UserBean bean;
    private String phone, newPass, confirm,verification;
    private TextView mForget_sendnum;
    /**
     * Blocks repeated SMS requests while the countdown runs; getSystemTime clears it and the
     * timer's onFinish sets it again.
     */
    private boolean canSendAgain = true;
    /**
     * Holds the SMS code from the reply to the latest request, and the typed SMS code must equal
     * it exactly. The countdown's onFinish overwrites it, so a code stops matching once the 60
     * seconds are over.
     */
    private String msmMyPhone="";
    /**
     * Kept as a field so the SMS error callback and onDestroy can cancel the running countdown.
     */
    private CountDownTimer timer;


    @Override
    protected int setLayoutID() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() throws Exception {
        rl_exit = (RelativeLayout) findViewById(R.id.rl_forget_exit);
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The translucent status and navigation bar flags exist only from API 19, so older devices
        // keep their default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

        // Views must be bound before setStyle runs, because setStyle puts icons on the bound
        // EditTexts.
        bindViews();
        bean = new UserBean();
        context = this;
        setStyle();
    }

    private void bindViews() {
        mForget_uname = (EditText) findViewById(R.id.forget_uname);
        mForget_unum = (EditText) findViewById(R.id.forget_unum);
        mForget_sendnum = (TextView) findViewById(R.id.forget_sendnum);
        mForget_newpass = (EditText) findViewById(R.id.forget_newpass);
        mForget_upass = (EditText) findViewById(R.id.forget_upass);
        mForget_button = (Button) findViewById(R.id.forget_button);
        edt_code = (EditText) findViewById(R.id.edt_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        //初始验证码；
        mCodeUtils = CodeUtils.getInstance();
        // The captcha image is drawn once at start; the submit handler later compares the typed
        // text with mCodeUtils.getCode().
        Bitmap bitmap = mCodeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);

        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image draws a fresh captcha, so a hard-to-read one can be replaced.
                mCodeUtils = CodeUtils.getInstance();
                Bitmap bitmap = mCodeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
            }
        });

        mForget_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = mForget_uname.getText().toString().trim();
                newPass = mForget_newpass.getText().toString().trim();
                confirm = mForget_upass.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                String code2 = mCodeUtils.getCode();

                // Checks run in a fixed order and stop at the first failure: empty fields,
                // password rule, matching confirmation, image captcha, then SMS code. The reset
                // request is sent only when all of them pass.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(code) || TextUtils.isEmpty(mForget_unum.getText())) {
                    Toast.makeText(context, "您有信息未填写！", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (!passWordMatch(newPass)){
                        Toast.makeText(context, "密码必须由8-16位大写字母、小写字母、数字和字符的中的三种组成", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!confirm.equals(newPass)) {
                        Toast.makeText(context, "两次密码输入的不一致", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The image captcha is compared ignoring case, so typed abcd matches ABCD,
                    // while the SMS code below must match exactly.
                    if (code2.equalsIgnoreCase(code)) {
                    }
                    else {
                        Toast.makeText(context, "图片验证码错误", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!mForget_unum.getText().toString().equals(msmMyPhone)) {
                        Toast.makeText(context, "您的短信验证码不正确！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendData();
                }
            }
        });

        //点击时间：sendNum
        mForget_sendnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown do nothing, because canSendAgain stays false until
                // onFinish runs.
                if (canSendAgain)
                sendMSM();
            }
        });

    }

    //密码验证规则
    private boolean passWordMatch(String str) {
        // Each negative lookahead rejects a password built from only one or two of the four kinds
        // (uppercase, lowercase, digit, non-word symbol), so at least three kinds are needed, and
        // the final class limits the length to 8-16. For example, Abcd1234 passes, abcd1234 fails
        // the lowercase-and-digits lookahead, and an underscore never matches because it is a word
        // character.
        String regex = "^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![a-z0-9]+$)(?![a-z\\W]+$)(?![A-Z\\W]+$)(?![0-9\\W]+$)[a-zA-Z0-9\\W]{8,16}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        return m.matches();
    }

    //倒计时
    private void getSystemTime() {
            // Sending is locked before the timer starts, so a second tap on the UI thread sees
            // false and cannot start another countdown.
            canSendAgain = false;
            // Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds by integer
            // division, so 42500 ms left shows 42.
            timer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mForget_sendnum.setText(millisUntilFinished / 1000 + "秒后再试");
                }

                public void onFinish() {
                    mForget_sendnum.setText("获取验证码");
                    // Replacing the stored code when the countdown ends makes the previously
                    // texted code fail the submit check.
                    msmMyPhone="fuc u man!";
                    canSendAgain = true;
                }
            }.start();
    }

    private void sendMSM() {
        // The phone and network are checked before the countdown starts, so an invalid number or
        // no connection leaves sending enabled.
        if (TextUtils.isEmpty(mForget_uname.getText())) {
            Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckPhoneUtis.isCelPhoneNumber(mForget_uname.getText() + ""))
        {
            Toast.makeText(context, "手机号不合法！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckInternetUtils.isConnectedByState(context)){
            Toast.makeText(context, "您的设备无网络连接！", Toast.LENGTH_SHORT).show();
            return;
        }

        //倒计时开始！
        getSystemTime();

        // The countdown is already running when this request goes out. Operation yanzhengma asks
        // the server to text a code, and a reply with code 200 carries that code in randNum.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/jstsh/servlet/UserServlet")
                .params("operation","yanzhengma")
                .params("phone",mForget_uname.getText().toString()).execute(new CustomCallBackNoLoading<MsmBack>(this) {
            @Override
            public void onSuccess(MsmBack msmBack, Call call, Response response) {
                // A null reply, or any code other than 200, leaves msmMyPhone unchanged.
                if (null==msmBack)
                    return;
                if (msmBack.getCode()==200){
                    msmMyPhone=""+msmBack.getRandNum();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
              Log.e("sendMess_error",""+ e.getLocalizedMessage());
              Toast.makeText(context, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
              //结束倒计时，可以重新获取
              timer.cancel();
              // cancel alone does not run onFinish, so it is called directly to restore the label,
              // replace the stored code and re-enable sending.
              timer.onFinish();
            }
        });
    }

    private void setStyle() {
        //为编辑框添加图标
        Drawable drawable = getResources().getDrawable(R.mipmap.data_3x);
        // setCompoundDrawables draws nothing unless bounds are set, so each icon gets a 50 by 50
        // box offset 10 px from the origin.
        drawable.setBounds(10, 10, 60, 60);
        mForget_uname.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable1 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable1.setBounds(10, 10, 60, 60);
        mForget_newpass.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable2.setBounds(10, 10, 60, 60);
        mForget_upass.setCompoundDrawables(drawable2, null, null, null);

        Drawable drawable3 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable3.setBounds(10, 10, 60, 60);
        edt_code.setCompoundDrawables(drawable3, null, null, null);
    }


    private void sendData() {
        // Sends only the phone and the new password, with operation wangjimima; the captcha and
        // SMS checks are done in the click handler before this call.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "wangjimima")
                .params("phone", phone)
                .params("password", newPass)
                .execute(new CustomCallBackNoLoading<ForgetBean>(this) {
                    @Override
                    public void onSuccess(ForgetBean bean, Call call, Response response) {
                        super.onSuccess(bean, call, response);
                        // On success the screen closes; otherwise the server's msg is shown and
                        // the user can fix the input and submit again.
                        if (bean.isSuccess()) {
                            Toast.makeText(context, "修改密码成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if an SMS was requested; cancelling it stops ticks from updating
        // views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

}
