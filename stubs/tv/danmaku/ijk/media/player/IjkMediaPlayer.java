/*
 * Each prepareAsync increments mGeneration and starts a thread bound to that value; stop, reset
 * and release increment it as well, so an older thread returns at its next check and postEvent
 * drops any event it still sends. While mPlaying is set, the thread adds the elapsed milliseconds
 * to mPosition on every roughly 10 ms tick and requests a redraw; pause freezes the position, but
 * the thread keeps ticking. draw runs on the GL thread and needs glSurfaceCreated first, because
 * that call creates mFrameRect. It copies up to 16 bytes at the play position while holding the
 * lock and uploads them as a one-row luminance texture. Open and read timeouts come from the
 * options, which are given in microseconds and are divided by 1000 to get milliseconds.
 */
package tv.danmaku.ijk.media.player;

/*
 * Stand-in for the native ijkplayer engine (a decoder and renderer in native code), which cannot be
 * had here. It opens the data source it is given on its own thread and reads the whole stream, but
 * decodes nothing: it "plays" the bytes at a fixed rate of one byte a millisecond, takes the frame
 * size from a leading "WIDTHxHEIGHT" line when the stream has one, and shows the bytes at the play
 * position as a grey strip through the library's FullFrameRect once CCPlayerView hands it the GL
 * surface. An address that can't be opened gives an error event (what 100, arg1 -1004), the end of
 * the stream a completion event (what 2), both on the looper of the thread that created it. No audio.
 * Its public fields are the engine state, for tests to read back.
 */

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.option.format.AvFormatOptionLong;
import tv.danmaku.ijk.media.player.utils.LogUtil;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int MEDIA_PLAYBACK_COMPLETE = 2;
    public static final int MEDIA_ERROR = 100;
    public static final int MEDIA_ERROR_IO = -1004;
    private static final int BYTES_PER_SECOND = 1000;
    private static final int FRAME_BYTES = 16;
    private static final Pattern FRAME_SIZE = Pattern.compile("^(\\d+)x(\\d+)\n");

    private final Handler mEventHandler;
    private OnPlayerEventListener mEventListener;
    private OnRequestRedraw mRedrawListener;
    public final Map<String, Long> mOptions = new HashMap<String, Long>();
    public String mDataSource;
    private int mGeneration;
    private Thread mPlayThread;
    private byte[] mStream = new byte[0];
    public int mVideoWidth;
    public int mVideoHeight;
    private long mDuration;
    private long mPosition;
    public boolean mPlaying;
    public float mLeftVolume = 1.0f;
    public float mRightVolume = 1.0f;
    public boolean mScreenOn;
    public int mScaleMode;

    public FullFrameRect mFrameRect;
    private int mTextureId;
    public int mViewWidth;
    public int mViewHeight;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mEventHandler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                OnPlayerEventListener listener = mEventListener;
                if (listener != null) {
                    listener.onPlayerEvent(msg);
                }
                return true;
            }
        });
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mEventListener = listener;
    }

    public synchronized void setOption(int category, String name, long value) {
        mOptions.put(name, value);
    }

    public synchronized void setDataSource(String path) {
        mDataSource = path;
    }

    /**
     * Opens the source on a new thread and starts playing once it is read.
     */
    public synchronized void prepareAsync() {
        final int generation = ++mGeneration;
        final String source = mDataSource;
        mPlaying = true;
        mPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(generation, source);
            }
        }, TAG);
        mPlayThread.start();
    }

    public synchronized void start() {
        mPlaying = true;
    }

    public synchronized void pause() {
        mPlaying = false;
    }

    public synchronized void seekTo(long msec) {
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
    }

    public synchronized void stop() {
        mGeneration++;
        mPlaying = false;
        if (mPlayThread != null) {
            mPlayThread.interrupt();
            mPlayThread = null;
        }
    }

    public synchronized void reset() {
        stop();
        mOptions.clear();
        mDataSource = null;
        mStream = new byte[0];
        mVideoWidth = mVideoHeight = 0;
        mDuration = mPosition = 0;
    }

    public synchronized void release() {
        reset();
        mEventListener = null;
        mRedrawListener = null;
    }

    public synchronized void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    /**
     * Kept only: there is no screen to hold on here.
     */
    public synchronized void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOn = screenOn;
    }

    public synchronized void setScaleMode(int mode) {
        mScaleMode = mode;
    }

    public synchronized long getDuration() {
        return mDuration;
    }

    public synchronized long getCurrentPosition() {
        return mPosition;
    }

    public void glSurfaceCreated() {
        mFrameRect = new FullFrameRect(new Texture2dProgram());
        mTextureId = mFrameRect.createTextureObject();
    }

    public void setOnRedrawListener(OnRequestRedraw listener) {
        mRedrawListener = listener;
    }

    public void glGLSurfaceChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        mFrameRect.viewPort(width, height);
    }

    public void draw() {
        ByteBuffer frame;
        synchronized (this) {
            if (mVideoHeight > 0 && mViewHeight > 0) {
                mFrameRect.onScaleModeChange(mScaleMode, (float) mViewWidth / mViewHeight, (float) mVideoWidth / mVideoHeight);
            }
            int offset = (int) Math.min(mPosition * BYTES_PER_SECOND / 1000, Math.max(0, mStream.length - FRAME_BYTES));
            frame = ByteBuffer.wrap(mStream, offset, Math.min(FRAME_BYTES, mStream.length - offset)).slice();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, frame.remaining(), 1, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame);
        mFrameRect.drawFrame(mTextureId, GlUtil.IDENTITY_MATRIX, 1);
    }

    private void play(int generation, String source) {
        byte[] data;
        try {
            data = load(source);
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "open " + source + " failed: " + e);
            postEvent(generation, MEDIA_ERROR, MEDIA_ERROR_IO);
            return;
        }
        synchronized (this) {
            if (generation != mGeneration) {
                return;
            }
            mStream = data;
            mDuration = data.length * 1000L / BYTES_PER_SECOND;
            Matcher m = FRAME_SIZE.matcher(new String(data, 0, Math.min(data.length, 32)));
            if (m.find()) {
                mVideoWidth = Integer.parseInt(m.group(1));
                mVideoHeight = Integer.parseInt(m.group(2));
            }
        }
        long last = System.nanoTime();
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            OnRequestRedraw redraw;
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
                long elapsed = (System.nanoTime() - last) / 1000000;
                last += elapsed * 1000000;
                if (mPlaying) {
                    mPosition = Math.min(mDuration, mPosition + elapsed);
                    if (mPosition >= mDuration) {
                        mPlaying = false;
                        postEvent(generation, MEDIA_PLAYBACK_COMPLETE, 0);
                        return;
                    }
                }
                redraw = mPlaying ? mRedrawListener : null;
            }
            if (redraw != null) {
                redraw.onRequestRedraw();
            }
        }
    }

    private byte[] load(String source) throws IOException {
        URLConnection conn = new URL(source).openConnection();
        conn.setConnectTimeout(optionMillis(AvFormatOptionLong.AV_PLAYER_OPT_MAX_OPEN_INOUT_TIME));
        conn.setReadTimeout(optionMillis(AvFormatOptionLong.AV_FORMAT_OPT_NAME_TIMEOUT));
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Options in microseconds, 0 (no limit) when unset.
     */
    private synchronized int optionMillis(String name) {
        Long value = mOptions.get(name);
        return value == null ? 0 : (int) (value / 1000);
    }

    private synchronized void postEvent(int generation, int what, int arg1) {
        if (generation == mGeneration) {
            mEventHandler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
