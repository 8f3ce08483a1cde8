/*
 * Lists one channel's video records for a chosen day in a pull-to-refresh grid, and lets the user
 * play, select, share, download and delete them. A day's load runs as a chain.
 * queryPublicCloudRecords hands over to refreshPrivateCloudRecords when access is lacking or the
 * day yields no public records. queryPrivateCloudRecords hands over to refreshLocalRecords when it
 * is disabled, when a page comes back short or empty, or when it fails after private records were
 * already shown. Pull-up paging reuses the queryStartTime/queryEndTime window, which each response
 * handler moves. Each new request cancels the previous ErrorHandler, and handlers drop results
 * once cancelled or once isViewReady is false. Subclasses supply the layout, the adapter, the
 * device-info hook and the load-more switch.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MultiSelectDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.file.RecordFileInfo;
import com.mm.android.mobilecommon.eventbus.event.RecordDownloadStateEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.RecordCacheUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.AdapterRecordDataInfo;
import com.mm.android.playmodule.alarmrecord.adapter.AlarmRecordAdapterListener;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.schedule.TimeSlot;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.utils.RecordFileUtils;

import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for record playback lists. It acts as its own pull listener (down refreshes the
 * day, up loads the next page), its own click listener for every toolbar view, and the adapter's
 * listener for selection changes.
 */
