/*
 * Builds the landscape category menu entirely in code. The layers are a full-screen sky
 * background, a background list and a category list that scroll each other, three tappable
 * characters that burst and are replaced, two rows of round-backed icon buttons, a help button and
 * a banner ad slot. onCreateView first computes sizes from the screen, then adds each layer to one
 * FrameLayout, so later layers draw above earlier ones. Taps go to the host activity through
 * OnSelectGameCategoryListener, and all sound goes through the activity's MediaPlayerActions under
 * this fragment's TAG. Lifecycle callbacks choose between the welcome voice and the looped
 * background music, and each resume requests a banner.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.NetworkUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.CategoryAdapter;
import com.altavik.zabankouchoulou.adapter.CategoryBackgroundAdapter;
import com.altavik.zabankouchoulou.element.GameCharacter;
import com.altavik.zabankouchoulou.element.GreyFlowerBackground;
import com.altavik.zabankouchoulou.element.HelpButton;
import com.altavik.zabankouchoulou.element.SimpleVoteButton;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.Random;

/**
 * The host activity must implement both OnSelectGameCategoryListener and
 * MediaPlayerHelper.MediaPlayerActions; onAttach enforces this, and every callback checks the
 * stored references for null because onDetach clears them.
 */
public class GameCategoriesFragment extends Fragment {

    /**
     * Used as the tag for every play and stop request made through mMediaPlayerActions.
     */
    public static final String TAG = "game_categories";

    /**
     * Asset folder prefix for this screen's background, icons and sounds; each file constant below
     * is appended to it, except the explode image, which is appended to ADDRESS_OF_IMAGES.
     */
    static final String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/game_categories/";
    static final String ADDRESS_OF_IMAGES = "game/global/color_item_view/images/";
    static final String NAME_OF_BACKGROUND = "bg_sky.jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "game_categories_bg.mp3";
    static final String NAME_OF_START_VOICE = "choose_game_category.mp3";
    static final String NAME_OF_MESSAGE_ICON = "message.png";
    static final String NAME_OF_SHOP_ICON = "shop.png";
    static final String NAME_OF_SETTINGS_ICON = "settings.png";
    static final String NAME_OF_EXIT_ICON = "close.png";
    static final String NAME_OF_TELEGRAM_ICON = "telegram.png";
    /**
     * Number of tappable characters and the length of gameCharacterList; buildViews creates
     * exactly slots 0, 1 and 2.
     */
    static final int COUNT_OF_CHARACTERS = 3;
    static final int COUNT_OF_CHARACTERS_DRAWABLES = 8;
    static final String NAME_OF_EXPLODE_BACKGROUND_IMAGE = "ballon_explode_bg.png";
    ImageView img1;
    MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    StandardBannerTapselHelper standardBannerTapselHelper;
    RelativeLayout tapsellBannerView;
    LinearLayout adLayout;
    private OnSelectGameCategoryListener mListener;
    CategoryAdapter mAdapter;
    CategoryBackgroundAdapter mBackAdapter;
    FrameLayout mainLayout;
    FrameLayout characterLayer;
    Context mContext;
    /**
     * Character number currently shown in each slot, indexed by slot; 0 means the slot has none
     * yet, and no two slots hold the same number because getRandomNameOfCharacter rejects numbers
     * already present.
     */
    int[] gameCharacterList;
    int firstMargin;
    HelpButton helpButton;
    int helpButtonHeight;
    int buttonHeight, buttonWidth;
    GreyFlowerBackground flowerBackgroundButton;
    int buttonFlowerHeight;
    int buttonMargin;
    int wagonHeight;
    /**
     * Base length of the burst in milliseconds; the swelling step runs for a sixth of it, 1000 / 6
     * = 166 ms with integer division.
     */
    final int CHARACTER_EXPLODE_DURATION = 1000;
    /**
     * Read again in onStart and onCreateView; when true, background music is started neither
     * directly nor after the welcome voice.
     */
    public boolean isSilent = false;
    boolean shouldAnimating;
    int screenWidth;
    int screenHeight;
    int adLayoutHrzMargin;
    int adLayoutWidth;
    int adLayoutHeight;
    private RecyclerView mRecyclerView;
    private RecyclerView mBackgroundRecyclerView;
    /**
     * Re-entry guards for the two scroll listeners in buildViews; each is false only while its own
     * list's onScrolled is running.
     */
    boolean mRecyclerViewIsTouched = false;
    boolean mBackgroundRecyclerViewIsTouched = false;
    GameCategories gameCategories = null;
    /**
     * Set true in onStart and false in onStop; playBackgroundSound checks it, so music is not
     * started after the fragment has stopped, for example when a welcome voice finishes late.
     */
    private boolean shouldPlayBackgroundSound = true;

