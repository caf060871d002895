/*
 * Shows the drawing game types as rocking images, each paired with a larger transparent button,
 * and reports the chosen DrawingGameType to the host activity; a banner ad area runs along the
 * bottom. onCreate reads the item list from the arguments, creates the banner helper and passes
 * background and sound paths to the base class. onCreateView measures the screen, places the game
 * items, adds the ad layout and then raises the home and silent buttons above it. onResume plays
 * sound and requests a banner, onStop forwards to the helper, and onDestroy cancels the rotation
 * animators and destroys the ad.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.DrawingGameType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

/**
 * Drawing game list
 */
public class DrawingGamesListFragment extends GameListFragment {

    public static final String TAG = "drawing_game_list_fragment";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    /**
     * Collects every rotation animator started by startButtonAnimation so onDestroy can cancel
     * them.
     */
    private final ArrayList<ObjectAnimator> buttonAnimators = new ArrayList<>();
    static final String NAME_OF_BACKGROUND = "drawing_game_list.png";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/drawing_game_list/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    public static final String START_VOICE_PREFIX = "chose_";
    public static final String START_VOICE_POSTFIX = ".mp3";


    /**
     * UI
     */
    LinearLayout packagesContainerLayout;
    ArrayList<Point> numberGamePositions;
    ArrayList<Point> numberGamesDimentions;
    HelpButton helpButton;

    /**
     * Ad
     */
    LinearLayout adLayout;
    int adLayoutWidth, adLayoutHeight, adLayoutHrzMargin;
    RelativeLayout tapsellBannerView;
    boolean isTapsellBannerLoaded = false;
    /**
     * Per-game positions filled by definePositionOfItems, one Point per DrawingGameType.
     */
    Point[] detailsOfItems;

    /**
     * StandardBannerhelper
     */
    StandardBannerTapselHelper standardBannerTapselHelper;

    private OnSelectNumberGamesListener mListener;

    private ArrayList mGamePackageViewsList;
    private ArrayList<ImageView> numbersGameImageViewsList;
    private ArrayList<Word> listOfItems;


    public DrawingGamesListFragment() {
        // Required empty public constructor
    }

    /**
     * Expects params[0] as an Integer and params[1] as an ArrayList of Word; any other types fail
     * the casts with ClassCastException.
     */
    public static DrawingGamesListFragment newInstance(Object... params) {
        DrawingGamesListFragment fragment = new DrawingGamesListFragment();
        int firstVisibleItemPosition = (Integer) params[0];

        ArrayList<Word> listOfItems = (ArrayList<Word>) params[1];


        Bundle args = new Bundle();
        args.putInt("first_position", firstVisibleItemPosition);
        args.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");


        }

        // Created here, before any view, so onResume, onStop and onDestroy can all forward to it.
        standardBannerTapselHelper = new StandardBannerTapselHelper();
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        calculateDimensions();
        // Order matters: the game items come first, the ad layout is added after them, and
        // bringToFrontButtons runs last so the home and silent buttons stay above the ad.
        buildView();

