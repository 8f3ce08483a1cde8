/*
 * Receives geofence transition intents from Google Play location services on the IntentService
 * worker thread and turns them into state changes. Enter and dwell count as arriving, and exit
 * counts as leaving. Each one records the state string in preferences under the user's email plus
 * "GEOFENCE_STATE", posts a notification if push is enabled, and reports the state to the account
 * provider. Notifications open MainActivity and use a high-importance channel on Android O and
 * later. An error event shows a toast on the main thread through a handler created in onCreate.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.provider.ProviderLocator;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

/**
 * A subclass of {@link IntentService} that handles Geofence transition events.
 */
public class GeofenceIntentService extends IntentService {
    /**
     * Holds the most recently built notification; sendNotification replaces it each time.
     */
    Notification notification;
    Context context;
    private Handler handler;

    /**
     * Sets an identifier for this class' background thread
     */
    public GeofenceIntentService() {
        super("GeofenceIntentService");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager manager) {
        // Called before each notification. Creating a channel whose id already exists does not add
        // a second channel.
        NotificationChannel channel = new NotificationChannel("channel_id", "Notifications", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 250, 100, 500});
        manager.createNotificationChannel(channel);
    }

    private void reportGeofenceState(String state) {
        String userName = UserManager.getInstance().getEmail2();
        // The reply handler takes no action on success or on failure.
        ProviderLocator.getAccountProvider().reportState(userName, state, new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Retrieve the Geofencing intent

        // Handling errors
        if (geofencingEvent.hasError()) {
            // On an error event no transition is read; only the error path runs.
            onGeofenceError(geofencingEvent.getErrorCode());
        } else {
            // Get the type of transition (entry or exit)
            int transition = geofencingEvent.getGeofenceTransition();

            // Test that a valid transition was reported
            if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                    || (transition == Geofence.GEOFENCE_TRANSITION_DWELL)
                    || (transition == Geofence.GEOFENCE_TRANSITION_EXIT)) {
                // Collects the request ids of all triggering geofences. onArrive and onLeave
                // receive them but do not read them.
                String[] geofenceIds = new String[geofencingEvent.getTriggeringGeofences().size()];
                for (int i = 0; i < geofencingEvent.getTriggeringGeofences().size(); ++i) {
                    geofenceIds[i] = geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
                }

                // Dwell is handled the same as enter, so both map to "arrive". Any other
                // transition value was already filtered out above.
                if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                        || (transition == Geofence.GEOFENCE_TRANSITION_DWELL)) {
                    onArrive(geofenceIds);
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    onLeave(geofenceIds);
                }
            }
        }
    }

    private Notification.Builder buildNotification(NotificationManager manager, String text) {

        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);

        // From API 31 a pending intent must state its mutability, so on those versions
        // FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, mainIntent, flag);

        Notification.Builder builder;
        // Notification channels exist from Android O. Older versions set vibration on the builder
        // instead, using the same pattern as the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager);
            builder = new Notification.Builder(this, "channel_id");
        } else {
            builder = new Notification.Builder(this).setVibrate(new long[]{100, 250, 100, 500});
        }
        builder.setTicker(getString(R.string.application_name))
                .setContentTitle(getString(R.string.geofence_title))
                .setContentText(text)
                .setContentIntent(clickIntent)
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.about_icon))
                .setAutoCancel(true);

        builder.setDefaults(Notification.DEFAULT_SOUND);

        return builder;
    }

    protected void onGeofenceError(int errorCode) {
        showToast("地理围栏出错");
    }

    public void onArrive(String[] fences) {
        // The state is stored before the notification and the report, so it is already saved if
        // either of those steps throws.
        PreferenceHelper.getInstance(this).putString(UserManager.getInstance().getEmail2() + "GEOFENCE_STATE", "arrive");
        if (ProviderLocator.getPushConfigProvider().isPushEnabled()) {

            String notiText = getResources().getString(R.string.geofence_arrive_push);
            sendNotification(notiText);
        }
        reportGeofenceState("arrive");
    }

    public void onLeave(String[] fences) {
        PreferenceHelper.getInstance(this).putString(UserManager.getInstance().getEmail2() + "GEOFENCE_STATE", "leave");
        if (ProviderLocator.getPushConfigProvider().isPushEnabled()) {

            String notiText = getResources().getString(R.string.geofence_leave_push);
            sendNotification(notiText);
        }
        reportGeofenceState("leave");
    }

    private void sendNotification(String notiText) {
        NotificationManager notificaitonManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = buildNotification(notificaitonManager, notiText);

        // build() exists from Jelly Bean; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        notificaitonManager.notify(MessageReportUtils.getNotificationId(), notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Created on the main thread in onCreate, so runnables posted from onHandleIntent's worker
        // thread run on the main looper, where a toast can be shown.
        handler = new Handler();
    }

    private void showToast(final String text) {
        // The toast is posted to the main handler with a 500 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GeofenceIntentService.this, text, Toast.LENGTH_SHORT).show();
            }
        }, 500L);
    }
}
