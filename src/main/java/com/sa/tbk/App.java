/*
 * Runs at process start, before any activity: initialises Fresco and gives UIUtils the application
 * context its startActivity needs.
 */
package com.sa.tbk;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sa.tbk.utils.UIUtils;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        UIUtils.init(this);
    }
}
