/*
 * Builds and submits a hazard report made of photos, a text description, an optional voice
 * recording and a located address. The `imgPath` list feeds a four-column photo grid, and an empty
 * string marks the "add photo" slot. Permission requests share one request code, so `type` records
 * which request is pending and decides what the success, failure and settings-return handlers do.
 * A tap on send validates the form, then chains asynchronous posts: the recording if present, then
 * the photos, then the report JSON, then the points call. A delayed handler message finally resets
 * the form and opens the user's own report list.
 */
package com.example.zrzr.traffichiddenhandpat.fragment;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.zrzr.traffichiddenhandpat.MainActivity;
import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.ChooseLocationActivity;
import com.example.zrzr.traffichiddenhandpat.activity.PhotoViewActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyCameraActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.adapter.TestAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseFragment;
import com.example.zrzr.traffichiddenhandpat.beans.DoUploadvoicesBean;
import com.example.zrzr.traffichiddenhandpat.beans.UpLoadYinHuanBean;
import com.example.zrzr.traffichiddenhandpat.beans.UpLoadYinHuanModleBea;
import com.example.zrzr.traffichiddenhandpat.beans.UploadMoreBean;
import com.example.zrzr.traffichiddenhandpat.utils.ClickUtils;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.utils.ExtAudioRecorder;
import com.example.zrzr.traffichiddenhandpat.utils.WeiboDialogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Keeps all form state in instance fields that the view callbacks and network callbacks share, so
 * each step reads what the previous one left behind.
 */
public class CameraFragment extends BaseFragment {

    /**
     * Photos are written straight under external storage; `openCamera` creates this directory on
     * first use and builds each file name from the current time in milliseconds.
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/AppName/camera/";// 拍照路径
    /**
     * Checked in `onActivityResult` to recognise a return from the system camera.
     */
    public static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Holds local photo paths in capture order. While fewer than 6 photos are held, the last entry
     * is "" and acts as the add-photo slot, so the list length is the photo count plus one.
     */
    private List<String> imgPath = new ArrayList<>();   //图片地址
    /**
     * Set just before the camera is launched and read back when it returns, because the camera
     * intent reports no path of its own.
     */
    String cameraPath;                                   //拍照完成后路径
    private TestAdapter adapter;                        //图片适配器
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Filled with the district from the latest successful location fix and sent as the report's
     * area; it stays "" if no fix arrived.
     */
    String userArea = "";


    @Override
    public void getData() throws Exception {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera;
    }


    /**
     * Views and the send button are bound first, and the first location request starts, before the
     * grid adapter and the voice buttons are set up.
     */
    @Override
    public void initView(View view) throws Exception {
        bindViews(view);
        mContext = getContext();
        bean = new UpLoadYinHuanModleBea();
        // `imgPath` is a field that outlives view recreation, so the add-photo slot is inserted
        // only when the list is still empty.
        if (imgPath.size() == 0) {
//            说明是刚打开app
            imgPath.add("");
        }
        // `type` is set before the request so that `doSomething` or `doFailSomething` treats the
        // result as the location case and starts `locationSite`.
        type = -323;
        // Every request in this fragment uses code 100, which matches the `@PermissionSuccess` and
        // `@PermissionFail` handlers below.
        PermissionGen.needPermission(this, 100,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,});

        adapter = new TestAdapter(getContext(), imgPath);

        // Four columns means six photos plus the add slot take at most two rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mCamera_xr_img.setLayoutManager(manager);
        mCamera_xr_img.setAdapter(adapter);
        adapter.addClickListener(new TestAdapter.clickListener() {
            @Override
            public void click(int position, ImageView view) {
                // Any tap is blocked with a toast while the list holds more than 6 entries.
                if (imgPath.size() > 6) {
                    Toast.makeText(mContext, "只能上传最多6张照片", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the last cell can be the add slot. An empty path there opens the
                    // capture popup; a real path there means the list is full with 6 photos and no
                    // slot, so the photo is previewed instead.
                    if (position == imgPath.size() - 1) {
                        if (imgPath.get(imgPath.size() - 1).equals("")) {
//                            如果调起键盘，就隐藏掉
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCamera_xr_img.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            showPopupWindow();  //调起拍照界面
                        } else {  //说明最后一张是有图片的
                            Intent intent = new Intent(mContext, PhotoViewActivity.class);
                            intent.putExtra("url", imgPath.get(position));
                            // The shared-element transition casts `mContext` to `MainActivity`, so
                            // this branch needs that activity as host and otherwise throws
                            // ClassCastException.
                            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((MainActivity) mContext, view, "scale").toBundle());
                        }
                    } else {
                        // Photos other than the last open the preview without a transition
                        // animation.
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        intent.putExtra("url", imgPath.get(position));
                        startActivity(intent);
                    }
                }
            }
        });

