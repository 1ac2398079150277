/*
 * Application that Robolectric uses in place of App. It puts SoLoader into test mode before App's
 * own startup runs, then initialises Fresco with native code disabled.
 */
package com.sa.tbk;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this instead of App (same package, "Test" + its name): Fresco's native code is Android's
 * and cannot load on a desktop JVM, so SoLoader goes into test mode and Fresco runs with native code disabled.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
