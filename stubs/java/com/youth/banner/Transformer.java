// Small stand-in for the Banner library's Transformer (com.youth.banner), written from this app's callers.
package com.youth.banner;

/**
 * 翻页动画
 */
public class Transformer {

    /** 直接换图 */
    public static final int Default = 0;
    /** 新的一页像立方体的一面从右边转进来 */
    public static final int CubeIn = 1;

    private Transformer() {
    }
}
