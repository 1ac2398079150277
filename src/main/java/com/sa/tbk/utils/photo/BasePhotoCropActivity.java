/*
 * Base activity for picking a photo from the camera or the gallery and cropping it to a square.
 * Results for its three request codes arrive in onActivityResult: a camera or gallery result
 * starts the crop, and the crop result reports the output URI to the subclass. getCropParams().uri
 * is read both when cropping and when the crop returns, so it must name the same output across
 * calls.
 */
package com.sa.tbk.utils.photo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sa.tbk.activity.BaseActivity;

public abstract class BasePhotoCropActivity extends BaseActivity {
    public static final int REQUEST_CROP = 127;
    protected static final int REQUEST_CAMERA = 128;
    protected static final int REQUEST_ALBUM = 129;

    public abstract CropParams getCropParams();

    public abstract void onPhotoCropped(Uri uri);

    public abstract void onCropCancel();

    public abstract void onCropFailed(String message);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base handling only.
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        // Any non-OK result, from any of the three steps, counts as a cancel.
        if (resultCode != RESULT_OK) {
            onCropCancel();
        } else if (requestCode == REQUEST_CROP) {
            onPhotoCropped(getCropParams().uri);
        } else if (requestCode == REQUEST_CAMERA) {
            // No data is read from the camera result; the crop starts from the crop params URI.
            crop(getCropParams().uri);
        } else if (data == null || data.getData() == null) {
            onCropFailed("未获取到图片");
        } else {
            crop(data.getData());
        }
    }

    private void crop(Uri input) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Square 1:1 aspect with a 300 x 300 output.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The cropped image is written to the EXTRA_OUTPUT URI rather than returned in the result
        // intent, with read and write access granted on it.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropParams().uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CROP);
    }
}
