/*
 * Base fragment for a game-list screen, which builds a full-screen FrameLayout with a background
 * image, a home button and a silent-mode button. initialCommonAssets must run before onCreateView,
 * since the background image is applied only when the layout is first built and the background
 * sound name is read on every play. All audio goes through the host's MediaPlayerActions, which
 * onAttach requires. The host must also implement OnSilentStateChanged. The
 * shouldPlayBackgroundSound flag is true only between onResume and onPause, which limits when
 * playBackgroundSound has any effect.
 */
package com.altavik.game.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.element.SilentButton;
import com.altavik.zabankouchoulou.element.WhiteFlowerBackground;

public class GameListFragment extends Fragment {

    /**
     * Asset names set by initialCommonAssets; when BACKGROUND_IMAGE is null, no background image
     * is applied.
     */
    String BACKGROUND_IMAGE;
    String BACKGROUND_SOUND;
    public static final String TAG = "Game_List_fragment";
    private MediaPlayerHelper.OnSilentStateChanged onSilentStateChanged;

    public static final String FIRST_POSITION_KEY = "first_position";
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    public static final String NAME_OF_START_VOICE = "start_voice.mp3";


    protected HomeButton homeButton;
    protected SilentButton silentModeButton;


    private MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    public boolean isSilent=false;
    /**
     * Set to true in onResume and false in onPause; it blocks playBackgroundSound but does not
     * stop a sound that is already playing.
     */
    private boolean shouldPlayBackgroundSound=true;
    public void setShouldPlayBackgroundSound(boolean shouldPlayBackgroundSound) {
        this.shouldPlayBackgroundSound = shouldPlayBackgroundSound;
    }

    public void initialCommonAssets(String backgroundImageName, String backgroundSoundName) {
        BACKGROUND_IMAGE = backgroundImageName;
        BACKGROUND_SOUND = backgroundSoundName;
    }


    protected FrameLayout mainLayout;

    protected WhiteFlowerBackground flowerHomeBackground;
    protected WhiteFlowerBackground flowerSilentBackground;
    /**
     * Set to one sixth of the screen height each time the buttons are laid out. It is exposed as a
     * public field.
     */
    public int buttonWidth;
    /**
     * Taken from the arguments under FIRST_POSITION_KEY; it stays 0 when there are no arguments or
     * the key is absent.
     */
    public int firstPosition;
    public Context mContext;


