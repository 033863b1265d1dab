/*
 * Loads a PNG from the assets into a new GL texture and keeps its id and pixel size. TextureRegion
 * reads width and height to turn pixel rectangles into texture coordinates, and SpriteBatcher
 * binds the texture before drawing. load must run on the GL thread with a live context, because it
 * uses glGame.getGL(), which is set only once the surface exists.
 */
package androidgames.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import androidgames.framework.impl.GLGame;

/**
 * A texture decoded from a PNG in the assets and uploaded to OpenGL ES.
 */
public class Texture {
    private final GLGame glGame;
    private final String fileName;
    private int textureId;
    public int width;
    public int height;

    public Texture(GLGame glGame, String fileName) {
        this.glGame = glGame;
        this.fileName = fileName;
        load();
    }

    /**
     * Generates an id, decodes the bitmap, uploads level 0 and sets linear filtering while the
     * texture is bound, then unbinds it.
     */
    private void load() {
        GL10 gl = glGame.getGL();
        int[] textureIds = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];

        try (InputStream in = glGame.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Rebinding 0 keeps the new texture from staying bound for whatever GL code runs next.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            // The pixels now live in GL, so the bitmap's memory is freed at once.
            bitmap.recycle();
        } catch (IOException e) {
            // A missing or unreadable asset fails at load time instead of leaving a texture with
            // no pixels.
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        }
    }

    /** Uploads the texture again into a new GL context, after the old one was lost. */
    public void reload() {
        // A lost context also loses the old id, so load generates a new one and uploads the file
        // again.
        load();
    }

    public void bind() {
        glGame.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
