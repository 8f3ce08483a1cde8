/*
 * Resolves a map coordinate to a street address with the platform Geocoder on a background thread,
 * then hands the text to a callback on the main thread. A null coordinate, a geocoder exception or
 * no match yields an empty string rather than null.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.mm.android.mobilecommon.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressFetchTask extends AsyncTask<LatLng, Void, String> {
    private final String tag = "FetchAddressTask";
    private Context context;
    private AddressCallback callback;

    public AddressFetchTask(Context context, AddressCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface AddressCallback{
        void onAddressResolved(String address);
    }

    @Override
    protected String doInBackground(LatLng... ll) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Only the first coordinate passed to execute is used.
        LatLng loc = ll[0];
        String outputStr = "";
        if (loc == null) {
            Logger2.info(tag, "location has't got");
            return outputStr;
        }

        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    loc.latitude,
                    loc.longitude,
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            // A caught exception leaves addresses null, which falls through to the empty result
            // below.
            Logger2.error(tag,  "Catch network or other I/O problems -> service not available", ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger2.error(tag, "invalid latitude or longitude used. Latitude = " + loc.latitude + ", Longitude = " + loc.longitude, illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            Logger2.info(tag, "no address found");
            return outputStr;
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Logger2.info(tag, "address info -> " + address.getCountryCode() + " || " + TextUtils.join("\n", addressFragments));
            outputStr = TextUtils.join("\n", addressFragments);
            return outputStr;
        }
    }

    @Override
    protected void onPostExecute(String address) {
        // Runs on the main thread, so the callback may touch views; it receives the empty string
        // on failure as well.
        callback.onAddressResolved(address);

        super.onPostExecute(address);
    }
}
