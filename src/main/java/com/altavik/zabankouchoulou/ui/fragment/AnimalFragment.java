/*
 * Shows Word items in a horizontal RecyclerView and reports a tapped word with its position to the
 * host activity. The list is copied from the arguments in onCreate, and copied again in
 * onCreateView after onDestroyView has cleared it. A tap saves a WordIndex in shared preferences.
 * onResume reads it back to jump to the saved index and then smooth-scroll to the next one, or,
 * when the saved flag is set, to jump straight to the next index.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.zabankouchoulou.adapter.AnimalAdapter;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;

public class AnimalFragment extends GameListFragment {

    public static final String TAG = "animal_fragment";

    static final String ADDRESS_OF_COVERFLOW_SOUNDS = "game/global_sounds/";

    static final String NAME_OF_BACKGROUND_SOUND = "list_bg.mp3";

    private ArrayList<Word> listOfItems;
    private RecyclerView mRecyclerView;
    private AnimalAdapter mAdapter;
    WordIndex nextWordSpecification;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.SmoothScroller smoothScroller;
    /**
     * Delay in ms between the jump to the saved index and the start of the smooth scroll in
     * onResume.
     */
    private static int SCROLL_TIME_OUT = 1000;

    private OnSelectWordListenerAnimalFragment onSelectAnimalFragmentListener;


    public AnimalFragment() {
    }

    /**
     * objects[0] must be an ArrayList of Parcelable Word items. Any other type fails the cast.
     */
    public static AnimalFragment newInstance(Object... objects) {
        AnimalFragment fragment = new AnimalFragment();
        ArrayList<Word> list = (ArrayList<Word>) objects[0];
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_of_items", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Null after onDestroyView, so a view rebuilt for the same instance copies the list from
        // the arguments again.
        if (listOfItems == null) {
            listOfItems = copyListOfItems();
        }
        buildList();
        bringToFrontButtons();
        nextWordSpecification = SharedPreferencesTools.getNextAnimalWordIndex(getActivity());
        // Rewrites the saved entry with the flag set to true while keeping both indices. The
        // resume right after a new view therefore takes the direct-jump branch. Only a resume
        // without a new view, after a tap saved false, animates.
        SharedPreferencesTools.saveNextAnimalWordIndex(getActivity(), new WordIndex(nextWordSpecification.getIndex(), nextWordSpecification.getNextIndex(), true));

        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (listOfItems != null) {
            // Clears only this fragment's copy. The list stored in the arguments is a separate
            // ArrayList and stays intact for the next copy.
            listOfItems.clear();
            listOfItems = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView = null;
        }


        // After this the list is cleared, and listOfItems stays null until the view is created again.
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listOfItems = copyListOfItems();
        String addressOfBackground = null;
        // A null background address is passed, so only the looping background sound is set up.
        super.initialCommonAssets(addressOfBackground, ADDRESS_OF_COVERFLOW_SOUNDS + NAME_OF_BACKGROUND_SOUND);
    }

    private ArrayList<Word> copyListOfItems() {
        ArrayList<Word> list = getArguments() != null ? getArguments().<Word>getParcelableArrayList("list_of_items") : null;
        // Wraps the bundle's list in a new ArrayList so that clearing it in onDestroyView leaves
        // the arguments untouched. Returns null when there are no arguments or no stored list.
        return list != null ? new ArrayList<Word>(list) : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onSelectAnimalFragmentListener = (OnSelectWordListenerAnimalFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAnimalSelectItemListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns background sound back on at each resume, before the silence check decides whether
        // it plays.
        setShouldPlayBackgroundSound(true);

        if (!isSilent) {
            playBackgroundSound();
        }

        if (mRecyclerView != null) {

            nextWordSpecification = SharedPreferencesTools.getNextAnimalWordIndex(mContext);

            // For example, a saved (3, 4, false) jumps to item 3. After 1000 ms it smooth-scrolls
            // to item 4 at 0.5 ms per pixel.
            if (!nextWordSpecification.isFirstShowList()) {
                mRecyclerView.getLayoutManager().scrollToPosition(nextWordSpecification.getIndex());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        smoothScroller.setTargetPosition(nextWordSpecification.getNextIndex());
                        // Uses the layoutManager field, which is the same manager attached to
                        // mRecyclerView in buildList.
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }, SCROLL_TIME_OUT);
            } else {
                // For example, tapping the last of 10 items saves (9, 9, true), and this jumps
                // straight back to 9.
                mRecyclerView.getLayoutManager().scrollToPosition(nextWordSpecification.getNextIndex());
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onSelectAnimalFragmentListener = null;
    }

    public void buildList() {
        mAdapter = new AnimalAdapter(getActivity(), listOfItems);
        mAdapter.setOnItemClickListener(new AnimalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Word word) {
                if (onSelectAnimalFragmentListener != null) {
                    WordIndex wordIndex;
                    int position = holder.getAdapterPosition();
                    // Only the last position in the list saves (position, position, true). Any
                    // other position saves the following item as next, e.g. tapping 3 saves (3, 4,
                    // false).
                    if (position == listOfItems.size() - 1) {
                        wordIndex = new WordIndex(position, position, true);
                    } else {
                        wordIndex = new WordIndex(position, position + 1, false);
                    }
                    SharedPreferencesTools.saveNextAnimalWordIndex(mContext, wordIndex);
                    // Passes the word and its adapter position, after the index has been saved, so
                    // the next resume can restore the scroll.
                    onSelectAnimalFragmentListener.onSelectWord(word, holder.getAdapterPosition());
                }
            }
        });


        // A horizontal, non-reversed layout, so position 0 sits at the start edge.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(layoutParams);
        mainLayout.addView(mRecyclerView);
    }


    // Interface that this fragment needs its containing activity to implement so it can notify.
    public interface OnSelectWordListenerAnimalFragment {
        /**
         * Called with the tapped word and its adapter position.
         */
        void onSelectWord(Word word, int index);

    }

}
