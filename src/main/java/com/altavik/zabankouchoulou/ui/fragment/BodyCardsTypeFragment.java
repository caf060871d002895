/*
 * Shows one picture per MatchingGameType in a centered horizontal scroll strip and reports the
 * chosen type to the host activity. newInstance packs a position and a word list into the
 * arguments, and onCreate reads the list and sets the background image and sound. onCreateView
 * then measures the screen and builds the strip on the superclass view. The strip and the help
 * button are built once per fragment instance behind null checks, and mainView is reused when the
 * view is created again. The host activity must implement
 * OnSelectMatchingGameTypeFragmentListener, which receives both the type choice and the home
 * button click.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;

public class BodyCardsTypeFragment extends GameListFragment {
    public static final String TAG = "body_carts_type_fragment";
    static final String ADDRESS_OF_SCREEN_IMAGES = "game/matching_game/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    static final String NAME_OF_BACKGROUND = "matching_type_bg.jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    /**
     * Image views in the same order as MatchingGameType.values(), one per constant.
     */
    private ArrayList<ImageView> bodyGameNameViewsList;
    private OnSelectMatchingGameTypeFragmentListener mListener;
    private ArrayList<Word> listOfItems;

    /**
     * Kept across view recreation, so onCreateView returns the first view instead of asking the
     * superclass for a new one.
     */
    View mainView;
    LinearLayout packagesContainerLayout;
    HorizontalScrollView scrollView;
    HelpButton helpButton;

    public BodyCardsTypeFragment() {
    }

    /**
     * args[0] must be an Integer and args[1] an ArrayList of Word; a wrong type throws
     * ClassCastException.
     */
    public static BodyCardsTypeFragment newInstance(Object... args) {
        BodyCardsTypeFragment fragment = new BodyCardsTypeFragment();

        int firstPosition = (int) args[0];
        ArrayList<Word> wordsList = (ArrayList<Word>) args[1];

        Bundle args_ = new Bundle();
        args_.putInt("first_position", firstPosition);
        args_.putParcelableArrayList("list_of_items", wordsList);
        fragment.setArguments(args_);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }

        super.initialCommonAssets(ADDRESS_OF_SCREEN_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainView == null)
            mainView = super.onCreateView(inflater, container, savedInstanceState);
        // Dimensions are recomputed on each view creation, but they only shape the strip the first
        // time, because buildGamePackagesList returns early once the scroll view exists.
        calculateDimensions();
        buildView();
        bringToFrontButtons();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passes this fragment's TAG to the listener when the home button is clicked.
        setHomeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHomeButtonClick(TAG);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSilent)
            playBackgroundSound();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnSelectMatchingGameTypeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectMatchingGamesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    private void buildView() {
        buildGamePackagesList();
    }

    /**
     * Builds and adds the help button only if none exists yet; later calls change nothing, even
     * with another listener or size.
     */
    public void buildHelpButton(ViewGroup mainLayout, int buttonSize_, int buttonSize, int start, View.OnClickListener onHelpButtonClickListener) {
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(buttonSize_, buttonSize, start);
            helpButton.setOnClickListener(onHelpButtonClickListener);
            mainLayout.addView(helpButton);
        }
    }

    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    }

    private void startButtonAnimation(View v) {
        // Wobbles the view 5 degrees each way and back to level over 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 5, -5, 0));
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    private void buildGamePackagesList() {
        // Images are one third of the screen height tall with a tenth of that as margin on each
        // side; a 720-pixel-high screen gives 240 and 24.
        int imageSize = screenHeight / 3;
        int marginSize = imageSize / 10;

        if (scrollView == null) {
            scrollView = new HorizontalScrollView(mContext);
            // Wrap-content width with center gravity keeps a short strip centered, while a strip
            // wider than the screen scrolls.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            scrollView.setLayoutParams(params);
            mainLayout.addView(scrollView);

            packagesContainerLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            containerParams.gravity = Gravity.CENTER;
            packagesContainerLayout.setLayoutParams(containerParams);
            packagesContainerLayout.setGravity(Gravity.CENTER);
            packagesContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

            scrollView.addView(packagesContainerLayout);

            bodyGameNameViewsList = new ArrayList<>();

            for (int i = 0; i < MatchingGameType.values().length; i++) {
                // Asset names count from 1, so the constant at ordinal i needs
                // puzzle_type_(i+1).png; the first constant uses puzzle_type_1.png.
                Drawable packageDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SCREEN_IMAGES + "puzzle_type_" + String.valueOf(i + 1) + ".png");
                // DisplayScreenUtils derives the width from the drawable and the imageSize height,
                // so each image can have its own width.
                int imageWidth = (int) DisplayScreenUtils.getWidth(packageDrawable, imageSize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageSize);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
                ImageView packageImageView = new ImageView(mContext);
                packageImageView.setPadding(0, 0, 0, 0);
                BackgroundHelper.setViewBackground(packageImageView, packageDrawable);
                packageImageView.setLayoutParams(layoutParams);
                packagesContainerLayout.addView(packageImageView);
                bodyGameNameViewsList.add(packageImageView);

                // Each click listener holds the constant for its own image.
                final MatchingGameType matchingGameType = MatchingGameType.values()[i];
                packageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onSelectMatchingGameTypeFragmentListener(v, matchingGameType);
                        }
                    }
                });

                packageImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Plays the wobble on both press and release.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startButtonAnimation(v);
                                break;

                            case MotionEvent.ACTION_OUTSIDE:
                                break;

                            case MotionEvent.ACTION_UP:
                                startButtonAnimation(v);
                                break;

                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires and reports the type.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host activity; onAttach throws if it is missing.
     */
    public interface OnSelectMatchingGameTypeFragmentListener {
        void onHomeButtonClick(String tag);

        void onSelectMatchingGameTypeFragmentListener(View view, MatchingGameType matchingGameType);
    }
}
