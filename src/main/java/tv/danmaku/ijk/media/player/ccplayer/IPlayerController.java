/*
 * Playback control contract for starting, stopping, pausing, resuming and seeking a URL stream. It
 * also covers audio, logging, decoding, buffering, scaling, screen-on and config settings, and
 * gives access to the underlying IjkMediaPlayer.
 */
package tv.danmaku.ijk.media.player.ccplayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.PlayerConfig;

public interface IPlayerController{
	public void startPlay(String url);
	public void stopPlay();
	public void pause();
	public void resume();
	//seekTo的单位是毫秒
	public void seekTo(long ms);
	public void muteAudio(boolean mute);
	public void setVolume(float leftVolume, float rightVolume);
	public void enableLog(boolean enable);
	public void enableMediaCodec(boolean enable);
	public void setRadicalBuffer(boolean enable);
	public IjkMediaPlayer getIjkPlayer();
	public void setScaleMode(int mode);
	public void setDevMode(boolean isDev);
	public void setPlayerConfig(PlayerConfig config);
	public void setScreenOnWhilePlaying(boolean screenOn);
}
