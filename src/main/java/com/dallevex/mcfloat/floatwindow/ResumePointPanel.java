/*
 * Shows a floating panel with a grid of saved teleport points for the current game world, plus
 * buttons that store a respawn point and return to a stored death position. The points are kept as
 * a Gson JSON list under the world's "go_location" key in DtLocalStore. reloadPoints reads that
 * list and starts thumbnail decoding, savePoints writes it back, and list changes end in the
 * adapter's notifyDataSetChanged, which also refreshes the manage button and the empty tip. The
 * constructor and then initViews must run before reloadPoints, because initViews creates the
 * adapter and looks up the buttons. A new point starts from the left button, through either a
 * screen-capture intent or a screenshot dialog, and ends in addPoint with a capture time that
 * names its image file.
 */
package com.dallevex.mcfloat.floatwindow;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.ResumePoint;
import com.dallevex.mcfloat.util.CaptureCallback;
import com.dallevex.mcfloat.util.EngineExecutor;
import com.dallevex.mcfloat.util.ImageUtils;
import com.dallevex.mcfloat.util.ScreenCapturer;
import com.dallevex.mcfloat.util.ScreenshotDialog;
import com.dallevex.mcfloat.util.StringUtils;
import com.dallevex.mcfloat.util.ToastUtils;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;
import com.selbezo.pesdk.mcfloat.util.McFloatUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResumePointPanel {

    private View rootView;
    private Activity activity;
    /**
     * When true, tapping a row toggles its selection instead of teleporting, and the left button
     * deletes the selected points.
     */
    private boolean deleteMode;//是否管理传送点

    private Button goLeftButton;
    private Button goRightButton;
    public Button rebirthButton;
    public Button resetButton;
    public Button dieButton;
    /**
     * Store key for the respawn location: saveLocation writes it, and updateButtonState and
     * restorePosition read it.
     */
    public String rebirthKey = "currentRebirthKey";
    /**
     * Null unless initViews built it; while it is null, the left button uses the screenshot dialog
     * path instead.
     */
    private ScreenCapturer screenshotCapturer;
    private PointAdapter adapter;
    /**
     * Keys are point.time as a decimal string, e.g. time 12345 maps to key "12345". Every read and
     * write must use that string form. release() recycles these bitmaps. The thumbnail loader and
     * the screenshot dialog write it from other threads.
     */
    public Map<String, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private FloatMainView screenshotHost;
    /**
     * Times of the points picked in delete mode; points are matched by time, so points that share
     * a time are selected and deleted together.
     */
    private List<Long> selectedTimes = new LinkedList<Long>();
    /**
     * Null until reloadPoints runs; getCount treats null as empty, but getPoint, addPoint and the
     * left button read it directly.
     */
    private List<ResumePoint> points;
    /**
     * Set by reloadPoints, and used as the store scope for the point list and the stored
     * positions.
     */
    private String worldDir = null;
    /**
     * Capture time as a decimal string for the screenshot in progress; it names the image file and
     * is compared with the file path in onShareResult.
     */
    private String pendingName;
    private Gson gson;
    private LauncherRuntime runtime;
    /**
     * Once true, rows are bound with no image, so bitmaps that release recycles are not drawn.
     */
    private boolean released;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public ResumePointPanel(Context context, View rootView, FloatMainView screenshotHost, LauncherRuntime launcherRuntime) {
        activity = (Activity) context;
        this.rootView = rootView;
        this.runtime = launcherRuntime;
        this.screenshotHost = screenshotHost;
        gson = new Gson();
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * 初始化view
     */
    public void initViews() {
        GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
        goLeftButton = (Button) rootView.findViewById(R.id.go_left_btn);
        goRightButton = (Button) rootView.findViewById(R.id.go_right_btn);
        rebirthButton = (Button) rootView.findViewById(R.id.set_rebirth_btn);
        resetButton = (Button) rootView.findViewById(R.id.reset_btn);
        dieButton = (Button) rootView.findViewById(R.id.die_btn);

        resetButton.setOnClickListener(buttonClickListener);
        rebirthButton.setOnClickListener(buttonClickListener);
        dieButton.setOnClickListener(buttonClickListener);
        goLeftButton.setOnClickListener(buttonClickListener);
        goRightButton.setOnClickListener(buttonClickListener);
        // The capturer is built only on Lollipop or later and only when the device check passes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && ToolUtils.isDeviceSupported()) {
            screenshotCapturer = new ScreenCapturer(activity);
        }
        // Returning true consumes every touch on the root view, so taps on empty parts of the
        // panel go no further.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adapter = new PointAdapter();
        gridview.setAdapter(adapter);
    }
    /**
     * Decoding runs off the UI thread, over a copy of the points taken on the caller's thread. Only
     * the final adapter refresh is posted back to the UI thread. Points with time 0 have no image
     * file and are skipped. Any failure is printed and leaves the thumbnails loaded so far.
     */
    private void loadThumbnailsAsync() {
        // Because the loop runs over this copy, a later clear or add on the UI thread does not
        // disturb it.
        final List<ResumePoint> loading = new ArrayList<ResumePoint>(points);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ResumePoint point: loading) {
                        if (point.time != 0) {
                            Bitmap thumbnail = ImageUtils.loadBitmap(new File(ToolUtils.getPictureDir(), point.time + ".jpg"));
                            if (thumbnail != null) {
                                thumbnails.put(point.time + "", thumbnail);
                            }
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinding the visible rows lets them pick up bitmaps that were
                            // decoded after their first bind.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces the shown list with the current world's saved list; needs initViews first, since it
     * calls the adapter.
     */
    public void reloadPoints() {
        try {
            worldDir = DtContextHelper.getGameWorldDir();
            if (points != null) {
                // Clearing first means a world with no saved JSON ends up with an empty list
                // rather than the previous world's points.
                points.clear();
                thumbnails.clear();
            }
            String json = DtLocalStore.getKeyVar(worldDir, "go_location");
            if (!StringUtils.isEmpty(json)) {
                points = gson.fromJson(json, new TypeToken<List<ResumePoint>>(){}.getType());
            }
            // Covers both the case with no stored JSON and the case where Gson returns null, so
            // later code can rely on a non-null list.
            if (points == null) {
                points = new LinkedList<ResumePoint>();
            }
            adapter.notifyDataSetChanged();
            loadThumbnailsAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires reloadPoints() to have run, so that points is non-null and worldDir is set. time is
     * the capture time in milliseconds and names both the thumbnail file and the map key.
     */
    public void addPoint(String name, long time) {
        ResumePoint point = new ResumePoint(worldDir, name, currentLocationString(), time);
        points.add(point);
        if (!thumbnails.containsKey(time)) {
            File file = new File(ToolUtils.getPictureDir(), time + ".jpg");
            // Decodes synchronously on the calling thread; if the file is missing or can't be
            // decoded this stores null, which bind shows as the default icon.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            thumbnails.put(point.time + "", bitmap);
        }
        // Persisting right away keeps the store in step with the list, and the save also refreshes
        // the grid.
        savePoints();
    }

    public void savePoints() {
        // An empty list serializes to "[]", which is non-empty text, so deleting every point still
        // overwrites the stored list.
        String value = gson.toJson(points);
        if (!StringUtils.isEmpty(value)) {
            DtLocalStore.setKeyVar(worldDir, "go_location", value);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over points. The holder field is set by getView to the row being bound, and bind
     * draws the image through adapter.holder, so that image step is right only when bind is called
     * from getView.
     */
    private class PointAdapter extends BaseAdapter {

        private PointViewHolder holder = null;
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag that getView puts on both the name and the icon
                // view, so either view opens the same point.
                int position = Integer.valueOf(v.getTag().toString());
                ResumePoint point = getPoint(position);
                if (point != null) {
                    if (deleteMode) {
                        if (selectedTimes.contains(point.time)) {
                            // Long.valueOf picks List.remove(Object); passing the primitive long
                            // would not compile against remove(int).
                            selectedTimes.remove(Long.valueOf(point.time));
                        } else {
                            selectedTimes.add(point.time);
                        }
                        // Rebinding updates the check icons of the visible rows.
                        notifyDataSetChanged();
                    } else {
                        // With performTrans true, bind only moves the player and touches no view,
                        // so it doesn't matter which row the shared holder points at.
                        holder.bind(point, true, position);
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return points == null ? 0 : points.size();
        }

        @Override
        public Object getItem(int position) {
            return getPoint(position);
        }

        public ResumePoint getPoint(int position) {
            // A position past the end gives null; with three points, position 3 returns null and
            // the caller does nothing.
            if (position > (points.size() - 1)) {
                return null;
            }
            return points.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * @param position    加载条目位置
         * @param convertView 根View
         * @param parent
         * @return
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and later reused, with their holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.float_go_item_layout, parent, false);
                holder = new PointViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.checkedIcon = (ImageView) convertView.findViewById(R.id.item_checked_icon);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (PointViewHolder) convertView.getTag();
            }
            // Tags are reset on every bind because a reused row can now stand for another
            // position.
            holder.nameView.setTag(position);
            holder.iconView.setTag(position);
            ResumePoint point = getPoint(position);
            holder.bind(point, false, position);
            holder.iconView.setOnClickListener(itemClickListener);
            holder.nameView.setOnClickListener(itemClickListener);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateGoButtons();
        }

        class PointViewHolder {

            TextView nameView;
            ImageView checkedIcon;
            ImageView iconView;

            public void bind(ResumePoint point, boolean performTrans, int position) {
                if (point != null) {
                    if (performTrans) {
                        // The location must split into at least three parts, read as x, y and z;
                        // extra parts are ignored, and with fewer nothing happens.
                        String parts[] = point.location.split(McFloatUtil.LOC_SEPARATOR);
                        if (parts.length >= 3) {
                            float posX = McFloatUtil.parseFloat(parts[0]);
                            float posY = McFloatUtil.parseFloat(parts[1]);
                            float posZ = McFloatUtil.parseFloat(parts[2]);
                            runtime.setPlayerPos(posX, posY, posZ);
                        }
                    } else {
                        if (released) {
                            adapter.holder.iconView.setImageBitmap(null);
                        } else {
                            try {
                                Bitmap thumbnail = thumbnails.get(point.time + "");
                                // A recycled bitmap can't be drawn, so it gets the same default
                                // icon as a missing one.
                                if (thumbnail != null && !thumbnail.isRecycled()) {
                                    adapter.holder.iconView.setImageBitmap(thumbnail);
                                } else {
                                    adapter.holder.iconView.setImageResource(R.drawable.float_go_default);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                adapter.holder.iconView.setImageResource(R.drawable.float_go_default);
                            }
                        }
                        // An empty name leaves the text view as it was.
                        if (!StringUtils.isEmpty(point.name)) {
                            nameView.setText(point.name);
                        }
                        if (selectedTimes.contains(point.time)) {
                            checkedIcon.setVisibility(View.VISIBLE);
                        } else {
                            checkedIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Needs initViews first. With an empty list and outside delete mode, the manage button is
     * greyed and not clickable; in delete mode it keeps its cancel look so the user can still
     * leave.
     */
    private void updateGoButtons() {
        if (points == null || points.size() == 0) {
            if (!deleteMode) {
                goRightButton.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_grey));
                goRightButton.setClickable(false);
            }
            rootView.findViewById(R.id.go_tip).setVisibility(View.VISIBLE);
        } else {
            if (!deleteMode) {
                goRightButton.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_green));
                goRightButton.setClickable(true);
            }
            rootView.findViewById(R.id.go_tip).setVisibility(View.GONE);
        }
    }

    /**
     * 保存当前玩家位置
     *
     * @param key
     */
    private void saveLocation(String key) {
        // Each coordinate is rounded half-up to two decimals before storing, for example 10.126
        // becomes 10.13.
        float locationX = runtime.getPlayerLoc(0);
        float locationY = runtime.getPlayerLoc(1);
        float locationZ = runtime.getPlayerLoc(2);
        float x = new BigDecimal(locationX).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float y = new BigDecimal(locationY).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float z = new BigDecimal(locationZ).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String value = McFloatUtil.getLocationString(x, y, z);
        // The world dir is read fresh here, not taken from worldDir.
        DtLocalStore.setKeyVar(DtContextHelper.getGameWorldDir(), key, value);
        // Only the respawn key also sets the game's respawn position.
        if (key.equals(rebirthKey)) {
            runtime.setRespawnPos(x, y, z);//设置复活点
        }
    }


    /**
     * Reads the stored location for the given button. It needs exactly three comma-separated
     * parts; text that isn't a number makes Float.valueOf throw NumberFormatException.
     */
    private void restorePosition(int id) {
        String location = null;
        if (id == R.id.reset_btn) {
            location = DtLocalStore.getKeyVar(worldDir, rebirthKey);
        } else if (id == R.id.die_btn) {
            location = DtLocalStore.getKeyVar(worldDir, "DIE_POSITION");
        }
        if (!StringUtils.isEmpty(location)) {
            String[] positions = location.split(",");
            if (positions != null && positions.length == 3) {
                float x = Float.valueOf(positions[0]);
                float y = Float.valueOf(positions[1]);
                float z = Float.valueOf(positions[2]);
                runtime.setPlayerPos(x, y, z);
            }
        } else if (id == R.id.reset_btn) {
            ToastUtils.show(activity, activity.getString(R.string.mcfloat_position_no_set_new));
        }
    }


    /**
     * Green and clickable when a location is stored for the button, grey and not clickable
     * otherwise; any button other than reset or die finds no location and ends up grey.
     */
    private void updateButtonState(Button button) {
        String location = null;
        if (button.equals(resetButton)) {
            location = DtLocalStore.getKeyVar(worldDir, rebirthKey);
        } else if (button.equals(dieButton)) {
            location = DtLocalStore.getKeyVar(worldDir, "DIE_POSITION");
        }
        if (StringUtils.isEmpty(location)) {
            button.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_grey));
            button.setClickable(false);
        } else {
            button.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_green));
            button.setClickable(true);
        }
    }

    // 按已保存的位置刷新复活点和死亡点按钮状态
    public void refreshButtons() {
        // Before initViews both buttons are null, so this does nothing.
        if (resetButton != null && dieButton != null) {
            updateButtonState(resetButton);
            updateButtonState(dieButton);
        }
    }

    /**
     * Uses the same two-decimal rounding as saveLocation but returns the string instead of storing
     * it; addPoint uses it for a new point's location.
     */
    private String currentLocationString() {
        float locationX = runtime.getPlayerLoc(0);
        float locationY = runtime.getPlayerLoc(1);
        float locationZ = runtime.getPlayerLoc(2);
        float x = new BigDecimal(locationX).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float y = new BigDecimal(locationY).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float z = new BigDecimal(locationZ).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return McFloatUtil.getLocationString(x, y, z);
    }

    // 释放资源
    public void release() {
        // Setting released and refreshing first makes rows that are rebound afterwards show no
        // image instead of a recycled bitmap. Needs initViews, since it calls the adapter.
        released = true;
        adapter.notifyDataSetChanged();
        // The size check is made outside the lock and only skips the work when nothing is cached.
        if (thumbnails.size() > 0) {
            // Held while iterating, since other threads may still put thumbnails.
            synchronized (thumbnails) {
                for (String key : thumbnails.keySet()) {
                    Bitmap bitmap = thumbnails.get(key);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                thumbnails.clear();
            }
        }
    }

    /**
     * An exact, case-sensitive linear scan by name; it returns false before reloadPoints has run.
     */
    public boolean hasLocation(String name) {
        if (points != null) {
            for (ResumePoint point: points) {
                if (point.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One listener serves all five buttons and acts on the clicked view's id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.go_left_btn) {// 设置传送点
                if (!deleteMode) {//非删除模式，添加传送点
                    // Adding is refused once the list holds six points.
                    if (points.size() >= 6) {
                        ToastUtils.showImmediately(activity, activity.getResources().getString(R.string.at_most)
                                + activity.getResources().getString(R.string.five_resume_point));
                    } else {
                        //截屏保存图片
                        final long time = System.currentTimeMillis();
                        // This capture time becomes both the image file name and the new point's
                        // time.
                        pendingName = time + "";
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && screenshotCapturer != null) {
                            // No point is added on this path here; onScreenshotResult handles the
                            // capture result and takes its own fresh time for the file.
                            screenshotCapturer.sendScreenCaptureIntent(10011);
                        } else {
                            ScreenshotDialog.showScreenshotDialog(activity,
                                    activity.getResources().getString(R.string.transfer) + (points.size() + 1), null, pendingName, screenshotHost, new CaptureCallback() {
                                        @Override
                                        public void onResult(Object... objects) {
                                            if (objects != null) {
                                                String name = objects[0].toString();
                                                addPoint(name, time);
                                            }
                                        }
                                    });
                        }
                    }
                } else {//删除
                    // Deleting works on time: each selected time's image file is removed, with its
                    // thumbnail, if the file exists. The points with a selected time are then
                    // filtered out.
                    if (selectedTimes.size() > 0) {
                        for (long time : selectedTimes) {
                            File file = new File(ToolUtils.getPictureDir(), time + ".jpg");
                            if (file.exists()) {
                                file.delete();
                                thumbnails.remove(time + "");
                            }
                        }
                        List<ResumePoint> remaining = new LinkedList<ResumePoint>();
                        for (ResumePoint point: points) {
                            if (!selectedTimes.contains(point.time)) {
                                remaining.add(point);
                            }
                        }
                        // The list is refilled in place, so the same list object stays shared with
                        // the adapter.
                        points.clear();
                        points.addAll(remaining);
                        adapter.notifyDataSetChanged();
                        selectedTimes.clear();
                        // The selection is cleared before saving, so the refreshed rows show no
                        // check icons.
                        savePoints();
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showImmediately(activity, "请选择要删除的传送点");
                    }
                }
            } else if (id == R.id.go_right_btn) {// 管理传送点
                // Toggles delete mode. Entering it greys the manage button, now labelled cancel,
                // and turns the left button red for deleting.
                if (!deleteMode) {//开启删除模式
                    deleteMode = true;
                    goRightButton.setText("取消");
                    goRightButton.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_grey));
                    goLeftButton.setText("删除");
                    goLeftButton.setBackgroundColor(activity.getResources().getColor(R.color.red));
                } else {//关闭删除模式
                    deleteMode = false;
                    goRightButton.setText("管理");
                    selectedTimes.clear();
                    // Because deleteMode is already false, this refresh runs updateGoButtons,
                    // which colours the manage button green again when the list has points.
                    adapter.notifyDataSetChanged();
                    goLeftButton.setText(activity.getResources().getString(R.string.mcfloat_btn_set_location));
                    goLeftButton.setBackgroundColor(activity.getResources().getColor(R.color.float_btn_green));
                }
            } else if (id == R.id.set_rebirth_btn) {// 设置复活点
                // Stores the player's current position as the respawn point, then turns the reset
                // button green because a location now exists.
                saveLocation(rebirthKey);
                updateButtonState(resetButton);
                ToastUtils.show(activity.getApplicationContext(), R.string.mcfloat_save_rebirth_success);
            } else if (id == R.id.reset_btn) {// 复活点复活
                // When the player is invincible, only a toast is shown; otherwise an effect is
                // added through the runtime with the given arguments.
                if (runtime.isPlayerInvincible()) {
                    ToastUtils.show(activity.getApplicationContext(), R.string.mcfloat_invincible);
                } else {
                    runtime.addPlayerEffect(7, 1000000, 5, true);
                }
            } else if (id == R.id.die_btn) {// 死亡复活
                restorePosition(R.id.die_btn);
            }
        }
    };

    /**
     * 屏幕录制回掉
     *
     * @param resultCode
     * @param data       Intent 截屏结果
     */
    public synchronized void onScreenshotResult(final int resultCode, final Intent data) {
        // A result code of Activity.RESULT_CANCELED or missing data is treated as no
        // permission, and nothing is captured.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            ToastUtils.show(activity.getApplicationContext(), R.string.mcfloat_no_screenreshort_permission);
            return;
        }
        try {
            // The floating window is closed before the capture so that it won't appear in the
            // screenshot.
            screenshotHost.closeWindow();
            //回到游戏
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pressBack();//返回键回到游戏
                            pendingName = String.valueOf(System.currentTimeMillis());
                            File folder = ToolUtils.getPictureDir();
                            // The picture folder is created on first use.
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            final File file = new File(folder, pendingName + ".jpg");
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                screenshotCapturer.startRecording(resultCode, data, file, new CaptureCallback() {
                                    @Override
                                    public void onResult(Object... objects) {
                                        // 屏幕录制成功
                                        if (objects != null && objects.length == 1) {
                                            ScreenshotDialog.showImageFileDialog(activity, activity.getResources().getString(R.string.transfer) +
                                                    (points.size() + 1), file, screenshotHost, new CaptureCallback() {

                                                @Override
                                                public void onResult(Object... objects) {
                                                    if (objects != null) {
                                                        String name = objects[0].toString();
                                                        // The point's time is parsed from pendingName, so
                                                        // its key matches the file name; for example, time
                                                        // 5000 gives file 5000.jpg and key "5000".
                                                        addPoint(name, Long.valueOf(pendingName));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }, 200);
        } catch (Exception e) {
            // Failures while closing the window or posting are printed, and no capture starts.
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that builds the panel, so the delayed runnable runs there
     * before it hops to the UI thread.
     */
    Handler delayHandler = new Handler() {
    };

    // 模拟点击实体返回键
    public void pressBack() {
        // Instrumentation's synchronous key methods may not be called on the main thread, so the
        // key press runs on the engine executor.
        EngineExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 截图与当前待保存的传送点对应时弹出截图对话框；收到 "reflash" 时刷新列表
     */
    public void onShareResult(final Bitmap bitmap, final String filePath) {
        // A bitmap is shown only when its file path matches the pending capture name. Otherwise the
        // "reflash" message just refreshes the list.
        if (bitmap != null && (pendingName != null && pendingName.equals(filePath))) {
            // The dialog gets the bitmap with no title, name or callback, so showing it adds no
            // point.
            ScreenshotDialog.showScreenshotDialog(activity, null, bitmap, null, screenshotHost, null);
        } else if (filePath != null && filePath.equals("reflash")) {
            // The null check covers a message that arrives before initViews has built the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
