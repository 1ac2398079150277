// Stand-in for the Alibaba Baichuan SDK (not the real SDK): its sign-in screen result hook, nothing to do here.
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
