/*
 * Device home screen: a bar of device groups (the indicator) above a layout that holds one child
 * fragment per group, with a title bar, mode and add buttons, a search entry and a message switch.
 * User actions in onClick, onGroupClick and the dialogs go to the presenter, which is cast to
 * GroupDeviceView at every call. The GroupSortView callbacks, such as showGroupItems,
 * setSortEnabled and showSortDialog, redraw the bar and the layout. Event-bus messages in
 * onMessageEvent keep the bar, the presenter and the layout in step when groups are selected,
 * updated or refreshed elsewhere.
 */
package com.mm.android.devicehomemodule.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.GroupDeviceView;
import com.mm.android.devicehomemodule.constract.GroupSortView;
import com.mm.android.devicehomemodule.helper.CameraDialogHelper;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_group.GroupListActivity;
import com.mm.android.devicehomemodule.presenter.DeviceHomePresenter;
import com.mm.android.devicehomemodule.views.GroupChannelsLayout;
import com.mm.android.devicehomemodule.views.MsgSwitchLayout;
import com.mm.android.devicehomemodule.views.StickyNavLayout;
import com.mm.android.devicehomemodule.views.ViewPagerIndicator;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupSelectEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.group.AllGroupEvent;
import com.mm.android.mobilecommon.eventbus.event.group.GroupRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.login.LoginFinishEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.Logger2;
import app.device.util.DeviceUtils;
import app.devicehome.ColorIds;
import app.resources.DrawableIds;
import app.resources.ErrorCode;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.devicehome.event.ModeChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * T only fixes the presenter type and must be a GroupDeviceView.
 */
