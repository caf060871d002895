/*
 * Shows the letter word items as a three-column grid split into three pages, with looping next and
 * previous buttons to move between pages; a tap on a cell is reported to the host activity.
 * newInstance packs a start position and the item list into the arguments. onCreate reads the list
 * back and hands the background image and sound paths to the base class. onCreateView sizes
 * everything from the screen, then builds the grid and then the page buttons. The page field and
 * word array are shared: both button handlers and the grid click listener use page to map between
 * grid cells and list indices.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.altavik.game.interfaces.OnSelectWordListener;
import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.adapter.DrawingListAdapter;
import com.altavik.zabankouchoulou.element.ColorItemsMenu;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.ListDrawingItemView;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;

public class DrawingAlphabetListFragment extends GameListFragment {

    public static final String TAG = "drawing_numbers_list_fragment";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    static final String NAME_OF_BACKGROUND = "drawing_alphabet_list.jpg";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/navigation/";
    /**
     * Unlike the other paths this is an instance field; it is the asset folder the grid adapter is
     * given for letter images.
     */
    String ADDRESS_OF_ALPHABETS = "game/global/letter/images/letters/";
    static final String ADDRESS_OF_Alphabet_OBJECTS = "game/drawing_alphabet/";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/drawing_game_list/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    /**
     * Zero-based current page, kept between 0 and 2 by the buttons' visibility: previous is hidden
     * on page 0 and next on page 2.
     */
    int page=0;
    int balloonsHorizontalMargin;
    int balloonsVerticalMargin;
    GridView alphabetGrid;
    int gridHeight, gridWidth;
    DrawingListAdapter drawingListAdapter;
    ImageView nextButton, previousButton;
    ObjectAnimator nextButtonAnimator, previousButtonAnimator;
    private OnSelectWordListener onSelectWordListener;
    private OnChangeColorItemListener onChangeColorItemListener;
    /**
     * Holds the slice of listOfItems shown on the current page: nine entries, or eight on page 2.
     * Each page change replaces it with a new array.
     */
    private Word[] word = new Word[9];
    private ArrayList<Word> listOfItems;
    private ArrayList<ListDrawingItemView> listOfListColorItemViews;
    ColorItemsMenu menu;
    HelpButton helpButton;

    public DrawingAlphabetListFragment() {
    }

    /**
     * Expects params[0] as an Integer and params[1] as an ArrayList of Word; any other types fail
     * the casts with ClassCastException.
     */
    public static DrawingAlphabetListFragment newInstance(Object... params) {
        DrawingAlphabetListFragment fragment = new DrawingAlphabetListFragment();
        int firstVisibleItemPosition = (Integer) params[0];

        ArrayList<Word> listOfItems = (ArrayList<Word>) params[1];


        Bundle args = new Bundle();
        args.putInt("first_position", firstVisibleItemPosition);
        args.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnSelectWordListener; otherwise the cast failure is
        // rethrown with a message and attaching fails.
        try {
            onSelectWordListener = (OnSelectWordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectWordListenerAnimalFragment");
        }

        // The color item listener is optional: if the activity does not implement it, the
        // exception is swallowed and the field stays null.
        try {
            onChangeColorItemListener = (OnChangeColorItemListener) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }
        // Both paths are joined from folder constants, e.g.
        // game/drawing_game_list/drawing_alphabet_list.jpg for the background.
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Dimensions must be computed first, because the grid and buttons read screenHeight,
        // screenWidth and gridWidth while being built.
        calculateDimensions();
        buildView();

        // Tapping the empty background collapses the color menu when one exists.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (menu != null) {
                    menu.collapse();
                }
            }
        });

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the endless scale loops so they do not keep running on views that are gone.
        if (nextButtonAnimator != null) {
            nextButtonAnimator.cancel();
            nextButtonAnimator = null;
        }
        if (previousButtonAnimator != null) {
            previousButtonAnimator.cancel();
            previousButtonAnimator = null;
        }

        // Resetting the list to null matters: buildColorItems builds the grid only while this list
        // is null, so a recreated view gets a fresh grid.
        if (listOfListColorItemViews != null) {
            listOfListColorItemViews.clear();
            listOfListColorItemViews = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; by then onCreateView has made listOfListColorItemViews non-null.
        startBalloonAnimation();

        if (!isSilent) {
            playBackgroundSound();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity references so the detached fragment does not hold the host.
        onSelectWordListener = null;
        onChangeColorItemListener = null;
    }



    /**
     * The grid is added to mainLayout first, then the page buttons after it.
     */
    private void buildView() {

        buildColorItems();
        buildButtons();

    }

    public void buildButtons() {
        nextButton = new ImageView(mContext);
        previousButton = new ImageView(mContext);

        Drawable nextDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_GLOBAL_IMAGES + "next.png");
        Drawable previousDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_GLOBAL_IMAGES + "previous.png");
        // Initial visibility follows page, so on page 0 only next shows.
        previousButton.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(page == 2 ? View.INVISIBLE : View.VISIBLE);
        // The helper derives a width for the next image at a height of screenHeight/8, and that
        // value sets both sides of each square button. Margins are screenHeight/30, e.g. 24 px on
        // a 720 px tall screen.
        int pageButtonWidth = (int) DisplayScreenUtils.getWidth(nextDrawable, screenHeight / 8);
        int margin = screenHeight / 30;

        //Set background
        BackgroundHelper.setViewBackground(nextButton, nextDrawable);
        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(pageButtonWidth, pageButtonWidth);
        nextButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        nextButtonLayoutParams.setMargins(margin, margin, margin, margin);
        nextButton.setLayoutParams(nextButtonLayoutParams);

        //Set background
        BackgroundHelper.setViewBackground(previousButton, previousDrawable);
        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(pageButtonWidth, pageButtonWidth);
        previousButtonLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        previousButtonLayoutParams.setMargins(margin, margin, margin, margin);
        previousButton.setLayoutParams(previousButtonLayoutParams);

        mainLayout.addView(nextButton);
        mainLayout.addView(previousButton);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advances one page and rebuilds the slice. Page 1 copies indices 9 to 17, while
                // page 2 stops at 25 and uses an eight-slot array, so listOfItems needs at least
                // 26 entries or get throws IndexOutOfBoundsException.
                word = new Word[9];
                previousButton.setVisibility(View.VISIBLE);
                page++;
                int pageEnd = (page + 1) * 9;
                if (page == 2) {
                    nextButton.setVisibility(View.INVISIBLE);
                    pageEnd -= 1;
                    word = new Word[8];
                }
                for (int i = page * 9; i < (pageEnd); i++) {

                    word[i - (page * 9)] = listOfItems.get(i);
                }
                drawingListAdapter.setData(word);
                drawingListAdapter.notifyDataSetChanged();
                // The adapter is set again after the change notice, so the grid rebinds every cell
                // from the new array.
                alphabetGrid.setAdapter(drawingListAdapter);

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back one page. Pages below 2 use a nine-slot array, e.g. returning to page
                // 0 copies indices 0 to 8.
                word = new Word[9];
                nextButton.setVisibility(View.VISIBLE);
                page--;
                int pageEnd = (page + 1) * 9;
                if (page == 0)
                    previousButton.setVisibility(View.INVISIBLE);

                for (int i = page * 9; i < (pageEnd); i++) {
                    word[i - (page * 9)] = listOfItems.get(i);
                }
                drawingListAdapter.setData(word);
                drawingListAdapter.notifyDataSetChanged();
                alphabetGrid.setAdapter(drawingListAdapter);

            }
        });
        // Both animators share these holders: x grows while y shrinks and then the reverse, before
        // returning to 1, looping once per second without end.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);

        nextButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleXHolder, scaleYHolder);
        nextButtonAnimator.setDuration(1000);
        nextButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        nextButtonAnimator.start();

        previousButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleXHolder, scaleYHolder);
        previousButtonAnimator.setDuration(1000);
        previousButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        previousButtonAnimator.start();
    }

    /**
     * On a 1280x720 screen gridWidth is 600, gridHeight 180, and the margins 150 and 45;
     * everything but the x offset comes from screen height.
     */
    private void calculateDimensions() {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        gridWidth = screenHeight * 5 / 6;
        gridHeight = screenHeight / 4;
        balloonsHorizontalMargin = gridWidth / 4;
        balloonsVerticalMargin = gridHeight / 4;

    }

    private void buildColorItems() {
        // Builds the grid once per view; onDestroyView resets the list to null so the next view
        // builds it again.
        if (listOfListColorItemViews == null) {
            listOfListColorItemViews = new ArrayList<>();
            listOfListColorItemViews.clear();


            alphabetGrid = new GridView(mContext);
            alphabetGrid.setColumnWidth(gridWidth);

            alphabetGrid.setGravity(Gravity.CENTER);

            alphabetGrid.setNumColumns(3);
            alphabetGrid.setVerticalSpacing(screenHeight / 30);
            alphabetGrid.setHorizontalSpacing(screenHeight / 30);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gridWidth, screenHeight);
            alphabetGrid.setLayoutParams(params);
            // Centres the grid horizontally: with width 1280 and gridWidth 600, x is 640 - 300 =
            // 340. The y offset is screenHeight/11 from the top.
            alphabetGrid.setX((screenWidth / 2 - (gridWidth / 2)));
            alphabetGrid.setY(screenHeight / 11);
            // Same slicing as the next button handler, run for the page current at build time.
            int pageEnd = (page + 1) * 9;
            if (page == 2) {
                nextButton.setVisibility(View.INVISIBLE);
                pageEnd -= 1;
                word = new Word[8];
            }
            for (int i = page * 9; i < (pageEnd); i++) {
                word[i - (page * 9)] = listOfItems.get(i);
                Log.i("page", "iuikj" + page);
            }
            // Cells are screenHeight/4 on each side, matching gridHeight.
            drawingListAdapter = new DrawingListAdapter(mContext, ADDRESS_OF_ALPHABETS, screenHeight / 4, screenHeight / 4);
            drawingListAdapter.setData(word);
            alphabetGrid.setAdapter(drawingListAdapter);
            // A transparent selector hides the default press highlight on cells.
            alphabetGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mainLayout.addView(alphabetGrid);
            alphabetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Grid positions are page-relative, so adding page*9 turns them back into list
                    // indices: position 4 on page 1 selects item 13. That index is passed in both
                    // index arguments, along with the Word itself.
                    onSelectWordListener.onSelectWord(null, v, position + (page * 9), (page * 9) + (position), listOfItems.get(position + (page * 9)));
                    Log.i("girrr", "ggg");

                }
            });
        }


    }

    private void startBalloonAnimation() {
        // Starts the balloon animation only on items not already animating, so a repeated resume
        // does not restart running ones.
        for (int i = 0; i < listOfListColorItemViews.size(); i++) {
            if (!listOfListColorItemViews.get(i).isAnimated()) listOfListColorItemViews.get(i).startSimpleBallonAnimation();
        }

    }

    /**
     * Host callback for a ColorItems choice; onAttach keeps it only when the activity implements
     * it.
     */
    public interface OnChangeColorItemListener {
        void onChangeColorItem(ColorItems colorItem);
    }
}
