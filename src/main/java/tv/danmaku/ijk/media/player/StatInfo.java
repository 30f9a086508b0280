/*
 * Holds a set of playback statistics as public fields with no logic: stream, state, download rate,
 * buffer levels and counts, timings, CDN and server, queued packets, video size, dropped frames,
 * frame rate and audio-video offsets.
 */
package tv.danmaku.ijk.media.player;

/**
 * 播放器属性统计类
 */
public final class StatInfo {
	public String mStream;
	public int mPlayState;
	public int mDownloadBps;
	public double mBufferLen;
	public double mBufferPre;
	public int mBufferCount;
	
	public double mRedirectTime;
	public double mBufferTime;
	public double mPlayTime;
	public double mOpenTake;
	
	public double mBufferSum;

	public int mVbr;
	public String mCdn ;
	
	public String mServer;
	
	public String mRedirectUrl;
	
	public int mForwardCount;
	public int mVideoBufferPacketCount;
	public int mAudioBufferPacketCount;
	public double mVideoBufferDuration;
	public double mAudioBufferDuration;
	
	public int mVideoWidth;
	public int mVideoHeight;
	public int mDropFrame;
	public float mFps;
	public float mAVDiff;
	public float mAVDelay;
	public int mVideoBitrate;
}
