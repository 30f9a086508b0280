/*
 * Exercises CCPlayer's manifest path against the local ManifestServer: the query the player sends,
 * the stream address and resolution list it takes from the answer, retries and failures, switching
 * resolution and moving on to the next CDN. Event 302 carries the resolution JSON and event 100 an
 * error code in arg1, both read back through last. Each test waits through waitUntil, since
 * answers and player events arrive asynchronously. The last test checks PlayerConfig.copy,
 * UserInfo.reset, the network names and the partial parsing of a jitter buffer setting.
 */
package tv.danmaku.ijk.media.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.PlayerConfig;
import tv.danmaku.ijk.media.player.PlayerTestBase;
import tv.danmaku.ijk.media.player.ccplayer.UserInfo;

public class PlayerHelperTest extends PlayerTestBase {

    /**
     * Starts through the manifest as user u1 with session s1; with an empty resolution name the
     * answer's choice is used, which these tests expect to be high.
     */
    private void start(String vbrName) {
        player.startPlay(server.getMobileUrl(), "game", "android", 1, "u1", "s1", vbrName, 7L, "log");
    }

    private String stream(String cdn, String vbr) {
        return server.getBaseUrl() + "/stream/" + cdn + "/game/" + vbr;
    }

    @Test
    public void manifestAddressIsPlayedAndResolutionsReported() throws Exception {
        server.streamBytes = 60000;
        start("");
        waitUntil(() -> last(302) != null && ijk.mVideoWidth > 0);
        // The first request is the manifest query built from src, urs, sid, a vbrmode of 1 and the
        // platform, in that order.
        assertEquals("src=game&urs=u1&sid=s1&vbrmode=1&coplatform=android", server.requests.get(0));
        JSONObject vbr = (JSONObject) last(302).obj;
        assertEquals("[\"standard\",\"high\",\"ultra\"]", vbr.getJSONArray("vbrList").toString());
        assertEquals("high", vbr.getString("vbrSel"));
        assertEquals(stream("ws", "high"), ijk.mDataSource);
        // the manifest's default jitter setting reaches the player (unknown network)
        assertEquals(800L, (long) ijk.mOptions.get("buffertime"));
    }

    @Test
    public void manifestLongerThan2000CharactersIsReadWhole() throws Exception {
        // 200 copies of a 10-character piece make a 2000-character source, so the stream address
        // in the answer alone runs past 2000 characters.
        String src = String.join("", Collections.nCopies(200, "game-room-"));
        // The default server carries only game, so it is replaced by one serving this source.
        server.stop();
        server = new ManifestServer(src);
        player.startPlay(server.getMobileUrl(), src, "", 1, "u1", "s1", "", 7L, "");
        waitUntil(() -> ijk.mDataSource != null || last(100) != null);
        assertEquals(server.getBaseUrl() + "/stream/ws/" + src + "/high", ijk.mDataSource);
        // A single request shows the long answer was read in one go, with no retry.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void retriesThenPlays() throws Exception {
        // The next two manifest requests fail and the third succeeds.
        server.failNext = 2;
        start("");
        waitUntil(() -> stream("ws", "high").equals(ijk.mDataSource));
        // Two failures plus the successful retry make three requests, and the retry repeats the
        // first query unchanged.
        assertEquals(3, server.requests.size());
        assertEquals(server.requests.get(0), server.requests.get(2));
    }

    @Test
    public void stopsWithTheErrorOn410OrAfterTheRetries() throws Exception {
        // The source gone is answered with 410, which ends the attempt with no retry.
        player.startPlay(server.getMobileUrl(), "gone", "", 1, "u1", "s1", "", 7L, "");
        waitUntil(() -> last(100) != null);
        assertEquals(410, last(100).arg1);
        assertEquals(1, server.requests.size());

        // Ten queued failures outlast the retries; the expected 1 + 4 below is the earlier request
        // for gone plus this start's four attempts.
        server.failNext = 10;
        start("");
        // The second event is the error reported after the retries run out.
        waitUntil(() -> events.size() == 2);
        assertEquals(503, last(100).arg1);
        assertEquals(1 + 4, server.requests.size());
        // No attempt yielded an address, so nothing was handed to the player.
        assertEquals(null, ijk.mDataSource);
    }

