/*
 * Stand-in for the support library's ActivityCompat, which is not served here: the router
 * (arouter-api, built against the support library) starts activities through it. An androidx
 * build rewrites that reference to androidx.core.app.ActivityCompat; this class hands the same
 * static calls on to it.
 */
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
