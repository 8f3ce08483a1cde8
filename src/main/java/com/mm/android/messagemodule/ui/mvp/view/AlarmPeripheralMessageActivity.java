/*
 * Shows an alarm's header, a mute panel and a list of linked messages, and leaves all data and
 * actions to an AlarmDetailPresenter created in initExtra and cast to LinkageDetailView wherever
 * it is used. onCreate calls loadData after super.onCreate, and onNewIntent rereads the intent,
 * rebuilds the layout and loads again. Results come back through the view callbacks:
 * showLinkageList fills the list, hideLoading swaps in the empty view, and setMuteEnabled and
 * setMuteChecked update the mute area. Row clicks go to the presenter for playback, and inner item
 * clicks go to it for live preview.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.modules.message.IdRes;
import app.core.modules.message.ImageRes;
import app.core.modules.message.LayoutRes;
import app.core.modules.message.MessageResources;
import app.message.adapter.LinkageMessageAdapter;
import app.alarm.view.LinkageDetailView;
import app.alarm.view.LinkageListView;
import app.message.presenter.AlarmDetailPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.List;

@Route(path = "/MessageModule/activity/AlarmPeripheralMessageActivity")
public class AlarmPeripheralMessageActivity<T extends LinkageDetailView> extends BaseMvpFragmentActivity<T> implements CommonTitle.OnTitleClickListener, LinkageListView, View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.LinkageMessageView {
    /**
     * Replaced by a new adapter on every showLinkageList call and null until the first list
     * arrives; the click handlers read their items from it.
     */
    protected LinkageMessageAdapter adapter;
    protected LinearLayout loadContainer;
    protected LinearLayout normalLayout;
    protected LinearLayout muteLayout;
    protected ScrollListView listView;
    protected ImageView muteIcon;
    /**
     * Switches loadContainer between the list content and LinkageVideoEmptyCallback, using the
     * convertor registered in initLoadView.
     */
    protected LoadService<List<UniLinkageMessageInfo>> loadService;
    protected TextView muteStatusView;
    protected TextView muteButton;
    protected TextView timeText;

    public AlarmPeripheralMessageActivity() {
    }

    /**
     * The centred title comes from the presenter's getName, so the presenter must already have
     * read the intent when this runs.
     */
    protected void initTitle() {
        CommonTitle titleBar = this.findViewById(IdRes.title);
        titleBar.initView(ImageRes.title_back, 0, MessageResources.linkage_message_title);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(((LinkageDetailView)this.presenter).getName());
    }

    private void initLoadView() {
        this.loadContainer = this.findViewById(IdRes.linkage_content);
        // The reload listener does nothing, so the empty view offers no retry; SuccessCallback is
        // the default, so the content shows until a convertor result picks the empty view.
        this.loadService = (new LoadSir.Builder()).addCallback(new LinkageVideoEmptyCallback()).setDefaultCallback(SuccessCallback.class).build().register(this.loadContainer, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
            }
        }, new Convertor<List<UniLinkageMessageInfo>>() {
            @Override
            public Class<? extends Callback> map(List<UniLinkageMessageInfo> list) {
                // For example, null or an empty list selects the empty view, while a list of three
                // messages shows the content.
                return list != null && !list.isEmpty() ? SuccessCallback.class : LinkageVideoEmptyCallback.class;
            }
        });
    }

    protected void initListView() {
        this.listView = this.findViewById(IdRes.linkage_list);
        this.listView.setOnItemClickListener(this);
        ScrollView scrollView = this.findViewById(IdRes.scroll_view);
        // Resets the enclosing scroll view to the top, which matters when the layout is rebuilt
        // for a new intent.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * initTitle and initHeader read presenter state, so they need the intent already handled; on a
     * new intent the load service is registered again on the same container.
     */
    protected void initLayout() {
        this.initTitle();
        this.initHeader();
        this.initLoadView();
        this.initListView();
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 is the back button that initView sets up with title_back; other indexes are
        // ignored.
        if (index == 0) {
            this.finishActivity();
        }

    }

    protected void finishActivity() {
        this.finish();
    }

    protected void initHeader() {
        this.normalLayout = this.findViewById(IdRes.alarm_info_layout);
        TextView alarmDescription = this.findViewById(IdRes.alarm_content);
        TextView alarmTime = this.findViewById(IdRes.alarm_time);
        this.muteButton = this.findViewById(IdRes.mute_button);
        alarmDescription.setText(((LinkageDetailView)this.presenter).getAlarmDetail());
        alarmTime.setText(((LinkageDetailView)this.presenter).getTimeText());
        this.muteButton.setOnClickListener(this);
        // The mute views are looked up only in this branch, and setMuteEnabled uses them without a
        // null check, so it relies on this branch having run.
        if (((LinkageDetailView)this.presenter).isDealSupported()) {
            this.muteLayout = this.findViewById(IdRes.mute_layout);
            this.muteIcon = this.findViewById(IdRes.mute_icon);
            this.timeText = this.findViewById(IdRes.mute_time);
            this.muteStatusView = this.findViewById(IdRes.mute_status);
            this.timeText.setText(((LinkageDetailView)this.presenter).getTimeText());
            // An alarm already dealt with shows the muted state at once; otherwise the state is
            // left to the presenter's loadRecords.
            if (((LinkageDetailView)this.presenter).isDealt()) {
                this.setMuteEnabled(true);
            } else {
                ((LinkageDetailView)this.presenter).loadRecords();
            }
        }

    }

    @Override
    public void setMuteEnabled(boolean enabled) {
        // enabled picks both the icon and the status format, and the format is filled with the
        // presenter's name.
        this.muteIcon.setBackgroundResource(enabled ? ImageRes.mute_enabled : ImageRes.mute_disabled);
        this.muteStatusView.setText(enabled ? String.format(this.getString(MessageResources.mute_enabled_format), ((LinkageDetailView)this.presenter).getName()) : String.format(this.getString(MessageResources.mute_disabled_format), ((LinkageDetailView)this.presenter).getName()));
        // When dealing is supported the normal header is hidden and the mute panel shown;
        // otherwise the reverse.
        this.normalLayout.setVisibility(((LinkageDetailView)this.presenter).isDealSupported() ? View.GONE : View.VISIBLE);
        this.muteLayout.setVisibility(!((LinkageDetailView)this.presenter).isDealSupported() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMuteChecked(boolean checked) {
        // muteButton is set only in initHeader, so a call that comes before the layout is built is
        // ignored.
        if (this.muteButton != null) {
            this.muteButton.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is passed straight through as an index into the adapter's current items.
        List<UniLinkageMessageInfo> infos = this.adapter.getItems();
        ((LinkageDetailView)this.presenter).playAlarmAt(infos, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.mute_button) {
            ((LinkageDetailView)this.presenter).unmuteAlarm();
        }

    }

    @Override
    protected void initViews() {
        ((LinkageDetailView)this.presenter).readIntent(this.getIntent());
    }

    @Override
    protected void initListeners() {
        this.initLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts only after super.onCreate has returned, with the presenter fetching the
        // device info.
        this.loadData();
    }

    @Override
    public void onMessageItemClick(int index) {
        UniLinkageMessageInfo info = this.adapter.getItem(index);
        ((LinkageDetailView)this.presenter).openChannelPreview(info);
    }

    @Override
    public void initExtra() {
        // Unchecked cast: the concrete presenter is stored as T and later cast to
        // LinkageDetailView at each use.
        this.presenter = (T) new AlarmDetailPresenter<>(this);
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.activity_linkage_message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that initViews hands the new intent to the presenter before
        // the layout is rebuilt from it.
        this.setIntent(intent);
        this.initViews();
        this.initLayout();
        this.loadData();
    }

    protected void loadData() {
        ((LinkageDetailView)this.presenter).loadDeviceInfo();
    }

    @Override
    public void showLinkageList(List<UniLinkageMessageInfo> alarms) {
        this.loadService.showWithConvertor(alarms);
        // A fresh adapter is bound for each result, so earlier rows are discarded, not merged.
        this.adapter = new LinkageMessageAdapter(LayoutRes.item_linkage_message, alarms, this, this);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Passing null makes the convertor choose LinkageVideoEmptyCallback, so loading ends on
        // the empty view.
        this.loadService.showWithConvertor(null);
    }

    @Override
    protected void onResume() {
        // Redraws the current rows when the screen comes back into view.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

}
