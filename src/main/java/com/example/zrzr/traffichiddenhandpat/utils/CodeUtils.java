/*
 * Makes image captchas: createBitmap draws a fresh random 4-character code on a 200x80 bitmap,
 * with rotated coloured glyphs and noise lines, and stores the code for getCode to return. One
 * lazily created shared instance holds the latest code, so each createBitmap call replaces the
 * value getCode gives.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 随机 4 个字符画在一张图上, 加干扰线
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 48;

    private static CodeUtils mCodeUtils;

    private final Random mRandom = new Random();
    private String code;

    public static CodeUtils getInstance() {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils();
        }
        return mCodeUtils;
    }

    /**
     * 生成新的验证码并画成图片
     */
    public Bitmap createBitmap() {
        // The code is replaced before drawing, so getCode matches the image just returned.
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // With a width of 200 and 4 characters, step is 40: x starts at 20, 60, 100 and 140, each
        // plus 0 to 12 px of jitter.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            float x = step / 2 + i * step + mRandom.nextInt(step / 3);
            // The baseline y lies between 48 and 79 (FONT_SIZE plus 0 to 31), keeping the baseline
            // inside the 80 px height.
            float y = FONT_SIZE + mRandom.nextInt(HEIGHT - FONT_SIZE);
            // save and restore limit each rotation, between -15 and 15 degrees about the glyph's
            // own point, to that one glyph.
            canvas.save();
            canvas.rotate(mRandom.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }

        // Lines are drawn after the text, so they cross over the glyphs.
        paint.setStrokeWidth(3);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次画出的验证码
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays below 160, keeping text and lines darker than the EEEEEE background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
