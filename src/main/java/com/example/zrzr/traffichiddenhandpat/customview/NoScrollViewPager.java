/*
 * ViewPager that ignores swipe gestures; only touch handling is overridden, so pages can still be
 * changed from code.
 */
package com.example.zrzr.traffichiddenhandpat.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager, 只由底部的标签切换页面
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here passes touches straight on to the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截, 触摸事件交给子控件
        return false;
    }

    /**
     * Returning false also leaves touches that reach the pager unconsumed, so they go back to its
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 滑动不翻页
        return false;
    }
}
