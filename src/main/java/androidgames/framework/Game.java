/*
 * Shows one Screen at a time and hands out the shared Audio.
 */
package androidgames.framework;

/**
 * The game: it shows one screen at a time and owns the audio.
 */
public interface Game {
    Audio getAudio();

    void setScreen(Screen screen);

    Screen getCurrentScreen();

    Screen getStartScreen();
}
