package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.CalendarTool;
import com.altavik.game.util.InAppBilling.Inventory;
import com.altavik.game.util.InAppBilling.SkuDetails;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The package rules: which packages are free, sold alone or together, how a purchase unlocks
 * packages and words, the free plays of the ad mode, and where a word's art and sound lie.
 */
public class GamePackageManager {

    /**
     * The seed database's packages (assets/databases/game.sql). Single packages have ids below
     * 100: per category a free one (bought from the start) and a sold one, by category value;
     * numbers has only a sold one (opened by mobile activation), body only a sold one. Ids of 100
     * and up are the complete packages and the package shown for the ad mode.
     */
    private static final long[] NON_FREE_PACKAGE_IDS = {5, 6, 7, 8, 10, 11, 13, 15, 17, 18};
    private static final Set<Long> FREE_PACKAGE_IDS = new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L, 9L, 12L, 14L, 16L));
    private static final long AD_PACKAGE_ID = 102;

    /** The complete packages: 1 holds the first categories, 2 every sold single package. */
    private static final String COMPLETE_PACKAGE_1_SKU = "all";
    private static final String COMPLETE_PACKAGE_2_SKU = "all_2";
    private static final List<String> COMPLETE_PACKAGE_1_SUBPACKAGES = Arrays.asList(
            "alphabet", "animals", "fruits", "colors", "animals_alphabet", "drawing");
    private static final List<String> COMPLETE_PACKAGE_2_SUBPACKAGES = Arrays.asList(
            "alphabet", "animals", "fruits", "colors", "animals_alphabet", "numbers", "drawing",
            "matching", "shapes", "body");
    /** A purchase at the gift price carries the package's SKU with this postfix. */
    private static final String DISCOUNTED_SKU_POSTFIX = "_d";

    /** Locked words the ad mode lets play without an ad after each watched ad. */
    static final int MAX_FREE_PLAY_COUNT = 2;
    private static final String FREE_PLAY_COUNT_KEY = "free_play_count";
    private static final String PACKAGES_UPDATE_AVAILABLE_KEY = "packages_update_available";
    private static final String PACKAGES_UPDATE_START_KEY = "packages_update_start";
    private static final String PACKAGES_UPDATE_END_KEY = "packages_update_end";

    /** Word art and sounds: game/word_packages/<category folder>_f (free package) or _1 (sold). */
    static final String ADDRESS_OF_WORD_PACKAGES = "game/word_packages/";
    private static final Map<GameCategories, String> CATEGORY_FOLDERS = new HashMap<>();
    private static final Set<String> ANIMALS_WITH_VOICE = new HashSet<>(Arrays.asList(
            "cat", "dog", "cow", "lion", "horse", "duck", "bee", "sheep"));
    private static final Map<String, String> SHAPE_COLORS = new HashMap<>();

    static {
        CATEGORY_FOLDERS.put(GameCategories.ALPHABET, "alphabet");
        CATEGORY_FOLDERS.put(GameCategories.ANIMALS_PUZZLE, "animals");
        CATEGORY_FOLDERS.put(GameCategories.FRUITS, "fruits");
        CATEGORY_FOLDERS.put(GameCategories.COLORS, "colors");
        CATEGORY_FOLDERS.put(GameCategories.ANIMALS_ALPHABET, "animals_alphabet");
        CATEGORY_FOLDERS.put(GameCategories.NUMBERS, "numbers");
        CATEGORY_FOLDERS.put(GameCategories.DRAWING, "drawing");
        CATEGORY_FOLDERS.put(GameCategories.MATCHING, "matching");
        CATEGORY_FOLDERS.put(GameCategories.SHAPES, "shapes");
        CATEGORY_FOLDERS.put(GameCategories.BODY, "body");

        SHAPE_COLORS.put("circle", "#E53935");
        SHAPE_COLORS.put("square", "#1E88E5");
        SHAPE_COLORS.put("triangle", "#43A047");
        SHAPE_COLORS.put("rectangle", "#FB8C00");
        SHAPE_COLORS.put("star", "#FDD835");
        SHAPE_COLORS.put("heart", "#D81B60");
        SHAPE_COLORS.put("oval", "#8E24AA");
        SHAPE_COLORS.put("diamond", "#00ACC1");
    }

    /* ------------------------------ packages ------------------------------ */

    /** The sold package of a category, the one the home screen checks before a game opens. */
    public static long getNonFreePackageIdByCategory(GameCategories category) {
        return NON_FREE_PACKAGE_IDS[category.getValue()];
    }

    /** Whether the package is open now (bought, free or activated), as the database says. */
    public static boolean isValidPackage(Context context, GamePackage gamePackage) {
        GamePackage stored = DataBaseTools.PackageTools.getPackageById(context, gamePackage.getId());
        return stored != null && stored.isBought();
    }

    /** Opens a package that was activated without the market (mobile number activation). */
    public static void setValidPackage(Context context, GamePackage gamePackage) {
        unLockPackage(context, gamePackage);
    }

    /** Marks the package bought and unlocks its words, in the database and in gamePackage. */
    public static void unLockPackage(Context context, GamePackage gamePackage) {
        gamePackage.setIsBought(true);
        DataBaseTools.PackageTools.updatePackage(context, gamePackage);
        DataBaseTools.WordTools.updatePackageWordsLockState(context, (int) gamePackage.getId(), false);
    }

    /** Opens complete package 1 and every package it holds. */
    public static void unlockCompletePackage_1(Context context, GamePackage gamePackage) {
        unLockPackage(context, gamePackage);
        for (GamePackage subpackage : DataBaseTools.PackageTools.getPackagesList(context)) {
            if (isSubpackageOfCompletePackage_1(subpackage.getSku())) {
                unLockPackage(context, subpackage);
            }
        }
    }

    /** Opens complete package 2 and every package it holds. */
    public static void unlockCompletePackage_2(Context context, GamePackage gamePackage) {
        unLockPackage(context, gamePackage);
        for (GamePackage subpackage : DataBaseTools.PackageTools.getPackagesList(context)) {
            if (isSubpackageOfCompletePackage_2(subpackage.getSku())) {
                unLockPackage(context, subpackage);
            }
        }
    }

    public static String getCompletePackage_1_SKU() {
        return COMPLETE_PACKAGE_1_SKU;
    }

    public static String getCompletePackage_2_SKU() {
        return COMPLETE_PACKAGE_2_SKU;
    }

    public static boolean isCompletePackage1(GamePackage gamePackage) {
        return COMPLETE_PACKAGE_1_SKU.equalsIgnoreCase(gamePackage.getSku());
    }

    public static boolean isCompletePackage2(GamePackage gamePackage) {
        return COMPLETE_PACKAGE_2_SKU.equalsIgnoreCase(gamePackage.getSku());
    }

    public static boolean isSubpackageOfCompletePackage_1(String sku) {
        return sku != null && COMPLETE_PACKAGE_1_SUBPACKAGES.contains(sku.toLowerCase());
    }

    public static boolean isSubpackageOfCompletePackage_2(String sku) {
        return sku != null && COMPLETE_PACKAGE_2_SUBPACKAGES.contains(sku.toLowerCase());
    }

    /** The package the play-mode dialog shows for playing with ads; its description is "title;text". */
    public static GamePackage getAdGamePackage(Context context) {
        return DataBaseTools.PackageTools.getPackageById(context, AD_PACKAGE_ID);
    }

    public static boolean isAdPackage(GamePackage gamePackage) {
        return gamePackage.getId() == AD_PACKAGE_ID;
    }

    /** Whether the market holds a purchase of the SKU, at the full or at the gift price. */
    public static boolean isGamePackagePurchased(Inventory inventory, String sku) {
        return inventory.hasPurchase(sku) || inventory.hasPurchase(sku + DISCOUNTED_SKU_POSTFIX);
    }

    /** Takes each package's price from the market's details of its SKU where the market gives one. */
    public static void updatePackagesAfterQueryMarket(Context context, Inventory inventory, ArrayList<GamePackage> gamePackages) {
        for (GamePackage gamePackage : gamePackages) {
            SkuDetails skuDetails = inventory.getSkuDetails(gamePackage.getSku());
            if (skuDetails == null) {
                continue;
            }
            int price = parsePrice(skuDetails.getPrice());
            if (price != gamePackage.getPrice()) {
                gamePackage.setPrice(price);
                DataBaseTools.PackageTools.updatePackage(context, gamePackage);
            }
        }
    }

    /** The number in a market price text such as "3,000 Toman" (any digits); 0 when there is none. */
    static int parsePrice(String priceText) {
        if (priceText == null) {
            return 0;
        }
        int price = 0;
        for (int i = 0; i < priceText.length(); i++) {
            char c = priceText.charAt(i);
            if (Character.isDigit(c)) {
                price = price * 10 + Character.digit(c, 10);
            }
        }
        return price;
    }

    /** Records the window in which the server has new packages (yyyyMMddHHmmss bounds). */
    public static void saveGamePackagesUpdateAvailability(Context context, boolean isAvailable, Long startDate, Long endDate) {
        SharedPreferencesTools.getPreferences(context).edit()
                .putBoolean(PACKAGES_UPDATE_AVAILABLE_KEY, isAvailable)
                .putLong(PACKAGES_UPDATE_START_KEY, startDate)
                .putLong(PACKAGES_UPDATE_END_KEY, endDate)
                .apply();
    }

    /** Whether now lies in the saved update window, so package states are read from the market again. */
    public static boolean shouldUpdateGamePackages(Context context) {
        android.content.SharedPreferences preferences = SharedPreferencesTools.getPreferences(context);
        if (!preferences.getBoolean(PACKAGES_UPDATE_AVAILABLE_KEY, false)) {
            return false;
        }
        // The bounds are yyyyMMddHHmmss, as is the current time.
        long now = new CalendarTool().getSimpleIranianDateTime();
        return now >= preferences.getLong(PACKAGES_UPDATE_START_KEY, 0)
                && now <= preferences.getLong(PACKAGES_UPDATE_END_KEY, 0);
    }

    /**
     * First-run preparation. The word art and sounds are read straight from the assets, so nothing
     * is copied; the free packages are opened with their words.
     */
    public static boolean preparePackagesInFirstRun(Context context) {
        for (Long id : FREE_PACKAGE_IDS) {
            GamePackage gamePackage = DataBaseTools.PackageTools.getPackageById(context, id);
            if (gamePackage == null) {
                return false;
            }
            unLockPackage(context, gamePackage);
        }
        return true;
    }

    /* ------------------------------ free plays ------------------------------ */

    /**
     * In ad mode, whether a locked word may play without an ad. Each true answer spends one of the
     * free plays that a watched ad gives.
     */
    public static boolean isFreePlay(Context context) {
        android.content.SharedPreferences preferences = SharedPreferencesTools.getPreferences(context);
        int spent = preferences.getInt(FREE_PLAY_COUNT_KEY, MAX_FREE_PLAY_COUNT);
        if (spent >= MAX_FREE_PLAY_COUNT) {
            return false;
        }
        preferences.edit().putInt(FREE_PLAY_COUNT_KEY, spent + 1).apply();
        return true;
    }

    /** After a watched ad: the free plays start again. */
    public static void resetFreePlay(Context context) {
        SharedPreferencesTools.getPreferences(context).edit().putInt(FREE_PLAY_COUNT_KEY, 0).apply();
    }

    /** At exit: free plays left over do not carry into the next run, which starts with an ad. */
    public static void resetFreePlayToStartFromMax(Context context) {
        SharedPreferencesTools.getPreferences(context).edit()
                .putInt(FREE_PLAY_COUNT_KEY, MAX_FREE_PLAY_COUNT).apply();
    }

    /* ------------------------------ word resources ------------------------------ */

    /** The asset folder of the word's package, e.g. game/word_packages/animals_f. */
    static String getWordFolder(Word word) {
        return ADDRESS_OF_WORD_PACKAGES + CATEGORY_FOLDERS.get(word.getCategoryType())
                + (FREE_PACKAGE_IDS.contains(word.getPkgId()) ? "_f" : "_1");
    }

    /** The word's picture: <folder>/<name>.png. */
    public static Drawable getWordDrawable(Context context, Word word) {
        return BackgroundHelper.getDrawableFromAssets(context, getWordFolder(word) + "/" + word.getWordName() + ".png");
    }

    /** The word's picture as a bitmap, or null when it cannot be read. */
    public static Bitmap getWordBitmap(Context context, Word word) {
        return BackgroundHelper.getBitmapFromAsset(context, getWordFolder(word) + "/" + word.getWordName() + ".png");
    }

    /** The word's sound as an asset path: <folder>/<name>.mp3. */
    public static Uri getWordSoundUri(Context context, Word word) {
        return Uri.parse(getWordFolder(word) + "/" + word.getWordName() + ".mp3");
    }

    /** The word painted on a colour item: <folder>/<name>_<item>.png, e.g. colors_f/red_balloon.png. */
    public static Drawable getColorWordDrawable(Context context, Word word, ColorItems colorItem) {
        return BackgroundHelper.getDrawableFromAssets(context, getWordFolder(word) + "/" + word.getWordName()
                + "_" + colorItem.toString().toLowerCase() + ".png");
    }

    /** The folder of an animal card's picture and sound in the matching game. */
    public static String getAnimalAddressInMatchingGame(Word word) {
        return getWordFolder(word);
    }

    /** The folder of a fruit card's picture and sound in the matching game. */
    public static String getFruitAddressInMatchingGame(Word word) {
        return getWordFolder(word);
    }

    /** Whether the animal has its own voice (<name>_voice.mp3) besides its name. */
    public static boolean hasAnimalVoice(Word word) {
        return ANIMALS_WITH_VOICE.contains(word.getWordName());
    }

    /** The colour a shape's name is written in, "#RRGGBB"; black for an unknown shape. */
    public static String colorCodeInShapesGame(String shapeName) {
        String color = SHAPE_COLORS.get(shapeName);
        return color == null ? "#000000" : color;
    }
}
