package app.prefs;

import android.content.Context;

import app.resource.ErrorCodeHelper;

import com.mm.android.mobilecommon.utils.CityHelper;

import java.util.List;

/**
 * City names of the time zone list, and the texts of device error codes (see ErrorCodeHelper).
 */
public final class CityNameHelper {
    private CityNameHelper() {
    }

    /**
     * The name of the city at index in the time zone city list, or "" outside the list.
     */
    public static String getCityName(int index, Context context) {
        List<CityHelper.City> cities = CityHelper.getHelper().getCityList(context);
        if (cities == null || index < 0 || index >= cities.size()) {
            return "";
        }
        return cities.get(index).getName();
    }

    public static String getErrorMessage(int errorCode, Context context) {
        return ErrorCodeHelper.getErrorMessage(errorCode, context);
    }

    /**
     * The string resource id of an error code's text.
     */
    public static int getResId(int errorCode) {
        return ErrorCodeHelper.getErrorResId(errorCode);
    }
}
