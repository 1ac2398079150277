// Stand-in for the Umeng share SDK (not the real SDK): sign-in answers at once with a stand-in account, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Unlike Umeng, which asks the platform app for the profile, every call gets the same fixed
     * account and no error or cancel.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("uid", "standin-uid-0001");
                data.put("name", "stand-in user");
                data.put("gender", "男");
                listener.onStart(platform);
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /**
     * Empty here, whereas Umeng's onActivityResult passes the platform app's result on to finish a
     * pending sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
