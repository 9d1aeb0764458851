/*
 * Settings screen that sends taps on its rows to other personal screens and clears cached data.
 * initView binds the rows and header and hides the hazard-guide row, then calls onItemClick to
 * attach the row listeners; that call must come after binding, since onItemClick dereferences the
 * fields. The cache row wipes several storage areas and Glide's memory cache, showing a loading
 * dialog that closes after a fixed delay.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.utils.DataCleanManager;
import com.example.zrzr.traffichiddenhandpat.utils.StatusBarCompat;
import com.example.zrzr.traffichiddenhandpat.utils.WeiboDialogUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout mPersonal_rl_cache;
    private RelativeLayout mPersonal_rl_safety;
    private RelativeLayout mPersonal_rl_idea;
    private RelativeLayout mPersonal_rl_above;
    private RelativeLayout mPersonal_rl_yinhuan;
    private RelativeLayout mRl_return;
    private TextView mTv_head_title;
    private Context context;
    /**
     * Loading dialog shown while the cache is cleared; it is reassigned on each tap and closed by
     * the delayed runnable.
     */
    private Dialog mWeiboDialog;

    @Override
    public void initView() throws Exception {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.picton_blue));
        context = this;
        //账号与安全
        mPersonal_rl_safety = (RelativeLayout) findViewById(R.id.personal_rl_safety);
        //意见反馈
        mPersonal_rl_idea = (RelativeLayout) findViewById(R.id.personal_rl_idea);
        //关于云盒
        mPersonal_rl_above = (RelativeLayout) findViewById(R.id.personal_rl_above);
        // 隐患引导
        mPersonal_rl_yinhuan = (RelativeLayout) findViewById(R.id.personal_rl_yinhuan);
        // 隐藏掉功能
        mPersonal_rl_yinhuan.setVisibility(View.GONE);
        //清除缓存
        mPersonal_rl_cache = (RelativeLayout) findViewById(R.id.personal_rl_cache);

        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_head_title.setText("设置");

        onItemClick();
    }

    private void onItemClick() {
        mPersonal_rl_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cleaning calls run synchronously on the UI thread before the delay starts,
                // so the dialog stays up for the cleaning time plus 2000 ms.
                mWeiboDialog = WeiboDialogUtils.createLoadingDialog(context, "加载中...");
                DataCleanManager.cleanDatabases(getApplicationContext());
                DataCleanManager.cleanExternalCache(getApplicationContext());
                DataCleanManager.cleanFiles(getApplicationContext());
                DataCleanManager.cleanInternalCache(getApplicationContext());
                // Glide requires clearMemory on the main thread, which holds here because it runs
                // inside the click handler.
                Glide.get(context).clearMemory();
                // The Handler is created on the UI thread, so the runnable closes the dialog and
                // shows the toast there after 2000 ms.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        Toast.makeText(context,"缓存已清除",Toast.LENGTH_LONG).show();
                    }
                }, 2000);
            }
        });

        mPersonal_rl_idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four navigation rows opens its screen with a new explicit Intent
                // that carries no extras and does not finish this screen, so Back returns here.
                Intent intent = new Intent();
                intent.setClass(context, MyFoodBackActivity.class);
                startActivity(intent);
            }
        });
        mPersonal_rl_safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MySafetyActivity.class);
                startActivity(intent);
            }
        });
        mPersonal_rl_above.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyAboutActivity.class);
                startActivity(intent);
            }
        });
        mPersonal_rl_yinhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YinHuanActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_setting;
    }
}
