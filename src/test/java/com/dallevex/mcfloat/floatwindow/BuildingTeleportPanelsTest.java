/*
 * Robolectric tests that open the floating window as the launcher would, tap its building and
 * teleport views, and check the results in DtBuilding's static fields, DtLocalStore, the picture
 * directory and the game object from the base class. Helpers wrap view lookups, seek bar releases,
 * and popup and adapter access. Each test starts with cleared building history and an empty
 * picture directory, because both outlive a single test.
 */
package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.EmuiDetector;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.mcfloat.func.DtBuilding;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

/** Building and teleport panels, driven through the main window's views. */
@RunWith(RobolectricTestRunner.class)
public class BuildingTeleportPanelsTest extends PanelTestBase {
    /**
     * A fresh folder for each test; the EMUI test uses it as the system root directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public BuildingTeleportPanelsTest() {
        super(200);
    }

    @Before
    public void clearGameState() {
        // DtBuilding keeps its history in static state, so it is cleared before each test.
        DtBuilding.clearHistory();
        // Deleting every picture lets pictureSaved and the file count in the delete test count
        // only this test's points.
        File[] pictures = ToolUtils.getPictureDir().listFiles();
        // listFiles returns null when the directory does not exist, hence the null check.
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            pictures[i].delete();
        }
    }

    /** Starts the plug-in as the launcher does, enters a world and taps the logo. */
    private void open() {
        launch();
        tapLogo(1000);
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private boolean checked(int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The user lets go of the bar at this progress. */
    private int release(int id, int progress) {
        SeekBar bar = (SeekBar) main.findViewById(id);
        // setProgress alone does not run the stop-tracking callback, so the test calls it here the
        // way a lifted finger would.
        bar.setProgress(progress);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // After idling, the returned progress shows where the panel moved the bar.
        idle(200);
        return bar.getProgress();
    }

    private int resId(View view) {
        // Robolectric records which resource a drawable was built from, and the tests use that to
        // tell key and icon states apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void buildingTogglesSetOneModeAtATime() {
        open();
        tap(R.id.rb_building);
        // Line mode turns building on with buildType 1 and shows the line settings row.
        tap(R.id.tBtn_line);
        assertTrue(DtBuilding.allowBuilding);
        assertEquals(1, DtBuilding.buildType);
        assertEquals(View.VISIBLE, visibility(R.id.ly_building_line));
        assertEquals(activity.getString(R.string.mcfloat_building_line_tips), toast());
        // The bar snaps to the nearest of 0, 40 and 80: 55 lands on 40 (vertical 1) and 61 on 80
        // (vertical 2).
        assertEquals(40, release(R.id.seekBar_building_vertical, 55));
        assertEquals(1, DtBuilding.lineVertical);
        assertEquals(80, release(R.id.seekBar_building_vertical, 61));
        assertEquals(2, DtBuilding.lineVertical);
        assertEquals(activity.getString(R.string.mcfloat_building_vertical_down), text(R.id.tv_building_vertical));
        tap(R.id.tBtn_destroy);
        assertEquals(1, DtBuilding.lineDestroy);

        // Picking cuboid unchecks line and resets the line-only values to 0, so only one mode is
        // active at a time.
        tap(R.id.tBtn_cuboid);
        assertFalse(checked(R.id.tBtn_line));
        assertEquals(View.GONE, visibility(R.id.ly_building_line));
        assertEquals(View.VISIBLE, visibility(R.id.ly_building_cuboid));
        assertTrue(DtBuilding.allowBuilding);
        assertEquals(2, DtBuilding.buildType);
        assertEquals(1, DtBuilding.cuboidType);
        assertEquals(0, DtBuilding.lineVertical);
        assertEquals(0, DtBuilding.lineDestroy);
        // The same snapping applies: 50 goes to 40 (type 2) and 70 goes to 80 (type 3).
        assertEquals(40, release(R.id.seekBar_building_cuboid_type, 50));
        assertEquals(2, DtBuilding.cuboidType);
        assertEquals(80, release(R.id.seekBar_building_cuboid_type, 70));
        assertEquals(3, DtBuilding.cuboidType);
        assertEquals(activity.getString(R.string.mcfloat_building_sub_type_frame), text(R.id.tv_building_cuboid_type));

        tap(R.id.tBtn_ball);
        assertFalse(checked(R.id.tBtn_cuboid));
        assertEquals(3, DtBuilding.buildType);
        assertEquals(1, DtBuilding.ballType);
        assertEquals(0, DtBuilding.cuboidType);
        // 21 is nearer to 40 than to 0, so it snaps to 40 and gives ballType 2.
        assertEquals(40, release(R.id.seekBar_building_ball_type, 21));
        assertEquals(2, DtBuilding.ballType);
        assertEquals(activity.getString(R.string.mcfloat_building_sub_type_hollow), text(R.id.tv_building_ball_type));
        // The popup shown while building is on holds the revoke button.
        PopupWindow revoke = latestPopup();
        assertTrue(revoke.isShowing());

        // Tapping the checked toggle again switches building off and hides the revoke popup.
        tap(R.id.tBtn_ball);
        assertFalse(DtBuilding.allowBuilding);
        assertEquals(0, DtBuilding.buildType);
        assertFalse(revoke.isShowing());

        // Switching back to the line restarts it level, and its tip shows only the first time.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.tBtn_line);
        assertEquals(0, DtBuilding.lineVertical);
        assertEquals(0, ((SeekBar) main.findViewById(R.id.seekBar_building_vertical)).getProgress());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void sizeCountersStepClampAndTakeTypedValues() {
        open();
        tap(R.id.rb_building);
        tap(R.id.tBtn_line);
        // An empty field counts as 0.
        type(R.id.tv_length, "");
        assertEquals(0, DtBuilding.lineLength);
        tap(R.id.length_plus_btn);
        tap(R.id.length_plus_btn);
        assertEquals(2, DtBuilding.lineLength);
        assertEquals("2", text(R.id.tv_length));
        // A typed value above 999 is accepted as typed, but the next plus tap clamps it to 999.
        type(R.id.tv_length, "5000");
        assertEquals(5000, DtBuilding.lineLength);
        tap(R.id.length_plus_btn);
        assertEquals(999, DtBuilding.lineLength);
        // A typed negative becomes 0, and minus stops at 0.
        type(R.id.tv_length, "-3");
        assertEquals(0, DtBuilding.lineLength);
        tap(R.id.length_minus_btn);
        assertEquals(0, DtBuilding.lineLength);
        assertEquals("0", text(R.id.tv_length));

        type(R.id.tv_interval, "7");
        // Non-numeric input is rejected: the value stays 7 and the text is put back.
        type(R.id.tv_interval, "x");
        assertEquals(7, DtBuilding.lineInterval);
        assertEquals("7", text(R.id.tv_interval));

        // Each counter of the cuboid and the ball keeps its own value.
        int[][] counters = {{R.id.tv_length2, R.id.length_plus_btn2}, {R.id.tv_width, R.id.width_plus_btn},
                {R.id.tv_height, R.id.height_plus_btn}, {R.id.tv_radius, R.id.radius_plus_btn}};
        // Counter i starts at 10 and gets i + 1 plus taps, giving 11, 12, 13 and 14.
        for (int i = 0; i < counters.length; i++) {
            type(counters[i][0], "10");
            for (int n = 0; n <= i; n++) {
                tap(counters[i][1]);
            }
        }
        assertArrayEquals(new int[]{11, 12, 13, 14}, new int[]{DtBuilding.cuboidLength, DtBuilding.cuboidWidth,
                DtBuilding.cuboidHeight, DtBuilding.ballRadius});
        // Minus takes the radius from 14 to 13 and updates its text.
        tap(R.id.radius_minus_btn);
        assertEquals(13, DtBuilding.ballRadius);
        assertEquals("13", text(R.id.tv_radius));
    }

    @Test
    public void revokeTipsOnEmptyHistoryElseGameRevokesAndLeavingTheWorldClearsIt() {
        open();
        tap(R.id.rb_building);
        tap(R.id.tBtn_line);
        PopupWindow revoke = latestPopup();
        // The revoke button is the first child of the popup's content view.
        View button = ((ViewGroup) revoke.getContentView()).getChildAt(0);
        // With an empty history, only a tip toast appears and nothing reaches the game.
        tap(button);
        assertEquals(activity.getString(R.string.mcfloat_building_revoke_tips), toast());
        assertTrue(game.revokedBuildings.isEmpty());

        // One placed block makes one history entry; revoke passes its coordinates to the game and
        // empties the history.
        game.placeBlock(1, 64, 1);
        tap(button);
        assertEquals(1, game.revokedBuildings.size());
        assertArrayEquals(new int[]{1, 64, 1}, game.revokedBuildings.get(0));
        assertEquals(0, DtBuilding.getHistorySize());

        // A second block is placed so that clearing the history on leaving the world can be
        // observed.
        game.placeBlock(1, 64, 1);
        game.freeWorld();
        // Leaving the world also unchecks line mode, switches building off and hides the popup.
        idle(200);
        assertFalse(checked(R.id.tBtn_line));
        assertFalse(DtBuilding.allowBuilding);
        assertFalse(revoke.isShowing());
        assertEquals(0, DtBuilding.getHistorySize());
    }

    @Test
    public void musicBoxClosesWindowAndPlaysTappedNotes() {
        open();
        tap(R.id.rb_building);
        tap(R.id.tBtn_line);
        // Opening the music box ends line building and closes the window looked up by id 123,
        // leaving the key popup showing.
        tap(R.id.tBtn_music);
        assertFalse(checked(R.id.tBtn_line));
        assertFalse(DtBuilding.allowBuilding);
        assertNull(window(123));
        PopupWindow box = latestPopup();
        assertTrue(box.isShowing());
        assertTrue(DtBuilding.allowMusic);
        View keys = box.getContentView();
        assertEquals(View.VISIBLE, keys.findViewById(R.id.layout_music_extra).getVisibility());

        // Key 31 sets musicData to 6 and shows the tip; key 64 then sets 24 without a second
        // toast, and the game receives both notes in order.
        View c = keys.findViewById(R.id.btn_music_31);
        tap(c);
        assertEquals(activity.getString(R.string.mcfloat_building_music_box_tips), toast());
        assertEquals(6, DtBuilding.musicData);
        assertEquals(R.drawable.float_music_normal_selected, resId(c));
        int toasts = ShadowToast.shownToastCount();
        View high = keys.findViewById(R.id.btn_music_64);
        tap(high);
        assertEquals(24, DtBuilding.musicData);
        assertEquals(Arrays.asList(6, 24), game.notes);
        // Only the most recently tapped key keeps a selected background.
        assertEquals(R.drawable.float_music_up_half_selected, resId(high));
        assertEquals(R.drawable.float_music_normal, resId(c));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Toggling off disables music and hides the key popup.
        tap(R.id.tBtn_music);
        assertFalse(DtBuilding.allowMusic);
        assertFalse(box.isShowing());
    }

    /** Taps add, checks the game's screenshot is in the name dialog and confirms the name. */
    private void addPoint(String name) throws InterruptedException {
        tap(R.id.go_left_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.img)).getDrawable());
        ((EditText) dialog.findViewById(R.id.ed)).setText(name);
        tap(dialog.findViewById(R.id.confirm));
        // Waits up to 100 × 50 ms, about 5 s, because the picture may be saved off the main
        // thread; it stops early once the dialog shows again or the picture directory holds one
        // file per row.
        for (int i = 0; i < 100 && !dialog.isShowing() && !pictureSaved(); i++) {
            Thread.sleep(50);
        }
        // Lets the main looper catch up before the caller inspects the grid.
        idle(0);
    }

    private boolean pictureSaved() {
        File[] files = ToolUtils.getPictureDir().listFiles();
        // There is one saved picture per point, so a file count at least equal to the row count
        // means the newest point's picture is on disk.
        return files != null && files.length >= count();
    }

    private GridView grid() {
        return (GridView) main.findViewById(R.id.right_go).findViewById(R.id.gridview);
    }

    private int count() {
        return grid().getAdapter().getCount();
    }

    /** The row shows a picture of its own, not the default image. */
    private boolean thumbnailShown(int position) {
        Drawable icon = ((ImageView) row(position).findViewById(R.id.icon)).getDrawable();
        return icon instanceof BitmapDrawable && shadowOf(icon).getCreatedFromResId() != R.drawable.float_go_default;
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter, so it reflects the current data rather than a
        // recycled view.
        return grid().getAdapter().getView(position, null, grid());
    }

    @Test
    public void addedPointShowsItsScreenshotPerWorldAndATapTeleports() throws Exception {
        open();
        tap(R.id.rb_go);
        // With no points, the tip shows and the manage button is inactive.
        assertEquals(View.VISIBLE, visibility(R.id.go_tip));
        assertFalse(main.findViewById(R.id.go_right_btn).isClickable());
        game.setPlayerPos(10.126f, 70, -3);
        tap(R.id.go_left_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The suggested name is the transfer string plus the next number, 1 for the first point;
        // cancelling adds nothing.
        assertEquals(activity.getString(R.string.transfer) + 1, ((EditText) dialog.findViewById(R.id.ed)).getText().toString());
        dialog.findViewById(R.id.cancle).performClick();
        addPoint("家");
        assertEquals(1, count());
        assertEquals(View.GONE, visibility(R.id.go_tip));
        assertTrue(main.findViewById(R.id.go_right_btn).isClickable());
        assertEquals("家", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertTrue(thumbnailShown(0));

        game.setPlayerPos(0, 64, 0);
        tap(row(0).findViewById(R.id.icon));
        // The saved x of 10.126 is rounded to two decimals, 10.13, before the teleport.
        assertArrayEquals(new float[]{10.13f, 70, -3}, game.playerPos, 0);

        game.freeWorld();
        // Points are stored per world directory: world2 shows none, and world1 shows its one point
        // again.
        game.loadWorld("world2");
        idle(200);
        assertEquals(0, count());
        game.freeWorld();
        game.loadWorld("world1");
        idle(200);
        assertEquals(1, count());
        // The thumbnails are read again on another thread.
        for (int i = 0; i < 100 && !thumbnailShown(0); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(thumbnailShown(0));
    }

    @Test
    public void atMostSixPointsAndManageDeletesTheSelectedOnes() throws Exception {
        open();
        tap(R.id.rb_go);
        // Six points fill the list.
        for (int i = 1; i <= 6; i++) {
            addPoint("点" + i);
        }
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A seventh add only shows a toast; no new dialog appears.
        tap(R.id.go_left_btn);
        assertEquals(activity.getString(R.string.at_most) + activity.getString(R.string.five_resume_point), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The right button enters manage mode, where the left button becomes delete.
        tap(R.id.go_right_btn);
        assertEquals("删除", text(R.id.go_left_btn));
        // Deleting with nothing selected shows a toast and keeps all six points.
        tap(R.id.go_left_btn);
        assertEquals("请选择要删除的传送点", toast());
        assertEquals(6, count());

        game.setPlayerPos(1, 2, 3);
        // In manage mode a tap selects instead of teleporting: the player stays at 1, 2, 3, and
        // two taps on row 1 select it and then unselect it.
        tap(row(0).findViewById(R.id.icon));
        tap(row(1).findViewById(R.id.name));
        tap(row(1).findViewById(R.id.name));
        assertArrayEquals(new float[]{1, 2, 3}, game.playerPos, 0);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_checked_icon).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.item_checked_icon).getVisibility());
        // Deleting point 1 removes its row, its entry in world1's stored list and its picture
        // file.
        tap(R.id.go_left_btn);
        assertEquals(5, count());
        assertEquals("点2", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertFalse(DtLocalStore.getKeyVar("world1", "go_location").contains("点1"));
        assertEquals(5, ToolUtils.getPictureDir().listFiles().length);

        // Leaving manage mode makes a tap teleport again, here to 0, 64, 0.
        tap(R.id.go_right_btn);
        assertEquals(activity.getString(R.string.mcfloat_btn_set_location), text(R.id.go_left_btn));
        tap(row(0).findViewById(R.id.icon));
        assertArrayEquals(new float[]{0, 64, 0}, game.playerPos, 0);
    }

    @Test
    public void respawnPointRespawnAndReturnToDeathPosition() {
        open();
        tap(R.id.rb_go);
        // Both buttons start inactive in a fresh world.
        assertFalse(main.findViewById(R.id.reset_btn).isClickable());
        assertFalse(main.findViewById(R.id.die_btn).isClickable());

        game.setPlayerPos(10.126f, 65, 2);
        // The respawn point is rounded to two decimals, like teleport points.
        tap(R.id.set_rebirth_btn);
        assertArrayEquals(new float[]{10.13f, 65, 2}, game.respawnPos, 0);
        assertEquals(activity.getString(R.string.mcfloat_save_rebirth_success), toast());
        assertTrue(main.findViewById(R.id.reset_btn).isClickable());
        game.setPlayerPos(5, 60, 5);
        tap(R.id.reset_btn);
        assertArrayEquals(new float[]{10.13f, 65, 2}, game.playerPos, 0);

        // While the player is invincible, reset is refused with a toast and no effect reaches the
        // game.
        game.invincible = true;
        tap(R.id.reset_btn);
        assertEquals(activity.getString(R.string.mcfloat_invincible), toast());
        assertTrue(game.effects.isEmpty());

        game.invincible = false;
        // Switching tabs away and back refreshes the panel, after which the die button is active.
        tap(R.id.rb_player);
        tap(R.id.rb_go);
        assertTrue(main.findViewById(R.id.die_btn).isClickable());
        tap(R.id.die_btn);
        // Die returns the player to 5, 60, 5, where they stood before the successful reset.
        assertArrayEquals(new float[]{5, 60, 5}, game.playerPos, 0);

        game.freeWorld();
        game.loadWorld("world2");
        tap(R.id.rb_player);
        tap(R.id.rb_go);
        // A different world has no respawn point or return position, so both buttons are inactive
        // again.
        assertFalse(main.findViewById(R.id.reset_btn).isClickable());
        assertFalse(main.findViewById(R.id.die_btn).isClickable());
    }

    @Test
    public void onEmuiAddAsksScreenCaptureAndRefusesWithoutPermission() throws Exception {
        // A build.prop with an EMUI API level under a temporary system root, together with release
        // 10, makes the plug-in take the EMUI path when it opens.
        File root = folder.newFolder("system");
        FileWriter prop = new FileWriter(new File(root, "build.prop"));
        prop.write("ro.build.hw_emui_api_level=14\n");
        prop.close();
        File systemRoot = Environment.getRootDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        ShadowBuild.setVersionRelease("10");
        try {
            open();
        } finally {
            // The root is restored in finally and the detector cache cleared, so later tests do
            // not detect EMUI.
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
            ReflectionHelpers.setStaticField(EmuiDetector.class, "cachedRomType", null);
        }
        tap(R.id.rb_go);
        tap(R.id.go_left_btn);
        ShadowActivity host = shadowOf(activity);
        // On this path, add requests screen capture through an activity result instead of showing
        // the name dialog.
        Intent ask = host.getNextStartedActivityForResult().intent;
        assertNull(ShadowDialog.getLatestDialog());
        // Refusing the request gives the no-permission toast and adds no point.
        host.receiveResult(ask, Activity.RESULT_CANCELED, null);
        idle(200);
        assertEquals(activity.getString(R.string.mcfloat_no_screenreshort_permission), toast());
        assertEquals(0, count());

        // With the permission the window steps aside so the game is what gets captured.
        tap(R.id.go_left_btn);
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(window(123));
    }
}
