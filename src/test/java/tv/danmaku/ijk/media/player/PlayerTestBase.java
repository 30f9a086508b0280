package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tv.danmaku.ijk.media.player.utils.ManifestServer;

/**
 * A CCPlayer and the stand-in manifest server carrying the source "game"; keeps copies of the
 * events the player hands its listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    protected ManifestServer server;
    protected CCPlayer player;
    protected IjkMediaPlayer ijk;
    protected final List<Message> events = new ArrayList<Message>();

    @Before
    public void startPlayer() throws Exception {
        server = new ManifestServer("game");
        player = new CCPlayer();
        ijk = player.getIjkPlayer();
        player.setPlayerEventListener(new IMediaPlayer.OnPlayerEventListener() {
            @Override
            public boolean onPlayerEvent(Message msg) {
                events.add(Message.obtain(msg));
                return false;
            }
        });
    }

    @After
    public void releasePlayer() {
        player.release();
        server.stop();
    }

    /** The last event with that what, or null. */
    protected Message last(int what) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).what == what) {
                return events.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper (manifest answers, player events) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
