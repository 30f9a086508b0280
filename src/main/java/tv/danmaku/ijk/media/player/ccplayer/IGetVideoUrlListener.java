/*
 * Callbacks that deliver a video URL with a result code, and vbr JSON.
 */
package tv.danmaku.ijk.media.player.ccplayer;

import org.json.JSONObject;

public interface IGetVideoUrlListener {
    public boolean onGetVideoUrl(String url, int resultCode);
    public void onGetVbrList(JSONObject vbrInfo);
}
