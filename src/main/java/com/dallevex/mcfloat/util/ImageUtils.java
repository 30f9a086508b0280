/*
 * Helpers that move images between Drawable, Bitmap, JPEG bytes and files. drawableToBitmap and
 * compressToLimit can be chained to get a new, smaller bitmap, saveBitmap writes it out as JPEG,
 * and recycleDrawable frees a view's pixels afterwards. Errors are printed and become a null
 * result or a skipped step instead of exceptions.
 */
package com.dallevex.mcfloat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

    static Map<Integer,Bitmap> cache =new HashMap<>();

    /**
     * 循环压缩图片质量读取不失真的图片
     */
    public static Bitmap compressToLimit(Bitmap bitmap, int min) {

        int options = 85;
        Bitmap newBitmap = null;

        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            ByteArrayInputStream isBm = null;

            try {
                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // Size is checked in whole kilobytes, so output must reach 101 KB (103424 bytes)
                // to count as too big. With min 20 the qualities tried are 85, 75, 65, 55, 45, 35
                // and 25. If 25 is still too big, options becomes 15, the loop breaks, and baos
                // keeps the quality-25 bytes.
                while (baos.toByteArray().length / 1024 > 100) {
                    // 循环判断如果压缩后图片是否大于限制大小,大于继续压缩
                    options -= 10;
                    // The check comes before reset, so breaking leaves the previous encoding in
                    // baos instead of an empty buffer.
                    if (options <= min) {
                        break;
                    }
                    baos.reset();// 重置 baos 即让下一次的写入国元素开始
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options% 把压缩后的数据 存放到 baos

                }
                isBm = new ByteArrayInputStream(baos.toByteArray());// 吧压缩后的数据baos 存放到ByteArrayInputStream中
                // The result is a newly decoded bitmap, and the input is neither changed nor
                // recycled. It is null if bitmap was null or decoding failed.
                newBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream奎元素到生成图片

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != isBm) {
                    try {
                        isBm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }


        return newBitmap;
    }

    /**
     * 把Bitmap保存成文件
     */
    public static void saveBitmap(File dir, String filename, Bitmap bm, boolean recycle) {
        if (bm != null && dir != null) {
            FileOutputStream fos = null;
            try {

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The .jpg suffix is added here, so a filename that already ends in .jpg gets it
                // twice. Any existing file of that name is replaced.
                File dstFile = new File(dir, filename + ".jpg");

                if (dstFile.exists()) {
                    dstFile.delete();
                }
                fos = new FileOutputStream(dstFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    // ignore
                }
                // This runs in finally, so with recycle true the bitmap is recycled even when the
                // write failed.
                if (recycle && bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }

            }
        }
    }

    public static Bitmap loadBitmap(File imagePath) {
        if (imagePath == null || !imagePath.exists()) {
            return null;
        }

        return BitmapFactory.decodeFile(imagePath.getAbsolutePath());
    }

    public static void recycleDrawable(Drawable drawable) {
        try {
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Translucent drawables get ARGB_8888 to keep alpha, and opaque ones get RGB_565 at
            // half the bytes per pixel. A drawable with no intrinsic size reports -1, so
            // createBitmap throws and the catch returns null. A null drawable also ends in null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }


}
