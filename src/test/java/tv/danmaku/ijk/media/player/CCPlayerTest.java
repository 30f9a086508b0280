/*
 * Drives a CCPlayer against the local manifest server of PlayerTestBase and reads each control
 * call back from fields of the IjkMediaPlayer beneath it. The calls are handled asynchronously, so
 * each check first waits through waitUntil. One test walks play, pause, volume, mute, seek, scale
 * mode, resume, stop and release in turn; the other starts a direct address that cannot be opened.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CCPlayerTest extends PlayerTestBase {

    @Test
    public void controlsReachThePlayerInOrder() throws Exception {
        // With 60000 stream bytes the stream reports a 60000 ms duration, which the wait below
        // relies on.
        server.streamBytes = 60000;
        player.setRadicalBuffer(true);
        player.enableMediaCodec(true);
        player.startPlay(server.getBaseUrl() + "/stream/ws/game/high");
        waitUntil(() -> player.getDuration() == 60000);
        assertEquals(1280, ijk.mVideoWidth);
        // Radical buffering shows up as an analyzeduration option of 0, and enableMediaCodec as a
        // mediacodec option of 1.
        assertEquals(0L, (long) ijk.mOptions.get("analyzeduration"));
        assertEquals(1L, (long) ijk.mOptions.get("mediacodec"));

        player.pause();
        player.setDevMode(true);
        player.enableLog(true);
        player.setVolume(0.5f, 0.25f);
        player.muteAudio(true);
        player.seekTo(2000);
        player.setScaleMode(3);
        player.setScreenOnWhilePlaying(true);
        waitUntil(() -> ijk.mScreenOn);
        assertFalse(ijk.mPlaying);
        // Muting leaves a left volume of 0; the 0.5 and 0.25 set just before come back after
        // unmuting below.
        assertEquals(0f, ijk.mLeftVolume, 0f);
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(3, ijk.mScaleMode);
        // in dev mode with the log on, the player thread logs each message it handles
        assertTrue(ShadowLog.getLogsForTag("CCPlayerImp").stream().anyMatch(log -> log.msg.startsWith("handle msg:105")));

        player.muteAudio(false);
        player.resume();
        // The position only moves on after resume, so passing 2000 shows playback is running
        // again.
        waitUntil(() -> player.getCurrentPosition() > 2000);
        assertEquals(0.5f, ijk.mLeftVolume, 0f);
        assertEquals(0.25f, ijk.mRightVolume, 0f);

        player.stopPlay();
        waitUntil(() -> !ijk.mPlaying);
        // After release the player no longer hands out its IjkMediaPlayer and reports a duration
        // of 0.
        player.release();
        assertNull(player.getIjkPlayer());
        assertEquals(0, player.getDuration());
    }

    @Test
    public void unopenableAddressPlayedWithoutManifestReportsItsError() throws Exception {
        // no manifest, so no other CDN to switch to: the error reaches the listener
        player.startPlay(server.getBaseUrl() + "/stream/ws/unknown/high");
        waitUntil(() -> last(100) != null);
        // Event 100 carries the error code in arg1.
        assertEquals(IjkMediaPlayer.MEDIA_ERROR_IO, last(100).arg1);
    }
}
