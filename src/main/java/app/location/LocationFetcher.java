/*
 * Obtains a device location for an activity and hands it to a LocationTask callback and an
 * optional raw receiver. start first tries the last known location from LocationManager's best
 * enabled provider; if there is none it creates a fused provider client, then connects a
 * GoogleApiClient. When connected and coarse location permission is granted, a cached location is
 * sent at once, otherwise fused updates are requested and each result is forwarded. start must run
 * before the connection is used, and release stops updates, disconnects and drops the listeners.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.mm.android.mobilecommon.utils.Logger2;

public class LocationFetcher {

    private LocationReceiver receiver;
    private GoogleApiClient apiClient;
    private Activity activity;
    private LocationTask.LocationCallback2 callback;
    private Location lastLocation;
    private FusedLocationProviderClient fusedClient;

    /**
     * On failure the user sees a toast, with a separate message for missing Play services, and the
     * callback still gets a result: an empty string.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            int errCode = connectionResult.getErrorCode();
            Logger2.log("32752", "GoogleApiClient onConnectionFailed ->" + errCode);
            if (errCode == ConnectionResult.SERVICE_MISSING) {
                Toast.makeText(activity.getApplicationContext(), "Google play service missing", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Google play service connect failed", Toast.LENGTH_SHORT).show();
            }

            if (callback != null) {
                callback.onResult("");
            }
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Logger2.log("32752", "GoogleApiClient onConnected");
            // Without coarse location permission nothing is sent and no updates are requested;
            // with it, a cached location wins over starting fused updates, which only happen when
            // start created the fused client.
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (lastLocation != null) {
                    sendLocation(lastLocation);
                } else if (fusedClient != null) {
                    fusedClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Logger2.log("32752", "GoogleApiClient onConnectionSuspended");
        }
    };

    public LocationFetcher(Activity activity) {
        this.activity = activity;
        buildApiClient();
    }

    private void initFusedClient(Activity activity) {
        fusedClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Each update goes to both listeners; updates keep arriving until stopLocationUpdates,
            // and each one starts a new LocationTask while a callback is set. The location may be
            // null and is passed on as is.
            Location location = locationResult.getLastLocation();
            if (location == null) {
                Logger2.log("32752", "location is null");
            } else {
                Logger2.log("32752", "location info -> " + location.getLatitude() + ":" + location.getLongitude());
            }
            if (receiver != null) {
                receiver.onLocation(location);
            }

            if (callback != null) {
                sendLocation(location);
            }
        }
    };

    /**
     * Asks for high-accuracy updates about every 3000 ms, accepting them as often as every 1000
     * ms.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Runs the location through a LocationTask bound to the application context and the stored
     * callback.
     */
    private void sendLocation(Location location) {
        new LocationTask(activity.getApplicationContext(), callback).execute(location);
    }

    private void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(activity)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Only the GPS provider counts here; isLocationAvailable also accepts the network provider.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return null != locationManager && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return null != locationManager && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Disconnecting a connected client first makes connect fire onConnected again, so a repeated
     * start re-runs the location step.
     */
    public void connect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
        apiClient.connect();
    }

    /**
     * Picks the best enabled provider for coarse, low-power criteria and reads its cached fix
     * without waiting for a new one. The receiver is told even when the result is null. A
     * SecurityException from missing permission is caught and gives null.
     */
    public Location queryLastLocation(Context context) {
        Location gpsLoc = null;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mgr != null) {
                String gpsProvider = mgr.getBestProvider(criteria, true);
                if (!TextUtils.isEmpty(gpsProvider)) {
                    //noinspection MissingPermission
                    gpsLoc = mgr.getLastKnownLocation(gpsProvider);
                }
            }
            if (receiver != null) {
                receiver.onLocation(gpsLoc);
            }
            if (gpsLoc != null) {
                Logger2.log("32752", "getBestProvider worked! -> Longitude: " + gpsLoc.getLongitude() + " & Latitude: " + gpsLoc.getLatitude());
            } else {
                Logger2.log("32752", "getGpsInfo by provider not worked");
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        return gpsLoc;
    }

    public void start(LocationReceiver receiver, LocationTask.LocationCallback2 callback) {
        this.receiver = receiver;
        this.callback = callback;

        // queryLastLocation must run before connect, since onConnected reads lastLocation and the
        // fusedClient set here.
        lastLocation = queryLastLocation(activity);
        // Fall back to fused location updates when no cached location is available
        if (lastLocation == null) {
            initFusedClient(activity);
        }

        connect();
    }

    public void stopLocationUpdates() {
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Stops fused updates before disconnecting, then clears the callbacks so no late result
     * reaches them; call it when the activity is done with this object.
     */
    public void release() {
        stopLocationUpdates();
        apiClient.disconnect();
        if (locationCallback != null) {
            locationCallback = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (receiver != null) {
            receiver = null;
        }
    }

    /**
     * Gets each raw location, null included, from both the cached query and fused updates.
     */
    public interface LocationReceiver {
        void onLocation(Location location);
    }

    /**
     * Network or GPS location is switched on; see isLocationAvailable.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationAvailable(context);
    }
}
