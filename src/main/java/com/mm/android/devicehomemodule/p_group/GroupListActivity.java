/*
 * Lists groups and routes every interaction to a GroupChannelPresenter created in initExtra.
 * Groups reload on each onResume, and the presenter pushes them through showGroups into an adapter
 * that carries a header view. Row clicks and the add button both go to onGroupClicked, the add
 * button with -1 in place of a row position. The title's edit icon is enabled only through
 * setEditState and opens GroupEditedActivity.
 */
package com.mm.android.devicehomemodule.p_group;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mm.android.devicehomemodule.constract.GroupListActions;
import com.mm.android.devicehomemodule.constract.GroupSelectView;
import com.mm.android.devicehomemodule.p_group.adapter.HeaderAndFooterAdapter;
import com.mm.android.devicehomemodule.p_group.adapter.OnItemClickListener;
import com.mm.android.devicehomemodule.presenter.GroupChannelPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupListActivity<T extends GroupListActions> extends BaseMvpFragmentActivity<T> implements GroupSelectView, CommonTitle.OnTitleClickListener, OnItemClickListener {

    private HeaderAndFooterAdapter groupAdapter;

    private CommonTitle commonTitle;

    private RecyclerView recyclerView;

    private TextView addButton;

    @Override
    public void showGroups(List<DHGroup> groups) {
        // replaceData swaps the adapter's whole list rather than appending to it.
        groupAdapter.replaceData(groups);
    }

    @Override
    public void setEditState(boolean isEdit) {
        // The icon and the enabled state of the right title slot are set together; initListeners
        // starts the slot with the disabled icon.
        if (isEdit) {
            commonTitle.updateRightIcons(DrawableIds.titleIconEdit, 0, 0);
        } else {
            commonTitle.updateRightIcons(DrawableIds.titleIconEditDisabled, 0, 0);
        }
        commonTitle.setEnableRight(isEdit);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 closes; index 2 starts GroupEditedActivity without asking for a result.
        if (index == 0) {
            finish();
        } else if (index == 2) {
            startActivity(new Intent(this, GroupEditedActivity.class));
        }
    }

    /**
     * Clicks arriving through the module's OnItemClickListener take the same path as adapter row
     * clicks.
     */
    @Override
    public void onItemClicked(View view, int position) {
        ((GroupListActions) presenter).onGroupClicked(this, position);
    }

    @Override
    protected void initViews() {
        groupAdapter = new HeaderAndFooterAdapter();

        // The header is inflated without being attached; addHeaderView places it above the group
        // rows.
        View header = LayoutInflater.from(this).inflate(LayoutIds.groupListHeader, recyclerView, false);
        groupAdapter.addHeaderView(header);
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((GroupListActions) presenter).onGroupClicked(GroupListActivity.this, position);
            }
        });
    }

    @Override
    protected void initData() {
        setContentView(LayoutIds.activityGroupList);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new GroupChannelPresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than once at setup refreshes the list each time the screen returns
        // to the foreground, including after GroupEditedActivity closes.
        super.onResume();
        ((GroupListActions) presenter).onLoadGroups();
    }

    @Override
    protected void initListeners() {
        commonTitle = findViewById(ViewIds.title);
        // The edit icon starts disabled until the presenter calls setEditState(true).
        commonTitle.initView(DrawableIds.titleIconBack, DrawableIds.titleIconEditDisabled, StringIds.groupTitle);
        commonTitle.setOnTitleClickListener(this);
        addButton = findViewById(ViewIds.addGroup);
        // The add button reuses onGroupClicked with -1 instead of a row position, leaving the
        // presenter to tell the two cases apart.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupListActions) presenter).onGroupClicked(GroupListActivity.this, -1);
            }
        });
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(groupAdapter);
    }
}
