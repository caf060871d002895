/*
 * Builds the matching-game subcategory screen, with one image tile per MatchingGameSubCategory
 * value placed at fixed fractions of the screen size. Each tile carries a lock icon whose
 * visibility depends on a package looked up in the database. Taps on a tile and on the home button
 * go to the hosting activity through OnSelectMatchingGamesListener. onCreate reads the arguments
 * and registers the background image and sound with the base class. The first onCreateView
 * measures the screen, then lays out the tiles and a bottom banner-ad strip. onResume plays the
 * sound and requests the banner, and onStop and onDestroy forward to the ad helper.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Point;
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
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

public class MatchingGameSubCategoryFragment extends GameListFragment {


    public static final String TAG = "matching_game_sub_category_fragment";
    /**
     * Set from the hosting activity in onAttach and cleared in onDetach, so every callback checks
     * it for null before use.
     */
    private OnSelectMatchingGamesListener mListener;


    // the fragment initialization parameters,
    private ArrayList<Word> listOfItems;
    /**
     * Root view returned by onCreateView; once it is set, later onCreateView calls return it
     * without building the tiles or ad strip again.
     */
    View mainView;

    static final String NAME_OF_BACKGROUND = "matching_games_List.jpg";
    static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";
    /**
     * Folder prefix for this screen's assets; it is combined with NAME_OF_BACKGROUND and with the
     * game_type_N.png tile image names.
     */
    static final String ADDRESS_OF_SCREEN_IMAGES = "game" + "/" + "matching_game" + "/";

    /** بعضی از موارد بین کل بازی‌های برنامه مشترک هستند که این‌ها دقیقا همون‌هاست */
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game" + "/" + "global_sounds" + "/";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";


    ImageView lockPicture;
    private Drawable lockDrawable;
    FrameLayout.LayoutParams lockImageLayoutParams;

    /**
     * Tile views in enum order, filled by buildGamePackagesList.
     */
    private ArrayList<FrameLayout> matchingGameNameViewsList;

    /**
     * Top-left offsets for the tiles, indexed by enum ordinal; definePositionOfItems fills exactly
     * four entries.
     */
    Point[] detailsOfShape;

    int lockHeight;
    int lockWidth;

    /**
     * under list layout contains ordered of packages
     */
    LinearLayout packagesContainerLayout;
    HorizontalScrollView scrollView;
    /**
     * Overwritten for each tile just before its package lookup, so after the loop it holds the id
     * chosen for the last tile.
     */
    int gamePackageId = 0;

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


    public MatchingGameSubCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Expects arguments[0] to be an int and arguments[1] an ArrayList of Word; other types throw
     * ClassCastException, and fewer than two arguments throw ArrayIndexOutOfBoundsException. Both
     * values go into the arguments Bundle under first_position and list_of_items.
     */
    public static MatchingGameSubCategoryFragment newInstance(Object... arguments) {
        MatchingGameSubCategoryFragment fragment = new MatchingGameSubCategoryFragment();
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
        // Arguments are absent when the fragment is created without newInstance, and listOfItems
        // then stays null.
        if (getArguments() != null)
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        standardBannerTapselHelper = new StandardBannerTapselHelper();
        // Hands the background image path and the background sound path to the base class before
        // any view is built.
        super.initialCommonAssets(ADDRESS_OF_SCREEN_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mainView == null) {
            // Building runs only while mainView is null, so a re-created view reuses the tiles and
            // ad strip already placed instead of adding duplicates.
            mainView = super.onCreateView(inflater, container, savedInstanceState);

            // Screen size must be read first, because tile positions, lock size and ad geometry
            // all derive from screenWidth and screenHeight.
            calculateDimensions();
            buildView();
            buildAdLayout();
            // Runs last so the base-class buttons sit above the tiles and ad strip added just
            // before.
            bringToFrontButtons();
        }
        return mainView;


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports this fragment's TAG to the host so it can tell which screen's home button was
        // pressed.
        setHomeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onHomeButtonClick(TAG);
            }
        });
    }

    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    }

    private void buildView() {
        buildGamePackagesList();
    }

    /**
     * positions of matching game name is defined in this method.
     */
    private void buildGamePackagesList() {

        int imageSize = screenHeight / 3;
        int imageMargin = imageSize / 10;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);
        // Lock height is a tenth of the screen height and its width keeps the drawable's aspect
        // ratio; a 1080 px high screen gives a 108 px high icon.
        lockHeight = screenHeight / 10;
        lockWidth = (int) (lockHeight * DisplayScreenUtils.getImageSideRatio(lockDrawable));
        lockImageLayoutParams = new FrameLayout.LayoutParams(lockWidth, lockHeight);
        // One shared LayoutParams object centers every lock icon inside its tile.
        lockImageLayoutParams.gravity = Gravity.CENTER;

        matchingGameNameViewsList = new ArrayList<>();

        // Positions must exist before the loop, which indexes detailsOfShape by enum ordinal.
        definePositionOfItems();

        // All tiles share this height, about a quarter of the screen (1080 px gives 274 px), and
        // each tile's width follows its own image ratio.
        int height = (int) (screenHeight / 3.93);


        // One tile per enum value; the enum must have at most four values, because detailsOfShape
        // has only four entries.
        for (int i = 0; i < MatchingGameSubCategory.values().length; i++) {

            // Image names are one-based, so the first enum value loads game_type_1.png.
            Drawable subCategoryDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SCREEN_IMAGES + "game_type_" + String.valueOf(i + 1) + ".png");

            int width = (int) DisplayScreenUtils.getWidth(subCategoryDrawable, height);
            LinearLayout.LayoutParams matchingGameNameViewLP = new LinearLayout.LayoutParams(width, height);

            FrameLayout matchingGameNameView = new FrameLayout(mContext);
            matchingGameNameView.setPadding(0, 0, 0, 0);
            BackgroundHelper.setViewBackground(matchingGameNameView, subCategoryDrawable);
            matchingGameNameView.setLayoutParams(matchingGameNameViewLP);
            // Tiles are placed on mainLayout by absolute offsets taken from the precomputed
            // points.
            matchingGameNameView.setX(detailsOfShape[i].x);
            matchingGameNameView.setY(detailsOfShape[i].y);
            mainLayout.addView(matchingGameNameView);


            matchingGameNameViewsList.add(matchingGameNameView);

            lockPicture = new ImageView(mContext);
            lockPicture.setLayoutParams(lockImageLayoutParams);
            BackgroundHelper.setViewBackground(lockPicture, lockDrawable);
            // The lock sits inside the tile's FrameLayout, so it moves and wiggles together with
            // the tile.
            matchingGameNameView.addView(lockPicture);


            // Copied to a final local so each click listener reports its own value rather than
            // reading the loop index later.
            final MatchingGameSubCategory matchingGameSubCategory = MatchingGameSubCategory.values()[i];

            matchingGameNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onSelectMatchingGameSubCategory(view, matchingGameSubCategory);
                }
            });


            // NUMBERS looks up package 14, and every other value looks up package 15.
            if (matchingGameSubCategory == MatchingGameSubCategory.NUMBERS) {
                gamePackageId = 14;
            } else {
                gamePackageId = 15;
            }

            GamePackage GPGamePack = DataBaseTools.PackageTools.getPackageById(mContext, gamePackageId);

            // When isValidPackage returns true the lock icon is hidden, and otherwise it is shown;
            // the tile stays clickable either way.
            boolean isLock = GamePackageManager.isValidPackage(mContext, GPGamePack);

            if (isLock) {
                lockPicture.setVisibility(View.INVISIBLE);

            } else {
                lockPicture.setVisibility(View.VISIBLE);

            }


            // Wiggles the tile on press and again on release; returning false leaves the event
            // unconsumed, so the click listener still fires.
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

    private void definePositionOfItems() {
        // Two tiles sit low at the sides and two sit higher in the middle; tiles 3 and 4 reuse the
        // y values of tiles 2 and 1.
        detailsOfShape = new Point[4];


        for (int i = 0; i < 4; i++) {
            detailsOfShape[i] = new Point();
            detailsOfShape[i].x = 0;
            detailsOfShape[i].y = 0;
        }

        // package 1
        detailsOfShape[0].x = (int) (screenWidth / 6.3);
        // On a 1920x1080 screen the int casts truncate the results to tile 1 at (304, 480), tile 2
        // at (615, 250), tile 3 at (1005, 250) and tile 4 at (1306, 480).
        detailsOfShape[0].y = (int) (screenHeight / 2.25);

        // package 2
        detailsOfShape[1].x = (int) (screenWidth / 3.12);
        detailsOfShape[1].y = (int) (screenHeight / 4.31);

        // package 3
        detailsOfShape[2].x = (int) (screenWidth / 1.91);
        detailsOfShape[2].y = detailsOfShape[1].y;

        // package 4
        detailsOfShape[3].x = (int) (screenWidth / 1.47);
        detailsOfShape[3].y = detailsOfShape[0].y;


    }


    @Override
    public void onResume() {
        super.onResume();
        // Background sound restarts on every resume unless the base class's isSilent flag is set.
        if (!isSilent)
            playBackgroundSound();
        // The banner is requested only after buildAdLayout has run, since tapsellBannerView is
        // found inside adLayout.
        if (isAdded() && getActivity() != null && adLayout != null) {
            standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnSelectMatchingGamesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectMatchingGamesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detach are ignored instead of reaching a detached
        // activity.
        mListener = null;
    }

    /**
     * Implemented by the hosting activity to receive tile selections and home-button presses.
     */
    public interface OnSelectMatchingGamesListener {
        void onSelectMatchingGameSubCategory(View view, MatchingGameSubCategory matchingGameSubCategory);

        /**
         * Triggered when user click on HomeButton
         *
         * @param FragmentName : said the name of 'Fragment' that call this interface
         */
        void onHomeButtonClick(String FragmentName);
    }


    private void startButtonAnimation(View v) {

        // Rotates the view 5 degrees one way, 5 degrees the other way and back to 0 over 300 ms.
        ObjectAnimator wiggleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                (PropertyValuesHolder.ofFloat("rotation", 0F, 5F, -5F, 0F)));
        wiggleAnimator.setDuration(300);
        wiggleAnimator.start();

    }

    /**
     * build the helpButton and put it on the Parent
     *
     * @param container : parent of the help Button that help Button will place at topRight of it.
     */
    public void buildHelpButton(ViewGroup container, int screenHeight, int screenWidth, int helpButtonId, View.OnClickListener onHelpButtonClickListener) {
        // Only the first call builds and adds the button, and later calls ignore all their
        // arguments.
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(screenHeight, screenWidth, helpButtonId);
            helpButton.setOnClickListener(onHelpButtonClickListener);
            container.addView(helpButton);
        }
    }


    private void buildAdLayout() {

        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // The margin is rounded down to a multiple of 8; a 1080 px high screen gives 76, then 9,
        // then 72.
        adLayoutHrzMargin = (int) (screenHeight / 14.21);
        adLayoutHrzMargin = adLayoutHrzMargin / 8;
        adLayoutHrzMargin = adLayoutHrzMargin * 8;
        // Leaves the margin plus screenHeight/7 free on the left; at 1920x1080 the width is 1920 -
        // 72 - 154 = 1694.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        // Tapsell banner ad container inside adLayout.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        // Anchored to the bottom edge and inset half the margin from the right; the same example
        // gives x 190 and y 926.
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (standardBannerTapselHelper != null) {
            // The ad is released before the base class tears the fragment down.
            standardBannerTapselHelper.destroyAd();
        }
        super.onDestroy();
    }
}
