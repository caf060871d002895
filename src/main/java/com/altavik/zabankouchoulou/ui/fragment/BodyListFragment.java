/*
 * Builds a screen that shows each body game as an image tile with a lock overlay, along with a
 * bottom banner ad area, on top of a shared game list fragment base. newInstance packs the
 * arguments into a Bundle. onCreate reads the item list back, loads the background assets and
 * creates the banner helper. onCreateView then measures the screen, lays out the tiles, raises the
 * home and silent buttons and adds the ad layout, in that order. A tap on a tile goes to the
 * hosting activity through OnSelectBodyGamesListener, which is bound in onAttach and cleared in
 * onDetach.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.enumeration.BodyGames;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

/**
 * Tile, lock and ad sizes are all derived from screenWidth and screenHeight, so
 * calculateDimensions must run before buildView and buildAdLayout.
 */
public class BodyListFragment extends GameListFragment {

    public static final String TAG = "body_list_fragment";
    static final String NAME_OF_BACKGROUND = "bg.jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    static final String NAME_OF_CHARACTER = "character.png";
    static final String ADDRESS_OF_LOCK_IMAGES = "game/global/lock/lock.png";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    public static final String START_VOICE_PREFIX = "chose_";
    public static final String START_VOICE_POSTFIX = ".mp3";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/body_games/";
    /**
     * Set to 18 for every tile inside the tile loop, so all tiles share one lock state.
     */
    int gamePackageId = 0;
    boolean isTapsellBannerLoaded = false;
    FrameLayout.LayoutParams lockImageLayoutParams;
    ImageView lockPicture;
    FrameLayout packagesContainerLayout;
    private OnSelectBodyGamesListener mListener;
    private ArrayList mGamePackageViewsList;
    private ArrayList<Word> listOfItems;
    /**
     * Holds one FrameLayout per BodyGames constant, in enum order, so index i matches
     * BodyGames.values()[i].
     */
    private ArrayList<FrameLayout> bodyGameViewsList;
    private ImageView characterView;
    private Drawable lockDrawable;
    HelpButton helpButton;
    /**
     * The lock height is a tenth of the screen height, and the width keeps the lock image's aspect
     * ratio.
     */
    int lockWidth;
    int lockHeight;

    // Tapsell widgets
    RelativeLayout tapsellBannerView;
    StandardBannerTapselHelper standardBannerTapselHelper;
    int adLayoutHeight;
    int adLayoutWidth;
    int adLayoutHrzMargin;
    LinearLayout adLayout;
    /**
     * Created lazily and then reused, so repeated posts reuse the same handler and runnable
     * instances.
     */
    Handler loadAdHandler;
    Runnable loadAdRunnable;

    /**
     * args[0] must be an Integer and args[1] an ArrayList of Word. A missing entry or a wrong type
     * throws at the cast or at unboxing.
     */
    public static BodyListFragment newInstance(Object... args) {
        BodyListFragment fragment = new BodyListFragment();
        int firstPosition = (int) args[0];
        ArrayList<Word> listOfItems = (ArrayList<Word>) args[1];
        Bundle bundle = new Bundle();
        bundle.putInt("first_position", firstPosition);
        bundle.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, listOfItems stays null.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }

        // Resolves to the background image "game/body_games/bg.jpg" and the sound
        // "game/global_sounds/list_bg.mp3".
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND,
                ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        calculateDimensions();

        buildView();

        // The tiles are added before this call, and bringToFront moves the home and silent buttons
        // to the end of the child order so the tiles don't cover them. The ad layout is added
        // afterwards, so it ends up above them all.
        bringToFrontButtons();

        //Build tapsell banner
        this.buildAdLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background sound restarts on every resume unless silent mode is on.
        if (!isSilent)
            playBackgroundSound();

