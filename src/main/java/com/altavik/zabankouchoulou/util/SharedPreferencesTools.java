/*
 * Keeps the game's settings and progress in one private SharedPreferences file. Every getter opens
 * the file through getPreferences and returns a fixed default when its key was never written, so a
 * fresh install needs no setup. Every save goes through edit() and apply(), which updates the
 * in-memory values at once and writes them to disk in the background. GamePackageManager uses the
 * same file through getPreferences for its free-play count and update window. Each word list's
 * position is kept under three keys built from one base key.
 */
package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavik.game.enumeration.ServerUpdateState;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.model.WordIndex;

/**
 * The game's settings and progress kept in one SharedPreferences file.
 */
public class SharedPreferencesTools {

    /**
     * The name of the file every value lives in; changing it would make every getter fall back to
     * its default, losing saved progress.
     */
    static final String PREFERENCES_NAME = "game_preferences";

    /**
     * Key names share one file with GamePackageManager's keys such as free_play_count, so a new
     * key must not reuse any of those names.
     */
    private static final String USER_SCORE_KEY = "user_score";
    private static final String NEXT_WINNING_VALUE_KEY = "next_winning_value";
    private static final String ALPHABET_WORD_INDEX_KEY = "alphabet_word_index";
    private static final String ANIMAL_WORD_INDEX_KEY = "animal_word_index";
    private static final String FRUIT_WORD_INDEX_KEY = "fruit_word_index";
    private static final String ALPHABET_ANIMAL_WORD_INDEX_KEY = "alphabet_animal_word_index";
    /**
     * The postfixes are appended to a word-list base key; for example "fruit_word_index" +
     * "_next_index" gives "fruit_word_index_next_index". A new base key must not equal one of
     * these composed keys.
     */
    private static final String INDEX_POSTFIX = "_index";
    private static final String NEXT_INDEX_POSTFIX = "_next_index";
    private static final String FIRST_SHOW_LIST_POSTFIX = "_first_show_list";
    private static final String BODY_GAME_INDEX_KEY = "body_game_index";
    private static final String FIRST_RUN_KEY = "first_run";
    private static final String SHAPE_DRAWING_LEVEL_KEY = "shape_drawing_level";
    private static final String NUMBERS_PLAYED_VIDEO_INDEX_KEY = "numbers_played_video_index";
    private static final String UPDATE_DATE_KEY = "update_date";
    private static final String SERVER_UPDATE_STATE_KEY = "server_update_state";
    private static final String PURCHASE_INFORMATION_UPDATED_KEY = "purchase_information_updated";
    private static final String USER_JOINED_TELEGRAM_KEY = "user_joined_telegram";
    private static final String USER_VOTED_KEY = "user_voted";
    private static final String SHOULD_PLAY_HELP_VOICE_KEY = "should_play_help_voice";
    private static final String SHOULD_PLAY_WELCOME_VOICE_KEY = "should_play_welcome_voice";
    private static final String GAME_IS_PLAYED_KEY = "game_is_played";

    /**
     * Package-private so GamePackageManager can reach the same file; MODE_PRIVATE limits the file
     * to this app.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The saved score; a new player has 0 and wins the first gift at the minimum score. */
    public static GameScore getUserScore(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The score and the next winning value are two separate ints; if only one was ever saved,
        // the other still takes its default.
        return new GameScore(preferences.getInt(USER_SCORE_KEY, 0),
                preferences.getInt(NEXT_WINNING_VALUE_KEY, GameScoreManager.MINIMUM_SCORE_TO_WIN_GIFT));
    }

    public static void saveUserScore(Context context, GameScore score) {
        // Both values go through one editor, so a single apply stores them together.
        getPreferences(context).edit()
                .putInt(USER_SCORE_KEY, score.getScore())
                .putInt(NEXT_WINNING_VALUE_KEY, score.getNextWinningValue())
                .apply();
    }

    /**
     * The four get and save pairs differ only in their base key; a new word list needs its own
     * base key and its own pair.
     */
    public static WordIndex getNextAlphabetWordIndex(Context context) {
        return getWordIndex(context, ALPHABET_WORD_INDEX_KEY);
    }

    public static void saveNextAlphabetWordIndex(Context context, WordIndex wordIndex) {
        saveWordIndex(context, ALPHABET_WORD_INDEX_KEY, wordIndex);
    }

    public static WordIndex getNextAnimalWordIndex(Context context) {
        return getWordIndex(context, ANIMAL_WORD_INDEX_KEY);
    }

    public static void saveNextAnimalWordIndex(Context context, WordIndex wordIndex) {
        saveWordIndex(context, ANIMAL_WORD_INDEX_KEY, wordIndex);
    }

    public static WordIndex getNextFruitWordIndex(Context context) {
        return getWordIndex(context, FRUIT_WORD_INDEX_KEY);
    }

    public static void saveNextFruitWordIndex(Context context, WordIndex wordIndex) {
        saveWordIndex(context, FRUIT_WORD_INDEX_KEY, wordIndex);
    }

    public static WordIndex getNextAlphabetAnimalWordIndex(Context context) {
        return getWordIndex(context, ALPHABET_ANIMAL_WORD_INDEX_KEY);
    }

    public static void saveNextAlphabetAnimalWordIndex(Context context, WordIndex wordIndex) {
        saveWordIndex(context, ALPHABET_ANIMAL_WORD_INDEX_KEY, wordIndex);
    }

    /** A list not played yet starts at its first word, shown for the first time. */
    private static WordIndex getWordIndex(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // Reads the three composed keys; for the fruit list these are fruit_word_index_index,
        // fruit_word_index_next_index and fruit_word_index_first_show_list.
        return new WordIndex(preferences.getInt(key + INDEX_POSTFIX, 0),
                preferences.getInt(key + NEXT_INDEX_POSTFIX, 0),
                preferences.getBoolean(key + FIRST_SHOW_LIST_POSTFIX, true));
    }

