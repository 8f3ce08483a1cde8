/*
 * Lists the unlock records of an access point door lock in a pull-to-refresh list backed by
 * UnlockRecordPresenterImpl. Pull down calls refresh and pull up calls loadMore. The presenter
 * replies through the UnlockRecordView callbacks to set the adapter data, toggle the empty hint,
 * stop the refresh spinner, report errors or close the activity. The first load follows the same
 * order as the snap key list: intent data first, then a refresh, with the spinner shown after a
 * short delay.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.adapter.UnlockRecordAdapter;
import com.mm.android.devicemodule.contract.HandlerView;
import com.mm.android.devicemodule.contract.UnlockRecordView;
import com.mm.android.devicemodule.presenter2.UnlockRecordPresenterImpl;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import app.resource.ErrorCodeHelper;

public class UnlockRecordFragment<T extends HandlerView> extends BaseManagerFragment<T> implements UnlockRecordView, CommonTitle.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public PullToRefreshListView refreshList;
    public TextView emptyHint;

    private UnlockRecordAdapter adapter;

    @Override
    public void showRecords(List<ApUnlockRecordInfo> snapKeys) {
        // The adapter is told to redraw after each new list is set.
        adapter.setData(snapKeys);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOperationResult(int type) {
        // Only type 0 closes the activity.
        if (type == 0) getActivity().finish();
    }

    @Override
    public void stopRefreshing() {
        // Calls the base class completion hook as well as ending the list's refresh state.
        onComplete();
        refreshList.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unlock_record, container, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadMore();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // Hiding the hint also restores both pull directions after the pull-down-only first load.
        if (visible) emptyHint.setVisibility(View.VISIBLE);
        else {
            refreshList.setMode(Mode.BOTH);
            emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int error) {
        showToast5(ErrorCodeHelper.getErrorDescription(error, getActivity()));
    }

    @Override
    protected void initListeners() {
        // The presenter reads the intent before its first refresh. The list's refresh state is
        // then cleared before the delayed spinner starts.
        presenter.dispatchIntentData(getActivity().getIntent());
        stopRefreshing();
        // Starts the pull-down refresh animation after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Allows only pull-down while the first load's spinner shows.
                refreshList.setMode(Mode.PULL_FROM_START);
                refreshList.setRefreshing(true);
            }
        }, 200);
        // The data request starts at once and does not wait for the delayed spinner.
        presenter.refresh();
    }

    @Override
    public void initExtra() {
        // Unchecked cast; the presenter gets this fragment as its view.
        presenter = (T) new UnlockRecordPresenterImpl<>(this);
    }

    @Override
    protected void initViews(View view) {
        refreshList = view.findViewById(R.id.unlock_record_list);
        emptyHint = view.findViewById(R.id.unlock_record_empty_tip);

        // Unlike the snap key list, no item click listener is set here; the list view is needed
        // only for the adapter.
        ListView listView = refreshList.getRefreshableView();
        refreshList.setMode(Mode.BOTH);
        refreshList.setOnRefreshListener(this);
        // The header proxy gets the refresh labels and the footer proxy the load-more labels. The
        // footer uses one string for both pull and release.
        refreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_down_refresh));
        refreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        refreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_refresh));
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_load_more));
        refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_load_more));
        refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading_more));

        adapter = new UnlockRecordAdapter(new ArrayList<ApUnlockRecordInfo>(), getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected View findAnchorView(View view) {
        // Returned to the base class as the anchor view, with title clicks routed back to this
        // fragment.
        CommonTitle back = view.findViewById(R.id.title);
        back.initView(R.drawable.title_back_icon, 0, R.string.unlock_record_title);
        back.setOnTitleClickListener(this);
        return back;
    }
}
