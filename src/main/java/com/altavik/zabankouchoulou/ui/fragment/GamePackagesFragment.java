/*
 * Shows the available game packages as square cards in a horizontally scrolling row centred in a
 * full-screen frame, with home, coin, gift and help buttons placed over it. The package list comes
 * from the arguments set by newInstance. onCreateView measures the screen, then builds the frame,
 * the cards and the buttons in that order; the buttons use the screen size and are added last, so
 * they sit above the row. The host activity must implement OnSelectGamePackageListener, which
 * receives card and home clicks, and MediaPlayerHelper.MediaPlayerActions, which plays the help
 * voice. While GameScoreManager reports a gift, onStart plays the winning voice and onResume
 * starts a discount animation on each card; updateUI later pushes new prices into the existing
 * cards by position.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.GamePackageView;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;

public class GamePackagesFragment extends Fragment {
    public static final String TAG = "game_packages_fragment";
    private static final String GAME_PACKAGES_LIST_KEY = "game_packages_list";
    private static final String ADDRESS_OF_SHOP_DIALOG_RESOURCES = "game/shop_dialog/";
    static final String NAME_OF_SHOP_DIALOG_SIMPLE_SOUND = "shop_dialog_simple.mp3";
    static final String NAME_OF_SHOP_DIALOG_WINNING_SOUND = "shop_dialog_winning.mp3";
    FrameLayout mainLayout;
    LinearLayout packagesContainerLayout;
    Coin scoreCoin;
    Context mContext;

    int screenHeight, screenWidth;
    ArrayList<GamePackage> mGamePackagesList;
    private OnSelectGamePackageListener mListener;
    private MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;

    /**
     * Holds one card per entry of mGamePackagesList at the same index, even though the cards are
     * added to the screen in a different order. updateUI and the ordering loops rely on this
     * match.
     */
    ArrayList<GamePackageView> mGamePackageViewsList;




    public static GamePackagesFragment newInstance(Object... entries) {
        GamePackagesFragment fragment = new GamePackagesFragment();
        // entries[0] must be an ArrayList of GamePackage; a missing entry or another type throws.
        ArrayList<GamePackage> gamePackagesList = (ArrayList<GamePackage>) entries[0];
        Bundle args = new Bundle();
        args.putParcelableArrayList(GAME_PACKAGES_LIST_KEY, gamePackagesList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here because onCreate runs before onCreateView, which uses mContext for every view
        // it creates.
        mContext = getActivity();
        if (getArguments() != null) {
            mGamePackagesList = getArguments().getParcelableArrayList(GAME_PACKAGES_LIST_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers a resume before any card list was built.
        if (GameScoreManager.hasGift(getActivity()) && mGamePackageViewsList != null) {
            for (int i = 0; i < mGamePackageViewsList.size(); i++) {
                mGamePackageViewsList.get(i).startDiscountAnimation(1000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The screen size is read before building because every size below is a fraction of it.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        buildParentLayout();

        buildGamePackagesList();

        buildButtons();

        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (GameScoreManager.hasGift(getActivity()))
            playHelpVoice();
    }

    private void buildParentLayout() {
        mainLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLp);
    }

    private void buildButtons() {
        // set home button layout
        int buttonSize = screenHeight / 6;
        int buttonMargin = buttonSize / 5;

        HomeButton homeButton = new HomeButton(mContext);
        homeButton.build(buttonSize, buttonSize,
                Gravity.TOP | Gravity.RIGHT, HomeButton.HomeIcon.MAIN_HOME_ICON);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams coinParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        scoreCoin = new Coin(mContext);
        scoreCoin.setLayoutParams(coinParams);
        scoreCoin.build(buttonSize, buttonSize);
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        mainLayout.addView(scoreCoin);

        FrameLayout.LayoutParams presentButtonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        Gift giftButton = new Gift(mContext);
        giftButton.setLayoutParams(presentButtonParams);
        mainLayout.addView(giftButton);
        giftButton.startGiftAnimation();

        // set Help button layout
        HelpButton helpButton = new HelpButton(mContext);
        helpButton.build(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.LEFT);
        mainLayout.addView(helpButton);

        // The coin sits two button widths plus two margins from the right edge, left of the home
        // button, which is built with top-right gravity. With a width of 1920 this gives 1920 -
        // (360 + 72) = 1488. The gift takes the top-left corner, one margin in.
        scoreCoin.setX(screenWidth - (buttonSize * 2 + buttonMargin * 2));
        scoreCoin.setY(buttonMargin);
        giftButton.setX(buttonMargin);
        giftButton.setY(buttonMargin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackFromGamePackagesList(v);
                }
            }
        });
        // The coin and the gift both open the gift dialog.
        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialogFragment.showGiftDialog(getActivity());

            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialogFragment.showGiftDialog(getActivity());
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playHelpVoice();
            }
        });
    }

    /**
     * Needs mMediaPlayerActions, which is set in onAttach and cleared in onDetach, so it must run
     * while attached. The winning clip plays while GameScoreManager.hasGift is true, and the
     * simple clip plays otherwise.
     */
    public void playHelpVoice() {
        if (GameScoreManager.hasGift(getActivity()))
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_WINNING_SOUND, null, TAG);
        else
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_SHOP_DIALOG_RESOURCES + NAME_OF_SHOP_DIALOG_SIMPLE_SOUND, null, TAG);
    }

    private void buildGamePackagesList() {
        // The integer division comes first, so a height of 1080 gives 72 * 4 = 288 for the padding
        // and 28 for the margin. Each card is screenHeight / 1.62 square, which is 666 for the
        // same height.
        int cardPadding = (screenHeight / 15) * 4;
        int cardMargin = cardPadding / 10;

        HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollViewParams.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollViewParams);
        mainLayout.addView(scrollView);

        packagesContainerLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        packagesContainerLayout.setLayoutParams(layoutParams);
        packagesContainerLayout.setGravity(Gravity.CENTER);
        packagesContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(packagesContainerLayout);

        mGamePackageViewsList = new ArrayList<>();
        // Every card is built and stored in list order first; the loops below only decide the
        // order in which they are added.
        for (final GamePackage gamePackage : mGamePackagesList) {
            int gamePackageViewSize = (int) (screenHeight / 1.62);
            LinearLayout.LayoutParams gamePackageParams = new LinearLayout.LayoutParams(gamePackageViewSize, gamePackageViewSize);
            gamePackageParams.gravity = Gravity.CENTER;
            gamePackageParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);

            GamePackageView card = new GamePackageView(mContext, gamePackage, cardPadding);
            card.setPadding(0, 0, 0, 0);
            card.setLayoutParams(gamePackageParams);
            mGamePackageViewsList.add(card);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelectGamePackage(gamePackage);
                    }
                }
            });
        }
        // Packages with id 100 or more go first, in reverse list order, and the one whose SKU
        // matches the complete package SKU is GONE unless bought. Ids below 100 that are not
        // bought come next, then those that are bought, both in list order. Each card is added
        // exactly once: ids [1 bought, 2, 100, 101] end up as 101, 100, 2, 1.
        for (int i = mGamePackagesList.size() - 1; i >= 0; i--) {
            if (mGamePackagesList.get(i).getId() >= 100) {
                packagesContainerLayout.addView(mGamePackageViewsList.get(i));
                if(mGamePackagesList.get(i).getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU()) ){
                    mGamePackageViewsList.get(i).setVisibility( (mGamePackagesList.get(i).isBought() ? View.VISIBLE : View.GONE) );
                }
            }
        }
        for (int i = 0; i < mGamePackagesList.size(); i++) {
            if (mGamePackagesList.get(i).getId() < 100 && !mGamePackagesList.get(i).isBought())
                packagesContainerLayout.addView(mGamePackageViewsList.get(i));
        }
        for (int i = 0; i < mGamePackagesList.size(); i++) {
            if (mGamePackagesList.get(i).getId() < 100 && mGamePackagesList.get(i).isBought())
                packagesContainerLayout.addView(mGamePackageViewsList.get(i));
        }
    }

    /**
     * Updates prices card by card. gamePackagesList must be in the same order as the list the
     * cards were built from and hold at least as many entries. With no cards built yet, only the
     * stored list is replaced.
     */
    public void updateUI(ArrayList<GamePackage> gamePackagesList) {
        mGamePackagesList = gamePackagesList;
        if(mGamePackageViewsList != null) {
            for (int i = 0; i < mGamePackageViewsList.size(); i++) {
                mGamePackageViewsList.get(i).updatePrice(gamePackagesList.get(i));
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Both casts run on each attach, so the host must implement both interfaces. The first
            // one missing throws a ClassCastException that names it.
            mListener = (OnSelectGamePackageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSelectGamePackageListener");
        }
        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MediaPlayerActions");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the click handlers skip the listener through their null checks.
        // playHelpVoice has no such check and needs the activity still attached.
        mListener = null;
        mMediaPlayerActions = null;
    }


    /**
     * Implemented by the host activity: one call for the home button, and one that receives the
     * package of the clicked card.
     */
    public interface OnSelectGamePackageListener {
        void onBackFromGamePackagesList(View view);

        void onSelectGamePackage(GamePackage selectedGamePackage);
    }

}
