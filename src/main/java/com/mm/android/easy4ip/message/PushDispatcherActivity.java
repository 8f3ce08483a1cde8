/*
 * Handles a tap on a push notification and then closes itself. It looks through recent tasks for
 * one whose base intent belongs to this app. If one is found, that task is brought to the front
 * and, outside debug, the push extras are posted as a PushEvent; otherwise MainActivity is started
 * through ARouter with the extras. In debug builds a flagged push is also rebroadcast to the
 * notification-click action first.
 */
package com.mm.android.easy4ip.message;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.mobilecommon.eventbus.event.push.PushEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushDispatcherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager pushActivityManager = (ActivityManager)
                getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all recent tasks; the first one whose base package equals
        // this app's package supplies taskId, and -1 means no task matched.
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = pushActivityManager
                .getRecentTasks(Integer.MAX_VALUE,
                        ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        int taskId = -1;
        if (recentTaskInfos != null) {
            for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
                // An entry whose base intent or component is null throws here and is skipped, so
                // the search goes on.
                try {
                    String packageName = recentTaskInfo.baseIntent.getComponent().getPackageName();
                    String curPackageName = getApplicationContext().getPackageName();
                    if (curPackageName.equals(packageName)) {
                        taskId = recentTaskInfo.id;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

        Intent intent = getIntent();
        boolean isPush = intent.getBooleanExtra("isPush", false);
        if (Easy4ipApplication.isDebug && isPush) {
            Intent clickIntent = new Intent();
            // The broadcast copies every extra of the tapping intent, which BasePushNotifier
            // filled from the handler's bundle.
            clickIntent.putExtras(intent);
            // 隐式启动
            clickIntent.setAction("com.mm.android.easy4ip.NotificationClickReceiver");
            if (intent.getExtras() != null
                    && intent.getExtras().containsKey("MESSAGE_NOTIFY_TIME")) {
                clickIntent.putExtra("MESSAGE_NOTIFY_TIME", intent.getLongExtra("MESSAGE_NOTIFY_TIME", 0));
            }
            sendBroadcast(clickIntent);
        }

        if (taskId != -1) {
            // MOVE_TASK_WITH_HOME puts the home screen behind the task, so Back from it leaves the
            // app.
            pushActivityManager.moveTaskToFront(taskId,
                    ActivityManager.MOVE_TASK_WITH_HOME);
            if (!Easy4ipApplication.isDebug) {
                // The flag is added before getExtras() so subscribers of the event see it along
                // with the rest of the push data.
                intent.putExtra("isPushStart", true);
                EventBus.getDefault().post(
                        new PushEvent(PushEvent.TYPE_PUSH, intent.getExtras()));
            }
        } else {
            // With no task, MainActivity starts in a new task carrying the push extras, marked as
            // started by a push so that it opens the message.
            intent.putExtra("isPushStart", true);
            ARouter.getInstance().build("/app/activity/MainActivity").with(getIntent().getExtras()).withFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
        }
        // Every branch reaches finish() inside onCreate, so this activity never stays on the back
        // stack.
        finish();
    }
}
