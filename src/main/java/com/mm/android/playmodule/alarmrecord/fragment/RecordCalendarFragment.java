/*
 * Shows a month calendar for picking a recording date and marks the days that have recordings.
 * Each time the displayed month is set, requestMasks shows a loading overlay, clears the stored
 * masks and sets pendingRequests to 3. Each of the three sources (public cloud, private cloud,
 * local) is then either queried or counted off at once, and each accepted reply decrements the
 * counter through onMaskRequestFinished. When the counter reaches zero the masks are OR-merged
 * into mergedMask, handed to the CalendarAdapter, and the overlay is hidden. Tapping a day inside
 * the displayed month pops the back stack and passes the date to the OnDateSelectListener.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarItem;

import app.provider.ProviderLocator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the adapter's day-click listener and as the click listener for the close, outside,
 * title and both month arrow views.
 */
public class RecordCalendarFragment extends BaseFragment implements
CalendarAdapter.OnDayClickListener, View.OnClickListener {

    private static final String TAG = RecordCalendarFragment.class.getSimpleName();

    /**
     * Bundle keys shared by readArguments and onSaveInstanceState; a missing authority key reads
     * as true.
     */
    private static final String TYPE = "TYPE";
    private static final String DEVICE_SNCODE = "DEVICE_SNCODE";
    private static final String CHANNEL_INDEX = "CHANNEL_INDEX";
    private static final String CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY";
    private static final String CHANNEL_HAS_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY";
    private static final String CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY = "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY";

    private View rootView;
    private LinearLayout maskLayout;
    private ImageView nextMonthButton;
    private ImageView prevMonthButton;
    private TextView dateText;
    private GridView gridView;
    private ImageView closeButton;

    private CalendarAdapter calendarAdapter;

    /**
     * Per-source masks for the displayed month, where null means not requested, failed or not yet
     * received; mergedMask is their union as given to the adapter.
     */
    private boolean[] mergedMask = null;
    private boolean[] publicCloudMask = null;
    private boolean[] privateCloudMask = null;
    private boolean[] localMask = null;
    /**
     * Number of mask sources still outstanding for the current month; requestMasks sets it to 3,
     * and each source, queried or skipped, takes one off it.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    private String deviceSnCode;
    private String channelIndex;
    private RecordInfo.RecordEventType recordType;
    private OnDateSelectListener dateSelectListener;
    /**
     * Default to true, so a fragment built without these arguments is allowed every request.
     */
    private boolean hasLocalRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudRecordManageAuthority = true;

    /**
     * Queries the local record mask for the displayed month. Calendar's zero-based month is turned
     * into a 1-based one, so a displayed month index of 2 is sent as 3. The year and month are
     * captured in the callback so that a reply can be matched against the month shown when it
     * arrives.
     */
    private void loadLocalRecordMask(final String deviceSnCode, final String channelIndex) {
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryLocalRecordMask(deviceSnCode, channelIndex, year, month, new MaskRequestCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void processMessage(Message msg) {
                // A reply that arrives after the activity is gone is dropped without touching the
                // counter or the views.
                if(getHostActivity() == null){
                    Logger2.warn(TAG, "getRecordLocalMask Activity detached");
                    return;
                }

                int newYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);

                // Results for a month that is no longer displayed are ignored
                if (year == newYear && month == newMonth) {
                    // A what of 1 is read as success with the boolean array in obj. Any other
                    // value leaves localMask null as requestMasks cleared it, but the source still
                    // counts as finished so the overlay can close.
                    if (msg.what == 1) {
                        boolean bs[] = (boolean[])msg.obj;
                        Logger2.debug(TAG, "getRecordLocalMask get mark: " + (bs == null ? null : Arrays.toString(bs)));
                        localMask = bs;
                    } else {
                        Logger2.debug(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                    }
                    // Reached only for the month still on screen; a stale reply skips this, so
                    // only replies for the new month count against the counter that requestMasks
                    // reset.
                    onMaskRequestFinished();
                }
            }

        });
    }

    /**
     * Counts itself finished at once when private cloud is disabled, so the counter still reaches
     * zero. The query is keyed by device and month only; channelIndex goes only to the callback.
     */
    private void loadPrivateCloudMask(String deviceSnCode, final String channelIndex) {
        if(ProviderLocator.getFuncControlProvider().isPrivateCloudDisabled()){
            onMaskRequestFinished();
            return;
        }
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryPrivateCloudRecordMask(deviceSnCode, year, month, new MaskRequestCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void processMessage(Message msg) {
                if(getHostActivity() == null){
                    Logger2.warn(TAG, "queryPrivateCloudMask Activity detached");
                    return;
                }

                int newYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(TAG, "getRecordPrivateCloudMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);

                    // Uses the same month check as the local query: a reply for a month no longer
                    // shown is dropped and does not decrement pendingRequests.
                    if (year == newYear && month == newMonth) {
                        if (msg.what == 1) {
                            boolean bs[] = (boolean[])msg.obj;
                            Logger2.debug(TAG, "getRecordPrivateCloudMask clound get mark: " + (bs == null ? null : Arrays.toString(bs)));
                            privateCloudMask = bs;
                        } else {
                            Logger2.debug(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                        }
                        onMaskRequestFinished();
                    }
            }

        });
    }

    /**
     * Queries the public cloud mask for the displayed month, filtered by recordType, and stores it
     * in publicCloudMask only when the reply still matches the displayed month.
     */
    private void loadPublicCloudMask(String deviceSnCode, final String channelIndex) {
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryCloudRecordMask(deviceSnCode, channelIndex, year, month, recordType,
                new MaskRequestCallback(deviceSnCode, channelIndex, year, month) {
                    @Override
                    public void processMessage(Message msg) {
                        if(getHostActivity() == null){
                            Logger2.warn(TAG, "getRecordPublicCloudMask Activity detached");
                            return;
                        }

                        int newYear = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                        int newMonth = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;

                        Logger2.debug(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);

                            if (year == newYear && month == newMonth) {
                                if (msg.what == 1) {
                                    boolean bs[] = (boolean[])msg.obj;
                                    Logger2.debug(TAG, "getRecordPublicCloudMask get mark: " + (bs == null ? null : Arrays.toString(bs)));
                                    publicCloudMask = bs;
                                } else {
                                    Logger2.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                                }
                                onMaskRequestFinished();
                            }
                    }

                });
    }

    /**
     * Builds the header as the year, the localized year unit, then the month as two digits;
     * Calendar.MONTH is zero-based, so index 2 prints "03". Returns an empty buffer when the
     * fragment is not attached, because getString needs an attached context.
     */
    private StringBuffer buildTitle(Calendar calendar) {
        if(!isAdded()){
            return new StringBuffer().append("");
        }
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer
            .append(calendar.get(Calendar.YEAR)).append(getString(PlayModuleResourceIds2.calendar_year_unit))
            .append(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * Copies the caller's arguments into fields and runs on every onCreateView. With no arguments
     * the fields keep their defaults, so recordType stays null and requestMasks starts no query.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if(args == null){
            return;
        }

        recordType = (RecordInfo.RecordEventType) args.getSerializable(TYPE);
        channelIndex = args.getString(CHANNEL_INDEX);
        deviceSnCode = args.getString(DEVICE_SNCODE);
        hasLocalRecordAuthority = args.getBoolean(CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, true);
        hasVideoRecordAuthority = args.getBoolean(CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, true);
        hasCloudRecordManageAuthority = args.getBoolean(CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, true);
    }

    /**
     * The outside view closes the calendar through onClick. The other listeners are attached later
     * in setListeners, once the adapter exists.
     */
    private void bindViews(View rootView) {
        closeButton = rootView.findViewById(PlayModuleResourceIds.calendar_close);
        dateText = rootView.findViewById(PlayModuleResourceIds.calendar_title);
        prevMonthButton = rootView.findViewById(PlayModuleResourceIds.calendar_prev_month);
        nextMonthButton = rootView.findViewById(PlayModuleResourceIds.calendar_next_month);
        rootView.findViewById(PlayModuleResourceIds.calendar_outside).setOnClickListener(this);
    }

    public static RecordCalendarFragment newInstance(Bundle args) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once per source, and only the call that brings the counter to zero or below merges and
     * applies the masks. Example for CloudAll: after the public query is sent, requestMasks lowers
     * the counter from 3 to 2 for the private source and to 1 through its own call here, and the
     * public reply then takes it to 0.
     */
    private void onMaskRequestFinished() {
        if (pendingRequests.decrementAndGet() <= 0) {
                mergeMasks(publicCloudMask, privateCloudMask, localMask);
                if (calendarAdapter != null) {
                    calendarAdapter.setDayStates(mergedMask);
                    // If the adapter reports no selection after getting the new states, a toast
                    // explains why: missing permission for the requested source type, or otherwise
                    // no recordings.
                    if (calendarAdapter.hasNoSelection()) {
                        if ((recordType == RecordInfo.RecordEventType.CloudAll
                                || recordType == RecordInfo.RecordEventType.CloudAlarmMsg
                                || recordType == RecordInfo.RecordEventType.CloudHeaderDetect)
                                && !hasVideoRecordAuthority && !hasCloudRecordManageAuthority) {
                            showToastResource(PlayModuleResourceIds2.record_no_permission);
                        } else if (recordType == RecordInfo.RecordEventType.DeviceAll && !hasLocalRecordAuthority) {
                            showToastResource(PlayModuleResourceIds2.record_no_permission);
                        } else {
                            showToastResource(PlayModuleResourceIds2.record_no_data);
                        }
                    }
                }
            // The title is re-enabled and the overlay hidden only here, which is also what lets
            // shiftMonth act again.
            dateText.setEnabled(true);
            maskLayout.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        calendarAdapter.setDayClickListener(this);
        closeButton.setOnClickListener(this);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    /**
     * Callers pass a zero-based month taken from Calendar.MONTH. The next arrow is enabled only
     * while the displayed month is before the current one, or when the app mode is 1; after that
     * the title is refreshed and the masks for the new month are requested.
     */
    private void setCalendarDate(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        if(nextMonthButton != null) {
            nextMonthButton.setEnabled(DateUtils.isBeforeCurrentMonth(calendarAdapter.getDisplayedMonth()) || ProviderLocator.getAppProvider().getAppMode()== 1);
        }
        dateText.setText(buildTitle(calendarAdapter.getDisplayedMonth()));
        requestMasks();
    }

    /**
     * Moves the displayed month by value and selects its first day. The call is ignored while the
     * loading overlay is visible, so no month change starts while replies are outstanding; it is
     * also ignored on a fast double click or when the fragment is not shown. The Calendar is
     * cloned so that add does not change the instance getDisplayedMonth returned, and add rolls
     * the year, so December plus 1 gives January of the next year.
     */
    private void shiftMonth(int value) {
        if(isAdded() && isVisible()  && getHostActivity() != null) {
            if (maskLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if (ClickUtils.isFastDoubleClick()){
                return;
            }
            if (calendarAdapter != null) {
                Calendar cal = (Calendar) calendarAdapter.getDisplayedMonth().clone();
                cal.add(Calendar.MONTH, value);
                setCalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
            }
        }
    }

    private void clearMasks() {
        mergedMask = null;
        publicCloudMask = null;
        privateCloudMask = null;
        localMask = null;
    }

    /**
     * Unions the available masks into a new array sized to the longest one, so a day is marked
     * when any source marks it. Example: public [T,F,F], private null and local [F,T,F,T] give
     * size 4 and [T,T,F,T]. When every mask is null or empty, mergedMask becomes null.
     */
    private void mergeMasks(boolean[] publicCloudMask, boolean[] privateCloudMask, boolean[] localMask) {
        Logger2.debug(TAG, "getRecordPublicCloudMasks clound get mark: " + (publicCloudMask == null ? null : Arrays.toString(publicCloudMask)));
        Logger2.debug(TAG, "getRecordPrivateCloudMasks clound get mark: " + (privateCloudMask == null ? null : Arrays.toString(privateCloudMask)));
        Logger2.debug(TAG, "getRecordlocalMarks clound get mark: " + (localMask == null ? null : Arrays.toString(localMask)));
        int size = Math.max(publicCloudMask == null ? 0 : publicCloudMask.length,
            Math.max(privateCloudMask == null ? 0 : privateCloudMask.length,
                localMask == null ? 0 : localMask.length));
        if (size == 0) {
            mergedMask = null;
            return;
        }

        if (mergedMask != null) {
            mergedMask = null;
        }
        mergedMask = new boolean[size];

        // Public is copied first and slots past its length start false; each OR loop below indexes
        // only within its own array, which is never longer than size.
        if (publicCloudMask != null) {
            System.arraycopy(publicCloudMask, 0, mergedMask, 0, publicCloudMask.length);
        }

        if (privateCloudMask != null) {
            for (int i = 0; i < privateCloudMask.length; i++) {
                if (!mergedMask[i] && privateCloudMask[i]) {
                    mergedMask[i] = true;
                }
            }
        }

        if (localMask != null) {
            for (int i = 0; i < localMask.length; i++) {
                if (!mergedMask[i] && localMask[i]) {
                    mergedMask[i] = true;
                }
            }
        }
    }

    /**
     * Resets state for the displayed month, then settles all three sources. Public cloud is
     * queried only for the cloud types with video or cloud-manage authority, and private cloud and
     * local only for DeviceAll with local authority; each skipped source is counted off at once.
     * If nothing is queried, the counter reaches zero inside this call and the overlay closes with
     * no marks.
     */
    private void requestMasks() {
        maskLayout.setVisibility(View.VISIBLE);
        clearMasks();
        dateText.setEnabled(true);
        pendingRequests.set(3); // 本地，私有，公有
        if((recordType == RecordInfo.RecordEventType.CloudAll
            || recordType == RecordInfo.RecordEventType.CloudAlarmMsg
            || recordType == RecordInfo.RecordEventType.CloudHeaderDetect)
            && (hasVideoRecordAuthority || hasCloudRecordManageAuthority)){
            loadPublicCloudMask(deviceSnCode, channelIndex);
        }else{
            pendingRequests.decrementAndGet(); // No need to load Public Cloud Mask.
        }
        if(recordType == RecordInfo.RecordEventType.DeviceAll && hasLocalRecordAuthority){
            loadPrivateCloudMask(deviceSnCode, channelIndex);
            loadLocalRecordMask(deviceSnCode, channelIndex);
        }else{
            pendingRequests.decrementAndGet(); // No need to load Cloud Private Mask.
            onMaskRequestFinished(); // No need to load Local Mask.
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Only cells whose date falls in the displayed month react. The calendar pops itself from the
     * back stack before the listener gets the date.
     */
    @Override
    public void onDayClick(int position) {
        Object object = calendarAdapter.getItem(position);
        if (object != null) {
            Calendar calendar = ((CalendarItem) object).getCalendar();
            if (calendar != null && calendarAdapter.isInDisplayedMonth(calendar)) {
                if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(calendar);
                }
            }
        }
    }

    /**
     * Closes the calendar by popping the back stack, then lets the base class decide the return
     * value.
     */
    @Override
    public boolean isInterceptingBack() {
        if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.isInterceptingBack();
    }

    /**
     * Toasts are dropped when the fragment is not added or not visible, since
     * onMaskRequestFinished can run after the calendar is no longer shown.
     */
    @Override
    protected void showToastResource(@StringRes int resid) {
        if(isAdded() && isVisible()) {
            super.showToastResource(resid);
        }
    }

    /**
     * The close and outside views both pop the back stack; the arrows move one month back or
     * forward.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResourceIds.calendar_close || id == PlayModuleResourceIds.calendar_outside) {
            if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == PlayModuleResourceIds.calendar_prev_month) {
            shiftMonth(-1);
        } else if (id == PlayModuleResourceIds.calendar_next_month) {
            shiftMonth(1);
        }
    }

    /**
     * Inflates and binds the views only on the first call that has a host activity, and later
     * calls reuse rootView. A call with no host activity and no earlier view returns null, while
     * the arguments are re-read on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();

        if (rootView == null && getHostActivity() != null) {
            rootView = inflater.inflate(LayoutIds.fragment_record_calendar, container, false);

            bindViews(rootView);

            rootView.findViewById(PlayModuleResourceIds.calendar_outside).setVisibility(View.VISIBLE);

            gridView = rootView.findViewById(PlayModuleResourceIds.calendar_grid);

            maskLayout = rootView.findViewById(PlayModuleResourceIds.calendar_loading);
        }

        return rootView;
    }

    /**
     * Writes the current fields under the same keys that the argument bundle uses.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TYPE, recordType);
        outState.putString(DEVICE_SNCODE, deviceSnCode);
        outState.putString(CHANNEL_INDEX, channelIndex);
        outState.putBoolean(CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, hasLocalRecordAuthority);
        outState.putBoolean(CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, hasVideoRecordAuthority);
        outState.putBoolean(CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, hasCloudRecordManageAuthority);
    }

    /**
     * Builds the adapter from the optional "calendar" argument, then wires listeners, which need
     * both the adapter and the views bound in onCreateView. A start date sets the month and sends
     * the first mask request before the grid gets its adapter; without a start date no request is
     * made here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 拦截事件，避免与后面重叠
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        Bundle bundle = getArguments();
        Calendar crruentDate = bundle == null ? null : (Calendar) bundle.getSerializable(
            "calendar");
        calendarAdapter = new CalendarAdapter(getHostActivity(), crruentDate);
        dateText.setEnabled(false);
        dateText.setText(buildTitle(calendarAdapter.getDisplayedMonth()));
        setListeners();
        if (crruentDate != null) {
            setCalendarDate(crruentDate.get(Calendar.YEAR), crruentDate.get(Calendar.MONTH), 1);
        }
        gridView.setAdapter(calendarAdapter);
    }

    /**
     * Holds the device, the channel and the 1-based year and month that a query was sent for, so
     * that its reply can be checked against the month displayed when it arrives.
     */
    private abstract static class MaskRequestCallback extends ErrorHandler {
        final String deviceSnCode;
        final String channelIndex;
        final int year;
        final int month;

        public MaskRequestCallback(String deviceSnCode, String channelIndex, int year, int month) {
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }

    /**
     * Receives the tapped date, after the calendar has already popped itself from the back stack.
     */
    public interface OnDateSelectListener {
        void onDateSelected(Calendar selectDate);
    }

}
