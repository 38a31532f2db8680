package com.zalnovan.utilslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnovan.utilslibrary.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One named SharedPreferences file; holds the search history of a screen.
 */
public class PreferenceUtils {

    private static final String KEY_SEARCH_HISTORY = "searchHistory";
    /** Oldest entries beyond this many are dropped. */
    private static final int MAX_HISTORY = 10;

    private static final Map<String, PreferenceUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private PreferenceUtils(String spName) {
        sp = App.getInstance().getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(String spName) {
        PreferenceUtils utils = INSTANCES.get(spName);
        if (utils == null) {
            utils = new PreferenceUtils(spName);
            INSTANCES.put(spName, utils);
        }
        return utils;
    }

    /**
     * Puts the keyword first; an earlier equal entry is removed, and blank keywords are ignored.
     */
    public void saveSearchHistory(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        List<String> history = getSearchHistory();
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        sp.edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(history)).apply();
    }

    /**
     * Stored keywords, newest first; an empty list when there are none.
     */
    public List<String> getSearchHistory() {
        String json = sp.getString(KEY_SEARCH_HISTORY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void clearSearchHistory() {
        sp.edit().remove(KEY_SEARCH_HISTORY).apply();
    }
}
