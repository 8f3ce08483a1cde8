/*
 * Handles multi-selection of cached groups for deletion. onLoad must run first to fill groups.
 * Each group's checked flag is the source of truth. onAddDevice rebuilds checkedGroupIds from
 * those flags and updates the select-all box and the confirm button, and onSelectAll sets every
 * flag at once. onDeleteGroup sends the checked ids through the model; on success it removes those
 * groups from the device cache and closes the view.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.devicehomemodule.constract.GroupEditedActions;
import com.mm.android.devicehomemodule.constract.GroupEditedView;
import com.mm.android.devicehomemodule.constract.GroupOperationView;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import app.resource.ErrorCodeHelper;
import app.resources.ErrorCode;
import app.devicehome.model.DeviceGroupAction;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSelectPresenter<T extends GroupEditedView, F extends GroupOperationView> extends BasePresenter<T> implements GroupEditedActions {

    private List<DHGroup> groups;
    /**
     * A set, so repeated ids count once when the select-all check compares it with the list size.
     */
    private Set<Long> checkedGroupIds;
    private F groupModel;
    private WeakHandler requestHandler;


    public GroupSelectPresenter(T view) {
        super(view);
        checkedGroupIds = new HashSet<>();
        // The cast is unchecked, so the presenter always gets this concrete model whatever F a
        // subclass declares.
        groupModel = (F) new DeviceGroupAction();
    }

    @Override
    public void onAddDevice() {
        boolean check = false;
        // Cleared first, so the set holds exactly the groups checked now.
        checkedGroupIds.clear();
        for (DHGroup group : groups) {
            if (group.isChecked()) {
                checkedGroupIds.add(group.getGroupId());
                check = true;
            } else {
                checkedGroupIds.remove(group.getGroupId());
            }
        }
        // With 3 groups and all 3 checked, the sizes match and select-all turns on; with 2 checked
        // it turns off.
        if (checkedGroupIds.size() == groups.size()) {
            view.get().setSelectAllState(true);
        } else {
            view.get().setSelectAllState(false);
        }
        // Confirm is enabled as soon as any one group is checked.
        view.get().setConfirmEnabled(check);
    }

    @Override
    public void onDeleteGroup() {
        view.get().showErrorPage();
        final List<Long> ids = new ArrayList<>();
        // Takes a snapshot of the checked groups when the request is sent, so ticking boxes before
        // the reply does not change what the cache removes.
        final List<DHGroup> delGroups = new ArrayList<>();
        for (DHGroup group : groups) {
            if (group.isChecked()) {
                ids.add(group.getGroupId());
                delGroups.add(group);
            }
        }
        requestHandler = new WeakHandler(view) {

            @Override
            protected void onHandle(Message message) {
                if (message.what == 1) {
                    // the reply carries the deleted ids; the cache takes the groups
                    ProviderLocator.getDeviceCacheManager().deleteGroups(delGroups);
                    view.get().showToastById(ErrorCode.delete_success);
                    view.get().finish();
                } else {
                    // On failure, arg1 is turned into a message id for the toast and the view
                    // stays open.
                    view.get().showToastById(ErrorCodeHelper.getErrorMessageId(message.arg1));
                }

            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {

            }
        };
        groupModel.operateGroups(ids, requestHandler);
    }

    @Override
    public void onLoad() {
        groups = ProviderLocator.getDeviceCacheManager().getGroups();
        view.get().showGroups(groups);
    }

    @Override
    public void onSelectAll(boolean isCheck) {
        // Updates the flags and the id set but not the view's select-all or confirm state; those
        // change only in onAddDevice.
        for (DHGroup group : groups) {
            group.setChecked(isCheck);
            if (isCheck) {
                checkedGroupIds.add(group.getGroupId());
            } else {
                checkedGroupIds.remove(group.getGroupId());
            }
        }
    }

}
