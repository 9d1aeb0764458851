/*
 * Shows a user profile screen by reading the stored login from the "user" SharedPreferences,
 * displaying the name and avatar, and sending each menu row either to its screen or, when no user
 * id is stored, to the login screen. initView binds the views and getData reads preferences and
 * installs the click handlers, so getData needs the views bound first. Tapping the avatar while
 * logged in opens a bottom popup whose photo button starts an image picker. onActivityResult then
 * downscales the picked picture, writes it as a JPEG in the cache directory, shows it and uploads
 * it, storing the server's returned image name under userIcon on success. The isLogin flag and the
 * sp field are shared by all the click handlers.
 */
package com.example.zrzr.traffichiddenhandpat.fragment;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyCameraActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyEvaluateActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyIntegralActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.SettingActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.YinHuanActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.base.BaseFragment;
import com.example.zrzr.traffichiddenhandpat.beans.UpImgBean;
import com.example.zrzr.traffichiddenhandpat.utils.AbsolutePathUtil;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Response;

import sj.mblog.L;

public class PersonalFragment extends BaseFragment {

    private LinearLayout mPersonal_rl_yinhuan;
    private LinearLayout mPersonal_rl_setting;
    private CircleImageView mPersonal_ci_icon;
    private LinearLayout mPersonal_rl_camera;
    private LinearLayout mPersonal_rl_evaluate;
    private LinearLayout mPersonal_rl_integral;
    private Button mBtn_fragment_mine_exit;
    private Context context;

    private String userId;
    private String userName;
    private String userIcon;
    /**
     * Set from whether userId is empty, in both getData and onResume; every login-dependent click
     * handler branches on it.
     */
    private Boolean isLogin = false;
    private PopupWindow popupWindow;
    /**
     * Assigned in getData; the logout button clears everything in it and the upload callback
     * writes userIcon into it.
     */
    private SharedPreferences sp;
    private TextView mPersonal_tv_user;

    private void bindViews(View view) {

        mPersonal_rl_setting = (LinearLayout)view.findViewById(R.id.personal_rl_setting);
        mPersonal_rl_yinhuan = (LinearLayout)view.findViewById(R.id.personal_rl_yinhuan);
        mPersonal_ci_icon = (CircleImageView)view.findViewById(R.id.personal_ci_icon);
        mPersonal_tv_user = (TextView) view.findViewById(R.id.personal_tv_user);   //标题栏用户名
        mPersonal_rl_camera = (LinearLayout)view.findViewById(R.id.personal_rl_camera);
        mPersonal_rl_integral = (LinearLayout)view.findViewById(R.id.personal_rl_integral);
        mPersonal_rl_evaluate = (LinearLayout)view.findViewById(R.id.personal_rl_evaluate);
        mBtn_fragment_mine_exit = (Button)view.findViewById(R.id.btn_fragment_mine_exit);
    }

    @Override
    public void initView(View view) throws Exception {
        bindViews(view);
    }

    @Override
    public void getData() throws Exception {

        context = getContext();

        //获取sp
        sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        userIcon = sp.getString("userIcon", "");
        // The avatar URL is the upload path plus the stored file name; if loading fails the
        // bundled placeholder image is shown instead.
        Picasso.with(getContext())
                .load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + userIcon)
                .error(R.mipmap.icon_3x)      //设置图片显示错误的图片
                .into(mPersonal_ci_icon);
        //依据userId判断登录状态
        if (userId.equals("")) {
            isLogin = false;
            mPersonal_tv_user.setText("登录/注册");
            // The logout button is hidden only here; onResume does not change its visibility.
            mBtn_fragment_mine_exit.setVisibility(View.GONE);
        } else {
            isLogin = true;
            mPersonal_tv_user.setText(userName);
        }

