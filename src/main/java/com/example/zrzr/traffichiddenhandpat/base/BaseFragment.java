/*
 * Fragment base whose onCreateView inflates getLayoutId without attaching to the container, then
 * runs initView on the new view and then getData, in that order.
 */
package com.example.zrzr.traffichiddenhandpat.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有碎片的基类: 加载布局, 初始化控件, 再取数据 (都在 onResume 之前)
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // One try covers both calls: if initView throws, getData is skipped and the error is only
        // logged, yet the inflated view is still returned.
        try {
            initView(view);
            getData();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "initView/getData", e);
        }
        return view;
    }

    /**
     * 碎片的布局id
     */
    public abstract int getLayoutId();

    /**
     * 找到控件, 设置监听
     */
    public abstract void initView(View view) throws Exception;

    /**
     * 取数据
     */
    public abstract void getData() throws Exception;
}
