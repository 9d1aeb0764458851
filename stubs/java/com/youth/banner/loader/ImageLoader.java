// Small stand-in for the Banner library's ImageLoader (com.youth.banner.loader), written from this app's callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner 用它来创建每一页的 ImageView 并把图片放进去
 */
public abstract class ImageLoader {

    /**
     * 把 path 指的图片显示到 imageView 上
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * 每一页的 ImageView
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
