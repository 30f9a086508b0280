/*
 * Takes one screenshot through MediaProjection and saves it as a JPEG. The constructor prepares
 * the projection manager and a screen-sized ImageReader. sendScreenCaptureIntent opens the system
 * permission dialog, and its result code and data are later passed to startRecording.
 * startRecording schedules three steps on one Handler: mirror the screen into the reader, save the
 * newest frame, then release the virtual display. The MediaProjection is kept in a field and
 * reused across captures. The result goes to a CaptureCallback, as onResult(file) on success or
 * onResult() on failure.
 */
package com.dallevex.mcfloat.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer {

    /**
     * A Handler built without arguments uses the Looper of the thread that constructs this object,
     * so all three delayed steps run in order on that thread.
     */
    Handler handler = new Handler();
    private final String  logTag = "ScreenPicture";
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private Activity activity;

    /**
     * Any exception here is only printed, leaving projectionManager or imageReader null;
     * sendScreenCaptureIntent reports a null manager as an error string.
     */
    public ScreenCapturer(Activity activity) {
        try {
            this.activity = activity;
            projectionManager = (MediaProjectionManager) this.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // RGBA_8888 frames at full screen size, with at most 2 images held by the reader at
            // once.
            imageReader = ImageReader.newInstance(ScreenUtils.getScreenWidth(this.activity),
                    ScreenUtils.getScreenHeight(this.activity),
                    PixelFormat.RGBA_8888, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 请求录屏权限，会弹出是否允许录屏的对话框
     */
    public String sendScreenCaptureIntent(int screenCaptureRequestCode) {
        Log.d(logTag, "sendScreenCaptureIntent");
        // Null means the dialog was launched; any other value is an error message. The user's
        // answer arrives in the activity's onActivityResult under screenCaptureRequestCode.
        String result = null;
        if (projectionManager == null) {
            result = "mProjectionManager is null";
        } else {
            try {
                activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                   screenCaptureRequestCode);
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    result = ex.getMessage();
                } else {
                    result = "mProjectionManager.createScreenCaptureIntent() error";
                }
            }
        }
        return result;
    }

    /**
     * The lock only covers posting the three runnables; they run later, outside it.
     */
    public synchronized void startRecording(final int resultCode, final Intent data, final File pictureFile, final CaptureCallback callBack) {
        try {
            Log.e(logTag, "startRecording");
            // Delays count from posting: the display is created at 100 ms, the frame is read at
            // 800 ms, leaving about 700 ms for frames to reach the reader, and the display is
            // released at 1200 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An existing projection is reused, so resultCode and data only matter on the
                    // first capture or after createVirtualDisplay cleared the projection.
                    if (mediaProjection != null) {
                        createVirtualDisplay();
                    } else {
                        setUpMediaProjection(resultCode, data);
                        createVirtualDisplay();
                    }
                }
            }, 100);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(logTag, "start startCapture");
                    saveScreenshot(pictureFile, callBack);
                }
            }, 800);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            }, 1200);

        } catch (Exception ex) {
            // Only exceptions thrown while posting reach this block, because the runnables run
            // later; the caller gets an empty result and a projection is rebuilt from the same
            // grant.
            callBack.onResult();
            ToastUtils.show(activity, "截屏失败");
            setUpMediaProjection(resultCode, data);
            Log.e(logTag, "start error");
        }
    }

    private void setUpMediaProjection(int code, Intent data) {
        Log.e(logTag, "setUpMediaProjection");
        // Replaces any projection held before.
        mediaProjection = projectionManager.getMediaProjection(code, data);
    }

    private void createVirtualDisplay() {
        try {
            // The display matches the screen's size and density, and AUTO_MIRROR copies the
            // screen's content into the ImageReader's surface.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainActivity",
                    ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity),
                    ScreenUtils.getDensityDpi(activity), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    this.imageReader.getSurface(), null, null);
            Log.e(logTag, "virtualDisplay");
        } catch (Exception ex) {
            Log.e(logTag, "virtualDisplay" + ex.getMessage());
            // Clearing the projection makes the next startRecording build a new one from its
            // resultCode and data.
            mediaProjection = null;
            ex.printStackTrace();
        }
    }

    /**
     * 停止录屏
     */
    public void stopRecording() {
        // Only the display is released; the projection stays for the next capture.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    private void saveScreenshot(File pictureFile, CaptureCallback callBack) {
        Log.e(logTag, "startCapture");
        // 获取截图信息
        Image image = null;
        Bitmap bitmap = null;
        FileOutputStream outputStream = null;
        try {
            // Returns the newest buffered frame and discards older ones; null means no frame
            // arrived within the 800 ms delay.
            image = imageReader.acquireLatestImage();
            if (image == null) {
                Log.e(logTag, "image is null");
                callBack.onResult();
                ToastUtils.show(activity, "截图失败");
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Bytes each row carries beyond its pixels; for example, width 1080, pixelStride 4 and
            // rowStride 4352 give 4352 - 4320 = 32 bytes of padding.
            int rowPadding = rowStride - pixelStride * width;

            // 创建bitmap
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // Crops back to the real width, dropping the padding columns.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            if (bitmap == null) {
                Log.e(logTag, "bitmap is null ");
            } else {
                Log.e(logTag, "bitmap  create success ");
                try {
                    if (!pictureFile.exists()) {
                        Log.e(logTag, "file create success ");
                        pictureFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(pictureFile);

                    // Always written as JPEG at quality 80, whatever the file's extension.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    Log.e(logTag, "file save success ");
                    if (callBack != null) {
                        callBack.onResult(pictureFile.getAbsoluteFile());
                    }
                } catch (IOException e) {
                    Log.e(logTag, e.toString());
                    e.printStackTrace();
                    callBack.onResult();
                }
            }
        } catch (Exception e) {
            // Reported as a failure, the same empty result as a missing frame.
            Log.e(logTag, "bitmap  create fail " + e.getMessage());
            e.printStackTrace();
            callBack.onResult();
        } finally {
            // The finally block frees the pixels after the write and closes the Image, which
            // returns its slot to the 2-image reader.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (image != null) {
                image.close();
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
