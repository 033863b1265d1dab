/*
 * Creates one SoundPool shared by all sounds and loads asset files into it. Each Sound it returns
 * holds that pool and the id the load returned, and plays through the pool.
 */
package androidgames.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import androidgames.framework.Audio;
import androidgames.framework.Sound;

/**
 * Sound effects through a SoundPool, loaded from the assets' file descriptors.
 */
public class AndroidAudio implements Audio {
    private final AssetManager assets;
    private final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // The volume keys then change the media volume, which is where these game sounds play.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        assets = activity.getAssets();
        // At most 20 sounds play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(20)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    @Override
    public Sound newSound(String fileName) {
        // The descriptor is closed once load has taken it; a missing asset becomes an unchecked
        // exception that names the file.
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            return new AndroidSound(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
