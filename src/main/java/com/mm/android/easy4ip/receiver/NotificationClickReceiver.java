/*
 * Routes a notification click depending on whether the app still has a task. It scans recent tasks
 * for one whose base intent belongs to this package. If there is none, the click intent is reused
 * to start PushDispatcherActivity in a new task. Otherwise that task is moved to the front and,
 * outside debug builds, a click PushEvent carrying the extras is posted on EventBus. In debug
 * builds, push clicks are also rebroadcast to a tools app.
 */
package com.mm.android.easy4ip.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.mobilecommon.eventbus.event.push.PushEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first recent task whose base component has this app's package name supplies taskId;
        // -1 means no such task was found. A task whose base intent has no component throws inside
        // the try and is skipped.
        List<ActivityManager.RecentTaskInfo> taskInfos = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        int taskId = -1;
        if (null != taskInfos) {
            for (ActivityManager.RecentTaskInfo task : taskInfos) {
                try {
                    if (context.getApplicationContext().getPackageName().equals(task.baseIntent.getComponent().getPackageName())) {
                        taskId = task.id;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

        Boolean isPush = intent.getBooleanExtra("isPush", false);
        if (Easy4ipApplication.isDebug && isPush) {
            // 测试工具APP的广播
            Intent intentToTools = new Intent();
            // All extras are copied; MESSAGE_NOTIFY_TIME is put again explicitly as a long,
            // defaulting to 0.
            intentToTools.putExtras(intent);
            intentToTools.setAction("com.mm.android.easy4ip.NotificationClickReceiver");
            if (intent.getExtras() != null && intent.getExtras().containsKey("MESSAGE_NOTIFY_TIME")) {
                intentToTools.putExtra("MESSAGE_NOTIFY_TIME",
                        intent.getLongExtra("MESSAGE_NOTIFY_TIME", 0));
            }
            context.sendBroadcast(intentToTools);
        }

        // The received intent itself is redirected to the dispatcher activity.
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
        if (taskId == -1) {
            /* App has been kill */
            intent.putExtra("isPushStart", true);
            intent.setClass(context, PushDispatcherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            /* App still running */
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
            // Only non-debug builds forward the click to the running app through EventBus, with
            // isPushStart set on the intent.
            if (!Easy4ipApplication.isDebug) {
                intent.putExtra("isPushStart", true);
                EventBus.getDefault().post(new PushEvent(PushEvent.TYPE_CLICK, intent.getExtras()));
            }
        }
    }
}
