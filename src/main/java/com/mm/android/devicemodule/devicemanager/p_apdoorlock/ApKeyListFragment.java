/*
 * Shows a device's keys as a grouped list that stays expanded, driven by an ApKeyPresenter that
 * the fragment creates and then calls through the ApKeyView type. The presenter first reads the
 * launching activity's intent and then loads keys a moment later. The view methods (showLoading,
 * showKeyGroups, showEmptyView, showError) switch between the list, the loading view and the empty
 * view. Child clicks go to the presenter. goToRename opens the rename screen, and the key returned
 * from that screen reaches the presenter through onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.entity.KeyGroup;
import com.mm.android.devicemodule.adapter.DeviceExpandableAdapter;
import com.mm.android.devicemodule.contract.ApKeyView;
import com.mm.android.devicemodule.contract.IntentListView;
import com.mm.android.devicemodule.mvp.presenter.ApKeyPresenter;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class ApKeyListFragment<T extends ApKeyView>
        extends BaseManagerFragment<T> implements
        IntentListView,
        View.OnClickListener,
        CommonTitle.OnTitleClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Wraps the list view. Pulling is switched off in initViews, so it only serves as the list's
     * container, which is shown or hidden.
     */
    protected PullToRefreshExpandableListView refreshLayout;

    protected ExpandableListView listView;

    protected CommonTitle titleBar;
    protected View emptyView;

    protected View loadingView;

    /**
     * Starts with an empty group list; showKeyGroups replaces its groups.
     */
    protected DeviceExpandableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ap_key_list, container, false);
    }

    /**
     * Sets the title with a back icon, no right icon (0) and the list title. Title click id 0
     * finishes the activity in onCommonTitleClick. The title bar is returned as the anchor view.
     */
    @Override
    protected View findAnchorView(View root) {
        titleBar = root.findViewById(IdRes.title);
        titleBar.setTitleResources(
                DrawableRes.title_back,
                0,
                StringRes.ap_key_list_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    /**
     * dispatchIntentData runs first, so the presenter has the intent extras before loadKeyList.
     * The load is posted 200 ms later on a Handler tied to the current thread's looper.
     */
    @Override
    protected void initListeners() {
        ((ApKeyView) presenter).dispatchIntentData(getActivity().getIntent());
        // load the key list shortly after the view has been set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ApKeyView) presenter).loadKeyList();
            }
        }, 200);
    }

    /**
     * Creates the presenter during extra setup. initListeners and every click handler cast and use
     * it, so it must exist before they run.
     */
    @Override
    public void initExtra() {
        super.initExtra();
        initPresenter();
    }

    @Override
    public void initPresenter() {
        presenter = (T) new ApKeyPresenter<>(this);
    }

    /**
     * Replaces the adapter's groups, refreshes the list and then expands every group. Group clicks
     * are consumed, so the user cannot expand groups by tapping.
     */
    @Override
    public void showKeyGroups(List<KeyGroup> groupList) {
        adapter.updateGroups(groupList);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * Hides both the list and the loading view. A tap on the empty view reaches the presenter
     * through onAddKeyClick.
     */
    @Override
    public void showEmptyView() {
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides the empty view. With true, the list is hidden and the loading view shown. With
     * false, the list is shown and the loading view is hidden if it is not already gone.
     */
    @Override
    public void showLoading(boolean loading) {
        emptyView.setVisibility(View.GONE);
        if (loading) {
            refreshLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the numeric error code into a message through ErrorCodeHelper and shows it as a toast.
     */
    @Override
    public void showError(int e) {
        showToast5(ErrorCodeHelper.getErrorMessage(e, getActivity()));
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            getActivity().finish();
        }
    }

    /**
     * The show methods all use these views and the adapter, so this setup must come before any of
     * them.
     */
    @Override
    protected void initViews(View parent) {
        refreshLayout = parent.findViewById(IdRes.key_list);
        loadingView = parent.findViewById(IdRes.loading_view);
        emptyView = parent.findViewById(IdRes.empty_view);
        emptyView.setOnClickListener(this);
        listView = refreshLayout.getRefreshableView();
        // Pull-to-refresh is disabled; the list is loaded by the delayed call in initListeners.
        refreshLayout.setMode(Mode.DISABLED);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        adapter = new DeviceExpandableAdapter(getActivity(), new ArrayList<KeyGroup>());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.empty_view) {
            onAddKeyClick();
        }
    }

    /**
     * Passes the group and child positions to the presenter and returns true to mark the click as
     * handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ((ApKeyView) presenter).onKeyItemClick(groupPosition, childPosition);
        return true;
    }

    /**
     * Returning true consumes group clicks, so tapping a group neither collapses nor expands it,
     * and expandAllGroups keeps all groups open.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Expands each group index from 0 to getGroupCount() - 1. For example, with 3 groups it
     * expands 0, 1 and 2.
     */
    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Makes the rename activity the target of the given intent and starts it with request code 1,
     * which onActivityResult checks.
     */
    @Override
    public void goToRename(Intent intent) {
        intent.setClass(getActivity(), ApKeyRenameActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result. The rename screen sets OK only after a successful save, and
        // puts the updated key under AP_KEY_INFO.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                ApKeyInfo info = (ApKeyInfo) data.getSerializableExtra("AP_KEY_INFO");
                ((ApKeyView) presenter).onKeyRenamed(info);
            }
        }
    }

    /**
     * Forwards the empty view tap to the presenter.
     */
    public void onAddKeyClick(){
        ((ApKeyView)presenter).onEmptyViewClick();
    }
}
