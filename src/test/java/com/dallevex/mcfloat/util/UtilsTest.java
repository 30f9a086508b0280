/*
 * Runs the utility classes under Robolectric: JPEG compression to a size limit, saving, loading
 * and converting bitmaps, string checks, toasts posted from other threads, EMUI detection from a
 * redirected system root, the shared engine executor, screen-capture failure, and the screenshot
 * naming dialogs. Several tests rely on idle() to run work posted to the main looper before
 * asserting. The dialog test starts a HostActivity and loads a world to reach the floating main
 * view, whose go view holds saved points and their thumbnails; freeing the world at the end clears
 * them.
 */
package com.dallevex.mcfloat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.floatwindow.FloatMainView;
import com.selbezo.pesdk.launcher.HostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The utilities the panels rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards; the EMUI test uses it as a
     * fake system root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Advances the main looper's clock by two seconds and runs everything due by then, including
     * delayed posts, so toasts and callbacks sent from other threads land before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Encodes at a given quality so the test can compute the same byte sizes that compressToLimit
     * passes through.
     */
    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    @Test
    public void imageUtilsCompressSaveLoadAndConvert() {
        Bitmap noisy = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the JPEG sizes asserted below, the same on every
        // run.
        Random random = new Random(1);
        for (int x = 0; x < 500; x++) {
            for (int y = 0; y < 500; y++) {
                // Random pixels compress badly, which pushes the JPEG above 100 KB at high
                // quality; OR-ing 0xFF000000 sets alpha to fully opaque.
                noisy.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        // Over 100 KB at the first quality (85), so the loop steps it down by 10 until under: here to 45.
        byte[] under = jpeg(noisy, 45);
        // Sizes are counted in whole KB by integer division, so 102,399 bytes counts as 99 and
        // passes the limit; this pins that 55 is still too large and 45 is the first step that
        // fits.
        assertTrue(jpeg(noisy, 85).length / 1024 > 100 && jpeg(noisy, 55).length / 1024 > 100 && under.length / 1024 <= 100);
        Bitmap small = ImageUtils.compressToLimit(noisy, 20);
        // sameAs compares pixel for pixel, so the result must be exactly the decoded quality-45
        // JPEG, not just some smaller image.
        assertTrue(small.sameAs(BitmapFactory.decodeByteArray(under, 0, under.length)));
        // A null bitmap gives null rather than an exception.
        assertNull(ImageUtils.compressToLimit(null, 20));

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pictures");
        // The name "p" is saved as p.jpg, and true makes saveBitmap recycle the bitmap after
        // writing, so the caller must not use it again.
        ImageUtils.saveBitmap(dir, "p", small, true);
        assertTrue(small.isRecycled());
        assertEquals(500, ImageUtils.loadBitmap(new File(dir, "p.jpg")).getHeight());
        // A missing file yields null, not an exception.
        assertNull(ImageUtils.loadBitmap(new File(dir, "missing.jpg")));

        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap copy = ImageUtils.drawableToBitmap(new BitmapDrawable(null, red));
        // Pixel (3, 2) is the last one of the 4×3 bitmap, so the whole area was copied.
        assertEquals(Color.RED, copy.getPixel(3, 2));
        // A ColorDrawable has no backing bitmap, so the conversion gives null.
        assertNull(ImageUtils.drawableToBitmap(new ColorDrawable(Color.RED)));
        // Recycling the drawable recycles the bitmap it wraps, which is why red is recycled
        // afterwards.
        ImageUtils.recycleDrawable(new BitmapDrawable(null, red));
        assertTrue(red.isRecycled());
    }

    @Test
    public void stringUtilsRules() {
        assertTrue(StringUtils.isEmpty(null));
        // Whitespace-only text counts as empty.
        assertTrue(StringUtils.isEmpty(" \t"));
        assertFalse(StringUtils.isEmpty("家"));
        assertEquals("", StringUtils.nullToEmpty(null));
        // An underscore counts as special, while CJK letters, digits and spaces do not.
        assertTrue(StringUtils.containsSpecialChars("a_b"));
        assertFalse(StringUtils.containsSpecialChars("传送点 1"));
        assertFalse(StringUtils.containsSpecialChars(null));
    }

    @Test
    public void toastUtilsShowOnMainThreadAndSkipBlankText() throws Exception {
        // The toast is requested from a worker thread and only appears after the main looper
        // idles, so show hands the work to the main thread.
        Thread worker = new Thread(() -> ToastUtils.show(RuntimeEnvironment.getApplication(), "加载中"));
        worker.start();
        worker.join();
        idle();
        assertEquals("加载中", ShadowToast.getTextOfLatestToast());
        ToastUtils.show(RuntimeEnvironment.getApplication(), " ");
        idle();
        // The blank text was skipped, so only the first toast counts.
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtils.showImmediately(RuntimeEnvironment.getApplication(), R.string.transfer);
        // showImmediately needs no idling: the resource string is the latest toast right after the
        // call.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transfer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emuiIsDetectedOnlyFromBuildProperties() throws IOException {
        File root = folder.newFolder("system");
        File systemRoot = Environment.getRootDirectory();
        // Environment.getRootDirectory reads this static field, so pointing it at the temp folder
        // lets the test control which build.prop is found; the finally block puts the real root
        // back so later tests see it.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        ShadowBuild.setVersionRelease("9");
        try {
            // no build.prop, then one without the EMUI key
            assertFalse(EmuiDetector.isEmui());
            // A build.prop holding only the release key, so a file is present but the EMUI key is
            // not.
            FileWriter prop = new FileWriter(new File(root, "build.prop"));
            prop.write("ro.build.version.release=9\n");
            prop.close();
            assertFalse(EmuiDetector.isEmui());
            // Device support is also refused in this setup without the EMUI key.
            assertFalse(ToolUtils.isDeviceSupported());
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
        }
    }

    @Test
    public void engineExecutorIsSharedAndNamesItsThreads() throws Exception {
        // The Callable returns the thread that ran it, so the executor's thread settings can be
        // inspected.
        Future<Thread> plain = EngineExecutor.getInstance().getExecutor().submit(Thread::currentThread);
        Thread worker = plain.get();
        assertTrue(worker.getName(), worker.getName().startsWith("SelbeZo-Engine-thread-"));
        assertEquals(Thread.MAX_PRIORITY, worker.getPriority());
        // Non-daemon pool threads keep the JVM alive while tasks run.
        assertFalse(worker.isDaemon());
        final BlockingQueue<String> names = new ArrayBlockingQueue<String>(1);
        // A Thread passed as a Runnable has its run() called on a pool thread and is never
        // started, yet its name must show up as the suffix of the running thread's name.
        EngineExecutor.getInstance().getExecutor().execute(new Thread("save-task") {
            @Override
            public void run() {
                names.add(Thread.currentThread().getName());
            }
        });
        // poll waits up to five seconds; if the task never ran, name is null and the next line
        // fails.
        String name = names.poll(5, TimeUnit.SECONDS);
        assertTrue(name, name.endsWith("-save-task"));
    }

    @Test
    public void screenCapturerAsksPermissionAndReportsFailedCapture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenCapturer capturer = new ScreenCapturer(activity);
        // The intent goes out through startActivityForResult with the caller's request code, and
        // the method itself returns null.
        assertNull(capturer.sendScreenCaptureIntent(10011));
        assertEquals(10011, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        final List<Integer> results = new ArrayList<Integer>();
        // An empty Intent makes capture fail: the callback gets an empty array and the failure
        // toast appears once the looper idles.
        capturer.startRecording(Activity.RESULT_OK, new Intent(), new File(activity.getFilesDir(), "c.jpg"),
                objects -> results.add(objects.length));
        idle();
        assertEquals(Arrays.asList(0), results);
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the latest toast, which is the previous one if this click showed none, so each
     * assertion on it needs a fresh message to mean anything.
     */
    private static String confirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.ed)).setText(name);
        dialog.findViewById(R.id.confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void screenshotDialogsRefuseBadNamesAndHandOnTheName() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.game.loadWorld("world1");
        // Loading a world makes the plugin build its floating main view, reached here through two
        // private fields.
        FloatMainView main = (FloatMainView) field(field(activity.plugin, "pluginManager"), "mainView");
        // As on a device, the missing picture 1.jpg decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Adds a saved point named "家" so the dialog can later reject it as a duplicate.
        main.goView.addPoint("家", 1L);
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        final List<Object> names = new ArrayList<Object>();
        // Records the first callback argument, the accepted name.
        CaptureCallback callback = objects -> names.add(objects[0]);

        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // false keeps picture usable, since it is handed to the second dialog form below.
        ImageUtils.saveBitmap(activity.getFilesDir(), "shot", picture, false);
        ScreenshotDialog.showImageFileDialog(activity, "", new File(activity.getFilesDir(), "shot.jpg"), main, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty, duplicate and special-character names are each refused with their own message and
        // the dialog stays open, so the same dialog is reused.
        assertEquals(activity.getString(R.string.mcfloat_go_location_null), confirm(dialog, ""));
        assertEquals(activity.getString(R.string.mcfloat_go_location_name_exists), confirm(dialog, "家"));
        assertTrue(confirm(dialog, "a_b").startsWith(activity.getString(R.string.mcfloat_special_characters)));
        // A valid name goes to the callback and closes the dialog.
        confirm(dialog, "新家");
        assertEquals(Arrays.asList("新家"), names);
        assertFalse(dialog.isShowing());

        ScreenshotDialog.showImageFileDialog(activity, "洞穴", new File(activity.getFilesDir(), "none.jpg"), main, callback);
        // When the picture file is missing, even a fresh name is refused with the screenshot
        // message.
        assertEquals(activity.getString(R.string.mcfloat_go_location_screenshort), confirm(ShadowDialog.getLatestDialog(), "洞穴"));

        // The other form asks the game for the screenshot and takes a name once the picture is in.
        ScreenshotDialog.showScreenshotDialog(activity, "矿洞", null, "123", main, callback);
        dialog = ShadowDialog.getLatestDialog();
        // The id "123" names a file in the files directory, which exists right after the call.
        assertTrue(new File(activity.getFilesDir(), "123.jpg").exists());
        // Until the picture arrives, confirming is refused.
        assertEquals(activity.getString(R.string.mcfloat_go_location_screenshort), confirm(dialog, "矿洞"));
        // The second call passes the picture with null name, id and callback, and the next confirm
        // still goes to the first dialog, so this call must feed the picture into that open
        // dialog.
        ScreenshotDialog.showScreenshotDialog(activity, null, picture, null, main, null);
        confirm(dialog, "矿洞");
        assertEquals(Arrays.asList("新家", "矿洞"), names);
        File saved = new File(ToolUtils.getPictureDir(), "123.jpg");
        // The copy into the picture directory arrives after the confirm returns, so the test polls
        // up to 100 × 50 ms, five seconds.
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(saved.exists());
        // The thumbnail stored under "123" is the 8×8 picture.
        assertEquals(8, main.goView.thumbnails.get("123").getWidth());

        // Leaving the world lets every thumbnail go, "家" without a picture too.
        activity.game.freeWorld();
        assertTrue(main.goView.thumbnails.isEmpty());
    }
}
