/*
 * Shows a screen of word items drawn as one chosen kind of colored figure, laid out in two
 * staggered rows over a full-screen background, with a help button and a menu for switching the
 * figure kind. The word list comes from the fragment arguments. onCreateView sizes everything from
 * the screen and builds the items, help button and menu into the inherited mainLayout; onResume
 * then starts the item animations and the spoken prompt. Picking a new kind in the menu notifies
 * the host activity, swaps the background, rebuilds every item view and replays the prompt.
 * Tapping an item hands its word to the host activity through OnSelectWordListener.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altavik.game.interfaces.OnSelectWordListener;
import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.element.ColorItemsMenu;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.ListColorItemView;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;

public class ColorListFragment extends GameListFragment {


    /********************
     * Variable deceleration
     *****************/
    public static final String TAG = "color_list_fragment";
    /**
     * Items with an index below this go in the first row; from index 7 on, the x position restarts
     * from firstRightMargin for the second row.
     */
    public static final int MAX_ITEM_IN_ROW = 7;
    static final String NAME_OF_BACKGROUND = "color_list_bg_";
    static final String EXTENSION_OF_BACKGROUNDS = ".jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_color/";
    public static final String START_VOICE_PREFIX = "chose_";
    public static final String START_VOICE_POSTFIX = ".mp3";
    /**
     * Words read from the arguments in onCreate; each word's place in this list is the slot index
     * that decides where its item is laid out.
     */
    private ArrayList<Word> listOfItems;
    private OnSelectWordListener onSelectWordListener;
    private OnChangeColorItemListener onChangeColorItemListener;
    /**
     * The current figure kind picks the start-voice file and the layout mode, and the menu ignores
     * a click on the kind already selected.
     */
    private ColorItems selectedColorItem = ColorItems.BALLOON;
    /**
     * Holds one view per entry of listOfItems, in the same order; it is rebuilt on every kind
     * change and set to null in onDestroyView.
     */
    private ArrayList<ListColorItemView> listOfListColorItemViews;
    /**
     * These screen-derived sizes are filled in by calculateDimensions, which must run before any
     * item is laid out.
     */
    int simpleBalloonWidth;
    int firstRightMargin;
    int spaceX;
    int firstY;
    HelpButton helpButton;
    ColorItemsMenu menu;
    /**
     * Position of the most recently laid-out item, overwritten by each call to either layout
     * method.
     */
    float itemPositionX;
    float itemPositionY;


    /********************
     * Event handling
     *****************/

    public static ColorListFragment newInstance(Object... params) {
        // Expects params[0] to be an Integer and params[1] an ArrayList of Word; any other shape
        // throws on the casts or on the array access.
        ColorListFragment fragment = new ColorListFragment();
        int firstPosition = (int) params[0];
        ArrayList<Word> listOfItems = (ArrayList<Word>) params[1];
        Bundle args = new Bundle();
        args.putInt("first_position", firstPosition);
        args.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement both listener interfaces, otherwise attaching fails
        // with a ClassCastException naming the missing one.
        super.onAttach(activity);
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
        // Without arguments listOfItems stays null, and building the items in onCreateView then
        // fails on listOfItems.size().
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }
        // Starts with the background numbered 0 and the shared list background sound.
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND +
                        String.valueOf(0) + EXTENSION_OF_BACKGROUNDS,
                ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view must exist first because the items, help button and menu are added
        // to mainLayout, and the sizes must be computed before buildView positions anything.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        calculateDimensions();
        buildView();
        // A tap on empty background collapses the color menu if it has been built.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != null)
                    menu.collapse();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the item views so that a later onCreateView builds a fresh list.
        super.onDestroyView();
        if (listOfListColorItemViews != null) {
            listOfListColorItemViews.clear();
            listOfListColorItemViews = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so the item list exists here. The background sound starts
        // only once the spoken prompt finishes, and not at all while isSilent is set.
        startBalloonAnimation();
        playStartVoice(getAddressOfStartSound(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!isSilent) {
                    playBackgroundSound();
                }
            }
        });
    }

    /**
     * Builds the prompt path from the selected kind; for a kind whose toString gives BALLOON it
     * yields game/coverflow_color/chose_balloon.mp3.
     */
    private String getAddressOfStartSound() {
        return ADDRESS_OF_COVERFLOW_SOUNDS + START_VOICE_PREFIX +
                selectedColorItem.toString().toLowerCase() + START_VOICE_POSTFIX;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the activity references so the fragment holds none after detaching.
        onSelectWordListener = null;
        onChangeColorItemListener = null;
    }

    private void buildView() {
        // Items always start as balloons here, matching the initial selectedColorItem. The help
        // button replays the current prompt without chaining the background sound.
        buildColorItems(ColorItems.BALLOON);
        buildHelpButton(mainLayout, buttonWidth, buttonWidth,
                Gravity.BOTTOM | Gravity.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStartVoice(getAddressOfStartSound(), null);
                    }
                });

        buildColorItemsMenu(mainLayout, buttonWidth, Gravity.BOTTOM | Gravity.RIGHT);
    }

    /********************
     * Inner classes
     *****************/
    public interface OnChangeColorItemListener {
        void onChangeColorItem(ColorItems colorItems);
    }

    public void buildHelpButton(final ViewGroup parentLayout, final int width,
                                final int height, final int gravity, View.OnClickListener listener) {
        // The null check means the button is created and added at most once per fragment instance.
        if (helpButton == null) {
            helpButton = new HelpButton(mContext);
            helpButton.build(width, height, gravity);
            helpButton.setOnClickListener(listener);
            parentLayout.addView(helpButton);
        }
    }

    public void buildColorItemsMenu(final ViewGroup parentLayout, final int width, final int gravity) {
        // The menu is created at most once per fragment instance, and its click listener reacts
        // only when a different kind is chosen.
        if (menu == null) {
            menu = new ColorItemsMenu(mContext);
            menu.build(width, gravity);
            parentLayout.addView(menu);
            menu.setOnItemClickListener(new ColorItemsMenu.OnItemClickListener() {
                @Override
                public void onItemClick(View v, ColorItems colorItem) {
                    // Order matters here. The new kind is stored before the prompt path is built,
                    // and the item views are rebuilt for the new mode. Because those views are
                    // added to mainLayout after the menu and help button, both are then brought
                    // back to the front so the items do not cover them.
                    if (selectedColorItem != colorItem) {
                        selectedColorItem = colorItem;
                        onChangeColorItemListener.onChangeColorItem(colorItem);
                        playStartVoice(getAddressOfStartSound(), null);
                        changeBackground(colorItem);
                        buildColorItems(colorItem);
                        parentLayout.bringChildToFront(menu);
                        parentLayout.bringChildToFront(helpButton);
                        // Each rebuilt view gets the new drawable with the x and y left by the
                        // last item laid out in buildColorItems.
                        for (final ListColorItemView listColorItemView : listOfListColorItemViews) {
                            listColorItemView.changeItemDrawable(colorItem, itemPositionX, itemPositionY);
                        }

                    }
                }
            });
        }
    }

    private void changeBackground(final ColorItems colorItem) {
        // The background file is picked by the kind's numeric value; a value of 3 gives
        // game/coverflow_color/color_list_bg_3.jpg.
        String address = ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND +
                String.valueOf(colorItem.getValue()) + EXTENSION_OF_BACKGROUNDS;
        BackgroundHelper.setBackgroundFromAssets(mainLayout, address);
    }

    private void calculateDimensions() {
        //Calculate dimensions according to display screen size
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // On an 1800 by 1000 screen, integer division gives an item width of 200, a first margin
        // of 81, a gap of 45 and a first-row y of 200.
        simpleBalloonWidth = screenWidth / 9;
        firstRightMargin = screenWidth / 22;
        spaceX = screenWidth / 40;
        firstY = screenHeight / 5;
    }

    private void buildColorItems(final ColorItems colorItem) {
        // Removes the old item views from mainLayout before building new ones. The removal loop is
        // bounded by listOfItems.size(), so the old list must hold exactly one view per word.
        if (listOfListColorItemViews != null) {
            for (int i = 0; i < listOfItems.size(); i++) {
                mainLayout.removeView(listOfListColorItemViews.get(i));
            }
            listOfListColorItemViews.clear();
            listOfListColorItemViews = null;
        }
        listOfListColorItemViews = new ArrayList<>();
        for (int indexOfWord = 0; indexOfWord < listOfItems.size(); indexOfWord++) {
            ListColorItemView colorItemView = new ListColorItemView(mContext);
            colorItemView.build(listOfItems.get(indexOfWord), colorItem, simpleBalloonWidth);
            mainLayout.addView(colorItemView);
            listOfListColorItemViews.add(colorItemView);
            // BIRD, BALL and BUTTERFLY use the second vertical pattern; every other kind uses the
            // first.
            if (colorItem == ColorItems.BIRD || colorItem == ColorItems.BALL ||
                    colorItem == ColorItems.BUTTERFLY) {
                setSecondModeOfItemLayout(colorItemView, indexOfWord);

            } else
                setFirstModeOfItemLayout(colorItemView, indexOfWord);

            // Copies the loop index into a final local so each click listener reports its own
            // item.
            final int selectedIndex = indexOfWord;
            colorItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectWordListener != null) {
                        // Background sound is turned off before the word is handed to the host,
                        // and the index is passed twice alongside the word.
                        setShouldPlayBackgroundSound(false);
                        onSelectWordListener.onSelectWord(null, view,
                                selectedIndex, selectedIndex, listOfItems.get(selectedIndex));
                        if (menu != null)
                            menu.collapse();
                    }
                }
            });
        }
    }

    private void setFirstModeOfItemLayout(final ListColorItemView itemView, final int indexOfWord) {
        // With the 1800-wide sizes above, index 3 gives x = 81 + 3 * 245 = 816, and index 9
        // restarts the row at 81 + 2 * 245 = 571.
        if (indexOfWord < MAX_ITEM_IN_ROW)
            itemPositionX = firstRightMargin + indexOfWord * simpleBalloonWidth +
                    spaceX * indexOfWord;
        else
            itemPositionX = firstRightMargin + (indexOfWord - MAX_ITEM_IN_ROW) *
                    (simpleBalloonWidth + spaceX);
        // On a 1000-high screen, indexes 0, 2, 3, 4 and 6 sit at y = 200, and indexes 1 and 5 drop
        // by 1000 / 15 to 266. Indexes 8 and 12 sit at 1000 / 1.9 + 66, about 592.3, and every
        // other index sits at about 526.3.
        if (indexOfWord != 1 && indexOfWord != 5) {
            if (indexOfWord != 8 && indexOfWord != 12) {
                if (indexOfWord == 0 || indexOfWord == 2 || indexOfWord == 3 ||
                        indexOfWord == 4 || indexOfWord == 6) {
                    itemPositionY = firstY;
                } else itemPositionY = (float) (screenHeight / 1.9);
            } else itemPositionY = (float) (screenHeight / 1.9) + screenHeight / 15;
        } else itemPositionY = firstY + screenHeight / 15;

        itemView.setX(itemPositionX);
        itemView.setY(itemPositionY);
    }

    private void setSecondModeOfItemLayout(final ListColorItemView itemView, final int indexOfWord) {
        if (indexOfWord < MAX_ITEM_IN_ROW)
            itemPositionX = firstRightMargin + indexOfWord * simpleBalloonWidth +
                    spaceX * indexOfWord;
        else itemPositionX = firstRightMargin + (indexOfWord - MAX_ITEM_IN_ROW) *
                (simpleBalloonWidth + spaceX);
        // On a 1000-high screen, indexes 0, 2, 4 and 6 sit at y = 200 + 111 = 311, and indexes 1,
        // 3 and 5 at 200. Indexes 7, 9, 11 and 13 sit at 1000 / 2.25 + 111, about 555.4, and
        // indexes 8, 10 and 12 at about 444.4.
        if (indexOfWord != 0 && indexOfWord != 2 && indexOfWord != 4 && indexOfWord != 6) {
            if (!(indexOfWord == 1 | indexOfWord == 3) && indexOfWord != 5) {
                if (indexOfWord != 7 && indexOfWord != 9 &&
                        indexOfWord != 11 && indexOfWord != 13) {
                    if (indexOfWord == 8 || indexOfWord == 10 || indexOfWord == 12)
                        itemPositionY = (float) (screenHeight / 2.25);
                } else itemPositionY = (float) (screenHeight / 2.25 + screenHeight / 9);
            } else itemPositionY = firstY;
        } else itemPositionY = firstY + screenHeight / 9;
        itemView.setX(itemPositionX);
        itemView.setY(itemPositionY);
    }

    private void startBalloonAnimation() {
        // Skips views whose isAnimated is true, so returning to the fragment does not restart
        // animations that are already running.
        for (int index = 0; index < listOfListColorItemViews.size(); index++) {
            if (!listOfListColorItemViews.get(index).isAnimated())
                listOfListColorItemViews.get(index).startSimpleBallonAnimation();
        }
    }
}
