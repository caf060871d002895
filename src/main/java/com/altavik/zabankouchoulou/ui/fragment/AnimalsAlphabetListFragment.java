/*
 * Shows the words as a horizontal, full-screen RecyclerView with a banner ad panel over it, and
 * keeps the last tapped position in SharedPreferencesTools so the list can return to it.
 * newInstance packs the words into the arguments Bundle, and onCreate unpacks them and prepares
 * the background sound and banner helper. onCreateView then builds the list and the ad panel, in
 * that order, on the superclass view. A tap stores a WordIndex for the tapped and following
 * positions before notifying the activity, and onResume reads it back to position the list and
 * then requests the banner. The host activity must implement OnSelectWordListener.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.AnimalsAlphabetAdapter;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

public class AnimalsAlphabetListFragment extends GameListFragment {
    public static final String TAG = "animal_alphabet_fragment";
    final static String ADDRESS_OF_COVERFLOW_SOUNDS = "game/coverflow_animals_alphabet/sounds/";
    final static String NAME_OF_BACKGROUND_SOUND = "animals_alphabet_bg.mp3";
    /**
     * Delay in milliseconds between the instant jump to the tapped word and the animated scroll to
     * the next one in onResume.
     */
    private static int SCROLL_TIME_OUT = 1000;
    LinearLayout adLayout;
    RelativeLayout tapsellBannerView;
    boolean isTapsellBannerLoaded = false;
    int adLayoutHeight, adLayoutHrzMargin, adLayoutWidth;
    private OnSelectWordListener onSelectWordListener;
    private ArrayList<Word> listOfItems;
    private RecyclerView mRecyclerView;
    private AnimalsAlphabetAdapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.SmoothScroller smoothScroller;
    /**
     * Last WordIndex read from preferences, refreshed in onCreateView and onResume and read by the
     * delayed scroll when it fires.
     */
    WordIndex nextWordPosition;
    StandardBannerTapselHelper standardBannerTapselHelper;

    public AnimalsAlphabetListFragment() {
    }

    /**
     * args[0] must be an ArrayList of Word; another type throws ClassCastException, and an empty
     * args array throws ArrayIndexOutOfBoundsException.
     */
    public static AnimalsAlphabetListFragment newInstance(Object... args) {
        AnimalsAlphabetListFragment fragment = new AnimalsAlphabetListFragment();
        ArrayList<Word> listOfItems = (ArrayList<Word>) args[0];

        Bundle args_ = new Bundle();
        args_.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args_);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        buildView();
        bringToFrontButtons();
        buildAdLayout();

        nextWordPosition = SharedPreferencesTools.getNextAlphabetAnimalWordIndex(getActivity());
        // Saves back the same index and next index with the third WordIndex argument set to true,
        // the same value a tap on the last word stores.
        WordIndex wordIndex = new WordIndex(nextWordPosition.getIndex(), nextWordPosition.getNextIndex(), true);
        SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(getActivity(), wordIndex);

        return view;
    }

    @Override
    public void onDestroy() {
        if (standardBannerTapselHelper != null)
            standardBannerTapselHelper.destroyAd();
        if (listOfItems != null) {
            listOfItems.clear();
            listOfItems = null;
        }
        super.onDestroy();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }

        super.initialCommonAssets(null, ADDRESS_OF_COVERFLOW_SOUNDS + NAME_OF_BACKGROUND_SOUND);

        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onSelectWordListener = (OnSelectWordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectWordListenerAnimalFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isSilent)
            playBackgroundSound();

        if (mRecyclerView != null)
            if (!(nextWordPosition = SharedPreferencesTools.getNextAlphabetAnimalWordIndex(mContext)).isFirstShowList()) {
                mRecyclerView.getLayoutManager().scrollToPosition(nextWordPosition.getIndex());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScroller = new LinearSmoothScroller(mContext) {
                            // LinearSmoothScroller reads this as milliseconds per pixel, so a
                            // 600-pixel scroll takes about 300 ms.
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return 0.5f;
                            }

                            @Override
                            protected int getVerticalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_ANY;
                            }
                        };

                        smoothScroller.setTargetPosition(nextWordPosition.getNextIndex());
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }, SCROLL_TIME_OUT);
            } else mRecyclerView.getLayoutManager().scrollToPosition(nextWordPosition.getNextIndex());

        // Requested again on every resume, into the RelativeLayout from the inflated ad layout,
        // only while the fragment is added and the ad panel exists.
        if (isAdded() && getActivity() != null)
            if (adLayout != null)
                standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onSelectWordListener = null;
    }

    private void buildView() {
        buildList();
    }

    public void buildList() {

        mAdapter = new AnimalsAlphabetAdapter(getActivity(), listOfItems);
        mAdapter.setOnItemClickListener(new AnimalsAlphabetAdapter.OnItemClickListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, Word item) {
                if (onSelectWordListener != null) {
                    WordIndex wordIndex;
                    int currentPosition = holder.getAdapterPosition();

                    // The last word has no following position, so both indexes stay on it and the
                    // flag is true; with 26 words a tap at 25 stores (25, 25, true) and a tap at 3
                    // stores (3, 4, false).
                    if (currentPosition == listOfItems.size() - 1)
                        wordIndex = new WordIndex(currentPosition, currentPosition, true);
                    else
                        wordIndex = new WordIndex(currentPosition, currentPosition + 1, false);

                    // Stored before the callback runs, so the index is saved whatever the activity
                    // does next and the next onResume reads it.
                    SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(mContext, wordIndex);

                    onSelectWordListener.onSelectWord(item, holder.getAdapterPosition());
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(layoutParams);
        mainLayout.addView(mRecyclerView);
    }

    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // Integer division rounds the margin down to a multiple of 8: on a 720 by 1280 screen, 720
        // / 14.21 is 50.67, cast to 50, giving 48.
        adLayoutHrzMargin = (int) (screenHeight / 14.21) / 8 * 8;
        // Leaves room for the margin and one seventh of the screen height: 1280 - 48 - 102 gives
        // 1130 pixels.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);
        tapsellBannerView = (RelativeLayout) adLayout.findViewById(R.id.standardBanner);

        mainLayout.addView(adLayout);

        // Right-aligned with half the margin to spare, 1280 - 1130 - 24 puts it at x 126, and y is
        // 102 / 5 = 20.
        adLayout.setX(screenWidth - adLayoutWidth - (adLayoutHrzMargin / 2));
        adLayout.setY(adLayoutHeight / 5);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (standardBannerTapselHelper != null)
            standardBannerTapselHelper.onStop();
    }

    public interface OnSelectWordListener {
        void onSelectWord(Word word, int position);
    }

}
