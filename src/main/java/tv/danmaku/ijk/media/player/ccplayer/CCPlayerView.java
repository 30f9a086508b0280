/*
 * Inflates a layout holding a GLSurfaceView and acts as its OpenGL ES 2 renderer, passing surface
 * creation, resize and per-frame drawing on to an IjkMediaPlayer. setupRender must be called
 * before any rendering can happen. Frames are drawn only on demand: the player's redraw listener
 * calls requestRender, which leads GLSurfaceView to call onDrawFrame on its GL thread.
 */
package tv.danmaku.ijk.media.player.ccplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.lib.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.utils.LogUtil;

public class CCPlayerView extends RelativeLayout implements GLSurfaceView.Renderer {

	private final String TAG = "PlayerView";
	private GLSurfaceView mGlSurfaceView = null;
	/**
	 * Held weakly so this view does not keep the player alive; null until setupRender runs.
	 */
	WeakReference<IjkMediaPlayer> mPlayer = null;

	public CCPlayerView(Context context) {
		super(context);
		initView(context);
	}

	public CCPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.ccplayerlayout, this);
		mGlSurfaceView = (GLSurfaceView) findViewById(R.id.gl_player_view);
	}

	public void setupRender(IjkMediaPlayer player) {
		LogUtil.LOGD(TAG, "setupRender");
		// Must come before setRenderer, because GLSurfaceView rejects a client version change once
		// a renderer is set.
		mGlSurfaceView.setEGLContextClientVersion(2);
		mPlayer = new WeakReference<IjkMediaPlayer>(player);
		mGlSurfaceView.setRenderer(this);
		// Called after setRenderer, which creates the GL thread this setting is applied to.
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.LOGD(TAG, "onSurfaceCreated");
		IjkMediaPlayer player = getPlayer();
		if (player != null) {
			player.glSurfaceCreated();
			// The listener is registered only once the surface exists and the player is still
			// reachable.
			player.setOnRedrawListener(mOnRequestRedraw);
		}
	}

	private IjkMediaPlayer getPlayer() {
		// Returns null if setupRender was never called or the player has been garbage collected,
		// so every callback becomes a no-op.
		return mPlayer != null? mPlayer.get(): null;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LogUtil.LOGD(TAG, "onSurfaceChanged width:" + width + " height:" + height);
		IjkMediaPlayer player = getPlayer();
		if (player != null)
			player.glGLSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		IjkMediaPlayer player = getPlayer();
		if (player != null)
			player.draw();
	}

	private IMediaPlayer.OnRequestRedraw mOnRequestRedraw = new IMediaPlayer.OnRequestRedraw() {
		@Override
		public void onRequestRedraw() {
			mGlSurfaceView.requestRender();
		}
	};

}