    public int screenWidth;
    public int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set in onCreate, which the framework runs before onCreateView.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        // The layout and buttons are created only when null, so a repeated onCreateView reuses the
        // same views and returns the same mainLayout.
        buildCommonView();
        return mainLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent.
            firstPosition = getArguments().getInt(FIRST_POSITION_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setShouldPlayBackgroundSound(true);
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        // Keeps the button's icon in step with the stored setting, which may have changed while
        // the fragment was paused.
        if (silentModeButton != null) {
            silentModeButton.setIsSilent(isSilent);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        setShouldPlayBackgroundSound(false);
    }

    /**
     * Both casts are required. A host missing either interface fails at attach time with a message
     * naming the interface it lacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    public void onDetach() {
        super.onDetach();
        // After detach, playBackgroundSound, stopBackgroundSound and playStartVoice do nothing.
        // The other play and stop helpers call through without checking.
        mMediaPlayerActions = null;
    onSilentStateChanged = null;

    }

    private void buildCommonView() {
        buildParentLayout();
        buildButtons();
    }

    // Home button sits at the top right, silent button at the top left, each on a flower background
    private void buildButtons() {
        // With a 1920x1080 screen: margin = (int)(1920/30.96) = 62, widthFlowerBg =
        // (int)(1080/6.92) = 156, marginTop = 32, widthBtn = (int)(156/1.8) = 86. The home
        // background then sits at x = 1920 - 156 - 62 = 1702.
        buttonWidth = screenHeight / 6;

        int margin = (int) (screenWidth / 30.96);
        int widthFlowerBg = (int) (screenHeight / 6.92);
        int marginTop = (int) (screenHeight / 33.75);
        int widthBtn = (int) ((widthFlowerBg  / 1.8));

        if (flowerHomeBackground == null) {
         // The x offset lines the right edge of the flower up with the screen edge minus the
         // margin.
         flowerHomeBackground = new WhiteFlowerBackground(mContext,widthFlowerBg,screenWidth - widthFlowerBg - margin,marginTop);
        mainLayout.addView(flowerHomeBackground);
        }

        if (homeButton == null) {
            homeButton = new HomeButton(mContext);
            homeButton.build(widthBtn, widthBtn,Gravity.CENTER, HomeButton.HomeIcon.MAIN_HOME_ICON);
            // The button is centred inside its flower background, which is itself placed in
            // mainLayout.
            FrameLayout.LayoutParams paramHomeBtn = new FrameLayout.LayoutParams(widthBtn, widthBtn, Gravity.CENTER);
            homeButton.setLayoutParams(paramHomeBtn);
            flowerHomeBackground.addView(homeButton);
            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    stopBackgroundSound();
                    ((BaseGameActivity) getActivity()).killProcess();
                }
            });
        }

        if (flowerSilentBackground == null) {
         flowerSilentBackground = new WhiteFlowerBackground(mContext,widthFlowerBg,margin,marginTop);
        mainLayout.addView(flowerSilentBackground);
        }


        if (silentModeButton == null) {
            silentModeButton = new SilentButton(mContext,isSilent);
            silentModeButton.build(widthBtn, widthBtn, Gravity.CENTER);
            FrameLayout.LayoutParams paramSilentMode = new FrameLayout.LayoutParams(widthBtn, widthBtn, Gravity.CENTER);
            silentModeButton.setLayoutParams(paramSilentMode);
            flowerSilentBackground.addView(silentModeButton);
            silentModeButton.setOnSilentStateChanged(new MediaPlayerHelper.OnSilentStateChanged() {
                @Override
                public void onSilentStateChange(boolean isSilent) {
                    // The host is told about the new state first, then background sound is stopped
                    // or started. Starting still depends on the resume flag and an attached host.
                    onSilentStateChanged.onSilentStateChange(isSilent);
                    if (isSilent) {
                        stopBackgroundSound();
                    } else {
                        playBackgroundSound();
                    }
                }
            });
        }

    }

    /**
     * These setters only replace listeners on buttons that already exist, so they must run after
     * onCreateView.
     */
    public void setHomeButtonOnClickListener(View.OnClickListener onClickListener) {
        if (homeButton != null) {
            homeButton.setOnClickListener(onClickListener);
        }
    }

    public void setSilentModeButtonOnClickListener(View.OnClickListener onClickListener) {
        if (silentModeButton != null) {
            silentModeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each button is nested in its flower background, so the background is what gets raised within
     * mainLayout.
     */
    public void bringToFrontButtons() {
        if (homeButton != null) {
            flowerHomeBackground.bringToFront();
        }
        if (silentModeButton != null) {
            flowerSilentBackground.bringToFront();
        }
    }



    private void buildParentLayout() {
        if (mainLayout == null) {


            mainLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams paramMainLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramMainLayout.gravity = Gravity.CENTER;
            // Zero margins and padding let the background image fill the whole parent.
            paramMainLayout.setMargins(0, 0, 0, 0);
            mainLayout.setPadding(0, 0, 0, 0);
            mainLayout.setLayoutParams(paramMainLayout);


            // The background is applied only here, once, so changing BACKGROUND_IMAGE after the
            // layout exists has no effect.
            setImageBackground();

        }
    }

    private void setImageBackground() {
        if (BACKGROUND_IMAGE != null) {
            BackgroundHelper.setBackgroundFromAssets(mainLayout, BACKGROUND_IMAGE);
        }
    }


    public void playBackgroundSound() {
        // Looped background sound plays only while the fragment is resumed and attached, and is
        // tagged with TAG so stopBackgroundSound can stop it.
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, BACKGROUND_SOUND, null, TAG);
        }
    }

    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    public void playStartVoice(String voiceName, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, voiceName, onCompletionListener, TAG);
        }
    }

    /**
     * isLooped must not be null, because unboxing it for the test would throw. This helper and the
     * ones below must only be called while attached, since they use mMediaPlayerActions without a
     * null check.
     */
    public void playSound(MediaSource mediaSource, String sound, MediaPlayer.OnCompletionListener onCompletionListener, String tag ,Boolean isLooped) {
        if (isLooped) {
            mMediaPlayerActions.playLoopedSound(mediaSource, sound, onCompletionListener, tag);
        } else {
            mMediaPlayerActions.playSound(mediaSource, sound, onCompletionListener, tag);
        }
    }

    public void playVoice(MediaSource mediaSource, String voice, MediaPlayer.OnCompletionListener onCompletionListener, String tag) {
        mMediaPlayerActions.playVoice(mediaSource, voice, onCompletionListener, tag);
    }

    public void stopSound(String tag) {
        mMediaPlayerActions.stopSound(tag);
    }

    public void stopVoice(String tag) {
        mMediaPlayerActions.stopVoice(tag);
    }
}
