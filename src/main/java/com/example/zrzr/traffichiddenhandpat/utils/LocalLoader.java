/*
 * Banner image loader that casts each banner entry to a String and has Picasso load it into the
 * given ImageView; other entry types fail the cast.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器 (Picasso)
 */
public class LocalLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.with(context).load((String) path).into(imageView);
    }
}