        bindVoice();
        // This listener can later be replaced by `doFailSomething`, which points the same view at
        // the app settings screen.
        mCamera_site.setOnClickListener((view1 -> doLocation()));
    }

    /**
     * 选择位置
     */
    private void doLocation() {
        // Returns from `checkSelfPermission` are compared with 0, the value of PERMISSION_GRANTED.
        // Both fine and coarse location must be granted, or the picker is not opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != 0 || permissionCheck2 != 0) {
                Toast.makeText(mContext, "请打开位置权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent(mContext, ChooseLocationActivity.class);
        // `vector` holds the POIs found around the last fix and may still be empty if the search
        // has not finished. The picker replies with result code 3, which `onActivityResult`
        // handles.
        intent.putExtra("list", vector);
        startActivityForResult(intent, 1);
    }

    /**
     * 录音按钮，回放录音按钮等功能
     */
    private void bindVoice() {
        // Press-and-hold recording: ACTION_DOWN starts capture and ACTION_UP stops it.
        mImgbutton_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
//                        开始录音
                        type = -322;
                        // Recording starts on this press only if `haveRecordPermiss` was already
                        // set. On the first press the grant arrives through `doSomething`, so the
                        // user may need to press again.
                        PermissionGen.needPermission(CameraFragment.this, 100,
                                new String[]{
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,});
                        if (haveRecordPermiss) {
                            recorder = ExtAudioRecorder.getInstanse(false);
                            mTextview_title.setText("正在录音");
                            // The file returned here becomes `recordFile`. Its non-null value is
                            // what later routes the send through `sendRecordFile`.
                            recordFile = recorder.recordChat("/sdcard/", "recorder.wav");

                        }
                        break;
                    case MotionEvent.ACTION_UP:
//                        结束录音，并显示播放和删除图标
                        if (recorder != null) {
                            recorder.stopRecord();
                            mTextview_title.setText("录音已完成");
                            mImgbutton_play.setVisibility(View.VISIBLE);
                            mImgbutton_stop.setVisibility(View.VISIBLE);
                        }
                    default:

                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what keeps the following ACTION_UP
                // coming to this listener.
                return true;
            }
        });

//        回放录音
        mImgbutton_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing to play until a recording has been made, or after it was
                // deleted.
                if (recordFile == null) {
                    Log.e("okgo", "没有文件");
                    return;
                }
                // One player is created lazily and reused for every playback; `onDestroy` releases
                // it.
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
                // A tap during playback only shows a toast, so the data source is not changed
                // while the player is running.
                if (mPlayer.isPlaying()) {
                    Toast.makeText(mContext, "正在播放录音", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Log.e("okgo", "开始播放");
                    try {
                        // An IOException is only printed. `start` is inside the same try block, so
                        // it is skipped when prepare fails.
                        mPlayer.setDataSource(recordFile.getAbsolutePath());
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Resetting on completion returns the player to the idle state, the
                            // only state in which the next tap's `setDataSource` is accepted.
                            mPlayer.reset();
                        }
                    });
                }
            }
        });

//        删除录音文件
        mImgbutton_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the recording and nulling `recordFile` makes the next send skip the
                // voice upload. The UI then goes back to the "press to talk" state with playback
                // controls hidden.
                if (recordFile != null && recordFile.exists()) {
                    recordFile.delete();
                    recordFile = null;
                }
                mTextview_title.setText("按下说话");
                mImgbutton_play.setVisibility(View.INVISIBLE);
                mImgbutton_stop.setVisibility(View.INVISIBLE);
            }
        });
    }