        buildAdLayout();
        bringToFrontButtons();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isSilent) {
            playBackgroundSound();
        }

        // Requests a banner only while attached and after buildAdLayout has made the container;
        // the helper receives the banner view and the number 1000.
        if (isAdded() && getActivity() != null && adLayout != null) {
            standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 1000);
        }


    }





    /**
     * Joins folder, prefix and suffix with nothing between them, giving
     * game/coverflow_color/chose_.mp3.
     */
    private String getAddressOfStartSound() {
        return ADDRESS_OF_COVERFLOW_SOUNDS + START_VOICE_PREFIX + START_VOICE_POSTFIX;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnSelectNumberGamesListener; otherwise the cast
            // failure is rethrown with a message and attaching fails.
            mListener = (OnSelectNumberGamesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectNumberGamesListener");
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
     * Creates at most one help button per fragment; while the field is set, later calls do
     * nothing, even with a different layout or listener.
     */
    public void buildHelpButton(ViewGroup targetLayout, int marginLeft, int marginRight, int marginTop, View.OnClickListener onClickListener) {

        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(marginLeft, marginRight, marginTop);
            helpButton.setOnClickListener(onClickListener);
            targetLayout.addView(helpButton);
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
     * Rocks the view by up to one degree each way (0, 1, -1, 0.5, -0.5, back to 0) over two
     * seconds at a steady rate, repeating without end.
     */
    private void startButtonAnimation(View mBtn) {

        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0,1, -1,  0.5f,-0.5f, 0);

        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(mBtn, pvhR);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setDuration(2000);

        rotationAnim.start();
        buttonAnimators.add(rotationAnim);

    }

    private void buildGamePackagesList() {
        // Shared image height for every game item, about 207 px on a 720 px tall screen.
        int layoutHeight = (int) (screenHeight / 3.47);



        /* ----------------------- Game images -------------------------- */
        numbersGameImageViewsList = new ArrayList<>();

        definePositionOfItems();

        // Set Drawables
        for (int i = 0; i < DrawingGameType.values().length; i++) {
            //###########################################################################
            // Drawable - Height
            final Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_COVERFLOW_IMAGES + "game_" + String.valueOf(i + 1) + ".png");

            // Images are game_1.png, game_2.png and so on, one per enum value in declaration
            // order. The helper derives each width from the image at layoutHeight.
            int gameitemWidth = (int) (DisplayScreenUtils.getWidth(drawable, layoutHeight));
            int gameitemHeight = layoutHeight;

            LinearLayout.LayoutParams gameImageLayoutParams = new LinearLayout.LayoutParams(gameitemWidth, gameitemHeight);

            ImageView gameImageView = new ImageView(mContext);
            gameImageView.setPadding(0, 0, 0, 0);
            BackgroundHelper.setViewBackground(gameImageView, drawable);
            gameImageView.setLayoutParams(gameImageLayoutParams);

            /*--------------------------------------------*/
            Button itemButton = new Button(mContext);
            // The transparent button is a larger touch area, screenWidth/3.3 by screenHeight/3.5,
            // e.g. 387 by 205 on 1280x720.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / 3.3), (int) (screenHeight / 3.5));
            itemButton.setLayoutParams(buttonLayoutParams);
            itemButton.setBackgroundColor(Color.TRANSPARENT);


            int xDimens;
            int btnxDimens;
            // The first item goes on the left; every later index gets the same right-side x, a
            // quarter of the width in from the right edge. On a 1280-wide screen the first image
            // sits at 269 and its button at 134, while the other button sits at 1280 - 387 - 196 =
            // 697.
            if (i == 0) {
                xDimens = (int) (screenWidth / 4.75);
                btnxDimens = (int) (screenWidth / 9.5);
            } else {
                xDimens = screenWidth - gameitemWidth -(screenWidth/4);
                btnxDimens = (screenWidth - (int) (buttonLayoutParams.width)) - (int) (screenWidth / 6.5);
            }

            gameImageView.setX(xDimens);
            // Images start at screenHeight/3.5 and buttons at half the height, so each button
            // covers the lower part of its image and the area below it.
            gameImageView.setY(((int) (screenHeight / 3.5)));

            itemButton.setX(btnxDimens);
            itemButton.setY((screenHeight / 2));

            mainLayout.addView(gameImageView);
           mainLayout.addView(itemButton);

            numbersGameImageViewsList.add(gameImageView);
            startButtonAnimation(gameImageView);




            // Captured per iteration so each listener reports its own type. Image and button send
            // the same selection, and both skip it once onDetach has cleared the listener.
            final DrawingGameType drawingGames = DrawingGameType.values()[i];
            gameImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {

                        mListener.onSelectNumberGame(v,drawingGames);
                    }

                }
            });
            itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {

                        mListener.onSelectNumberGame(v,drawingGames);
                    }

                }
            });
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            gameImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });



        }


    }

    private void definePositionOfItems() {

        // Needs at least two game types, since indices 0 and 1 are written directly; any further
        // entries keep (0, 0). Item 0 gets the same x and y as the first image.
        detailsOfItems = new Point[DrawingGameType.values().length];
        for (int i = 0; i < DrawingGameType.values().length; i++) {
            detailsOfItems[i] = new Point(0, 0);
        }

        detailsOfItems[0].x = (int) (screenWidth / 4.75);
        detailsOfItems[0].y = (int) (screenHeight / 3.5);

        detailsOfItems[1].x = (int) (screenWidth / 1.718);
        detailsOfItems[1].y = (int) (screenHeight / 3.5);



    }

    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);

        /* ---------------- Calculate layout dimensions -------------- */
        adLayoutHrzMargin = ((int) (screenHeight / 14.21)) / 8 * 8;
        // On 1280x720 the width is 1280 - 48 - 102 = 1130. Height is wrap content; adLayoutHeight
        // of 102 only sets the y position.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - (screenHeight/7);
        adLayoutHeight = screenHeight/7 ;
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(adParams);
        /* --------------------------------------------------- */

        tapsellBannerView = (RelativeLayout) adLayout.findViewById(R.id.standardBanner);

        /* Add to main layout */
        mainLayout.addView(adLayout);
        /* ------------------ */

        /* Set ad location in main layout */
        adLayout.setX(screenWidth - adLayoutWidth - (adLayoutHrzMargin / 2));
        // Puts the ad area's top at 720 - 102 = 618; the line above leaves half the margin, 24 px,
        // between its right edge and the screen's right edge, giving x = 126.
        adLayout.setY(screenHeight - adLayoutHeight);
        /* ---------------------------- */

        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onDestroy() {
        // Cancels every rotation loop and releases the banner before the base teardown runs.
        for (ObjectAnimator animator : buttonAnimators) {
            animator.cancel();
        }
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.destroyAd();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Lets the banner helper react to the fragment stopping.
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.onStop();
        }
    }

    /**
     * Host callback receiving the tapped view and the chosen game type.
     */
    public interface OnSelectNumberGamesListener {

        void onSelectNumberGame(View v, DrawingGameType mDrawingGameType);
    }


}
