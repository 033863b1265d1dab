/*
 * Keeps the batcher and the texture of the open batch in static fields between begin and end,
 * which RKGameState.present calls around renderEx, so all drawing happens on the GL thread inside
 * renderEx. A sprite whose texture differs from the previous one closes the batch, so interleaving
 * textures costs one draw call for each switch.
 */
package lib.ruckygames;

import androidgames.framework.gl.SpriteBatcher;
import androidgames.framework.gl.Texture;
import androidgames.framework.gl.TextureRegion;

/**
 * Draws sprites into the current screen's batcher in call order, starting a new batch whenever a
 * sprite lies on another texture than the one before. A sprite is drawn at half its region's pixel
 * size, times its scale, and darkened while a fade runs.
 */
public class RKGraphic {
    private static final CPoint ONE = new CPoint(1, 1);
    private static final CColor WHITE = new CColor(1);
    private static SpriteBatcher batcher;
    private static Texture texture;

    static void begin(SpriteBatcher screenBatcher) {
        batcher = screenBatcher;
        // Clearing the texture makes the first sprite of the frame start a batch.
        texture = null;
    }

    static void end() {
        // Flushes the last open batch; if no sprite was drawn, nothing happens.
        if (texture != null) batcher.endBatch();
        texture = null;
    }

    public static void drawSprite(TextureRegion region, CPoint pos) {
        drawSprite(region, pos, ONE, WHITE, 0);
    }

    public static void drawSprite(TextureRegion region, CPoint pos, float percent) {
        drawSprite(region, pos, ONE, new CColor(percent), 0);
    }

    public static void drawSprite(TextureRegion region, CPoint pos, CColor color) {
        drawSprite(region, pos, ONE, color, 0);
    }

    public static void drawSprite(TextureRegion region, CPoint pos, CPoint scale) {
        drawSprite(region, pos, scale, WHITE, 0);
    }

    public static void drawSprite(TextureRegion region, CPoint pos, CPoint scale, CColor color) {
        drawSprite(region, pos, scale, color, 0);
    }

    public static void drawSprite(TextureRegion region, CPoint pos, CPoint scale, CColor color, float degrees) {
        if (region.texture != texture) {
            if (texture != null) batcher.endBatch();
            texture = region.texture;
            batcher.beginBatch(texture);
        }
        float bright = RKLib.FadeBright();
        // Brightness scales r, g and b but not alpha, so a fade darkens sprites over the black
        // clear instead of making them clear; fadeCount 5 gives 2/3. A region 64 px wide at scale
        // 1 ends up 32 layout units wide.
        batcher.drawSprite(pos.x, pos.y, region.width / 2 * scale.x, region.height / 2 * scale.y, degrees, region,
                color.r * bright, color.g * bright, color.b * bright, color.a);
    }
}
