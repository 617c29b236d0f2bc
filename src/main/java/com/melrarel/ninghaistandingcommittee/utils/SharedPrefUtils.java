/*
 * Static wrapper over one private SharedPreferences file that reads and writes booleans, ints and
 * strings, and can clear them all. init must run before any other call, because each method opens
 * the file from the stored context on first use and caches the handle in a shared static field.
 * Writes use apply, so they are queued in the background rather than committed before the method
 * returns.
 */
package com.melrarel.ninghaistandingcommittee.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static SharedPreferences mSharedPref;
    /**
     * Set by init; if init was never called, the first read or write has no context to open the
     * file from.
     */
    private static Context context;

    /**
     * Name of the single file behind every read and write; changing it points all calls at a
     * different, empty store.
     */
    private static final String SHAREDPREF_NAME = "yinxiang";

    public static void init(Context context){
        SharedPrefUtils.context = context;
    }

    public static void clear(){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        mSharedPref.edit().clear().apply();
    }

    public static boolean getBoolean(String key, boolean defValue){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        return mSharedPref.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        return mSharedPref.getInt(key, defValue);
    }

    public static String getString(String key, String defValue){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        return mSharedPref.getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        mSharedPref.edit().putBoolean(key, value).apply();
    }

    public static void saveInt(String key, int value){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        mSharedPref.edit().putInt(key, value).apply();
    }

    public static void saveString(String key, String value){
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);

        mSharedPref.edit().putString(key, value).apply();
    }
}
