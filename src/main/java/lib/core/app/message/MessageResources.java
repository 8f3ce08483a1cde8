/*
 * Gathers string resource ids under camel-case names, each copied from the R.string field of the
 * same name when the class loads. They cover the alarm list texts, the device name format and the
 * pull-to-refresh labels.
 */
package lib.core.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private MessageResources() {
    }

    public static final int alarmEmptyText = R.string.alarmEmptyText;
    public static final int alarmNameFormat = R.string.alarmNameFormat;
    public static final int alarmStateFormat = R.string.alarmStateFormat;
    public static final int alarmTimeText = R.string.alarmTimeText;
    public static final int deviceNameFormat = R.string.deviceNameFormat;
    public static final int noData = R.string.noData;
    public static final int noMoreData = R.string.noMoreData;
    /**
     * The pull labels come in pairs: one for pulling down and one for pulling up. Each direction
     * has a plain label and a refreshing label, and pulling down also has a release label.
     */
    public static final int pullDownLabel = R.string.pullDownLabel;
    public static final int pullDownRefreshingLabel = R.string.pullDownRefreshingLabel;
    public static final int pullDownReleaseLabel = R.string.pullDownReleaseLabel;
    public static final int pullUpLabel = R.string.pullUpLabel;
    public static final int pullUpRefreshingLabel = R.string.pullUpRefreshingLabel;
}
