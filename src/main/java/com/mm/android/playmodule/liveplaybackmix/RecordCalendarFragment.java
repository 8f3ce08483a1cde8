/*
 * Shows a month grid that marks the days with recordings and reports the day the user picks. The
 * arguments choose device, channel, record type and permission flags; onCreateView reads them and
 * inflates the view once. onViewCreated builds the CalendarAdapter and, when a start date is
 * passed, calls showMonth. showMonth sets month and title, and loadMasks asks the record provider
 * for a per-day mask of local or cloud recordings. An answer is kept only if its month is still
 * shown, and updateLoadingState gives the mask to the adapter and hides the loading view.
 */
package com.mm.android.playmodule.liveplaybackmix;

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

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.ViewIds;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarItem;

import java.util.Arrays;
import java.util.Calendar;

public class RecordCalendarFragment extends BaseFragment implements CalendarAdapter.OnDayClickListener, View.OnClickListener {
    /**
     * Argument keys; readArguments and onSaveInstanceState use the same keys.
     */
    private static final String KEY_CHANNEL_INDEX = "CHANNEL_INDEX";
    private static final String KEY_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY = "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY";
    private static final String KEY_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY";
    private static final String KEY_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY";
    private static final String KEY_DEVICE_SNCODE = "DEVICE_SNCODE";
    private static final String KEY_RECORD_TYPE = "TYPE";
    private static final String KEY_RECORD_QUERY_NEED_MASK = "NEED_MASK_QUERY";
    private static final String TAG = RecordCalendarFragment.class.getSimpleName();
    private CalendarAdapter calendarAdapter;
    private String channelIndex;
    private LinearLayout loadingView;
    private ImageView closeTipTv;
    private TextView titleTv;
    private ImageView preMonthBtn;
    private ImageView nextMonthBtn;
    /**
     * Per-day record flags for the shown month, null until an answer arrives. loadMasks clears
     * both before each query, and updateLoadingState passes the one matching recordType to the
     * adapter.
     */
    private boolean[] publicCloudMask = null;
    private boolean[] deviceLocalMask = null;
    private GridView gridView;
    private String deviceSnCode;
    /**
     * Permission flags default to true when the arguments leave them out.
     */
    private boolean hasLocalRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudRecordAuthority = true;
    private RecordInfo.RecordType recordType;
    private View rootView;
    /**
     * When false, showMonth never queries masks, so the loading view is never shown.
     */
    private boolean needMaskQuery = true;
    private OnDateSelectedListener dateSelectedListener;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added: a calendar in December (MONTH 11) gives the
     * year, the separator text and 12. A detached fragment can't use getString, so it gets an
     * empty title.
     */
    private StringBuffer formatTitle(Calendar calendar) {
        if (isAdded()) {
            return new StringBuffer().append(calendar.get(Calendar.YEAR)).append(getString(PlayModuleResourceIds2.yearSeparator)).append(calendar.get(Calendar.MONTH) + 1);
        }
        return new StringBuffer().append("");
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            needMaskQuery = bundle.getBoolean(KEY_RECORD_QUERY_NEED_MASK, true);
            // recordType is null if the key is missing, and then matches neither record type in
            // the checks below.
            recordType = (RecordInfo.RecordType) bundle.getSerializable(KEY_RECORD_TYPE);
            channelIndex = bundle.getString(KEY_CHANNEL_INDEX);
            deviceSnCode = bundle.getString(KEY_DEVICE_SNCODE);
            hasLocalRecordAuthority = bundle.getBoolean(KEY_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, true);
            hasVideoRecordAuthority = bundle.getBoolean(KEY_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, true);
            hasCloudRecordAuthority = bundle.getBoolean(KEY_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, true);
        }
    }

    /**
     * Only the header views and the outside area are set up here; onCreateView finds the grid and
     * the loading view.
     */
    private void bindViews(View view) {
        closeTipTv = view.findViewById(ViewIds.calendarCloseButton);
        titleTv = view.findViewById(ViewIds.calendarTitle);
        preMonthBtn = view.findViewById(ViewIds.previousMonthButton);
        nextMonthBtn = view.findViewById(ViewIds.nextMonthButton);
        view.findViewById(ViewIds.outsideArea).setOnClickListener(this);
    }

    /**
     * The arguments are only read later, in onCreateView.
     */
    public static RecordCalendarFragment newInstance(Bundle arguments) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Runs after each query attempt and gives the adapter the mask matching recordType, which is
     * null after a failed or skipped query.
     */
    private void updateLoadingState() {
        if (calendarAdapter != null) {
            calendarAdapter.setDayStates(recordType == RecordInfo.RecordType.DeviceLocal ? deviceLocalMask : publicCloudMask);
            // With no marked day, the toast says why: no permission for the chosen type, or no
            // records this month.
            if (calendarAdapter.hasNoSelection()) {
                if (recordType == RecordInfo.RecordType.PublicCloud && !hasVideoRecordAuthority && !hasCloudRecordAuthority) {
                    showToastResource(PlayModuleResourceIds2.noRecordPermission);
                } else if (recordType == RecordInfo.RecordType.DeviceLocal && !hasLocalRecordAuthority) {
                    showToastResource(PlayModuleResourceIds2.noRecordPermission);
                } else {
                    showToastResource(PlayModuleResourceIds2.noRecordThisMonth);
                }
            }
        }
        // Runs even without an adapter, so the title is enabled and the loading view hidden (8 is
        // View.GONE) in every case.
        titleTv.setEnabled(true);
        loadingView.setVisibility(8);
    }

    private void setListeners() {
        // calendarAdapter must exist before this runs, so onViewCreated creates it first.
        calendarAdapter.setDayClickListener(this);
        closeTipTv.setOnClickListener(this);
        preMonthBtn.setOnClickListener(this);
        nextMonthBtn.setOnClickListener(this);
        titleTv.setOnClickListener(this);
    }

    /**
     * month is the zero-based Calendar month; day is the day passed to the adapter.
     */
    private void showMonth(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        if (nextMonthBtn != null) {
            boolean nextEnabled;
            // In app mode 1 the next button is always enabled; otherwise only while the shown
            // month is before the current month.
            if (ProviderLocator.getAppProvider().getAppMode() == 1) {
                nextEnabled = true;
            } else {
                nextEnabled = DateUtils.isBeforeCurrentMonth(calendarAdapter.getDisplayedMonth());
            }
            nextMonthBtn.setEnabled(nextEnabled);
        }
        titleTv.setText(formatTitle(calendarAdapter.getDisplayedMonth()));
        if (needMaskQuery) {
            loadMasks();
        }
    }

    private void switchMonth(int offset) {
        // Ignored while detached, hidden, loading (0 is View.VISIBLE), on a fast repeat click or
        // before the adapter exists; the loading check stops month switches while a query runs.
        if (isAdded() && isVisible() && getHostActivity() != null && loadingView.getVisibility() != 0 && !ClickUtils.isFastClick() && calendarAdapter != null) {
            // The shown month is cloned so the adapter's calendar isn't changed. Calendar.add
            // carries over years, e.g. December plus 1 gives January of the next year, shown from
            // day 1.
            Calendar c = (Calendar) calendarAdapter.getDisplayedMonth().clone();
            c.add(Calendar.MONTH, offset);
            showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        }
    }

    private void clearMasks() {
        publicCloudMask = null;
        deviceLocalMask = null;
    }

    private void loadMasks() {
        // Masks are cleared first, so a skipped or failed query leaves the adapter with no marks
        // rather than the last month's.
        loadingView.setVisibility(0);
        clearMasks();
        titleTv.setEnabled(true);
        // Cloud masks need video or cloud permission. Every other case except a permitted local
        // query, a null recordType included, ends loading at once with no mask.
        if (recordType == RecordInfo.RecordType.PublicCloud && (hasVideoRecordAuthority || hasCloudRecordAuthority)) {
            loadPublicCloudMask(deviceSnCode, channelIndex);
        } else if (recordType != RecordInfo.RecordType.DeviceLocal || !hasLocalRecordAuthority) {
            updateLoadingState();
        } else {
            loadDeviceLocalMask(deviceSnCode, channelIndex);
        }
    }

    private void loadDeviceLocalMask(String deviceSnCode, String channelIndex) {
        // The queried month is captured 1-based for the provider and compared with the shown month
        // when the answer comes.
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryLocalRecordMask(deviceSnCode, channelIndex, year, month, new RecordMaskCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void processMessage(Message msg) {
                // A detached fragment drops the answer and leaves the loading view as it is.
                if (RecordCalendarFragment.this.getHostActivity() == null) {
                    Logger2.warn(RecordCalendarFragment.TAG, "getRecordLocalMask Activity detached");
                    return;
                }
                int newYear = RecordCalendarFragment.this.calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = RecordCalendarFragment.this.calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(RecordCalendarFragment.TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
                // An answer for a month the user has left is dropped without touching the masks,
                // so it can't mark the wrong month.
                if (year != newYear || month != newMonth) {
                    return;
                }
                // what == 1 is success with a boolean mask in msg.obj, which may be null. On
                // failure the mask stays null and msg.arg1 is only logged.
                if (msg.what == 1) {
                    boolean[] responseMarks = (boolean[]) msg.obj;
                    Logger2.debug(RecordCalendarFragment.TAG, "getRecordLocalMask get mark: " + (responseMarks == null ? null : Arrays.toString(responseMarks)));
                    deviceLocalMask = responseMarks;
                } else {
                    Logger2.debug(RecordCalendarFragment.TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                }
                // Runs for success and failure alike, ending the loading state.
                RecordCalendarFragment.this.updateLoadingState();
            }
        });
    }

    private void loadPublicCloudMask(String deviceSnCode, String channelIndex) {
        final int year = calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
        final int month = calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
        Logger2.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        // Only loadMasks calls this, and only for PublicCloud, so the event type sent is
        // CloudAlarmMsg.
        ProviderLocator.getRecordProvider().queryCloudRecordMask(deviceSnCode, channelIndex, year, month, this.recordType == RecordInfo.RecordType.PublicCloud ? RecordInfo.RecordEventType.CloudAlarmMsg : RecordInfo.RecordEventType.DeviceAll, new RecordMaskCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void processMessage(Message msg) {
                // Same detach and stale-month checks as the local query.
                if (RecordCalendarFragment.this.getHostActivity() == null) {
                    Logger2.warn(RecordCalendarFragment.TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }
                int newYear = RecordCalendarFragment.this.calendarAdapter.getDisplayedMonth().get(Calendar.YEAR);
                int newMonth = RecordCalendarFragment.this.calendarAdapter.getDisplayedMonth().get(Calendar.MONTH) + 1;
                Logger2.debug(RecordCalendarFragment.TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + newYear + ", new month:" + newMonth);
                if (year != newYear || month != newMonth) {
                    return;
                }
                if (msg.what == 1) {
                    boolean[] responseMarks = (boolean[]) msg.obj;
                    Logger2.debug(RecordCalendarFragment.TAG, "getRecordPublicCloudMask get mark: " + (responseMarks == null ? null : Arrays.toString(responseMarks)));
                    // publicCloudMask is used by updateLoadingState for every type but
                    // DeviceLocal.
                    publicCloudMask = responseMarks;
                } else {
                    Logger2.debug(RecordCalendarFragment.TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                }
                RecordCalendarFragment.this.updateLoadingState();
            }
        });
    }

    public void setDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    /** See setDateSelectedListener. */
    public void setOnDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
        setDateSelectedListener(dateSelectedListener);
    }

    @Override
    public void onDayClick(int position) {
        // Cells may hold days outside the shown month; clicks on those and on empty cells are
        // ignored.
        CalendarItem dayItem = (CalendarItem) calendarAdapter.getItem(position);
        if (dayItem != null) {
            Calendar day = dayItem.getCalendar();
            if (day != null && calendarAdapter.isInDisplayedMonth(day)) {
                // The back stack pop is requested before the listener is called.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(day);
                }
            }
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Back pops the back-stack entry here, then returns the base class's answer.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.isInterceptingBack();
    }

    @Override
    protected void showToastResource(int resId) {
        // Toasts are suppressed once the fragment is detached or hidden, since mask answers can
        // arrive after the user has closed it.
        if (isAdded() && isVisible()) {
            super.showToastResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button and the area outside the calendar both close it by popping the back
        // stack.
        if (id == ViewIds.calendarCloseButton || id == ViewIds.outsideArea) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == ViewIds.previousMonthButton) {
            switchMonth(-1);
        } else if (id == ViewIds.nextMonthButton) {
            switchMonth(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every call, but the view is inflated once and reused. If there
        // is no host activity on the first call, null is returned.
        readArguments();
        if (rootView == null && getHostActivity() != null) {
            rootView = inflater.inflate(LayoutIds.recordCalendarFragment, container, false);
            bindViews(rootView);
            gridView = rootView.findViewById(ViewIds.calendarGrid);
            loadingView = rootView.findViewById(ViewIds.loadingLayout);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fields are written under the keys readArguments reads from the arguments bundle;
        // "CHANNEL_INDEX" equals KEY_CHANNEL_INDEX.
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_RECORD_TYPE, recordType);
        outState.putString(KEY_DEVICE_SNCODE, deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean(KEY_CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY, hasLocalRecordAuthority);
        outState.putBoolean(KEY_CHANNEL_HAS_VIDEO_RECORD_AUTHORITY, hasVideoRecordAuthority);
        outState.putBoolean(KEY_CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY, hasCloudRecordAuthority);
        outState.putBoolean(KEY_RECORD_QUERY_NEED_MASK, needMaskQuery);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumes every touch on the root so touches don't reach views behind the calendar.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Calendar selectCalendar;
        if (getArguments() == null) {
            selectCalendar = null;
        } else {
            selectCalendar = (Calendar) getArguments().getSerializable("calendar");
        }
        calendarAdapter = new CalendarAdapter(getHostActivity(), selectCalendar);
        // The title stays disabled until loadMasks or updateLoadingState enables it.
        titleTv.setEnabled(false);
        titleTv.setText(formatTitle(calendarAdapter.getDisplayedMonth()));
        setListeners();
        // Without a start date showMonth isn't called here, so no mask query starts until the user
        // switches month.
        if (selectCalendar != null) {
            showMonth(selectCalendar.get(Calendar.YEAR), selectCalendar.get(Calendar.MONTH), 1);
        }
        gridView.setAdapter(calendarAdapter);
    }

    // Remembers the queried month so that answers for a month no longer shown can be ignored.
    private abstract static class RecordMaskCallback extends ErrorHandler {
        /**
         * year and month hold the queried month, 1-based; the answer handlers compare them with
         * the shown month.
         */
        final String deviceSnCode;
        final String channelIndex;
        final int year;
        final int month;

        public RecordMaskCallback(String deviceSnCode, String channelIndex, int year, int month) {
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }
}
