/*
 * Runs the number drawing game over the word list and start index from the launching intent,
 * swapping the draw item of a single DrawingFragment as the player moves. Wrap-around here follows
 * the list size, so any non-empty list is valid. Outside ad mode, next and previous keep stepping
 * past locked words. In ad mode, a step happens at once on free play or else waits for a rewarded
 * ad, and shouldStartGameForNextWord picks the direction once the ad completes.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.os.Bundle;

import com.altavik.game.ui.activity.GameActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.fragment.DrawingFragment;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.ArrayList;

public class DrawingNumberActivity extends GameActivity {

    public static final String TAG = "numbers_song_activity";

    DrawingFragment drawingFragment;

    Word word;

    int position ;

    boolean playGameWithAd = false;
    /**
     * Direction to take once a rewarded ad completes: true means next, false means previous.
     */
    boolean shouldStartGameForNextWord = false;


    @Override
    protected GameCategories getGameCategory() {
        return GameCategories.DRAWING;
    }


    @Override
    protected void onRewardedAdCompleted() {
        super.onRewardedAdCompleted();
        GamePackageManager.resetFreePlay(this);

        // Free play is reset first, then one step is taken in the stored direction; this path does
        // not skip locked words.
        if(shouldStartGameForNextWord)
            startGameForNextWord();
        else
            startGameForPreviousWord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent()!=null && getIntent().getExtras()!=null)
            playGameWithAd = getIntent().getExtras().getBoolean("advertisement_key");

        createFullScreenFrameLayout(R.id.drawing_activity);

        this.wordsList = (ArrayList<Word>) getIntent().getSerializableExtra("word_list_key");
        // Read as a boxed Integer, so unboxing throws if the extra is missing.
        this.position = (Integer)getIntent().getSerializableExtra("selected_word_index_key");

        // get throws if the index is outside the list.
        word = wordsList.get(position);
        getDrawingFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTapsellAd(false);
    }

    public DrawingFragment getDrawingFragment(){

        if(drawingFragment==null){

                // Built from the starting word and the string "number"; every later setDrawItem
                // call passes the same string.
                drawingFragment =  (DrawingFragment)FragmentManagerHelper.findOrAddFragment(
                    this,
                    R.id.drawing_activity,
                    DrawingFragment.class,
                    "word_fragment",
                    word,
                    "number"
             );
        }
        return this.drawingFragment;
    }

    @Override
    public void onRepeatClick(String soundPath) {
        // Restarts the current drawing in place instead of calling super.
        drawingFragment.restartGame();
    }

    void goToPreviousWord(){

        position--;
        // Example: with 10 words, previous from index 0 wraps to index 9.
        if(position<0)
            position = wordsList.size() - 1;

        word = wordsList.get(position);
    }

    void startGameForPreviousWord(){
        goToPreviousWord();
        drawingFragment.setDrawItem(word,"number");
    }

    void goToNextWord(){

        position++;
        // Example: with 10 words, next from index 9 wraps to index 0.
        if(position>=wordsList.size())
            position = 0;

        word = wordsList.get(position);
    }

    void startGameForNextWord(){
        goToNextWord();
        drawingFragment.setDrawItem(word,"number");
    }

    @Override
    public void onNextClick(String soundPath) {

        if(playGameWithAd){
            if(GamePackageManager.isFreePlay(this)){
                startGameForNextWord();
            }else {
                // Saved so that onRewardedAdCompleted steps forward rather than back.
                shouldStartGameForNextWord = true;
                requestTapsellAd();
            }
            return;
        }

        // skip locked words
        do{
            // The first step is always taken, then stepping repeats while the landed word is
            // locked. Example: from 2, with 3 locked and 4 unlocked, the loop stops at 4.
            goToNextWord();
        }while (word.isLocked());

        drawingFragment.setDrawItem(word,"number");
    }

    @Override
    public void onPreviousClick(String soundPath) {

        if(playGameWithAd){
            if(GamePackageManager.isFreePlay(this)){
                startGameForPreviousWord();
            }else {
                // Saved so that onRewardedAdCompleted steps back rather than forward.
                shouldStartGameForNextWord = false;
                requestTapsellAd();
            }
            return;
        }

        // skip locked words
        do{
            // Same rule going backwards. Example: with 10 words, from 0, with 9 locked and 8
            // unlocked, the loop stops at 8.
            goToPreviousWord();
        }while (word.isLocked());

        drawingFragment.setDrawItem(word,"number");
    }

    @Override
    public void onGiftButtonClick(String soundPath) {
        super.onGiftButtonClick(soundPath);
    }

    @Override
    public GameScore onSolved(String soundPath, int resultCode) {
        return super.onSolved(soundPath,resultCode);
    }

}
