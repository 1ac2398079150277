// Replacement for okhttpfinal's HttpCycleContext: a screen that owns HTTP calls under one task key.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
