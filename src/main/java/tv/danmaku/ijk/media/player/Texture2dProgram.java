/*
 * Compiles a program that draws a 2D texture onto a quad: the vertex shader multiplies each
 * position by uMVPMatrix and each texture coordinate by uTexMatrix, and the fragment shader
 * samples sTexture at the result. The constructor compiles the program and looks up all four
 * locations. createTextureObject makes a texture for the caller to fill, and draw binds the
 * program, texture, matrices and attributes, draws, then undoes those bindings. release deletes
 * the program, after which draw must not be called.
 */
package tv.danmaku.ijk.media.player;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 绘制视频纹理（GL_TEXTURE_2D）的 GLES 2 程序
 */
public class Texture2dProgram {
    /**
     * Only the xy of the transformed coordinate reaches the fragment shader, so uTexMatrix can
     * flip, crop or rotate the area that is sampled.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private int mProgramHandle;
    private int muMVPMatrixLoc;
    private int muTexMatrixLoc;
    private int maPositionLoc;
    private int maTextureCoordLoc;

    /**
     * 需在当前有 EGL 上下文的线程上创建
     */
    public Texture2dProgram() {
        // Throws instead of keeping 0, so a shader that fails to build stops construction rather
        // than the first draw.
        mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        // Each check throws if the lookup returned -1, so draw is never handed a missing location.
        GlUtil.checkLocation(maPositionLoc, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(maTextureCoordLoc, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        GlUtil.checkLocation(muMVPMatrixLoc, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        GlUtil.checkLocation(muTexMatrixLoc, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * 创建线性过滤、边缘截取的纹理
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlUtil.checkGlError("glGenTextures");
        int texId = textures[0];
        // The new texture is still bound when this method returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // Linear filtering smooths scaling, and clamping to the edge keeps samples at the border
        // from wrapping to the opposite side; GLES 2 also requires clamping for textures whose
        // sizes are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameter");
        return texId;
    }

    /**
     * 以三角形带绘制纹理
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                     int vertexCount, int coordsPerVertex, int vertexStride,
                     float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Fails fast on an error left by earlier code, so that error is not blamed on this draw.
        GlUtil.checkGlError("draw start");

        GLES20.glUseProgram(mProgramHandle);
        // Unit 0 matches sTexture, which is never set and so keeps its default value of 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // coordsPerVertex and vertexStride come from the caller, for example 2 and 8 bytes for a
        // Drawable2d full rectangle.
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex,
                GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        // Texture coordinates always take two floats per vertex.
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2,
                GLES20.GL_FLOAT, false, texStride, texBuffer);

        // Drawn as a strip, 4 vertices make two triangles, 0-1-2 and 1-2-3, which together cover
        // the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // Disabling the attributes and unbinding afterwards leaves no state behind for other GL
        // code on the same context.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * 设置视口为整个窗口
     */
    public void glViewPort(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }
}
