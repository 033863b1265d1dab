/*
 * Turns a pixel rectangle of a texture into 0-to-1 texture coordinates once, for SpriteBatcher to
 * read on every draw.
 */
package androidgames.framework.gl;

/**
 * A rectangle of a texture, given in the texture's pixels.
 */
public class TextureRegion {
    public final Texture texture;
    public final float width, height;
    public final float u1, v1, u2, v2;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        // For example, x = 512 and width = 256 on a 2048-wide texture give u1 = 0.25 and u2 =
        // 0.375.
        this.u1 = x / texture.width;
        this.v1 = y / texture.height;
        this.u2 = this.u1 + width / texture.width;
        this.v2 = this.v1 + height / texture.height;
    }
}
