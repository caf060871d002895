package com.altavik.game.util.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Short sound effects from assets, loaded once into a SoundPool and played by key.
 */
public class SoundManager {

    static final String TAG = "SoundManager";

    private final Context mContext;
    private SoundPool mSoundPool;
    // key -> sound id of the pool, and key -> stream id of its last play
    private final Map<String, Integer> mSoundIds = new HashMap<>();
    private final Map<String, Integer> mStreamIds = new HashMap<>();

    public SoundManager(Context context, int maxStreams) {
        mContext = context;
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Loads the sound at the asset path under the key.
     */
    public void addSound(String key, String assetPath) {
        // The pool keeps its own handle on the file, so ours is closed once loaded.
        try (AssetFileDescriptor fd = mContext.getAssets().openFd(assetPath)) {
            mSoundIds.put(key, mSoundPool.load(fd, 1));
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + assetPath, e);
        }
    }

    public boolean isSoundLoaded(String key) {
        return mSoundIds.containsKey(key);
    }

    public void playSound(String key) {
        Integer soundId = mSoundIds.get(key);
        if (soundId != null) {
            mStreamIds.put(key, mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f));
        }
    }

    public void stopSound(String key) {
        Integer streamId = mStreamIds.remove(key);
        if (streamId != null) {
            mSoundPool.stop(streamId);
        }
    }

    public void release() {
        mSoundPool.release();
        mSoundIds.clear();
        mStreamIds.clear();
    }
}
