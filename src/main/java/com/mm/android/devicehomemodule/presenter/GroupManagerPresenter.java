/*
 * Splits the cached devices into two row lists by the group's stored membership, hands both to the
 * view, and on save sends the chosen devices plus the ones that left the group to the group model.
 * handleIntent must run before onInit and onLoadDevices, because both use groupId and groupName.
 * onLoadDevices fills memberIds, which onSaveName later compares against to find removed devices.
 * Each save builds its own WeakHandler, which receives the result and drives the view.
 */
package com.mm.android.devicehomemodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.constract.GroupManagerActions;
import com.mm.android.devicehomemodule.constract.GroupManagerView;
import com.mm.android.devicehomemodule.p_group.GroupModifyNameActivity;
import com.mm.android.devicehomemodule.p_group.entity.GroupChannelItem;
import com.mm.android.devicehomemodule.p_group.entity.GroupItem;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import app.devicehome.model.DeviceGroupAction;
import app.provider.ProviderLocator;
import app.resources.ErrorCode;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter of the group editor. The first list holds the devices of the group (with their
 * channels), the second the other devices; the adapters move rows between the two lists in place,
 * so saving reads the first list back.
 */
public class GroupManagerPresenter<T extends GroupManagerView> extends BasePresenter<T> implements GroupManagerActions {

    /**
     * -1 marks a group not yet created. onLoadDevices then skips the member lookup, so every
     * device lands in otherDevices.
     */
    private long groupId = -1;
    private String groupName = "";
    /**
     * The same two list instances are given to the view in onInit and onLoadDevices. They are only
     * cleared and refilled, never replaced, so the view's references stay current.
     */
    private final ArrayList<MultiItemEntity> groupDevices = new ArrayList<>();
    private final ArrayList<MultiItemEntity> otherDevices = new ArrayList<>();
    private final DeviceGroupAction groupModel = new DeviceGroupAction();
    /** The devices the group held when the page loaded. */
    private final Set<String> memberIds = new HashSet<>();
    /**
     * Replaced on each call to onSaveName.
     */
    private WeakHandler saveHandler;

    public GroupManagerPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A new group comes with id -1 (put as an int) and an empty name.
        groupId = intent.getLongExtra("group_id", intent.getIntExtra("group_id", -1));
        String name = intent.getStringExtra("group_name");
        groupName = name == null ? "" : name;
    }

    @Override
    public void onInit() {
        // The lists are shown as they stand, which is empty until onLoadDevices runs, and saving
        // starts disabled.
        view.get().setGroupName(groupName);
        view.get().setSaveEnabled(false);
        view.get().showGroups(groupDevices, otherDevices);
    }

    @Override
    public void onModifyName(Activity activity, String name) {
        Intent intent = new Intent(activity, GroupModifyNameActivity.class);
        intent.putExtra("group_name", name);
        // The picked name comes back through the activity's result callback for request code 1.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onSaveName(String name) {
        view.get().showErrorPage();
        List<BaseDeviceLite> devices = new ArrayList<>();
        List<BaseDeviceLite> removed = new ArrayList<>();
        Set<String> selectedIds = new HashSet<>();
        // A GroupItem here carries the device id as its groupId (buildDeviceRow passes it as the
        // second constructor argument), so selectedIds holds device ids. Channel rows are skipped.
        for (MultiItemEntity entity : groupDevices) {
            if (entity instanceof GroupItem) {
                selectedIds.add(((GroupItem) entity).groupId);
            }
        }
        // Each cached device is either selected (sent as a group device) or, if it was a member at
        // load but is no longer selected, sent as removed. Example: members {A, B} and the first
        // list now {B, C} give devices [B, C] and removed [A], in cache order.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceCacheManager().getDeviceLites();
        if (lites != null) {
            for (DHDeviceLite lite : lites) {
                if (lite != null && selectedIds.contains(lite.getDeviceId())) {
                    devices.add(lite);
                } else if (lite != null && memberIds.contains(lite.getDeviceId())) {
                    removed.add(lite);
                }
            }
        }
        // A message with what 1 closes the page. Any other what shows the error text looked up
        // from the code in arg1. onFinish asks the view to reload.
        saveHandler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected void onHandle(Message message) {
                if (message.what == 1) {
                    view.get().finish();
                } else {
                    view.get().showToastById(ErrorCodeHelper.getErrorMessageId(message.arg1));
                }
            }

            @Override
            public void onFinish() {
                view.get().reload();
            }
        };
        // Sends the group id (-1 for a new group), the name, the selected devices and the removed
        // devices, with an empty map as the fifth argument.
        groupModel.createGroup(groupId, name, devices, removed, new HashMap<String, Long>(), saveHandler);
    }

    @Override
    public void onLoadDevices() {
        // All three collections are cleared first, so a repeat load neither doubles rows nor keeps
        // stale member ids.
        groupDevices.clear();
        otherDevices.clear();
        memberIds.clear();
        if (groupId != -1) {
            // Null member entries are skipped, so only real device ids count as members.
            List<BaseDeviceLite> members = ProviderLocator.getDeviceCache().getGroupDevices(groupId);
            if (members != null) {
                for (BaseDeviceLite member : members) {
                    if (member != null) {
                        memberIds.add(member.getDeviceId());
                    }
                }
            }
        }
        // Each non-null cached device goes into exactly one list, in cache order, chosen by
        // whether its id was a member.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceCacheManager().getDeviceLites();
        if (lites != null) {
            for (DHDeviceLite lite : lites) {
                if (lite == null) {
                    continue;
                }
                GroupItem item = buildDeviceRow(lite);
                if (memberIds.contains(lite.getDeviceId())) {
                    groupDevices.add(item);
                } else {
                    otherDevices.add(item);
                }
            }
        }
        view.get().showGroups(groupDevices, otherDevices);
    }

    /**
     * One device row (GroupItem keyed by the device id) with one GroupChannelItem per channel.
     */
    private GroupItem buildDeviceRow(DHDeviceLite lite) {
        GroupItem item = new GroupItem(lite.getDeviceName(), lite.getDeviceId());
        item.setTitle(lite.getCatalog());
        item.setName(lite.getDeviceName());
        List<DHChannelLite> channels = lite.getChannelLites();
        // A null channel list counts as zero channels, so the device row gets no children.
        int count = channels == null ? 0 : channels.size();
        item.setCount(count);
        for (int i = 0; i < count; i++) {
            DHChannelLite channel = channels.get(i);
            // Each channel child carries the device id as its groupId and its index as id (the
            // third channel gets id 2), with a count of 1.
            GroupChannelItem channelItem = new GroupChannelItem(channel.getChannelName(), lite.getDeviceId());
            channelItem.setId(i);
            channelItem.setName(channel.getChannelName());
            channelItem.setCount(1);
            item.addSubItem(channelItem);
        }
        return item;
    }
}
