/*
 * Shows one system notification per incoming push, using a subclass to parse the payload and build
 * the extras. onMessageReceived saves the account, calls parseMessage and then buildBundle.
 * showPushNotification either posts at once or first loads the launch image, whose callbacks post
 * the notification later. The fields bundle, retryCount and pendingMessageId are shared across
 * these steps: a newer push replaces the bundle that later image callbacks read, and
 * pendingMessageId drops image results for any other message. Every notification uses id 2001, so
 * the newest push replaces the previous one.
 */
package com.mm.android.easy4ip.message.handler;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.provider.ProviderLocator;
import app.startup.SdkInitializer;

import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.easy4ip.share.ImageLoader2;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

/**
 * 展示通知的管理类
 */
@SuppressWarnings("ResourceType")
public abstract class BasePushNotifier implements ImageLoader2.ImageLoadCallback {
    /**
     * applyNotificationContent reads this field, so showPushNotification must set it before any
     * builder is created.
     */
    private Bundle bundle;

    /**
     * Counts failed image loads for the current launch image; loadLaunchImage resets it.
     */
    private int retryCount = 0;
    /**
     * Id of the message whose notification is pending; image callbacks that carry any other id are
     * ignored.
     */
    private long pendingMessageId;
    private boolean dismissed = false;

    protected abstract Bundle buildBundle(Context context, String extras, UniMessageInfo msgInfo);

    protected abstract UniMessageInfo parseMessage(Context context, String message);

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createChannel(boolean needRing, boolean isSos) {
        String id;
        String name;
        if (needRing && isRingAllowed()) {
            if (isSos) {
                id = "msg_sos_ring_channel_id";
                name = "SosRingPush";
            }
            else {
                id = "msg_ring_channel_id";
                name = "RingPush";
            }
        }
        else {
            id = "msg_channel_id";
            name = "Push";
        }
        // All three channels share high importance, red lights, badges and the vibration pattern
        // 100, 250, 100, 500 ms that pre-O builders also set.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setVibrationPattern(new long[]{100, 250, 100, 500});
        return channel;
    }

    /**
     * Ringing is off in debug-mode and test builds, whatever the bundle asks.
     */
    private boolean isRingAllowed()
    {
        return !(LCConfiguration.debugMode || LCConfiguration.testBuild);
    }

    private Notification.Builder createBuilder(Context context, boolean needRing, boolean isSos) {
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the channel that showNotification creates for the same flags.
            String id = "msg_channel_id";
            if (needRing && isRingAllowed()) {
                if (isSos) {
                    id = "msg_sos_ring_channel_id";
                } else {
                    id = "msg_ring_channel_id";
                }
            }
            builder = new Notification.Builder(context, id);
        } else {
            builder = new Notification.Builder(context).setVibrate(new long[]{100, 250, 100, 500});
        }

