/*
 * Supplies the vertex and texture-coordinate buffers, along with the counts and strides
 * Texture2dProgram.draw takes, for a quad that fills the viewport. The constructor copies the
 * static arrays into fresh direct buffers and derives every size from them.
 */
package tv.danmaku.ijk.media.player;

import java.nio.FloatBuffer;

/**
 * 待绘制的图形：顶点坐标与纹理坐标
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;

    /**
     * 覆盖整个视口的矩形，顺序为左下、右下、左上、右上（三角形带）
     */
    private static final float FULL_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Texture corners are listed in the same order as the vertices, so the lower-left vertex
     * samples (0, 0) and the upper-right one samples (1, 1).
     */
    private static final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private FloatBuffer mVertexArray;
    private FloatBuffer mTexCoordArray;
    private int mVertexCount;
    private int mCoordsPerVertex;
    private int mVertexStride;
    private int mTexCoordStride;

    public enum Prefab {
        FULL_RECTANGLE
    }

    /**
     * 每个实例有自己的缓冲区，调用方可以改写其中的坐标
     */
    public Drawable2d(Prefab shape) {
        // FULL_RECTANGLE is the only prefab, so this throw is reached only for a null shape.
        if (shape != Prefab.FULL_RECTANGLE) {
            throw new RuntimeException("Unknown shape " + shape);
        }
        mVertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
        mTexCoordArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
        mCoordsPerVertex = 2;
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;
        // 8 floats divided by 2 per vertex gives 4 vertices; each stride is 2 × 4 = 8 bytes.
        mVertexCount = FULL_RECTANGLE_COORDS.length / mCoordsPerVertex;
        mTexCoordStride = 2 * SIZEOF_FLOAT;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return mVertexCount;
    }

    public int getCoordsPerVertex() {
        return mCoordsPerVertex;
    }

    public int getVertexStride() {
        return mVertexStride;
    }

    public int getTexCoordStride() {
        return mTexCoordStride;
    }
}
