package com.netease.rnimageview.photoview;

/**
 * 大图分块加载
 */
public class BlockImageLoader {

    /**
     * 图片加载监听，由 ILargeImageView 设置和取回
     */
    public interface OnImageLoadListener {
    }
}
