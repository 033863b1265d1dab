/*
 * Holds the static state every screen shares: the layout placement set by rkAppLoad and
 * rkAppReload, the fade state machine that RKGameState.update runs each frame and RKGraphic reads
 * for brightness, and the fadeEnd callback that switches screens. Because the fade is static, it
 * carries across the screen change: it counts out on the old screen and back in on the new one.
 */
package lib.ruckygames;

import android.util.Log;

import java.util.Locale;
import java.util.Random;

import androidgames.framework.impl.GLGame;

/**
 * The library's shared state and helpers: the layout of the 320 x 480 screen on the real one, the
 * fade between screens, and small number helpers.
 */
public class RKLib {
    /** Frames per second; the game runs one update a frame. */
    public static final int gfps = 60;

    /**
     * One shared generator; rand(n) gives 0 to n-1.
     */
    private static final Random random = new Random();
    private static GLGame app;

    /** Pixels per layout unit, the real screen in layout units, and where the layout sits on it. */
    static float scale = 1, screenW = 320, screenH = 480, offsetX, offsetY;

    /**
     * Frames for each half of the fade; at 60 frames a second a full fade out and in takes half a
     * second.
     */
    private static final int FADE_CTT = 15;
    private static final int FADE_NO = 0, FADE_OUT = 1, FADE_IN = 2;
    private static int fadeState = FADE_NO;
    private static int fadeCount;
    /** Puts up the next screen when a fade out ends; set by the game. */
    public static Runnable fadeEnd;

    public static int rand(int n) {
        return random.nextInt(n);
    }

    public static int abs(int n) {
        return Math.abs(n);
    }

    /** Count of decimal digits, 1 for 0. */
    public static int KetaGet(int n) {
        int keta = 1;
        // Any negative n also gives 1, since the loop runs only while n is at least 10.
        while (n >= 10) {
            n /= 10;
            keta++;
        }
        return keta;
    }

    /** Whole degrees 0..359 from one point toward another: 0 is +x, 90 up the screen, 270 down. */
    public static int AngleGet(CPoint from, CPoint to) {
        // The y difference is flipped because screen y grows downward: from (0, 0) to (0, -10)
        // gives atan2(10, 0) = 90, and to (0, 10) gives -90, which becomes 270.
        int deg = Math.round((float) Math.toDegrees(Math.atan2(from.y - to.y, to.x - from.x)));
        return (deg + 360) % 360;
    }

    /** The shown score rolled one step toward the score, never past it. */
    public static int PlusScore(int score, int shown) {
        if (shown >= score) return score;
        // Moves a quarter of the gap each call, at least 1: from 0 toward 100 it shows 25, then
        // 43, then 57, and ends in steps of 1; a shown value above the score drops to it at once.
        return shown + Math.max(1, (score - shown) / 4);
    }

    public static void Log(String s) {
        Log.d("RKLib", s);
    }

    public static boolean langJp() {
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    /** The layout y of the real screen's top edge: 0 on a 2:3 screen, less on a taller one. */
    public static float pHU() {
        return -offsetY;
    }

    /** Starts fading out the current screen; see FadeLoop. */
    public static void FadeInit() {
        fadeState = FADE_OUT;
        fadeCount = 0;
    }

    /**
     * Runs one frame of the fade and tells whether it runs. When the fade out ends, fadeEnd puts up
     * the next screen, which then fades in.
     */
    static boolean FadeLoop() {
        if (fadeState == FADE_OUT) {
            // Counts fadeCount from 1 to 15; on the 15th frame fadeEnd puts up the next screen and
            // the fade in starts from full darkness, so fadeEnd must be set before FadeInit.
            if (++fadeCount >= FADE_CTT) {
                fadeState = FADE_IN;
                fadeEnd.run();
            }
            // Returns true on every fade-out frame, including the one that switches screens, so
            // updateEx never runs on them.
            return true;
        }
        if (fadeState == FADE_IN) {
            // Counts back down from 15; the frame that reaches 0 still returns true, so the fade
            // in also takes 15 frames.
            if (--fadeCount <= 0) fadeState = FADE_NO;
            return true;
        }
        return false;
    }

    /** How bright the screen is drawn: 1 without a fade, 0 at the turn from out to in. */
    static float FadeBright() {
        // fadeCount 0 gives 1 and 15 gives 0; both halves pass through the same counts in opposite
        // order.
        return 1.0f - (float) fadeCount / FADE_CTT;
    }

    public static void rkAppLoad(GLGame game) {
        // Must be set before rkAppReload, which reads the surface size from app.
        app = game;
        fadeState = FADE_NO;
        fadeCount = 0;
        rkAppReload();
    }

    /** Works out again where the 320 x 480 layout sits on the real screen. */
    public static void rkAppReload() {
        // Fits the whole layout by scaling for the tighter side: a 720 x 1280 surface gives scale
        // 2.25, screenW 320, screenH about 568.9, offsetX 0 and offsetY about 44.4, so pHU is
        // about -44.4.
        scale = Math.min(app.getSurfaceWidth() / 320.0f, app.getSurfaceHeight() / 480.0f);
        screenW = app.getSurfaceWidth() / scale;
        screenH = app.getSurfaceHeight() / scale;
        offsetX = (screenW - 320) / 2;
        offsetY = (screenH - 480) / 2;
    }

    /** Stand-in: the maker's promotion server can't be had here, so these only log. */
    public static void serverRKLoad(GLGame game) {
        Log("promotion server: load (stand-in, no server)");
    }

    public static void serverRKReload() {
        Log("promotion server: reload (stand-in, no server)");
    }

    public static void serverRKPush(GLGame game) {
        Log("promotion server: more games (stand-in, no server)");
    }
}
