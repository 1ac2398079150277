/*
 * Holds the target URI for a crop: a file named default.jpg in the cache directory that FileUtils
 * chooses.
 */
package com.sa.tbk.utils.photo;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CropParams {
    public Uri uri;

    public CropParams(Context context) {
        uri = Uri.fromFile(new File(FileUtils.getExternalCacheDirectory(context), "default.jpg"));
    }
}
