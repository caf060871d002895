/*
 * Shows a 26-letter grid for the ALPHABET category and opens WordGameActivity at the first
 * matching word. onCreate reads the ad flag, loads wordsList through the base class and then
 * builds the fragment, whose letter locks come from that list. Picking an unlocked letter starts
 * the first unlocked word for it. Picking a locked letter either positions on its first word and
 * requests a rewarded ad (ad mode), or opens billing for package 5 and calls killProcess. When the
 * ad completes, the game starts at that position and free play is reset.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.Alphabet;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.fragment.AlphabetFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class AlphabetActivity extends BaseGameActivity implements AlphabetFragment.OnAlphabetSelectItemListener {

    AlphabetFragment alphabetFragment;
    /**
     * Comes from the "advertisement_key" extra and is false when there are no extras; it picks ad
     * or purchase for locked letters and is passed on to the game.
     */
    boolean playGameWithAd = false;

    boolean gamePlayed = false;

    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.ALPHABET;
    }

    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        Log.d("videoReward", "videoShowTrue5");
        // Starts at the index that findFirstWord set before the ad was requested.
        startGame();
        GamePackageManager.resetFreePlay(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");
        createFullScreenFrameLayout(R.id.alphabet_activity_container);
        // Has to run before getAlphabetFragment, because getAlphabet reads wordsList to unlock
        // letters.
        updateWordsListBySelectedCategory(GameCategories.ALPHABET, null);
        alphabetFragment = getAlphabetFragment();
    }

    public AlphabetFragment getAlphabetFragment() {
        if (alphabetFragment == null) {
            // findOrAddFragment returns the fragment already tagged "alphabet_fragment" if there
            // is one, so the letter array is built only for a new fragment.
            alphabetFragment = (AlphabetFragment) FragmentManagerHelper.findOrAddFragment(this,
                    R.id.alphabet_activity_container, AlphabetFragment.class, "alphabet_fragment",
                    1, getAlphabet());
        }
        return alphabetFragment;
    }

    private Alphabet[] getAlphabet() {
        // Every letter starts locked; the slot is ch - 'a', so 'c' goes to index 2.
        Alphabet[] alphabets = new Alphabet[26];

        for (char ch = 'a'; ch <= 'z'; ch++)
            alphabets[ch - 'a'] = new Alphabet(String.valueOf(ch), true);

        // Unlock every letter that has at least one free word
        for (int i = 0; i < wordsList.size(); i++) {
            if(wordsList.get(i).isLocked())
                continue;
            // Requires each word name to begin with a lowercase a–z letter; "cat" unlocks slot 2,
            // while any other first character indexes outside 0..25 and throws.
            alphabets[wordsList.get(i).getWordName().charAt(0) - 'a'].setIsLocked(false);
        }
        return alphabets;
    }

    /**
     * Scans in list order and selects the first unlocked word whose lowercased name starts with
     * the letter; on false the current index is left unchanged.
     */
    private boolean findFirstFreeWord(String firstLetter) {
        boolean wordFound = false;
        for (int i = 0; i < wordsList.size(); i++)
            if (wordsList.get(i).getWordName().toLowerCase().startsWith(firstLetter) && !wordsList.get(i).isLocked()){
                setCurrentIndex(i);
                wordFound = true;
                break;
            }
        return wordFound;
    }

    /**
     * Same scan ignoring locks, used for a locked letter in ad mode so the ad leads to that
     * letter's first word.
     */
    private boolean findFirstWord(String character){
        boolean wordFound = false;
        for (int i = 0; i < wordsList.size(); i++)
            if (wordsList.get(i).getWordName().toLowerCase().startsWith(character)){
                setCurrentIndex(i);
                wordFound = true;
                break;
            }
        return wordFound;
    }

    @Override
    public void onSelectAlphabet(AdapterView<?> adapterView, View view, int position, long id, Alphabet alphabet) {

        if (alphabet.isLocked()) {
            if (playGameWithAd) {
                // A letter with no words does nothing and requests no ad.
                if (!findFirstWord(alphabet.getLetter()))
                    return;
                requestTapsellAd();
            } else {
                // In purchase mode, a locked letter always opens package id 5, whatever the
                // letter.
                GamePackage gamePack = DataBaseTools.PackageTools.getPackageById(this, 5L);
                startBillingActivity(gamePack);
                killProcess();
            }
        } else {
            if(!findFirstFreeWord(alphabet.getLetter()))
                return;
            startGame();
        }
    }

    void startGame() {
        stopSound("");
        Intent puzzle = new Intent(this, WordGameActivity.class);
        puzzle.putExtra("selected_word_index_key", getCurrentIndex());
        // The whole list goes along with the index, so the game can move past the selected word.
        puzzle.putExtra("word_list_key", wordsList);
        puzzle.putExtra("advertisement_key", playGameWithAd);
        startActivity(puzzle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
