package com.altavik.game.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.audio.MediaPlayerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base activity that plays the voices, sounds and videos its fragments ask for. Each sound is
 * kept under the tag of whoever asked for it, so stopSound(tag) stops just those; an empty tag
 * stops every sound. Looped sounds (the background music) follow the silent setting.
 */
public abstract class MediaPlayableActivity extends Activity
        implements MediaPlayerHelper.MediaPlayerActions, MediaPlayerHelper.OnSilentStateChanged {

    // tag -> player; a tag has at most one voice, one one-shot sound and one looped sound
    private final Map<String, MediaPlayer> voices = new HashMap<>();
    private final Map<String, MediaPlayer> sounds = new HashMap<>();
    private final Map<String, MediaPlayer> loopedSounds = new HashMap<>();
    private MediaPlayer videoPlayer;

    /**
     * Makes a full-screen FrameLayout with the given id the content view; fragments are added to
     * it by that id.
     */
    public void createFullScreenFrameLayout(int id) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setId(id);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mainLayout);
    }

    @Override
    public void playVoice(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag) {
        play(voices, mediaSource, address, onCompletionListener, tag, false);
    }

    @Override
    public void playSound(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag) {
        play(sounds, mediaSource, address, onCompletionListener, tag, false);
    }

    /**
     * Plays the sound over and over until it is stopped; nothing plays while the game is silent.
     */
    @Override
    public void playLoopedSound(MediaSource mediaSource, String address, MediaPlayer.OnCompletionListener onCompletionListener, String tag) {
        if (MediaPlayerHelper.isSilent(this))
            return;
        play(loopedSounds, mediaSource, address, onCompletionListener, tag, true);
    }

    /**
     * Stops the sounds (one-shot and looped) under the tag; an empty or null tag stops all sounds.
     */
    @Override
    public void stopSound(String tag) {
        if (tag == null || tag.isEmpty()) {
            stopAll(sounds);
            stopAll(loopedSounds);
        } else {
            stop(sounds, tag);
            stop(loopedSounds, tag);
        }
    }

    @Override
    public void stopVoice(String tag) {
        stop(voices, tag);
    }

    /**
     * Plays the video on the surface; the prepared listener, when given, is told before playback
     * starts.
     */
    public void playVideo(MediaSource mediaSource, String address, SurfaceHolder surfaceHolder,
                          MediaPlayer.OnCompletionListener onCompletionListener,
                          MediaPlayer.OnPreparedListener onPreparedListener, boolean isLooping) {
        stopVideo();
        videoPlayer = new MediaPlayer();
        if (!MediaPlayerHelper.play(this, videoPlayer, mediaSource, address, surfaceHolder,
                onCompletionListener, onPreparedListener, isLooping)) {
            stopVideo();
        }
    }

    /**
     * The user turned the sound off or on: the setting is stored, and turning it off stops the
     * looped sounds.
     */
    @Override
    public void onSilentStateChange(boolean isSilent) {
        MediaPlayerHelper.setSilent(this, isSilent);
        if (isSilent)
            stopAll(loopedSounds);
    }

    /**
     * Back pops the newest fragment of the back stack, as the platform's Activity does (the
     * Robolectric host's Activity only finishes); with none, the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().isStateSaved() && getFragmentManager().popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Leaves the screen: every sound stops and the activity finishes.
     */
    public void killProcess() {
        stopAllMedia();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing plays while the screen is hidden.
        stopAllMedia();
    }

    @Override
    protected void onDestroy() {
        stopAllMedia();
        super.onDestroy();
    }

    private void play(final Map<String, MediaPlayer> players, MediaSource mediaSource, String address,
                      final MediaPlayer.OnCompletionListener onCompletionListener, final String tag, boolean isLooping) {
        // A new sound under the same tag replaces the one playing.
        stop(players, tag);
        final MediaPlayer mediaPlayer = new MediaPlayer();
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished player is freed before the caller goes on.
                if (players.get(tag) == mp) {
                    players.remove(tag);
                }
                mp.release();
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(mp);
            }
        };
        if (MediaPlayerHelper.play(this, mediaPlayer, mediaSource, address, null, completionListener, null, isLooping)) {
            players.put(tag, mediaPlayer);
        } else {
            mediaPlayer.release();
        }
    }

    private void stop(Map<String, MediaPlayer> players, String tag) {
        MediaPlayerHelper.stopSound(this, players.remove(tag));
    }

    private void stopAll(Map<String, MediaPlayer> players) {
        for (String tag : new ArrayList<>(players.keySet())) {
            stop(players, tag);
        }
    }

    private void stopVideo() {
        MediaPlayerHelper.stopSound(this, videoPlayer);
        videoPlayer = null;
    }

    private void stopAllMedia() {
        stopAll(voices);
        stopAll(sounds);
        stopAll(loopedSounds);
        stopVideo();
    }
}
