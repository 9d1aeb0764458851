// Small stand-in for the Banner library's OnBannerClickListener (com.youth.banner.listener), written from this app's callers.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /**
     * position: 被点的图片在 setImages 列表里的下标, 从 1 起 (库里已废弃的旧接口就是这样)
     */
    void OnBannerClick(int position);
}
