/*
 * Batches textured, coloured and rotated quads for one texture into a float array, then copies
 * them into a direct buffer and draws them with one indexed call. beginBatch picks the texture and
 * resets the counts, drawSprite appends four vertices per sprite and flushes by itself when full,
 * and endBatch sets up the client arrays and draws. The index buffer is built once in the
 * constructor, since every quad uses the same two-triangle pattern; only the vertex data is
 * rebuilt for each batch.
 */
package androidgames.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import androidgames.framework.impl.GLGame;

/**
 * Collects the sprites of one texture and draws them with one glDrawElements call. Each sprite is a
 * quad with a centre, a size, a rotation and a colour.
 */
public class SpriteBatcher {
    /**
     * Floats per vertex; the stride and the pointer offsets in endBatch follow this layout.
     */
    private static final int VERTEX_SIZE = 8; // x, y, r, g, b, a, u, v

    private final GLGame glGame;
    private final int maxSprites;
    /**
     * Holds bufferIndex floats of the current batch; it is filled in plain Java and copied into
     * the direct buffer once per flush.
     */
    private final float[] verticesBuffer;
    private final FloatBuffer vertices;
    private final ShortBuffer indices;
    private Texture texture;
    /**
     * Next free float in verticesBuffer, 32 per sprite.
     */
    private int bufferIndex;
    private int numSprites;

    public SpriteBatcher(GLGame glGame, int maxSprites) {
        this.glGame = glGame;
        this.maxSprites = maxSprites;
        // The buffer is direct and in native order because OpenGL ES reads client arrays from
        // native memory; 4 bytes per float.
        verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
        vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        short[] quads = new short[maxSprites * 6];
        // Quad k owns vertices 4k..4k+3 and indices 6k..6k+5, drawn as triangles (0,1,2) and
        // (2,3,0); for k = 1 that gives 4, 5, 6, 6, 7, 4.
        for (int i = 0, j = 0; i < quads.length; i += 6, j += 4) {
            quads[i] = (short) j;
            quads[i + 1] = (short) (j + 1);
            quads[i + 2] = (short) (j + 2);
            quads[i + 3] = (short) (j + 2);
            quads[i + 4] = (short) (j + 3);
            quads[i + 5] = (short) j;
        }
        indices = ByteBuffer.allocateDirect(quads.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        // flip sets the limit to the written count and the position back to 0, so the buffer is
        // ready to be read.
        indices.put(quads).flip();
    }

    public void beginBatch(Texture texture) {
        this.texture = texture;
        numSprites = 0;
        bufferIndex = 0;
    }

    /**
     * Draws whatever the batch holds with the texture from beginBatch, then empties the batch but
     * keeps that texture, so drawSprite can go on after a flush; an empty batch draws nothing.
     */
    public void endBatch() {
        if (numSprites > 0) {
            GL10 gl = glGame.getGL();
            int stride = VERTEX_SIZE * 4;
            texture.bind();
            // clear then put leaves exactly this batch's floats at the start of the direct buffer.
            vertices.clear();
            vertices.put(verticesBuffer, 0, bufferIndex);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The one float buffer backs three attribute pointers; moving its position to 0, 2 and
            // 6 floats sets where position, colour and texture coordinates start inside each
            // 32-byte vertex.
            vertices.position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertices);
            vertices.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
            vertices.position(6);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
            indices.position(0);
            // Six indices per sprite; 3 sprites draw the first 18 indices.
            gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
            // The client states are switched off again so later GL calls don't read these arrays.
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
        numSprites = 0;
        bufferIndex = 0;
    }

    /** Adds a sprite centred on (x, y), width by height, turned by angle degrees; a full batch is drawn first. */
    public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region,
                           float r, float g, float b, float a) {
        // A full batch is drawn and emptied with the same texture, so any number of sprites may be
        // added between beginBatch and endBatch.
        if (numSprites == maxSprites) endBatch();

        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // Under a y-down projection a positive angle turns the sprite clockwise on screen.
        float rad = (float) Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);

        // Corners go round the quad in the order the index pattern expects; (-w/2, -h/2) gets (u1,
        // v1) and the opposite corner (u2, v2).
        vertex(x, y, -halfWidth, -halfHeight, cos, sin, r, g, b, a, region.u1, region.v1);
        vertex(x, y, halfWidth, -halfHeight, cos, sin, r, g, b, a, region.u2, region.v1);
        vertex(x, y, halfWidth, halfHeight, cos, sin, r, g, b, a, region.u2, region.v2);
        vertex(x, y, -halfWidth, halfHeight, cos, sin, r, g, b, a, region.u1, region.v2);
        numSprites++;
    }

    /**
     * Writes one vertex: the corner offset (dx, dy) rotated by the angle and moved to (x, y); dx =
     * 10, dy = 0 at 90 degrees (cos 0, sin 1) lands at (x, y + 10).
     */
    private void vertex(float x, float y, float dx, float dy, float cos, float sin,
                        float r, float g, float b, float a, float u, float v) {
        float[] buf = verticesBuffer;
        buf[bufferIndex++] = x + dx * cos - dy * sin;
        buf[bufferIndex++] = y + dx * sin + dy * cos;
        buf[bufferIndex++] = r;
        buf[bufferIndex++] = g;
        buf[bufferIndex++] = b;
        buf[bufferIndex++] = a;
        buf[bufferIndex++] = u;
        buf[bufferIndex++] = v;
    }
}
