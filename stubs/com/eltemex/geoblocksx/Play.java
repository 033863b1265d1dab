package com.eltemex.geoblocksx;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidgames.framework.Screen;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.CPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the device's drawing thread and touch screen (no device is rebuilt here): starts
 * gDAct under Robolectric, calls its renderer as a GL thread would, and hands in touches and the
 * Back key. Run as a test, it plays the script named by -Dplay (default stubs/play.txt), one
 * command a line: frames N, tap X Y, drag X1 Y1 X2 Y2, back, restart, show. Points are in the
 * 320 x 480 layout.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    public GL10 gl = StubGL.create();
    public ActivityController<gDAct> controller;
    public gDAct act;

    public void start() {
        controller = Robolectric.buildActivity(gDAct.class).setup();
        act = controller.get();
        // The EGLConfig is null here, where GLSurfaceView hands its renderer the chosen config,
        // and these callbacks run on the test thread rather than a separate GL thread.
        act.onSurfaceCreated(gl, null);
        act.onSurfaceChanged(gl, view().getWidth(), view().getHeight());
    }

    public void restart() {
        controller.pause().stop().destroy();
        start();
    }

    public View view() {
        return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    public Screen screen() {
        return act.getCurrentScreen();
    }

    public void frames(int n) {
        // Frames run only when called and synchronously, unlike a render thread drawing
        // continuously, so nothing advances between calls.
        for (int i = 0; i < n; i++) act.onDrawFrame(gl);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        frames(1);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    /** Layout point (x, y) in the view's pixels, where the game's layout places it. */
    public CPoint pixels(float x, float y) {
        CPoint p = CPoint.center(x, y);
        float scale = Math.min(act.getSurfaceWidth() / 320.0f, act.getSurfaceHeight() / 480.0f);
        return new CPoint(p.x * scale, p.y * scale);
    }

    /** A finger at layout point (x, y). */
    public void touch(int action, float x, float y) {
        CPoint p = pixels(x, y);
        // Both times are 0 here, where a touch screen's events carry the uptime of the press and
        // of the event.
        MotionEvent e = MotionEvent.obtain(0, 0, action, p.x, p.y, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    public void back() {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static final String[] MODES = {"Easy", "Normal", "Hard", "Hardest", "1 min", "10 min"};

    /** What the screen shows, in words and numbers. */
    public String show() throws ReflectiveOperationException {
        Screen s = screen();
        StringBuilder b = new StringBuilder(s.getClass().getSimpleName()).append('\n');
        if (s instanceof MainMenuScreen) {
            b.append("designs:");
            for (int i = 0; i < 4; i++) b.append(' ').append(i).append(gDat.blkOpen(i) ? " open" : " locked");
            b.append("; chosen ").append(Settings.getOther(Settings.OTHERD_BLKT)).append("\nmodes:");
            for (int i = 0; i < 6; i++) b.append(' ').append(MODES[i]).append(gDat.modeOpen(gDat.numMode(i)) ? " open," : " locked,");
            b.append(" challenge ").append(gDat.modeOpen(gDat.GMODE_CHALLENGE) ? "open" : "locked, wait "
                    + gDat.challenget_get() + " s");
        } else if (s instanceof GameScreen) {
            GameScreen.GM_DAT gm = ((GameScreen) s).gm;
            b.append("mode ").append(gm.mode).append(", level ").append(gm.gmlv + 1).append('/').append(gm.gmlvmax)
                    .append(", score ").append(gm.score).append(", time ").append(gm.gmtime / GameScreen.GMTIME_ONE)
                    .append(" s, chain ").append(gm.chain).append(gm.pausef ? ", paused" : "")
                    .append(gm.gmclear ? ", cleared" : "").append(gm.gendflg ? ", game over" : "").append("\nmissions:");
            for (int i = 0; i < gm.mispc; i++) {
                b.append(" colour ").append(gm.miscol[i]).append(' ').append(gm.misctt[i]).append('/').append(gm.misnum);
            }
            for (int n = 0; n < GameScreen.BL_MAX; n++) {
                b.append(n % GameScreen.BL_W == 0 ? "\n" : " ").append(gm.blk[n].no == gDat.BN_NO ? "." : gm.blk[n].no);
            }
        } else if (s instanceof ScoreScreen) {
            int[] modes = {0, 1, 2, 3, 6, 7, 11};
            for (int m : modes) {
                b.append("mode ").append(m).append(':');
                for (int i = 0; i < 5; i++) {
                    int score = Settings.getScore(m, i);
                    b.append(' ').append(score == -1 ? "-" : String.valueOf(score));
                }
                b.append('\n');
            }
        } else if (s instanceof OptionScreen) {
            Field selm = OptionScreen.class.getDeclaredField("selm");
            selm.setAccessible(true);
            b.append("sound level ").append(Settings.getOther(Settings.OTHERD_OPT_SEVOL)).append(", view ")
                    .append(new String[] {"settings", "confirm", "done"}[selm.getInt(s)]);
        }
        return b.toString().trim();
    }

    @Test
    public void play() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play", "stubs/play.txt")))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            float[] a = new float[w.length];
            for (int i = 1; i < w.length; i++) a[i] = Float.parseFloat(w[i]);
            switch (w[0]) {
                case "frames": frames((int) a[1]); break;
                case "tap": tap(a[1], a[2]); break;
                case "drag": drag(a[1], a[2], a[3], a[4]); break;
                case "back": back(); break;
                case "restart": restart(); break;
                case "show": System.out.println(show()); break;
                default: throw new IllegalArgumentException("Unknown command: " + line);
            }
        }
    }
}
