/*
 * Builds the matching-game type selection screen as a horizontally scrollable, centered row with
 * one image per MatchingGameType value. Each image wiggles when pressed and reports the chosen
 * type to the hosting activity through OnSelectMatchingGameTypeFragmentListener. onCreate reads
 * the arguments and registers the background image and sound with the base class. onCreateView
 * re-measures the screen on each call, but the row and the bottom banner-ad strip are built only
 * on the first call. onResume plays the sound and requests the banner, and onDestroy releases the
 * ad.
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
import android.widget.RelativeLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

public class MatchingGameTypeFragment extends GameListFragment {


    public static final String TAG = "matching_game_type_fragment";
    private OnSelectMatchingGameTypeFragmentListener mListener;


    // the fragment initialization parameters,
    private ArrayList<Word> listOfItems;
    /**
     * Inflated by the base class only on the first onCreateView call and returned on every call.
     */
    View mainView;

    static final String NAME_OF_BACKGROUND = "matching_type_bg.jpg";
    static final String ADDRESS_OF_SCREEN_IMAGES = "game" + "/" + "matching_game" + "/";

    /** بعضی از موارد بین کل بازی‌های برنامه مشترک هستند که این‌ها دقیقا همون‌هاست */
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game" + "/" + "global_sounds" + "/";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";

    /**
     * Type images in enum order.
     */
    private ArrayList<ImageView> matchingGameNameViewsList;

    /**
     * under list layout contains ordered of packages
     */
    LinearLayout packagesContainerLayout;
    HorizontalScrollView scrollView;


    /**
     * helpButton at top-right to show help scene about the game
     */
    HelpButton helpButton;

    RelativeLayout tapsellBannerView;
    LinearLayout adLayout;
    int adLayoutWidth;
    int adLayoutHeight;
    int adLayoutHrzMargin;
    boolean isTapsellBannerLoaded = false;


    StandardBannerTapselHelper standardBannerTapselHelper;

    public MatchingGameTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Same contract as the other list fragments: arguments[0] must be an int and arguments[1] an
     * ArrayList of Word, otherwise a cast or index exception is thrown.
     */
    public static MatchingGameTypeFragment newInstance(Object... arguments) {
        MatchingGameTypeFragment fragment = new MatchingGameTypeFragment();
        int listId = (int) arguments[0];
        ArrayList<Word> items = (ArrayList<Word>) arguments[1];
        Bundle args = new Bundle();
        args.putInt("first_position", listId);
        args.putParcelableArrayList("list_of_items", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        standardBannerTapselHelper = new StandardBannerTapselHelper();
        // Registers this screen's background image and the shared list sound with the base class
        // before any view is built.
        super.initialCommonAssets(ADDRESS_OF_SCREEN_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mainView == null)
            mainView = super.onCreateView(inflater, container, savedInstanceState);

        // These steps run on every onCreateView call; buildGamePackagesList and buildAdLayout
        // return early after the first call, so only the screen size and button order are
        // refreshed.
        calculateDimensions();
        buildView();
        buildAdLayout();
        bringToFrontButtons();
        return mainView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports this fragment's TAG to the host when the home button is pressed.
        setHomeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onHomeButtonClick(TAG);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background sound restarts on each resume unless isSilent is set.
        if (!isSilent)
            playBackgroundSound();
        // The banner is requested only once adLayout exists, because tapsellBannerView is found
        // inside it.
        if (isAdded() && getActivity() != null && adLayout != null) {
            standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener makes attaching fail with a
            // ClassCastException.
            mListener = (OnSelectMatchingGameTypeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectMatchingGameTypeFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps after detach reach no activity.
        mListener = null;
    }

    private void buildView() {
        buildGamePackagesList();
    }

    /**
     * build the helpButton and put it on the Parent
     *
     * @param container : parent of the help Button that help Button will place at topRight of it.
     */
    public void buildHelpButton(ViewGroup container, int screenHeight, int screenWidth, int helpButtonId, View.OnClickListener onHelpButtonClickListener) {
        // Built only on the first call; later calls leave the existing button and its listener
        // unchanged.
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(screenHeight, screenWidth, helpButtonId);
            helpButton.setOnClickListener(onHelpButtonClickListener);
            container.addView(helpButton);
        }
    }

    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    }

    private void startButtonAnimation(View v) {

        // A 300 ms rotation of 0, 5, -5 and back to 0 degrees.
        ObjectAnimator wiggleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                (PropertyValuesHolder.ofFloat("rotation", 0F, 5F, -5F, 0F)));
        wiggleAnimator.setDuration(300);
        wiggleAnimator.start();

    }

    /**
     * positions of matching game name is defined in this method.
     */
    private void buildGamePackagesList() {

        // Each image is a third of the screen height, with a margin of a tenth of that on every
        // side; a 1080 px high screen gives 360 px images and 36 px margins.
        int imageSize = screenHeight / 3;
        int imageMargin = imageSize / 10;

        // Serves as the build-once guard: the row is added to mainLayout only while no scroll view
        // exists yet.
        if (scrollView == null) {
            // creating HorizontalScrollView we put container LinearLayout in the scroll.
            scrollView = new HorizontalScrollView(mContext);
            // Wrap-content width with center gravity keeps a short row centered in the screen,
            // while a row wider than the screen scrolls.
            FrameLayout.LayoutParams scrollLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollLP.gravity = Gravity.CENTER;
            scrollView.setLayoutParams(scrollLP);
            mainLayout.addView(scrollView);

            // we put packages in the under layout in the scrollView.
            packagesContainerLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams underPackagesLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            underPackagesLayoutLP.gravity = Gravity.CENTER;
            packagesContainerLayout.setLayoutParams(underPackagesLayoutLP);
            packagesContainerLayout.setGravity(Gravity.CENTER);
            packagesContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(packagesContainerLayout);

            matchingGameNameViewsList = new ArrayList<>();


            // One image per MatchingGameType value; names are one-based, so the first value loads
            // puzzle_type_1.png.
            for (int i = 0; i < MatchingGameType.values().length; i++) {

                Drawable gameTypeDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SCREEN_IMAGES + "puzzle_type_" + String.valueOf(i + 1) + ".png");
                int width = (int) DisplayScreenUtils.getWidth(gameTypeDrawable, imageSize);
                LinearLayout.LayoutParams matchingGameNameViewLP = new LinearLayout.LayoutParams(width, imageSize);
                matchingGameNameViewLP.gravity = Gravity.CENTER;
                matchingGameNameViewLP.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);

                ImageView matchingGameNameView = new ImageView(mContext);
                matchingGameNameView.setPadding(0, 0, 0, 0);
                BackgroundHelper.setViewBackground(matchingGameNameView, gameTypeDrawable);
                matchingGameNameView.setLayoutParams(matchingGameNameViewLP);
                packagesContainerLayout.addView(matchingGameNameView);
                matchingGameNameViewsList.add(matchingGameNameView);

                // Final copy per iteration, so each listener reports its own type.
                final MatchingGameType matchingGameType = MatchingGameType.values()[i];

                matchingGameNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onSelectMatchingGameTypeFragmentListener(v, matchingGameType);
                    }
                });

                // Wiggles on press and release; returning false lets the click listener still
                // receive the tap.
                matchingGameNameView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {

                                startButtonAnimation(v);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                startButtonAnimation(v);
                                break;
                        }
                        return false;
                    }
                });




            }
        }

    }

    public interface OnSelectMatchingGameTypeFragmentListener {
        /**
         * Implemented by the host activity to receive the selected type and home-button presses.
         */
        void onSelectMatchingGameTypeFragmentListener(View view, MatchingGameType matchingGameType);

        /**
         * Triggered when user click on HomeButton
         *
         * @param FragmentName : said the name of 'Fragment' that call this interface
         */
        void onHomeButtonClick(String FragmentName);
    }


    @Override
    public void onDestroy() {
        if (standardBannerTapselHelper != null) {
            // The ad is released before the base class destroys the fragment.
            standardBannerTapselHelper.destroyAd();
        }
        super.onDestroy();
    }

    private void buildAdLayout() {

        // The ad layout is built only the first time, like the package row.
        if (adLayout != null)
            return;

        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // The margin is rounded down to a multiple of 8; a 1080 px high screen gives 76, then 9,
        // then 72.
        adLayoutHrzMargin = (int) (screenHeight / 14.21);
        adLayoutHrzMargin = adLayoutHrzMargin / 8;
        adLayoutHrzMargin = adLayoutHrzMargin * 8;
        // At 1920x1080 the width is 1920 - 72 - 154 = 1694, leaving screenHeight/7 plus the margin
        // free.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        // Tapsell banner ad container inside adLayout.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        // Bottom-aligned and inset half the margin from the right; the example gives x 190 and y
        // 926.
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

}
