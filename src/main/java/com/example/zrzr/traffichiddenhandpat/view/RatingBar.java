/*
 * Custom view that draws five stars itself and shows a rating from 0 to 5, filling part of one
 * star for a fractional rating. onMeasure asks for five default-size stars with gaps; starSize
 * shrinks them when the view has less room, and both onDraw and onTouchEvent use that same size,
 * so a tap maps onto the star drawn under it. A tap sets a whole-number rating through setStar and
 * then reports it to the listener. A single Path is rebuilt by makeStar for each star just before
 * that star is drawn.
 */
package com.example.zrzr.traffichiddenhandpat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条: 五颗星在代码里画出 (亮的是橙色, 暗的是浅灰),
 * 可点击时点第 n 颗星评 n 分并通知监听
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = Color.rgb(0xFF, 0xA0, 0x00);
    private static final int COLOR_EMPTY = Color.rgb(0xD8, 0xD8, 0xD8);

    /**
     * Current rating, kept within 0 to 5 by setStar; a fractional part fills that share of the
     * next star.
     */
    private float mStar;
    private final int mStarSize;   //默认星的大小 (px)
    private final int mStarGap;    //星之间的距离 (px)
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private OnRatingChangeListener mListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 1.5, 22 dp gives 33 + 0.5 = 33.5, truncated to 33 px.
        mStarSize = (int) (22 * density + 0.5f);
        mStarGap = (int) (6 * density + 0.5f);
        mPaint.setStyle(Paint.Style.FILL);
        // Clickable from the start, so taps rate; setClickable(false) makes the bar display-only,
        // because onTouchEvent then declines touches.
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置星级 (0 到 5, 可以有小数)
     */
    public void setStar(float star) {
        // Clamped: -1 becomes 0 and 7.5 becomes 5. The listener is not called here, only on a tap.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 22 px stars, 6 px gaps and no padding this asks for 5 * 22 + 4 * 6 = 134 px by 22
        // px; resolveSize lets the parent's spec cap or override it.
        int w = getPaddingLeft() + getPaddingRight() + STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarGap;
        int h = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /**
     * 实际画出的星的大小: 放不下默认大小时缩小
     */
    private float starSize() {
        // Width left per star after padding and the four gaps. The result is capped at the default
        // size, so a wider view keeps default-size stars packed from the left, and floored at 0
        // for a view too small to hold anything.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * mStarGap) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(mStarSize, Math.min(byWidth, byHeight)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        // Centres the row of stars vertically in the content area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mStarGap);
            makeStar(left, top, size);
            // Each star is first drawn grey in full; the filled share is drawn over it.
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mPath, mPaint);
            // With a rating of 3.4: stars 0 to 2 get 1, star 3 gets 0.4, and star 4 gets -0.6, so
            // it stays grey.
            float fill = Math.min(1f, mStar - i);   //这颗星亮的比例
            if (fill > 0) {
                canvas.save();
                // The clip keeps only the left fill share of the star's box (40% for 0.4); save
                // and restore drop the clip before the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(COLOR_FILL);
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 在 (left, top) 起大小为 size 的方格里做一个五角星路径
     */
    private void makeStar(float left, float top, float size) {
        float cx = left + size / 2;
        // The centre is moved down by 5% of the size because the star's top point reaches the box
        // edge while its lower points sit at about 0.81 of the radius; the shift evens out the
        // gaps above and below.
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2;
        float inner = outer * 0.4f;
        mPath.reset();
        // Ten vertices 36 degrees apart, starting straight up and alternating between the outer
        // radius and an inner radius of 0.4 of it.
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A bar that is disabled or not clickable leaves touches to its parent.
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN must be consumed, or the UP that sets the rating would not be delivered
                // here.
                return true;
            case MotionEvent.ACTION_UP:
                float size = starSize();
                // Each star together with the gap after it is one slot: with 22 px stars and 6 px
                // gaps, x = 60 gives 60 / 28 = 2, so star 3; a tap in a gap counts for the star
                // before it.
                int n = (int) ((event.getX() - getPaddingLeft()) / (size + mStarGap)) + 1;
                // Taps in the left padding, whose quotient truncates to 0 or below, give 1; taps
                // past the last star give 5.
                n = Math.max(1, Math.min(STAR_COUNT, n));
                setStar(n);
                if (mListener != null) {
                    // The listener always gets a whole number from 1 to 5.
                    mListener.onRatingChange(n);
                }
                // Lets any click listener and accessibility services see the tap as well.
                performClick();
                return true;
            default:
                return true;
        }
    }
}
