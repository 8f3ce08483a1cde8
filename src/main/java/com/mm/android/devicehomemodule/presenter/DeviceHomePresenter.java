/*
 * Drives a device home screen. It holds three pieces of state: a small/large display mode, a
 * do-not-disturb flag and a flag for whether groups may be edited. Network and storage work goes
 * to a model created in the constructor. Each asynchronous model call gets a WeakHandler whose
 * onHandle treats message.what == 1 with arg1 == 0 as success, and otherwise turns arg1 into a
 * toast through ErrorCodeHelper. The constructor shows the cached disturb state, then asks the
 * server for the push config, which may overwrite the flag. hideGroupList later asks for the
 * opposite state and flips the flag only once the server confirms it.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.GroupDeviceView;
import com.mm.android.devicehomemodule.constract.GroupSortView;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.device.util.DeviceUtils;
import app.resources.ErrorCode;
import app.devicehome.model.DeviceHomeApi;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceHomePresenter<T extends GroupSortView, F extends DeviceHomeApi> extends BasePresenter<T> implements GroupDeviceView {

    protected F model;
    protected DeviceMode deviceMode;
    protected boolean doNotDisturb;
    /**
     * Starts true. clearGroups sets it false when a page arrives unsynced with groups in it, and a
     * successful showDeleteDialog reply sets it back to true. isGroupEditable returns it.
     */
    private boolean groupSynced;

    public DeviceHomePresenter(T view) {
        super(view);
        this.groupSynced = true;
        // The cast is unchecked, so the presenter gets this concrete model whatever F a subclass
        // declares.
        this.model = (F) new app.devicehome.model.DeviceHomePresenter();
        // Runs before deviceMode is assigned. It only reads the disturb state and starts the
        // push-config request, so the mode is not needed yet.
        showGroupList();
        // Only an exact match with the SMALL type gives SMALL. Any other stored value, including
        // one never set, gives LARGE.
        if (DeviceMode.SMALL_DEVICE.getDeviceModeType() == model.getDeviceMode()) {
            deviceMode = DeviceMode.SMALL_DEVICE;
        } else {
            deviceMode = DeviceMode.LARGE_DEVICE;
        }
        this.view.get().setSortMode(deviceMode);
    }

    /**
     * Skips devices with no channels and smart locks. Doorbells are kept only when their access
     * type equals PaaS, ignoring case, so a doorbell with access type "paas" is kept and one with
     * any other type is dropped.
     */
    private List<DHChannel> collectChannels(List<DHDevice> deviceList) {
        List<DHChannel> checkedChannels = new ArrayList<DHChannel>();
        for (DHDevice device : deviceList) {
            if (device.getChannelNum() == 0 || DeviceUtils.isSmartLockDevice(device)) {
                continue;
            }
            if (DeviceHelper.isDoorbellModel(device) && !DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {
                continue;
            }
            checkedChannels.addAll(device.getChannels());
        }
        return checkedChannels;
    }

    @Override
    public boolean isDuplicateName(final String name, final String ipAddress) {
        // Returns true only when a cached AP exists for this name and address, is not of the
        // AlarmBell type, and has IO type "in" (case ignored). A missing AP gives false.
        DHAp duplicateAp = ProviderLocator.getDeviceCacheManager().getAp(name, ipAddress);
        if (null == duplicateAp || duplicateAp.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())) {
            return false;
        }
        if (DHAp.IoType.in.name().equalsIgnoreCase(duplicateAp.getIoType())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void deleteGroup() {
        // Flips between the two modes, saves the new type through the model, then tells the view.
        // Unlike most methods here, view.get() is not null-checked.
        if (this.deviceMode == DeviceMode.LARGE_DEVICE) {
            deviceMode = DeviceMode.SMALL_DEVICE;
        } else {
            deviceMode = DeviceMode.LARGE_DEVICE;
        }
        model.setDeviceMode(deviceMode.getDeviceModeType());
        view.get().setSortMode(deviceMode);
    }

    @Override
    public void addGroup(DHGroup group) {
        if (null == group) {
            return;
        }
        // Gathers playable channels from every cached device in the group and opens them together.
        // If none qualify, it shows a toast and opens nothing.
        List<DHDevice> deviceList = ProviderLocator.getDeviceCacheManager().getDevicesByGroupId(group.getGroupId());
        List<DHChannel> channelList = collectChannels(deviceList);
        if (channelList.isEmpty()) {
            if (null != view.get()) {
                view.get().showToastById(ErrorCode.group_no_channel);
            }
            return;
        }
        DeviceHomeHelper.openMultiChannelVideo(channelList);
    }

    @Override
    public boolean isEmptyGroup() {
        // The answer comes from the PaaS-enabled setting alone; the groups are never inspected.
        return DeviceUtils.isPaasEnabled();
    }

    @Override
    public void showDeleteDialog() {
        if (null != view.get()) {
            // The view shows this before the request, and the handler calls reload first on every
            // reply, whether it succeeded or failed.
            view.get().showErrorPage();
        }
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onHandle(Message message) {
                if (view.get() != null) {
                    view.get().reload();
                }
                if (message.what == 1 && message.arg1 == 0) {
                    List<DHGroup> groups = (List<DHGroup>) message.obj;
                    // Only a successful group reload marks groups as editable again.
                    groupSynced = true;
                    view.get().showSortedGroups(groups);
                    view.get().showToastById(ErrorCode.operate_success);
                } else {
                    String tips = ErrorCodeHelper.getErrorMessage(message.arg1, view.get().getContext2());
                    view.get().showToast(tips);
                }
            }
        };
        model.loadGroups(handler);
    }

    @Override
    public void setEnabledState(boolean enable) {
        // Passing false does nothing; the cache is cleared only when enable is true.
        if (enable) {
            model.clearCache();
        }

    }

    @Override
    public void showGroupList() {
        // Uses the locally stored state so the view has a value at once; loadPushConfig may
        // correct it when the server replies.
        doNotDisturb = ProviderLocator.getPushConfigProvider().getDisturbState();

        if (view.get() != null) {
            view.get().setSortEnabled(doNotDisturb);
        }
        loadPushConfig();
    }

    @Override
    public void hideGroupList() {
        if (view.get() != null) {
            // Shown here and hidden first thing in onHandle, so it brackets the request.
            view.get().setSortVisible(true);
        }
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onHandle(Message message) {
                if (view.get() != null) {
                    view.get().setSortVisible(false);
                }
                if (message.what == 1 && message.arg1 == 0) {
                    boolean success = (Boolean) message.obj;
                    if (success) {
                        // The flag flips only when the server reports success. The new value is
                        // then pushed to the view and saved locally, so a failed request leaves
                        // both unchanged.
                        doNotDisturb = !doNotDisturb;
                        view.get().setSortEnabled(doNotDisturb);
                        view.get().showToastById(doNotDisturb ? ErrorCode.disturb_on_success : ErrorCode.disturb_off_success);
                        ProviderLocator.getPushConfigProvider().setDisturbState(doNotDisturb);
                    } else {
                        view.get().showToastById(ErrorCode.disturb_set_failed);
                    }
                } else {
                    String tips = ErrorCodeHelper.getErrorMessage(message.arg1, view.get().getContext2());
                    view.get().showToast(tips);
                }
            }
        };
        long userid = ProviderLocator.getUserProvider().getUserId();
        // The window is stored per user under "msg_push_time" plus the user id, and falls back to
        // "00:00-23:59" when nothing is saved.
        String disturbTime = PreferenceHelper.getInstance(view.get().getContext2()).getString("msg_push_time" + userid, "00:00-23:59");

        // Sends the opposite of the current state: 0 while the flag is on, 1 while it is off. This
        // matches loadPushConfig, which reads status 1 as on.
        model.setPushConfig(doNotDisturb ? 0 : 1, disturbTime, handler);

        // The event is chosen from the flag as it stands before any reply, because the request has
        // only been sent.
        if (doNotDisturb) {
            EventReporter.report(EventBean.EventType.lpm_home_open_reminder.type, EventBean.EventType.lpm_home_open_reminder.object, EventBean.EventType.lpm_home_open_reminder.name);
        } else {
            EventReporter.report(EventBean.EventType.lpm_home_close_reminder.type, EventBean.EventType.lpm_home_close_reminder.object, EventBean.EventType.lpm_home_close_reminder.name);
        }
    }

    public void loadPushConfig() {
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onHandle(Message message) {
                if (message.what == 1 && message.arg1 == 0) {
                    UniPushConfigInfo bean = (UniPushConfigInfo) message.obj;
                    // Status 1 means on. The config is saved and the view updated only when the
                    // server value differs from the local flag, so a matching reply changes
                    // nothing.
                    boolean state = (bean.getStatus() == 1);
                    Logger2.log("getClientPushConfig", "mDisturbOffState:" + doNotDisturb + " state:" + state);
                    if (doNotDisturb != state) {
                        doNotDisturb = state;
                        ProviderLocator.getPushConfigProvider().savePushConfig(bean);
                        view.get().setSortEnabled(doNotDisturb);
                    }
                } else {
                    int errorCode = message.arg1;
                    // Error code 23029 is dropped without a toast; every other failure code is
                    // shown.
                    if (23029 != errorCode) {
                        String tips = ErrorCodeHelper.getErrorMessage(errorCode, view.get().getContext2());
                        view.get().showToast(tips);
                    }
                }
            }
        };
        model.getPushConfig(handler);
    }

    @Override
    public void clearGroups() {
        WeakHandler handler = new WeakHandler(view) {

            @Override
            public void onFinish() {
            }

            @Override
            public void onHandle(Message message) {
                if (message.what == 1 && message.arg1 == 0) {
                    GroupListPageInfo groupListPageInfo = (GroupListPageInfo) message.obj;
                    // Copies into a new list so clearing it below leaves the page object's own
                    // list untouched.
                    List<DHGroup> groups = new ArrayList<DHGroup>();
                    groups.addAll(groupListPageInfo.getGroupList());

                    //groupSynced为false表示分组正在sync，不进行实时刷新, 对应 不可编辑状态
                    if (!groupListPageInfo.isSyncFlag() && groups.size() > 0) {
                        // For example, an unsynced page holding 3 groups ends up showing only the
                        // "all groups" entry added below. An empty unsynced page leaves
                        // groupSynced unchanged.
                        groupSynced = false;
                        groups.clear();
                    }

                    // A synthetic entry whose id is DeviceUtils.noValue is put at index 0, so the
                    // view's first item is always this one.
                    DHGroup group = new DHGroup();
                    group.setGroupId(DeviceUtils.noValue);
                    group.setGroupName(view.get().getContext2().getResources().getString(ErrorCode.all_groups));
                    groups.add(0, group);
                    view.get().showGroupItems(groups);
                } else {
                    // Any failed reply opens the sort dialog instead of showing a list.
                    view.get().showSortDialog();
                }
            }

            @Override
            protected void onPrepare() {

            }
        };
        model.loadGroupPage(handler);
    }

    @Override
    public void reloadGroups() {
        // When the flag is on and the model reports no prior confirmation, the view's dialog
        // method is called and nothing is sent. Otherwise hideGroupList sends the toggle request
        // at once.
        if ((doNotDisturb && !model.isDisturbConfirmed())) {
            view.get().hideSortDialog();
        } else {
            hideGroupList();
        }
    }

    @Override
    public void removeGroup(final long groupId) {
        // Saves the id as the model's default group; the matching getter is getGroupIdValue.
        model.setDefaultGroup(groupId);
    }

    @Override
    public long getGroupIdValue() {
        return model.getDefaultGroupId();
    }

    @Override
    public boolean isGroupSelected() {
        // Returns the do-not-disturb flag.
        return doNotDisturb;
    }

    @Override
    public boolean isGroupEditable() {
        return groupSynced;
    }

    @Override
    public void destroy() {
        // The base presenter is torn down first, then the model is released.
        super.destroy();
        model.release();
    }
}
