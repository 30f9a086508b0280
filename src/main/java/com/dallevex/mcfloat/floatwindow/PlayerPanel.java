/*
 * Connects the player toggles, the level bar and a location popup to calls on LauncherRuntime.
 * bindViews must run first; refresh and syncToggles then set the toggles from runtime state. Every
 * toggle change, whether from the user or from code, goes through the one checkListener, which
 * passes it on to the runtime. Noclip also drives the fly and invincible toggles and cannot be
 * turned on again within 3000 ms of its last applied change. The popup is built on first use, and
 * while it is shown a Timer refreshes its text every 500 ms.
 */
package com.dallevex.mcfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.ToastUtils;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 玩家面板
 * <p/>
 * 包括免伤，飞行，无敌，加速跑，死亡不掉装备，穿墙，等级，坐标显示，快捷物品箱
 */
public class PlayerPanel {

    private Context context;
    private View view;
    private LauncherRuntime runtime;

    private ToggleButton flyToggle;
    private ToggleButton invincibleToggle;
    private ToggleButton runToggle;
    private ToggleButton noDropToggle;

    private SeekBar levelBar;
    private TextView levelText;

    /**
     * Milliseconds used as both the first delay and the period of the location timer.
     */
    private long locationInterval = 500;
    private ToggleButton locationToggle;
    private PopupWindow locationPopup;
    private TextView locationText;
    private Timer locationTimer;
    private ToggleButton boxToggle;
    private ToggleButton noclipToggle;
    /**
     * Time at which the last noclip change was applied. It starts at 0, so the first turn-on is
     * never blocked.
     */
    private long lastNoclipTime = 0;
    /**
     * Set on the first enable of the box toggle, so the first-open toast appears only while this
     * flag is false.
     */
    public boolean firstBoxOpened;

    public PlayerPanel(Context context, View view, LauncherRuntime runtime) {
        this.context = context;
        this.view = view;
        this.runtime = runtime;
    }

    /**
     * 绑定玩家面板的控件
     */
    public void bindViews() {
        flyToggle = (ToggleButton) view.findViewById(R.id.tBtn_fly);
        invincibleToggle = (ToggleButton) view.findViewById(R.id.tBtn_invinciable);
        noDropToggle = (ToggleButton) view.findViewById(R.id.tBtn_nodrop);
        runToggle = (ToggleButton) view.findViewById(R.id.tBtn_run_internal);
        levelBar = (SeekBar) view.findViewById(R.id.seekBar_playerLevel);
        levelText = (TextView) view.findViewById(R.id.tv_playerLevel);

        levelBar.setOnSeekBarChangeListener(levelListener);

        noclipToggle = (ToggleButton) view.findViewById(R.id.tBtn_noclip);
        noclipToggle.setOnCheckedChangeListener(checkListener);

        locationToggle = (ToggleButton) view.findViewById(R.id.tBtn_location);
        locationToggle.setOnCheckedChangeListener(checkListener);

        boxToggle = (ToggleButton) view.findViewById(R.id.tBtn_box);
        boxToggle.setOnCheckedChangeListener(checkListener);
        // The listener is already attached here, so unchecking a checked box also calls
        // setFastAddItem(false).
        boxToggle.setChecked(false);

        noDropToggle.setOnCheckedChangeListener(checkListener);
        invincibleToggle.setOnCheckedChangeListener(checkListener);
        flyToggle.setOnCheckedChangeListener(checkListener);
        runToggle.setOnCheckedChangeListener(checkListener);
    }

    /**
     * 刷新面板数据
     */
    public void refresh() {
        // Clamps the level to the bar's range, so 7200 shows as 6000 and -3 shows as 0.
        // setProgress fires levelListener, so a changed value is written back to the runtime
        // clamped.
        int value = Math.min(6000, Math.max(0, runtime.getPlayerLevel()));
        levelBar.setProgress(value);
        levelText.setText("等级" + value);
        // Each setChecked below runs checkListener when the state changes, so the runtime receives
        // these values again. Invincible and location are always forced off, which also hides the
        // popup.
        if (runtime.isSpringRunInternalEnabled()) {
            runToggle.setChecked(true);
        } else {
            runToggle.setChecked(false);
        }
        if(noclipToggle != null && noclipToggle.isChecked()){
            noclipToggle.setChecked(false);
        }
        noDropToggle.setChecked(runtime.isDeathNoDropEnabled());
        invincibleToggle.setChecked(false);
        boolean canFly = runtime.isPlayerCanFly();
        flyToggle.setChecked(canFly);
        // Fall damage is switched off exactly when flying is on.
        runtime.setFallWithNoDamage(canFly);
        locationToggle.setChecked(false);
    }

