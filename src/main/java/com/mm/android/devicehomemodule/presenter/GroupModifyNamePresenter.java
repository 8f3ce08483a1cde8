package com.mm.android.devicehomemodule.presenter;

import android.content.Intent;

import com.mm.android.devicehomemodule.constract.GroupModifyNameActions;
import com.mm.android.devicehomemodule.constract.GroupModifyNameView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the group name editor: it offers the names of the cached groups to pick from and
 * puts the picked one into the edit field.
 */
public class GroupModifyNamePresenter<T extends GroupModifyNameView> extends BasePresenter<T> implements GroupModifyNameActions {

    private String groupName = "";
    private final List<String> names = new ArrayList<>();

    public GroupModifyNamePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra("group_name");
        groupName = name == null ? "" : name;
    }

    /**
     * -1 (at setup) fills the grid and shows the current name; a grid position picks that name.
     */
    @Override
    public void onNameSelected(int position) {
        if (position == -1) {
            names.clear();
            List<DHGroup> groups = ProviderLocator.getDeviceCacheManager().getGroups();
            if (groups != null) {
                for (DHGroup group : groups) {
                    if (group != null && group.getGroupName() != null && !names.contains(group.getGroupName())) {
                        names.add(group.getGroupName());
                    }
                }
            }
            view.get().showNames(names);
            view.get().setName(groupName);
        } else if (position >= 0 && position < names.size()) {
            groupName = names.get(position);
            view.get().setName(groupName);
        }
    }
}
