/*
 * Wires the game-settings controls in a given root view to LauncherRuntime calls. These include
 * radio groups for time and game mode, toggles for minimap, health display, block updates and
 * explosions, a time seek bar with a lock checkbox, and rain and lightning seek bars. bindViews
 * must run first because it fills the view fields the other methods use. syncWithRuntime then
 * copies the runtime's game mode into the mode group, attaches the remaining listeners, and resets
 * the minimap, health and lock controls. The seek bars snap to fixed steps when released and send
 * the matching value. A mode change also calls the refresh callback.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.ToastUtils;
import com.selbezo.pesdk.launcher.LauncherRuntime;

public class GameSettingsPanel {
    public interface RefreshCallback {
        void refresh();
    }

    private Context context;
    private View rootView;
    private RefreshCallback callback;
    private LauncherRuntime runtime;

    // 时间相关控件
    private RelativeLayout timeLayout;
    private LinearLayout timeLayoutContainer;
    private RadioGroup timeGroup;
    private TextView timeText;
    private SeekBar timeSeekBar;
    private CheckBox lockCheckBox;
    /**
     * The last snapped time position (0, 30, 60 or 90). While the time is locked, releasing the
     * bar snaps it back to this value.
     */
    private int timeProgress;
    /**
     * This is static, so all panel instances share it. In this class only the lock checkbox
     * listener sets it.
     */
    public static boolean timeLocked;

    // 模式相关控件
    private RadioGroup modeGroup;

    // 开关相关控件
    private ToggleButton minimapToggle;
    private ToggleButton bloodToggle;  // 开关血
    private ToggleButton blockUpdateToggle;
    private ToggleButton explodeToggle;
    private RelativeLayout minimapLayout;
    private RelativeLayout bloodLayout;
    private RelativeLayout blockUpdateLayout;
    private RelativeLayout explodeLayout;

    /**
     * These are the values passed to setTimeStop when the lock checkbox is checked and unchecked.
     */
    private final int onValue = 1;
    private final int offValue = 0;

    /**
     * Makes the rain tip toast appear at most once for this panel instance, for both the light and
     * heavy levels.
     */
    private boolean rainTipShown = false;

    public GameSettingsPanel(Context context, View rootView, RefreshCallback callback, LauncherRuntime runtime) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        this.runtime = runtime;
    }

    /**
     * Binding must happen before syncWithRuntime, which uses modeGroup, minimapToggle and
     * bloodToggle without null checks. The mode group, minimap toggle and blood toggle get their
     * listeners in syncWithRuntime, not here.
     */
    public void bindViews() {
        // 时间控制
        timeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_time);
        timeLayoutContainer = (LinearLayout) rootView.findViewById(R.id.time_ly);

        timeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_time);
        timeGroup.setOnCheckedChangeListener(radioGroupListener);

        // 模式选择
        modeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_mode);

        // 开关
        minimapLayout = (RelativeLayout) rootView.findViewById(R.id.layout_minimap);
        bloodLayout = (RelativeLayout) rootView.findViewById(R.id.layout_blood);
        blockUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_block_update_forbidden);
        explodeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_explode_forbidden);

        minimapToggle = (ToggleButton) rootView.findViewById(R.id.tBtn_minimap);
        bloodToggle = (ToggleButton) rootView.findViewById(R.id.tBtn_blood);

        lockCheckBox = (CheckBox) rootView.findViewById(R.id.lock_cb);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        timeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_time);
        timeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Tapping the time label simulates a click on the lock checkbox, which flips it and runs
        // the checked-change listener below.
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockCheckBox.performClick();
            }
        });
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timeLocked = isChecked;
                if (isChecked) {
                    runtime.setTimeStop(onValue);
                } else {
                    runtime.setTimeStop(offValue);
                }
            }
        });

        SeekBar rainSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_weather_rain);
        rainSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Setting progress to 0 sends nothing to the runtime. onProgressChanged ignores this bar,
        // and setWeather runs only when a drag ends.
        rainSeekBar.setProgress(0);

        SeekBar lightningSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_weather_lightning);
        lightningSeekBar.setOnSeekBarChangeListener(seekBarListener);
        lightningSeekBar.setProgress(0);

        blockUpdateToggle = (ToggleButton) rootView.findViewById(R.id.tBtn_block_update_forbidden);
        blockUpdateToggle.setOnCheckedChangeListener(toggleListener);

        explodeToggle = (ToggleButton) rootView.findViewById(R.id.tBtn_explode_forbidden);
        explodeToggle.setOnCheckedChangeListener(toggleListener);
    }

    /**
     * setChecked fires the lock listener only if the box was checked. In that case timeLocked is
     * cleared and setTimeStop receives offValue.
     */
    public void resetLock() {
        try {
            if (lockCheckBox != null) {
                lockCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncWithRuntime() {
        // The listener is removed while the current mode is checked, so this programmatic check
        // does not call setGameMode back or the refresh callback. A mode outside 0 to 2 leaves the
        // previous selection in place.
        modeGroup.setOnCheckedChangeListener(null);
        int gameMode = runtime.getGameMode();
        if(gameMode == 0) {
            modeGroup.check(R.id.rb_survive);
        }
        else if(gameMode == 1) {
            modeGroup.check(R.id.rb_creative);
        } else if(gameMode == 2) {
            modeGroup.check(R.id.rb_risk);
        }
        modeGroup.setOnCheckedChangeListener(radioGroupListener);

        // The listener is attached before setChecked, and setChecked fires it only on a change. So
        // the runtime gets enableMiniMap(false) only if the toggle was on, and
        // enableShowBlood(true) only if that toggle was off.
        minimapToggle.setOnCheckedChangeListener(toggleListener);
        minimapToggle.setChecked(false);

        bloodToggle.setOnCheckedChangeListener(toggleListener);
        bloodToggle.setChecked(true);

        resetLock();
    }

    /**
     * Each toggle that was on fires toggleListener when unchecked, which sends false to the
     * runtime. A null field means bindViews has not run, so that toggle is skipped.
     */
    public void resetToggles() {
        if(blockUpdateToggle != null) {
            blockUpdateToggle.setChecked(false);
        }
        if(explodeToggle != null) {
            explodeToggle.setChecked(false);
        }
    }

    /**
     * The time and mode groups share this listener. For time, rb_day sends 0 and rb_night sends 3,
     * the same values as the first and last time-bar steps. For mode, rb_survive sends 0,
     * rb_creative 1 and rb_risk 2. Only a mode change sets isRefresh and calls the callback.
     */
    RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, final int checkedId) {

            final int id = group.getId();

            boolean isRefresh = false;
            
            if(id == R.id.radiogroup_time){
                if(checkedId == R.id.rb_day) {
                    runtime.setGameTime(0);
                } else if (checkedId == R.id.rb_night) {
                    runtime.setGameTime(3);
                }
            } else if(id == R.id.radiogroup_mode) {
                if (checkedId == R.id.rb_survive) {
                    runtime.setGameMode(0);
                } else if (checkedId == R.id.rb_creative) {
                    runtime.setGameMode(1);
                } else if (checkedId == R.id.rb_risk) {
                    runtime.setGameMode(2);
                    // showRiskTip flips to false after the first toast, so the notice that blocks
                    // cannot be placed or broken in this mode appears once per panel instance.
                    if (showRiskTip) {
                        showRiskTip = !showRiskTip;
                        ToastUtils.show(context.getApplicationContext(), "冒险模式无法放置或破坏方块哦");
                    }
                }
                isRefresh = true;
            }
            if(isRefresh){
                callback.refresh();
            }
        }
    };

    private boolean showRiskTip = true;

    /**
     * All four toggles share this listener, which passes the checked state straight to the
     * matching runtime setter.
     */
    CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int buttonId = buttonView.getId();
            if (buttonId == R.id.tBtn_minimap) {
                runtime.enableMiniMap(isChecked);
            } else if (buttonId == R.id.tBtn_blood) {
                runtime.enableShowBlood(isChecked);
            } else if (buttonId == R.id.tBtn_block_update_forbidden) {
                runtime.setBlockUpdateForbidden(isChecked);
            } else if (buttonId == R.id.tBtn_explode_forbidden) {
                runtime.setExplodeForbidden(isChecked);
            }
        }
    };

    /**
     * While a bar is being dragged, only the player-level bar reacts, sending each progress value
     * as the level and updating its label. All other bars act only when the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int viewId = seekBar.getId();
            if(viewId == R.id.seekBar_playerLevel){
                runtime.setPlayerLevel(progress);
                TextView tvLevel = (TextView)rootView.findViewById(R.id.tv_playerLevel);
                tvLevel.setText("等级" + progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int viewId = seekBar.getId();
             // Releasing the time bar snaps its progress to a step: 0–19 goes to 0 (time 0), 20–49
             // to 30 (time 1), 50–79 to 60 (time 2), and 80 or more to 90 (time 3). For example, a
             // release at 45 snaps to 30, stores timeProgress 30 and calls setGameTime(1). While
             // the lock is on, the bar jumps back to the stored step and nothing is sent.
             if(viewId == R.id.seekBar_time){
                 if(timeLocked) {
                     seekBar.setProgress(timeProgress);
                     return;
                 }
                 int progress = seekBar.getProgress();
                 if(progress < 20){
                     seekBar.setProgress(0);
                     timeProgress = 0;
                     runtime.setGameTime(0);
                     timeText.setText("清晨");
                 } else if(progress < 50){
                     seekBar.setProgress(30);
                     timeProgress = 30;
                     runtime.setGameTime(1);
                     timeText.setText("中午");
                 } else if (progress < 80){
                     seekBar.setProgress(60);
                     timeProgress = 60;
                     runtime.setGameTime(2);
                     timeText.setText("日落");
                 } else {
                     seekBar.setProgress(90);
                     timeProgress = 90;
                     runtime.setGameTime(3);
                     timeText.setText("午夜");
                 }
             } else if (viewId == R.id.seekBar_weather_rain) {
                int progress = seekBar.getProgress();
                TextView tv = (TextView) rootView.findViewById(R.id.tv_weather_rain);
                // Rain uses weather type 0 with three bands. Progress up to 30 snaps to 0 with
                // intensity 0, 31–70 snaps to 50 with 0.5, and above 70 snaps to 100 with 1.0. For
                // example, a release at 71 gives progress 100 and setWeather(0, 1.0f).
                if (progress <= 30) {
                    seekBar.setProgress(0);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_rain_close));
                    runtime.setWeather(0, 0);
                } else if (progress > 30 && progress <= 70)//小雨
                {
                    if (!rainTipShown) {
                        Toast.makeText(context, R.string.mcfloat_weather_rain_tips, Toast.LENGTH_SHORT).show();
                        rainTipShown = true;
                    }
                    seekBar.setProgress(50);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_rain_weak));
                    runtime.setWeather(0, 0.5f);
                } else if (progress > 70)//大雨
                {
                    if (!rainTipShown) {
                        Toast.makeText(context, R.string.mcfloat_weather_rain_tips, Toast.LENGTH_SHORT).show();
                        rainTipShown = true;
                    }
                    seekBar.setProgress(100);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_rain_strong));
                    runtime.setWeather(0, 1.0f);
                }
            } else if (viewId == R.id.seekBar_weather_lightning) {
                int progress = seekBar.getProgress();
                TextView tv = (TextView) rootView.findViewById(R.id.tv_weather_lightning);
                // Lightning uses weather type 1 with the same bands as rain. The middle band sends
                // 0.7 rather than 0.5, and no tip is shown.
                if (progress <= 30) {
                    seekBar.setProgress(0);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_lightning_close));
                    runtime.setWeather(1, 0);
                } else if (progress > 30 && progress <= 70)//小雷暴
                {
                    seekBar.setProgress(50);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_lightning_weak));
                    runtime.setWeather(1, 0.7f);
                } else if (progress > 70)//大雷暴
                {
                    seekBar.setProgress(100);
                    tv.setText(context.getResources().getString(R.string.mcfloat_weather_lightning_strong));
                    runtime.setWeather(1, 1);
                }
            }
        }
    };
}
