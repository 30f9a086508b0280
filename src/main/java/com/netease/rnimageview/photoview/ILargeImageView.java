/*
 * Declares what a large-image view offers callers: setting and reading its scale, taking the image
 * as a decoder factory (optionally with a background), a bitmap, a resource or a drawable,
 * reporting image size and whether loading finished, and holding one load listener.
 */
package com.netease.rnimageview.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.netease.rnimageview.photoview.factory.BitmapDecoderFactory;

/**
 * 大图显示对外接口
 */
public interface ILargeImageView {

    void setScale(float scale);

    float getScale();

    void setImage(BitmapDecoderFactory bitmapFactory);

    void setImage(BitmapDecoderFactory bitmapFactory, Drawable background);

    void setImage(Bitmap bitmap);

    void setImage(@DrawableRes int resID);

    void setImage(Drawable drawable);

    void setImageDrawable(Drawable drawable);

    int getImageWidth();

    int getImageHeight();

    boolean hasLoad();

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener l);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();
}
