/*
 * Lazily creates one shared wrapper around the default SharedPreferences and reads and writes
 * string values through it.
 */
package com.fenvirix.batumibus.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceHelper {

    private static SharedPreferenceHelper sharedPreferenceHelper = null;
    private SharedPreferences sharedPreferences;
    private Context context;

    private SharedPreferenceHelper(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferenceHelper GetSharedEditor(Context context) {

       // The first call's Context is kept, and later calls get the same instance whatever Context
       // they pass.
       if (sharedPreferenceHelper == null)
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        return sharedPreferenceHelper;
    }

    public String GetSavedData(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void SaveData(String key, String data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        // commit writes synchronously on the calling thread, so a saved value is stored before
        // this method returns.
        editor.commit();
    }



}
