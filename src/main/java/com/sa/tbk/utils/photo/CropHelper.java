/*
 * Static helpers for loading images: deleting a cached file by path, building a get-content intent
 * limited to image MIME types, and reading a content URI into a Bitmap through the context's
 * ContentResolver.
 */
package com.sa.tbk.utils.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {

    public static void clearCachedCropFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Intent buildAlbumIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // An IOException from opening or closing the stream gives null, and BitmapFactory also
            // returns null for data it cannot decode, so callers must check for null.
            return null;
        }
    }
}
