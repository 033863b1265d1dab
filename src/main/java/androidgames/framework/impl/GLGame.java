/*
 * Hosts the game in a full-screen activity and drives the current screen from the GL thread: each
 * drawn frame measures the time since the last one and calls update, then present. Touches arrive
 * on the UI thread, are copied into a locked list and handed over by getTouchEvents, so that list
 * is the only state the two threads share. The GL handle and the surface size are set when the
 * surface is created or changed, so getGL returns null until the first surface exists.
 */
package androidgames.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import androidgames.framework.Audio;
import androidgames.framework.Game;
import androidgames.framework.Screen;

/**
 * The activity that runs the game: a full-screen GLSurfaceView whose renderer updates and presents
 * the current screen once a frame. Touches on the view are queued for the screens to read.
 */
public abstract class GLGame extends Activity implements Game, Renderer, View.OnTouchListener {
    private GLSurfaceView glView;
    private GL10 gl;
    private int width, height;
    private Audio audio;
    private Screen screen;
    /**
     * Nanotime of the previous frame; it is reset whenever a surface is created, so the first
     * frame's delta doesn't cover the pause.
     */
    private long startTime = System.nanoTime();
    /**
     * Guarded by its own lock; filled on the UI thread and drained on the GL thread.
     */
    private final List<MotionEvent> touchEvents = new ArrayList<>();

    /** What the ad calls asked for; no ad network is linked (see ShowAd). */
    public boolean adShown;
    /**
     * Goes up by one on each showInter call.
     */
    public int interCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        glView.setOnTouchListener(this);
        setContentView(glView);
        audio = new AndroidAudio(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl = gl;
        width = glView.getWidth();
        height = glView.getHeight();
        // The start screen is made only on the first surface; after a pause the same screen is
        // kept and resumed in the new context.
        if (screen == null) {
            screen = getStartScreen();
        }
        screen.resume();
        startTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (screen == null) return;
        // Seconds since the last frame; 16,666,667 ns gives about 0.0167.
        float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
        startTime = System.nanoTime();
        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL thread must be resumed and paused together with the activity.
        glView.onResume();
    }

    @Override
    protected void onPause() {
        glView.onPause();
        if (screen != null) {
            screen.pause();
            // A screen is disposed only when the activity is closing, not when it merely goes to
            // the background.
            if (isFinishing()) screen.dispose();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screen != null) screen.backpush();
            // Back is always consumed, so it never closes the activity by itself; the screen
            // decides what happens in backpush.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (touchEvents) {
            // The view may reuse the event after this returns, so a copy is queued; the caller of
            // getTouchEvents must recycle it.
            touchEvents.add(MotionEvent.obtain(event));
        }
        return true;
    }

    /** The touches since the last call, oldest first; the caller recycles them. */
    public List<MotionEvent> getTouchEvents() {
        synchronized (touchEvents) {
            // Copying and clearing under the lock means a touch that arrives meanwhile waits for
            // the next call instead of being lost.
            List<MotionEvent> events = new ArrayList<>(touchEvents);
            touchEvents.clear();
            return events;
        }
    }

    public GL10 getGL() {
        return gl;
    }

    public int getSurfaceWidth() {
        return width;
    }

    public int getSurfaceHeight() {
        return height;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen screen) {
        // Needs a current screen: the old one is paused and disposed before the new one is resumed
        // and becomes current.
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        this.screen = screen;
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }

    /** Stand-in for the banner ad: no ad network is linked, so it only records and logs. */
    public void ShowAd(boolean show) {
        adShown = show;
        Log.d("GLGame", "banner ad " + (show ? "shown" : "hidden") + " (stand-in)");
    }

    /** Stand-in for the interstitial ad: records and logs the request. */
    public void showInter() {
        interCount++;
        Log.d("GLGame", "interstitial ad asked for (stand-in), " + interCount + " so far");
    }
}
