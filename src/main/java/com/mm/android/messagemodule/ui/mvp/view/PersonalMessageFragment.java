/*
 * Lists the user's pushed personal messages in a pull-to-refresh list; the presenter fetches them
 * and PersonalMessageAdapter displays them. A refresh clears the new-message counter and queries
 * from the start, loadMore asks for the next page, and each result stores the first message's id
 * as the latest one. New-message events raise a counter shown in a footer: tapping the footer
 * refreshes the list, and its close button hides it. Tapping a row opens the row's URL if it has
 * one, otherwise a DetailActivity, and then reports a check event.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.module.core.message.IdRes;
import app.module.core.message.ImageRes;
import app.module.core.message.LayoutRes;
import app.module.core.message.MessageResources;
import app.module.core.message.ui.adapter.PersonalMessageAdapter;
import app.alarm.view.DeviceMessageView;
import app.provider.ProviderLocator;

import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageFragment<E extends DeviceMessageView> extends BasePullListFragment<E, UniUserPushMessageInfo> implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Counts new-message events since the last reset; it does not count list pages, and the footer
     * text shows it.
     */
    protected int page;
    protected View footerView;
    protected TextView countView;

    @Override
    protected void setData(Object obj) {
        // This unchecked cast expects the presenter to deliver a List of UniUserPushMessageInfo.
        List<UniUserPushMessageInfo> infoList = (List<UniUserPushMessageInfo>) obj;
        adapter.setData(infoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestResult(Message message) {
        super.onRequestResult(message);
        // An id is recorded only when the adapter holds data; the first entry's id is stored under
        // the UserPushMessage type name.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
            UniMessageInfo info = adapter.getData().get(0);
            MessageReportUtils.recordLatestMessage(UniMessageInfo.MsgType.UserPushMessage.name(), info.getId(), ProviderLocator.getAppProvider().getAppContext());
        }
    }

    protected void loadData() {
        presenter.queryForViewRefresh(PersonalMessageFragment.class.getSimpleName());
    }

    protected void initListView(View view) {
        ListView listView = (ListView) this.listView.getRefreshableView();
        // A cache colour hint of 0 is transparent. The empty ColorDrawable divider is replaced a
        // few lines later by the list_divider drawable, one pixel high.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable d = this.getResources().getDrawable(ImageRes.list_divider);
        listView.setDivider(d);
        listView.setDividerHeight(1);
    }

    protected void initFooter(View view) {
        countView = view.findViewById(IdRes.new_message_count);
        footerView = view.findViewById(IdRes.new_message_layout);
        View closeView = view.findViewById(IdRes.new_message_close);
        closeView.setOnClickListener(this);
        footerView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        return fragmentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each event adds one and shows the footer, so three events before a refresh display 3.
     */
    protected void onNewMessage() {
        page++;
        updateFooter(View.VISIBLE);
    }

    protected void updateFooter(int visibility) {
        // View updates are skipped when the host activity is gone or finishing, because getString
        // needs an attached fragment.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (countView != null) {
            countView.setText(getString(MessageResources.new_message_count_format, page));
        }
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    @Override
    protected void loadMore() {
        queryNextPage();
    }

    protected void queryNextPage() {
        presenter.queryForView(PersonalMessageFragment.class.getSimpleName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh list counts its header as the first row
        UniUserPushMessageInfo selectedMessage = adapter.getItem(position - 1);
        if (selectedMessage == null) return;
        // A message with an empty URL opens the in-app detail screen; otherwise the URL and the
        // message's template parameter go to the app provider.
        if (TextUtils.isEmpty(selectedMessage.getUrl())) {
            openDetail(selectedMessage);
        } else
            ProviderLocator.getAppProvider().openUrl(selectedMessage.getUrl(), selectedMessage.getTemplateParam());
        // The check event is reported after either kind of navigation; a null item returns before
        // this point.
        EventBean.EventType type = EventBean.EventType.msg_person_check;
        EventReporter.reportEvent(type.type, type.object, type.name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.new_message_layout) {// 点击刷新消息
            // A footer tap hides the footer, zeroes the count, calls shareSelected and then
            // reloads; refreshData repeats the reset before loading.
            resetPage();
            shareSelected();
            refreshData();

        } else if (id == IdRes.new_message_close) {

            // Closing only hides the footer and leaves the count as it is, so the next event shows
            // the running total plus one.
            footerView.setVisibility(View.GONE);
        }
    }

    protected void resetPage() {
        updateFooter(View.GONE);
        page = 0;
    }

    @Override
    protected void refreshData() {
        resetPage();
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    private void openDetail(UniUserPushMessageInfo messageInfo) {
        Intent intent = new Intent();
        // The boolean extra selects the personal detail screen, and the message travels under
        // UserPushMessageDetailFragment's key, so the message must be storable in an Intent.
        intent.setClass(getHostActivity(), DetailActivity.class);
        intent.putExtra("personal_message_detail", true);
        intent.putExtra(UserPushMessageDetailFragment.messageInfoKey, messageInfo);
        startActivity(intent);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is not visible are dropped and never add to the
        // count.
        if (!isVisible())
            return;
        if (event instanceof FinishCallEvent) {
            // Only the new-personal-message key raises the count; the base handler still sees
            // every event first.
            if ("event_message_new_personal_message".equals(event.getEventKey())) {
                onNewMessage();
            }
        }
    }

    @Override
    protected void initListViews(View view) {
        // initListView reads this.listView, so it runs after the base list setup; initFooter
        // follows.
        super.initListViews(view);
        initListView(view);
        initFooter(view);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_personal_message;
    }

    @Override
    protected SwipeListAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> dataList) {
        return new PersonalMessageAdapter(LayoutRes.item_message, dataList, getHostActivity());
    }

    @Override
    protected void initViews(View mainView) {
        initListViews(mainView);
    }
}
