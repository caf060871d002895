/*
 * Opens the SQLite database game.db at version 14 through SQLiteAssetHelper, which installs it
 * from a copy bundled in the app's assets.
 */
package com.altavik.zabankouchoulou.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class GameDbOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "game.db";
    private static final int DATABASE_VERSION = 14;

    public GameDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
