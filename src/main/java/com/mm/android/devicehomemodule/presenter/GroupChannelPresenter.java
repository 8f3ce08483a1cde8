/*
 * Builds, for a group-management screen, the list of every cached device with each of its channels
 * and APs tagged with the group it belongs to. onLoadGroups starts an asynchronous request for the
 * channel-to-group map. It then reads the cached groups right away, sets the edit state and shows
 * them without waiting. When the reply arrives, buildGroupDevices merges the cached device lites
 * with the map and stores the result in the GroupDeviceCache singleton. Entries missing from the
 * map get group id -2 and an empty group name. onGroupClicked opens GroupManagerActivity either to
 * create a group or to edit an existing one.
 */
package com.mm.android.devicehomemodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicehomemodule.constract.GroupListActions;
import com.mm.android.devicehomemodule.constract.GroupOperationActions;
import com.mm.android.devicehomemodule.constract.GroupSelectView;
import com.mm.android.devicehomemodule.p_group.GroupManagerActivity;
import com.mm.android.devicehomemodule.p_group.cache.GroupDeviceCache;
import com.mm.android.devicehomemodule.p_group.entity.GroupChannelLite;
import com.mm.android.devicehomemodule.p_group.entity.GroupDeviceLite;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.GroupChannelInfos;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import app.devicehome.model.GroupChannelLoader;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelPresenter<T extends GroupSelectView, F extends GroupOperationActions> extends BasePresenter<T>
        implements GroupListActions {
    private WeakHandler channelHandler;
    /**
     * The same instance is cleared and refilled on every build and then handed to GroupDeviceCache
     * each time.
     */
    private ArrayList<GroupDeviceLite> groupDevices = new ArrayList<>();
    /**
     * Null until onLoadGroups runs. updateEmptyState and onGroupClicked both read it, so they must
     * not be called first.
     */
    private List<DHGroup> groupList;
    /**
     * The cast is unchecked, so the presenter always gets this loader whatever F a subclass
     * declares.
     */
    protected F channelModel = (F) new GroupChannelLoader();

    public GroupChannelPresenter(T view) {
        super(view);
    }

    private void buildGroupDevices(GroupChannelInfos channelInfos) {
        groupDevices.clear();
        List<DHDeviceLite> deviceLites = ProviderLocator.getDeviceCacheManager().getDeviceLites();
        for (DHDeviceLite dhDeviceLite : deviceLites) {
            GroupDeviceLite groupDeviceInfo = new GroupDeviceLite();
            List<GroupChannelLite> groupChannelInfos = new ArrayList<>();
            List<GroupChannelLite> apInfos = new ArrayList<>();
            groupDeviceInfo.setDeviceId(dhDeviceLite.getDeviceId());
            groupDeviceInfo.setDeviceName(dhDeviceLite.getDeviceName());
            groupDeviceInfo.setCatalog(dhDeviceLite.getCatalog());
            groupDeviceInfo.setChannelNum(dhDeviceLite.getChannelNum());
            // A device in the HY catalog gets exactly one channel entry, with id "-1" and an empty
            // name, and no AP entries, whatever its channel count.
            if (isHyDevice(dhDeviceLite.getCatalog())) {
                //添加一路通道
                if (channelInfos.getChannelInfo().containsKey(dhDeviceLite.getDeviceId() + "_" + "-1")) {
                    // The lookup key is the device id plus "_-1"; a device "abc" is looked up as
                    // "abc_-1".
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId("-1");
                    groupChannelInfo.setChannelName("");
                    groupChannelInfo.setGroupId(channelInfos.getChannelInfo().get(dhDeviceLite.getDeviceId() + "_" + "-1").getGroupId());
                    groupChannelInfo.setGroupName(channelInfos.getChannelInfo().get(dhDeviceLite.getDeviceId() + "_" + "-1").getGroupName());
                    groupChannelInfo.setType(0);
                    groupChannelInfos.add(groupChannelInfo);
                } else {
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId("-1");
                    groupChannelInfo.setChannelName("");
                    // -2 marks a channel that belongs to no group.
                    groupChannelInfo.setGroupId(-2);
                    groupChannelInfo.setGroupName("");
                    groupChannelInfo.setType(0);
                    groupChannelInfos.add(groupChannelInfo);
                }

                groupDeviceInfo.setChannelList(groupChannelInfos);
                groupDeviceInfo.setAplList(apInfos);
                groupDevices.add(groupDeviceInfo);
                // Skips the per-channel and AP loops below, since this device's single entry is
                // already added.
                continue;
            }
            List<DHChannelLite> dhChannelLiteList = dhDeviceLite.getChannelLites();
            for (int i = 0; i < dhChannelLiteList.size(); i++) {
                DHChannelLite dhChannelLite = dhChannelLiteList.get(i);
                // The key joins device and channel ids with an underscore, so device "abc" with
                // channel "0" is looked up as "abc_0".
                if (channelInfos.getChannelInfo().containsKey(dhDeviceLite.getDeviceId() + "_" + dhChannelLite.getChannelId())) {
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId(dhChannelLite.getChannelId());
                    groupChannelInfo.setChannelName(dhChannelLite.getChannelName());
                    groupChannelInfo.setGroupId(channelInfos.getChannelInfo().get(dhDeviceLite.getDeviceId() + "_" + dhChannelLite.getChannelId()).getGroupId());
                    groupChannelInfo.setGroupName(channelInfos.getChannelInfo().get(dhDeviceLite.getDeviceId() + "_" + dhChannelLite.getChannelId()).getGroupName());
                    groupChannelInfo.setType(0);
                    groupChannelInfos.add(groupChannelInfo);
                } else {
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId(dhChannelLite.getChannelId());
                    groupChannelInfo.setChannelName(dhChannelLite.getChannelName());
                    // Any channel missing from the reply map gets -2, the same marker used for HY
                    // devices.
                    groupChannelInfo.setGroupId(-2);
                    groupChannelInfo.setGroupName("");
                    groupChannelInfo.setType(0);
                    groupChannelInfos.add(groupChannelInfo);
                }
            }
            List<DHApLite> dhApLiteList = dhDeviceLite.getApLites();
            for (int j = 0; j < dhApLiteList.size(); j++) {
                DHApLite dhApLite = dhApLiteList.get(j);
                // APs use a separate map, the AP info, with the same key shape. They are tagged
                // type 1 and go to the AP list, while channels are type 0.
                if (channelInfos.getApInfo().containsKey(dhDeviceLite.getDeviceId() + "_" + dhApLite.getApId())) {
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId(dhApLite.getApId());
                    groupChannelInfo.setChannelName(dhApLite.getApName());
                    groupChannelInfo.setGroupId(channelInfos.getApInfo().get(dhDeviceLite.getDeviceId() + "_" + dhApLite.getApId()).getGroupId());
                    groupChannelInfo.setGroupName(channelInfos.getApInfo().get(dhDeviceLite.getDeviceId() + "_" + dhApLite.getApId()).getGroupName());
                    groupChannelInfo.setType(1);
                    apInfos.add(groupChannelInfo);
                } else {
                    GroupChannelLite groupChannelInfo = new GroupChannelLite();
                    groupChannelInfo.setChannelId(dhApLite.getApId());
                    groupChannelInfo.setChannelName(dhApLite.getApName());
                    groupChannelInfo.setGroupId(-2);
                    groupChannelInfo.setGroupName("");
                    groupChannelInfo.setType(1);
                    apInfos.add(groupChannelInfo);
                }
            }

            groupDeviceInfo.setChannelList(groupChannelInfos);
            groupDeviceInfo.setAplList(apInfos);
            groupDevices.add(groupDeviceInfo);
        }
        // Replaces the cache's device list on every reply, whether or not the request succeeded.
        GroupDeviceCache.getInstance().setGroupDevices(groupDevices);
    }

    private void requestChannelInfos() {
        // Shown before the request; the handler's onPrepare then calls reload.
        view.get().showErrorPage();
        channelHandler = new WeakHandler(view) {

            @Override
            public void onFinish() {

            }

            @Override
            protected void onHandle(Message message) {
                // Only what == 1 is success. Any other reply still builds the device list, but
                // from a freshly made GroupChannelInfos instead of the reply.
                if (message.what == 1) {
                    GroupChannelInfos channelInfos = (GroupChannelInfos) message.obj;
                    buildGroupDevices(channelInfos);
                } else {
                    buildGroupDevices(new GroupChannelInfos());
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }
        };
        // The model call is given -1L together with the handler.
        channelModel.operateGroup(-1L, channelHandler);
    }

    private void updateEmptyState() {
        // Editing is enabled only when there is at least one cached group.
        if (groupList.size() == 0) {
            view.get().setEditState(false);
        } else {
            view.get().setEditState(true);
        }
    }

    /**
     * Case-sensitive match on the enum name; a null catalog gives false.
     */
    public static boolean isHyDevice(final String catalog) {
        return DHDevice.DeviceCatalog.HY.name().equals(catalog);
    }

    @Override
    public void onGroupClicked(Activity activity, int position) {
        // Position -1 opens the manager in create mode, with id -1 and an empty name, and expects
        // a result with request code 1. Other positions open an existing group without waiting for
        // a result.
        if (position == -1) {
            Intent intent = new Intent(activity, GroupManagerActivity.class);
            intent.putExtra("group_id", -1);
            intent.putExtra("group_name", "");
            activity.startActivityForResult(intent, 1);
        } else {
            // Only checks that the list is not empty, so position must be a valid index into
            // groupList.
            if (groupList.size() > 0) {
                Intent groupIntent = new Intent(activity, GroupManagerActivity.class);
                groupIntent.putExtra("group_id", groupList.get(position).getGroupId());
                groupIntent.putExtra("group_name", groupList.get(position).getGroupName());
                activity.startActivity(groupIntent);
            }

        }
    }

    @Override
    public void onLoadGroups() {
        // The request goes out first, but the cached groups are read and shown without waiting for
        // it.
        requestChannelInfos();
        groupList = ProviderLocator.getDeviceCacheManager().getGroups();
        updateEmptyState();
        view.get().showGroups(groupList);
    }
}
