/*
 * Bases every game screen on a fixed 320 by 480 layout measured in layout units. Each frame,
 * update first drains the touch queue into down, up, a finger count and one tracked point. Then a
 * running fade or a waitSet count may use up the frame, and only after that does updateEx run.
 * present sets a y-down projection over the whole surface, opens RKGraphic on this screen's
 * batcher, runs renderEx and flushes. Touches and drawing share one coordinate space because both
 * rest on RKLib's scale.
 */
package lib.ruckygames;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import androidgames.framework.Game;
import androidgames.framework.Screen;
import androidgames.framework.gl.SpriteBatcher;
import androidgames.framework.impl.GLGame;

/**
 * A screen of the game: reads the frame's touches, runs the fade and waitSet, then updateEx; draws
 * renderEx on the 320 x 480 layout, y down.
 */
public abstract class RKGameState extends Screen {
    /**
     * Default batch size; more sprites of one texture than this are drawn in several calls.
     */
    private static final int SPRITES = 256;

    protected final GLGame glGame;
    protected final SpriteBatcher batcher;
    private int wait;
    private boolean down, up;
    /**
     * pointerId is the finger whose position tp follows: the one that went down last.
     */
    private int fingers, pointerId;
    private final CPoint tp = new CPoint(0, 0);

    public RKGameState(Game game) {
        this(game, SPRITES);
    }

    public RKGameState(Game game, int maxSprites) {
        super(game);
        // The game must be a GLGame; any other Game fails here with a ClassCastException.
        glGame = (GLGame) game;
        batcher = new SpriteBatcher(glGame, maxSprites);
    }

    public abstract void updateEx();

    public abstract void renderEx(GL10 gl);

    /** The next n frames skip updateEx; renderEx still runs. */
    public void waitSet(int n) {
        wait = n;
    }

    @Override
    public void update(float deltaTime) {
        readTouches();
        // Touches are read before this, so taps made during a fade or a wait are dropped rather
        // than kept for later.
        if (RKLib.FadeLoop()) return;
        if (wait > 0) {
            // waitSet(60) skips updateEx on the next 60 frames and runs it on the 61st.
            wait--;
            return;
        }
        updateEx();
    }

    private void readTouches() {
        // down and up report only this frame's events, so they are cleared first.
        down = false;
        up = false;
        for (MotionEvent e : glGame.getTouchEvents()) {
            int action = e.getActionMasked();
            int index = e.getActionIndex();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                down = true;
                // A new finger takes over the tracked point even while another is still down.
                pointerId = e.getPointerId(index);
                setPoint(e, index);
            } else if (action == MotionEvent.ACTION_MOVE) {
                int i = e.findPointerIndex(pointerId);
                // Moves of other fingers are ignored; findPointerIndex gives -1 once the tracked
                // finger is gone.
                if (i >= 0) setPoint(e, i);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                up = true;
                // up is set for any lifted finger, but the point moves only when it was the
                // tracked one.
                if (e.getPointerId(index) == pointerId) setPoint(e, index);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) fingers = 0;
            else fingers = e.getPointerCount() - (action == MotionEvent.ACTION_POINTER_UP ? 1 : 0);
            // The events are copies made for this queue, so they are freed here.
            e.recycle();
        }
    }

    private void setPoint(MotionEvent e, int index) {
        // Pixels to layout units; at scale 2.25, x = 450 becomes 200.
        tp.x = e.getX(index) / RKLib.scale;
        tp.y = e.getY(index) / RKLib.scale;
    }

    /** A finger went down this frame. */
    public boolean touchDown() {
        return down;
    }

    /** A finger went up this frame. */
    public boolean touchUp() {
        return up;
    }

    /** No finger is on the screen. */
    public boolean touchNone() {
        return fingers == 0;
    }

    /** The touch point, in the screen coordinates that CPoint.center gives. */
    public CPoint tpget() {
        return new CPoint(tp);
    }

    public boolean touchCheck(CRect r) {
        // Half-open: a point on the right or bottom edge is outside.
        return tp.x >= r.x && tp.x < r.x + r.w && tp.y >= r.y && tp.y < r.y + r.h;
    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGame.getGL();
        gl.glViewport(0, 0, glGame.getSurfaceWidth(), glGame.getSurfaceHeight());
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Left 0, right screenW, top 0, bottom screenH, so y grows downward, as it does for
        // touches.
        gl.glOrthof(0, RKLib.screenW, RKLib.screenH, 0, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Straight alpha blending, so sprite alpha and CColor opacity let what is below show
        // through.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // RKGraphic draws into this screen's batcher from begin until end flushes the last batch.
        RKGraphic.begin(batcher);
        renderEx(gl);
        RKGraphic.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
