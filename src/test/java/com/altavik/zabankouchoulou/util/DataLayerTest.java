package com.altavik.zabankouchoulou.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.onesignal.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The data layer on the shipped database: category lists, unlocking, free plays, pushed messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void categoryListsComeInOrderWithTheirLockState() {
        ArrayList<Word> fruits = DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.FRUITS, "_id");
        assertEquals(6, fruits.size());
        assertEquals("apple", fruits.get(0).getWordName());
        assertFalse(fruits.get(0).isLocked());
        assertTrue(fruits.get(5).isLocked());
        ArrayList<Word> finding = DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.SHAPES, 1, "_id");
        assertTrue(finding.get(0).isLocked());

        // the home screen checks the category's sold package; the shop lists the unbought first
        GamePackage sold = DataBaseTools.PackageTools.getPackageById(context,
                GamePackageManager.getNonFreePackageIdByCategory(GameCategories.FRUITS));
        assertEquals(GameCategories.FRUITS, sold.getCategory());
        assertFalse(sold.isBought());
        ArrayList<GamePackage> packages = DataBaseTools.PackageTools.getGamePackageByGameCategory(context, GameCategories.FRUITS);
        assertEquals(sold.getId(), packages.get(0).getId());
        assertTrue(packages.get(1).isBought());
        // the ad-mode package is not sold in the shop
        assertTrue(GamePackageManager.isAdPackage(GamePackageManager.getAdGamePackage(context)));
        for (GamePackage listed : DataBaseTools.PackageTools.getPackagesList(context)) {
            assertFalse(GamePackageManager.isAdPackage(listed));
        }
    }

    @Test
    public void unlockingAPackageUnlocksItsWords() {
        GamePackage shapes = DataBaseTools.PackageTools.getPackageById(context, 17);
        GamePackageManager.unLockPackage(context, shapes);
        assertTrue(GamePackageManager.isValidPackage(context, shapes));
        for (Word word : DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.SHAPES, 1, null)) {
            assertFalse(word.isLocked());
        }
        assertTrue(DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.BODY, null).get(0).isLocked());

        // complete package 2 opens every sold package
        GamePackage complete = DataBaseTools.PackageTools.getPackageById(context, 101);
        GamePackageManager.unlockCompletePackage_2(context, complete);
        assertTrue(GamePackageManager.isValidPackage(context, DataBaseTools.PackageTools.getPackageById(context, 18)));
        assertFalse(DataBaseTools.WordTools.getWordListByCategory(context, GameCategories.BODY, null).get(0).isLocked());
    }

    @Test
    public void freePlaysAreSpentAfterAnAdAndGoneAtExit() {
        // a run starts without free plays: the first locked word asks for an ad
        assertFalse(GamePackageManager.isFreePlay(context));
        GamePackageManager.resetFreePlay(context);
        for (int i = 0; i < GamePackageManager.MAX_FREE_PLAY_COUNT; i++) {
            assertTrue(GamePackageManager.isFreePlay(context));
        }
        assertFalse(GamePackageManager.isFreePlay(context));
        GamePackageManager.resetFreePlay(context);
        GamePackageManager.resetFreePlayToStartFromMax(context);
        assertFalse(GamePackageManager.isFreePlay(context));
    }

    @Test
    public void aPushedMessageIsStoredAndReadBack() {
        PushMessage message = new PushMessage();
        message.setDesTitleMsg("title");
        message.setDesBodyMsg("body");
        message.setDesLaunchUrlMsg("https://example.com");
        message.setTypTypeMsg(PushMessage.PushMessageType.NEW_APP);
        message.setDatReceiveDateMsg(14030101120000L);
        DataBaseTools.PushMessageTools.insert(context, message);
        PushMessage discount = new PushMessage();
        discount.setTypTypeMsg(PushMessage.PushMessageType.Discount);
        DataBaseTools.PushMessageTools.insert(context, discount);

        ArrayList<PushMessage> stored = DataBaseTools.PushMessageTools.getNewAppMessage(context);
        assertEquals(1, stored.size());
        PushMessage read = stored.get(0);
        assertEquals("body", read.getDesBodyMsg());
        assertEquals("https://example.com", read.getDesLaunchUrlMsg());
        assertEquals(PushMessage.PushMessageType.NEW_APP, read.getTypTypeMsg());
        assertEquals(14030101120000L, read.getDatReceiveDateMsg());
        assertFalse(read.isFlgFavorite());

        read.setFlgFavorite(true);
        DataBaseTools.PushMessageTools.update(context, read);
        assertTrue(DataBaseTools.PushMessageTools.getNewAppMessage(context).get(0).isFlgFavorite());
        DataBaseTools.PushMessageTools.deleteMessage(context, read);
        assertEquals(0, DataBaseTools.PushMessageTools.getNewAppMessage(context).size());
    }
}
