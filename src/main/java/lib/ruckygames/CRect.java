/*
 * A mutable rectangle given as left, top, width and height, checked by touchCheck; center shifts
 * only the corner, because the layout is moved but not scaled.
 */
package lib.ruckygames;

public class CRect {
    public float x;
    public float y;
    public float w;
    public float h;

    /** Left, top, width and height. */
    public CRect(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /** The screen rect of a rect of the 320 x 480 layout (see CPoint.center). */
    public static CRect center(float x, float y, float w, float h) {
        return new CRect(x + RKLib.offsetX, y + RKLib.offsetY, w, h);
    }
}
