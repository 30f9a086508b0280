/*
 * Creates a BitmapRegionDecoder on demand, which may throw IOException, and reports image info as
 * an int array.
 */
package com.netease.rnimageview.photoview.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * 利用BitmapDecoderFactory 来创建 BitmapRegionDecoder
 */
public interface BitmapDecoderFactory {

    BitmapRegionDecoder made() throws IOException;

    int[] getImageInfo();
}
