/*
 * Shows a pull-to-refresh list of call records for the device described by the starting intent.
 * initExtra builds a CallRecordPresenter. initViews hands it the intent and creates an empty
 * adapter. initListeners attaches that adapter to the list, so the adapter must exist before
 * initListeners runs. The presenter drives the screen through setRefreshing, showRecords,
 * showEmptyView and hideContent, while pull gestures call back into the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.CallRecordAdapter;
import com.mm.android.devicemodule.contract.LifecyclePresenter;
import com.mm.android.devicemodule.contract.RecordListView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.presenter2.CallRecordPresenter;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/DHDeviceModule/activity/CallRecordActivity")
public class CallRecordActivity<T extends LifecyclePresenter> extends
		BaseManagerFragmentActivity<T> implements RecordListView, CommonTitle.OnTitleClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{
	protected PullToRefreshListView refreshListView ;
	protected ListView listView ;
	protected CallRecordAdapter adapter ;
	
	@Override
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			findViewById(IdRes.call_record_empty).setVisibility(View.VISIBLE);
		}else {
			findViewById(IdRes.call_record_empty).setVisibility(View.GONE);
			refreshListView.setMode(Mode.BOTH);
		}
	}

	@Override
	public void onCommonTitleClick(int index) {
		if (index==0) {
			finish();
		}
	}

	@Override
	public void hideContent() {
		finish();
	}

	@Override
	protected void initViews() {
		presenter.handleIntent(getIntent());
		// The presenter must already exist here, which means initExtra has run; showRecords later
		// replaces this empty list.
		adapter = new CallRecordAdapter(new ArrayList<CallRecordInfo>(), this);
	}

	@Override
	public void showEmptyView() {
		refreshListView.onRefreshComplete();
	}

	@Override
	public void showRecords(List<CallRecordInfo> records) {
		if (null!=records && !records.isEmpty()) {
			adapter.setData(records);
			adapter.notifyDataSetChanged();
		}else {
			findViewById(IdRes.call_record_empty).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		setContentView(LayoutRes.activity_call_record);
	}
	
	@Override
	public void initExtra() {
		presenter = (T) new CallRecordPresenter(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		presenter.stop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		presenter.start();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		refreshListView =  findViewById(IdRes.call_record_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(com.mm.android.devicemodule.StringRes.pull_down_pull_label));
		refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(com.mm.android.devicemodule.StringRes.pull_down_refreshing_label));
		refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(com.mm.android.devicemodule.StringRes.pull_down_release_label));
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.mm.android.devicemodule.StringRes.pull_up_label));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.mm.android.devicemodule.StringRes.pull_up_label));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.mm.android.devicemodule.StringRes.pull_up_refreshing_label));
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		// Ends any refresh state before the delayed start below.
		showEmptyView();
		// After 200 ms the list accepts pulls only from the top and enters the refreshing state,
		// which shows the top loading indicator. Mode.BOTH is set only later, by
		// setRefreshing(false).
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refreshListView.setMode(Mode.PULL_FROM_START);
				refreshListView.setRefreshing(true);
			}
		}, 200);
		// Runs at once, before the delayed runnable fires, and is the same call a pull from the
		// top makes.
		presenter.stop();
	}
	
	@Override
	protected View createAnchorView() {
		CommonTitle title = findViewById(IdRes.call_record_title);
		// Title index 0 is the back icon handled in onCommonTitleClick; the 0 argument leaves the
		// right side without an icon.
		title.initView(DrawableRes.common_title_back, 0, StringRes.call_record);
		title.setOnTitleClickListener(this);
		return title;
	}
}
