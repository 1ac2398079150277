/*
 * File-location helpers: the app's external cache directory, falling back to internal cache when
 * external storage is unavailable, and a random UUID-based .jpg name, so each call gives a new
 * file name.
 */
package com.sa.tbk.utils.photo;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class FileUtils {

    public static String getExternalCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }
}
