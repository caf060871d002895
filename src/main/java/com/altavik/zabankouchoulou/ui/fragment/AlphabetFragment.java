/*
 * Shows the alphabet as a horizontal cover flow over a background image, with two character images
 * near the bottom that take turns hopping and a banner ad area in the bottom right. onCreate
 * unpacks the Alphabet array from the arguments, and onCreateView adds the cover flow, the
 * characters and the ad layout to mainLayout. onResume shows the hidden cover flow after one
 * second and scrolls it to the position saved in shared preferences. Scrolling stops every letter
 * animation. Settling on a position starts that letter's animation and, 700 ms later, its name
 * sound. A click on the centered item saves its index and hands its Alphabet to the host activity.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.AlphabetAdapter;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.model.Alphabet;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.Random;

public class AlphabetFragment extends GameListFragment implements FeatureCoverFlow.OnScrollPositionListener, AdapterView.OnItemClickListener {

    public static final String TAG = "alphabet_fragment";

    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/coverflow_alphabet/images/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/global_sounds/";

    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    static final String NAME_OF_BACKGROUND = "bg.jpg";


    static final String NAME_OF_APP_GREEN_CHARACTER = "green_character.png";
    static final String NAME_OF_APP_YELLOW_CHARACTER = "yellow_character.png";

    static final String NAME_OF_FRAME_1 = "frame_1.png";
    static final String NAME_OF_FRAME_2 = "frame_2.png";
    static final String NAME_OF_FRAME_3 = "frame_3.png";


    int topPosition; //current cover flow position

    private FeatureCoverFlow mCoverFlow;
    /**
     * Set in onAttach and cleared in onDetach. onItemClick checks it for null, so a click after
     * detach does nothing.
     */
    private OnAlphabetSelectItemListener mCoverFlowSelectItemListener;
    private Alphabet[] listOfItems;
    AlphabetAdapter mAdapter;
    private ImageView greenCharacterView;
    private ImageView yellowCharacterView;
    /**
     * Holds the pending letter-name sound so that the next settle can cancel it before posting its
     * own.
     */
    Runnable playSoundRunnable;
    Handler delayHandler;
    private static final long ANIMATE_CHARACTER_DELAY = 3000; // 3000 ms == 3 seconds
    /**
     * One handler carries the whole character animation loop, so onDestroyView can stop it with a
     * single removeCallbacksAndMessages(null).
     */
    private final Handler animateHandler = new Handler();
    /**
     * Static, so the index last animated (0 green, 1 yellow) is shared by every instance. It
     * starts at 0, so the first pick in the process is always 1. With only two values, each later
     * pick is the other character, so they strictly alternate.
     */
    static int previousAnimatedFlower;
    /**
     * Read from shared preferences inside onResume's delayed runnable to choose the scroll target.
     */
    WordIndex nextWordSpecification;

    Handler loadAdHandler;
    /**
     * Created lazily in loadBannerAd and reused on every later call.
     */
    Runnable loadAdRunnable;

    /**
     * Set by the ad request's response callback and passed to showAd and destroyAd.
     */
    private String responseId;

    ViewGroup adLayout;
    RelativeLayout tapsellBannerView;

    int adLayoutWidth;
    int adLayoutHeight;
    int adLayoutHrzMargin;

    boolean isTapsellBannerLoaded = false;


    /**
     * Expects objects[0] to be an Integer index and objects[1] an Alphabet[]. Any other types
     * throw ClassCastException. The array is stored as a Parcelable[], which requires Alphabet to
     * be Parcelable.
     */
    public static AlphabetFragment newInstance(Object... objects) {
        AlphabetFragment fragment = new AlphabetFragment();
        int firstIndex = (int) objects[0];
        Alphabet[] list = (Alphabet[]) objects[1];

        Bundle bundle = new Bundle();
        bundle.putInt("first_position", firstIndex);
        bundle.putParcelableArray("list_of_items", (Parcelable[]) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity lacks the listener interface, the cast fails and a
            // ClassCastException naming the activity is thrown.
            mCoverFlowSelectItemListener = (AlphabetFragment.OnAlphabetSelectItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAnimalSelectItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Parcelable[] list = getArguments().getParcelableArray("list_of_items");
            listOfItems = new Alphabet[list.length];
            // Copies element by element into a typed Alphabet[], because the bundle only returns a
            // Parcelable[].
            System.arraycopy(list, 0, listOfItems, 0, list.length);
        }
        super.initialCommonAssets(ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND, ADDRESS_OF_COVERFLOW_SOUNDS + NAME_OF_BACKGROUND_SOUND);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base creates the view first, and the build steps then add children to mainLayout.
        // Children added later draw on top, so the order is cover flow, then characters, then the
        // ad layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        buildView();
        buildAdLayout();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!isSilent) {
            playBackgroundSound();
        }

        // The cover flow stays invisible from buildCoverFlow until this runnable runs, 1000 ms
        // after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCoverFlow != null) {
                    mCoverFlow.setVisibility(View.VISIBLE);
                    nextWordSpecification = SharedPreferencesTools.getNextAlphabetWordIndex(mContext);


                    // Scrolling is skipped only when the saved entry is index 25 with next 0.
                    // Otherwise a next index of 0 scrolls to 1, and any other next index is used
                    // as given. For example, clicking item 0 saves (0, 0, true), so the next
                    // resume scrolls to 1, while clicking 7 saves (7, 7, true) and scrolls back to
                    // 7.
                    if (nextWordSpecification.getIndex() != 25 || nextWordSpecification.getNextIndex() != 0) {
                        if (nextWordSpecification.getNextIndex() == 0){
                            mCoverFlow.scrollToPosition(1);
                        }else {
                            mCoverFlow.scrollToPosition(nextWordSpecification.getNextIndex());
                        }


                    }

                }
            }
        }, 1000);

        // Requests the banner with no delay, and only while the fragment is attached to an
        // activity.
        if (isAdded() && getActivity() != null) {
            loadBannerAd(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCoverFlowSelectItemListener = null;
    }

    private void buildView() {
        buildCoverFlow();
        buildGreenCharacter();
        buildYellowCharacter();
        // Starts the self-reposting loop. The first hop comes 3 seconds after the view is built.
        animateRandomCharacter();
    }

    public void buildCoverFlow() {
        String[] frames = {ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_FRAME_1, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_FRAME_2, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_FRAME_3};
        mAdapter = new AlphabetAdapter(getActivity(), frames);
        mAdapter.setData(listOfItems);

        mCoverFlow = new FeatureCoverFlow(getActivity());
        mCoverFlow.setAdapter(mAdapter);

        // Sizes scale with screenHeight. For 1080 px this gives a 720 px tall flow, offset 163 px
        // down (1080 / 6.6), with covers 606 px tall (1080 / 1.78).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 1.5));
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.TOP;

        mCoverFlow.setY((int) (screenHeight / 6.6));
        mCoverFlow.setLayoutParams(layoutParams);

        int h = (int) (screenHeight / 1.78);
        mCoverFlow.setCoverHeight(h);

        // Cover width is the cover height times the ratio computed from frame_1's drawable, so
        // every cover takes that frame's proportions.
        double ratio = DisplayScreenUtils.getImageSideRatio(BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_FRAME_1));
        int w = (int) (h * ratio);


        mCoverFlow.setCoverWidth(w);
        mCoverFlow.setSpacing(0.6f);

        // With no reflection and no rotation angle, the covers lie flat side by side.
        mCoverFlow.setReflectionOpacity(0);
        mCoverFlow.setRadius(1);
        mCoverFlow.setMaxRotationAngle(0);
        mCoverFlow.setAlignTime(50);
        // This fragment receives the scroll-position and click callbacks that drive letter
        // animation, sound and selection.
        mCoverFlow.setOnScrollPositionListener(this);
        mCoverFlow.setOnItemClickListener(this);
        mCoverFlow.setPadding(0, 0, 0, 0);

        mCoverFlow.setVisibility(View.INVISIBLE);

        mainLayout.addView(mCoverFlow);
    }

    public void animateRandomCharacter() {
        final Random random = new Random();
        animateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With two values, the loop keeps drawing until it gets the index not used last
                // time. That takes two draws on average.
                int randomNo = 0;
                // pick a character different from the one animated last time
                while (true) {
                    randomNo = random.nextInt(2);
                    if (randomNo != previousAnimatedFlower) {
                        previousAnimatedFlower = randomNo;
                        break;
                    }
                }


                ImageView character = null;
                switch (randomNo) {
                    case 0:
                        character = greenCharacterView;
                        break;
                    case 1:
                        character = yellowCharacterView;
                        break;
                }

                // Looks up the view's position when the loop fires, so it reflects any layout
                // change made since the last hop.
                startAnimation(character);

                // Reposts itself every ANIMATE_CHARACTER_DELAY, so one call starts a 3 s cycle that
                // runs until onDestroyView.
                animateRandomCharacter();

            }
        }, ANIMATE_CHARACTER_DELAY);
    }

    /**
     * Runs a 2000 ms linear hop. Y rises by half the view's height and returns, and X stays fixed.
     * For a 187 px tall view that is 93 px up, because of integer division. A view not yet laid
     * out has height 0 and does not move.
     */
    public void startAnimation(View characterView) {
        final float x = characterView.getX();
        final int y = (int) characterView.getY();
        final int flowerHeight = characterView.getHeight();

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("X", x, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("Y", y, y - flowerHeight / 2, y);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(characterView, pvhX, pvhY);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        animatorSet.start();
    }


    private void buildGreenCharacter() {
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_APP_GREEN_CHARACTER);

        // For a 1080 px screen height, h is 187 and the top sits at 1080 - 187 - 62 = 831, leaving
        // 62 px below. Width follows the drawable's proportions at that height.
        int h = (int) (screenHeight / 5.76);
        int w = (int) DisplayScreenUtils.getWidth(drawable, h);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        greenCharacterView = new ImageView(mContext);
        greenCharacterView.setLayoutParams(params);
        greenCharacterView.setX(screenWidth / 8);
        greenCharacterView.setY(screenHeight - h - (int) (screenHeight / 17.3));

        greenCharacterView.setImageDrawable(drawable);

        mainLayout.addView(greenCharacterView);
    }

    private void buildYellowCharacter() {
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_APP_YELLOW_CHARACTER);
        // Half the height of the green character for the same screen, and placed near the right
        // edge.
        int h = screenHeight / 10;
        int w = (int) DisplayScreenUtils.getWidth(drawable, h);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        yellowCharacterView = new ImageView(mContext);
        yellowCharacterView.setLayoutParams(params);
        yellowCharacterView.setX(screenWidth - h - (int) (screenWidth / 17.5));
        yellowCharacterView.setY(screenHeight - h - (int) (screenHeight / 6.92));

        yellowCharacterView.setImageDrawable(drawable);

        mainLayout.addView(yellowCharacterView);
    }


    /**
     * The handler is created on first use. Later calls cancel the still-pending sound, so fast
     * successive settles play only the last letter's name, 700 ms after it settles.
     */
    void playLetterSound(final Letter selectedLetter) {
        if (delayHandler == null) {
            delayHandler = new Handler();
        } else {
            if (playSoundRunnable != null) {
                delayHandler.removeCallbacks(playSoundRunnable);
            }
        }

        playSoundRunnable = new Runnable() {
            @Override
            public void run() {
                selectedLetter.playLetterNameSound();
            }
        };

        delayHandler.postDelayed(playSoundRunnable, 700);
    }

    @Override
    public void onScrolledToPosition(int pos) {
        topPosition = pos;
        stopOtherLetterAnimation(pos);
        View v = (View) mCoverFlow.getItemAtPosition(pos);
        Letter l = v.findViewById(R.id.lettersOnCoverFlow);
        l.starLetterAnimation(1.0f);

        playLetterSound(l);
    }

    @Override
    public void onScrolling() {
        // Covers every index because any letter may be mid-animation. Positions that return no
        // view or no Letter are skipped.
        for (int i = 0; i < listOfItems.length; i++) {
            View v = (View) mCoverFlow.getItemAtPosition(i);
            if (v != null) {
                Letter l = v.findViewById(R.id.lettersOnCoverFlow);
                if (l != null) {
                    l.stopLetterAnimation();
                }
            }
        }
    }

    /**
     * Same sweep as onScrolling, but it leaves the letter at currentIndex running.
     */
    void stopOtherLetterAnimation(int currentIndex) {
        for (int i = 0; i < listOfItems.length; i++) {
            View v = (View) mCoverFlow.getItemAtPosition(i);
            if (v != null) {
                Letter l = v.findViewById(R.id.lettersOnCoverFlow);
                if (l != null && i != currentIndex) {
                    l.stopLetterAnimation();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Acts only on the item that last settled in the center, so clicks on side covers are
        // ignored. It turns the background sound off before handing control to the activity.
        if (mCoverFlowSelectItemListener != null && this.topPosition == i) {
            setShouldPlayBackgroundSound(false);
            Alphabet alphabet = listOfItems[i];
            // Saves (i, i, true), which onResume later reads to bring the flow back near this
            // letter.
            WordIndex wordIndex = new WordIndex(i, i, true);
            SharedPreferencesTools.saveNextAlphabetWordIndex(mContext, wordIndex);
            mCoverFlowSelectItemListener.onSelectAlphabet(adapterView, view, i, l, alphabet);
        }
    }

    public interface OnAlphabetSelectItemListener {
        void onSelectAlphabet(AdapterView<?> adapterView, View view, int i, long l, Alphabet alphabet);
    }

    private void buildAdLayout() {
        // The cast requires the root of layout_ad to be a LinearLayout.
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // Dividing by 8 and multiplying by 8 rounds the margin down to a multiple of 8. For a 1080
        // × 1920 screen, 1080 / 14.21 gives 76, which rounds down to 72. The width is then 1920 -
        // 72 - 154 = 1694, with x = 1920 - 1694 - 36 = 190 and y = 1080 - 154 = 926.
        adLayoutHrzMargin = ((int) (screenHeight / 14.21)) / 8 * 8;
        adLayoutWidth = screenWidth - adLayoutHrzMargin - (screenHeight / 7);
        adLayoutHeight = screenHeight / 7;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);

        // The container that showAd and destroyAd pass as the banner host.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);

        mainLayout.addView(adLayout);

        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
    }

    /**
     * Posting the single reused runnable again queues it again. Any exception thrown by requestAd
     * is caught and dropped.
     */
    private void loadBannerAd(int delay) {
        if (loadAdHandler == null) {
            loadAdHandler = new Handler();
        }
        if (loadAdRunnable == null) {
            loadAdRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        requestAd();
                    } catch (Exception e0) {
                    }
                }
            };
        }
        loadAdHandler.postDelayed(loadAdRunnable, delay);
    }

    /**
     * Requests a 320x50 standard banner. On success it keeps only the response id for showing or
     * destroying the banner.
     */
    private void requestAd() {
        TapsellPlus.requestStandardBannerAd(getActivity(),
                "YOUR_TAPSELL_ZONE_ID",
                TapsellPlusBannerType.BANNER_320x50,
                new AdRequestCallback() {
                    @Override
                    public void response(final TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        Log.d(TAG, "response");
                        responseId = tapsellPlusAdModel.getResponseId();
                    }

                    @Override
                    public void error(String message) {
                        Log.e(TAG, "error " + message);
                    }
                });
    }

    /**
     * Displays the banner for the stored responseId inside tapsellBannerView. Open and error
     * events are only logged.
     */
    private void showAd() {
        TapsellPlus.showStandardBannerAd(getActivity(), responseId, tapsellBannerView,
                new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);
                        Log.d(TAG, "Ad Opened");
                    }

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                        Log.e(TAG, tapsellPlusErrorModel.toString());
                    }
                });
    }

    private void destroyAd() {
        TapsellPlus.destroyStandardBanner(getActivity(), responseId, tapsellBannerView);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending animation post before the views go away, which ends the
        // self-reposting loop.
        animateHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the banner tied to responseId and its container when the fragment is destroyed.
        destroyAd();
        super.onDestroy();
    }

}
