package com.altavik.game.util.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.altavik.game.enumeration.MediaSource;

import java.io.IOException;

/**
 * The silent setting, and MediaPlayer playback of sounds and videos kept in assets.
 */
public class MediaPlayerHelper {

    static final String TAG = "MediaPlayerHelper";
    static final String PREFERENCES_NAME = "media_player";
    static final String IS_SILENT_KEY = "is_silent";

    /**
     * What a screen offers its fragments for playing sounds. A tag names who plays, so each can
     * stop its own sounds.
     */
    public interface MediaPlayerActions {
        void playVoice(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag);

        void playSound(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag);

        void playLoopedSound(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag);

        void stopSound(String tag);

        void stopVoice(String tag);
    }

    /**
     * Told when the user turns the sound off (true) or on (false).
     */
    public interface OnSilentStateChanged {
        void onSilentStateChange(boolean isSilent);
    }

    /**
     * The stored silent setting; the sound is on until the user turns it off.
     */
    public static boolean isSilent(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(IS_SILENT_KEY, false);
    }

    public static void setSilent(Context context, boolean isSilent) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_SILENT_KEY, isSilent).apply();
    }

    /**
     * Sets the asset at the path as the player's data source.
     */
    public static void setMediaPlayerDateSourceFromAssets(Context context, MediaPlayer mediaPlayer, String address) throws IOException {
        AssetFileDescriptor descriptor = context.getAssets().openFd(address);
        try {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        } finally {
            descriptor.close();
        }
    }

    /**
     * Sets the data source from assets or from a file path.
     */
    static void setDataSource(Context context, MediaPlayer mediaPlayer, MediaSource mediaSource, String address) throws IOException {
        if (mediaSource == MediaSource.STORAGE) {
            mediaPlayer.setDataSource(address);
        } else {
            setMediaPlayerDateSourceFromAssets(context, mediaPlayer, address);
        }
    }

    /**
     * Plays the sound from assets on the given player; the listener is told when it ends (never
     * when looping). Returns false when the sound cannot be played.
     */
    public static boolean playSoundFromAssets(Context context, MediaPlayer mediaPlayer, String address,
                                              MediaPlayer.OnCompletionListener onCompletionListener, boolean isLooping) {
        return play(context, mediaPlayer, MediaSource.ASSETS, address, null, onCompletionListener, null, isLooping);
    }

    /**
     * Plays the video from assets on the surface.
     */
    public static boolean playVideoFromAssets(Context context, MediaPlayer mediaPlayer, String address, SurfaceHolder surfaceHolder,
                                              MediaPlayer.OnCompletionListener onCompletionListener, boolean isLooping) {
        return play(context, mediaPlayer, MediaSource.ASSETS, address, surfaceHolder, onCompletionListener, null, isLooping);
    }

    /**
     * Plays from assets or storage, on the surface when one is given. Returns false when it cannot
     * be played.
     */
    public static boolean play(Context context, MediaPlayer mediaPlayer, MediaSource mediaSource, String address, SurfaceHolder surfaceHolder,
                        MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnPreparedListener onPreparedListener,
                        boolean isLooping) {
        try {
            mediaPlayer.reset();
            setDataSource(context, mediaPlayer, mediaSource, address);
            if (surfaceHolder != null)
                mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.prepare();
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(mediaPlayer);
            mediaPlayer.start();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + address, e);
            return false;
        }
    }

    /**
     * Stops the player and frees it.
     */
    public static void stopSound(Context context, MediaPlayer mediaPlayer) {
        if (mediaPlayer == null)
            return;
        try {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
            // a player that was never started cannot be asked
        }
        mediaPlayer.release();
    }
}
