/*
 * Lazily opens one MMKV store and reads or writes strings in it through a single shared instance.
 */
package com.mm.android.mobilecommon.utils;

import com.tencent.mmkv.MMKV;

public class MmkvStore {
    private static String defaultName = "dh_data";
    private MMKV mmkv;

    private static class SingletonHolder {
        private static MmkvStore INSTANCE = new MmkvStore();
    }

    private MMKV getMmkv() {
        if (this.mmkv == null) {
            this.mmkv = MMKV.mmkvWithID(defaultName);
        }
        return this.mmkv;
    }

    public static MmkvStore getInstance(String name) {
        // Only changes the name used by the lazy open. Once the first read or write has opened a
        // store, later names no longer change which store is used.
        defaultName = name;
        return SingletonHolder.INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        return getMmkv().decodeString(key, defaultValue);
    }

    public void putString(String key, String value) {
        getMmkv().encode(key, value);
    }

    private MmkvStore() {
        this.mmkv = null;
    }
}