        //设置item的点击事件
        itemOnClick();
    }

    private void showPhoto() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(albumIntent, CAMERA_REQUEST_CODE);
    }

    private void itemOnClick() {
        //用户头像设置
        mPersonal_ci_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the photo popup; others are sent to login with "index" set
                // to 2, and the host activity is finished.
                if (isLogin) {
                    showPopupWindow();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //我的发布 item
        mPersonal_rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (isLogin) {
                    intent.setClass(context, MyCameraActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //我的积分 item
        mPersonal_rl_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (isLogin) {
                    intent.setClass(context, MyIntegralActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //我的评价 item
        mPersonal_rl_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (isLogin) {
                    intent.setClass(context, MyEvaluateActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //系统设置 item
        mPersonal_rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (isLogin) {
                    intent.setClass(context, SettingActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //退出登录
        mBtn_fragment_mine_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (isLogin) {
                    // commit writes synchronously, so the preferences are empty before the login
                    // screen starts and the host activity finishes. The fields of this fragment
                    // are not reset, but its activity is closing.
                    sp.edit()
                            .clear()
                            .commit();
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //点击标题栏跳转到的登录界面
        mPersonal_tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Unlike the other login redirects, this one passes no "index" extra.
                if (!isLogin) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        //隐患 item
        mPersonal_rl_yinhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only row that opens its screen whether or not a user is logged in.
                Intent intent = new Intent(context, YinHuanActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the popup anchored to the bottom of the host activity's activity_main view and dims
     * the whole window to half opacity while it is open. Both buttons dismiss it, and dismissal
     * runs the listener that restores full opacity.
     */
    private void showPopupWindow() {
        //显示提示框
        View view2 = LayoutInflater.from(context).inflate(R.layout.popupwind_2, null);
        popupWindow = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow可获得焦点
        popupWindow.setFocusable(true);
        //设置点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //设置popupwindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置popupwindow在底部
        popupWindow.showAtLocation((View) this.getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM, 0, 0);

        // Final so the dismiss listener can reuse the same attributes object to undo the dimming.
        final WindowManager.LayoutParams params = this.getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        this.getActivity().getWindow().setAttributes(params);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                PersonalFragment.this.getActivity().getWindow().setAttributes(params);
            }
        });
        Button photo_btn = (Button) view2.findViewById(R.id.pupop_photo_2);
        Button cancel_btn = (Button) view2.findViewById(R.id.pupop_cancel_2);
        //监听
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the picker before dismissing; the chosen image comes back through
                // onActivityResult.
                showPhoto();
                //隐藏
                popupWindow.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Recomputes the login state from the userId and userName fields read in getData, not from
     * preferences, so changes to stored preferences appear only after getData runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //依据userId判断登录状态
        if (userId.equals("")) {
            isLogin = false;
            mPersonal_tv_user.setText("登录/注册");    //标题栏用户名
        } else {
            isLogin = true;
            mPersonal_tv_user.setText(userName);
        }
    }

    public static final int CAMERA_REQUEST_CODE = 3;    //相册请求码

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    Bitmap bitmap = null;

    /**
     * A picker closed without a choice returns no intent, so processing stops early. Otherwise the
     * picked image is downscaled, saved as a cache JPEG, shown at once, and uploaded. A failure
     * while decoding or saving returns before display and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        final Uri uri = intent.getData();

        // Turns the content URI into a file path, because compressBySize decodes from a path.
        String pathPhoto = AbsolutePathUtil.getAbsolutePath(getContext(), uri);
        L.e("当前图片路径：" + pathPhoto);

        //对上传的图片进行压缩，压缩图存到应用自己的缓存目录，不动用户的原图
        String pathSmall = new File(getContext().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg").getPath();
        try {
            Bitmap bitmap = compressBySize(pathPhoto, 150, 200);
            saveFile(bitmap, pathSmall);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final File file = new File(pathSmall);
        Picasso.with(getActivity())
                .load(file)
                .into(mPersonal_ci_icon);

        // Sent as a form post with the user id and the compressed file; the user id is the one
        // read from preferences in getData.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/user/doUpload")
                .params("userid", userId)
                .params("file", file)
                .execute(new CustomCallBackNoLoading<UpImgBean>(getContext()) {

                    @Override
                    public void onSuccess(UpImgBean s, Call call, Response response) {
                        super.onSuccess(s, call, response);
                        //判断请求是否成功
                        if (s.getStatus() == 1) {
                            mPersonal_ci_icon.setImageURI(uri);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("userIcon", s.getImg());
                            edit.commit();
                        } else {
                            L.e("头像上传失败");
                        }
                    }
                });
    }

    // 按比例压缩
    public Bitmap compressBySize(String imgPath, int standardWidth,
                                 int standardHeight) {
        // Decodes the image at a reduced sample size so it roughly fits the target box. For
        // example, a 1200x900 image with a 150x200 target gives widthRatio ceil(8.0)=8 and
        // heightRatio ceil(4.5)=5, so inSampleSize is 8 and the decode is about 150x112. An image
        // already within the box gives ratios of 1 and is decoded at full size; the larger ratio
        // wins so both sides fit.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只读取图片尺寸
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imgPath, options);

        // 原始图片宽、高
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        // 缩放比
        int widthRatio = (int) Math.ceil(imgWidth / (float) standardWidth);
        int heightRatio = (int) Math.ceil(imgHeight / (float) standardHeight);
        // 缩放
        options.inSampleSize = 1;

        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        // The second decode reads the pixels using the chosen inSampleSize; BitmapFactory may
        // round that value down to a power of two.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgPath, options);
    }

    //将压缩后的图片保存到给定路径
    public void saveFile(Bitmap bm, String filePath) throws Exception {
        // Replaces any file at the path with the bitmap as a full-quality JPEG. The
        // try-with-resources closes the stream even when writing fails, and the exception reaches
        // the caller, which then skips display and upload.
        File file = new File(filePath);
        if (file.exists()) {  //删除文件
            file.delete();
        }
        File myCaptureFile = new File(filePath);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        }
    }

}