public abstract class RecordPlaybackFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener,
        AlarmRecordAdapterListener {
    /**
     * Lower bound of the next query window in epoch milliseconds. It is reset to the start of the
     * day by setQueryRangeForDay and moved forward past the last returned record by
     * setStartTimeFromRecords.
     */
    private long queryStartTime;
    /**
     * Upper bound of the next query window. It is reset to 23:59:59 of the day and pulled back
     * before the last public cloud record by setEndTimeFromRecords.
     */
    private long queryEndTime;
    /**
     * Callback of the single query in flight. Every query method cancels it before replacing it,
     * so a slow earlier response cannot write into a newer list.
     */
    private ErrorHandler queryHandler;
    /**
     * Callback of the single delete in flight, replaced and cancelled the same way as
     * queryHandler.
     */
    private ErrorHandler deleteHandler;
    /**
     * The dialog currently shown. dismissDialog clears it only when the dialog is visible.
     */
    private MessageDialog messageDialog;
    /**
     * Event type passed to every query and delete. After a filter change it is set to the first
     * selected type.
     */
    RecordInfo.RecordEventType eventType;
    /**
     * All event types selected in the filter. The public cloud query sends their descriptions as a
     * list; the other queries use only eventType.
     */
    List<RecordInfo.RecordEventType> eventTypes;
    RecordInfo.RecordType recordType;
    TextView titleView;
    protected ViewGroup filterLayout;
    protected RelativeLayout filterIconsLayout;
    protected TextView filterAllText;
    protected ArrayList<CommonData> filterData;
    private View rootView;
    ProgressBar progressBar;
    private TextView noRecordText;
    private LinearLayout noRecordLayout;
    PullToRefreshStickyListHeadersGridView pullToRefreshGridView;
    private GridView gridView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView dateText;
    protected ViewGroup dateLayout;
    LinearLayout selectLayout;
    LinearLayout shareLayout;
    LinearLayout downloadLayout;
    LinearLayout deleteLayout;
    LinearLayout bottomLayout;
    String deviceSnCode;
    VideoRecordAdapter adapter;
    String channelIndex;
    String channelUuid;
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Authority and state flags read from the arguments. Each defaults to permissive when its key
     * is absent, and saveArguments writes them back under the same keys.
     */
    boolean isShareFrom = false;
    /**
     * Gates the private cloud and local queries. Without it, both are skipped and the empty text
     * becomes no_permission.
     */
    private boolean hasLocalRecordAuthority = true;
    boolean hasVideoRecordAuthority = true;
    boolean hasCloudRecordManageAuthority = true;
    boolean isCloudStorageNotOpen = false;
    /**
     * Uses the runtime subclass name, so log lines show which concrete fragment wrote them.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * The day being shown, starting at the current moment. getCalendar recreates it if it has been
     * set to null.
     */
    Calendar currentCalendar = Calendar.getInstance();
    /**
     * Snapshot of the selection taken by the latest delete, share or download action, so dialog
     * callbacks act on the same records the action saw.
     */
    private ArrayList<RecordInfo> selectedRecords = null;
    /**
     * True from a pull-down or refreshAll until hideLoading. While it is set, each response
     * handler adds its section header if the adapter holds no records of that kind yet.
     */
    private boolean isPullRefreshing = false;
    /**
     * Set true whenever a new day load starts, and false by resetListLoad once public cloud
     * results stop with records on screen. loadMoreRecords checks it before asking for another
     * public page.
     */
    private boolean canLoadPublicCloud = false;
    /**
     * Stamp from DateUtils taken at creation. onResume compares it to refresh the list once the
     * stamp changes.
     */
    private int dateStamp = DateUtils.getDateStamp();
    /**
     * In select mode a tap toggles the item. Otherwise the tap opens MediaPlayActivity for that
     * record, with the shown day and channel uuid in the extras.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
            if (adapter.isSelectMode()) {
                // only public cloud records can be selected
                if (adapter.getItemViewType(position) == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    adapter.toggleSelected(position);
                }
            } else {
                // The adapter may return null for positions such as headers, and those taps are
                // ignored.
                RecordInfo item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Remembers the tapped record's uuid on the grid itself, under tag_record_uuid.
                RecordPlaybackFragment.this.gridView.setTag(R.id.tag_record_uuid, item.getUuid());
                Logger2.debug(RecordPlaybackFragment.this.logTag, item.getUuid());
                RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                // Records from sources other than public cloud get the current filter type stamped
                // on them, so the player receives an event type.
                if (fragment.recordType != RecordInfo.RecordType.PublicCloud) {
                    item.setEventType(fragment.eventType);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
                bundle.putSerializable("MediaPlayBackRecordItem", item);
                bundle.putSerializable("REMOVE_PUBLIC_RECORD_CALENDAR", RecordPlaybackFragment.this.currentCalendar);
                bundle.putString("CHANNEL_UUID", RecordPlaybackFragment.this.channelUuid);
                Intent intent = new Intent(RecordPlaybackFragment.this.getHostActivity(), MediaPlayActivity.class);
                intent.putExtras(bundle);
                RecordPlaybackFragment.this.startActivityForResult(intent, 17);
            }
        }
    };

    /**
     * Runs when a public cloud page comes back short or empty. An empty list moves on to the
     * private cloud query. Otherwise public cloud is treated as finished for this day: further
     * load-more stops, and the grid is re-enabled for pulling.
     */
    private void resetListLoad() {
        if (adapter.isRecordListEmpty()) {
            refreshPrivateCloudRecords();
        } else {
            canLoadPublicCloud = false;
            adapter.setHasMore(false);
            hideLoading();
            setLoadMoreEnabled(true);
        }
    }

    /**
     * Must run after onCreateView has found every view, or the first listener call fails on a null
     * field.
     */
    private void setClick() {
        titleView.setOnClickListener(this);
        selectLayout.setClickable(true);
        selectLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(onItemClickListener);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    /**
     * Moves the window forward to one second after the last returned record's end. Example: if the
     * last record ends at T ms, the next page starts at T + 1000, so that record is not fetched
     * again.
     */
    private void setStartTimeFromRecords(List<RecordInfo> list) {
        queryStartTime = list.get(list.size() - 1).getEndTime() + 1000L;
    }

    /**
     * Moves the window back to one second before the last returned record's start. Example: a
     * start of S ms gives a next upper bound of S - 1000, which excludes that record.
     */
    private void setEndTimeFromRecords(List<RecordInfo> list) {
        queryEndTime = list.get(list.size() - 1).getStartTime() - 1000L;
    }

    /**
     * Works on a clone so the caller's calendar keeps its time of day. On a day without a clock
     * change, the range spans 86,399,000 ms, from 00:00:00.000 to 23:59:59.000 in local time.
     */
    private void setQueryRangeForDay(Calendar calendar) {
        Calendar dayCalendar = (Calendar) calendar.clone();
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        queryStartTime = dayCalendar.getTimeInMillis();
        dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        dayCalendar.set(Calendar.MINUTE, 59);
        dayCalendar.set(Calendar.SECOND, 59);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        queryEndTime = dayCalendar.getTimeInMillis();
    }

    /**
     * A confirmed delete with everything selected and more than one record removes the whole day
     * by time range. Example: 5 of 5 selected uses deleteRecordsOfDay; 1 of 1, or 3 of 5, sends
     * the record list instead.
     */
    private void showDeleteConfirm(ArrayList<RecordInfo> records) {
        dismissDialog();
        messageDialog = new MessageDialog.Builder(getHostActivity()).setTitle(R.string.dialog_record_delete_title)
                .setRightButton(R.string.dialog_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                        if (adapter != null && adapter.isAllSelected() && records.size() != 1) {
                            RecordPlaybackFragment.this.deleteRecordsOfDay();
                        } else {
                            RecordPlaybackFragment.this.deleteRecords(records);
                        }
                    }
                }).setLeftButton(R.string.dialog_cancel, null).build();
        messageDialog.show(getFragmentManager(), null);
    }

    /**
     * Expects at least one entry. When the first entry is the "all" item, only the all text is
     * shown; otherwise the text is cleared and one icon is drawn per selection.
     */
    private void updateFilterTitle(ArrayList<CommonData> list) {
        filterIconsLayout.removeAllViews();
        if (list.get(0).isAllItem()) {
            filterAllText.setText(R.string.grid_all);
        } else {
            filterAllText.setText("");
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = new ImageView(getHostActivity());
                imageView.setImageResource(list.get(i).getDrawableResId());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                // Icons stack in one RelativeLayout, each shifted right by 20 dp times its index.
                // Example: the third icon (i = 2) gets a 40 dp left margin. Both sizes are
                // WRAP_CONTENT (-2).
                params.setMargins(ClickUtils.dp2px(getHostActivity(), 20.0F) * i + 0, 0, 0, 0);
                filterIconsLayout.addView(imageView, params);
            }
        }
    }

    private void showProgressBar() {
        // 0 is View.VISIBLE.
        progressBar.setVisibility(0);
    }

    /**
     * Shown when the single selected record has already been downloaded. The right button deletes
     * it. The left button first removes the downloaded record from selectedRecords and deletes
     * whatever remains, so with one selected record whose id matches, the list empties and nothing
     * is deleted.
     */
    private void showSingleRecordDialog(RecordFileInfo recordFileInfo) {
        if (!isAdded()) {
            return;
        }
        dismissDialog();
        messageDialog = new MessageDialog.Builder(getHostActivity()).setTitle(recordFileInfo.getName())
                .setMessage(getResources().getString(R.string.record_is_saved))
                .setLeftButton(R.string.dialog_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                        List<RecordInfo> list = fragment.excludeRecord(recordFileInfo, fragment.selectedRecords);
                        if (list.size() >= 1) {
                            RecordPlaybackFragment.this.deleteRecords(list);
                        }
                    }
                }).setRightButton(R.string.dialog_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                        fragment.deleteRecords(fragment.selectedRecords);
                    }
                }).build();
        messageDialog.show(getFragmentManager(), null);
    }

    /**
     * Warns that a call is active. Continuing clears TalkEvents.isTalking before the download
     * starts, so later downloads in this session skip the warning.
     */
    private void showLoadingDialog(int messageResId) {
        dismissDialog();
        messageDialog = new MessageDialog.Builder(getHostActivity()).setTitle(R.string.dialog_title_tip)
                .setMessage(messageResId).setLeftButton(R.string.dialog_cancel, null)
                .setRightButton(R.string.dialog_continue, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        TalkEvents.isTalking = false;
                        RecordPlaybackFragment.this.startDownload();
                    }
                }).build();
        messageDialog.show(getFragmentManager(), null);
    }

    /**
     * Batch variant for when at least one selected record has a downloaded file. Only the delete
     * button acts, and it deletes the whole list it was given.
     */
    private void showBatchRecordDialog(List<RecordInfo> records) {
        if (!isAdded()) {
            return;
        }
        dismissDialog();
        messageDialog = new MessageDialog.Builder(getHostActivity()).setTitle(R.string.dialog_batch_delete_title)
                .setMessage(getResources().getString(R.string.dialog_batch_delete_saved))
                .setLeftButton(R.string.dialog_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {}
                }).setRightButton(R.string.dialog_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        RecordPlaybackFragment.this.deleteRecords(records);
                    }
                }).build();
        messageDialog.show(getFragmentManager(), null);
    }

    /**
     * Cancels both in-flight callbacks, so their pending results are ignored.
     */
    private void cancelRequests() {
        cancelCallback(deleteHandler);
        cancelCallback(queryHandler);
    }

    /**
     * Leaves select mode once the download is queued, which ends the current selection.
     */
    private void onDownloadStarted() {
        showToastResource(R.string.record_download_added);
        setAdapterSelectable(false);
    }

    private void cancelCallback(ErrorHandler errorHandler) {
        if (errorHandler != null) {
            errorHandler.cancel();
        }
    }

    /**
     * Converts every filter event type to its description, in selection order, for the public
     * cloud query.
     */
    private List<String> getEventTypeDescriptions() {
        List<String> list = new ArrayList<>();
        for (RecordInfo.RecordEventType type : eventTypes) {
            list.add(type.getDescription());
        }
        return list;
    }

    /**
     * Routes adapter selection callbacks (onPositionSelected and the others) to this fragment.
     */
    private void bindAdapterToView() {
        VideoRecordAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setListener(this);
        }
    }

    // deletes all records of the selected day
    private void deleteRecordsOfDay() {
        cancelCallback(deleteHandler);
        deleteHandler = new ErrorHandler() {
            @Override
            public void handleError(Message message) {
                if (RecordPlaybackFragment.this.isViewReady() && !isCancelled()) {
                    RecordPlaybackFragment.this.dismissProgressDialog();
                    // For what 1, obj carries a Boolean success flag. Any other what is turned
                    // into a message from arg1 by ErrorCodeHelper.
                    if (message.what == 1) {
                        if ((Boolean) message.obj) {
                            Calendar calendar = RecordPlaybackFragment.this.currentCalendar;
                            RecordCacheUtils.notifyCloudRecordRemoved(calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone());
                            RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                            fragment.showToast(fragment.getResources().getString(R.string.record_delete_success));
                        } else {
                            RecordPlaybackFragment.this.showToastResource(R.string.record_delete_fail);
                        }
                    } else {
                        String error = ErrorCodeHelper.getErrorMessage(message.arg1, RecordPlaybackFragment.this.getHostActivity());
                        RecordPlaybackFragment.this.showToast(error);
                    }
                }
            }
        };
        showProgressDialog(R.layout.progress_dialog);
        ProviderLocator.getRecordProvider().deleteRecordsByTime(deviceSnCode, channelIndex, eventType, getStartOfDayMillis(), getEndOfDayMillis(), deleteHandler);
    }

    /**
     * Sends the given list, with the current device, channel and event type, and shows the
     * progress dialog until the handler runs. The handler handles outcomes the same way as
     * deleteRecordsOfDay.
     */
    private void deleteRecords(List<RecordInfo> list) {
        List<Long> recordIds = new ArrayList<>();
        for (RecordInfo info : list) {
            recordIds.add(Long.valueOf(info.getId()));
        }
        cancelCallback(deleteHandler);
        deleteHandler = new ErrorHandler() {
            @Override
            public void handleError(Message message) {
                if (RecordPlaybackFragment.this.isViewReady() && !isCancelled()) {
                    RecordPlaybackFragment.this.dismissProgressDialog();
                    if (message.what == 1) {
                        if ((Boolean) message.obj) {
                            Logger2.debug(RecordPlaybackFragment.this.logTag, "deleteCloudRecordBatchisDeleted");
                            RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                            fragment.showToast(fragment.getResources().getString(R.string.record_delete_success));
                            Calendar calendar = RecordPlaybackFragment.this.currentCalendar;
                            // Unlike the day delete, this passes currentCalendar itself rather
                            // than a clone.
                            RecordCacheUtils.notifyCloudRecordRemoved(calendar == null ? Calendar.getInstance() : calendar);
                        } else {
                            RecordPlaybackFragment.this.showToastResource(R.string.record_delete_fail);
                        }
                    } else {
                        String error = ErrorCodeHelper.getErrorMessage(message.arg1, RecordPlaybackFragment.this.getHostActivity());
                        RecordPlaybackFragment.this.showToast(error);
                    }
                }
            }
        };
        showProgressDialog(R.layout.progress_dialog);
        ProviderLocator.getRecordProvider().deleteRecords(list, deviceSnCode, channelIndex, eventType, deleteHandler);
    }

    /**
     * Only a visible dialog is dismissed and dropped. A dialog that is built but not visible keeps
     * its reference until the next call.
     */
    private void dismissDialog() {
        Fragment fragment = messageDialog;
        if (fragment != null && fragment.isVisible()) {
            messageDialog.dismissAllowingStateLoss();
            messageDialog = null;
        }
    }

    /**
     * End of the selected day at 23:59:59.000, computed on a clone so currentCalendar is not
     * changed.
     */
    private long getEndOfDayMillis() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Pull-up handler. With no network, or when the adapter reports no more data, it just ends the
     * pull animation. In the public cloud phase it requests another public page. Otherwise it
     * fetches whichever of private cloud or local is still missing.
     */
    private void loadMoreRecords() {
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            pullToRefreshGridView.onRefreshComplete();
            return;
        }
        VideoRecordAdapter adapter = this.adapter;
        // Shows the no-more-data label for this pull, then restores the normal pull label for the
        // next one.
        if (adapter != null && !adapter.hasMore()) {
            pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.record_no_more_data));
            pullToRefreshGridView.onRefreshComplete();
            pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_label));
            return;
        }
        // Cancels any query still running before choosing the next source, so only the new page's
        // handler takes effect.
        cancelCallback(queryHandler);
        VideoRecordAdapter adapter1 = this.adapter;
        // Another public page is fetched only while canLoadPublicCloud holds. Load-more is turned
        // off until the response turns it back on.
        if (adapter1 != null && adapter1.isPublicCloudPhase()) {
            if (!canLoadPublicCloud) {
                pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.record_no_more_data));
                pullToRefreshGridView.onRefreshComplete();
                pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_label));
                return;
            }
            setLoadMoreEnabled(false);
            queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
        } else {
            // When only local records are present, private cloud is queried; when only private
            // cloud records are present, local is queried. If both or neither are present, the
            // pull simply ends.
            if (this.adapter != null && this.adapter.hasLocalRecords() && !this.adapter.hasPrivateCloudRecords()) {
                queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
            } else {
                if (this.adapter != null && this.adapter.hasPrivateCloudRecords() && !this.adapter.hasLocalRecords()) {
                    queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
                } else {
                    pullToRefreshGridView.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Date label text in yyyy/MM/dd form, using the device locale.
     */
    private String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Always returns a new list, possibly empty, and never null.
     */
    private ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> list = new ArrayList<>();
        VideoRecordAdapter adapter = this.adapter;
        if (adapter != null && adapter.hasSelected()) {
            list.addAll(this.adapter.getSelectedRecords());
        }
        return list;
    }

    /**
     * Start of the selected day at 00:00:00.000, computed on a clone.
     */
    private long getStartOfDayMillis() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Does nothing when nothing is selected. The download is labelled with the stored device name,
     * or with the serial code when that name is empty.
     */
    private void startDownload() {
        ArrayList<RecordInfo> list = getSelectedRecords();
        selectedRecords = list;
        if (list != null && list.size() != 0) {
            String deviceName = ProviderLocator.getDeviceNameProvider().getDeviceName(deviceSnCode);
            String name = TextUtils.isEmpty(deviceName) ? deviceSnCode : deviceName;
            ProviderLocator.getDownloadProvider().startDownload(getSelectedRecords(), deviceSnCode, name);
            onDownloadStarted();
        }
    }

    /**
     * Ends both the pull animation and the centre spinner (8 is View.GONE) and clears
     * isPullRefreshing, so later responses no longer add section headers.
     */
    private void hideLoading() {
        isPullRefreshing = false;
        pullToRefreshGridView.onRefreshComplete();
        progressBar.setVisibility(8);
    }

    /**
     * Guard used by every async callback. It rejects results once the fragment is detached or
     * before the adapter exists.
     */
    private boolean isViewReady() {
        return getHostActivity() != null && isAdded() && adapter != null;
    }

    /**
     * Returns true, and resets the list to its empty text, when the adapter or the host activity
     * is missing. Callers that get true start no query.
     */
    private boolean isAdapterNotReady() {
        if (this.adapter != null && getHostActivity() != null) {
            return false;
        }
        VideoRecordAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.clear();
        }
        noRecordText.setText(R.string.list_empty_records);
        return true;
    }

    /**
     * On a non-Wi-Fi connection this asks for confirmation only while TalkEvents.isTalking is set.
     * Otherwise it downloads straight away.
     */
    private void handleDownloadRequest() {
        if (TalkEvents.isTalking) {
            showLoadingDialog(R.string.call_is_recording_audio);
        } else {
            startDownload();
        }
    }

    /**
     * Matches records by id and removes the matching record from the given list in place, then
     * returns that same list. When several records match, the last one found is removed.
     */
    private List<RecordInfo> excludeRecord(RecordFileInfo recordFileInfo, List<RecordInfo> list) {
        RecordInfo found = new RecordInfo();
        for (RecordInfo info : list) {
            if (recordFileInfo.getRecordId() == info.getId()) {
                found = info;
            }
        }
        list.remove(found);
        return list;
    }

    /**
     * Starts the private cloud stage from the start of the day. Outside a pull, it shows the
     * spinner and adds the private cloud header before the query, and it re-arms hasMore for this
     * stage.
     */
    private void refreshPrivateCloudRecords() {
        if (isAdapterNotReady()) {
            return;
        }
        PullToRefreshBase<GridView> refreshView = this.pullToRefreshGridView;
        if (refreshView != null && !refreshView.isRefreshing()) {
            showProgressBar();
            VideoRecordAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.addPrivateCloudHeader();
            }
        }
        // Resets the window to the whole day, discarding any bounds the public cloud paging left
        // behind.
        Calendar calendar = currentCalendar;
        if (calendar != null) {
            setQueryRangeForDay(calendar);
        }
        VideoRecordAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setHasMore(true);
        }
        queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Starts the local stage. It mirrors refreshPrivateCloudRecords but adds the local header and
     * does not touch hasMore.
     */
    private void refreshLocalRecords() {
        if (isAdapterNotReady()) {
            return;
        }
        PullToRefreshBase<GridView> refreshView = this.pullToRefreshGridView;
        if (refreshView != null && !refreshView.isRefreshing()) {
            showProgressBar();
            VideoRecordAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.addLocalHeader();
            }
        }
        Calendar calendar = currentCalendar;
        if (calendar != null) {
            setQueryRangeForDay(calendar);
        }
        queryLocalRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Queries device-local records only for the DeviceAll type with local authority. Any other
     * case skips the query, sets the empty text (no_permission where access is lacking), and ends
     * loading.
     */
    private void queryLocalRecords(long startTime, long endTime, String snCode, String index, RecordInfo.RecordEventType type) {
        cancelCallback(queryHandler);
        RecordInfo.RecordEventType currentType = eventType;
        RecordInfo.RecordEventType deviceAll = RecordInfo.RecordEventType.DeviceAll;
        if (currentType == deviceAll && hasLocalRecordAuthority) {
            queryHandler = new ErrorHandler() {
                @Override
                public void handleError(Message message) {
                    if (RecordPlaybackFragment.this.isViewReady() && !isCancelled()) {
                        RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                        // During a pull, the local header is added only for the first response,
                        // while the adapter still holds no local records.
                        if (fragment.pullToRefreshGridView != null && fragment.isPullRefreshing) {
                            VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                            if (adapter != null && !adapter.hasLocalRecords()) {
                                RecordPlaybackFragment.this.adapter.addLocalHeader();
                            }
                        }
                        int what = message.what;
                        boolean wasPublicCloudPhase = false;
                        // For what 2, arg1 is an error code mapped to the empty-view text, and
                        // only in the public cloud phase. Codes with no mapping keep the previous
                        // text.
                        if (what == 2) {
                            RecordPlaybackFragment.this.hideLoading();
                            if (RecordPlaybackFragment.this.adapter.isPublicCloudPhase()) {
                                if (RecordPlaybackFragment.this.adapter.isRecordListEmpty()) {
                                    RecordPlaybackFragment.this.adapter.showEmptyView();
                                }
                                int errorCode = message.arg1;
                                if (12 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.network_error);
                                } else if (11 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.device_net_error);
                                } else if (4 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.no_permission);
                                } else if (14700 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.record_sdk_overdue);
                                } else if (3009 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.account_login);
                                }
                            }
                            Logger2.debug(RecordPlaybackFragment.this.logTag, "query_local_EXCEPT" + RecordPlaybackFragment.this.adapter.getLocalRecordCount());
                        } else if (what == 1 || what == 3) {
                            // For what 1 or 3, obj holds the page. wasPublicCloudPhase is read
                            // before addRecords, which may change the adapter's phase.
                            List<RecordInfo> records = (List<RecordInfo>) message.obj;
                            if (records != null && !records.isEmpty()) {
                                wasPublicCloudPhase = RecordPlaybackFragment.this.adapter.isPublicCloudPhase();
                                RecordPlaybackFragment.this.adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                                // Scrolls one pixel down and then back, 10 ms each, leaving the
                                // net position unchanged.
                                RecordPlaybackFragment.this.gridView.smoothScrollBy(1, 10);
                                RecordPlaybackFragment.this.gridView.smoothScrollBy(-1, 10);
                                // A page smaller than the provider's page size ends local paging.
                                // A full page moves the window past its last record for the next
                                // pull.
                                if (records.size() != ProviderLocator.getRecordProvider().getRecordPageSize()) {
                                    RecordPlaybackFragment.this.adapter.setHasMore(false);
                                } else {
                                    RecordPlaybackFragment.this.setStartTimeFromRecords(records);
                                }
                            } else if (!RecordPlaybackFragment.this.adapter.isPublicCloudPhase()) {
                                RecordPlaybackFragment.this.adapter.setHasMore(false);
                            }
                            // If the list is still empty in the public cloud phase, the standard
                            // empty text is shown.
                            if (RecordPlaybackFragment.this.adapter.isPublicCloudPhase() && RecordPlaybackFragment.this.adapter.isRecordListEmpty()) {
                                RecordPlaybackFragment.this.adapter.showEmptyView();
                                RecordPlaybackFragment.this.noRecordText.setText(R.string.list_empty_records);
                            }
                            Logger2.debug(RecordPlaybackFragment.this.logTag, "queryLocalBATCH" + RecordPlaybackFragment.this.adapter.getLocalRecordCount());
                            RecordPlaybackFragment.this.hideLoading();
                        }
                        // When the local page arrived while the adapter was in the public cloud
                        // phase and the app type is 1, the next page is requested at once.
                        if (wasPublicCloudPhase && ProviderLocator.getAppProvider().getAppType() == 1) {
                            RecordPlaybackFragment.this.loadMoreRecords();
                        }
                    }
                }
            };
            // Asks for pages of 30 records in the given window, filtered by the event type
            // description.
            RecordQuery query = new RecordQuery();
            query.setDeviceSnCode(snCode);
            query.setChannelIndex(Integer.valueOf(index));
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            query.setQueryCount(30);
            query.setPageSize(30);
            query.setRecordType(type.getDescription());
            ProviderLocator.getRecordProvider().queryLocalRecords(query, queryHandler);
            return;
        }
        // The cloud filter types count as denied only when both video and cloud-manage authority
        // are missing. DeviceAll without local authority is denied too. Every other case shows the
        // plain empty text.
        int emptyTextResId = R.string.list_empty_records;
        if (currentType != RecordInfo.RecordEventType.CloudAll && currentType != RecordInfo.RecordEventType.CloudAlarmMsg
                && currentType != RecordInfo.RecordEventType.CloudHeaderDetect || hasVideoRecordAuthority || hasCloudRecordManageAuthority) {
            if (currentType == deviceAll && !hasLocalRecordAuthority) {
                emptyTextResId = R.string.no_permission;
            }
        } else {
            emptyTextResId = R.string.no_permission;
        }
        // The empty view is only shown in the public cloud phase with nothing listed. Otherwise
        // the records already on screen stay.
        if (adapter.isPublicCloudPhase() && adapter.isRecordListEmpty()) {
            adapter.showEmptyView();
            noRecordText.setText(emptyTextResId);
        }
        Logger2.debug(logTag, "queryLocalBATCH" + adapter.getLocalRecordCount());
        hideLoading();
    }

    /**
     * Runs only when the config enables private cloud, the type is DeviceAll and local authority
     * is held. Otherwise it moves straight to the local stage.
     */
    private void queryPrivateCloudRecords(long startTime, long endTime, String snCode, String index, RecordInfo.RecordEventType type) {
        cancelCallback(queryHandler);
        if (ProviderLocator.getConfigProvider().isPrivateCloudEnabled() && eventType == RecordInfo.RecordEventType.DeviceAll && hasLocalRecordAuthority) {
            queryHandler = new ErrorHandler() {
                @Override
                public void handleError(Message message) {
                    if (RecordPlaybackFragment.this.isViewReady() && !isCancelled()) {
                        RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                        // During a pull, the private cloud header is added before the first
                        // private records arrive.
                        if (fragment.pullToRefreshGridView != null && fragment.isPullRefreshing && !RecordPlaybackFragment.this.adapter.hasPrivateCloudRecords()) {
                            RecordPlaybackFragment.this.adapter.addPrivateCloudHeader();
                        }
                        int what = message.what;
                        // Any what other than 1, 2 or 3 is ignored. 1 and 3 fall through to the
                        // page handling below.
                        if (what != 1) {
                            if (what == 2) {
                                VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                                // An error after private records were already shown continues to
                                // the local stage. An error with none shown ends loading and shows
                                // a toast picked from arg1, with query_record_error for unmapped
                                // codes.
                                if (adapter != null && adapter.hasPrivateCloudRecords()) {
                                    RecordPlaybackFragment.this.refreshLocalRecords();
                                } else {
                                    RecordPlaybackFragment.this.hideLoading();
                                    int errorCode = message.arg1;
                                    if (12 == errorCode) {
                                        RecordPlaybackFragment.this.showToastResource(R.string.network_error);
                                    } else if (4 == errorCode) {
                                        RecordPlaybackFragment.this.showToastResource(R.string.no_permission);
                                    } else if (11 == errorCode) {
                                        RecordPlaybackFragment.this.showToastResource(R.string.device_net_error);
                                    } else if (14700 == errorCode) {
                                        RecordPlaybackFragment.this.showToastResource(R.string.record_sdk_overdue);
                                    } else if (3009 == errorCode) {
                                        RecordPlaybackFragment.this.showToastResource(R.string.account_login);
                                    } else {
                                        RecordPlaybackFragment.this.showToastResource(R.string.query_record_error);
                                    }
                                }
                                Logger2.debug(RecordPlaybackFragment.this.logTag, "queryprivateEXCEPT" + RecordPlaybackFragment.this.adapter.getPrivateCloudRecordCount());
                                return;
                            }
                            if (what != 3) {
                                return;
                            }
                        }
                        List<RecordInfo> records = (List<RecordInfo>) message.obj;
                        // A full page stays in the private cloud stage and moves the window
                        // forward. A short or empty page goes on to local records, which also
                        // resets the window to the whole day.
                        if (records != null && !records.isEmpty()) {
                            RecordPlaybackFragment.this.adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);
                            RecordPlaybackFragment.this.gridView.smoothScrollBy(1, 10);
                            RecordPlaybackFragment.this.gridView.smoothScrollBy(-1, 10);
                            if (records.size() != ProviderLocator.getRecordProvider().getRecordPageSize()) {
                                RecordPlaybackFragment.this.refreshLocalRecords();
                            } else {
                                RecordPlaybackFragment.this.setStartTimeFromRecords(records);
                                RecordPlaybackFragment.this.hideLoading();
                            }
                        } else {
                            RecordPlaybackFragment.this.refreshLocalRecords();
                        }
                        Logger2.debug(RecordPlaybackFragment.this.logTag, "queryprivateBATCH" + RecordPlaybackFragment.this.adapter.getPrivateCloudRecordCount());
                    }
                }
            };
            RecordQuery query = new RecordQuery();
            query.setDeviceSnCode(snCode);
            query.setChannelIndex(Integer.valueOf(index));
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            query.setRecordType(type.getDescription());
            ProviderLocator.getRecordProvider().queryPrivateCloudRecords(query, queryHandler);
            return;
        }
        refreshLocalRecords();
    }

    /**
     * Entry point of every day load. It queries only when recordType is PublicCloud and either
     * video or cloud-manage authority is held. Otherwise the chain starts at the private cloud
     * stage.
     */
    private void queryPublicCloudRecords(long startTime, long endTime, String snCode, String index, RecordInfo.RecordEventType type) {
        cancelCallback(queryHandler);
        if (RecordInfo.RecordType.PublicCloud == recordType && (hasVideoRecordAuthority || hasCloudRecordManageAuthority)) {
            queryHandler = new ErrorHandler() {
                @Override
                public void handleError(Message message) {
                    if (RecordPlaybackFragment.this.isViewReady() && !isCancelled()) {
                        RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                        // During a pull, the public cloud header is added before the first public
                        // records arrive.
                        if (fragment.pullToRefreshGridView != null && fragment.isPullRefreshing) {
                            VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                            if (adapter != null && !adapter.hasPublicCloudRecords()) {
                                RecordPlaybackFragment.this.adapter.addPublicCloudHeader();
                            }
                        }
                        int what = message.what;
                        // Handles what 2 as an error. It ends loading, shows the empty view if
                        // nothing is listed or re-enables load-more if something is, and sets the
                        // empty text from arg1, with query_record_error as the fallback.
                        if (what != 1) {
                            if (what == 2) {
                                RecordPlaybackFragment.this.hideLoading();
                                VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                                if (adapter != null && adapter.isRecordListEmpty()) {
                                    RecordPlaybackFragment.this.adapter.showEmptyView();
                                } else {
                                    RecordPlaybackFragment.this.setLoadMoreEnabled(true);
                                }
                                int errorCode = message.arg1;
                                if (12 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.network_error);
                                } else if (11 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.device_net_error);
                                } else if (4 == errorCode) {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.no_permission);
                                } else {
                                    RecordPlaybackFragment.this.noRecordText.setText(R.string.query_record_error);
                                }
                                Logger2.debug(RecordPlaybackFragment.this.logTag, "querypublicEXCEPT" + RecordPlaybackFragment.this.adapter.getPublicCloudRecordCount());
                                return;
                            }
                            if (what != 3) {
                                return;
                            }
                        }
                        List<RecordInfo> records = (List<RecordInfo>) message.obj;
                        if (records != null && !records.isEmpty()) {
                            RecordPlaybackFragment.this.adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
                            RecordPlaybackFragment.this.gridView.smoothScrollBy(1, 10);
                            RecordPlaybackFragment.this.gridView.smoothScrollBy(-1, 10);
                            // A full page keeps paging backward by pulling queryEndTime before the
                            // last record's start. A short page goes to resetListLoad, so private
                            // cloud is tried only when the list is still empty.
                            if (records.size() != ProviderLocator.getRecordProvider().getCloudRecordPageSize()) {
                                RecordPlaybackFragment.this.resetListLoad();
                            } else {
                                RecordPlaybackFragment.this.hideLoading();
                                RecordPlaybackFragment.this.setEndTimeFromRecords(records);
                                RecordPlaybackFragment.this.setLoadMoreEnabled(true);
                            }
                        } else {
                            RecordPlaybackFragment.this.resetListLoad();
                        }
                        // Runs after either outcome. If the whole chain has produced nothing so
                        // far, the standard empty text is shown.
                        if (RecordPlaybackFragment.this.adapter.isRecordListEmpty()) {
                            RecordPlaybackFragment.this.adapter.showEmptyView();
                            RecordPlaybackFragment.this.noRecordText.setText(R.string.list_empty_records);
                        }
                    }
                }
            };
            RecordQuery query = new RecordQuery();
            query.setDeviceSnCode(snCode);
            query.setChannelIndex(Integer.valueOf(index));
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            // Asks for up to 30 records with the last-record id left at -1. It sends the current
            // type's description and every selected filter type.
            query.setLastRecordId(-1L);
            query.setQueryCount(30);
            query.setEventType(type.getDescription());
            query.setRecordType(type.getDescription());
            query.setEventTypes(getEventTypeDescriptions());
            ProviderLocator.getRecordProvider().queryPublicCloudRecords(query, queryHandler);
        } else {
            refreshPrivateCloudRecords();
        }
    }

    @Override
    public void onPositionSelected(int count) {
        ClickUtils.setVisible(count == 1, shareLayout);
        ClickUtils.setVisible(count != 0 && hasCloudRecordManageAuthority, downloadLayout, deleteLayout);
    }

    /**
     * Null-safe switch of the adapter's select mode.
     */
    void setAdapterSelectable(boolean selectable) {
        VideoRecordAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setSelectMode(selectable);
        }
    }

    /**
     * Opens a multi-select filter. On confirm, it replaces eventTypes with the chosen keys, makes
     * the first one the active eventType, redraws the filter title and reloads the day.
     */
    protected void showFilterDialog() {
        MultiSelectDialog dialog = MultiSelectDialog.newInstance(getString(R.string.record_filter_title), filterData);
        dialog.setOnConfirmListener(new MultiSelectDialog.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<CommonData> allData, ArrayList<CommonData> selectedData) {
                Iterator<CommonData> iterator = selectedData.iterator();
                String keys = "";
                while (iterator.hasNext()) {
                    keys = keys + iterator.next().getKey() + ",";
                }
                RecordPlaybackFragment fragment = RecordPlaybackFragment.this;
                fragment.filterData = allData;
                fragment.updateFilterTitle(selectedData);
                // The confirm step expects at least one selected item. Both this get(0) and
                // updateFilterTitle read the first entry.
                RecordPlaybackFragment.this.eventTypes.clear();
                for (CommonData data : selectedData) {
                    RecordPlaybackFragment.this.eventTypes.add((RecordInfo.RecordEventType) data.getKey());
                }
                RecordPlaybackFragment fragment1 = RecordPlaybackFragment.this;
                fragment1.eventType = fragment1.eventTypes.get(0);
                RecordPlaybackFragment.this.refreshAll(true);
            }
        });
        dialog.setMultiSelect(true);
        dialog.setCancelable(true);
        dialog.show(getHostActivity().getSupportFragmentManager(), "GridDialog");
    }

    /**
     * Shows or hides the empty-state views. Showing also hides the spinner, so they never appear
     * together.
     */
    void showNoRecordView(boolean show) {
        if (show) {
            noRecordText.setVisibility(0);
            noRecordLayout.setVisibility(0);
            progressBar.setVisibility(8);
        } else {
            noRecordText.setVisibility(8);
            noRecordLayout.setVisibility(8);
        }
    }

    /**
     * Downloads at once on Wi-Fi. On other connections it goes through handleDownloadRequest, and
     * with no connection it only shows a toast.
     */
    void handleDownloadClick() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            showToastResource(R.string.network_error);
            return;
        }
        if (NetworkUtils.isWifiConnected(getHostActivity())) {
            startDownload();
        } else {
            handleDownloadRequest();
        }
    }

    /**
     * Posts a TimeSlot event with the record_list_event id to the default EventBus.
     */
    void postPlayModuleEvent() {
        EventBus.getDefault().post(new TimeSlot(R.id.record_list_event, null));
    }

    @Override
    public void onNoPublicRecordsChanged(boolean noRecords) {
        showNoRecordView(noRecords);
    }

    /**
     * Returns the shown day and whether public cloud was the record type to the caller as
     * RESULT_OK (-1). Both values are written into this fragment's own arguments bundle (or a new
     * one) before being copied into the intent, and then the host activity finishes.
     */
    void finishWithResult() {
        if (getHostActivity() != null) {
            Intent intent = new Intent();
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putBoolean("IS_DEFAULT_SHOW_CLOUD", recordType == RecordInfo.RecordType.PublicCloud);
            arguments.putSerializable("calendar", getCalendar());
            intent.putExtras(arguments);
            getHostActivity().setResult(-1, intent);
            getHostActivity().finish();
        }
    }

    /**
     * Never returns null; a missing day is replaced by the current moment and kept.
     */
    Calendar getCalendar() {
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
        }
        return currentCalendar;
    }

    boolean isSelectMode() {
        VideoRecordAdapter adapter = this.adapter;
        return adapter != null && adapter.isSelectMode();
    }

    /**
     * Chooses the delete dialog. A downloaded single record gets showSingleRecordDialog; a batch
     * with any downloaded file gets showBatchRecordDialog; otherwise the plain confirm is shown.
     */
    void onDeleteClick() {
        ArrayList<RecordInfo> list = getSelectedRecords();
        selectedRecords = list;
        if (list != null && list.size() != 0) {
            if (selectedRecords.size() == 1) {
                List<RecordFileInfo> downloaded = ProviderLocator.getDownloadProvider().getDownloadedRecords(selectedRecords);
                if (downloaded != null && downloaded.size() != 0) {
                    showSingleRecordDialog(downloaded.get(0));
                } else {
                    showDeleteConfirm(selectedRecords);
                }
            } else {
                List<RecordFileInfo> downloaded = ProviderLocator.getDownloadProvider().getDownloadedRecords(selectedRecords);
                if (downloaded != null && downloaded.size() != 0) {
                    showBatchRecordDialog(selectedRecords);
                } else {
                    showDeleteConfirm(selectedRecords);
                }
            }
        }
    }

    /**
     * Opens the calendar as a child fragment. Rapid taps, a detached fragment and missing
     * arguments are ignored.
     */
    void showCalendar() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        // Looks for an existing calendar by its class-name tag, so repeated opens reuse one
        // instance.
        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        Bundle arguments = getArguments();
        // Writes the current day, type, channel and authority flags into this fragment's own
        // arguments, and the calendar is built from that same bundle.
        arguments.putSerializable("calendar", getCalendar());
        arguments.putSerializable("TYPE", eventType);
        arguments.putString("DEVICE_SNCODE", deviceSnCode);
        arguments.putString("CHANNEL_INDEX", channelIndex);
        arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordManageAuthority);
        // A new calendar is added under record_calendar_container with a back-stack entry. An
        // existing one is only shown again. Both use commitAllowingStateLoss.
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(arguments);
            getChildFragmentManager().beginTransaction().add(R.id.record_calendar_container, calendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }
        // The listener is set on every open, replacing the previous one. A picked date logs a
        // statistics event and then reloads through onDateSelected.
        calendarFragment.setOnDateSelectListener(new RecordCalendarFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                ProviderLocator.getStatisticsProvider().onEvent("C01_playBack_clickCalendar_queryRecord", "C01_playBack_clickCalendar_queryRecord");
                RecordPlaybackFragment.this.onDateSelected(calendar);
            }
        });
    }

    /**
     * Shares one selected, fully downloaded record as an MP4. It refuses while a download task for
     * the record exists, and when the download folder listing lacks the expected file name.
     */
    void shareRecord() {
        if (!isAdded()) {
            return;
        }
        String title = getString(R.string.share);
        ArrayList<RecordInfo> list = getSelectedRecords();
        selectedRecords = list;
        if (list != null && list.size() == 1) {
            RecordInfo info = selectedRecords.get(0);
            if (DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).findTask(info) != null) {
                showToastResource(R.string.record_is_downloading);
                return;
            }
            Logger2.debug(logTag, "filePath" + info.getId());
            // The expected name is built from the serial code, a one-letter marker chosen by event
            // type, and the start time.
            ArrayList<String> files = RecordFileUtils.listFiles(ProviderLocator.getAppProvider().getRecordDownloadPath(), ".mp4");
            String[] paths = RecordFileUtils.buildFilePaths(info.getDeviceSnCode(),
                    RecordInfo.RecordEventType.CloudHeaderRecord == info.getEventType() ? "T" : "C",
                    info.getStartTime());
            String fileName = RecordFileUtils.getFileName(paths[0]);
            // A null listing skips this check, and sharing goes ahead with the built path.
            if (files != null && !files.contains(fileName)) {
                showToastResource(R.string.record_file_not_exist);
                return;
            }
            Logger2.debug(logTag, "filePath paths[0] == " + paths[0]);
            String filePath = RecordFileUtils.getFilePath(fileName);
            Logger2.debug(logTag, "filePath" + filePath);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", FileUriUtils.getUriForFile(getHostActivity(), new File(filePath)));
            intent.setType("video/*");
            startActivityForResult(Intent.createChooser(intent, title), 113);
        }
    }

    /**
     * Drops toasts while the fragment is detached or hidden, so late async results do not surface
     * on other screens.
     */
    @Override
    protected void showToastResource(int resId) {
        if (isAdded() && isVisible()) {
            super.showToastResource(resId);
        }
    }

    /**
     * Always starts eventTypes as a new empty list, even when there are no arguments. Device and
     * channel are looked up before loadDeviceInfo, so subclasses can use both fields in that hook.
     */
    void readArguments() {
        eventTypes = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        channelUuid = arguments.getString("CHANNEL_UUID");
        channelIndex = arguments.getString("CHANNEL_INDEX");
        deviceSnCode = arguments.getString("DEVICE_SNCODE");
        isShareFrom = arguments.getBoolean("issharefrom", false);
        hasLocalRecordAuthority = arguments.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        hasVideoRecordAuthority = arguments.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        hasCloudRecordManageAuthority = arguments.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        isCloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
        device = ProviderLocator.getDeviceProvider().getDevice(deviceSnCode);
        channel = ProviderLocator.getDeviceProvider().getChannel(deviceSnCode, channelIndex);
        loadDeviceInfo();
    }

    /**
     * Loads a new day. It clears the list, resets the window and flags, cancels pending requests
     * and starts again at the public cloud stage. Nothing happens for a null calendar or when
     * isAdapterNotReady is true.
     */
    void onDateSelected(Calendar calendar) {
        if (!isAdapterNotReady() && calendar != null) {
            currentCalendar = calendar;
            Logger2.debug(logTag, "Calendar" + calendar.get(Calendar.DATE));
            // The forward arrow is shown when the day is today or when the app type is 1.
            ClickUtils.setVisible(DateUtils.isToday(calendar) || ProviderLocator.getAppProvider().getAppType() == 1, rightButton);
            String date = formatDate(calendar);
            dateText.setText(date);
            VideoRecordAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.clear();
            }
            progressBar.setVisibility(0);
            Calendar selectedCalendar = currentCalendar;
            if (selectedCalendar != null) {
                setQueryRangeForDay(selectedCalendar);
            }
            // Hides the empty state left by the previous day before the new query starts.
            showNoRecordView(false);
            this.adapter.setHasMore(true);
            cancelRequests();
            setLoadMoreEnabled(false);
            canLoadPublicCloud = true;
            queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
        }
    }

    /**
     * Compares year, month and day of month with currentCalendar, which must not be null here.
     */
    boolean isSameDay(Calendar calendar) {
        Calendar current = currentCalendar;
        return current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && current.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1
                && current.get(Calendar.DATE) == calendar.get(Calendar.DATE);
    }

    /**
     * Reads arguments on every call, but builds the view only once and caches it in rootView.
     * Later calls return the same view without starting a new query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        if (rootView == null && getHostActivity() != null) {
            rootView = inflateContentView(inflater, container);
            titleView = rootView.findViewById(R.id.tv_title);
            progressBar = rootView.findViewById(R.id.layout_records_waiting);
            noRecordText = rootView.findViewById(R.id.no_record_text);
            noRecordLayout = rootView.findViewById(R.id.layout_no_record);
            pullToRefreshGridView = rootView.findViewById(R.id.gv_records);
            pullToRefreshGridView.setId(View.generateViewId());
            pullToRefreshGridView.setVisibility(0);
            pullToRefreshGridView.setOnRefreshListener(this);
            gridView = pullToRefreshGridView.getRefreshableView();
            gridView.setNumColumns(4);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalSpacing(ClickUtils.dp2px(getHostActivity(), 3.0F));
            leftButton = rootView.findViewById(R.id.img_left);
            rightButton = rootView.findViewById(R.id.img_right);
            dateText = rootView.findViewById(R.id.tv_date);
            dateLayout = rootView.findViewById(R.id.layout_date);
            selectLayout = rootView.findViewById(R.id.layout_select);
            shareLayout = rootView.findViewById(R.id.layout_share);
            downloadLayout = rootView.findViewById(R.id.layout_download);
            deleteLayout = rootView.findViewById(R.id.layout_delete);
            bottomLayout = rootView.findViewById(R.id.layout_bottom_bar);
            filterLayout = rootView.findViewById(R.id.layout_filter);
            filterIconsLayout = rootView.findViewById(R.id.layout_filter_icons);
            filterAllText = rootView.findViewById(R.id.tv_filter_all);
            filterAllText.setText(R.string.grid_all);
            // The adapter must exist before bindAdapterToView and setAdapter. onDateSelected then
            // starts the first load, since isAdapterNotReady would stop it if the adapter were
            // missing.
            adapter = createAdapter();
            bindAdapterToView();
            gridView.setAdapter(adapter);
            setClick();
            onDateSelected(currentCalendar);
        }
        return rootView;
    }

    /**
     * Cancels both in-flight callbacks and closes any visible dialog, so no result arrives after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
        dismissDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        isPullRefreshing = true;
        refreshAll(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadMoreRecords();
    }

    /**
     * Delivered on a background thread, so the adapter update is posted to the UI thread. Only the
     * download state for that record id changes, followed by a full adapter notify.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(RecordDownloadStateEvent event) {
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecordFileInfo recordFileInfo = event.getDownloadInfo();
                    if (RecordPlaybackFragment.this.isViewReady()) {
                        VideoRecordAdapter adapter = RecordPlaybackFragment.this.adapter;
                        if (adapter != null) {
                            adapter.updateDownloadState(recordFileInfo.getRecordId());
                            RecordPlaybackFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * A cloud cache removal (posted after deletes here) reloads the day with the centre spinner
     * rather than the pull indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveCloudRecordCacheEvent event) {
        refreshAll(false);
    }

    /**
     * Reloads when the stamp from DateUtils has changed while away, then stores the new stamp so
     * the next resume does not reload again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dateStamp != DateUtils.getDateStamp()) {
            refreshAll(true);
            dateStamp = DateUtils.getDateStamp();
        }
    }

    /**
     * Persists the channel, share and authority values under the keys readArguments reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArguments(outState);
    }

    /**
     * True only when the adapter has items and not every item is already selected.
     */
    boolean canSelectAll(VideoRecordAdapter adapter) {
        return !adapter.isEmpty() && !adapter.isAllSelected();
    }

    void saveArguments(Bundle bundle) {
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putBoolean("issharefrom", isShareFrom);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordManageAuthority);
        bundle.putBoolean("cloud_storage_not_open", isCloudStorageNotOpen);
    }

    /**
     * Full reload of the current day from the public cloud stage. With showRefreshing it shows the
     * pull indicator and hides the spinner; without it, the reverse. Either way the list is
     * cleared, pending requests are cancelled and load-more stays off until a response re-enables
     * it.
     */
    void refreshAll(boolean showRefreshing) {
        if (isAdapterNotReady()) {
            return;
        }
        pullToRefreshGridView.setRefreshing(showRefreshing);
        progressBar.setVisibility(showRefreshing ? 8 : 0);
        cancelRequests();
        adapter.clear();
        Calendar calendar = currentCalendar;
        if (calendar != null) {
            setQueryRangeForDay(calendar);
        }
        adapter.setHasMore(true);
        // Setting isPullRefreshing makes each stage's handler add its section header, since the
        // list was just cleared.
        isPullRefreshing = true;
        setLoadMoreEnabled(false);
        canLoadPublicCloud = true;
        queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Subclasses return the grid adapter. It is created once per view in onCreateView.
     */
    protected abstract VideoRecordAdapter createAdapter();

    /**
     * Adapter callback left without action here.
     */
    @Override
    public void onEditModeChanged(boolean selectMode) {}

    /**
     * Subclasses enable or disable pull-up loading. Queries turn it off while a page loads and
     * turn it back on from their handlers.
     */
    protected abstract void setLoadMoreEnabled(boolean enabled);

    @Override
    public void onSelectAllChanged(boolean allSelected) {}

    /**
     * Receives TimeSlot events on the main thread and takes no action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(TimeSlot event) {}

    /**
     * Hook run at the end of readArguments, after device and channel are set.
     */
    protected abstract void loadDeviceInfo();

    /**
     * Must return a layout that contains every view id looked up in onCreateView.
     */
    protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Adapter callback left without action here.
     */
    @Override
    public void onAllSelectedChanged(boolean allSelected) {}
}
