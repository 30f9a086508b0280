package tv.danmaku.ijk.media.player;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * This class essentially represents a viewport-sized sprite that will be rendered with
 * a texture, usually from an external source like the camera or video decoder.
 */
public class FullFrameRect {
    /**
     * Methods below write eight floats at indices 0–7, which assumes four vertices of two
     * coordinates each.
     */
    private final Drawable2d mRectDrawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    public FloatBuffer VertexBuffer = mRectDrawable.getVertexArray();
    public FloatBuffer TexBuffer = mRectDrawable.getTexCoordArray();
    private Texture2dProgram mProgram;

    /**
     * Prepares the object.
     *
     * @param program The program to use. FullFrameRect takes ownership, and will release
     *                the program when no longer needed.
     */
    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }


    /**
     * Releases resources.
     * <p>
     * This must be called with the appropriate EGL context current (i.e. the one that was
     * current when the constructor was called).  If we're about to destroy the EGL context,
     * there's no value in having the caller make it current just to do this cleanup, so you
     * can pass a flag that will tell this function to skip any EGL-context-specific cleanup.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    /**
     * Returns the program currently in use.
     */
    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /**
     * Changes the program.  The previous program will be released.
     * <p>
     * The appropriate EGL context must be current.
     */
    public void changeProgram(Texture2dProgram program) {
        mProgram.release();
        mProgram = program;
    }

    /**
     * Creates a texture object suitable for use with drawFrame().
     */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * Draws a viewport-filling rect, texturing it with the specified texture object.
     *
     * @param clearAnyway >0时进行清屏操作
     */
    public void drawFrame(int textureId, float[] texMatrix, int clearAnyway) {
        // Clears to opaque black before drawing; 0 or less draws over the previous contents.
        if (clearAnyway > 0){
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Use the identity matrix for MVP so our 2x2 FULL_RECTANGLE covers the viewport.

        mProgram.draw(GlUtil.IDENTITY_MATRIX, VertexBuffer, 0,
                mRectDrawable.getVertexCount(), mRectDrawable.getCoordsPerVertex(),
                mRectDrawable.getVertexStride(),
                texMatrix, TexBuffer, textureId, mRectDrawable.getTexCoordStride());
    }

    /**
     * 调整填充模式
     * @param viewAspect 视口宽高比
     * @param videoAspect 画面宽高比
     */
    public void onScaleModeChange(int mode,float viewAspect, float videoAspect) {
        // Mode 1 fills the viewport with the whole frame, 2 shrinks the quad and keeps the whole
        // frame, 3 keeps the full quad and crops the texture. Other modes leave both buffers as
        // they were.
        switch (mode){
            case 1:{
                updateMvpMatrix(1.0f,1.0f);
                updateTexMatrix(1.0f,1.0f);
            }break;
            case 2:{
                updateMvpMatrix(viewAspect,videoAspect);
                updateTexMatrix(1.0f,1.0f);
            }break;
            case 3:{
                updateMvpMatrix(1.0f,1.0f);
                updateTexMatrix(viewAspect,videoAspect);
            }break;
            default:
                break;
        }

    }

    /**
     * 更新MVP缩放
     */
    public void updateMvpMatrix(float viewAspect, float videoAspect) {
        float l	= -1.0f;
        float r	=  1.0f;
        float t	=  1.0f;
        float b	= -1.0f;
        float n;
        if (viewAspect > videoAspect) {
            n = videoAspect / viewAspect;
            l *= n;
            r *= n;
        } else {
            n = viewAspect / videoAspect;
            t *= n;
            b *= n;
        }

        // Order is bottom-left, bottom-right, top-left, top-right. Absolute puts leave the buffer
        // position unchanged.
        VertexBuffer.put(0, l);
        VertexBuffer.put(1, b);
        VertexBuffer.put(2, r);
        VertexBuffer.put(3, b);
        VertexBuffer.put(4, l);
        VertexBuffer.put(5, t);
        VertexBuffer.put(6, r);
        VertexBuffer.put(7, t);
    }

    /**
     * For 16 and 9, n is (1 - 0.5625) * 0.5 = 0.21875, so v runs from 0.21875 to 0.78125 and equal
     * strips are cut from top and bottom.
     */
    public void updateTexMatrix(float viewAspect, float videoAspect){
        float l	=  0.0f;
        float r	=  1.0f;
        float t	=  1.0f;
        float b	=  0.0f;
        float n;
        if (viewAspect > videoAspect) {
            n = (1.f - (videoAspect/viewAspect))*0.5f;
            b += n;
            t -= n;
        } else {
            n = (1.f - (viewAspect/videoAspect))*0.5f;
            l += n;
            r -= n;
        }

        TexBuffer.put(0, l);
        TexBuffer.put(1, b);
        TexBuffer.put(2, r);
        TexBuffer.put(3, b);
        TexBuffer.put(4, l);
        TexBuffer.put(5, t);
        TexBuffer.put(6, r);
        TexBuffer.put(7, t);
    }

    /**
     * 设置视口大小
     * @param width 显示窗口大小（不是画面大小）
     * @param height
     */
    public void viewPort(int width, int height) {
        // Takes the window size, not the video size.
        mProgram.glViewPort(width, height);
    }
}
