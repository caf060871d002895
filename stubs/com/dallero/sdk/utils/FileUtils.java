// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the SDK's files: pages it cached (under the cache
// directory) and its own icons (under the files directory). The stand-in downloads nothing, so
// only files put there by others are found.
package com.dallero.sdk.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static final String CLOSE_ICON = "close.png";
    public static final String MUTE_ICON = "mute.png";

    /**
     * The cached file, or null when it has not been cached.
     */
    public static File getCacheFile(Context context, String dir, String name) {
        File file = new File(new File(context.getCacheDir(), "dallero/" + dir), name);
        return file.isFile() ? file : null;
    }

    /**
     * Where the SDK keeps the named icon (the file may be missing).
     */
    public static File getResourceFile(Context context, String name) {
        return new File(new File(context.getFilesDir(), "dallero"), name);
    }
}
