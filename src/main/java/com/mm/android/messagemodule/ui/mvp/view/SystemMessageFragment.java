/*
 * Lists system messages in a pull-to-refresh list that can be pulled only from its end; the
 * presenter fills it through SystemMessageAdapter. loadData queries fresh data when the view is
 * created and on each refresh, and loadMore asks for the next page. Tapping a row opens its URL in
 * the app's web view when it has one, otherwise a DetailActivity showing the message; both paths
 * then report a system-message check event.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.module.core.message.ImageRes;
import app.module.core.message.LayoutRes;
import app.module.core.message.ui.adapter.SystemMessageAdapter;
import app.alarm.view.DeviceMessageView;
import app.provider.ProviderLocator;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment<E extends DeviceMessageView> extends BasePullListFragment<E, UniSystemMessageInfo> implements AdapterView.OnItemClickListener {

    @Override
    protected void setData(Object obj) {
        // This unchecked cast expects the presenter to deliver a List of UniSystemMessageInfo.
        List<UniSystemMessageInfo> mDataList = (List<UniSystemMessageInfo>) obj;
        adapter.setData(mDataList);
        adapter.notifyDataSetChanged();
    }

    protected void loadData() {
        presenter.queryForViewRefresh(SystemMessageFragment.class.getSimpleName());
    }

    protected void initListView(View view) {
        // Only the pull from the end of the list is enabled here; the pull from the start is off.
        listView.setMode(Mode.PULL_FROM_END);
        ListView listView = (ListView) this.listView.getRefreshableView();
        // Transparent cache hint. The empty divider is then replaced by list_divider, one pixel
        // high.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable d = this.getResources().getDrawable(ImageRes.list_divider);
        listView.setDivider(d);
        listView.setDividerHeight(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadMore() {
        queryNextPage();
    }

    protected void queryNextPage() {
        presenter.queryForView(SystemMessageFragment.class.getSimpleName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh list counts its header as the first row
        UniSystemMessageInfo selectedMessage = adapter.getItem(position - 1);
        // A row with a URL goes to the web view with its title as the page title and sharing
        // turned on; every other case, a null item included, takes the detail activity path.
        if (selectedMessage != null && !TextUtils.isEmpty(selectedMessage.getURL())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", selectedMessage.getURL());
            bundle.putString("WEBTITLE", selectedMessage.getTitle());
            bundle.putBoolean("IS_SUPORT_SHARE", true);
            ProviderLocator.getAppProvider().openWebView(getHostActivity(), bundle);
        } else {
            Intent intent = new Intent();
            intent.setClass(getHostActivity(), DetailActivity.class);
            // The boolean extra marks a system message detail, and the message is stored under the
            // key that MessageDetailFragment exposes.
            intent.putExtra("system_message_detail", true);
            intent.putExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY, selectedMessage);
            startActivity(intent);
        }
        // Reported after either navigation path has started.
        EventBean.EventType type = EventBean.EventType.msg_system_check;
        EventReporter.reportEvent(type.type, type.object, type.name);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void refreshData() {
        // This list keeps no new-message counter, so a refresh only reloads.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load once the view exists. Later loads come from queryNextPage and refreshData.
        loadData();
    }

    @Override
    protected void initListViews(View view) {
        // initListView reads this.listView and sets its mode, so it runs after the base list
        // setup.
        super.initListViews(view);
        initListView(view);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected SwipeListAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> dataList) {
        // Rows use the same item_message layout as the personal list.
        return new SystemMessageAdapter(LayoutRes.item_message, dataList, getHostActivity());
    }

    @Override
    protected void initViews(View mainView) {
        initListViews(mainView);
    }

}
