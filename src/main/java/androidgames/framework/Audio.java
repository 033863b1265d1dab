/*
 * Lets screens load sound effects without knowing how they are played.
 */
package androidgames.framework;

public interface Audio {
    /** Loads a sound effect from the app's assets. */
    Sound newSound(String fileName);
}
