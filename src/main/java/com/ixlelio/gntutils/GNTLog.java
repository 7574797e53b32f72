/*
 * Forwards debug, error, info and wtf messages to android.util.Log under the shared GNTUtils tag,
 * only when BuildConfig.DEBUG is true, so release builds log nothing.
 */
package com.ixlelio.gntutils;

import android.util.Log;

public class GNTLog {
    public static void d(String s) {
        if(BuildConfig.DEBUG) Log.d(GNTGlobals.TAG, s);
    }
    public static void e(String s) {
        if(BuildConfig.DEBUG) Log.e(GNTGlobals.TAG, s);
    }
    public static void i(String s) {
        if(BuildConfig.DEBUG) Log.i(GNTGlobals.TAG, s);
    }
    public static void wtf(String s) {if(BuildConfig.DEBUG) Log.wtf(GNTGlobals.TAG, s);}

    /**
     * These overloads pass the throwable on so Log appends its stack trace.
     */
    public static void d(String s, Throwable e) {
        if(BuildConfig.DEBUG) Log.d(GNTGlobals.TAG, s, e);
    }
    public static void e(String s, Throwable e) {
        if(BuildConfig.DEBUG) Log.e(GNTGlobals.TAG, s, e);
    }
    public static void i(String s, Throwable e) {
        if(BuildConfig.DEBUG) Log.i(GNTGlobals.TAG, s, e);
    }
    public static void wtf(String s, Throwable tr) {if(BuildConfig.DEBUG) Log.wtf(GNTGlobals.TAG, s, tr);}
}
