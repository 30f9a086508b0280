/*
 * Mutable holder of jitter-buffer and forward tuning values, all public fields with no logic.
 */
package tv.danmaku.ijk.media.player.utils;

public class JitterBufferSetting {
    public boolean fwdnew;
    public boolean canfwd;
    public int maxjitter;
    public int minjitter;
    public int buffertime;
    public float fwdexttime;
}
