/*
 * Stores and reads single values of five boxed types in the private "KKADS_User_property"
 * preferences file, choosing the typed put or get from the value's simple class name. Writes use
 * apply, so memory updates at once and the disk write happens in the background.
 */
package com.mitavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPrefersUtils {

    private static final String FILE_NAME = "KKADS_User_property";

    public static void clearAll(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("定义的键名");
        editor.apply();
    }

    public static void clear(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removes every key in this file, not only those written by setParam.
        mSharedPreferences.edit().clear().apply();
    }

    public static void setParam(Context context, String key, Object object) {
        // A null object throws NullPointerException here. A type outside the five cases, such as
        // Double, applies an empty edit and stores nothing.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default fixes the type read, e.g. an Integer default of 0 is read with getInt.
        String type = defaultObject.getClass().getSimpleName();
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            switch (type) {
                case "String":
                    return sp.getString(key, (String) defaultObject);
                case "Integer":
                    return sp.getInt(key, (Integer) defaultObject);
                case "Boolean":
                    return sp.getBoolean(key, (Boolean) defaultObject);
                case "Float":
                    return sp.getFloat(key, (Float) defaultObject);
                case "Long":
                    return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            // SharedPreferences throws ClassCastException when the stored value has another type,
            // so reading a String key with an Integer default yields the Float 0.0F. A default of
            // an unmatched type returns the same value.
            return 0.0F;
        }
        return 0.0F;
    }


}
