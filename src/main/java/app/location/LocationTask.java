/*
 * Reverse-geocodes one Location on an AsyncTask worker and passes the first address's country code
 * to the callback on the main thread. Several cases give "" instead of null: no location, no
 * geocoder backend, no address, an address without a code, or a lookup that fails with an I/O or
 * argument error.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.Logger2;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a location into the code of its country (e.g. "DE") off the main thread, with the
 * platform geocoder. A missing location or a failed lookup gives "".
 */
public class LocationTask extends AsyncTask<Location, Void, String> {

    public interface LocationCallback2 {
        void onResult(String countryCode);
    }

    private final Context context;
    private final LocationCallback2 callback;

    public LocationTask(Context context, LocationCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Location... locations) {
        // Only the first location passed to execute is used. Calling it with none gives "".
        Location location = locations.length > 0 ? locations[0] : null;
        // isPresent is false when the platform has no geocoder backend, so no lookup is tried.
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger2.log("LocationTask", "geocoding failed: " + e.getMessage());
        }
        return "";
    }

    @Override
    protected void onPostExecute(String countryCode) {
        if (callback != null) {
            callback.onResult(countryCode);
        }
    }
}
