package base.helper.app.geo.location;

import app.location.LocationTask;

/**
 * Receivers of the country found for the phone's location.
 */
public final class LocationContract {
    private LocationContract() {
    }

    /**
     * Gets the country code ("" when none was found) in onLocationResult.
     */
    public interface LocationCallback extends LocationTask.LocationCallback2 {
        void onLocationResult(String countryCode);

        @Override
        default void onResult(String countryCode) {
            onLocationResult(countryCode);
        }
    }
}
