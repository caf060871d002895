package com.altavik.game.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.altavik.game.ad.TapsellAdHolder;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.BillingActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;

import java.util.ArrayList;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

/**
 * Base activity of a category's screens: the category's word list with a current index, the way
 * to the shop for a locked item, and the rewarded ad that opens a locked item in ad mode.
 */
public abstract class BaseGameActivity extends MediaPlayableActivity {

    static final String TAG = "game_base_activity";

    protected ArrayList<Word> wordsList;
    protected int index = 0;

    private TapsellAdHolder tapsellAdHolder;

    protected abstract GameCategories getGameCategory();

    /**
     * Loads the words of the category in the given order (null: by name).
     */
    protected void updateWordsListBySelectedCategory(GameCategories category, String sortOrder) {
        wordsList = DataBaseTools.WordTools.getWordListByCategory(this, category, sortOrder);
    }

    /**
     * Loads the words of one sub-category of the category in the given order (null: by name).
     */
    protected void updateWordsListBySelectedCategory(GameCategories category, int subCategory, String sortOrder) {
        wordsList = DataBaseTools.WordTools.getWordListByCategory(this, category, subCategory, sortOrder);
    }

    public int getCurrentIndex() {
        return index;
    }

    public void setCurrentIndex(int index) {
        this.index = index;
    }

    /**
     * Opens the shop, with the package preselected when one is given.
     */
    protected void startBillingActivity(GamePackage gamePackage) {
        Intent intent = new Intent(this, BillingActivity.class);
        if (gamePackage != null)
            intent.putExtra(BillingActivity.SELECTED_GAME_PACKAGE_KEY, gamePackage);
        startActivity(intent);
    }

    /**
     * Shows a rewarded ad, loading one first when none is ready.
     */
    protected void requestTapsellAd() {
        if (tapsellAdHolder != null && tapsellAdHolder.isAdAvailabe()) {
            showTapsellAd();
        } else {
            loadTapsellAd(true);
        }
    }

    /**
     * Loads a rewarded ad, and shows it as soon as it is there when showWhenLoaded is true.
     */
    protected void loadTapsellAd(final boolean showWhenLoaded) {
        if (tapsellAdHolder == null)
            tapsellAdHolder = new TapsellAdHolder(this);
        tapsellAdHolder.loadAd(this, null, getResources().getConfiguration().orientation, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                if (showWhenLoaded && !isFinishing())
                    showTapsellAd();
            }

            @Override
            public void error(String message) {
                Log.e(TAG, "rewarded ad not loaded: " + message);
            }
        });
    }

    private void showTapsellAd() {
        tapsellAdHolder.showAd(this, new AdShowListener() {
            @Override
            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                onRewardedAdCompleted();
            }

            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                Log.e(TAG, "rewarded ad not shown");
            }
        });
    }

    /**
     * The user watched the rewarded ad to its end; subclasses open the item that asked for it.
     */
    protected void onRewardedAdCompleted() {
    }

    /**
     * Back leaves the screen like the home button does.
     */
    @Override
    public void onBackPressed() {
        killProcess();
    }

    /**
     * The activity's own back handling, e.g. popping a fragment off the back stack.
     */
    public void onDefaultBackPressed() {
        super.onBackPressed();
    }
}
