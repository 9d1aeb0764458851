/*
 * Lets a logged-in user change their password. initView reads the stored password digest and user
 * id from the "user" SharedPreferences. The submit button then runs a chain of checks: the SHA-256
 * digest of the old-password entry must equal the stored value, the new password must pass
 * passWordMatch, both new entries must be equal, and the captcha entry must match the CodeUtils
 * code, ignoring case. Only after all of these does it post a JSON UserBean; on success the
 * preferences are wiped and the user is sent to LoginActivity.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.ForgetBean;
import com.example.zrzr.traffichiddenhandpat.beans.UserBean;
import com.example.zrzr.traffichiddenhandpat.utils.CodeUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.utils.DigestUtils;
import com.lzy.okgo.OkGo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class MySafetyActivity extends BaseActivity {
    private EditText mEdt_safety_oldpw;
    private EditText mEdt_safety_newpw;
    private EditText mEdt_safety_surepw;
    private Button mBtn_safety;
    private RelativeLayout mRl_return;
    private TextView mTv_head_title;
    private Context context;
    private UserBean bean;
    private SharedPreferences sp;
    private String userPass, userId;
    /**
     * Trimmed new-password entries taken from the fields on each button press.
     */
    private String fistPass, secondPass;

    private EditText edt_code;
    private ImageView iv_code;
    /**
     * codeStr holds the trimmed captcha entry; mCodeUtils supplies both the captcha image and the
     * code the entry is checked against.
     */
    private String codeStr;
    private CodeUtils mCodeUtils;

    /**
     * Binds the views, wires the back row to finish, sets the title and draws the first captcha
     * image; it must run before initView attaches the listener to mBtn_safety.
     */
    private void bindViews() {
        mEdt_safety_oldpw = (EditText) findViewById(R.id.edt_safety_oldpw);
        mEdt_safety_newpw = (EditText) findViewById(R.id.edt_safety_newpw);
        mEdt_safety_surepw = (EditText) findViewById(R.id.edt_safety_surepw);
        mBtn_safety = (Button) findViewById(R.id.btn_safety);

        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_head_title.setText("账号安全");
        edt_code = (EditText) findViewById(R.id.edt_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        //生成验证码图片
        mCodeUtils = CodeUtils.getInstance();
        Bitmap bitmap = mCodeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);
        //点击图片更换验证
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image draws a new captcha; the submit handler reads the expected
                // code from mCodeUtils at press time rather than from a value saved here.
                mCodeUtils = CodeUtils.getInstance();
                Bitmap bitmap = mCodeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        bindViews();
        context = this;
        bean = new UserBean();
        // userPass and userId are read once when the screen starts, so later changes to the
        // preferences are not seen by this screen.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userPass = sp.getString("userPass", "");
        userId = sp.getString("userId", "");
        mBtn_safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored password is a SHA-256 digest, so the trimmed old entry is hashed
                // before comparing; on a mismatch the three password fields are cleared and no
                // later check runs.
                if (userPass.equals(DigestUtils.sha256(mEdt_safety_oldpw.getText().toString().trim()))) {
                    // 用户输入的密码合法
                    fistPass = mEdt_safety_newpw.getText().toString().trim();
                    secondPass = mEdt_safety_surepw.getText().toString().trim();
                    codeStr = edt_code.getText().toString().trim();
                    String code = mCodeUtils.getCode();
                    if (fistPass != null && secondPass != null && codeStr != null) {
                        //用户输入的密码不能为空
                        if (!passWordMatch(fistPass)) {

                            Toast.makeText(context, "密码必须由8-16位大写字母、小写字母、数字和字符的中的三种组成", Toast.LENGTH_SHORT).show();

                        } else {

                            if (fistPass.equals(secondPass)) {
                                //用户两次输入的密码规格一样
                                if (codeStr == null || TextUtils.isEmpty(codeStr)) {
                                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Case-insensitive, so an expected "aB3d" also accepts "AB3D".
                                if (code.equalsIgnoreCase(codeStr)) {
                                    // userId must be a decimal integer string, since
                                    // Integer.parseInt throws NumberFormatException otherwise; the
                                    // bean carries the new password as typed, after trimming.
                                    bean.setIds(Integer.parseInt(userId));
                                    bean.setUsrr_PASSWORD(fistPass);
                                    // The URL is built from AppContext.host with a fixed port and
                                    // path, and the body is the bean's JSON.
                                    OkGo.post("http://" + AppContext.host("203.0.113.1") + ":8084/yunhetest/user/SetPassword").upJson(bean.toJson())
                                            .execute(new CustomCallBackNoLoading<ForgetBean>(context) {
                                                @Override
                                                public void onSuccess(ForgetBean forgetBean, Call call, Response response) {
                                                    super.onSuccess(forgetBean, call, response);
                                                    if (forgetBean.isSuccess()) {
                                                        // Clearing the whole "user" file also drops the
                                                        // saved id and digest, so LoginActivity starts with
                                                        // no stored user; finish keeps this screen off the
                                                        // back stack.
                                                        sp.edit().clear().commit();
                                                        Intent intent = new Intent(context, LoginActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                        Toast.makeText(context, "密码修改成功，请重新登录", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        // On a rejected change all three password fields are
                                                        // emptied while the captcha entry is kept.
                                                        mEdt_safety_oldpw.setText("");
                                                        mEdt_safety_newpw.setText("");
                                                        mEdt_safety_surepw.setText("");
                                                        Toast.makeText(context, "密码修改失败", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(context, "验证码错误", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mEdt_safety_oldpw.setText("");
                                mEdt_safety_newpw.setText("");
                                mEdt_safety_surepw.setText("");

                                Toast.makeText(context, "两次密码请输入一样", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mEdt_safety_oldpw.setText("");
                    mEdt_safety_newpw.setText("");
                    mEdt_safety_surepw.setText("");
                    Toast.makeText(context, "密码修改失败,原始密码输入错误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean passWordMatch(String passWord) {

        // Each negative lookahead rejects a string made only from one pair of the four classes
        // (upper, lower, digit, non-word), which also rules out a single class; the final class
        // limits length to 8-16 and excludes underscore, a word character. So at least three
        // classes are needed: "Abcdef12" passes, "abcdef12" fails the lower-digit lookahead, and
        // "Ab1!" is too short.
        Pattern p = Pattern.compile("^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![a-z0-9]+$)(?![a-z\\W]+$)(?![A-Z\\W]+$)(?![0-9\\W]+$)[a-zA-Z0-9\\W]{8,16}$");
        Matcher m = p.matcher(passWord);
        return m.matches();
    }


    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_safety;
    }
}
