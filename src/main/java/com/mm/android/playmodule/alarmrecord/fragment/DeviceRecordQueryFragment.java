/*
 * Shows the records stored on the device itself for a chosen day, on top of
 * RecordPlaybackFragment, as the counterpart of the cloud record page. It offers no filters and
 * does nothing on load-more changes. The day arrows and the calendar change the page's Calendar
 * and reload through onDateSelected. Title position 1 broadcasts the current day as
 * CLOUD_DATE_CHANGED so the cloud page can follow, and the cloud page's DEVICE_DATE_CHANGED events
 * come back through handleEventOnUI.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.schedule.DateSlot;
import com.mm.android.playmodule.schedule.TimeSlot;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DeviceRecordQueryFragment extends RecordPlaybackFragment implements CommonSwitchTitle.OnTitleClickListener {
    private CommonSwitchTitle switchTitle;
    private boolean supportHumanRecord = false;

    /**
     * When the OEM config says cloud records aren't supported, the switch is hidden and a plain
     * device record title is shown in the center instead. It needs switchTitle, so it runs after
     * initSwitchTitle.
     */
    private void configureSwitchTitle() {
        if (!OemConfigManager.getInstance().isCloudRecordSupported()) {
            this.switchTitle.setSwitchVisible(false);
            this.switchTitle.setTitleCenter(PlayModuleResourceIds2.DEVICE_RECORD_TITLE);
        }
    }

    private void initSwitchTitle(View view) {
        CommonSwitchTitle commonSwitchTitle = view.findViewById(PlayModuleResourceIds.SWITCH_TITLE);
        this.switchTitle = commonSwitchTitle;
        // Uses no right icon (0) and the opposite tab pair to the cloud page: position 1 enabled
        // and position 2 disabled.
        commonSwitchTitle.initTitleIcons(DrawableIds.ICON_LEFT, 0, DrawableIds.ICON_LEFT_SELECTED, DrawableIds.ICON_RIGHT_SELECTED);
        this.switchTitle.setOnTitleClickListener(this);
        this.switchTitle.getTitleView(2).setEnabled(false);
        this.switchTitle.getTitleView(1).setEnabled(true);
        this.switchTitle.setVisibleBottomDivider(8);
    }

    private void postTabEvent() {
        // Passes the page's own Calendar object, not a clone.
        EventBus.getDefault().post(new DateSlot(PlayModuleResourceIds.DEVICE_TAB_CHANGED, getCalendar()));
    }

    protected void postDateChangeEvent() {
        // Posts a copy of the day as CLOUD_DATE_CHANGED, the id that
        // CloudRecordQueryFragment.handleEventOnUI reacts to.
        EventBus.getDefault().post(new TimeSlot(PlayModuleResourceIds.CLOUD_DATE_CHANGED, (Calendar) getCalendar().clone()));
    }

    private void showDateRecordFragment() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        // Unlike the cloud page, no Bundle is created when arguments are missing, so nothing is
        // pushed.
        if (getArguments() == null) {
            return;
        }
        Fragment deviceRecordFragment = new DeviceRecordFragment();
        Bundle arguments = getArguments();
        // The calendar entry is written into this page's own arguments, which the new page then
        // shares.
        arguments.putSerializable("calendar", getCalendar());
        deviceRecordFragment.setArguments(arguments);
        getHostActivity().getSupportFragmentManager().beginTransaction().add(PlayModuleResourceIds.CONTAINER, deviceRecordFragment, "BaseRecordQueryFragment").addToBackStack(null).commitAllowingStateLoss();
    }

    private void updateSwitchState() {
        // Mirror of the cloud page: position 1 enabled and position 2 disabled.
        this.switchTitle.setTitleEnabled(false, 2);
        this.switchTitle.setTitleEnabled(true, 1);
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(getHostActivity(), this.deviceSnCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayModuleResourceIds.CALENDAR_BUTTON) {
            showCalendar();
        } else if (id == PlayModuleResourceIds.PREVIOUS_DAY_BUTTON) {
            // Day moves here don't touch selection mode, unlike on the cloud page. For example, 1
            // January minus one day gives 31 December of the year before.
            getCalendar().add(Calendar.DATE, -1);
            onDateSelected(getCalendar());
        } else if (id == PlayModuleResourceIds.NEXT_DAY_BUTTON) {
            getCalendar().add(Calendar.DATE, 1);
            onDateSelected(getCalendar());
        } else if (id == PlayModuleResourceIds.DATE_RECORD_BUTTON) {
            showDateRecordFragment();
        }
    }

    // Another query page changed the day or the tab state
    @Override
    public void handleEventOnUI(TimeSlot event) {
        // Reacts to DEVICE_DATE_CHANGED, which the cloud page posts, and skips a day that is
        // already shown.
        if (event.getEventId() == PlayModuleResourceIds.DEVICE_DATE_CHANGED) {
            Calendar calendar = event.getCalendar();
            Logger2.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DATE));
            Logger2.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + this.currentCalendar.get(Calendar.DATE));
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
        if (this.adapter != null) {
            // This only redraws the list, whereas the cloud page also calls refresh() on the
            // adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // filterAllText is hidden here because this page builds no filters.
        this.filterAllText.setVisibility(8);
        // App type 1 hides the date layout and sets selectLayout's weight to 2, whereas the cloud
        // page shows the layout with weight 3.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            this.dateLayout.setVisibility(8);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.selectLayout.getLayoutParams();
            layoutParams.weight = 2.0f;
            this.selectLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Every device record is queried, with no app-type switch as on the cloud page.
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.DeviceAll;
        this.eventType = recordEventType;
        this.eventTypes.add(recordEventType);
        this.recordType = RecordInfo.RecordType.DeviceLocal;
        // Without arguments, currentCalendar stays as the base class left it. A stored calendar is
        // cloned so this page's day changes don't write into it.
        if (getArguments() == null) {
            return;
        }
        Calendar calendar = (Calendar) getArguments().getSerializable("calendar");
        if (calendar != null) {
            this.currentCalendar = (Calendar) calendar.clone();
        }
    }

    @Override
    protected void loadDeviceInfo() {
        // An empty list, since this page offers no filters.
        this.filterData = new ArrayList<>();
    }

    @Override
    protected void saveArguments(Bundle bundle) {
        super.saveArguments(bundle);
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", this.supportHumanRecord);
    }

    @Override
    protected void setLoadMoreEnabled(boolean z) {
    }

    @Override
    public boolean isInterceptingBack() {
        // Same order as the cloud page: calendar page first, then a pushed date page, then finish,
        // with no selection-mode step. With no host activity the press is consumed.
        if (getHostActivity() != null && getHostActivity().getSupportFragmentManager() != null) {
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
            }
            finishWithResult();
            return super.isInterceptingBack();
        }
        return true;
    }

    @Override
    public void onTitleClick(int i) {
        // Position 0 finishes the page. Position 1 posts the tab change before the day (the cloud
        // page posts the day first) and then the play module event. Other positions do nothing.
        if (i != 0) {
            if (i != 1) {
                return;
            }
            postTabEvent();
            postDateChangeEvent();
            postPlayModuleEvent();
            return;
        }
        finishWithResult();
    }

    @Override
    public View inflateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(LayoutIds.RECORD_QUERY, viewGroup, false);
        // initSwitchTitle must run before configureSwitchTitle, which uses the field it sets.
        initSwitchTitle(inflate);
        configureSwitchTitle();
        return inflate;
    }
}
