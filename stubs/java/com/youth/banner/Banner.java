// Small stand-in for the Banner library's Banner view (com.youth.banner), written from this app's callers.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 一次显示 setImages 中的一张 (由 setImageLoader 的加载器载入), start() 之后自动播放时每 setDelayTime 毫秒换下一张,
 * 点击时把当前下标交给 OnBannerClickListener; 同这个库的旧版点击接口一样, 下标从 1 起.
 */
public class Banner extends FrameLayout {

    // setBannerStyle 的取值: 0 无指示器, 2 和 3 为 "n/m" 数字, 其它为圆点
    private static final int STYLE_NONE = 0;
    private static final int STYLE_NUM = 2;
    private static final int STYLE_NUM_TITLE = 3;
    // setIndicatorGravity 的取值
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private final LinearLayout indicator;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int bannerStyle = 1;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    private int animation = Transformer.Default;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private boolean started;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                show((current + 1) % pages.size(), true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        // Any tap on the view reports the page on show, and pages change only on the timer: this
        // stub has no swiping, unlike the library, whose ViewPager the user can drag and which
        // pauses auto-play while touched.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !pages.isEmpty()) {
                    listener.OnBannerClick(current + 1);
                }
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images == null ? new ArrayList<>() : images;
        return this;
    }

    /**
     * Takes an int from this stub's Transformer and animates only CubeIn. In the Banner library,
     * Transformer entries are ViewPager.PageTransformer classes and this method takes such a
     * class.
     */
    public Banner setBannerAnimation(int transformer) {
        this.animation = transformer;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        if (type == GRAVITY_LEFT) {
            indicatorGravity = Gravity.LEFT;
        } else if (type == GRAVITY_RIGHT) {
            indicatorGravity = Gravity.RIGHT;
        } else {
            indicatorGravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置完毕后调用: 按当前的图片和加载器重新建页, 从第一张开始
     */
    public Banner start() {
        handler.removeCallbacks(next);
        removeAllViews();
        pages.clear();
        for (Object path : images) {
            ImageView page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), path, page);
            page.setVisibility(GONE);
            pages.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin);
        indicator.setGravity(indicatorGravity | Gravity.CENTER_VERTICAL);
        addView(indicator, lp);
        started = true;
        current = 0;
        if (!pages.isEmpty()) {
            show(0, false);
        }
        scheduleNext();
        return this;
    }

    private void scheduleNext() {
        handler.removeCallbacks(next);
        if (started && autoPlay && pages.size() > 1) {
            handler.postDelayed(next, delayTime);
        }
    }

    private void show(int position, boolean animate) {
        pages.get(current).setVisibility(GONE);
        current = position;
        ImageView page = pages.get(current);
        page.setVisibility(VISIBLE);
        if (animate && animation == Transformer.CubeIn) {
            // 以左边为轴从 90 度转到正面
            page.setPivotX(0);
            page.setRotationY(90);
            page.animate().rotationY(0).setDuration(400).start();
        }
        updateIndicator();
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (bannerStyle == STYLE_NONE || pages.size() < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Style 3 shows only the "n/m" count here, with no title, and styles 4 and 5 get plain
        // dots, unlike the library, where those styles also show titles.
        if (bannerStyle == STYLE_NUM || bannerStyle == STYLE_NUM_TITLE) {
            TextView num = new TextView(getContext());
            num.setTextColor(Color.WHITE);
            num.setText((current + 1) + "/" + pages.size());
            indicator.addView(num);
            return;
        }
        int size = (int) (8 * density);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.WHITE : Color.GRAY);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
