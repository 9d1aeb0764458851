/*
 * Signs a user in with a phone number, a password and an image captcha. initView binds the views,
 * registers every click handler through onClick and draws the first captcha. The login button
 * validates input on the device, then initData posts the name and password as JSON. A successful
 * reply is saved to the user SharedPreferences and MainActivity opens, while a failed one shows an
 * error and forces a new captcha. The index read from the launching intent is handed back to
 * MainActivity when the user exits.
 */
package com.example.zrzr.traffichiddenhandpat.activity.user;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.MainActivity;
import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.LoginBean;
import com.example.zrzr.traffichiddenhandpat.beans.UserBean;
import com.example.zrzr.traffichiddenhandpat.utils.CheckPhoneUtis;
import com.example.zrzr.traffichiddenhandpat.utils.CodeUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.utils.DigestUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {

    private Button button;
    private EditText edt_uname, edt_upass, edt_code;
    private TextView mLogin_forget, mLogin_register;
    private UserBean bean;
    private Context mCotext;
    private RelativeLayout rl_exit;
    private ImageView iv_code;
    private CodeUtils mCodeUtils;
    private String codeStr;
    /**
     * Read from the launching intent, 0 when absent, and passed back to MainActivity when the user
     * exits.
     */
    private int index;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() throws Exception {
        mCotext = this;
        index = getIntent().getIntExtra("index", 0);

        rl_exit = (RelativeLayout) findViewById(R.id.rl_login_exit);
        button = (Button) findViewById(R.id.login_button);
        edt_uname = (EditText) findViewById(R.id.login_uname);
        edt_upass = (EditText) findViewById(R.id.login_upass);
        mLogin_register = (TextView) findViewById(R.id.login_register);
        mLogin_forget = (TextView) findViewById(R.id.login_forget);
        edt_code = (EditText) findViewById(R.id.edt_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        bean = new UserBean();

        setStyle();
        // Listeners are registered before mCodeUtils is assigned below. This works because the
        // handlers read mCodeUtils only when tapped, after initView has finished.
        onClick();

        //初始验证码；
        mCodeUtils = CodeUtils.getInstance();
        Bitmap bitmap = mCodeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);

    }

    private void setStyle() {
        Drawable drawable = getResources().getDrawable(R.mipmap.data_3x);
        // Bounds from 10 to 50 give a 40 by 40 icon, smaller than on the reset screen;
        // setCompoundDrawables needs these bounds to draw anything.
        drawable.setBounds(10, 10, 50, 50);
        edt_uname.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable2 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable2.setBounds(10, 10, 50, 50);
        edt_upass.setCompoundDrawables(drawable2, null, null, null);

        Drawable drawable3 = getResources().getDrawable(R.mipmap.pass_3x);
        drawable3.setBounds(10, 10, 50, 50);
        edt_code.setCompoundDrawables(drawable3, null, null, null);
    }

    private void initData() {
        // The bean is refilled from the fields on each attempt and sent whole as the JSON body.
        bean.setUser_NAME(edt_uname.getText().toString());
        bean.setUsrr_PASSWORD(edt_upass.getText().toString());

        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/user/Login")
                .upJson(bean.toJson())
                .execute(new CustomCallBackNoLoading<LoginBean>(this) {
                             @Override
                             public void onSuccess(LoginBean loginBean, Call call, Response response) {
                                 super.onSuccess(loginBean, call, response);
                                 // Only this branch stores credentials. There is no onError
                                 // override, so network failures fall to CustomCallBackNoLoading's
                                 // own handling.
                                 if (loginBean.isSuccess()) {
                                     // Saves the id, the name, a SHA-256 digest of the password
                                     // the server returned, and the icon; commit writes
                                     // synchronously before MainActivity starts.
                                     SharedPreferences.Editor editor = getSharedPreferences("user", MODE_APPEND).edit();
                                     editor.putString("userId", "" + loginBean.getData().getIds());
                                     editor.putString("userName", loginBean.getData().getUser_NAME());
                                     editor.putString("userPass", DigestUtils.sha256(loginBean.getData().getUsrr_PASSWORD()));
                                     editor.putString("userIcon", loginBean.getData().getUser_HEADIMG());
                                     editor.commit();

                                     Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                                     startActivity(intent);
                                     // finish removes the login screen, so Back from MainActivity
                                     // does not return here.
                                     finish();
                                 } else {
                                     // A failed login draws a new captcha and clears its field, so
                                     // every retry needs a fresh captcha.
                                     Toast.makeText(LoginActivity.this, "请输入正确的用户名或密码", Toast.LENGTH_LONG).show();
                                     //初始验证码；
                                     mCodeUtils = CodeUtils.getInstance();
                                     Bitmap bitmap = mCodeUtils.createBitmap();
                                     iv_code.setImageBitmap(bitmap);
                                     edt_code.setText("");
                                 }
                             }
                         }
                );
    }

    public void onClick() {
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting opens MainActivity with the index that was passed in, instead of only
                // finishing.
                Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                intent.putExtra("index",index);
                startActivity(intent);
                finish();
            }
        });
        // The forget and register screens open on top of this one, so closing them returns to
        // login.
        mLogin_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mCotext, ForgetActivity.class);
                startActivity(intent);
            }
        });
        mLogin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mCotext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeStr = edt_code.getText().toString().trim();
                String code2 = mCodeUtils.getCode();

                // Checks go in this order: empty fields, phone format, then captcha ignoring case.
                // initData runs only when all pass, and the empty-field toast needs no return
                // because initData sits in the else branch.
                if (TextUtils.isEmpty(edt_uname.getText()) || TextUtils.isEmpty(edt_upass.getText()) || TextUtils.isEmpty(edt_code.getText())) {
                    Toast.makeText(mCotext, "您有信息未填写", Toast.LENGTH_LONG).show();
                } else {
                    if (!CheckPhoneUtis.isCelPhoneNumber(edt_uname.getText() + "")) {
                        Toast.makeText(mCotext, "手机号不合法！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (code2.equalsIgnoreCase(codeStr)) {
                    } else {
                        Toast.makeText(mCotext, "验证码错误", Toast.LENGTH_LONG).show();
                        return;
                    }

                    initData();
                }
            }
        });

        //点击图片；
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image refreshes the captcha, as on the reset screen.
                mCodeUtils = CodeUtils.getInstance();
                Bitmap bitmap = mCodeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
            }
        });

    }

}
