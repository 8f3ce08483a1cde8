/*
 * Shows one day of public cloud recordings and lets the user pick several of them to share,
 * download or delete, building on RecordPlaybackFragment. The title bar's left and right buttons
 * change role with select mode: back and manage normally, select-all and cancel while selecting,
 * with onEditModeChanged and onAllSelectedChanged swapping their labels. When cloud storage is not
 * open on an owned device that supports it, a cloud entry panel replaces the empty-list view and
 * opens the cloud storage page. An EventBus subscriber re-checks the channel's storage status and
 * reloads the whole list once storage changes to opened. Changing the day, and pressing back while
 * selecting, both leave select mode.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicCloudRecordFragment extends RecordPlaybackFragment implements CommonTitle.OnTitleClickListener {
    @Override
    protected void loadDeviceInfo() {

    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Calendar calendar = (Calendar) bundle.getSerializable("calendar");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        } else {
            // Cloning keeps day changes from altering the Calendar held in the arguments; without
            // one the list starts on the current day.
            calendar = (Calendar) calendar.clone();
        }
        this.currentCalendar = calendar;
        eventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        eventTypes.add(eventType);
        recordType = RecordInfo.RecordType.PublicCloud;
    }

    /**
     * Both views are found in inflateContentView, so title and empty-view methods below need the
     * content view inflated first.
     */
    private LinearLayout cloudEntryLayout;
    private CommonTitle titleBar;

    private void openRecordPage() {
        final Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putString("DEVICE_SNCODE", deviceSnCode);
        try {
            // If channelIndex does not parse as an integer, index 0 is sent instead and an error
            // is logged, so the cloud storage page still opens.
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            Logger2.error("channelIndexerror", "channel_Index_error");
        }
        ProviderLocator.getAppProvider().openCloudStorage(getHostActivity(), bundle);
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(LayoutIds.fragment_record_list, parent, false);
        initTitleBar(root);
        initCloudEntry(root);
        return root;
    }

    private void initCloudEntry(View root) {
        cloudEntryLayout = root.findViewById(PlayModuleResourceIds.cloud_entry_layout);
        cloudEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecordPage();
            }
        });
    }

    private void initTitleBar(View root) {
        titleBar = root.findViewById(PlayModuleResourceIds.title);
        titleBar.initView(DrawableIds.title_back, DrawableIds.title_manage, PlayModuleResourceIds2.resId2131691588);
        titleBar.setTextColorLeft(ColorIds.title_text);
        titleBar.setTextColorRight(ColorIds.title_text);
        titleBar.setOnTitleClickListener(this);
        titleBar.setVisibleBottom(View.GONE);
    }

    // location: 2 = right, 0 = left
    private void setTitleIcon(int resId, int location) {
        // Location values other than 0 and 2 are ignored.
        if (2 == location) {
            titleBar.setIconRight(resId);
        } else if (0 == location) {
            titleBar.setIconLeft(resId);
        }
    }

    // location: 2 = right, 0 = left
    private void setTitleText(int resid, int location) {
        // Location values other than 0 and 2 are ignored.
        if (2 == location) {
            titleBar.setTitleRight(resid);
        } else if (0 == location) {
            titleBar.setTitleLeft(resid);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 2: { // 管理 or 取消
                boolean selectMode = isSelectMode();
                // Leaving select mode is always allowed, but entering it is blocked when the
                // adapter holds no records; with no adapter at all the mode is still toggled.
                if ((adapter == null || selectMode || !adapter.isEmpty())) {
                    setAdapterSelectable(!selectMode);
                }
                break;
            }
            case 0: { // 全选 or 返回
                if (adapter != null && isSelectMode()) {
                    // The argument is the opposite of the current all-selected state, so one press
                    // selects everything and the next press clears it.
                    adapter.clearSelectState(!adapter.isAllSelected());
                } else if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
            }
        }
    }

    @Override
    public void showNoRecordView(boolean visible) {
        // All four conditions must hold: cloud storage not open, device not shared to this user,
        // nothing to show, and cloud storage supported; the spinner is hidden because the panel
        // takes the place of the list.
        if (isCloudStorageNotOpen && !isShareFrom && visible && MediaPlayFuncSupportUtils.isCloudStorageSupported()) {
            cloudEntryLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            cloudEntryLayout.setVisibility(View.GONE);
            // Every other case hides the panel and falls back to the base empty-view handling.
            super.showNoRecordView(visible);
        }
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(getHostActivity(), deviceSnCode);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Share, download and delete start disabled on every mode change, both when entering and
        // when leaving select mode.
        ClickUtils.setViewsEnabled(false, shareLayout, downloadLayout, deleteLayout);
        if (editMode) {
            // Pull-to-refresh is switched off while selecting and set back to both directions on
            // exit.
            pullToRefreshGridView.setMode(Mode.DISABLED);
            bottomLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);
            if (ProviderLocator.getFuncControlProvider().isCustomTitleStyle()) {
                setTitleText(DrawableIds.title_cancel, 2);
                setTitleText(DrawableIds.title_select_all, 0);
            } else {
                setTitleText(PlayModuleResourceIds2.resId2131689851, 2);
                setTitleText(PlayModuleResourceIds2.resId2131691524, 0);
            }
        } else {
            pullToRefreshGridView.setMode(Mode.BOTH);
            bottomLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
            // Leaving select mode puts the icons back, where entering it set text labels.
            setTitleIcon(DrawableIds.title_manage, 2);
            setTitleIcon(DrawableIds.title_back, 0);
        }
    }

    @Override
    protected void setLoadMoreEnabled(boolean enabled) {
        // Despite its name this only enables or disables the right title button (index 2); on a
        // shared device without cloud record manage authority it stays disabled whatever is
        // passed.
        if (this.isShareFrom && !hasCloudRecordManageAuthority) {
            titleBar.setTitleEnabled(false, 2);
        } else {
            titleBar.setTitleEnabled(enabled, 2);
        }
    }

    @Override
    public void onNoPublicRecordsChanged(boolean noRecords) {
        // With no public records left the fragment leaves select mode. Otherwise nothing changes
        // here.
        if (noRecords && isSelectMode()) {
            setAdapterSelectable(false);
            // Disabling the right button also stops the user from entering select mode again on
            // the empty list.
            setLoadMoreEnabled(false);
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if (getHostActivity() == null || getHostActivity().getSupportFragmentManager() == null) {
            return true;
        }
        Fragment fragment = getHostActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
            ((BaseFragment)fragment).isInterceptingBack();
            // Back is consumed in turn by a visible calendar picker, then by leaving select mode,
            // and only then pops the back stack and asks the base class.
            return true;
        }
        if (this.isSelectMode()) {
            setAdapterSelectable(false);
            return true;
        } else if(getFragmentManager() != null
                && getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        }
        return super.isInterceptingBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResourceIds.record_share) {
            shareRecord();
        } else if (id == PlayModuleResourceIds.record_download) {
            handleDownloadClick();
        } else if (id == PlayModuleResourceIds.record_delete) {
            onDeleteClick();
        } else if (id == PlayModuleResourceIds.record_date) {
            showCalendar();
            // Leaving select mode after a day change keeps selections from carrying over to
            // another day's list.
            if (this.isSelectMode()) {
                this.setAdapterSelectable(false);
            }
        } else if (id == PlayModuleResourceIds.record_previous_day) {
            getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            onDateSelected(getCalendar());
            if (isSelectMode()) {
                setAdapterSelectable(false);
            }
        } else if (id == PlayModuleResourceIds.record_next_day) {
            getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            onDateSelected(getCalendar());
            if (isSelectMode()) {
                setAdapterSelectable(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The adapter is refreshed before the list is redrawn, so changes made while the
            // fragment was in the background show on return.
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    // Reloads the list once cloud storage changes from not opened to opened
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudStorageEvent event) {
        // Holds the status from before the check, so a reload happens only on the change from not
        // open to open.
        boolean b = isCloudStorageNotOpen;
        try {
            DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);
            // Storage counts as not open when the channel's storage strategy status is notExist or
            // expired.
            isCloudStorageNotOpen = DHChannel.StorageStatus.notExist.name().equals(dhChannel.getStorageStrategyStatus());
            isCloudStorageNotOpen |= DHChannel.StorageStatus.expired.name().equals(dhChannel.getStorageStrategyStatus());
        } catch (Exception e) {
            // Any failure, such as a channel missing from the cache, is treated as storage being
            // open.
            isCloudStorageNotOpen = false;
        }
        if (!isCloudStorageNotOpen && b) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Updates the arguments so they no longer mark cloud storage as not open.
                bundle.putSerializable("cloud_storage_not_open", false);
            }
            refreshAll(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterAllText.setVisibility(View.GONE);
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        if (ProviderLocator.getFuncControlProvider().isCustomTitleStyle()) {
            // The left title shows deselect-all when every record is selected and select-all
            // otherwise.
            setTitleText(allSelected ? DrawableIds.title_deselect_all : DrawableIds.title_select_all, 0);
        } else {
            setTitleText(allSelected ? PlayModuleResourceIds2.resId2131691523 : PlayModuleResourceIds2.resId2131691524,
                    0);
        }
    }
}
