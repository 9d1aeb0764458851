/*
 * Base for activities: onCreate sets the content view from setLayoutID and then calls initView, so
 * subclasses can look up views knowing the layout is already in place; setStatusBarColor passes
 * the colour on to StatusBarCompat.
 */
package com.example.zrzr.traffichiddenhandpat.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.example.zrzr.traffichiddenhandpat.utils.StatusBarCompat;

/**
 * 所有界面的基类: 设置布局, 再初始化界面
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutID());
        // Anything initView throws is logged under the subclass name and swallowed, so a failing
        // setup leaves a partly initialised screen rather than crashing.
        try {
            initView();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "initView", e);
        }
    }

    /**
     * 界面的布局id
     */
    protected abstract int setLayoutID();

    /**
     * 找到控件, 设置数据和监听
     */
    public abstract void initView() throws Exception;

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        StatusBarCompat.setStatusBarColor(this, color);
    }
}
