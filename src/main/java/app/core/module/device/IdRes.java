package app.core.module.device;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int O = com.mm.android.yale.R.id.alarm_detail_alarm_local;
    public static final int R = com.mm.android.yale.R.id.alarm_detail_video_motion;
    public static final int S = com.mm.android.yale.R.id.alarm_detail_alarm_local_icon;
    public static final int S2 = com.mm.android.yale.R.id.title_left;
    public static final int a = com.mm.android.yale.R.id.coverLayout;
}
