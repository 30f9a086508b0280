/*
 * GLES 2 helpers for the player's renderer: shader compiling and program linking that signal
 * failure by returning 0, error and location checks that throw, and direct float buffers for
 * vertex data. createProgram calls loadShader once for each stage, then links, logging the
 * driver's info log whenever a step fails. Every GL call here needs a current EGL context on the
 * calling thread.
 */
package tv.danmaku.ijk.media.player;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import tv.danmaku.ijk.media.player.utils.LogUtil;

/**
 * GLES 2 辅助方法
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * 单位矩阵，调用方不得修改
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        // Filled once when the class loads; every caller shares this one array.
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private static final int SIZEOF_FLOAT = 4;

    /**
     * 编译并链接程序，失败时返回0
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            LogUtil.LOGE(TAG, "Could not create program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // When linking fails the program is deleted and 0 returned, so callers only have to test
        // for 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            LogUtil.LOGE(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * 编译着色器，失败时返回0
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The info log is read before the shader is deleted, because it cannot be read afterwards.
        if (compiled[0] == 0) {
            LogUtil.LOGE(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * 有GL错误时抛出异常
     */
    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so a single check can leave other
        // flags pending.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            LogUtil.LOGE(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * 顶点属性或uniform未找到时抛出异常
     */
    public static void checkLocation(int location, String label) {
        // GLES returns -1 for a name that is not an active attribute or uniform, including one the
        // shader compiler removed because it was unused.
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * 以本机字节序的直接缓冲区保存坐标
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        // A direct buffer in native byte order lets GL read the floats without conversion.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinds the buffer so GL reads from the first coordinate instead of from the end
        // position that put leaves behind.
        fb.position(0);
        return fb;
    }
}
