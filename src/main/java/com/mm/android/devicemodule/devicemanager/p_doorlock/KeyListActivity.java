/*
 * Lists the keys of one door-lock channel as groups that always stay expanded. initExtra creates a
 * DevKeyPresenter, and initViews passes it the intent and builds the adapter around
 * presenter.getChannel(). The key list is requested 100 ms after initListeners, or again from the
 * button. Tapping a key opens KeyEditActivity for a result, and the returned change goes back to
 * the presenter through applyKeyChange.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.DevKeyExpandableAdapter;
import com.mm.android.devicemodule.contract.KeyChannelView;
import com.mm.android.devicemodule.contract.KeyGroupView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.presenter2.DevKeyPresenter;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class KeyListActivity<T extends KeyChannelView> extends
		BaseManagerFragmentActivity<T> implements KeyGroupView, CommonTitle.OnTitleClickListener,
		ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener{
	
	protected PullToRefreshExpandableListView refreshList ;
	protected ExpandableListView expandableList ;
	protected DevKeyExpandableAdapter adapter ;
	protected View contentView ;
	protected View addButton ;
	protected View emptyView ;
	
	private void expandAllGroups() {
		// Called after each data update, because the group count can change.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandableList.expandGroup(i);
		}
	}

	@Override
	public void onCommonTitleClick(int index) {
		if (index==0) {
			finish();
		}
	}

	@Override
	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void showToastById(int messageId) {
		showToastInfo(ErrorCodeHelper.getErrorDescription(messageId,KeyListActivity.this));
	}

	@Override
	protected void initViews() {
		// Needs the presenter from initExtra, and initListeners later attaches the adapter created
		// here.
		presenter.handleIntent(getIntent());
		adapter = new DevKeyExpandableAdapter(this, 
				new ArrayList<DevKeyGroupInfo>(), presenter.getChannel());
	}

	@Override
	public void showKeyGroups(List<DevKeyGroupInfo> groups) {
		adapter.updateGroups(groups);
		adapter.notifyDataSetChanged();
		expandAllGroups();
	}

	@Override
	protected void initData() {
		setContentView(LayoutRes.activity_key_list);
	}
	
	@Override
	public void initExtra() {
		presenter = (T) new DevKeyPresenter(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the edit request is applied. The extra names match those written
		// by KeyEditActivity.finishWithResult, and a missing DEV_KEYS_IS_DELETE reads as false.
		if (resultCode==RESULT_OK && requestCode==KeyListActivity.EDIT_KEY_CODE) {
			DevKeyInfo keyInfo = (DevKeyInfo) data.getSerializableExtra("DEV_KEYS_KEY_INFO");
			boolean isDeleted = data.getBooleanExtra("DEV_KEYS_IS_DELETE", false);
			presenter.applyKeyChange(keyInfo, isDeleted);
		}
	}

	// 分组始终展开，忽略分组点击
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the tap, so the default collapse never runs and the groups stay
		// expanded.
		return true;
	}

	/**
	 * This request code ties the launch in onChildClick to the check in onActivityResult.
	 */
	private static final int EDIT_KEY_CODE = 211;
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The editor receives the channel and the tapped key, which the presenter looks up by
		// group and child position.
		Bundle data = new Bundle();
		data.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
		data.putSerializable("DEV_KEYS_KEY_INFO", presenter.getKeyInfo(groupPosition, childPosition));
		Intent intent = new Intent(this, KeyEditActivity.class);
		intent.putExtras(data);
		startActivityForResult(intent, KeyListActivity.EDIT_KEY_CODE);
		return true;
	}

	@Override
	public void setContentVisible(boolean visible) {
		if (visible) {
			contentView.setVisibility(View.VISIBLE);
		}else {
			contentView.setVisibility(View.GONE);
		}
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		contentView = findViewById(IdRes.key_list_content);
		emptyView = findViewById(IdRes.key_list_empty);
		// This button asks the presenter for the key list again, the same call the delayed start
		// below makes.
		addButton = findViewById(IdRes.key_list_refresh);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.requestKeyList();
			}
		});
		refreshList = findViewById(IdRes.key_list_view);
		// Pull gestures are turned off, so the list loads only through requestKeyList.
		refreshList.setMode(Mode.DISABLED);
		expandableList = refreshList.getRefreshableView();
		expandableList.setOnChildClickListener(this);
		expandableList.setOnGroupClickListener(this);
		expandableList.setAdapter(adapter);
		// The request waits 100 ms and is skipped if the activity has already been destroyed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isActivityDestroyed()) {
					presenter.requestKeyList();
				}
			}
		}, 100);
	}

	@Override
	protected View createAnchorView() {
		CommonTitle title = findViewById(IdRes.key_list_title);
		title.initView(DrawableRes.common_title_back, 0, StringRes.key_list);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	public Context getViewContext() {
		return this;
	}
}
