/*
 * Edits a group's name and two linked, expandable device lists through a GroupManagerPresenter
 * created in initExtra. initViews hands the launching Intent to the presenter. initListeners then
 * binds the title and name row and calls onInit, which must already have delivered both lists
 * through showGroups by the time the adapters are attached; it calls onLoadDevices last. A child
 * click in either list, or a tap on the name row, switches the title to its active save icon and
 * sets isEditing, which makes the back icon ask before leaving. Saving reports RESULT_OK and
 * passes the shown name to onSaveName.
 */
package com.mm.android.devicehomemodule.p_group;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.constract.GroupManagerActions;
import com.mm.android.devicehomemodule.constract.GroupManagerView;
import com.mm.android.devicehomemodule.p_group.adapter.ExpandableItemAdapter;
import com.mm.android.devicehomemodule.presenter.GroupManagerPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class GroupManagerActivity<T extends GroupManagerActions> extends BaseMvpFragmentActivity<T> implements GroupManagerView, CommonTitle.OnTitleClickListener {

    private RecyclerView firstRecyclerView;

    private RecyclerView secondRecyclerView;

    private ExpandableItemAdapter firstAdapter;

    private ExpandableItemAdapter secondAdapter;

    private CommonTitle commonTitle;

    private RelativeLayout nameLayout;

    private TextView groupNameView;

    private View firstEmptyView;

    private View secondEmptyView;

    /**
     * True once anything is edited; only setSaveEnabled sets it, and only the back icon reads it.
     */
    private boolean isEditing = false;

    /**
     * Non-cancelable confirmation before discarding edits; confirm finishes the screen, and cancel
     * leaves it open.
     */
    private void showExitDialog() {
        BaseDialogFragment dialog = new MessageDialog.Builder(context).setMessage(StringIds.exitConfirm).setCancelable(false)
                .setPositiveButton(StringIds.confirm, new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog messageDialog, int which, boolean checked) {
                        finish();
                    }
                }).setNegativeButton(StringIds.cancel, new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog messageDialog, int which, boolean checked) {}
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 leaves at once unless edits are pending, in which case it asks first. Index 2
        // sets result -1, which is Activity.RESULT_OK, then hands the displayed name to
        // onSaveName; this method itself does not finish the screen.
        if (index == 0) {
            if (isEditing) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (index == 2) {
            setResult(-1);
            ((GroupManagerActions) presenter).onSaveName(groupNameView.getText().toString());
        }
    }

    @Override
    public void setSaveEnabled(boolean isEdit) {
        isEditing = isEdit;
        if (isEdit) {
            commonTitle.updateRightIcons(DrawableIds.titleIconSave, 0, 0);
        } else {
            commonTitle.updateRightIcons(DrawableIds.titleIconSaveDisabled, 0, 0);
        }
        commonTitle.setEnableRight(isEdit);
    }

    @Override
    public void setTitleCount(int count) {
        commonTitle.updateTitle(count, 0, 0);
    }

    @Override
    public void showGroups(ArrayList<MultiItemEntity> first, ArrayList<MultiItemEntity> second) {
        // Both adapters are rebuilt on each call, the first list with 1 and the second with 0.
        // Each gets the other as its source adapter, so the two lists are linked both ways.
        firstAdapter = new ExpandableItemAdapter(first, 1);
        secondAdapter = new ExpandableItemAdapter(second, 0);
        firstAdapter.setSourceAdapter(secondAdapter);
        secondAdapter.setSourceAdapter(firstAdapter);
        // A child click in either list counts as an edit, turning on the save icon and the exit
        // confirmation.
        firstAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setSaveEnabled(true);
            }
        });
        secondAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setSaveEnabled(true);
            }
        });
        // Both lists start fully expanded.
        firstAdapter.expandAll();
        secondAdapter.expandAll();
    }

    /**
     * Hands the launching Intent to the presenter; nothing in this class reads it directly.
     */
    @Override
    protected void initViews() {
        ((GroupManagerActions) presenter).handleIntent(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutIds.activityGroupManager);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new GroupManagerPresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results carry a new name. GroupModifyNameActivity always supplies it
        // under "modify_name" with result -1, and data is read directly, so a RESULT_OK result
        // needs an Intent.
        if (resultCode == Activity.RESULT_OK) {
            setGroupName(data.getStringExtra("modify_name"));
        }
    }

    @Override
    protected void initListeners() {
        commonTitle = findViewById(ViewIds.title);
        commonTitle.initView(DrawableIds.titleIconBack, DrawableIds.titleIconSave, StringIds.groupManagerTitle);
        commonTitle.setOnTitleClickListener(this);
        firstRecyclerView = findViewById(ViewIds.firstList);
        secondRecyclerView = findViewById(ViewIds.secondList);
        nameLayout = findViewById(ViewIds.nameLayout);
        // Tapping the name row marks the screen as edited before the presenter gets the trimmed
        // current name, so backing out afterwards asks for confirmation even if the name stays the
        // same.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSaveEnabled(true);
                ((GroupManagerActions) presenter).onModifyName(GroupManagerActivity.this, groupNameView.getText().toString().trim());
            }
        });
        groupNameView = findViewById(ViewIds.groupName);
        // the name and the adapters are set up once the views they fill exist
        ((GroupManagerActions) presenter).onInit();
        // The regex matches any character that is not a letter, digit, hyphen, underscore, @,
        // whitespace or an ideograph in U+4E00 to U+9FA5. GroupModifyNameActivity uses the same
        // two filters, so both name fields accept the same text.
        groupNameView.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthInputFilter(20)});
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        firstEmptyView = LayoutInflater.from(this).inflate(LayoutIds.firstListEmpty, firstRecyclerView, false);
        // firstAdapter and secondAdapter must already exist here, built by showGroups during
        // onInit. The empty views are inflated unattached and handed to the adapters to show when
        // a list has no items.
        firstAdapter.setEmptyView(firstEmptyView);
        firstRecyclerView.setAdapter(firstAdapter);
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        secondEmptyView = LayoutInflater.from(this).inflate(LayoutIds.secondListEmpty, secondRecyclerView, false);
        secondAdapter.setEmptyView(secondEmptyView);
        // Devices are requested only after both lists are attached to their RecyclerViews.
        secondRecyclerView.setAdapter(secondAdapter);
        ((GroupManagerActions) presenter).onLoadDevices();
    }

    @Override
    public void setGroupName(String name) {
        groupNameView.setText(name);
    }
}