public class DeviceHomeFragment<T extends GroupDeviceView> extends BaseMvpFragment<T> implements GroupSortView, View.OnClickListener, GroupIndicatorAdapter.OnGroupClickListener {
    private ViewPagerIndicator indicator;
    private ImageView titleBar;
    private GroupChannelsLayout groupChannelsLayout;
    private StickyNavLayout stickyNavLayout;
    private MsgSwitchLayout msgSwitchLayout;
    private ImageView modeImage;
    private ImageView addImage;
    private CameraDialogHelper fragmentHelper;

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter is given this fragment. The field is typed T, but every later use casts it
        // to GroupDeviceView.
        this.presenter = (T) new DeviceHomePresenter<>(this);
    }

    @Override
    protected void initListeners() {
        // Shows the refresh tip before clearing the groups, the same start as reloadGroups but
        // without hiding the error view.
        groupChannelsLayout.setRefreshTipVisibility(View.VISIBLE);
        ((GroupDeviceView) presenter).clearGroups();
    }

    @Override
    public void hideSortDialog() {
        // Cancel does nothing. Confirm turns on the enabled state only when the checkbox was
        // ticked, and hides the group list in either case.
        BaseDialogFragment dialog = new MessageDialog.Builder(getActivity()).setTitle5(ErrorCode.sort_dialog_title).setMessage(ErrorCode.sort_dialog_message).setCheckBoxText(ErrorCode.sort_dialog_checkbox).setLeftButton(ErrorCode.sort_dialog_cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean checkBoxChecked) {

            }
        }).setRightButton(ErrorCode.sort_dialog_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean checkBoxChecked) {
                if (checkBoxChecked) {
                    ((GroupDeviceView) presenter).setEnabledState(true);
                }
                ((GroupDeviceView) presenter).hideGroupList();
            }
        }).build();
        // The dialog's class name is used as the fragment tag.
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    protected void initViews(View view) {
        titleBar = view.findViewById(StringIds.title_bar);
        indicator = view.findViewById(StringIds.group_indicator);
        groupChannelsLayout = view.findViewById(StringIds.group_channels_layout);
        // This fragment listens to the layout and to the indicator's group taps and buttons; their
        // view ids are handled in onClick and group taps in onGroupClick.
        groupChannelsLayout.setListener(this);
        indicator.setGroupItemClickListener(this);
        msgSwitchLayout = view.findViewById(StringIds.msg_switch_layout);
        modeImage = view.findViewById(StringIds.mode_image);
        modeImage.setOnClickListener(this);
        addImage = view.findViewById(StringIds.add_image);
        addImage.setOnClickListener(this);
        indicator.setListener(this);
        // The indicator stays hidden until showGroupItems makes it visible with the loaded groups.
        indicator.setVisibility(View.GONE);
        view.findViewById(StringIds.device_search).setOnClickListener(this);
        this.msgSwitchLayout.setOnClickListener(this);
        stickyNavLayout = view.findViewById(StringIds.sticky_nav_layout);
        stickyNavLayout.setScrollChangedListener(new StickyNavLayout.ScrollChangedListener() {
            @Override
            public void updateScrollerChangedListener(boolean canScroll) {
                Logger2.debug("updateScrollerChangedListener", "canScroll:" + canScroll);
                // The indicator's bottom shape is shown only while the sticky layout can still
                // scroll.
                indicator.setBottomShapeVisible(canScroll);
            }

            @Override
            public void onScrollChangedListener(boolean isTop, boolean isNested) {
                Logger2.debug("onScrollChangedListener", "isTop:" + isTop);
                // The title bar and the indicator swap which one carries the drawable. At the top
                // the title bar is a plain color and the indicator gets the active or inactive
                // drawable, depending on whether a group is selected. Once scrolled, the title bar
                // takes that drawable and the indicator goes plain.
                if (isTop) {
                    titleBar.setBackgroundColor(getResources().getColor(ColorIds.title_background));
                    indicator.setRecyclerViewResource((((GroupDeviceView) presenter).isGroupSelected()) ? DrawableIds.indicator_bg_active : DrawableIds.indicator_bg_inactive);
                } else {
                    titleBar.setBackgroundResource((((GroupDeviceView) presenter).isGroupSelected()) ? DrawableIds.title_bar_bg_active : DrawableIds.title_bar_bg_inactive);
                    indicator.setRecyclerViewColor(getResources().getColor(ColorIds.title_background));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The indicator's play and group list buttons and the layout's error tip reach this
        // fragment through setListener.
        if (v.getId() == StringIds.msg_switch_layout) {
            ((GroupDeviceView) presenter).reloadGroups();
        } else if (v.getId() == StringIds.add_image) {
            // fragmentHelper is built in onCreate, so it exists by the time a click arrives. It
            // gets null and whether the group list is empty.
            fragmentHelper.checkCameraPermission(null, ((GroupDeviceView) presenter).isEmptyGroup());
        } else if (v.getId() == StringIds.mode_image) {
            ((GroupDeviceView) presenter).deleteGroup();
        } else if (v.getId() == StringIds.iv_play) {
            ((GroupDeviceView) presenter).addGroup(indicator.getCurrentGroupInfo());
            // The report is sent after the presenter call, with type, object and name all taken
            // from the same event type entry.
            EventReporter.report(EventBean.EventType.lpm_home_play.type,
                    EventBean.EventType.lpm_home_play.object,
                    EventBean.EventType.lpm_home_play.name);
        } else if (v.getId() == StringIds.ivRefresh) {
            // An editable group opens the group list screen. Otherwise an options dialog is shown,
            // and its click asks the presenter for the delete dialog.
            if (((GroupDeviceView) presenter).isGroupEditable()) {
                getActivity().startActivity(new Intent(getActivity(), GroupListActivity.class));
            } else {
                fragmentHelper.showOptionsDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GroupDeviceView) presenter).showDeleteDialog();
                    }
                });
            }
        } else if (v.getId() == StringIds.device_search) {
            getActivity().startActivity(new Intent(getActivity(), DeviceSearchActivity.class));
        } else if (v.getId() == StringIds.errorTip) {
            reloadGroups();
        }
    }

    /**
     * Undoes showSortDialog's error state: the refresh tip is shown again and the error view is
     * hidden before groups are cleared (and loaded again).
     */
    private void reloadGroups() {
        groupChannelsLayout.setRefreshTipVisibility(View.VISIBLE);
        groupChannelsLayout.setErrorVisibility(View.GONE);
        ((GroupDeviceView) presenter).clearGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh start inflates the home layout directly; when restoring from saved state, the
        // base class supplies the view.
        if (savedInstanceState == null) {
            return inflater.inflate(LayoutIds.fragment_device_home, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in initViews; onClick needs it for the add and refresh buttons.
        this.fragmentHelper = new CameraDialogHelper(this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed after the base teardown, each time the view goes away.
        super.onDestroyView();
        ((GroupDeviceView) presenter).destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again asks the presenter to show the group list.
        if (!hidden) {
            ((GroupDeviceView) presenter).showGroupList();
        }
        // The hidden flag is passed on to every child fragment (the per-group pages), but only
        // while the view exists. Without a view it is only logged.
        if (getView() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            Logger2.debug("DeviceHomeFragment", "onHiddenChanged ---home" + hidden + " fragments : " + fragments);
            for (Fragment fragment : fragments) {
                fragment.onHiddenChanged(hidden);
            }
        } else {
            Logger2.debug("DeviceHomeFragment", "onHiddenChanged ---home" + hidden + " getView() is null ");
        }
    }

    @Override
    public void setSortEnabled(boolean enabled) {
        // One flag drives three things together: the title bar background, the play icon and the
        // switch text, all active or all inactive.
        if (enabled) {
            titleBar.setBackgroundResource(DrawableIds.title_bar_bg_active);
            indicator.setPlayImageResource(DrawableIds.play_icon_active);
        } else {
            titleBar.setBackgroundResource(DrawableIds.title_bar_bg_inactive);
            indicator.setPlayImageResource(DrawableIds.play_icon_inactive);
        }
        msgSwitchLayout.setSwitchText(enabled);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof RefreshEvent) {
            String action = event.getAction();
            // AP linkage is handled only when DeviceUtils.isPaasEnabled() is true and the
            // presenter reports the device and AP ids as a duplicate name. Only then is the user
            // asked to open the linkage settings.
            if (RefreshEvent.ACTION_AP_LINKAGE.equals(action)) {
                if (DeviceUtils.isPaasEnabled()) {
                    Bundle bundle = ((RefreshEvent) event).getBundle();
                    // Bundle.getString returns null for a missing key, and both values go to
                    // isDuplicateName as they are.
                    final String deviceId = bundle.getString("device_id");
                    final String apId = bundle.getString("ap_id");
                    if (((GroupDeviceView) presenter).isDuplicateName(deviceId, apId)) {
                        showLinkageDialog(deviceId, apId);
                    }
                }
            }
        } else if (event instanceof GroupSelectEvent) {
            final List<Long> ids = ((GroupSelectEvent) event).getGroupIds();
            // A null result returns early, so neither the presenter nor the layout is touched.
            // Otherwise the returned group's id goes to the presenter, and the same ids and group
            // go to the layout.
            final DHGroup group = indicator.removeGroups(ids);
            if (group == null) {
                return;
            }
            ((GroupDeviceView) presenter).removeGroup(group.getGroupId());
            groupChannelsLayout.removeFragments(ids, group);
        } else if (event instanceof GroupUpdateEvent) {
            final DHGroup group = ((GroupUpdateEvent) event).getGroup();
            // a new group joins the bar, a known one is renamed
            indicator.addOrSelectGroup(group);
            ((GroupDeviceView) presenter).removeGroup(group.getGroupId());
        } else if (event instanceof AllGroupEvent) {
            ((GroupDeviceView) presenter).removeGroup(DeviceUtils.noValue);
        } else if(event instanceof GroupRefreshEvent) {
            ((GroupDeviceView) presenter).showGroupList();
        } else if (event instanceof LoginFinishEvent) {
            // Signed in from the sign-in screen over this one: the account's groups and devices.
            reloadGroups();
        }
    }

    /**
     * deviceId and apId are final so the confirm listener can capture them. Cancel has no
     * listener. Confirm opens the device settings for the AP child type at the linkage page.
     */
    private void showLinkageDialog(final String deviceId, final String apId) {
        BaseDialogFragment dialog = new MessageDialog.Builder(getActivity()).setTitle5(ErrorCode.linkage_dialog_title).setLeftButton(ErrorCode.linkage_dialog_cancel, null).setRightButton(ErrorCode.linkage_dialog_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean checkBoxChecked) {
                DeviceHomeHelper.openDeviceSettings(getActivity(), deviceId, apId, DeviceHomeHelper.ChildType.AP,
                        Constants.DeviceSettingType.DEV_LINKAGE);
            }
        }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onGroupClick(View v, DHGroup group, int position) {
        ((GroupDeviceView) presenter).removeGroup(group.getGroupId());
        // The presenter is updated first, then the bar scrolls to the tapped position, then that
        // group's page is shown.
        indicator.scrollToIndex(position);
        groupChannelsLayout.showGroupFragment(group);
    }

    @Override
    public void showSortedGroups(List<DHGroup> group) {
        // The sorted groups are appended to the bar, and then the group list screen opens over
        // this one.
        indicator.addGroups(group);
        getActivity().startActivity(new Intent(getActivity(), GroupListActivity.class));
    }

    @Override
    public void showGroupItems(List<DHGroup> group) {
        indicator.setVisibility(View.VISIBLE);
        // Clearing before adding makes the bar hold exactly the given list.
        indicator.clearGroups();
        indicator.addGroups(group);
        DHGroup item = null;
        int index = 0;

        // Looks for the group whose id equals the presenter's current id value. The first match
        // wins, and item and index stay null and 0 when nothing matches.
        for (int i = 0; i < group.size(); i++) {
            if (group.get(i).getGroupId() == ((GroupDeviceView) presenter).getGroupIdValue()) {
                item = group.get(i);
                index = i;
                break;
            }
        }
        // With no match the first group is used, which already agrees with index 0. An empty list
        // throws at get(0), so callers must pass at least one group.
        if (item == null) {
            item = group.get(0);
        }
        indicator.selectGroupLater(index);
        // the first group's page is also set up when another group is selected
        if (DeviceUtils.noValue != item.getGroupId()) {
            groupChannelsLayout.setupGroupFragment(group.get(0), getChildFragmentManager());
        }
        // Example: with groups [A, B, C] and the presenter's id equal to B's, index is 1. Because
        // B's id is not noValue, A's page is set up first and then B's. With no match, A is both
        // the first group and the item, so A's page is set up twice unless its id is noValue.
        groupChannelsLayout.setupGroupFragment(item, getChildFragmentManager());
    }

    @Override
    public void setSortVisible(boolean visible) {
        // Sort visibility is shown as the switch's loading state.
        msgSwitchLayout.setLoading(visible);
    }

    @Override
    public void setSortMode(DeviceMode mode) {
        // Updates the mode icon, then posts the mode type under DeviceHomeHelper.devListMode on
        // the default EventBus for any subscriber.
        modeImage.setImageResource(mode.getDeviceModeDrawable());
        Bundle bundle = new Bundle();
        bundle.putInt(DeviceHomeHelper.devListMode, mode.getDeviceModeType());
        ModeChangeEvent event = new ModeChangeEvent(ModeChangeEvent.CHANGE_DEVICE_MODE_ACTION);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    public void showSortDialog() {
        // Despite its name, this shows the error view in place of the refresh tip. The error tip in
        // onClick reverses it.
        groupChannelsLayout.setRefreshTipVisibility(View.GONE);
        groupChannelsLayout.setErrorVisibility(View.VISIBLE);
    }
}
