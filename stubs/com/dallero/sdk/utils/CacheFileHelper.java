// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; finds the cached copy of a page by its URL.
package com.dallero.sdk.utils;

import android.content.Context;

import java.io.File;

public class CacheFileHelper {

    /**
     * The cached copy of url, or null when there is none.
     */
    public static File findFile(Context context, String url) {
        return FileUtils.getCacheFile(context, "pages", String.valueOf(url.hashCode()));
    }
}
