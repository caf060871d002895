/*
 * Shows a screen of shape-game tiles, one per ShapesGames constant, laid out in two rows around
 * the vertical center of the screen, each tile with a lock overlay and a short wobble on touch.
 * The host activity must implement OnSelectShapesGamesListener; onAttach stores it, and each tile
 * click passes the tapped view and its constant to it. onCreate reads the item list from the
 * arguments and registers the background image and sound with the superclass. onCreateView
 * measures the screen before building the tiles, since every size and position is derived from
 * screenHeight and screenWidth.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.ShapesGames;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.ArrayList;

public class ShapesGamesListFragment extends GameListFragment {

    public static final String TAG = "shapes_list_fragment";

    /**
     * Joined with ADDRESS_OF_COVERFLOW_SOUNDS and START_VOICE_POSTFIX by getAddressOfStartSound,
     * giving game/coverflow_color/chose_.mp3.
     */
    public static final String START_VOICE_PREFIX = "chose_";
    public static final String START_VOICE_POSTFIX = ".mp3";


    // Layout Streams Addresses
    static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";

    // Layout Streams Names
    static final String NAME_OF_BACKGROUND = "shape_games_List.jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";

    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/shape_games_list/";

    FrameLayout packagesContainerLayout;
    HelpButton helpButton;

    ImageView lockPicture;
    FrameLayout.LayoutParams lockImageLayoutParams;
    int lockWidth;
    int lockHeight;
    private Drawable lockDrawable;

    /**
     * Set in onAttach and cleared in onDetach; the tile click handlers check it for null, so taps
     * after detach do nothing.
     */
    private OnSelectShapesGamesListener mListener;

    // Fragment Parameters
    private ArrayList<Word> listOfItems;
    // packages id in db
    int gamePackageId = 0;

    /**
     * Holds every tile FrameLayout in the order of ShapesGames.values(), filled by
     * buildShapesPackagesList.
     */
    private ArrayList<FrameLayout> shapesGameImageViewsList;

    public ShapesGamesListFragment() {
        // Required empty public constructor
    }

    /**
     * params[0] must be an Integer and params[1] an ArrayList of Word; a wrong type fails the
     * casts with ClassCastException, and fewer than two arguments throws
     * ArrayIndexOutOfBoundsException. Both go into the arguments Bundle, from which onCreate reads
     * back list_of_items.
     */
    public static ShapesGamesListFragment newInstance(Object... params) {

        ShapesGamesListFragment fragment = new ShapesGamesListFragment();
        int firstPosition = (int) params[0];
        ArrayList<Word> list = (ArrayList<Word>) params[1];
        Bundle args = new Bundle();
        args.putInt("first_position", firstPosition);
        args.putParcelableArrayList("list_of_items", list);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");

        }

        // The background image path is built from the tile image folder and the sound path from
        // the global sounds folder.
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND
                , ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment_view;
        fragment_view = super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: the screen size must be known before buildView computes tile sizes, and
        // the home and silent buttons are raised afterwards so the tiles just added to mainLayout
        // do not cover them.
        calculateDimensions();
        buildView();

        bringToFrontButtons();

        return fragment_view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // isSilent is inherited; the background sound starts again on every resume unless silent
        // mode is on.
        if (!isSilent) {
            playBackgroundSound();

        }

    }

    private String getAddressOfStartSound() {
        return ADDRESS_OF_COVERFLOW_SOUNDS + START_VOICE_PREFIX + START_VOICE_POSTFIX;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnSelectShapesGamesListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the required interface, so a host that lacks it fails
            // as soon as it attaches.
            throw new ClassCastException(activity.toString() + " must implement OnSelectShapesGamesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    private void buildView() {

        buildShapesPackagesList();
    }

    /**
     * Creates the button only once; later calls while helpButton is set are ignored, including
     * their new size and listener.
     */
    public void buildHelpButton(ViewGroup parentView, int width, int height, int margin, View.OnClickListener listener) {
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(width, height, margin);
            helpButton.setOnClickListener(listener);
            parentView.addView(helpButton);

        }
    }

    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;


    }

    @Override
    public void bringToFrontButtons() {
        if (homeButton != null) {
            homeButton.bringToFront();
        }

        if (silentModeButton != null) {
            silentModeButton.bringToFront();
        }

    }


    /**
     * Rotates the view from 0 to 5 to -5 and back to 0 degrees over 300 ms.
     */
    private void startButtonAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("rotation", 0f, 5f, -5f, 0f));
        animator.setDuration(300);
        animator.start();

    }

    private void buildShapesPackagesList() {
        LinearLayout.LayoutParams packageLP;

        // Tile height is screenHeight / 3.38, e.g. 1080 px gives 319 px; each tile's width then
        // follows its own image's aspect ratio at that height.
        int packageViewHeight = (int) (screenHeight / 3.38);
        int padding = packageViewHeight / 10;

        lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_LOCK_IMAGES);

        // The lock icon is a tenth of the screen height, its width scaled by the lock image's side
        // ratio; one layout params object is shared by every lock view and centers it in its tile.
        lockHeight = screenHeight / 10;

        lockWidth = (int) (lockHeight * DisplayScreenUtils.getImageSideRatio(lockDrawable));

        lockImageLayoutParams = new FrameLayout.LayoutParams(lockWidth, lockHeight);
        lockImageLayoutParams.gravity = Gravity.CENTER;

        // 8 dp converted to pixels; used as the vertical gap between the screen center and the top
        // of the bottom row.
        int horizontalOffset = (int) UnitConverter.convertDpToPixel(mContext, 8);

        packagesContainerLayout = new FrameLayout(mContext);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            packagesContainerLayout.setLayoutParams(params);

        }

        Drawable node = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_COVERFLOW_IMAGES + "game_" + String.valueOf(1) + ".png");

        // Spacing comes from three copies of game_1.png's width. Example: screenWidth 1920 and a
        // sample width of 400 give horizontalRemain 720, unitHorizontalGap 480 and
        // constantHorizontalOffset 120, so the columns start at x 240, 760 and 1280 and the last
        // ends at 1680, leaving 240 px on each side.
        int sampleImageViewWidth = (int) DisplayScreenUtils.getWidth(node, packageViewHeight);
        int horizontalRemain = screenWidth - (sampleImageViewWidth * 3);
        int unitHorizontalGap = (horizontalRemain * 2) / 3;

        int constantHorizontalOffset = horizontalRemain / 6;

        shapesGameImageViewsList = new ArrayList<>();

        for (int i = 0; i < ShapesGames.values().length; i++) {
            node = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_COVERFLOW_IMAGES + "game_" + String.valueOf(i + 1) + ".png");
            int width = (int) DisplayScreenUtils.getWidth(node, packageViewHeight);
            packageLP = new LinearLayout.LayoutParams(width, packageViewHeight);
            lockPicture = new ImageView(mContext);
            {
                lockPicture.setLayoutParams(lockImageLayoutParams);

                BackgroundHelper.setViewBackground(lockPicture, lockDrawable);

            }

            FrameLayout mFrameLayout = new FrameLayout(mContext);
            mFrameLayout.setPadding(0, 0, 0, 0);
            BackgroundHelper.setViewBackground(mFrameLayout, node);

            // The first half of the constants forms the top row, whose bottom edge sits at the
            // screen center; the rest form the bottom row, starting horizontalOffset below the
            // center. Bottom-row columns use i - 3, so the two rows line up only when
            // values().length / 2 equals 3.
            if (i < ShapesGames.values().length / 2) {
                mFrameLayout.setX(((width + (constantHorizontalOffset + 0)) * (i) + (unitHorizontalGap / 2)));
                mFrameLayout.setY(screenHeight / 2 - packageViewHeight);
            } else {
                mFrameLayout.setX(((width + constantHorizontalOffset) * (i - 3) + (unitHorizontalGap / 2)));
                mFrameLayout.setY(screenHeight / 2 + horizontalOffset);
            }

            mFrameLayout.setLayoutParams(packageLP);
            // Tiles are added to the inherited mainLayout.
            mainLayout.addView(mFrameLayout);
            shapesGameImageViewsList.add(mFrameLayout);

            mFrameLayout.addView(lockPicture);
            // A final copy is needed so the anonymous listener can capture this tile's constant.
            final ShapesGames shapesGames = ShapesGames.values()[i];

            mFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onSelectShapesGame(v, shapesGames);
                    }
                }
            });
            // check whether the game package is locked or not
            {

                GamePackage mGamePackage;

                // SHAPES_LEARNING maps to package id 16 in the database and every other constant
                // to 17; gamePackageId is overwritten on each pass.
                if (shapesGames == ShapesGames.SHAPES_LEARNING)
                    gamePackageId = 16;

                else
                    gamePackageId = 17;

                mGamePackage = DataBaseTools.PackageTools.getPackageById(mContext, gamePackageId);

                // The lock is hidden when GamePackageManager accepts the package and shown
                // otherwise.
                if (GamePackageManager.isValidPackage(mContext, mGamePackage))
                    lockPicture.setVisibility(View.INVISIBLE);

                else if (!GamePackageManager.isValidPackage(mContext, mGamePackage))
                    lockPicture.setVisibility(View.VISIBLE);

            }

            mFrameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startButtonAnimation(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            startButtonAnimation(v);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires; the wobble plays on both press and release.
                    return false;
                }


            });
        }


    }


    /**
     * Callback the host activity must implement; it receives the tapped tile view and that tile's
     * ShapesGames constant.
     */
    public interface OnSelectShapesGamesListener {
        void onSelectShapesGame(View itemView, ShapesGames selectedShapesGame);
    }
}