        applyNotificationContent(context, builder);
        return builder;
    }

    private void showNotification(Context context, Notification.Builder builder, boolean needRing, boolean isSos) {

        Notification notification;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(needRing, isSos);
            // On O and later a custom sound lives on the channel; a non-ringing channel keeps its
            // default sound.
            if (needRing && isRingAllowed()) {
                if (isSos) {
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sos_notification), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                else {
                    channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            }

            manager.createNotificationChannel(channel);
        } else {
            // Before O the sound goes on the builder: a raw resource when ringing, otherwise the
            // system default sound.
            if (needRing && isRingAllowed()) {
                if (isSos) {
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sos_notification));
                }
                else {
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification));
                }
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        /**
         * 接受多条通知时，以最新的消息为准
         */

        manager.cancel(2001);
        manager.notify(2001, notification);
    }

    private String getBigText(Bundle bundle) {
        // "A\nB\nC" gives "B\nC"; with two or four lines, or no newline at all, the whole
        // notificationTitle is returned.
        String[] lines = splitLines(bundle.getString("notificationTitle", ""));
        return lines.length == 3 ? lines[1] + "\n" + lines[2] : bundle.getString("notificationTitle", "");
    }

    private String getTitleText(Bundle bundle) {
        String title = bundle.getString("title", "");
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Without a title key the first line is used. A body with no newline yields "" from
        // splitLines, so a one-line body gives an empty title.
        String[] lines = splitLines(bundle.getString("notificationTitle", ""));
        String text = "";
        if (lines.length > 0) {
            text = lines[0];
        }
        return text;
    }

    private String getContentText(Bundle bundle) {
        String bigText = getBigText(bundle);
        String text = "";
        // Takes the last line of the big text: "A\nB\nC" gives "C", "A\nB" gives "B", and a
        // one-line body gives "".
        String[] lines = splitLines(bigText);
        if (lines.length > 0) {
            text = lines[lines.length - 1];
        }
        return text;
    }

    private String getNotificationTime(Bundle bundle) {
        return bundle.getString("notificationTime", "");
    }

    /**
     * 设置当前Push的内容
     *
     * @param context
     * @param builder
     */
    private void applyNotificationContent(Context context, Notification.Builder builder) {
        // The current time cast to int serves as the request code, so each notification gets its
        // own PendingIntent instead of replacing the extras of an earlier one.
        int pendingIntentId = (int) System.currentTimeMillis();

        Intent notificationIntent = new Intent(context, PushDispatcherActivity.class);
        notificationIntent.putExtras(bundle);
        PendingIntent pending;
        // Above Android 11 a mutability flag is required, hence FLAG_IMMUTABLE; earlier versions
        // update the extras of a matching PendingIntent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            pending = PendingIntent.getActivity(context, pendingIntentId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            pending = PendingIntent.getActivity(context, pendingIntentId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        // 大文本样式
        Notification.BigTextStyle bTextStyle = new Notification.BigTextStyle();


        // Before O the expanded title is left empty.
        bTextStyle.setBigContentTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                getTitleText(bundle) : "");
        bTextStyle.bigText(getBigText(bundle));
        bTextStyle.setSummaryText("");
        builder.setTicker(getTitleText(bundle))
                .setContentIntent(pending)
                .setSmallIcon(R.drawable.small_icon)
                .setAutoCancel(true);

        UniMessageInfo messageInfo = (UniMessageInfo) bundle.getSerializable("message");
        // System messages show the whole body as title and the time as text, with no big text
        // style. Other messages use the style, with the title and the last body line.
        if (messageInfo != null && messageInfo instanceof UniSystemMessageInfo) {
            builder.setContentTitle(getBigText(bundle));
            builder.setContentText(getNotificationTime(bundle));
        } else {
            builder.setStyle(bTextStyle);
            builder.setContentTitle(getTitleText(bundle));
            builder.setContentText(getContentText(bundle));
        }
    }

    @Override
    public void onImageLoadFailed(Context context, String imageUrl, long messageId) {
        // Results for an empty URL, or for a message other than the pending one, are dropped.
        if (TextUtils.isEmpty(imageUrl) || pendingMessageId != messageId) {
            return;
        }

        // The counter rises before the check, so after the first attempt up to nine retries run,
        // each after a one-second sleep on the calling thread. The tenth failure falls back to the
        // default image.
        retryCount++;
        if (retryCount < 10) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            Logger2.d("32752", "downloadFailedTimes->" + retryCount + "  onLoadingFailed continue load image s->" + imageUrl);
            ImageLoader2.loadImage(this, imageUrl, context, messageId);
        } else {
            Logger2.d("32752", "downloadFailedTimes-> goto show default pic");
            // Notifications built for an image never ring and are never SOS, so they use the plain
            // channel and no custom sound.
            Notification.Builder builder = createBuilder(context, false, false);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg));
            showNotification(context, builder, false, false);
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, Context context, long messageId) {
        if (pendingMessageId == messageId) {
            Notification.Builder builder = createBuilder(context, false, false);
            builder.setLargeIcon(bitmap);
            showNotification(context, builder, false, false);
        }
    }

    private String[] splitLines(String text) {
        // Text without a newline gives {""}, not the text itself, and the title and content
        // fallbacks depend on that. split also drops trailing empty strings, so "A\nB\n" gives two
        // lines.
        String[] arrayString = {""};
        if (text.contains("\n")) {
            arrayString = text.split("\n");  //分割后会有多先数组
        }
        return arrayString;
    }

    private void showPushNotification(Context context, Bundle currentBundle) {
        if (currentBundle == null) {
            return;
        }

        // A bundle without an alert is ignored, and no notification is shown.
        if (!currentBundle.getBoolean("hasAlert", false)) {
            return;
        }

        // Stored before createBuilder, which reads it through applyNotificationContent.
        bundle = currentBundle;

        boolean needRing = currentBundle.getBoolean("isNeedRing", false);
        boolean isSos = currentBundle.getBoolean("sosAlarm", false);
        String imageUrl = currentBundle.getString("launchImage", "");

        // When a launch image is loaded this builder goes unused; the image callbacks build a
        // fresh one.
        Notification.Builder builder = createBuilder(context, needRing, isSos);

        if (TextUtils.isEmpty(imageUrl)) {
            // Setting this even without an image makes late image callbacks of an earlier message
            // drop out.
            pendingMessageId = currentBundle.getLong("messageID", 0);
            showNotification(context, builder, needRing, isSos);
        } else {
            loadLaunchImage(context, imageUrl);
        }
    }

    /**
     * 有Push到来的处理。
     */
    public void onMessageReceived(Context context, String extras, String message) {
        // The account is saved before parsing, on every push, including pushes that produce no
        // notification.
        SdkInitializer.getInstance().saveAccount(context,String.valueOf(ProviderLocator.getAccountProvider().getAccountId()));
        UniMessageInfo messageInfo = parseMessage(context, message);
        if (messageInfo != null) {
            showPushNotification(context, buildBundle(context, extras, messageInfo));
        }
    }

    private void loadLaunchImage(Context context, String imageUrl) {
        // 每次加载开始时重置失败次数
        retryCount = 0;

        try {
            // This sleep blocks the thread that received the push for one second before the load
            // starts.
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        // Read from the field that showPushNotification set, so it is the id of the message being
        // shown.
        pendingMessageId = bundle.getLong("messageID", 0);
        // 加载结果回调 onImageLoaded / onImageLoadFailed
        ImageLoader2.loadImage(this, imageUrl, context, pendingMessageId);
    }
}
