/*
 * Shows the list of recordings stored on the device itself for one day, as a subclass of
 * RecordPlaybackFragment that fixes the record and event types and adds a back-only title bar.
 * readArguments sets the starting day and types before the list loads. The previous-day and
 * next-day buttons move that same calendar and hand it to onDateSelected. Back presses go first to
 * a visible calendar fragment, then to this fragment's back stack, then to the base class.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.Calendar;

public class DeviceRecordFragment extends RecordPlaybackFragment implements CommonTitle.OnTitleClickListener {
    @Override
    protected void setLoadMoreEnabled(boolean enabled) {

    }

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
        // The calendar is cloned so that moving between days never changes the Calendar stored in
        // the arguments bundle; with no calendar passed, the list opens on the current day.
        Calendar calendar = (Calendar) bundle.getSerializable("calendar");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) calendar.clone();
        }
        this.currentCalendar = calendar;
        eventType = RecordInfo.RecordEventType.DeviceAll;
        // The event type goes both into the single field and into the eventTypes collection that
        // the base class filters with.
        eventTypes.add(eventType);
        recordType = RecordInfo.RecordType.DeviceLocal;
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(LayoutIds.fragment_record_list, parent, false);
        CommonTitle commonTitle = root.findViewById(PlayModuleResourceIds.title);
        commonTitle.initView(DrawableIds.title_back, 0, PlayModuleResourceIds2.resId2131691588);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
        return root;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0: { // 返回
                // The title's left button (id 0) only pops this fragment's own back stack when it
                // has entries; with none it does nothing.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
            }
        }
    }

    @Override
    public VideoRecordAdapter createAdapter() {
        return new VideoRecordAdapter(getHostActivity(), deviceSnCode);
    }

    @Override
    public boolean isInterceptingBack() {
        if (getHostActivity() == null || getHostActivity().getSupportFragmentManager() == null) {
            // With no host activity or fragment manager the back press is consumed and nothing
            // else happens.
            return true;
        }
        Fragment fragment = getHostActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
            ((BaseFragment)fragment).isInterceptingBack();
            return true;
        }
        if(getFragmentManager() != null
                && getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        }
        return super.isInterceptingBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResourceIds.record_date) {
            showCalendar();
        } else if (id == PlayModuleResourceIds.record_previous_day) {
            // Calendar.add rolls across month and year ends, so on 1 March one step back gives 28
            // or 29 February.
            getCalendar().add(Calendar.DAY_OF_MONTH, -1);
            onDateSelected(getCalendar());
        } else if (id == PlayModuleResourceIds.record_next_day) {
            getCalendar().add(Calendar.DAY_OF_MONTH, 1);
            onDateSelected(getCalendar());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows from the adapter's current data whenever the fragment comes back to
            // the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterAllText.setVisibility(View.GONE);
    }
}
