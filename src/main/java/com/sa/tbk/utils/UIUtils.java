/*
 * Starts activities from the application context stored by init, which App runs first; NEW_TASK is
 * added because that context is not an activity, and it is added to the caller's Intent.
 */
package com.sa.tbk.utils;

import android.content.Context;
import android.content.Intent;

public class UIUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
