/*
 * Checks how FullFrameRect rewrites its vertex and texture-coordinate buffers when the scale mode
 * changes for a pair of aspect ratios, and that CCPlayerView, once its surface is set up, passes
 * its size and frame rect to the player. quad lists the four corners in the order the buffers hold
 * them: bottom-left, bottom-right, top-left, top-right.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;

import tv.danmaku.ijk.media.player.ccplayer.CCPlayerView;

public class FullFrameRectTest extends PlayerTestBase {

    /**
     * Reads by absolute index, so the buffer's position is left where it was.
     */
    private static float[] read(FloatBuffer buffer) {
        float[] out = new float[8];
        for (int i = 0; i < 8; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    private static float[] quad(float l, float b, float r, float t) {
        return new float[]{l, b, r, b, l, t, r, t};
    }

    @Test
    public void scaleModesRewriteTheBuffers() {
        FullFrameRect rect = new FullFrameRect(new Texture2dProgram());
        float wide = 16f / 9f;
        float tv = 4f / 3f;
        // Mode 2 shrinks the quad and keeps the full texture: 0.75 is (4/3)/(16/9).
        rect.onScaleModeChange(2, wide, tv);
        assertArrayEquals(quad(-0.75f, -1f, 0.75f, 1f), read(rect.VertexBuffer), 1e-5f);
        assertArrayEquals(quad(0f, 0f, 1f, 1f), read(rect.TexBuffer), 1e-5f);

        // Mode 3 keeps the full quad and crops the texture instead: 0.75 of its height is kept,
        // centred, leaving 0.125 off the top and bottom.
        rect.onScaleModeChange(3, wide, tv);
        assertArrayEquals(quad(-1f, -1f, 1f, 1f), read(rect.VertexBuffer), 1e-5f);
        assertArrayEquals(quad(0f, 0.125f, 1f, 0.875f), read(rect.TexBuffer), 1e-5f);

        // Swapping the two ratios moves the crop to the x axis.
        rect.onScaleModeChange(3, tv, wide);
        assertArrayEquals(quad(0.125f, 0f, 0.875f, 1f), read(rect.TexBuffer), 1e-5f);
        // Mode 7 is expected to leave the x crop of the previous call, not the y crop that mode 3
        // gives for these ratios.
        rect.onScaleModeChange(7, wide, tv);
        assertArrayEquals(quad(0.125f, 0f, 0.875f, 1f), read(rect.TexBuffer), 1e-5f);
        rect.onScaleModeChange(1, wide, tv);
        assertArrayEquals(quad(0f, 0f, 1f, 1f), read(rect.TexBuffer), 1e-5f);
    }

    @Test
    public void viewHandsTheGlSurfaceToThePlayer() throws Exception {
        server.streamBytes = 60000;
        CCPlayerView view = new CCPlayerView(RuntimeEnvironment.getApplication());
        view.setupRender(ijk);
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 720, 1280);
        player.setScaleMode(2);
        player.startPlay(server.getBaseUrl() + "/stream/ws/game/high");
        waitUntil(() -> ijk.mVideoWidth == 1280);

        view.onDrawFrame(null);
        assertEquals(720, ijk.mViewWidth);
        // The 720x1280 view gives 9/16; dividing by the video's 16/9 gives n = 81/256, about
        // 0.316, the half-height of the mode 2 quad.
        float n = (9f / 16f) / (16f / 9f);
        assertArrayEquals(quad(-1f, -n, 1f, n), read(ijk.mFrameRect.VertexBuffer), 1e-5f);
    }
}
