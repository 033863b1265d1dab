/*
 * A mutable colour of four floats, 0 to 1 each, that RKGraphic multiplies into a sprite's
 * vertices.
 */
package lib.ruckygames;

public class CColor {
    public float r;
    public float g;
    public float b;
    public float a;

    /** White at the given opacity, 0 to 1. */
    public CColor(float percent) {
        this(1, 1, 1, percent);
    }

    public CColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