    /**
     * 关闭无敌和穿墙，按游戏模式同步飞行按钮
     */
    public void syncToggles() {
        if (invincibleToggle.isChecked()) {
            invincibleToggle.setChecked(false);
        }
        if (noclipToggle.isChecked()) {
            noclipToggle.setChecked(false);
        }
        // Game mode 0 turns flying off; any other mode turns it on.
        if (runtime.getGameMode() == 0) {
            if (flyToggle.isChecked()) {
                flyToggle.setChecked(false);
            }
        } else {
            if (!flyToggle.isChecked()) {
                flyToggle.setChecked(true);
            }
        }
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton cb, final boolean isChecked) {
            final int id = cb.getId();
            if (id == R.id.tBtn_fly) {
                runtime.enableCanFly(isChecked);
                // Turning flying off also turns noclip off.
                if(!isChecked && noclipToggle.isChecked()){
                    noclipToggle.setChecked(false);
                }

            } else if (id == R.id.tBtn_invinciable) {
                runtime.enablePlayerInvincible(isChecked);
            } else if (id == R.id.tBtn_run_internal) {
                runtime.enableSprintRunInternal(isChecked);
            } else if (id == R.id.tBtn_nodrop) {
                runtime.enableDeathNoDrop(isChecked);
            } else if (id == R.id.tBtn_noclip) {
                // Noclip cannot be turned on within 3000 ms of the last applied change. For
                // example, a change applied at 10000 blocks turning it on until 13000. The box is
                // unchecked with this listener detached, so the refusal changes nothing else.
                long time = System.currentTimeMillis();
                if(isChecked && time - lastNoclipTime < 3000){
                    ToastUtils.showImmediately(context.getApplicationContext(), R.string.toast_noclip);
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(false);
                    cb.setOnCheckedChangeListener(this);
                    return;
                }
                // Checking the fly toggle also runs this listener for fly.
                flyToggle.setChecked(isChecked);
                runtime.enableCanFly(isChecked);
                // Noclip and the invincible toggle are applied 100 ms later, on the UI thread of
                // context, which must be an Activity. The cooldown time is taken from this applied
                // change; turning noclip off is never blocked.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runtime.setNoclip(isChecked);
                                invincibleToggle.setChecked(isChecked);
                                lastNoclipTime = time;
                            }
                        });
                    }
                },100);

            } else if (id == R.id.tBtn_location) {
                setLocationVisible(isChecked);
            } else if (id == R.id.tBtn_box) {
                // The first-open toast is shown only the first time the box is enabled.
                if(isChecked && !firstBoxOpened){
                    firstBoxOpened = true;
                    ToastUtils.show(context.getApplicationContext(), R.string.mcfloat_game_box_first_open);
                }
                runtime.setFastAddItem(isChecked);
            }
        }
    };

    /**
     * Used only for the delayed noclip post, on the looper of the thread that creates the panel.
     */
    Handler handler = new Handler() {

    };

    private SeekBar.OnSeekBarChangeListener levelListener = new SeekBar.OnSeekBarChangeListener() {


        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // fromUser is ignored, so a programmatic setProgress also sets the player level in the
        // runtime.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekBar_playerLevel) {
                runtime.setPlayerLevel(progress);
                TextView tv = (TextView) view.findViewById(R.id.tv_playerLevel);
                tv.setText("等级" + progress);
            }
        }
    };

    /**
     * 隐藏坐标弹框
     */
    public void hideLocation() {
        setLocationVisible(false);
    }

    /**
     * 显示或隐藏房主坐标弹框
     * @param show 是否显示
     */
    public void setLocationVisible(final boolean show) {
        // Returns early when there is no game activity; the location toggle can then stay checked
        // with no popup shown.
        Activity activity = runtime.getMcActivity();
        if(activity == null){
            return;
        }
        // The popup sits 70 dp above the bottom edge, converted to pixels with the screen density.
        int height = (int) (70 * DisplayUtil.getDensity());
        // The popup and its text view are built once, on the first call that finds an activity.
        if (locationPopup == null) {
            locationPopup = new PopupWindow(activity);
            locationText = new TextView(activity);
            locationText.setTextColor(Color.WHITE);
            locationPopup.setContentView(locationText);
            locationPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            locationPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            locationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if(locationPopup != null){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        updateLocationText(activity);
                        locationPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER, 0, height);
                        if (locationTimer == null) {
                            locationTimer = new Timer();
                            locationTimer.schedule(new LocationTask(), locationInterval, locationInterval);
                        }
                    } else {
                        locationPopup.dismiss();
                        if(locationTimer != null){
                            locationTimer.cancel();
                            locationTimer = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新房主坐标文本
     * @param activity 用于读取坐标文本资源
     */
    public void updateLocationText(Activity activity) {
        // Reads indices 0, 1 and 2 of the remote location for levelContext.playerId as x, y and z.
        // y is shown two lower, so 66 appears as 64.
        int x = (int) runtime.getRemotePlayerLoc(DtContextHelper.levelContext.playerId, 0);
        int y = (int) runtime.getRemotePlayerLoc(DtContextHelper.levelContext.playerId, 1);
        int z = (int) runtime.getRemotePlayerLoc(DtContextHelper.levelContext.playerId, 2);
        locationText.setText(String.format(activity.getResources().getString(R.string.mcfloat_location_txt), x, y - 2, z));
    }

    /**
     * Runs on the Timer thread, so it looks up the activity on each tick and posts the text update
     * to the UI thread. The update is skipped while playerId is 0.
     */
    class LocationTask extends TimerTask {

        @Override
        public void run() {
            final Activity activity = runtime.getMcActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DtContextHelper.levelContext.playerId != 0) {
                            updateLocationText(activity);
                        }
                    }
                });
            }
        }

    }
}