    public static GameCategoriesFragment newInstance(Object... arguments) {
        GameCategoriesFragment fragment = new GameCategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public GameCategoriesFragment() {
    }

    public void setShouldPlayBackgroundSound(boolean shouldPlayBackgroundSound) {
        this.shouldPlayBackgroundSound = shouldPlayBackgroundSound;
    }

    public boolean shouldPlayBackgroundSound() {
        return shouldPlayBackgroundSound;
    }

    /**
     * mContext is the activity and every builder uses it, so views can only be built after this
     * runs; the banner helper is created here so onResume, onStop and onDestroy can all reach it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    /**
     * The welcome flag is read and then cleared at once, so the welcome voice plays only on the
     * first start after the flag was set; the close button sets it back to true. When the voice
     * plays, its completion listener starts the music instead, checking the silent setting at that
     * moment.
     */
    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        boolean shouldPlayWelcomeVoice = SharedPreferencesTools.shouldPlayWelcomeVoice(getActivity());
        SharedPreferencesTools.setShouldPlayWelcomeVoice(getActivity(), false);
        if (shouldPlayWelcomeVoice) {
            playStartHelpVoice();
        } else {
            if (!isSilent) {
                playBackgroundSound();
            }
        }
    }

    /**
     * Clearing the flag means a voice completing after this point no longer starts the music.
     */
    @Override
    public void onStop() {
        super.onStop();
        setShouldPlayBackgroundSound(false);
        standardBannerTapselHelper.onStop();
    }