    @Test
    public void switchVbrAsksForTheOtherResolutionOnTheSameCdn() throws Exception {
        server.streamBytes = 60000;
        PlayerConfig config = new PlayerConfig();
        // A 4G network type makes the manifest's cell jitter setting apply, as checked at the end.
        config.netType = PlayerConfig.NET_TYPE_4G;
        player.setPlayerConfig(config);
        start("");
        waitUntil(() -> ijk.mVideoWidth == 1280);
        // Switching to the resolution already playing, or to one the manifest did not list,
        // returns false.
        assertFalse(player.switchVbr("high"));
        assertFalse(player.switchVbr("4k"));

        assertTrue(player.switchVbr("ultra"));
        waitUntil(() -> ijk.mVideoWidth == 1920);
        // The switch sends a second manifest request naming the current CDN and the wanted
        // resolution.
        assertTrue(server.requests.get(1).endsWith("&cdn=ws&vbrname=ultra"));
        assertEquals("ultra", ((JSONObject) last(302).obj).getString("vbrSel"));
        // cell network: the manifest's cell setting, twice the default
        assertEquals(2400L, (long) ijk.mOptions.get("buffertime"));
    }

    @Test
    public void errorOrCompletionMovesToTheNextCdn() throws Exception {
        // Marks ws as unable to open, so the first candidate fails.
        server.downCdns.add("ws");
        start("");
        // ws fails to open, ali plays to its end, then tx, the last candidate
        waitUntil(() -> events.stream().filter(m -> m.what == 2).count() == 2);
        // ws fails, then ali and tx each complete, so the two completions leave tx as the source.
        assertEquals(stream("tx", "high"), ijk.mDataSource);
        List<String> queries = server.requests;
        // The first query, then one request for each CDN moved to, each naming that CDN and the
        // resolution from the first answer.
        assertEquals(3, queries.size());
        assertTrue(queries.get(1).endsWith("&cdn=ali&vbrname=high"));
        assertTrue(queries.get(2).endsWith("&cdn=tx&vbrname=high"));
        // The failure on ws still reaches the listener as an IO error, even though playback moved
        // on.
        assertEquals(IjkMediaPlayer.MEDIA_ERROR_IO, last(100).arg1);
    }

    @Test
    public void configCopyUserInfoResetAndSettings() throws Exception {
        PlayerConfig from = new PlayerConfig();
        from.src = "a";
        from.cdn = "ali";
        from.netType = PlayerConfig.NET_TYPE_3G;
        PlayerConfig to = new PlayerConfig();
        to.cdn = "ws";
        // copy takes src and netType from the source but keeps the target's cdn, and leaves the
        // target a wifiSetting object of its own rather than the source's.
        to.copy(from);
        assertEquals("a", to.src);
        assertEquals(PlayerConfig.NET_TYPE_3G, to.netType);
        assertEquals("ws", to.cdn);
        assertNotSame(from.wifiSetting, to.wifiSetting);

        UserInfo info = new UserInfo("m", "s", "p", "u", "i", 1L);
        info.vbrList.add("high");
        info.cdnSel = "ws";
        // reset empties the collected resolution list but keeps the chosen CDN.
        info.reset("m2", "s", "p", "u", "i", 2L);
        assertTrue(info.vbrList.isEmpty());
        assertEquals("ws", info.cdnSel);

        // Network type codes 1 to 4 map to names, and 0 falls back to unknown.
        assertEquals(Arrays.asList("wifi", "2G", "3G", "4G", "unknown"), Arrays.asList(
                PlayerHelper.getNetwork(1), PlayerHelper.getNetwork(2), PlayerHelper.getNetwork(3),
                PlayerHelper.getNetwork(4), PlayerHelper.getNetwork(0)));

        // a setting without fwdexttime fails, after the fields before it are written
        PlayerHelper helper = new PlayerHelper(null);
        JitterBufferSetting setting = new JitterBufferSetting();
        // The JSON is built from a one-entry map, so buffertime is its only key.
        assertFalse(helper.parseMediaPlayerControlParameter(new JSONObject(Collections.singletonMap("buffertime", 5)), setting));
        assertEquals(5, setting.buffertime);
    }
}
