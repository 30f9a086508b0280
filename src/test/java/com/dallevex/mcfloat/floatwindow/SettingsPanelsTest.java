/*
 * Drives the settings, font style and player panels by clicking their views, then checks the game
 * fields they set and what the panels show after world loads and frees. Seek bars are exercised
 * through their release listener, because the panels snap the progress and apply it only on
 * release. Several tests wait on the real clock rather than on looper time, because the noclip
 * cooldown and the position timer depend on real time passing. Toast counts are compared to prove
 * that one-time tips are not shown again.
 */
package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevex.mcfloat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

/** Settings, font style and player panels, driven through the main window's views. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelsTest extends PanelTestBase {
    public SettingsPanelsTest() {
        // Each tap idles the looper for 200 ms; tapLogo below idles 1000 ms around the logo tap.
        super(200);
    }

    @Before
    public void start() {
        launch();
        tapLogo(1000);
    }

    private CompoundButton toggle(int id) {
        return (CompoundButton) main.findViewById(id);
    }

    /** The user lets go of the bar at this progress. */
    private SeekBar release(int id, int progress) {
        // As in the potion test, the listener's onStopTrackingTouch is run directly so the panel
        // snaps and applies the value.
        SeekBar bar = (SeekBar) main.findViewById(id);
        bar.setProgress(progress);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(200);
        return bar;
    }

    @Test
    public void settingsSetDayNightGameModeAndSwitches() {
        tap(R.id.rb_normal);
        tap(R.id.rb_night);
        // Night maps to game time 3 and day to 0, the first and last of the four time stops below.
        assertEquals(3, game.gameTime);
        tap(R.id.rb_day);
        assertEquals(0, game.gameTime);

        tap(R.id.rb_creative);
        assertEquals(1, game.gameMode);
        // Creative mode also turns flying on, and survival turns it off.
        assertTrue(toggle(R.id.tBtn_fly).isChecked());
        assertTrue(game.canFly);
        tap(R.id.rb_survive);
        assertEquals(0, game.gameMode);
        assertFalse(game.canFly);

        int[] switches = {R.id.tBtn_minimap, R.id.tBtn_blood, R.id.tBtn_block_update_forbidden, R.id.tBtn_explode_forbidden};
        for (int id : switches) {
            // Each switch is tapped once. The minimap and both forbids start off and end on, while
            // blood starts on and ends off.
            tap(id);
        }
        assertTrue(game.miniMap);
        assertFalse(game.showBlood);
        assertTrue(game.blockUpdateForbidden);
        assertTrue(game.explodeForbidden);
    }

    @Test
    public void timeBarSnapsToFourStopsAndLockHoldsLastStop() {
        tap(R.id.rb_normal);
        int[][] stops = {{10, 0, 0}, {45, 30, 1}, {65, 60, 2}, {85, 90, 3}};
        for (int[] stop : stops) {
            // The time bar snaps to multiples of 30, and gameTime is the stop index: 45 goes to 30
            // (index 1) and 85 goes to 90 (index 3).
            assertEquals(stop[1], release(R.id.seekBar_time, stop[0]).getProgress());
            assertEquals(stop[2], game.gameTime);
        }
        assertEquals("午夜", text(R.id.tv_time));

        tap(R.id.tv_time);
        assertTrue(toggle(R.id.lock_cb).isChecked());
        assertEquals(1, game.timeStop);
        // While locked, a release puts the bar back on the locked stop, 90, and game time stays 3.
        assertEquals(90, release(R.id.seekBar_time, 10).getProgress());
        assertEquals(3, game.gameTime);

        game.loadWorld("world2");
        // Loading a world clears the lock, so the bar snaps freely again.
        assertFalse(toggle(R.id.lock_cb).isChecked());
        assertEquals(0, game.timeStop);
        assertEquals(0, release(R.id.seekBar_time, 10).getProgress());
        assertEquals(0, game.gameTime);
    }

    @Test
    public void weatherBarsHaveThreeStopsAndRainTipShowsOnce() {
        tap(R.id.rb_normal);
        release(R.id.seekBar_weather_rain, 90);
        assertEquals(1f, game.rain, 0);
        // Rain at 90 is applied as 1 and shows a tip once; the count is saved to prove that later
        // releases add no toast.
        assertEquals(activity.getString(R.string.mcfloat_weather_rain_tips), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Rain snaps to 0, 50 or 100: 40 goes to 50 and is applied as 0.5.
        assertEquals(50, release(R.id.seekBar_weather_rain, 40).getProgress());
        assertEquals(0.5f, game.rain, 0);
        assertEquals(activity.getString(R.string.mcfloat_weather_rain_weak), text(R.id.tv_weather_rain));
        assertEquals(0, release(R.id.seekBar_weather_rain, 30).getProgress());
        assertEquals(0f, game.rain, 0);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Lightning shows 50 on the bar, yet the game gets 0.7, taken from the released progress.
        assertEquals(50, release(R.id.seekBar_weather_lightning, 70).getProgress());
        assertEquals(0.7f, game.lightning, 0);
        assertEquals(activity.getString(R.string.mcfloat_weather_lightning_weak), text(R.id.tv_weather_lightning));
        assertEquals(0, release(R.id.seekBar_weather_lightning, 20).getProgress());
        assertEquals(0f, game.lightning, 0);
        release(R.id.seekBar_weather_lightning, 90);
        assertEquals(1f, game.lightning, 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void worldLoadSyncsModeAndSwitchesAndFreeingTheWorldClearsForbids() {
        tap(R.id.rb_normal);
        tap(R.id.rb_risk);
        assertEquals(2, game.gameMode);
        assertEquals("冒险模式无法放置或破坏方块哦", ShadowToast.getTextOfLatestToast());
        tap(R.id.rb_survive);
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.rb_risk);
        // The adventure-mode warning appears only the first time that mode is chosen.
        assertEquals(toasts, ShadowToast.shownToastCount());

        tap(R.id.tBtn_block_update_forbidden);
        tap(R.id.tBtn_explode_forbidden);
        tap(R.id.tBtn_minimap);
        tap(R.id.tBtn_blood);
        // Freeing the world clears both forbids. The next load resets the minimap to off and blood
        // to on, and shows the game's mode on the radio buttons.
        game.freeWorld();
        idle(200);
        assertFalse(game.blockUpdateForbidden);
        assertFalse(game.explodeForbidden);

        game.gameMode = 1;
        game.canFly = false;
        game.loadWorld("world2");
        idle(200);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_creative)).isChecked());
        assertFalse(game.canFly);
        assertFalse(game.miniMap);
        assertTrue(game.showBlood);
        assertTrue(toggle(R.id.tBtn_blood).isChecked());
    }

    @Test
    public void fontStyleGivesFormatPrefixAndNoneClearsColour() {
        tap(R.id.rb_normal);
        tap(R.id.type_blod);
        tap(R.id.type_italics);
        // Each style adds its format code in the order chosen, and the colour code is appended
        // after them.
        assertEquals("§l§o", game.fontColor);
        GridView grid = (GridView) main.findViewById(R.id.right_normal).findViewById(R.id.gridview);
        tap(R.id.color_ly);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Adapter item 12 is clicked directly; picking a colour closes the grid and clears the
        // colour label.
        grid.getAdapter().getView(12, null, grid).performClick();
        assertEquals("§l§o§c", game.fontColor);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("", text(R.id.color_txt));
        tap(R.id.type_blod);
        assertEquals("§o§c", game.fontColor);

        tap(R.id.color_ly);
        // The last grid item is "none": it drops the colour code and labels the colour "无".
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        assertEquals("§o", game.fontColor);
        assertEquals("无", text(R.id.color_txt));
    }

    @Test
    public void playerSwitchesLevelAndQuickBoxReachGame() {
        int[] switches = {R.id.tBtn_fly, R.id.tBtn_invinciable, R.id.tBtn_run_internal, R.id.tBtn_box};
        for (int id : switches) {
            tap(id);
        }
        assertTrue(game.canFly);
        assertTrue(game.invincible);
        assertTrue(game.sprintRunInternal);
        assertTrue(game.fastAddItem);
        assertEquals(activity.getString(R.string.mcfloat_game_box_first_open), ShadowToast.getTextOfLatestToast());
        // deathNoDrop is already on, so one tap of its toggle turns it off.
        assertTrue(game.deathNoDrop);
        tap(R.id.tBtn_nodrop);
        assertFalse(game.deathNoDrop);
        tap(R.id.tBtn_box);
        int toasts = ShadowToast.shownToastCount();
        // Turning the quick box off and on again shows no second first-open tip.
        tap(R.id.tBtn_box);
        assertTrue(game.fastAddItem);
        assertEquals(toasts, ShadowToast.shownToastCount());

        ((SeekBar) main.findViewById(R.id.seekBar_playerLevel)).setProgress(1200);
        assertEquals(1200, game.playerLevel);
        assertEquals("等级1200", text(R.id.tv_playerLevel));

        game.playerLevel = 9000;
        game.loadWorld("world2");
        idle(200);
        // A level above 6000 is cut to 6000 when a world loads.
        assertEquals(6000, game.playerLevel);
        assertEquals("等级6000", text(R.id.tv_playerLevel));
    }

    @Test
    public void noclipFliesAndIsRefusedWithinThreeSecondsOfLastChange() throws InterruptedException {
        tap(R.id.tBtn_noclip);
        assertTrue(game.canFly);
        assertTrue(game.noclip);
        assertTrue(game.invincible);
        // Turning flying off turns noclip off; turning noclip on right after that change is refused.
        tap(R.id.tBtn_fly);
        tap(R.id.tBtn_noclip);
        assertFalse(toggle(R.id.tBtn_noclip).isChecked());
        assertFalse(game.noclip);
        assertFalse(game.invincible);
        assertEquals(activity.getString(R.string.toast_noclip), ShadowToast.getTextOfLatestToast());
        // The refusal turns it off again, itself a change: noclip is allowed once 3 s have passed since.
        long refused = System.currentTimeMillis();
        // The wait runs on the real clock, not by idling the looper.
        while (System.currentTimeMillis() - refused < 3000) {
            Thread.sleep(50);
        }
        tap(R.id.tBtn_noclip);
        assertTrue(game.noclip);

        tap(R.id.rb_normal);
        // Choosing creative mode turns noclip and invincibility off but keeps flying on.
        tap(R.id.rb_creative);
        assertFalse(toggle(R.id.tBtn_noclip).isChecked());
        assertFalse(game.noclip);
        assertFalse(game.invincible);
        assertTrue(game.canFly);
    }

    @Test
    public void locationPopupShowsHostPositionAndTimerUpdatesIt() throws InterruptedException {
        game.setPlayerPos(10, 66, -5);
        tap(R.id.tBtn_location);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView label = (TextView) popup.getContentView();
        // The shown height is two less than the position set: 66 is shown as 64.
        assertEquals("房主坐标：10, 64, -5", label.getText().toString());

        game.setPlayerPos(1, 70, 2);
        long deadline = System.currentTimeMillis() + 5000;
        // The timer posts updates from another thread, so the loop sleeps real time and then idles
        // with 0 ms so that posted text changes run, giving up after 5 s.
        while (!"房主坐标：1, 68, 2".equals(label.getText().toString()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("房主坐标：1, 68, 2", label.getText().toString());

        tap(R.id.tBtn_location);
        assertFalse(popup.isShowing());
        // A tick already running as the timer was cancelled may still post its update: let it land first.
        Thread.sleep(600);
        idle(0);
        game.setPlayerPos(3, 3, 3);
        // After waiting 1200 ms with a new position, the label still shows the old one, so closing
        // the popup stopped the timer.
        Thread.sleep(1200);
        idle(0);
        assertEquals("房主坐标：1, 68, 2", label.getText().toString());
    }
}
