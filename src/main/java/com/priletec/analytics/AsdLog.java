/*
 * Wraps android.util.Log: each method returns at once unless enableDebug(true) has been called,
 * and the static flag starts false, so logging is off by default. Messages use the tag "ads", or
 * "ads:" followed by the caller's tag.
 */
package com.priletec.analytics;

import android.util.Log;

public class AsdLog {

    /**
     * Static and unsynchronized; one enableDebug call affects logging in every class.
     */
    private static boolean debug;
    private static final String TAG = "ads";

    public static void enableDebug(boolean enable){
        debug = enable;
    }

    public static void LogD(String msg){
        if(!debug)
            return;
        Log.d(TAG, msg);
    }

    public static void LogE(String msg){
        if(!debug)
            return;
        Log.e(TAG, msg);
    }

    public static void LogD(String tag, String msg){
        if(!debug)
            return;
        Log.d(TAG+":"+tag, msg);
    }

    public static void LogE(String tag, String msg){
        if(!debug)
            return;
        Log.e(TAG+":"+tag, msg);
    }

    public static void LogD(String msg, Throwable tr){
        if(!debug)
            return;
        Log.d(TAG, msg, tr);
    }

    public static void LogE(String msg, Throwable tr){
        if(!debug)
            return;
        Log.e(TAG, msg, tr);
    }
}
