// Stand-in for the Simple Storage library (com.sromku.simple.storage), which is not served by
// Maven Central: the app's internal storage, rooted at its files directory.
package com.sromku.simple.storage;

import android.content.Context;

import java.io.File;

public class SimpleStorage {

    private final File root;

    private SimpleStorage(File root) {
        this.root = root;
    }

    public static SimpleStorage getInternalStorage(Context context) {
        return new SimpleStorage(context.getFilesDir());
    }
}
