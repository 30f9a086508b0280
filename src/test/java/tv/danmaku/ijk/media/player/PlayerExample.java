package tv.danmaku.ijk.media.player;

import android.os.Message;

import org.junit.Test;

import tv.danmaku.ijk.media.player.utils.ManifestServer;

/**
 * Example, run with: mvn -q -B test -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in manifest server on loopback, plays a source through CCPlayer.startPlay(mobileUrl, ...),
 * switches the resolution, and prints the events the player reports until the last CDN's stream ends.
 */
public class PlayerExample extends PlayerTestBase {

    @Test
    public void play() throws Exception {
        server.streamBytes = 1500;
        final int[] completions = new int[1];
        player.setPlayerEventListener(new IMediaPlayer.OnPlayerEventListener() {
            @Override
            public boolean onPlayerEvent(Message msg) {
                System.out.println("event " + msg.what + " arg1=" + msg.arg1 + (msg.obj != null ? " " + msg.obj : ""));
                if (msg.what == 2) {
                    completions[0]++;
                }
                return false;
            }
        });
        System.out.println("manifest server " + server.getMobileUrl());
        player.startPlay(server.getMobileUrl(), "game", "android", 1, "urs", "sid", "", 1L, "");
        waitUntil(() -> player.getDuration() > 0);
        Thread.sleep(500);
        System.out.println("position " + player.getCurrentPosition() + " / " + player.getDuration() + " ms, "
                + ijk.mVideoWidth + "x" + ijk.mVideoHeight);
        System.out.println("switch to ultra: " + player.switchVbr("ultra"));
        waitUntil(() -> ijk.mVideoWidth == 1920);
        System.out.println("playing " + ijk.mDataSource + ", " + ijk.mVideoWidth + "x" + ijk.mVideoHeight);
        // each stream's end moves playback to the next CDN of the manifest, until none is left
        waitUntil(() -> completions[0] == ManifestServer.CDNS.length);
    }
}
