package app.prefs;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The language of the app's resources, as a code for web page links.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * The lowercase language code, with the region for Chinese: "en", "de", "zh_cn", "zh_tw".
     */
    public static String getLanguageCode(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage().toLowerCase(Locale.US);
        if ("zh".equals(language) && locale.getCountry().length() > 0) {
            return language + "_" + locale.getCountry().toLowerCase(Locale.US);
        }
        return language;
    }
}
