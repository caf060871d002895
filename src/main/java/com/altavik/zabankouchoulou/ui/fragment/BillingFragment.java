/*
 * Base screen that builds a full-screen FrameLayout holding a home button, a score coin, an
 * animated gift and a help button, all sized from the screen height. onCreate keeps the activity
 * as mContext, which onCreateView then uses to measure the screen and build the views, so a
 * subclass overriding onCreate must call super first. The coin and the gift both open the gift
 * dialog, the help button plays a voice through the host's MediaPlayerActions, and subclasses
 * decide what the home button does. The host activity must implement MediaPlayerActions.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.util.GameScoreManager;

public abstract class BillingFragment extends Fragment {

    public static final String TAG = "billing_fragment";
    private static final String ADDRESS_OF_SHOP_DIALOG_RESOURCES = "game/shop_dialog/";
    static final String NAME_OF_SHOP_DIALOG_WINNING_SOUND = "shop_dialog_winning.mp3";
    static final String NAME_OF_SHOP_DIALOG_SIMPLE_SOUND = "shop_dialog_simple.mp3";
    protected FrameLayout mainLayout;
    protected MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;

    protected Context mContext;
    protected int screenHeight, screenWidth;
    /**
     * Shows the score read from GameScoreManager when the view is built; this class sets it only
     * in buildButtons.
     */
    protected Coin scoreCoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        buildParentLayout();
        buildButtons();

        // mainLayout is rebuilt on every call, so each view creation yields a fresh tree of
        // buttons.
        return mainLayout;
    }

    private void buildParentLayout() {
        mainLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
    }

    private void buildButtons() {
        // Each button is a square one sixth of the screen height, with a fifth of that as margin;
        // a 720-pixel-high screen gives 120 and 24.
        int buttonSize_ = screenHeight / 6;
        int marginValue = buttonSize_ / 5;

        HomeButton homeButton = new HomeButton(mContext);
        homeButton.build(buttonSize_, buttonSize_, Gravity.RIGHT | Gravity.TOP, HomeButton.HomeIcon.MAIN_HOME_ICON);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams coinLayoutParams = new FrameLayout.LayoutParams(buttonSize_, buttonSize_);
        scoreCoin = new Coin(mContext);
        scoreCoin.setLayoutParams(coinLayoutParams);
        scoreCoin.build(buttonSize_, buttonSize_);
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        mainLayout.addView(scoreCoin);

        FrameLayout.LayoutParams giftLayoutParams = new FrameLayout.LayoutParams(buttonSize_, buttonSize_);
        Gift gift = new Gift(mContext);
        gift.setLayoutParams(giftLayoutParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        HelpButton helpButton = new HelpButton(mContext);
        helpButton.build(buttonSize_, buttonSize_, Gravity.LEFT | Gravity.BOTTOM);
        mainLayout.addView(helpButton);

        // Puts the coin two button widths plus two margins from the right edge, beside the
        // top-right home button; at 1280 by 720 that is x 1280 - 288 = 992, y 24.
        scoreCoin.setX(screenWidth - ((2 * buttonSize_) + (2 * marginValue)));
        scoreCoin.setY(marginValue);

        gift.setX(marginValue);
        gift.setY(marginValue);

        setOnBackButtonClickListener(homeButton);

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialogFragment.showGiftDialog(getActivity());
            }
        });
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialogFragment.showGiftDialog(getActivity());
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHelpVoice();
            }
        });
    }

    /**
     * Called once per view build with the newly added home button, so subclasses attach its click
     * behaviour.
     */
    protected abstract void setOnBackButtonClickListener(HomeButton homeButton);

    public void playHelpVoice() {
        // Picks the winning sound when GameScoreManager reports a gift, otherwise the plain one,
        // both from the shop dialog asset folder.
        if (GameScoreManager.hasGift(getActivity())) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_WINNING_SOUND, null, TAG);
        } else {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_SIMPLE_SOUND, null, TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaPlayerActions");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach the media actions are null, so playHelpVoice must not run until the
        // fragment is attached again.
        mMediaPlayerActions = null;
    }

}
