/*
 * Thin wrapper over the app's default SharedPreferences. Reads return strings, ints and booleans
 * with defaults of "", 0 and false. Writes go through one shared Editor that commits synchronously
 * after each put.
 */
package com.zalnovan.utilslibrary.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存配置到本地
 */
public class PreferencesConfig {
    private SharedPreferences.Editor editor;
    private static volatile PreferencesConfig preferencesConfig;
    private Context mContext;
    private SharedPreferences mPref;

    public PreferencesConfig(Context context) {
        mContext = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = mPref.edit();
    }

    /**
     * Double-checked lazy singleton: the volatile field lets other threads see a fully built
     * instance, and only the context from the first call is kept.
     */
    public static PreferencesConfig getInstance(Context context) {
        if (preferencesConfig == null) {
            synchronized (PreferencesConfig.class) {
                if (preferencesConfig == null) {
                    preferencesConfig = new PreferencesConfig(context);
                }
            }
        }
        return preferencesConfig;
    }


    public String getString(String key) {
        // Missing keys read as "", the same value MainApp writes to mean absent.
        return mPref.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }


    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setBool(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public boolean  getBool(String key) {
        return mPref.getBoolean(key, false);
    }
}
