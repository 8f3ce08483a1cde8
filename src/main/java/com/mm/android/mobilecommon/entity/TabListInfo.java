package com.mm.android.mobilecommon.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the home screen's bottom bar (devices, messages, me), with the name the cloud
 * configuration gives it. The list is kept as JSON in the "tab_list" preferences.
 */
public class TabListInfo extends DataInfo {
    private static final String PREFS = "tab_list";
    private static final String KEY = "TAB_LIST_INFO";
    private static final int TAB_COUNT = 3;

    private String iconName;

    public String getIconName() {
        return iconName;
    }

    /**
     * The cached tabs; without a cache, one unnamed entry per tab, so every tab index can be read.
     */
    public static List<TabListInfo> getTabListFormCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY, null);
        List<TabListInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<TabListInfo>>() {
                }.getType());
            } catch (JsonParseException e) {
                list = null;
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        while (list.size() < TAB_COUNT) {
            list.add(new TabListInfo());
        }
        return list;
    }
}
