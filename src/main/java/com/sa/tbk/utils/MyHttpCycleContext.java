/*
 * Request context that also supplies an Android Context, as HomeFragment does.
 */
package com.sa.tbk.utils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    Context getContext();
}
