/*
 * Handles incoming Firebase messages only while the user is logged in. NotifierFactory picks a
 * notifier from whether the message is a system message and from its collapse key. System messages
 * pass their whole data map serialised as JSON, and others pass only the collapse key. Messages
 * that arrive while logged out, or that have no matching notifier, are dropped.
 */
package com.mm.android.easy4ip.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.easy4ip.message.handler.BasePushNotifier;
import com.mm.android.easy4ip.message.handler.NotifierFactory;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.Map;

public class ReceivePushMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("onMessageReceived", "remoteMessage.getFrom()" + remoteMessage.getFrom());
        Log.i("onMessageReceived", "remoteMessage.getCollapseKey()" + remoteMessage.getCollapseKey());
        if (AppSessionHelper.isLoggedIn(this)) {
            boolean isSystemMsg = false;
            Map<String, String> data = remoteMessage.getData();
            if (data.size() > 0) {
                // A message counts as a system message only if its msgSource equals the SYSTEM
                // enum name ignoring case, so "system" qualifies. A missing or different value
                // leaves it false.
                if (data.containsKey("msgSource") && AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(data.get("msgSource"))) {
                    isSystemMsg = true;
                }
            }
            BasePushNotifier notifier = NotifierFactory.getInstance().getNotifier(isSystemMsg, remoteMessage.getCollapseKey());
            if (notifier == null) {
                return;
            }

            if (isSystemMsg) {
                String logStr = new Gson().toJson(remoteMessage.getData());
                Logger2.log("pushMsg", "system msg from remoteMessage.getData()->" + logStr);
                notifier.onMessageReceived(this, remoteMessage.getFrom(), logStr);
            } else {
                notifier.onMessageReceived(this, remoteMessage.getFrom(), remoteMessage.getCollapseKey());
            }
        }
    }

}