//    如果有录音的话就先上传录音，上传成功再上传图片

    /**
     * 照片上传
     */
    private void sendImag() {

        // The size includes the add slot when present. 3 photos give a size of 4, and 6 photos
        // give 6 with no slot, so the check accepts 3 to 6 photos.
        if (imgPath.size() >= 4 && imgPath.size() <= 7) {
            //上传图片
            final List<String> uploadedImgs = new ArrayList<>();    //存储用户上传图片返回的网络资源路径
            //1、上传图片到服务器
            List<File> files = new ArrayList<>();
            // Empty entries are the add slot and are skipped, so only real files are posted.
            for (int i = 0; i < imgPath.size(); i++) {
                if (!TextUtils.isEmpty(imgPath.get(i)))
                    files.add(new File(imgPath.get(i)));
            }
            // `userId` here is the value read once in `bindViews`. All photos go in one multipart
            // request under the field name "file".
            OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/user/doUploadMore").params("userid", userId).addFileParams("file", files).execute(new CustomCallBackNoLoading<UploadMoreBean>(mContext) {
                @Override
                public void onSuccess(UploadMoreBean uploadMoreBean, Call call, Response response) {
                    super.onSuccess(uploadMoreBean, call, response);
                    // Status 1 means the server accepted the photos. The returned URLs are passed
                    // on in server order to `upData`, whose first URL becomes the icon.
                    if (uploadMoreBean.getStatus() == 1) {
                        uploadedImgs.addAll(uploadMoreBean.getImg());
                        upData(uploadedImgs);
                    } else {
                        // Every failure path closes the loading dialog here, because the success
                        // path leaves it open until the delayed handler message runs.
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    if (mWeiboDialog != null && mWeiboDialog.isShowing()) {
                        mWeiboDialog.dismiss();
                    }
                }
            });
        } else {
            // The dialog was already shown by the send click, so it must be dismissed when
            // validation fails here.
            Toast.makeText(mContext, "请上传3-6张照片", Toast.LENGTH_SHORT).show();
            if (mWeiboDialog != null) {
                mWeiboDialog.dismiss();
            }
        }
    }


    private void upData(final List<String> imgUrl) {
        // `bean` is reused across sends, so a voice URL from an earlier report would otherwise be
        // sent again.
        bean.setVoicesurl(null);    //每次上报先清掉上一次的录音地址
        // `mVoicesurl` was set by `sendRecordFile` just before this chain reached here. An empty
        // description gets a default text, although the send button already rejects empty text.
        if (recordFile != null) {
            //说明用户录音了
            bean.setVoicesurl(mVoicesurl);
            if (yingHuanContent.equals("")) {
                yingHuanContent = "这是一个语音隐患";
            } else {
                bean.setNr(yingHuanContent);
            }
        }
        // Title and content both take the description text. The address is whatever the location
        // view shows, either from the fix or from the POI picker.
        bean.setUser_AREA(userArea);
        bean.setBt(yingHuanContent);
        bean.setNr(yingHuanContent);
        bean.setAddress(mCamera_site.getText().toString().trim());
        bean.setImgs(imgUrl);
        // Uses the first uploaded URL as the icon, so at least one photo URL must be present or
        // `get(0)` throws.
        bean.setIco(imgUrl.get(0));
        // The id is read again from preferences, so a missing or non-numeric value makes
        // `parseInt` throw NumberFormatException.
        bean.setUserid(Integer.parseInt(sp.getString("userId", "")));

        // The whole bean is sent as a JSON body, unlike the form-encoded photo and voice uploads.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/uploadYinhuan").upJson(bean.upJson()).execute(new CustomCallBackNoLoading<UpLoadYinHuanBean>(getContext()) {

            @Override
            public void onSuccess(UpLoadYinHuanBean upLoadYinHuanBean, Call call, Response response) {
                super.onSuccess(upLoadYinHuanBean, call, response);
                if (upLoadYinHuanBean.isSuccess()) {
                    mCamera_edt.setText("");
                    // After 6000 ms message 1 clears the form, closes the dialog and opens the
                    // report list. The points call runs meanwhile and does not wait for it.
                    mHandler.sendEmptyMessageDelayed(1, 6000);
                    //上传成功之后用户积分加1
                    upJiFen();
                } else {
                    WeiboDialogUtils.closeDialog(mWeiboDialog);
                    Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("error", "上传内容出错：" + e.getLocalizedMessage());
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }
        });

    }

    //    TODO 上传完成隐患之后，给用户的积分加一
    private void upJiFen() {
        // Fire-and-forget form post. A failure is only logged, so the report stays submitted even
        // if the points are not added.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet").params("operation", "fabuyinhuansongjifen").params("uid", sp.getString("userId", "")).execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("error", "upJiFen出错：" + e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });
    }


    /**
     * 拍照活动弹窗
     */
    private void showPopupWindow() {
        // Opens a bottom popup and dims the host window to half opacity. The same params object is
        // reused in the dismiss listener to restore it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwind, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        // With focus, outside touch and a background drawable set, a tap outside the popup
        // dismisses it and runs the restore listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM, 0, 0);
        Button camera = (Button) view.findViewById(R.id.pupop_camera);
        Button cancel = (Button) view.findViewById(R.id.pupop_cancel);
        // Every way of closing the popup, whether camera, cancel or an outside tap, passes through
        // this listener, so the window dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // `showCamera` only requests permission; the camera itself opens from `doSomething` once
        // the grant arrives.
        camera.setOnClickListener((view14 -> {
            showCamera();
            popupWindow.dismiss();
        }));

        cancel.setOnClickListener((view13 -> {
            popupWindow.dismiss();
        }));
    }


    /**
     * 权限回调处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the system result to PermissionGen, which calls the annotated success or fail
        // method matching request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showCamera() {
        //实现跳转之前，先询问动态权限
        type = -321;
        PermissionGen.needPermission(CameraFragment.this, 100,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,});
    }


    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 准备保存文件
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg";
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();   //创建照片的存储目录
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final File outFile = new File(cameraPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(mContext, "com.example.zrzr.traffichiddenhandpat.fp", outFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            }
            // The result arrives in `onActivityResult` with `CAMERA_REQUEST_CODE`, and the file is
            // expected at `cameraPath`.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getContext(), "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 权限获取成功
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // `type` tells which of the three requests sharing code 100 was granted: -321 camera, -322
        // microphone, -323 location.
        switch (type) {
            case -321:
                //相机权限获取成功
                openCamera();
                break;
            case -322:
                haveRecordPermiss = true;
                break;
            case -323:
                //定位权限获取成功，开始定位
                mCamera_site.setClickable(false);
                locationSite();
                break;
        }
    }

    /**
     * 权限没有获取到时就会调用此方法
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Only the location failure changes the UI. Camera and microphone failures show a toast
        // and nothing else.
        switch (type) {
            case -321:
                //相机权限获取失败，取消操作
                Toast.makeText(mContext, "请打开相机权限和储存卡权限", Toast.LENGTH_SHORT).show();
                break;
            case -323:
                //获取定位权限失败，点击跳转到应用设置界面
                Toast.makeText(mContext, "请打开位置权限", Toast.LENGTH_SHORT).show();
                mCamera_site.setText("未获取到定位权限，点击获取");
                mCamera_site.setClickable(true);
                // This replaces the picker listener set in `initView`, so a later tap opens the
                // app's settings page instead of the location picker.
                mCamera_site.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        type = -323;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        intent.setData(uri);
                        // Request 958 is handled in `onActivityResult`, which re-checks the
                        // permission named by `type` once the user returns.
                        startActivityForResult(intent, 958);
                    }
                });
                break;
            case -322:
                Toast.makeText(mContext, "请打开麦克风和储存卡权限", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理拍照返回
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // Removes the add slot before appending the new photo. This relies on the slot being
            // last, which the grid tap guarantees because the camera only opens from the empty
            // last cell.
            imgPath.remove(imgPath.size() - 1);
            try {
                // Downsamples the photo to about 450×600 and overwrites the original with a
                // quality-70 JPEG. Any failure is only printed, and the original path is still
                // added below.
                saveFile(compressBySize(cameraPath, 450, 600), cameraPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgPath.add(cameraPath);

            // At 6 photos no new add slot is appended, so the grid has no capture cell and further
            // taps only preview.
            if (imgPath.size() == 6) {
                adapter.notifyDataSetChanged();
            } else {
                imgPath.add("");
                adapter.notifyDataSetChanged();
            }


        }

        /*
        requestCode为958请求：从应用设置界面返回
         */
        if (requestCode == 958) {
            //如果是6.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // -11 starts as a value that is not PERMISSION_GRANTED (0), so a `type` outside
                // the three cases never triggers an action.
                int permissionCheck = -11;

                switch (type) {
                    case -321:
                        //6.0以上校验权限
                        permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                        break;
                    case -322:
                        permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
                        break;
                    case -323:
                        permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                }

                // Mirrors `doSomething`, except that the microphone case asks the user to press
                // again and the location case does not change the view's clickability.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    //权限校验OK
                    switch (type) {
                        case -321:
                            //相机权限获取成功
                            openCamera();
                            break;
                        case -322:
                            haveRecordPermiss = true;
                            Toast.makeText(mContext, "已经获得麦克风权限，请再次点击录音按钮录音", Toast.LENGTH_SHORT).show();
                            break;
                        case -323:
                            //定位权限获取成功，开始定位
                            locationSite();
                            break;

                    }
                }
            }
        }

        // Checks the result code, not the request code. Result 3 comes back from the location
        // picker with a PoiItem under "result", and the address is built from province, city,
        // district and snippet.
        if (resultCode == 3) {
            PoiItem item = data.getParcelableExtra("result");
            mCamera_site.setText(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
        }
    }

    /**
     * Nearby POIs from the last successful search. It is cleared and refilled in place, so the
     * picker receives whatever list is current when it opens.
     */
    private ArrayList<PoiItem> vector = new ArrayList<>();


    /**
     * 上传录音文件过去
     */
    private void sendRecordFile() {
        // First link of the send chain when a recording exists. Only on status 1 does it store the
        // voice URL and continue with `sendImag`.
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/user/doUploadvoices").params("file", recordFile).execute(new CustomCallBackNoLoading<DoUploadvoicesBean>(getContext()) {
            @Override
            public void onSuccess(DoUploadvoicesBean doUploadvoicesBean, Call call, Response response) {
                super.onSuccess(doUploadvoicesBean, call, response);
                if (doUploadvoicesBean.getStatus() == 1) {
//                    说明上传成功
                    mVoicesurl = doUploadvoicesBean.getImg();
                    sendImag();
                } else {
                    if (mWeiboDialog != null && mWeiboDialog.isShowing()) {
                        mWeiboDialog.dismiss();
                    }
                    Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                if (mWeiboDialog != null && mWeiboDialog.isShowing()) {
                    mWeiboDialog.dismiss();
                }
            }
        });
    }


    public Bitmap compressBySize(String pathName, int targetWidth,
                                 int targetHeight) {
        // With `inJustDecodeBounds` set, the first decode only fills `outWidth` and `outHeight`
        // without allocating pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        // 得到图片的宽，高
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        // 分别计算图片宽，高与目标宽，高的比例；取大于该比例的最小整数；
        int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
        int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
        opts.inSampleSize = 1;
        // The larger ratio wins, so both sides end up at or below their targets. In the example
        // the sample size is 3, which gives about 400×300. When neither ratio exceeds 1 the image
        // loads at full size.
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        // 设置好缩放比例后，加载图片进内容；
        opts.inJustDecodeBounds = false;
        // The second decode loads real pixels at the chosen sample size. It returns null if the
        // file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        return bitmap;
    }


    public void saveFile(Bitmap bm, String filePath) throws Exception {
        File f = new File(filePath);
        // The target is deleted first, and `FileOutputStream` then creates a new file at the same
        // path.
        if (f.exists()) {
            f.delete();
        }
        File ff = new File(filePath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(ff))) {
            // Quality 70 JPEG. Try-with-resources closes the stream even if compress or flush
            // throws, and the exception goes to the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
        }
    }


    private Context mContext;
    private EditText mCamera_edt;
    private RecyclerView mCamera_xr_img;
    private ImageButton mImgbutton_record;
    private TextView mCamera_site;
    private SharedPreferences sp;
    private String userId;
    private String yingHuanContent;
    private RelativeLayout mRl_cramera_send;
    private TextView mTextview_title;
    private int type = -1;  //标识当前请求的是哪种权限
    private UpLoadYinHuanModleBea bean;
    private ExtAudioRecorder recorder;
    /**
     * Non-null whenever a recording is kept. The send click, the upload and the cleanup steps all
     * test it, and it is cleared by the delete button, the reset handler and `onDestroy`.
     */
    private File recordFile;
    private ImageButton mImgbutton_play;
    private ImageButton mImgbutton_stop;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private Boolean isHaveVoice = false;    //默认是没有录音的
    /**
     * Voice URL returned by the upload, carried from `sendRecordFile` to `upData`.
     */
    private String mVoicesurl;
    private PopupWindow popupWindow;
    private Dialog mWeiboDialog;    //等待框

    private void bindViews(View view) {
        mRl_cramera_send = (RelativeLayout) view.findViewById(R.id.rl_cramera_send);
        mCamera_edt = (EditText) view.findViewById(R.id.camera_edt);
        mCamera_xr_img = (RecyclerView) view.findViewById(R.id.camera_xr_img);
        mCamera_site = (TextView) view.findViewById(R.id.camera_site);
        mImgbutton_record = (ImageButton) view.findViewById(R.id.imgbutton_record);
        mTextview_title = (TextView) view.findViewById(R.id.textview_title);
        mImgbutton_play = (ImageButton) view.findViewById(R.id.imgbutton_play);
        mImgbutton_stop = (ImageButton) view.findViewById(R.id.imgbutton_stop);
        mImgbutton_stop.setVisibility(View.INVISIBLE);
        // Playback and delete controls stay hidden until a recording is finished.
        mImgbutton_play.setVisibility(View.INVISIBLE);

        sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The user id is read once here. An empty value later sends the user to login instead of
        // uploading.
        userId = sp.getString("userId", "");
//        上传隐患
        mRl_cramera_send.setOnClickListener(view12 -> {
            // Fast repeat taps on the send button are dropped so that one report is not posted
            // twice.
            if (!ClickUtils.isFastDoubleClick(R.id.rl_cramera_send)) {
                yingHuanContent = mCamera_edt.getText().toString();
            /*
                先判断文字是否为空，再判断图片是否为空，再判断定位是否成功，在判断userID
             */
                if (yingHuanContent.equals("")) {
                    Toast.makeText(getContext(), "隐患描述必填", Toast.LENGTH_SHORT).show();
                } else if (yingHuanContent.length() < 10) {  //隐患描述不能少于10个字
                    Toast.makeText(getContext(), "描述不能少于10个字", Toast.LENGTH_SHORT).show();
                } else if (imgPath.size() == 1) {
                    Toast.makeText(getContext(), "图片不能为空", Toast.LENGTH_SHORT).show();
                } else if (!mCamera_site.getText().toString().equals("定位失败")
                        && !TextUtils.isEmpty(mCamera_site.getText())
                        && !mCamera_site.getText().toString().equals("未获取到定位权限，点击获取")) {
                    if (userId.equals("")) {
//                    说明没有登录
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("index", 0);
                        startActivity(intent);  //跳转到登录界面
                    } else {

//                    开始上传
                        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "加载中...");

                        // With a recording the chain starts with the voice upload; otherwise it
                        // starts with the photo upload.
                        if (recordFile != null) {
                            //说明用户录音了
                            sendRecordFile();
                        } else {
                            //说明没有录音，直接发送图片
                            sendImag();
                        }
                    }
                } else {
                    //定位失败的话说明没有开启定位
                    Toast.makeText(getContext(), "定位失败，可能没有开启定位权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first fix is requested as soon as the views are bound, before the location
        // permission request in `initView` returns.
        locationSite();
    }

    /**
     * 定位
     */
    private void locationSite() {

        // 开始请求定位

        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
//可以在回调中解析amapLocation获取相应内容。
                        String city = amapLocation.getCity();//城市信息
                        // The district is saved for the report's area field. The other parts are
                        // only logged.
                        userArea = amapLocation.getDistrict();//城区信息
                        String street = amapLocation.getStreet();//街道信息
                        String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                        Log.e("CameraFragment", "定位地址" + city + userArea + street + streetNum);
                        Log.e("CameraFragment", "定位点的AOI信息" + amapLocation.getAoiName());
                        Log.e("CameraFragment", "室内定位的建筑物Id" + amapLocation.getBuildingId());
                        Log.e("CameraFragment", "定位地址描述" + amapLocation.getAddress());
                        // The address from the fix becomes the report's address unless the user
                        // picks a POI later.
                        mCamera_site.setText(amapLocation.getAddress());


//                    在此请求周边1000米内的POI，供选择位置使用

                        PoiSearch.Query query = new PoiSearch.Query("", "", "");
                        query.setCityLimit(true);
                        query.setPageSize(20);
                        PoiSearch search = new PoiSearch(mContext, query);

                        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude()
                                , amapLocation.getLongitude()), 1000);
                        search.setBound(bound);
                        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                            @Override
                            public void onPoiSearched(PoiResult poiResult, int i) {
                                //搜索失败 (返回码不是1000) 时没有结果，保留原来的周边地点
                                if (i != 1000) {
                                    return;
                                }
                                ArrayList<PoiItem> items = poiResult.getPois();
                                if (vector != null) {
                                    vector.clear();
                                    vector.addAll(items);
                                }
                            }

                            @Override
                            public void onPoiItemSearched(PoiItem poiItem, int i) {

                            }
                        });
                        search.searchPOIAsyn();
                        // Location is stopped after the first successful fix, so each
                        // `locationSite` call yields one address. A failed fix leaves the client
                        // running.
                        mLocationClient.stopLocation();

                    } else {
//定位失败,
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。

                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        // This text is one of the values the send click treats as "no location".
                        mCamera_site.setText("定位失败");
                    }
                }
            }
        };

        //初始化定位，先销毁上一次的定位客户端
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getContext().getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
//请求超时时间，单位是毫秒
        mLocationOption.setHttpTimeOut(20000);
