package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.sromku.simple.storage.SimpleStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for managing I/O to the private folder, if the external storage is mounted it is saved to that, otherwise the
 * normal internal storage is used.
 */
public class FileUtils {

    /**
     * Determine where files should be stored. First check external and if that's available return that, otherwise use
     * the internal storage.
     *
     * @return Directory File
     */
    public static File getAppPrivateDirectory(Context context, String defaultDir) {
        // When external storage is mounted, this returns the first available external folder of
        // the given type. Otherwise it returns the internal files root, which is not a typed
        // subfolder.
        if (isExternalStorageAvailable()) {
            return getExternalFileDirectory(context, defaultDir);
        }
        else {
            return context.getFilesDir();
        }
    }

    /**
     * Get the images directory.
     *
     * @return File The images directory (may not exist)
     */
    public static File getImageDirectory(Context context) {
        return getAppPrivateDirectory(context, Environment.DIRECTORY_PICTURES);
    }

    /**
     * Get the music directory.
     *
     * @return File The music directory (may not exist)
     */
    public static File getMusicDirectory(Context context) {
        return getAppPrivateDirectory(context, Environment.DIRECTORY_MUSIC);
    }

    /**
     * Save a bitmap image to file.
     *
     * @param image    Bitmap image
     * @param fileName Image name
     */
    public static boolean saveImage(Context context, Bitmap image, String fileName) throws IOException {

        // Save image to file
        File path = getImageDirectory(context);
        // The directory is not created here, so writing into a missing folder fails and returns
        // false.
        File file = new File(path, fileName);
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        }
        catch (Exception e) {
            // Any failure to open or write returns false. A failure while closing is only logged.
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static Bitmap getImage(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            // This resolves the same folder saveImage writes to, so a saved name can be read back.
            // The result is null if the file is missing or cannot be decoded.
            File path = getAppPrivateDirectory(context, Environment.DIRECTORY_PICTURES);

            File file = new File(path, fileName);

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = BitmapFactory.decodeFile(file.getPath(), bfo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Get the name of a file from a URL.
     *
     * @param url value
     * @return Filename
     */
    public static String getFileNameFromUrl(String url) {
        // A URL whose path ends in /a/b.png gives "b.png". A URL with no path segment gives null.
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Check if external storage is in read or write mode.
     *
     * @return True or not
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Check if external storage is in read-only mode.
     *
     * @return True or not
     */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();

        // In this state isExternalStorageAvailable is false, so the app falls back to internal
        // storage.
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Get the first available app-specific folder of the given type on the external storage.
     *
     * @param defaultDir Ex: Environment.DIRECTORY_PICTURES
     * @return Directory File, or null if none is available
     */
    public static File getExternalFileDirectory(Context context, String defaultDir) {
        SimpleStorage.getInternalStorage(context);
        // Entries can be null for volumes that are not available. The first non-null entry wins,
        // and null is returned if every entry is null.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, defaultDir);
        for (File f : dirs)
        {
            if (f != null)
            return f;
        }
        return null;
    }




}
