/*
 * Shows the modal dialog in which the user names a location for an image. showScreenshotDialog
 * passes filePath to the launcher's screenshot call and displays the icon it is given, while
 * showImageFileDialog displays an image file already on disk. Both share one static Dialog, check
 * the typed name the same way, and on acceptance hand the name to CaptureCallback before releasing
 * the image. The screenshot path then shrinks the shown image on the shared engine executor,
 * stores it in goView.thumbnails under filePath, notifies launcher listeners and writes a JPEG,
 * while the UI thread recycles the view's bitmap.
 */
package com.dallevex.mcfloat.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.floatwindow.FloatManager;
import com.dallevex.mcfloat.floatwindow.FloatMainView;
import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.selbezo.pesdk.launcher.LauncherEventDispatcher;

import java.io.File;

public class ScreenshotDialog {

    /**
     * Holds the dialog now shown. Each show call replaces it, a successful confirm or a caught
     * exception sets it to null, and cancel only dismisses it. The icon step reads it, so a call
     * with a null filePath updates whatever dialog an earlier call left here.
     */
    static Dialog dialog;
    /**
     * 自定义普通对话框
     *
     * @param activity
     */
    public static void showScreenshotDialog(final Activity activity, final String defaultName, Bitmap icon, final String filePath, final FloatMainView floatMainView, final CaptureCallback captureAction) {

        try {

            // With a null filePath no dialog is built and no screenshot is requested; only the
            // icon step below runs.
            if(filePath != null){
                dialog = new Dialog(activity, R.style.loading_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth() * 2 / 3;
                // Both sizes come from the display width. On a 1920-pixel-wide display the window
                // is 1280 wide and 1097 high, and because 1097 exceeds 900 the height is cut to
                // 977.
                int height = wm.getDefaultDisplay().getWidth() * 4 / 7;
                int h = height>900?height-120:height;

                dialog.getWindow().setLayout(width, h);
                final View view = LayoutInflater.from(activity).inflate(R.layout.editext_dialog, null);
                dialog.setContentView(view);
                //设置显示内容
                final EditText text = (EditText) view.findViewById(R.id.ed);     //找到布局中的输入框
                text.setText(defaultName);                             //给输入框设置初值
                text.setSelection(text.getText().length()); //光标跳转到结尾处

                final Button subBtn = (Button) view.findViewById(R.id.confirm);     //找到确定按钮
                Button cancelBtn = (Button) view.findViewById(R.id.cancle);         //找到取消按钮

                final ImageView imageView = (ImageView) view.findViewById(R.id.img);

                // The same filePath later serves as the thumbnail key and as the JPEG file name.
                FloatLauncherManager.getInstance().getLauncherRuntime().takeScreenShot(filePath,true);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Cancel frees the shown bitmap before dismissing, but leaves the
                            // static field set and deletes nothing at filePath.
                            if(imageView.getDrawable() != null){
                                ImageUtils.recycleDrawable(imageView.getDrawable());
                                imageView.setImageBitmap(null);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                //按下了确定按钮
                subBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //输入框输入的内容
                            String name = text.getText().toString();
                            // The checks run in order, and the first failure shows a toast and
                            // keeps the dialog open: an empty name, a name goView already has, a
                            // name with special characters, then no image yet.
                            if (StringUtils.isEmpty(name)) {
                                ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_null);
                            }else if(floatMainView.goView.hasLocation(name)){
                                ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_name_exists);
                            }else if(StringUtils.containsSpecialChars(name)){
                                String strTip = activity.getResources().getString(R.string.mcfloat_special_characters);
                                ToastUtils.showImmediately(activity.getApplicationContext(), strTip +"[$,'%&_*+\\-?=!:|\\/(){\\}]");
                            }else  if(imageView.getDrawable() == null){
                                ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_screenshort);
                            }
                            else {

                                if(captureAction != null){
                                    // The callback gets the name before the dialog is dismissed
                                    // and before any thumbnail or file exists.
                                    captureAction.onResult(name);
                                }
                                dialog.dismiss();
                                // The field is nulled so a later icon-only call cannot fill this
                                // closed dialog. The image view is still used by the background
                                // task below.
                                dialog = null;

                                EngineExecutor.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            // Renders the shown drawable into a new bitmap and
                                            // shrinks it toward 100 KB with a quality floor of 20.
                                            // b is decoded fresh, so recycling the view's bitmap
                                            // in finally does not touch the stored thumbnail.
                                            Bitmap b = ImageUtils.compressToLimit(ImageUtils.drawableToBitmap(imageView.getDrawable()), 20);
                                            // filePath is the thumbnail key here and, below, the
                                            // JPEG file name in the picture directory.
                                            floatMainView.goView.thumbnails.put(filePath,b);

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Listeners are notified before the JPEG is written,
                                                    // so at that moment the image is only in
                                                    // thumbnails.
                                                    LauncherEventDispatcher.getInstance().screenShotSucceed(null,"reflash");

                                                }
                                            });
                                            // recycle is false because the bitmap stays referenced
                                            // from thumbnails.
                                            ImageUtils.saveBitmap(ToolUtils.getPictureDir(),filePath,b,false);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }finally {

                                            // This runs even if compressing or saving failed, and
                                            // on the UI thread because it changes the view.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(imageView.getDrawable() != null){
                                                        ImageUtils.recycleDrawable(imageView.getDrawable());
                                                        imageView.setImageBitmap(null);
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }



            // Puts the supplied image into the dialog and hides the loading text, and having an
            // image is what lets confirm accept the name.
            if (icon != null) {
                ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
                if (icon != null) {
                    imageView.setImageBitmap(icon);
                    View v = dialog.findViewById(R.id.loading_txt);
                    v.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
           e.printStackTrace();
            // Any failure, including a missing dialog or view, is printed and the static field is
            // dropped.
            dialog =null;
        }


    }

    /**
     * Same naming dialog, but for an image already on disk. Unlike the screenshot variant, the
     * loading text is hidden at once, the height keeps the full 4/7 of display width, and cancel
     * deletes the file.
     */
    public static void showImageFileDialog(final Activity activity, final String defaultName, final File file, final FloatMainView floatMainView, final CaptureCallback captureAction) {
        try{
            dialog = new Dialog(activity, R.style.loading_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth() * 2 / 3;
            int height = wm.getDefaultDisplay().getWidth() * 4 / 7;
            dialog.getWindow().setLayout(width, height);
            final View view = LayoutInflater.from(activity).inflate(R.layout.editext_dialog, null);
            dialog.setContentView(view);
            //设置显示内容
            final EditText text = (EditText) view.findViewById(R.id.ed);     //找到布局中的输入框
            text.setText(defaultName);                             //给输入框设置初值
            text.setSelection(text.getText().length()); //光标跳转到结尾处

            final Button subBtn = (Button) view.findViewById(R.id.confirm);     //找到确定按钮
            Button cancelBtn = (Button) view.findViewById(R.id.cancle);         //找到取消按钮
            View t = view.findViewById(R.id.loading_txt);
            t.setVisibility(View.GONE);
            final ImageView imageView = (ImageView) view.findViewById(R.id.img);
            // If the file is missing, the view stays empty and confirm refuses with the screenshot
            // toast.
            if (file.exists()) {
                BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                imageView.setImageDrawable(drawable);
            }

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(imageView.getDrawable() != null){
                            ImageUtils.recycleDrawable(imageView.getDrawable());
                            imageView.setImageBitmap(null);
                        }
                        // Cancel discards the image by deleting the file, after releasing the
                        // bitmap decoded from it.
                        if(file.exists()){
                            file.delete();
                        }
                        //将对话框隐藏
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            //按下了确定按钮
            subBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //输入框输入的内容
                        String name = text.getText().toString();
                        if (StringUtils.isEmpty(name)) {
                            ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_null);
                        }else if(floatMainView.goView.hasLocation(name)){
                            ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_name_exists);
                        }else if(StringUtils.containsSpecialChars(name)){
                            String strTip = activity.getResources().getString(R.string.mcfloat_special_characters);
                            ToastUtils.showImmediately(activity.getApplicationContext(), strTip +"[$,'%&_*+\\-?=!:|\\/(){\\}]");
                        }else  if(imageView.getDrawable() == null){
                            ToastUtils.showImmediately(activity.getApplicationContext(), R.string.mcfloat_go_location_screenshort);
                        }
                        else {
                            // Unlike the screenshot variant, success stores no thumbnail and
                            // writes no file. Apart from releasing the bitmap, the callback is the
                            // only outcome.
                            if(captureAction != null){
                                captureAction.onResult(name);
                            }
                            dialog.dismiss();
                            dialog = null;
                            // The drawable is recycled after onResult, so the callback runs while
                            // the image is still valid.
                            if(imageView.getDrawable() != null){
                                ImageUtils.recycleDrawable(imageView.getDrawable());
                                imageView.setImageBitmap(null);
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // This listener is set only here, so either button's dismiss, or any other dismissal,
            // calls hideSystemUi. The screenshot dialog sets no such listener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                   FloatManager.hideSystemUi();
                }
            });


        }catch (Exception e){

            e.printStackTrace();
            dialog =null;
        }



    }


}
