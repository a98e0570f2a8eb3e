package com.selvono.corweengine.engine.universalex;

import android.content.Context;

/**
 * The light-app engine's holder of the application context, for code that has no context of its
 * own (the Application sets it).
 */
public class CorUtil {
    public static Context mContext;
}
