/*
 * A loaded sound effect that can be played many times.
 */
package androidgames.framework;

public interface Sound {
    /** Plays the sound once at the given volume, 0 to 1. */
    void play(float volume);
}
