/*
 * Base fragment for a single game screen, which reads a Word from its arguments and talks to its
 * host activity through three callback interfaces. onAttach casts the activity to each interface
 * and fails fast if one is missing. onDetach clears those references, and the helper methods check
 * for null before using them, so calls made while detached do nothing. onStart and onStop switch
 * the background-sound flag and refresh the silent state. Subclasses supply gameScore and call
 * buildHelpButton and playHelpVoice.
 */
package com.altavik.game.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.interfaces.GameEventListener;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;

public class GameFragment extends Fragment {

    public static final String TAG = "Game_fragment_tag";
    public static final String WORD_PARAMETER_KEY = "word_parameter";
    public static final String NAME_OF_START_VOICE = "start_voice.mp3";

    public Context mContext;
    /**
     * Filled from the arguments under WORD_PARAMETER_KEY; it stays null when no arguments were
     * set.
     */
    public Word mWord;
    public int screenWidth;
    public int screenHeight;
    protected HelpButton helpButton;
    protected GameEventListener gameEventListener;
    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    protected MediaPlayerHelper.OnSilentStateChanged onSilentStateChanged;
    public boolean isSilent;
    /**
     * Never assigned here, so the gift check does nothing until a subclass sets it.
     */
    protected GameScore gameScore;
    /**
     * Starts as true, becomes true on every onStart and false on every onStop, so it is only true
     * while the fragment is visible.
     */
    private boolean shouldPlayBackgroundSound = true;

    public boolean shouldPlayBackgroundSound() {
        return shouldPlayBackgroundSound;
    }

    public void setShouldPlayBackgroundSound(boolean shouldPlayBackgroundSound) {
        this.shouldPlayBackgroundSound = shouldPlayBackgroundSound;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Screen size is read once at creation; a later rotation does not update these fields.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        if (getArguments() != null) {
            mWord = getArguments().getParcelable(WORD_PARAMETER_KEY);
        }
        // Reads the stored silent setting; onStart reads it again because it may change while the
        // fragment is stopped.
        isSilent = MediaPlayerHelper.isSilent(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The three casts run in order, so a host missing several interfaces reports only the
        // first one it lacks. The rethrown exception names the required interface.
        try {
            gameEventListener = (GameEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GameEventListener");
        }

        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerHelper.MediaPlayerActions");
        }

        try {
            onSilentStateChanged = (MediaPlayerHelper.OnSilentStateChanged) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerHelper.OnSilentStateChanged");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        isSilent=MediaPlayerHelper.isSilent(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        setShouldPlayBackgroundSound(false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With these set to null, the gift check and playHelpVoice become no-ops after detach.
        gameEventListener = null;
        mMediaPlayerActions = null;
        onSilentStateChanged = null;
    }



    /**
     * The gift dialog is requested only when a score exists, its own rule says a gift is due, and
     * a host is attached; TAG tells the host which fragment asked.
     */
    public void checkScoreForShowingGiftDialog() {
        if (gameScore != null &&
                gameScore.shouldShowGift() &&
                gameEventListener != null) {
            gameEventListener.onGiftButtonClick(TAG);
        }
    }


    public void playHelpVoice(String voiceName, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayerActions != null) {
            // Help voices are always loaded from assets and tagged with this fragment's TAG.
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, voiceName, onCompletionListener, TAG);
        }
    }


    public void buildHelpButton(ViewGroup ll, int primaryWidth, int primaryHeight, int gravity, View.OnClickListener onClickListener) {
        // The button is built only once. On later calls every argument is ignored, including the
        // container and the click listener.
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(primaryWidth, primaryHeight, gravity);
            helpButton.setOnClickListener(onClickListener);
            ll.addView(helpButton);
        }
    }



}
