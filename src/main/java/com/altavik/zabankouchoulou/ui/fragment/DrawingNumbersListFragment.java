/*
 * Shows ten number drawings in a five-column grid over a list-screen background and passes the
 * tapped item to the host activity. newInstance packs the items into the arguments, onCreate reads
 * them back and loads the background image and sound, and onCreateView sizes everything from the
 * screen before building the grid and a bottom-right banner container. onResume starts pending
 * balloon animations, plays the background sound unless silenced and requests a banner into that
 * container, while onStop and onDestroy pass through to the banner helper. The host activity must
 * implement both listener interfaces, and the references to it are dropped in onDetach.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altavik.game.interfaces.OnSelectWordListener;
import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.DrawingListAdapter;
import com.altavik.zabankouchoulou.element.ListDrawingItemView;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;
import java.util.Random;

public class DrawingNumbersListFragment extends GameListFragment {

    /**
     * A fragment representing a list of Items.
     * <p/>
     * Activities containing this fragment MUST implement the {@link com.altavik.zabankouchoulou.ui.fragment.DrawingNumbersListFragment.OnChangeColorItemListener}
     * interface.
     */

    public static final String TAG = "drawing_numbers_list_fragment";
    /**
     * Asset paths are joined from a folder and a file name; the background image and sound are
     * combined this way in onCreate.
     */
    static final String NAME_OF_BACKGROUND = "drawing_number_list.jpg";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/drawing_game_list/";
    /**
     * Folder handed to the adapter in buildColorItems as the source of the number images.
     */
    String ADDRESS_OF_NUMBERS = "game/numbers/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    public static final String START_VOICE_PREFIX = "";
    public static final String START_VOICE_POSTFIX = "";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    DrawingListAdapter drawingListAdapter;

    GridView numberGrid;
    int gridWidth;
    int gridHeight;
    int balloonsHorizontalMargin, balloonsVerticalMargin;

    LinearLayout adLayout;
    RelativeLayout tapsellBannerView;
    int adLayoutWidth, adLayoutHeight, adLayoutHrzMargin;

    private OnChangeColorItemListener onChangeColorItemListener;
    private OnSelectWordListener onSelectWordListener;
    private ArrayList<ListDrawingItemView> listOfListColorItemViews;
    private ColorItems selectedColorItem = ColorItems.BALLOON;
    private ArrayList<Word> listOfItems;

    StandardBannerTapselHelper standardBannerTapselHelper;

    /**
     * Fixed at ten slots, filled from the first ten entries of listOfItems before being handed to
     * the adapter.
     */
    private Word[] words = new Word[10];

    boolean isTapsellBannerLoaded = false;

    /**
     * Expects data[0] to be an Integer and data[1] an ArrayList of Word; any other types fail with
     * ClassCastException at these casts.
     */
    public static DrawingNumbersListFragment newInstance(Object... data) {
        DrawingNumbersListFragment fragment = new DrawingNumbersListFragment();
        Bundle args = new Bundle();
        int firstPosition = (Integer) (data[0]);
        ArrayList<Word> listOfItems = (ArrayList<Word>) data[1];

        args.putInt("first_position", firstPosition);
        args.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each cast either stores the host as a listener or fails attachment with a message naming
        // the missing interface, so the fragment never runs with a host lacking either one.
        try {
            onSelectWordListener = (OnSelectWordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectWordListenerAnimalFragment");
        }

        try {
            onChangeColorItemListener = (OnChangeColorItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeColorItemListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, listOfItems stays null.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }
        standardBannerTapselHelper = new StandardBannerTapselHelper();

        super.initialCommonAssets(
                ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND,
                ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must run first, because buildView and buildAdLayout size and place their views from
        // screenWidth, screenHeight and gridWidth.
        calculateDimensions();

        buildView();

        buildAdLayout();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the list makes the guard in buildColorItems true again, so a recreated view gets
        // a fresh grid instead of skipping the build.
        if (listOfListColorItemViews != null) {
            listOfListColorItemViews.clear();
            listOfListColorItemViews = null;
        }
    }

    @Override
    public void onDestroy() {
        if(standardBannerTapselHelper != null){
            standardBannerTapselHelper.destroyAd();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBalloonAnimation();
        if (!isSilent) {
            playBackgroundSound();
        }
        // The banner is requested on every resume, but only while the fragment is attached and the
        // ad container exists.
        if (isAdded() && getActivity() != null) {
            if (adLayout != null) {
                standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        onSelectWordListener = null;
        onChangeColorItemListener = null;

    }

    private void buildView() {
        buildColorItems();
    }

    /**
     * Make our desired height and width for different device.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // For a 1080 px tall screen: gridWidth 900, gridHeight 270, horizontal jitter 225 and
        // vertical jitter 67 (integer division).
        gridWidth = screenHeight * 5 / 6;
        gridHeight = screenHeight / 4;
        balloonsHorizontalMargin = gridWidth / 4;
        balloonsVerticalMargin = gridHeight / 4;
    }

    private void buildColorItems() {
        // The null check keeps the grid from being added twice to mainLayout during one view's
        // lifetime.
        if (listOfListColorItemViews == null) {
            listOfListColorItemViews = new ArrayList<>();
            listOfListColorItemViews.clear();
            numberGrid = new GridView(mContext);
            numberGrid.setColumnWidth(gridWidth);
            numberGrid.setGravity(Gravity.CENTER);
            numberGrid.setNumColumns(5);

            numberGrid.setVerticalSpacing(screenHeight / 50);
            numberGrid.setHorizontalSpacing(screenHeight / 50);
            // Width leaves screenWidth/30 free and setX shifts by half of that, centring the grid;
            // on a 1920 px wide screen that is 1856 px wide starting at x 32.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth - (screenWidth / 30), screenHeight);
            numberGrid.setLayoutParams(layoutParams);
            numberGrid.setX(screenWidth / 60);
            numberGrid.setY(screenHeight / 4);

            // listOfItems must hold at least ten entries, or get throws IndexOutOfBoundsException.
            for (int i = 0; i < 10; i++) {
                words[i] = listOfItems.get(i);
            }
            // Each cell is (screenWidth - screenWidth/20)/6 wide, 304 px on a 1920 px screen, and
            // a quarter of the screen height tall.
            drawingListAdapter = new DrawingListAdapter(mContext, ADDRESS_OF_NUMBERS, (screenWidth - screenWidth / 20) / 6, screenHeight / 4);
            drawingListAdapter.setData(words);
            numberGrid.setAdapter(drawingListAdapter);
            // A transparent selector hides the default highlight behind a pressed cell.
            numberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mainLayout.addView(numberGrid);

            numberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions 0 to 9 index listOfItems directly, matching how words was
                    // filled above.
                    onSelectWordListener.onSelectWord(null, view, position, position, listOfItems.get(position));
                    Log.i("girrr", position + "");
                }
            });
        }
    }

    /**
     * Lays items out in three rows: indexes 0 to 2, 3 to 5, and 6 and above, each row one
     * gridHeight lower, each item one gridWidth apart with random jitter. With gridWidth 900 the
     * base x is 1050 for index 0, 1500 for index 3 and 1050 for index 6, plus up to 224 px.
     */
    private void setBallonPosition(ListDrawingItemView listColorItem, int i) {
        Random rnd = new Random();
        int spaceBetweenBallons = gridWidth / 3 * 2;
        int spacceBettwenBallonsOfTwoRows = gridHeight / 3;
        if (i <= 2) {
            // nextInt needs a positive bound, so gridWidth and gridHeight must each be at least 4
            // or this throws IllegalArgumentException.
            listColorItem.setX(spaceBetweenBallons + gridWidth / 2 + (i * gridWidth) + rnd.nextInt(balloonsHorizontalMargin));
            listColorItem.setY(spacceBettwenBallonsOfTwoRows + rnd.nextInt(balloonsVerticalMargin));
        }
        if (i >= 3 && i <= 5) {
            listColorItem.setX(spaceBetweenBallons + ((i - 2) * gridWidth) + rnd.nextInt(balloonsHorizontalMargin));
            listColorItem.setY(spacceBettwenBallonsOfTwoRows + rnd.nextInt(balloonsVerticalMargin) + gridHeight);
        }
        if (i >= 6) {
            listColorItem.setX(spaceBetweenBallons - (gridWidth / 2) + ((i - 5) * gridWidth) + rnd.nextInt(balloonsHorizontalMargin));
            listColorItem.setY(spacceBettwenBallonsOfTwoRows + rnd.nextInt(balloonsVerticalMargin) + gridHeight * 2);
        }
    }

    private void startBalloonAnimation() {
        for (int itemIndex = 0; itemIndex < listOfListColorItemViews.size(); itemIndex++) {
            // Skipping items already animating keeps repeated onResume calls from restarting their
            // animation.
            if (!listOfListColorItemViews.get(itemIndex).isAnimated()) {
                listOfListColorItemViews.get(itemIndex).startSimpleBallonAnimation();
            }
        }
    }

    /**
     * Implemented by the host activity; onAttach rejects hosts that don't.
     */
    public interface OnChangeColorItemListener {
        public void onChangeColorItem(ColorItems colorItem);
    }

    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // Rounds screenHeight/14.21 down to a multiple of 8; for a 1080 px screen that is 76
        // rounded to 72.
        adLayoutHrzMargin = ((int) (screenHeight / 14.21)) / 8 * 8;
        // For a 1920 x 1080 screen the container is 1920 - 72 - 154 = 1694 px wide and is placed
        // at x 190, y 926, i.e. flush with the bottom.
        adLayoutWidth = screenWidth - (adLayoutHrzMargin) - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        // Height is left to wrap the banner; adLayoutHeight is used only to lift the container off
        // the bottom edge.
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(adLayoutParams);
        // Kept so onResume can hand this view to the banner helper as the ad target.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);

        adLayout.setY(screenHeight - adLayoutHeight);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards the lifecycle stop to the banner helper; onDestroy likewise destroys the ad
        // before the fragment itself is torn down.
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.onStop();
        }
    }


}
