/*
 * Screen for picking groups to delete, backed by a GroupSelectPresenter created in initExtra. The
 * presenter loads groups into a GroupSelectAdapter and is told of every check and every select-all
 * toggle, while the title's select-all icon and the delete button mirror its state. initData sets
 * the layout, initListeners binds the title, delete button and list, and initViews builds the
 * adapter and triggers onLoad. Deletion happens only after the user confirms a non-cancelable
 * dialog, which then calls onDeleteGroup.
 */
package com.mm.android.devicehomemodule.p_group;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.mm.android.devicehomemodule.constract.GroupEditedActions;
import com.mm.android.devicehomemodule.constract.GroupEditedView;
import com.mm.android.devicehomemodule.p_group.adapter.GroupSelectAdapter;
import com.mm.android.devicehomemodule.presenter.GroupSelectPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupEditedActivity<T extends GroupEditedActions> extends BaseMvpFragmentActivity<T> implements GroupEditedView, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;

    private GroupSelectAdapter adapter;

    private RecyclerView recyclerView;

    private TextView confirmButton;

    /**
     * Mirrors the select-all icon; the title click flips it and setSelectAllState overwrites it.
     */
    private boolean isSelectAll = false;

    /**
     * Non-cancelable confirmation, so only its buttons close it; confirm hands the delete to the
     * presenter, and cancel does nothing further.
     */
    private void showDeleteDialog() {
        BaseDialogFragment dialog = new MessageDialog.Builder(context).setMessage(StringIds.deleteGroupConfirm).setCancelable(false)
                .setPositiveButton(StringIds.confirm, new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog messageDialog, int which, boolean checked) {
                        ((GroupEditedActions) presenter).onDeleteGroup();
                    }
                }).setNegativeButton(StringIds.cancel, new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog messageDialog, int which, boolean checked) {}
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void showGroups(List<DHGroup> groups) {
        adapter.setGroups(groups);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 flips the flag and icon together, then reports the new value. For example, false
        // becomes true and the checked icon shows before onSelectAll(true); the adapter is then
        // redrawn so every row reflects it. Index 2 closes the screen.
        if (index == 0) {
            if (isSelectAll) {
                isSelectAll = false;
                commonTitle.setIconLeft(DrawableIds.titleIconSelectAll);
            } else {
                isSelectAll = true;
                commonTitle.setIconLeft(DrawableIds.titleIconSelectAllChecked);
            }
            ((GroupEditedActions)presenter).onSelectAll(isSelectAll);
            adapter.notifyDataSetChanged();
        } else if (index == 2) {
            finish();
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void setSelectAllState(boolean selected) {
        // Unlike the title click, this does not call onSelectAll, so the presenter can sync the
        // flag and icon without being notified back.
        isSelectAll = selected;
        if (selected){
            commonTitle.setIconLeft(DrawableIds.titleIconSelectAllChecked);
        } else {
            commonTitle.setIconLeft(DrawableIds.titleIconSelectAll);
        }
    }

    @Override
    protected void initViews() {
        // Every group check in the adapter is forwarded to onAddDevice.
        adapter = new GroupSelectAdapter(this);
        adapter.setListener(new GroupSelectAdapter.OnGroupCheckedListener() {
            @Override
            public void onGroupChecked() {
                ((GroupEditedActions)presenter).onAddDevice();
            }
        });
        ((GroupEditedActions) presenter).onLoad();
    }

    @Override
    protected void initData() {
        setContentView(LayoutIds.activityGroupEdited);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The concrete presenter is GroupSelectPresenter, cast to T.
        presenter = (T) new GroupSelectPresenter<>(this);
    }

    @Override
    protected void initListeners() {
        commonTitle = findViewById(ViewIds.title);
        commonTitle.initView(DrawableIds.titleIconSelectAll, DrawableIds.titleIconClose, StringIds.groupTitle);
        commonTitle.setOnTitleClickListener(this);
        // The delete button never deletes directly; it only opens the confirmation dialog.
        confirmButton = findViewById(ViewIds.deleteButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The delete button starts disabled until the presenter enables it through
        // setConfirmEnabled.
        setConfirmEnabled(false);
    }
}
