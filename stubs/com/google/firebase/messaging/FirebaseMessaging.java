/*
 * Stand-in for the push service's FirebaseMessaging (a plain stand-in: the push service cannot be
 * reached here): keeps the topics this installation is subscribed to, and delivers the messages
 * sent to this installation's token (deliver) as the push service does.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Task.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Task.forResult(null);
    }

    /**
     * The push service's side: a message sent to this installation's token reaches the app as the
     * service hands it over, an intent with the action MESSAGING_EVENT to the app's messaging
     * service, its extras the data, "from" (the app's id with the service) and "collapse_key".
     * False, and nothing delivered, for a token that is not this installation's.
     */
    public boolean deliver(String token, String collapseKey, Map<String, String> data) {
        if (!FirebaseInstanceId.getInstance().getToken().equals(token)) {
            return false;
        }
        FirebaseApp app = FirebaseApp.getInstance();
        Context context = app.getApplicationContext();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (Map.Entry<String, String> field : data.entrySet()) {
            intent.putExtra(field.getKey(), field.getValue());
        }
        intent.putExtra("from", app.getOptions() == null ? null : app.getOptions().getApplicationId());
        intent.putExtra("collapse_key", collapseKey);
        context.startService(intent);
        return true;
    }
}
