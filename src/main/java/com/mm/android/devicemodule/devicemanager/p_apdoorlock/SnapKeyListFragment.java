/*
 * Shows the snap keys of an access point door lock in a pull-to-refresh list and forwards user
 * actions to a SnapKeyPresenterImpl created in initExtra. Pull down, pull up, item taps and the
 * obtain button each call one presenter method. The presenter answers through the ApSnapView
 * callbacks to fill the adapter, toggle the empty hint, stop the spinner, show errors or launch
 * other activities. Results from those activities come back in onActivityResult and reach the
 * presenter as an obtained key or a reset record id.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.mm.android.devicemodule.adapter.SnapKeyAdapter;
import com.mm.android.devicemodule.contract.ApSnapView;
import com.mm.android.devicemodule.contract.SnapView;
import com.mm.android.devicemodule.presenter2.SnapKeyPresenterImpl;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import app.resource.ErrorCodeHelper;

public class SnapKeyListFragment<T extends SnapView> extends BaseManagerFragment<T> implements ApSnapView, View.OnClickListener, CommonTitle.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private Button actionButton;
    public CommonTitle titleBar;
    public PullToRefreshListView refreshList;
    public TextView emptyHint;

    private ListView listView;
    private SnapKeyAdapter adapter;

    @Override
    public void showValidCodeChannel(boolean isByPhone) {
        // Opens the image verification dialog, choosing the phone or email request name from the
        // flag. onDestroy dismisses the dialog again.
        ImageValidCodeDialogHelper.showImageValidCode(getActivity(), isByPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
    }

    @Override
    public void showSnapKeys(List<IApSnapKeyItem> snapKeys) {
        adapter.setData(snapKeys);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOperationResult(int type) {
        // Only type 0 closes the host activity; other types are ignored here.
        if (type == 0) getActivity().finish();
    }

    @Override
    public void showError(int error) {
        showToast5(ErrorCodeHelper.getErrorDescription(error, getActivity()));
    }

    @Override
    public void startActivityForClass(Intent data, Class ab_class, int requestWhat) {
        data.setClass(getActivity(), ab_class);
        startActivityForResult(data, requestWhat);
    }

    @Override
    public void stopRefreshing() {
        refreshList.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen leads to no presenter call. For example, the progress
        // screen finishes without a result on error.
        if (resultCode != Activity.RESULT_OK) return;
        // Code 1 reads the SNAP_KEY_INFO extra that the obtain path of SnapKeyProgressFragment
        // sets. Code 2 reads the record id that its reset path sets, defaulting to 0 if absent.
        if (requestCode == 1) {
            ApSnapKeyInfo snapKeyInfo = (ApSnapKeyInfo) data.getSerializableExtra("SNAP_KEY_INFO");
            presenter.onSnapKeyObtained(snapKeyInfo);
        } else if (requestCode == 2) {
            long recordId = data.getLongExtra("AP_SNAP_KEY_INFO_RECORD_ID", 0L);
            presenter.onSnapKeyReset(recordId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_obtain) {
            onObtainClick();
        }
    }

    public void onObtainClick() {
        presenter.obtainSnapKeys();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_snap_key_list, container, false);
    }

    @Override
    public void onDestroy() {
        ImageValidCodeDialogHelper.dismissImageValidCode(getActivity());
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter receives an index one below the list position, so tapping position 1
        // selects item 0.
        presenter.selectItem(position - 1);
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
        // Showing the hint leaves the refresh mode unchanged. Hiding it restores both pull
        // directions, undoing the pull-down-only mode set during the first load.
        if (visible) emptyHint.setVisibility(View.VISIBLE);
        else {
            refreshList.setMode(Mode.BOTH);
            emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // Intent data reaches the presenter before the first refresh, so that refresh can use it.
        presenter.dispatchIntentData(getActivity().getIntent());
        stopRefreshing();
        // Starts the pull-down refresh animation after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Allows only pull-down while the first load's spinner shows, so a pull-up cannot
                // start loadMore during it.
                refreshList.setMode(Mode.PULL_FROM_START);
                refreshList.setRefreshing(true);
            }
        }, 200);
        // The data request runs at once and does not wait for the spinner posted 200 ms later.
        presenter.refresh();
    }

    @Override
    public void initExtra() {
        // The presenter receives this fragment as its view. The unchecked cast assumes
        // SnapKeyPresenterImpl fits T.
        presenter = (T) new SnapKeyPresenterImpl<>(this);
    }

    @Override
    protected void initViews(View view) {
        refreshList = view.findViewById(R.id.snap_key_list);
        emptyHint = view.findViewById(R.id.snap_key_empty_tip);
        actionButton = view.findViewById(R.id.btn_obtain);
        actionButton.setOnClickListener(this);

        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        // Both directions start enabled. Through the listener set next, pull down calls refresh
        // and pull up calls loadMore.
        refreshList.setMode(Mode.BOTH);
        refreshList.setOnRefreshListener(this);
        // The header proxy (true, false) gets the refresh labels and the footer proxy (false,
        // true) the load-more labels. The footer uses one string for both pull and release.
        refreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_down_refresh));
        refreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        refreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_refresh));
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_load_more));
        refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_load_more));
        refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading_more));

        // Starts empty; showSnapKeys supplies the data later.
        adapter = new SnapKeyAdapter(new ArrayList<>(), getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected View findAnchorView(View view) {
        // Also serves as the anchor view returned to the base class, with title clicks routed back
        // to this fragment.
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(R.drawable.title_back_icon, 0, R.string.snap_key_list_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }
}