    private static void saveWordIndex(Context context, String key, WordIndex wordIndex) {
        // The three parts are written in one editor so one apply saves them together; wordIndex
        // must not be null, since each getter is called on it.
        getPreferences(context).edit()
                .putInt(key + INDEX_POSTFIX, wordIndex.getIndex())
                .putInt(key + NEXT_INDEX_POSTFIX, wordIndex.getNextIndex())
                .putBoolean(key + FIRST_SHOW_LIST_POSTFIX, wordIndex.isFirstShowList())
                .apply();
    }

    public static int getBodyGameIndex(Context context) {
        // Defaults to 0 when no body game position has been saved yet.
        return getPreferences(context).getInt(BODY_GAME_INDEX_KEY, 0);
    }

    public static void saveBodyGameIndex(Context context, int index) {
        getPreferences(context).edit().putInt(BODY_GAME_INDEX_KEY, index).apply();
    }

    /** True until the first run has prepared the packages. */
    public static boolean getFirstRunState(Context context) {
        // Defaults to true, so a fresh install or cleared app data reads as a first run until
        // false is saved.
        return getPreferences(context).getBoolean(FIRST_RUN_KEY, true);
    }

    public static void saveFirstRunState(Context context, boolean isFirstRun) {
        getPreferences(context).edit().putBoolean(FIRST_RUN_KEY, isFirstRun).apply();
    }

    public static int getLevelNumberInShapeDrawingGame(Context context) {
        // Defaults to level 0 when no level has been saved yet.
        return getPreferences(context).getInt(SHAPE_DRAWING_LEVEL_KEY, 0);
    }

    public static void saveLevelNumberInShapeDrawingGame(Context context, int level) {
        getPreferences(context).edit().putInt(SHAPE_DRAWING_LEVEL_KEY, level).apply();
    }

    /** The last video played after a balloon game; -1 before the first. */
    public static int getNumbersPlayedVideoIndex(Context context) {
        return getPreferences(context).getInt(NUMBERS_PLAYED_VIDEO_INDEX_KEY, -1);
    }

    public static void saveNumbersPlayedVideoIndex(Context context, int index) {
        getPreferences(context).edit().putInt(NUMBERS_PLAYED_VIDEO_INDEX_KEY, index).apply();
    }

    /** The date of the last server update of packages and words; 0 before the first. */
    public static long getUpdateDate(Context context) {
        // The value is kept as a long exactly as the caller gives it; this class does not check
        // its format.
        return getPreferences(context).getLong(UPDATE_DATE_KEY, 0);
    }

    public static void saveUpdateDate(Context context, long updateDate) {
        getPreferences(context).edit().putLong(UPDATE_DATE_KEY, updateDate).apply();
    }

    public static void saveServerUpdateState(Context context, ServerUpdateState state) {
        // Only the int from getValue is stored, so changing an enum constant's value changes how
        // earlier saves read.
        getPreferences(context).edit().putInt(SERVER_UPDATE_STATE_KEY, state.getValue()).apply();
    }

    /** Whether the purchases have been read from the market since the flag was last cleared. */
    public static boolean isPurchaseInformationUpdated(Context context) {
        // Defaults to false, so a fresh install reads as not yet updated; saving false later makes
        // this report false again until true is saved.
        return getPreferences(context).getBoolean(PURCHASE_INFORMATION_UPDATED_KEY, false);
    }

    public static void updatePurchaseFlag(Context context, boolean isUpdated) {
        getPreferences(context).edit().putBoolean(PURCHASE_INFORMATION_UPDATED_KEY, isUpdated).apply();
    }

    public static boolean isUserJoinedTelegram(Context context) {
        // Defaults to false until setUserJoinTelegramState saves true.
        return getPreferences(context).getBoolean(USER_JOINED_TELEGRAM_KEY, false);
    }

    public static void setUserJoinTelegramState(Context context, boolean hasJoined) {
        getPreferences(context).edit().putBoolean(USER_JOINED_TELEGRAM_KEY, hasJoined).apply();
    }

    public static boolean isUserVoted(Context context) {
        // Defaults to false until setUserVoteState saves true.
        return getPreferences(context).getBoolean(USER_VOTED_KEY, false);
    }

    public static void setUserVoteState(Context context, boolean hasVoted) {
        getPreferences(context).edit().putBoolean(USER_VOTED_KEY, hasVoted).apply();
    }

    public static boolean shouldPlayHelpVoice(Context context) {
        // Defaults to true, so the help voice plays until false is saved.
        return getPreferences(context).getBoolean(SHOULD_PLAY_HELP_VOICE_KEY, true);
    }

    public static void saveShouldPlayHelpVoice(Context context, boolean shouldPlay) {
        getPreferences(context).edit().putBoolean(SHOULD_PLAY_HELP_VOICE_KEY, shouldPlay).apply();
    }

    public static boolean shouldPlayWelcomeVoice(Context context) {
        // Defaults to true, so the welcome voice plays until false is saved.
        return getPreferences(context).getBoolean(SHOULD_PLAY_WELCOME_VOICE_KEY, true);
    }

    public static void setShouldPlayWelcomeVoice(Context context, boolean shouldPlay) {
        getPreferences(context).edit().putBoolean(SHOULD_PLAY_WELCOME_VOICE_KEY, shouldPlay).apply();
    }

    public static void setGameIsPlayed(Context context, boolean isPlayed) {
        // Stored through the same editor and apply path as the other flags, under
        // GAME_IS_PLAYED_KEY.
        getPreferences(context).edit().putBoolean(GAME_IS_PLAYED_KEY, isPlayed).apply();
    }
}
