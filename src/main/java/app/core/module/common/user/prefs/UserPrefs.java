/*
 * Holds one static SharedPreferences file, opened by name, for clearing cached profile keys and
 * checking whether an avatar URL is stored. open must run first, because the other methods read
 * prefs without a null check.
 */
package app.core.module.common.user.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <li> 模块: 个人中心
 * <li> 文件名: UserPrefs.java
 * <li> 描述: 参数存储
 */
public class UserPrefs {
    private static SharedPreferences prefs;
    public static void open(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    public static void clearUserInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("nickName");
        editor.remove("country");
        editor.remove("newImageMD5");
        editor.remove("oldImageMD5");
        editor.remove("imageUrl");
        editor.remove("preCountry");
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    public static boolean isNoImageCached() {
        return !prefs.contains("imageUrl");
    }
}
