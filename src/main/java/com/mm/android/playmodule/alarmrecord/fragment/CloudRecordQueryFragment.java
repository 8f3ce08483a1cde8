/*
 * Shows the cloud-stored records of one channel for a chosen day, on top of the shared list
 * behaviour in RecordPlaybackFragment. The day arrows, the calendar and the title change the
 * page's Calendar and reload through onDateSelected. Title position 2 broadcasts the current day
 * over EventBus as DEVICE_DATE_CHANGED so the device page can follow, and that page's
 * CLOUD_DATE_CHANGED events come back through handleEventOnUI. A date page pushed under the tag
 * BaseRecordQueryFragment gets back presses and activity results before this page does. When the
 * channel's cloud storage is not open, a channel layout replaces the empty view, and a
 * CloudStorageEvent re-checks the cached status and reloads once storage opens.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.entity.ChannelUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.schedule.DateSlot;
import com.mm.android.playmodule.schedule.TimeSlot;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends RecordPlaybackFragment implements CommonSwitchTitle.OnTitleClickListener {
    /**
     * Shown in place of the empty view by showNoRecordView, and set in bindChannelLayout during
     * inflation.
     */
    private LinearLayout channelLayout;
    /**
     * Title bar whose positions 0 and 3 are relabelled by setTitleText and setTitleIcon, and whose
     * positions 1 and 2 are enabled or disabled by updateSwitchState.
     */
    private CommonSwitchTitle switchTitle;
    /**
     * Read from the arguments key DEVICE_IS_SUPPORT_HUMAN_RECORD and saved back under the same
     * key. Together with app type 0 and one of the two authorities, it decides whether
     * filterAllText is shown.
     */
    private boolean supportHumanRecord = false;

    /**
     * This layout is shown only when cloud storage is not open (see showNoRecordView). Tapping
     * it opens the cloud storage page.
     */
    private void bindChannelLayout(View view) {
        LinearLayout linearLayout = view.findViewById(PlayModuleResourceIds.CHANNEL_LAYOUT);
        this.channelLayout = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                CloudRecordQueryFragment.this.openChannelSetting();
                EventBean.EventType eventType = EventBean.EventType.lp_cs;
                EventReporter.report(eventType.type, eventType.object, eventType.name);
            }
        });
    }

    /**
     * Sets the starting tab pair, position 2 enabled and position 1 disabled, which is the pair
     * updateSwitchState restores. The device page uses the opposite pair. The bottom divider is
     * hidden, since 8 is View.GONE.
     */
    private void initSwitchTitle(View view) {
        CommonSwitchTitle commonSwitchTitle = view.findViewById(PlayModuleResourceIds.SWITCH_TITLE);
        this.switchTitle = commonSwitchTitle;
        commonSwitchTitle.initTitleIcons(DrawableIds.ICON_LEFT, DrawableIds.ICON_RIGHT, DrawableIds.ICON_LEFT_SELECTED, DrawableIds.ICON_RIGHT_SELECTED);
        this.switchTitle.setOnTitleClickListener(this);
        this.switchTitle.getTitleView(2).setEnabled(true);
        this.switchTitle.getTitleView(1).setEnabled(false);
        this.switchTitle.setVisibleBottomDivider(8);
    }

    /**
     * Packs the channel identity into a Bundle for the cloud storage page, with request_code 1.
     */
    private void openChannelSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", this.channelUuid);
        bundle.putString("DEVICE_SNCODE", this.deviceSnCode);
        try {
            // A non-numeric index such as "abc" throws NumberFormatException, so 0 is sent and an
            // error is logged; "3" is sent as 3.
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(this.channelIndex));
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            Logger2.error("channelIndexerror", "channel_Index_error");
        }
        bundle.putInt("request_code", 1);
        ProviderLocator.getAppProvider().openCloudStoragePage(getHostActivity(), bundle);
    }

    /**
     * Posts a copy of the current day, so later add() calls on this page's Calendar don't change
     * what the receiver got. DEVICE_DATE_CHANGED is the id that
     * DeviceRecordQueryFragment.handleEventOnUI reacts to.
     */
    protected void postDateChangeEvent() {
        TimeSlot timeSlot = new TimeSlot(PlayModuleResourceIds.DEVICE_DATE_CHANGED, (Calendar) getCalendar().clone());
        EventBus.getDefault().post(timeSlot);
    }

    private void postTabEvent() {
        // Unlike postDateChangeEvent, this passes the page's own Calendar object rather than a
        // clone.
        EventBus.getDefault().post(new DateSlot(PlayModuleResourceIds.CLOUD_TAB_CHANGED, getCalendar()));
    }

    /**
     * Only positions 3 (right) and 0 (left) are handled; any other position is ignored.
     */
    private void setTitleIcon(int resId, int position) {
        if (position == 3) {
            this.switchTitle.setIconRight(resId);
        } else if (position == 0) {
            this.switchTitle.setIconLeft(resId);
        }
    }

    /**
     * Same position rule as setTitleIcon, but it sets the text label.
     */
    private void setTitleText(int resId, int position) {
        if (position == 3) {
            this.switchTitle.setTitleRight(resId);
        } else if (position == 0) {
            this.switchTitle.setTitleLeft(resId);
        }
    }

    /**
     * Pushes a PublicCloudRecordFragment over this page for the current day. onActivityResult and
     * isInterceptingBack reach it through the tag BaseRecordQueryFragment, and addToBackStack lets
     * the back stack pop it.
     */
    private void showDateRecordFragment() {
        // A second tap in quick succession is ignored, so two date pages aren't stacked.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        Fragment publicCloudRecordFragment = new PublicCloudRecordFragment();
        // This page's own arguments Bundle is handed to the new page, so the calendar entry put
        // here is also written into this page's arguments.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("calendar", getCalendar());
        publicCloudRecordFragment.setArguments(arguments);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved.
        getHostActivity().getSupportFragmentManager().beginTransaction().add(PlayModuleResourceIds.CONTAINER, publicCloudRecordFragment, "BaseRecordQueryFragment").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Restores the tab pair that marks this page as the active one; it is called when a
     * TAB_STATE_CHANGED event arrives.
     */
    private void updateSwitchState() {
        this.switchTitle.setTitleEnabled(true, 2);
        this.switchTitle.setTitleEnabled(false, 1);
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(getHostActivity(), this.deviceSnCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go on to a pushed date page when one exists under the BaseRecordQueryFragment
        // tag; with no such page, only the base class sees them.
        if (getHostActivity() != null && getHostActivity().getSupportFragmentManager() != null) {
            Fragment fragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
            if (ClickUtils.isNotNull(fragment)) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Share, download and delete each log a statistics event before acting, while the calendar
        // and day buttons leave selection mode after changing the day.
        if (id == PlayModuleResourceIds.SHARE_BUTTON) {
            ProviderLocator.getStatisticsProvider().onEvent("C17_cloud_Record_List_Share", "C17_cloud_Record_List_Share");
            shareRecord();
        } else if (id == PlayModuleResourceIds.DOWNLOAD_BUTTON) {
            ProviderLocator.getStatisticsProvider().onEvent("C16_cloud_Record_List_Download", "C16_cloud_Record_List_Download");
            handleDownloadClick();
        } else if (id == PlayModuleResourceIds.DELETE_BUTTON) {
            ProviderLocator.getStatisticsProvider().onEvent("C15_cloud_Record_List_Delete", "C15_cloud_Record_List_Delete");
            onDeleteClick();
        } else if (id == PlayModuleResourceIds.CALENDAR_BUTTON) {
            showCalendar();
            if (adapter.isSelectMode()) {
                setAdapterSelectable(false);
            }
        } else if (id == PlayModuleResourceIds.PREVIOUS_DAY_BUTTON) {
            // Calendar rolls month and year; for example, 1 March minus one day gives the last day
            // of February. Selection mode is then left so selections don't carry over to another
            // day.
            getCalendar().add(Calendar.DATE, -1);
            onDateSelected(getCalendar());
            if (adapter.isSelectMode()) {
                setAdapterSelectable(false);
            }
        } else if (id == PlayModuleResourceIds.NEXT_DAY_BUTTON) {
            // This is the previous-day step moved one day forward; for example, 31 December
            // becomes 1 January of the next year.
            getCalendar().add(Calendar.DATE, 1);
            onDateSelected(getCalendar());
            if (adapter.isSelectMode()) {
                setAdapterSelectable(false);
            }
        } else if (id == PlayModuleResourceIds.DATE_RECORD_BUTTON) {
            showDateRecordFragment();
        } else if (id == PlayModuleResourceIds.FILTER_BUTTON) {
            showFilterDialog();
        }
    }

    @Override
    public void onNoPublicRecordsChanged(boolean noRecords) {
        // Only noRecords true leaves selection mode and disables the load-more title.
        if (noRecords && adapter.isSelectMode()) {
            setAdapterSelectable(false);
            setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // The three action layouts are hidden on every mode change, whichever way it goes.
        ClickUtils.setVisible(false, this.shareLayout, this.downloadLayout, this.deleteLayout);
        if (editMode) {
            // Edit mode turns off pull-to-refresh, shows the bottom bar and hides the filter bar.
            // Position 3 becomes cancel and position 0 select-all, as icons or as text depending
            // on isIconTitleStyle.
            this.pullToRefreshGridView.setMode(Mode.DISABLED);
            this.bottomLayout.setVisibility(0);
            this.filterLayout.setVisibility(8);
            if (ProviderLocator.getFuncControlProvider().isIconTitleStyle()) {
                setTitleText(DrawableIds.TITLE_CANCEL, 3);
                setTitleText(DrawableIds.TITLE_LEFT_FIRST, 0);
            } else {
                setTitleText(PlayModuleResourceIds2.CANCEL, 3);
                setTitleText(PlayModuleResourceIds2.SELECT_ALL, 0);
            }
        } else {
            // Leaving edit mode restores pulling in both directions, swaps the bars back and puts
            // the default icons back at positions 3 and 0.
            this.pullToRefreshGridView.setMode(Mode.BOTH);
            this.bottomLayout.setVisibility(8);
            this.filterLayout.setVisibility(0);
            setTitleIcon(DrawableIds.ICON_RIGHT, 3);
            setTitleIcon(DrawableIds.ICON_LEFT, 0);
        }
        // filterAllText needs app type 0, supportHumanRecord and either authority, and it is
        // hidden while editing; onViewCreated runs the same test.
        if (ProviderLocator.getAppProvider().getAppType() == 0 && this.supportHumanRecord && (this.hasCloudRecordManageAuthority || this.hasVideoRecordAuthority)) {
            this.filterAllText.setVisibility(editMode ? 8 : 0);
        } else {
            this.filterAllText.setVisibility(8);
        }
    }

    // Another query page changed the day or the tab state
    @Override
    public void handleEventOnUI(TimeSlot event) {
        // Only CLOUD_DATE_CHANGED, which the device page posts, is acted on here; the
        // DEVICE_DATE_CHANGED that this page posts itself is not handled.
        if (event.getEventId() == PlayModuleResourceIds.CLOUD_DATE_CHANGED) {
            Calendar calendar = event.getCalendar();
            Logger2.debug("CloudRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DATE));
            Logger2.debug("CloudRecordQueryFragment", "handleEventOnUI Day = " + this.currentCalendar.get(Calendar.DATE));
            // Skipping the same day avoids reloading the list for a day that is already shown.
            if (isSameDay(calendar)) {
                return;
            }
            onDateSelected(calendar);
        } else if (event.getEventId() == PlayModuleResourceIds.TAB_STATE_CHANGED) {
            updateSwitchState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refreshed and redrawn on each resume, for example when the page shows
        // again after a pushed date page is popped.
        if (this.adapter != null) {
            this.adapter.refresh();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // filterAllText starts visible only under the same condition that onEditModeChanged uses.
        if (ProviderLocator.getAppProvider().getAppType() == 0 && this.supportHumanRecord && (this.hasCloudRecordManageAuthority || this.hasVideoRecordAuthority)) {
            this.filterAllText.setVisibility(0);
        } else {
            this.filterAllText.setVisibility(8);
        }
        // For app type 1 the date layout is shown and selectLayout's weight is raised to 3; the
        // device page uses 2 and hides the date layout.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            this.dateLayout.setVisibility(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.selectLayout.getLayoutParams();
            layoutParams.weight = 3.0f;
            this.selectLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // App type 1 queries every cloud record, and any other type only alarm-message records;
        // CloudAll is added to eventTypes in both cases.
        this.eventType = ProviderLocator.getAppProvider().getAppType() == 1 ? RecordInfo.RecordEventType.CloudAll : RecordInfo.RecordEventType.CloudAlarmMsg;
        this.eventTypes.add(RecordInfo.RecordEventType.CloudAll);
        this.recordType = RecordInfo.RecordType.PublicCloud;
        Calendar calendar;
        if (getArguments() != null) {
            calendar = (Calendar) getArguments().getSerializable("calendar");
        } else {
            calendar = Calendar.getInstance();
        }
        // The stored Calendar is cloned, so day changes on this page don't write into the one held
        // by the arguments. If no calendar was stored, currentCalendar stays as the base class
        // left it.
        if (calendar != null) {
            this.currentCalendar = (Calendar) calendar.clone();
        }
        this.supportHumanRecord = getArguments().getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false);
    }

    @Override
    protected void loadDeviceInfo() {
        // Rebuilds the filter list from scratch. The all entry comes first, selected and with icon
        // 0, followed by one entry per device ability in a fixed order. For example, a device
        // reporting only FaceDetect and AbAlarmSound gets all, face, abnormal sound.
        this.filterData = new ArrayList<>();
        int checkIcon = DrawableIds.FILTER_CHECK;
        CommonData data = new CommonData<>(getString(PlayModuleResourceIds2.FILTER_ALL), 0, checkIcon,
                RecordInfo.RecordEventType.CloudAll);
        data.setSelect(true);
        this.filterData.add(data);
        if (this.device.hasAbilityInDevice("HeaderDetect")) {
            CommonData humanData = new CommonData<>(getString(PlayModuleResourceIds2.FILTER_HUMAN), DrawableIds.FILTER_HUMAN, checkIcon,
                    RecordInfo.RecordEventType.CloudHeaderDetect);
            this.filterData.add(humanData);
        }
        if (this.device.hasAbilityInDevice("AiCar")) {
            CommonData vehicleData = new CommonData<>(getString(PlayModuleResourceIds2.FILTER_VEHICLE), DrawableIds.FILTER_VEHICLE, checkIcon,
                    RecordInfo.RecordEventType.CloudVehicle);
            this.filterData.add(vehicleData);
        }
        if (this.device.hasAbilityInDevice("FaceDetect")) {
            CommonData faceData = new CommonData<>(getString(PlayModuleResourceIds2.FILTER_FACE), DrawableIds.FILTER_FACE, checkIcon,
                    RecordInfo.RecordEventType.CloudFace);
            this.filterData.add(faceData);
        }
        if (this.device.hasAbilityInDevice("AbAlarmSound")) {
            CommonData soundData = new CommonData<>(getString(PlayModuleResourceIds2.FILTER_ABNORMAL_SOUND), DrawableIds.FILTER_ABNORMAL_SOUND, checkIcon,
                    RecordInfo.RecordEventType.CloudAbnormalSound);
            this.filterData.add(soundData);
        }
    }

    @Override
    protected void saveArguments(Bundle bundle) {
        super.saveArguments(bundle);
        // Written under the same key that readArguments reads it from.
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", this.supportHumanRecord);
    }

    @Override
    public void showNoRecordView(boolean visible) {
        // The channel layout replaces the empty view only when four things hold: storage is not
        // open, the page wasn't opened from a share, the empty view was asked for, and opening
        // cloud storage is supported. In that case the progress bar is hidden and the base empty
        // view is skipped.
        if (this.isCloudStorageNotOpen && !isShareFrom && visible && MediaPlayFuncSupportUtils.isCloudStorageOpenSupported()) {
            this.channelLayout.setVisibility(0);
            this.progressBar.setVisibility(8);
            return;
        }
        // In any other case the channel layout is hidden before the base class shows or hides its
        // own empty view.
        this.channelLayout.setVisibility(8);
        super.showNoRecordView(visible);
    }

    @Override
    protected void setLoadMoreEnabled(boolean enabled) {
        // A shared view without manage authority keeps the right title disabled whatever enabled is.
        if (isShareFrom && !this.hasCloudRecordManageAuthority) {
            this.switchTitle.setTitleEnabled(false, 3);
        } else {
            this.switchTitle.setTitleEnabled(enabled, 3);
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // With no host activity the press is consumed and nothing else happens.
        if (getHostActivity() == null) {
            return true;
        }
        // Order matters here: an open calendar page, then a pushed date page, then selection mode
        // each take the press before the page finishes.
        Fragment fragment = getHostActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
            ((BaseFragment) fragment).isInterceptingBack();
            return true;
        }
        Fragment fragment2 = getHostActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (fragment2 != null && fragment2.isAdded() && fragment2.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment2.getClass().getSimpleName());
            ((BaseFragment) fragment2).isInterceptingBack();
            return true;
        } else if (adapter.isSelectMode()) {
            setAdapterSelectable(false);
            return true;
        } else {
            // As the last step, the page finishes with a result and the base class decides the
            // return value.
            finishWithResult();
            return super.isInterceptingBack();
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        // allSelected picks the deselect-all label, otherwise select-all.
        if (ProviderLocator.getFuncControlProvider().isIconTitleStyle()) {
            setTitleText(allSelected ? DrawableIds.TITLE_RIGHT_FIRST : DrawableIds.TITLE_LEFT_FIRST, 0);
        } else {
            setTitleText(allSelected ? PlayModuleResourceIds2.DESELECT_ALL : PlayModuleResourceIds2.SELECT_ALL, 0);
        }
    }

    @Override
    public void onTitleClick(int index) {
        // In selection mode, position 0 toggles selection of all items, passing false when every
        // item is selected and true otherwise. Outside selection mode it finishes the page.
        if (index == 0) {
            if (this.adapter != null && adapter.isSelectMode()) {
                this.adapter.clearSelectState(!this.adapter.isAllSelected());
            } else {
                finishWithResult();
            }
            return;
        }
        if (index != 2) {
            if (index == 3) {
                boolean selectable = adapter.isSelectMode();
                // Position 3 toggles selection mode, but an empty list can't enter it; leaving it
                // is still allowed when the list is empty.
                if (this.adapter != null && !selectable && this.adapter.isEmpty()) {
                    return;
                }
                setAdapterSelectable(!selectable);
            }
            return;
        }
        // Position 2 leaves selection mode, then posts the current day, the tab change and the
        // play module event in that order. Positions other than 0, 2 and 3 do nothing.
        if (adapter.isSelectMode()) {
            setAdapterSelectable(false);
        }
        postDateChangeEvent();
        postTabEvent();
        postPlayModuleEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudStorageEvent cloudStorageEvent) {
        // wasNotOpen keeps the old state, so only a change from not open to open reloads the list.
        boolean wasNotOpen = this.isCloudStorageNotOpen;
        try {
            String deviceSn = ChannelUtils.getDeviceSnCode(this.channelUuid);
            String channelIndex = ChannelUtils.getChannelIndex(this.channelUuid);
            // Status notExist or expired counts as not open, and any other status as open. Any
            // exception on the way, such as a null channel from the cache, is treated as open.
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSn, channelIndex);
            if (!DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) && !DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus())) {
                this.isCloudStorageNotOpen = false;
            } else {
                this.isCloudStorageNotOpen = true;
            }
        } catch (Exception e) {
            this.isCloudStorageNotOpen = false;
        }
        // For example, if storage was not open before and is active now, the arguments are updated
        // and the list reloads. If it was open before, nothing happens whatever the new status is.
        if (this.isCloudStorageNotOpen || !wasNotOpen) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keeps the arguments in line with the new storage state.
            arguments.putSerializable("cloud_storage_not_open", Boolean.FALSE);
        }
        refreshAll(true);
    }

    @Override
    public View inflateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(LayoutIds.RECORD_QUERY, viewGroup, false);
        // Both fields must be set here, before any callback that dereferences them, such as
        // showNoRecordView or setLoadMoreEnabled.
        initSwitchTitle(inflate);
        bindChannelLayout(inflate);
        return inflate;
    }
}
