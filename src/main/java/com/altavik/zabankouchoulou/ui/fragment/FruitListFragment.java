/*
 * Shows a list of Word items as a two-row horizontal grid laid over a separate horizontal
 * background strip, and records which item was clicked so the grid can be repositioned when the
 * screen returns. newInstance puts the items in the arguments, loadListOfItems copies them out,
 * and buildCoverflow hands them to FruitAdapter. A click saves a WordIndex through
 * SharedPreferencesTools and passes the word to the hosting activity, which must implement
 * onSelectFruitItemListener. onResume reads that WordIndex back to jump to a position, and
 * sometimes to animate to the next one. Two scroll listeners keep the grid and the background
 * moving together at different rates.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.zabankouchoulou.adapter.FruitAdapter;
import com.altavik.zabankouchoulou.adapter.FruitBackgroundAdapter;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;

public class FruitListFragment extends GameListFragment {
    public static final String TAG = "fruit_fragment";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/coverflow_fruit/images/";
    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/global_sounds/";
    static final String NAME_OF_BACKGROUND = "bg.jpg";
    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";
    /**
     * Last WordIndex read from SharedPreferencesTools. The delayed scroll in onResume reads this
     * field when it fires, not when it was posted.
     */
    WordIndex nextWordPosition;
    private RecyclerView mRecyclerView;
    FruitBackgroundAdapter mBackAdapter;
    FruitAdapter mAdapter;
    private RecyclerView mBackgroundRecyclerView;
    private ArrayList<Word> listOfItems;
    private onSelectFruitItemListener onSelectFruitItemListener;
    RecyclerView.LayoutManager layoutManager;
    GridLayoutManager gridLayoutManager;
    RecyclerView.SmoothScroller smoothScroller;

    //these two boolean variables are using for synchronizing two columns(recyclerViews) scrolling
    boolean mRecyclerViewIsTouched = false;
    /**
     * Both flags start false, so a scroll of one view is copied to the other only after that other
     * view has reported a scroll of its own at least once.
     */
    boolean mBackgroundRecyclerViewIsTouched = false;
    /**
     * Delay in milliseconds between the instant jump and the smooth scroll in onResume.
     */
    private static int SCROLL_TIME_OUT = 1000;


    /**
     * Expects entries[0] to be the int first position and entries[1] the ArrayList of Word. Other
     * types throw ClassCastException, and fewer than two entries throw
     * ArrayIndexOutOfBoundsException. Both values go into the arguments Bundle, so they are kept
     * when the fragment is recreated.
     */
    public static FruitListFragment newInstance(Object... entries) {
        FruitListFragment fragment = new FruitListFragment();
        int firstPosition = (int) entries[0];
        ArrayList<Word> listOfItems = (ArrayList<Word>) entries[1];
        Bundle args = new Bundle();
        args.putInt("first_position", firstPosition);
        args.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // onDestroyView clears and nulls listOfItems, so when the view is rebuilt without a new
        // onCreate the list is reloaded from the arguments here before buildView needs it.
        if (listOfItems == null) {
            loadListOfItems();
        }
        buildView();
        bringToFrontButtons();

        // Re-saves the stored index with the first-show flag set. An onResume before any item
        // click then jumps straight to nextIndex with no animation. A click stores the flag as
        // false again, unless it is the last position.
        nextWordPosition = SharedPreferencesTools.getNextFruitWordIndex(getActivity());
        SharedPreferencesTools.saveNextFruitWordIndex(getActivity(), new WordIndex(nextWordPosition.getIndex(), nextWordPosition.getNextIndex(), true));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mAdapter != null) {
            mAdapter = null;
        }
        if (listOfItems != null) {
            // Clearing leaves the arguments untouched because loadListOfItems filled listOfItems
            // with a copy.
            listOfItems.clear();
            listOfItems = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView = null;
        }
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadListOfItems();
        super.initialCommonAssets(null, ADDRESS_OF_COVERFLOW_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    private void loadListOfItems() {
        if (getArguments() != null) {
            ArrayList<Word> items = getArguments().getParcelableArrayList("list_of_items");
            // A fresh ArrayList is made so the clear in onDestroyView empties only this copy,
            // leaving the list in the arguments intact for the next onCreateView. A missing list
            // leaves listOfItems null.
            listOfItems = items != null ? new ArrayList<>(items) : null;
        }
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement onSelectFruitItemListener. Otherwise the cast fails
            // and is rethrown with the activity's description added.
            onSelectFruitItemListener = (onSelectFruitItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFruitSelectItemListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!isSilent) {
            playBackgroundSound();
        }

        if (mRecyclerView != null) {
            nextWordPosition = SharedPreferencesTools.getNextFruitWordIndex(mContext);
            // When the first-show flag is false (a click on a non-last item), the grid jumps to
            // the clicked index at once and smoothly scrolls to the next index after
            // SCROLL_TIME_OUT ms. For example, a click on item 3 of 10 stores (3, 4, false), so
            // the return shows item 3 and then slides to item 4.
            if (!nextWordPosition.isFirstShowList()) {
                mRecyclerView.getLayoutManager().scrollToPosition(nextWordPosition.getIndex());
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // calculateSpeedPerPixel returns milliseconds per pixel, so 0.5
                                // makes a 1000-pixel scroll take about 500 ms.
                                smoothScroller = new LinearSmoothScroller(mContext) {
                                    @Override
                                    protected int getVerticalSnapPreference() {
                                        return LinearSmoothScroller.SNAP_TO_ANY;
                                    }

                                    @Override
                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                        return 0.5f;
                                    }
                                };
                                // A next index of 0 or below starts no animation, and the grid
                                // stays at the index it jumped to.
                                if (nextWordPosition.getNextIndex() > 0) {
                                    smoothScroller.setTargetPosition(nextWordPosition.getNextIndex());
                                    // gridLayoutManager is the same manager that buildCoverflow
                                    // set on mRecyclerView.
                                    gridLayoutManager.startSmoothScroll(smoothScroller);
                                }

                            }
                        }, SCROLL_TIME_OUT);
            } else {
                // With the flag true, the grid jumps straight to the next index without animating.
                // This happens after a click on the last item, or when onCreateView re-saved the
                // index before any click. For the last of 10 items the stored value is (9, 9,
                // true), so it jumps to 9.
                mRecyclerView.getLayoutManager().scrollToPosition(nextWordPosition.getNextIndex());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach skip the callback through the null check in the
        // click listener.
        onSelectFruitItemListener = null;
    }

    private void buildView() {
        buildCoverflow();
    }


    public void buildCoverflow() {
        //build background coverflow
        mBackAdapter = new FruitBackgroundAdapter(getActivity(), 5);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBackgroundRecyclerView = new RecyclerView(getActivity());
        mBackgroundRecyclerView.setAdapter(mBackAdapter);
        mBackgroundRecyclerView.setLayoutManager(layoutManager);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBackgroundRecyclerView.setLayoutParams(param);
        mainLayout.addView(mBackgroundRecyclerView);

        //build main coverflow
        mAdapter = new FruitAdapter(getActivity(), listOfItems);
        mAdapter.setOnItemClickListener(new FruitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Word selectedWord) {
                if (onSelectFruitItemListener != null) {
                    // When index is the last position, the next index equals the index and the first-show
                    // flag is stored, so the return jumps without animating. Any other position
                    // makes the return animate from index to index + 1.
                    int index = holder.getAdapterPosition();
                    WordIndex nextWordPosition;
                    if (index == listOfItems.size() - 1) {
                        nextWordPosition = new WordIndex(index, index, true);
                    } else
                        nextWordPosition = new WordIndex(index, index + 1, false);

                    SharedPreferencesTools.saveNextFruitWordIndex(mContext, nextWordPosition);
                    onSelectFruitItemListener.onSelectWord(selectedWord, holder.getAdapterPosition());
                }
            }
        });
        // Two rows laid out horizontally, so items fill columns of two from left to right.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // Grid height is screenHeight / 1.48 truncated, so a height of 1080 gives 729. The width
        // wraps its content.
        FrameLayout.LayoutParams param2 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , (int) (screenHeight / 1.48));
        mRecyclerView.setLayoutParams(param2);
        mainLayout.addView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This view's flag is dropped before mirroring. If the background's scrollBy calls
                // back into the background listener, that listener sees this flag as false and
                // does not push the grid again; the flag is set back afterwards. A grid move of
                // 100 pixels moves the background by 35.
                mRecyclerViewIsTouched = false;
                if (mBackgroundRecyclerViewIsTouched) {
                    mBackgroundRecyclerView.scrollBy((int) (dx * 0.35), (int) (dy * 0.35));
                }
                mRecyclerViewIsTouched = true;
            }
        });

        mBackgroundRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mBackgroundRecyclerViewIsTouched = false;
                if (mRecyclerViewIsTouched) {
                    // Mirrors with factor 2.85, close to the inverse of 0.35, so a background move
                    // of 100 pixels moves the grid by 285.
                    mRecyclerView.scrollBy((int) (dx * 2.85), (int) (dy * 2.85));
                }
                mBackgroundRecyclerViewIsTouched = true;
            }
        });
    }


    /**
     * Callback the host activity implements to receive the clicked Word and its adapter position.
     */
    public interface onSelectFruitItemListener {
        void onSelectWord(Word selectedWOrd, int position);
    }
}