//关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }

    /**
     * 隐患上传后，清除界面内容，关闭等待框并跳转到我的随手拍界面
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes only from the 6 s delay after a successful report. It restores the
            // list to just the add slot and closes the dialog.
            if (msg.what == 1) {
                imgPath.clear();
                imgPath.add("");
                adapter.notifyDataSetChanged();
                WeiboDialogUtils.closeDialog(mWeiboDialog);
//                发送完了之后将文件删掉，并把录音播放和删除图标都给隐藏掉
                if (recordFile != null) {
                    recordFile.delete();
                    recordFile = null;
                }
                mImgbutton_stop.setVisibility(View.INVISIBLE);
                mImgbutton_play.setVisibility(View.INVISIBLE);

                // Opens the user's report list after every successful submit.
                Intent intent = new Intent(getActivity(), MyCameraActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Set when microphone permission is granted, either through PermissionGen or on return from
     * settings. The record button checks it on each press.
     */
    private boolean haveRecordPermiss = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // `isPlaying` throws IllegalStateException in the error state. A fresh player replaces
            // it so that release below still has a valid object.
            boolean flag = false;
            try {
                flag = mPlayer.isPlaying();
            } catch (IllegalStateException e) {
                //播放器重建
                mPlayer = null;
                mPlayer = new MediaPlayer();
            }
            // A running player is stopped and reset before release. A reset failure is only
            // printed.
            if (flag) {
                mPlayer.stop();
                try {
                    mPlayer.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPlayer.release();
            mPlayer = null;
        }
//           如果有录音文件，则删除该文件
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
//           销毁定位客户端
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