        // A banner is requested only while the fragment is attached and the ad layout has been
        // built, with 1000 passed through to the helper.
        if(isAdded()) {
            if(getActivity()!=null) {
                if(adLayout!=null )
                standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 1000);
            }
        }
    }


    private String getAddressOfStartSound() {
        return ADDRESS_OF_COVERFLOW_SOUNDS + START_VOICE_PREFIX + START_VOICE_POSTFIX;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the listener interface fails at attach time rather
            // than on the first tap.
            mListener = (OnSelectBodyGamesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectShapesGamesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes any later tile click a no-op through the null check in
        // onClick.
        mListener = null;
    }

    private void buildView() {

        buildBodyGamesList();

    }


    private void buildCharacter() {
        Drawable characterBottomDrawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_CHARACTER);
        int characterViewHeight = (int) (screenHeight / 4.16);
        int characterViewWidth = (int) DisplayScreenUtils.getWidth(characterBottomDrawable, characterViewHeight);
        LinearLayout.LayoutParams characterViewLayoutParams = new LinearLayout.LayoutParams(characterViewWidth, characterViewHeight);
        characterView = new ImageView(mContext);
        characterView.setLayoutParams(characterViewLayoutParams);
        characterView.setX((int) (screenWidth / 1.23));
        characterView.setY((screenHeight - characterViewHeight) - (int) (screenHeight / 17.3));
        characterView.setImageDrawable(characterBottomDrawable);
        mainLayout.addView(characterView);

    }

    /**
     * The button is built only once. Later calls do nothing while helpButton is non-null, even if
     * they pass a different position, radius or listener.
     */
    public void buildHelpButton(ViewGroup parent, int x, int y, int radius, View.OnClickListener listener){
        if(helpButton==null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(x, y, radius);
            helpButton.setOnClickListener(listener);
            parent.addView(helpButton);
        }
    }


    private void calculateDimensions() {
        // The size's y value is the height and its x value is the width. It is queried twice, once
        // for each value.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
    }

    @Override
    public void bringToFrontButtons()
    {
        if (homeButton != null)
        {
            homeButton.bringToFront();
        }
        if (silentModeButton != null)
        {
            silentModeButton.bringToFront();
        }
    }




    private void startButtonAnimation(View view) {

        // Rotates the view 5 degrees one way, then 5 degrees the other, then back to level, over
        // 300 ms. Touch-down and touch-up both trigger it, so each tap wobbles twice.
        PropertyValuesHolder pvhRotation =
                PropertyValuesHolder.ofFloat("rotation", 0, 5, -5, 0);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation);
        animation.setDuration(300);
        animation.start();

    }




    private void buildBodyGamesList() {
        int gameItemViewHeight;
        int gameItemViewWidth;

        //calculate game item size
        gameItemViewHeight = (int) (screenHeight / 1.8);

        int margin = gameItemViewHeight / 10;

        lockDrawable = BackgroundHelper.getDrawableFromAssets(mContext,
                ADDRESS_OF_LOCK_IMAGES
        );

        lockHeight = screenHeight / 10;
        lockWidth = (int) (DisplayScreenUtils.getImageSideRatio(lockDrawable) * lockHeight);

        lockImageLayoutParams = new FrameLayout.LayoutParams(lockWidth, lockHeight);
        lockImageLayoutParams.gravity = Gravity.CENTER;

        HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
        FrameLayout.LayoutParams scrollLPs = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollLPs.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollLPs);
        mainLayout.addView(scrollView);

        int packagesContainerLayoutwidth = screenWidth;
        int packagesContainerLayoutHeight = screenHeight;

        int selectorViewWidthDP = 27;
        int selectorViewWidthPX = (int) UnitConverter.convertDpToPixel(mContext, (float) selectorViewWidthDP);
        int itemViewsXRatioDP = 8;
        int itemViewsXRatioPX = (int) UnitConverter.convertDpToPixel(mContext, (float) itemViewsXRatioDP);

        // Set layout parameters to the container layout
        packagesContainerLayout = new FrameLayout(mContext);

        LinearLayout.LayoutParams packagesContainerLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        packagesContainerLayout.setLayoutParams(packagesContainerLayoutParams);

        // Prepare first shape image just to get its width for next calculations.
        Drawable tempShape;
        tempShape = BackgroundHelper.getDrawableFromAssets(getActivity(),
                 ADDRESS_OF_COVERFLOW_IMAGES + "game_" + String.valueOf(1) + ".png");

        // The first game image, scaled to the tile height, sets the width used for the spacing
        // maths.
        int singleGameWidth = (int) DisplayScreenUtils.getWidth(tempShape, gameItemViewHeight);

        // Space between Views is used for next calculations (layout assumes three games per screen).
        int spaceBetweenViews = (screenWidth - (3 * singleGameWidth));

        int marginLeft = (spaceBetweenViews * 2) / 3;
        int marginRight = spaceBetweenViews / 7;

        bodyGameViewsList = new ArrayList<>();

        for (int i = 0; i < BodyGames.values().length; i++) {
            final BodyGames bodyGames = BodyGames.values()[i];
            Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(),
                    ADDRESS_OF_COVERFLOW_IMAGES + "game_" + String.valueOf(i + 1) + ".png");

            gameItemViewWidth = (int) DisplayScreenUtils.getWidth(drawable, gameItemViewHeight);

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(gameItemViewWidth, gameItemViewHeight);

            // Each tile gets its own lock view, but all of them share one LayoutParams object. The
            // lockPicture field is left pointing at the last tile's lock.
            lockPicture = new ImageView(mContext);

            lockPicture.setLayoutParams(lockImageLayoutParams);

            BackgroundHelper.setViewBackground(lockPicture, lockDrawable);

            FrameLayout fLayout = new FrameLayout(mContext);
            fLayout.setPadding(0, 0, 0, 0);

            BackgroundHelper.setViewBackground(fLayout, drawable);

            // With the numbers above, tiles 0, 1 and 2 start at x = 140, 700 and 1260. The step
            // uses the current tile's width, so the spacing is even only when the images are
            // equally wide.
            fLayout.setX((marginLeft / 2) + ((gameItemViewWidth + marginRight) * i));
            // Centres each tile vertically on screenHeight / 2.2. For 1080 px this is 490.9 - 300,
            // so the top sits at about 191.
            fLayout.setY((float) ((screenHeight / 2.2) - (gameItemViewHeight / 2)));

            fLayout.setLayoutParams(imageLayoutParams);

            mainLayout.addView(fLayout);

            bodyGameViewsList.add(fLayout);
            fLayout.addView(lockPicture);


            // bodyGames is final so that each anonymous listener reports its own enum constant
            // together with the tapped view.
            fLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelectBodyGame(v, bodyGames);
                    }
                }
            });

            gamePackageId = 18;
            GamePackage gamePackage = DataBaseTools.PackageTools.getPackageById(mContext, gamePackageId);
            // Package 18 is fetched and checked for every tile. A valid package hides the lock and
            // any other result shows it.
            if (GamePackageManager.isValidPackage(mContext, gamePackage)) {
                lockPicture.setVisibility(View.INVISIBLE);
            } else if (!GamePackageManager.isValidPackage(mContext, gamePackage)) {
                lockPicture.setVisibility(View.VISIBLE);
            }


            fLayout.setOnTouchListener(new View.OnTouchListener() {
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
                    // fires after the wobble.
                    return false;
                }
            });

        }

    }


    @Override
    public void onDestroy() {
        // The ad is released before the base teardown, and only if the helper was created in
        // onCreate.
        if(standardBannerTapselHelper!=null)
            standardBannerTapselHelper.destroyAd();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(standardBannerTapselHelper!=null)
            standardBannerTapselHelper.onStop();
    }

    /**
     * Example with a 1920 x 1080 screen: the margin is 76, which rounds down to the multiple of 8
     * below it, giving 72. The width is 1920 - 72 - 154 = 1694 and the height is 154. The layout
     * is placed at x = 190, y = 926, flush with the bottom edge.
     */
    private void buildAdLayout(){


        // Inflating with a null root drops the XML root's layout params, so they are set
        // explicitly below.
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);

        adLayoutHrzMargin = (int) (screenHeight/14.21);
        adLayoutHrzMargin = (adLayoutHrzMargin/8) * 8;
        adLayoutWidth = screenWidth - adLayoutHrzMargin - (screenHeight/7);
        adLayoutHeight = screenHeight/7;

        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(adLayoutParams);
        // The banner container looked up here is what onResume hands to the helper.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);

        mainLayout.addView(adLayout);

        adLayout.setX(screenWidth - adLayoutWidth - (adLayoutHrzMargin/2));
        adLayout.setY(screenHeight - adLayoutHeight);

        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }

    private void loadBannerAd(int delayMillis){
        if(loadAdHandler==null){
            loadAdHandler = new Handler();

        }

        if(loadAdRunnable==null){
            loadAdRunnable = new Runnable() {
                @Override
                public void run() {
                    try{
                        showAd();
                    }catch (Exception ex){
                        Log.i("errorrrr:","iddddddddddd");
                    }
                }
            };
        }

        loadAdHandler.postDelayed(loadAdRunnable ,delayMillis);
    }

    void showAd(){

        if(!isAdded())
            return;

        if(adLayout!=null && !isTapsellBannerLoaded) {
            adLayout.setY(screenHeight - adLayoutHeight);

            adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * The host activity implements this interface. It is called on each tile click with the tile's
     * FrameLayout and its BodyGames constant.
     */
    public interface OnSelectBodyGamesListener {

        void onSelectBodyGame(View view, BodyGames bodyGame);
    }

}
