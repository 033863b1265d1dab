/*
 * A mutable 2D point in layout units. Its helpers move a point of the fixed 320 x 480 layout onto
 * the real screen by the offsets that RKLib.rkAppReload sets.
 */
package lib.ruckygames;

public class CPoint {
    public float x;
    public float y;

    public CPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CPoint(CPoint pt) {
        this(pt.x, pt.y);
    }

    /** The screen point of a point of the 320 x 480 layout, which is centred on the real screen. */
    public static CPoint center(CPoint pt) {
        return center(pt.x, pt.y);
    }

    public static CPoint center(float x, float y) {
        return new CPoint(x + RKLib.offsetX, y + RKLib.offsetY);
    }
}