    /**
     * Order matters: calculateDimensions fills the sizes every builder reads, and buildMainLayout
     * creates the container the others add to. Views are then added as background list,
     * characters, category list, buttons, help button and ad slot, which sets the drawing order
     * from back to front.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        calculateDimensions();
        buildMainLayout();
        buildViews();
        buildButtons();
        buildAdLayout();
        activeViewsAnimation();
        return mainLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The banner is requested only with a network connection, while the fragment is added, and
     * after buildAdLayout has created adLayout and tapsellBannerView, the view that receives the
     * ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (isAdded() && getActivity() != null) {
                if (adLayout != null) {
                    standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 1000);
                }
            }
        }
    }

    /**
     * Fails fast with a ClassCastException naming the missing interface when the activity lacks
     * either callback type the fragment uses.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnSelectGameCategoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectGameCategoryListener");
        }
        try {
            mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MediaPlayerHelper.MediaPlayerActions");
        }
    }

    /**
     * With both references gone, clicks and sound requests arriving after detach do nothing, since
     * each one checks for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mMediaPlayerActions = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView = null;
        }
        System.gc();
    }

    /**
     * All sizes derive from the shorter screen side. For 1920x1080: helpButtonHeight 154,
     * firstMargin 30, buttonHeight 1080 / 14.21 = 76, buttonMargin 9, wagonHeight (1080 - 308) / 5
     * * 4 = 616, buttonFlowerHeight 1080 / 7.82 = 138, buttonWidth 76.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // Always lay out in landscape: the shorter side is the height
        if (screenHeight > screenWidth) {
            int height = screenHeight;
            screenHeight = screenWidth;
            screenWidth = height;
        }
        helpButtonHeight = screenHeight / 7;
        firstMargin = helpButtonHeight / 5;
        buttonHeight = (int) (screenHeight / 14.21);
        buttonMargin = buttonHeight / 8;
        wagonHeight = ((screenHeight - (helpButtonHeight * 2)) / 5) * 4;
        buttonFlowerHeight = (int) (screenHeight / 7.82);
        buttonWidth = buttonHeight;
    }

    /**
     * The container every other view is added to; its background is the sky image from this
     * screen's asset folder.
     */
    private void buildMainLayout() {
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(mContext);
        mainLayout.setLayoutParams(mainParams);
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_BACKGROUND);
    }

    /**
     * The background list is added first so it stays behind the characters and the category list.
     */
    private void buildViews() {
        mBackAdapter = new CategoryBackgroundAdapter(getActivity(), 2);
        LinearLayoutManager mBackLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mBackgroundRecyclerView = new RecyclerView(getActivity());
        mBackgroundRecyclerView.setAdapter(mBackAdapter);
        mBackgroundRecyclerView.setLayoutManager(mBackLayoutManager);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBackgroundRecyclerView.setLayoutParams(backParams);
        mainLayout.addView(mBackgroundRecyclerView);
        createCharacterLayer();
        // Slots start at 0, which a random pick never returns, so early picks are checked only
        // against filled slots; each createCharacter call below fills its slot before the next one
        // picks.
        gameCharacterList = new int[COUNT_OF_CHARACTERS];
        for (int i = 0; i < COUNT_OF_CHARACTERS; i++) {
            gameCharacterList[i] = 0;
        }
        // The three characters share a height but get different widths and duration values.
        createCharacter(0, screenHeight / 6, screenWidth / 15, 10000);
        createCharacter(1, screenHeight / 6, screenWidth / 13, 11000);
        createCharacter(2, screenHeight / 6, screenWidth / 16, 12000);
        mAdapter = new CategoryAdapter(getActivity(), 10);
        // Maps the tapped position to a category: positions 0 to 9 each select one value. Any
        // other position leaves gameCategories as it was, null before the first choice, and that
        // value is still passed to the listener.
        mAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (mListener != null) {
                    switch (holder.getAdapterPosition()) {
                        case 0:
                            gameCategories = GameCategories.ALPHABET;
                            break;
                        case 1:
                            gameCategories = GameCategories.ANIMALS_PUZZLE;
                            break;
                        case 2:
                            gameCategories = GameCategories.FRUITS;
                            break;
                        case 3:
                            gameCategories = GameCategories.COLORS;
                            break;
                        case 4:
                            gameCategories = GameCategories.ANIMALS_ALPHABET;
                            break;
                        case 5:
                            gameCategories = GameCategories.NUMBERS;
                            break;
                        case 6:
                            gameCategories = GameCategories.DRAWING;
                            break;
                        case 7:
                            gameCategories = GameCategories.MATCHING;
                            break;
                        case 8:
                            gameCategories = GameCategories.SHAPES;
                            break;
                        case 9:
                            gameCategories = GameCategories.BODY;
                            break;
                    }
                    mListener.onSelectGameCategory(gameCategories);
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The category list starts screenHeight / 3.5 from the top, about 308 px on a 1080 px-high
        // screen, leaving the upper band to the button row.
        params.setMargins(0, (int) (screenHeight / 3.5), 0, 0);
        mRecyclerView.setLayoutParams(params);
        mainLayout.addView(mRecyclerView);
        // Parallax: each list scrolls the other by a scaled amount
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This list's flag is false while it drives the background. If the background's
                // listener runs during that scrollBy, it sees false and does not scroll this list
                // back. A 100 px scroll here moves the background 35 px.
                mRecyclerViewIsTouched = false;
                if (mBackgroundRecyclerViewIsTouched) {
                    mBackgroundRecyclerView.scrollBy((int) (0.35 * dx), (int) (0.35 * dy));
                }
                mRecyclerViewIsTouched = true;
            }
        });
        mBackgroundRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Mirrors the listener above with factor 2.85, roughly 1 / 0.35. A 20 px drag on
                // the background moves the category list 57 px, so the lists keep about the same
                // relative speed whichever one is dragged.
                mBackgroundRecyclerViewIsTouched = false;
                if (mRecyclerViewIsTouched) {
                    mRecyclerView.scrollBy((int) (2.85 * dx), (int) (2.85 * dy));
                }
                mBackgroundRecyclerViewIsTouched = true;
            }
        });
    }

    /**
     * Builds six flower-backed buttons along the top, three from the left edge and three from the
     * right, spaced buttonFlowerHeight + buttonMargin apart. In the 1920x1080 example the left
     * ones sit at x 30, 177 and 324 and the right ones at 1752, 1605 and 1458. The field
     * flowerBackgroundButton ends up holding the last flower created.
     */
    private void buildButtons() {
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(firstMargin);
        mainLayout.addView(flowerBackgroundButton);
        // Each icon is centered inside its flower at buttonWidth by buttonHeight.
        FrameLayout.LayoutParams settingsParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        final ImageButton settingsButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(settingsButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_SETTINGS_ICON);
        settingsButton.setLayoutParams(settingsParams);
        flowerBackgroundButton.addView(settingsButton);
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(buttonFlowerHeight + buttonMargin + firstMargin);
        mainLayout.addView(flowerBackgroundButton);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        final ImageButton messageButton = new ImageButton(mContext);
        messageButton.setLayoutParams(messageParams);
        BackgroundHelper.setBackgroundFromAssets(messageButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_MESSAGE_ICON);
        flowerBackgroundButton.addView(messageButton);
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(buttonFlowerHeight * 2 + buttonMargin * 2 + firstMargin);
        mainLayout.addView(flowerBackgroundButton);
        FrameLayout.LayoutParams shopParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        final ImageButton shopButton = new ImageButton(mContext);
        shopButton.setLayoutParams(shopParams);
        BackgroundHelper.setBackgroundFromAssets(shopButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_SHOP_ICON);
        flowerBackgroundButton.addView(shopButton);
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(screenWidth - (buttonFlowerHeight + firstMargin));
        mainLayout.addView(flowerBackgroundButton);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        final ImageButton closeButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(closeButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_EXIT_ICON);
        closeButton.setLayoutParams(closeParams);
        flowerBackgroundButton.addView(closeButton);
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(screenWidth - (buttonFlowerHeight * 2 + buttonMargin + firstMargin));
        mainLayout.addView(flowerBackgroundButton);
        FrameLayout.LayoutParams voteParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        // The vote button is built at the icons' size and starts its own animation as soon as it
        // is placed.
        final SimpleVoteButton simpleVoteButton = new SimpleVoteButton(mContext);
        simpleVoteButton.build(buttonWidth, buttonHeight);
        simpleVoteButton.setLayoutParams(voteParams);
        flowerBackgroundButton.addView(simpleVoteButton);
        simpleVoteButton.startAnimation();
        flowerBackgroundButton = new GreyFlowerBackground(mContext);
        flowerBackgroundButton.setX(screenWidth - (buttonFlowerHeight * 3 + buttonMargin * 2 + firstMargin));
        mainLayout.addView(flowerBackgroundButton);
        FrameLayout.LayoutParams telegramParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.CENTER);
        final ImageButton telegramButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(telegramButton, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_TELEGRAM_ICON);
        telegramButton.setLayoutParams(telegramParams);
        flowerBackgroundButton.addView(telegramButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectSettingsButton();
                }
            }
        });
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPurchaseButton();
                }
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectMessageButton();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the music and notifying the host need the attached activity. The resets
                // below run either way: the three saved word positions return to WordIndex(0, 0,
                // true) and the welcome voice is enabled for the next onStart.
                if (mListener != null) {
                    stopBackgroundSound();
                    mListener.onSelectExitButton();
                }
                SharedPreferencesTools.saveNextAnimalWordIndex(getActivity(), new WordIndex(0, 0, true));
                SharedPreferencesTools.saveNextFruitWordIndex(getActivity(), new WordIndex(0, 0, true));
                SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(getActivity(), new WordIndex(0, 0, true));
                SharedPreferencesTools.setShouldPlayWelcomeVoice(getActivity(), true);
            }
        });
        simpleVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectSimpleVoteButton();
                }
            }
        });
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectTelegramIcon();
                }
            }
        });
        // Grows a pressed button to 1.2 times its size and restores it on release or cancel;
        // returning false lets the click listeners above still fire. Only the shop and close
        // buttons get this listener.
        View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.2f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1.0f);
                        break;
                }
                return false;
            }
        };
        shopButton.setOnTouchListener(buttonTouchListener);
        closeButton.setOnTouchListener(buttonTouchListener);
        // The help button is a helpButtonHeight square at the bottom left and replays the
        // choose-category voice without a completion callback.
        helpButton = new HelpButton(mContext);
        helpButton.build(helpButtonHeight, helpButtonHeight, Gravity.BOTTOM | Gravity.LEFT);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHelpVoice();
            }
        });
        mainLayout.addView(helpButton);
    }

    /**
     * Animates from the view's current scale, not from 1.0, so a press released mid-animation
     * shrinks back over 100 ms from whatever size it had reached.
     */
    private void changeButtonSizeWithAnimation(View view, float to) {
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), to),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), to));

        scaleDown.setDuration(100L);
        scaleDown.start();
    }

    private void activeViewsAnimation() {
        shouldAnimating = true;
    }

    private void stopViewsAnimation() {
        shouldAnimating = false;
    }

    /**
     * Gives the characters their own full-screen layer, added after the background list and before
     * the category list, so the category list draws over them.
     */
    private void createCharacterLayer() {
        characterLayer = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        characterLayer.setLayoutParams(params);
        mainLayout.addView(characterLayer);
    }

    /**
     * Picks a character number for the slot before building, so the slot is filled before the next
     * createCharacter call picks. Taps are ignored while isExploded reports true.
     */
    private void createCharacter(final int characterIndex, int height, int width, int duration) {
        final GameCharacter characterImage = new GameCharacter(mContext);
        characterImage.build(getRandomNameOfCharacter(characterIndex), height, width, duration);
        characterImage.setPlaceOfCharacter();
        characterLayer.addView(characterImage);
        characterImage.setCharacterIndex(characterIndex);
        characterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!characterImage.isExploded()) {
                    startExplodeAnimation((GameCharacter) v);
                }
            }
        });
    }

    // Picks a character number in 1..7 that no character currently shows
    private int getRandomNameOfCharacter(final int characterIndex) {
        Random rand = new Random();
        int nameOfCharacter = 0;
        // Draws until the number matches no slot. The slot's own current number counts as taken,
        // so a replaced character always gets a different number. With at most three of seven
        // numbers taken, each draw succeeds with probability at least 4/7.
        while (true) {
            nameOfCharacter = rand.nextInt(7) + 1;
            for (int i = 0; i < gameCharacterList.length; i++) {
                if (nameOfCharacter == gameCharacterList[i]) {
                    nameOfCharacter = 0;
                    break;
                }
            }
            if (nameOfCharacter != 0) {
                gameCharacterList[characterIndex] = nameOfCharacter;
                break;
            }
        }
        return nameOfCharacter;
    }

    /**
     * Swaps the character's image for the burst image, sized to the character's current width, and
     * grows it from nothing. When that finishes, the same view is given a new character number to
     * throw down.
     */
    private void startExplodeAnimation(final GameCharacter characterImage) {
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_IMAGES +
                NAME_OF_EXPLODE_BACKGROUND_IMAGE);
        // Multiplying by white keeps the image's own colors; setColorFilter replaces any filter
        // set before.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        int imageWidth = characterImage.getWidth();
        // Height follows from the width and the ratio reported for the drawable; for example,
        // width 200 with a ratio of 2.0 gives height 100.
        int imageHeight = (int) (imageWidth / DisplayScreenUtils.getImageSideRatio(drawable));
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                imageWidth, imageHeight);
        characterImage.setLayoutParams(imageParam);
        characterImage.setImageDrawable(drawable);
        ObjectAnimator widthIncrease = ObjectAnimator.ofPropertyValuesHolder(characterImage,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        widthIncrease.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSoloSwelling = new AnimatorSet();
        animatorSoloSwelling.play(widthIncrease);
        // Lasts CHARACTER_EXPLODE_DURATION / 6, 166 ms, and accelerates, so the swelling speeds up
        // toward full size.
        animatorSoloSwelling.setDuration((long) (CHARACTER_EXPLODE_DURATION / 6));
        animatorSoloSwelling.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Marked exploded at the start, so taps during the burst do not restart it.
                characterImage.setExploded(true);
                characterImage.playExplodeSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                characterImage.setVisibility(View.VISIBLE);
                // The new number for this slot differs both from the number the slot held and from
                // those of the other characters.
                int drawableId = getRandomNameOfCharacter(characterImage.getCharacterIndex());
                characterImage.startThrowingDownAnimation(drawableId);
            }
        });
        animatorSoloSwelling.start();
    }

    /**
     * Needs both an attached activity and a started fragment; the music is requested as a looped
     * sound under TAG.
     */
    public void playBackgroundSound() {
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES +
                    NAME_OF_BACKGROUND_SOUND, null, TAG);
        }
    }

    /**
     * Asks the activity to stop the sound under TAG; the close button calls this before notifying
     * the host.
     */
    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    /**
     * Plays the choose-category voice with no completion callback, so the music is not restarted
     * afterwards.
     */
    public void playHelpVoice() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES +
                    NAME_OF_START_VOICE, null, TAG);
        }
    }

    /**
     * Plays the same voice as playHelpVoice, but when it completes the looped music starts unless
     * the screen is silent. playBackgroundSound still checks shouldPlayBackgroundSound, so nothing
     * starts after onStop.
     */
    public void playStartHelpVoice() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES +
                    NAME_OF_START_VOICE, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!isSilent) {
                        playBackgroundSound();
                    }
                }
            }, TAG);
        }
    }

    /**
     * Places the banner slot along the bottom edge, one helpButtonHeight tall, leaving room for
     * the help button on the left. For 1920x1080: margin 8 * 9 = 72, width 1920 - 72 - 154 = 1694,
     * x 1920 - 1694 - 36 = 190, y 1080 - 154 = 926.
     */
    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        adLayoutHrzMargin = 8 * buttonMargin;
        adLayoutWidth = screenWidth - adLayoutHrzMargin;
        adLayoutHeight = helpButtonHeight;
        adLayoutWidth -= helpButtonHeight;
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(adLayoutParams);
        // The banner view inside the inflated layout; onResume passes it to the banner helper.
        tapsellBannerView = (RelativeLayout) adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Frees the banner before the fragment goes; the helper lives from onCreate until here.
     */
    @Override
    public void onDestroy() {
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity; each method matches one tap on this screen, and
     * onSelectExitButton is called right after the background music was asked to stop.
     */
    public interface OnSelectGameCategoryListener {

        void onSelectGameCategory(GameCategories gameCategories);

        void onSelectExitButton();

        void onSelectPurchaseButton();

        void onSelectSettingsButton();

        void onSelectMessageButton();

        void onSelectTelegramIcon();

        void onSelectSimpleVoteButton();

    }

}
