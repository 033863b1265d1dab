/*
 * Holds one screen's per-frame logic and drawing; the game calls update, then present, each frame
 * and switches screens through setScreen. Every screen keeps the Game it was built with.
 */
package androidgames.framework;

/**
 * One screen of the game. The game calls update then present once a frame, and pause, resume and
 * dispose as the screen is shown and left.
 */
public abstract class Screen {
    protected final Game game;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    /** The device's Back key; a screen that takes it overrides this. */
    public void backpush() {
    }
}
