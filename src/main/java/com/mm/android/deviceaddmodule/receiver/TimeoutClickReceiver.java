/*
 * On any broadcast, scans the recent tasks for the first one whose base intent targets this app's
 * package. If one is found, it posts MoveToForegroundEvent and then moves that task to the front.
 */
package com.mm.android.deviceaddmodule.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.MoveToForegroundEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeoutClickReceiver extends BroadcastReceiver {

    public static final String TAG = TimeoutClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(Integer.MAX_VALUE, 2);
        // -1 marks that no task of this app was found.
        int mainTaskId = -1;
        if (list != null) {
            for (ActivityManager.RecentTaskInfo info : list) {
                try {
                    String packagename = context.getApplicationContext().getPackageName();
                    if (packagename.equals(info.baseIntent.getComponent().getPackageName())) {
                        mainTaskId = info.id;
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        if (mainTaskId != -1) {
            // bring this app's task back to the front
            EventBus.getDefault().post(new MoveToForegroundEvent());
            // MOVE_TASK_WITH_HOME also places the home screen behind the task.
            am.moveTaskToFront(mainTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }
}
