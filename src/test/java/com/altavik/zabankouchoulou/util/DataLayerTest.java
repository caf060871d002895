/*
 * Checks that unlocking package 101 through GamePackageManager makes package 18 valid and unlocks
 * the first BODY word, reading everything from the shipped database through DataBaseTools.
 */
package com.altavik.zabankouchoulou.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer on the shipped database: what no job test reaches, a complete package's unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unlockingACompletePackageUnlocksEverySoldPackage() {
        // Asserting the word starts locked matters: without it, the final assertFalse would pass
        // even if the unlock changed nothing.
        assertTrue(DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.BODY, null).get(0).isLocked());

        // complete package 2 opens every sold package
        GamePackage complete = DataBaseTools.PackageTools.getPackageById(context, 101);
        GamePackageManager.unlockCompletePackage_2(context, complete);
        // Package 18 is looked up fresh after the unlock, so the check sees the stored state.
        assertTrue(GamePackageManager.isValidPackage(context, DataBaseTools.PackageTools.getPackageById(context, 18)));
        assertFalse(DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.BODY, null).get(0).isLocked());
    }
}
