/*
 * Shows the alarm push messages of one device channel as a pager of day pages driven by a date
 * strip, with an edit mode for selecting, deleting and marking messages read, and an alarm-type
 * filter row. initViews reads the intent extras and builds the pager adapter, then initListeners
 * binds the title bar, the edit bar, the pager and the filter row. The activity and the page
 * fragments talk through EventBus FinishCallEvent codes. The activity posts edit mode, select-all,
 * delete and mark-read requests, and it handles selection counts, edit permission and refresh
 * signals in onMessageEvent. The editMode flag decides what the left title button, the edit button
 * and the back key do.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.AnimRes;
import com.mm.android.messagemodule.ColorRes;
import com.mm.android.messagemodule.DimenRes;
import com.mm.android.messagemodule.IdRes;
import com.mm.android.messagemodule.ImageRes;
import com.mm.android.messagemodule.LayoutRes;
import com.mm.android.messagemodule.MessageResources;
import app.message.adapter.MessagePagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.dialog.MultiSelectDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警推送消息
 */
@Route(path = "/MessageModule/activity/AlarmMessageActivity")
public class AlarmMessageActivity extends BaseMvpFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {
    /**
     * Channel id from the intent. Together with deviceId it keys the device cache lookup in
     * initChannelFilter and is handed to the pager adapter.
     */
    protected String childId;
    protected String channelName;
    protected String deviceId;
    /**
     * True between enterEditMode and exitEditMode. Both methods check it first, so a repeated call
     * does nothing.
     */
    protected boolean editMode = false;
    protected ViewGroup filterContainer;
    protected View filterView;
    /**
     * Filter options given to the filter dialog. On confirm they are replaced by the list the
     * dialog returns, so the next opening starts from the last confirmed state.
     */
    protected ArrayList<CommonData> filterItems;
    protected TextView filterLabel;
    protected RelativeLayout filterIconContainer;
    protected Button selectAllButton;
    protected Button editButton;
    protected View moreButton;
    protected View markReadButton;
    protected ViewPagerNoCache viewPager;
    protected MessagePagerAdapter pagerAdapter;
    protected TextView titleText;
    protected MessageDateView dateView;
    protected View editBar;
    /**
     * Label keys from the last confirmed filter. It is set only when the current page was an
     * AlarmMessageFragment at confirm time.
     */
    private List<String> selectedTypes;

    @Override
    protected void initData() {
        // Inflates the activity layout that every later findViewById lookup reads from.
        setContentView(LayoutRes.activity_alarm_message);
    }

    @Override
    protected void initViews() {
        // Builds a new adapter on each call. onNewIntent calls this again after setIntent, so a
        // new intent for another channel gets an adapter with that channel's ids.
        this.channelName = getIntent().getStringExtra("CHANNEL_NAME");
        this.childId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        this.deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");
        this.pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), this.childId, this.deviceId, deviceType, this.channelName);
    }

    @Override
    protected void initListeners() {
        // Order matters here. initViewPager sets dateView and attaches the adapter from initViews,
        // and initChannelFilter then calls setNumberPager on that dateView.
        initTopViews();
        initActionViews();
        initViewPager();
        initChannelFilter();
    }

    protected void initTopViews() {
        // The left title button is both back and select-all. onClick picks between the two by
        // editMode.
        this.selectAllButton = findViewById(IdRes.title_left_button);
        this.editButton = findViewById(IdRes.title_right_button);
        this.selectAllButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.titleText = findViewById(IdRes.title_center);
        this.titleText.setText(this.channelName);
        this.filterView = findViewById(IdRes.filter_view);
        this.filterView.setOnClickListener(this);
    }

    protected void initViewPager() {
        this.viewPager = findViewById(IdRes.view_pager);
        this.dateView = findViewById(IdRes.date_view);
        this.dateView.setDayChangeListener(this);
        // Swiping is turned off, so the page changes only through the date strip, via onDayChanged
        // and scrollToDate.
        this.viewPager.setScrollable(false);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The index that refresh returns is used as the page to open first.
        scrollToDate(this.dateView.refresh());
    }

    /**
     * Moves the adapter and the pager to the day at this index in the strip's date list. A null
     * list or an index past the end does nothing. For example, with 7 dates an index of 7 returns
     * at once. The adapter gets the date before the pager switches to that page.
     */
    protected void scrollToDate(int position) {
        List<Date> dates = this.dateView.getDateList();
        if (dates == null || position >= dates.size()) {
            return;
        }
        this.pagerAdapter.setDate(dates.get(position));
        this.viewPager.setCurrentItem(position, true);
    }

    protected void initActionViews() {
        // The edit bar holds the more and mark-read buttons. They stay disabled in edit mode until
        // a selection count event reports at least one selected message.
        this.editBar = findViewById(IdRes.edit_bar);
        this.moreButton = findViewById(IdRes.more_button);
        this.moreButton.setOnClickListener(this);
        this.markReadButton = findViewById(IdRes.mark_read_button);
        this.markReadButton.setOnClickListener(this);
    }

    protected void initChannelFilter() {
        // The row is looked up before the id check. If either id is empty, or the cache has no
        // such channel, the row visibility and the strip page count keep their layout values.
        this.filterContainer = findViewById(IdRes.alarm_type_layout);
        if (TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.childId)) {
            return;
        }
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(this.deviceId, this.childId);
        if (channel != null) {
            if (isChannelSupported(channel)) {
                this.filterIconContainer = findViewById(IdRes.alarm_type_icons);
                this.filterLabel = findViewById(IdRes.alarm_type_text);
                this.filterLabel.setText(MessageResources.all_alarm);
                this.filterContainer.setOnClickListener(this);
                // The date strip shows 5 days when the filter row is
                // visible and 7 when it is hidden.
                this.filterContainer.setVisibility(View.VISIBLE);
                this.dateView.setNumberPager(5);
                buildFilterItems(channel);
                return;
            }
            this.filterContainer.setVisibility(View.GONE);
            this.dateView.setNumberPager(7);
        }
    }

    private boolean isChannelSupported(DHChannel channel) {
        return false;
    }

    /**
     * Builds the filter options. The "all alarm" entry comes first, is preselected and has no icon
     * (0). After it comes one entry per detection type the channel or device reports, in a fixed
     * order: human, car, motion, face, abnormal sound. Each key is a LabelType name, and later it
     * is the type string passed to clearMessages. For example, a channel with only AiCar and
     * FaceDetect gets three entries: all, car, face. VideoMotionSMD turns on both the human and
     * the car entry.
     */
    protected void buildFilterItems(DHChannel channel) {
        this.filterItems = new ArrayList<>();
        CommonData<String> allAlarm = new CommonData<>(getString(MessageResources.all_alarm), 0, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.allAlarm.name());
        allAlarm.setSelect(true);
        this.filterItems.add(allAlarm);
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        boolean humanDetectAbility = channel.hasAbilityInDevice("HeaderDetect") || channel.hasAbilityInDevice("AiHuman") || channel.hasAbilityInDevice("VideoMotionSMD");
        // Human filtering is also offered when the device has TimingGraphics together with either
        // of two cloud capacities, even without a channel ability.
        boolean humanDetectCloud = device.hasAbility("TimingGraphics") && device.hasCloudCapacity(63);
        boolean humanDetectSmp2 = device.hasAbility("TimingGraphics") && device.hasCloudCapacity(62);
        if (humanDetectAbility || humanDetectCloud || humanDetectSmp2) {
            CommonData<String> humanAlarm = new CommonData<>(getString(MessageResources.human_alarm), ImageRes.human_icon, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.humanAlarm.name());
            this.filterItems.add(humanAlarm);
        }
        boolean abilityCarDetect = channel.hasAbilityInDevice("AiCar") || channel.hasAbilityInDevice("VideoMotionSMD");
        if (abilityCarDetect) {
            CommonData<String> carAlarm = new CommonData<>(getString(MessageResources.car_alarm), ImageRes.car_icon, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.carAlarm.name());
            this.filterItems.add(carAlarm);
        }
        boolean abilityMotionDetect = channel.hasAbilityInDevice("AlarmMD") || channel.hasAbilityInDevice("MobileDetect") || channel.hasAbilityInDevice("AlarmPIR") || channel.hasAbilityInDevice("AlarmPIRV2") || channel.hasAbilityInDevice("AlarmPIRV3");
        if (abilityMotionDetect) {
            CommonData<String> motionAlarm = new CommonData<>(getString(MessageResources.motion_alarm), ImageRes.motion_icon, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.motionAlarm.name());
            this.filterItems.add(motionAlarm);
        }
        boolean abilityFaceDetect = channel.hasAbilityInDevice("FaceDetect");
        if (abilityFaceDetect) {
            CommonData<String> faceAlarm = new CommonData<>(getString(MessageResources.face_alarm), ImageRes.face_icon, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.faceAlarm.name());
            this.filterItems.add(faceAlarm);
        }
        if (channel.hasAbilityInDevice("AbAlarmSound")) {
            CommonData<String> abSoundAlarm = new CommonData<>(getString(MessageResources.abnormal_sound_alarm), ImageRes.sound_icon, ImageRes.alarm_type_check, UniAlarmMessageInfo.LabelType.abSoundAlarm.name());
            this.filterItems.add(abSoundAlarm);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. An id that matches none of the branches is ignored.
        int id = v.getId();
        if (id == IdRes.more_button) {
            onMoreClick();
            return;
        }
        if (id == IdRes.mark_read_button) {
            markAsRead();
            // The statistics event is logged even when markAsRead returned early because the page
            // had no messages.
            ProviderLocator.getStatisticsProvider().logEvent("B09_message_mark_alarm_message_read", "B09_message_mark_alarm_message_read");
            return;
        }
        if (id == IdRes.title_left_button) {
            // In edit mode the left button toggles select-all. Outside it, the button clears its
            // selected state and closes the activity.
            if (this.editMode) {
                selectAll(v);
                EventReporter.report(EventBean.EventType.msg_detection_edit_close.type, EventBean.EventType.msg_detection_edit_close.object, EventBean.EventType.msg_detection_edit_close.name);
                return;
            } else {
                v.setSelected(false);
                finish();
                return;
            }
        }
        if (id == IdRes.title_right_button) {
            onEditButtonClick();
        } else if (id == IdRes.alarm_type_layout) {
            showFilterDialog();
        }
    }

    /**
     * Toggles edit mode only when the current page is an AlarmMessageFragment that has messages.
     * Otherwise a tap does nothing. notifyUI is true, so the fragments get the new edit state
     * through event_message_editmode.
     */
    protected void onEditButtonClick() {
        BaseFragment fragment = (BaseFragment) this.pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) fragment).hasMessages()) {
            return;
        }
        if (this.editMode) {
            exitEditMode(true);
            EventReporter.report(EventBean.EventType.msg_detection_edit_close.type, EventBean.EventType.msg_detection_edit_close.object, EventBean.EventType.msg_detection_edit_close.name);
        } else {
            enterEditMode(true);
            EventReporter.report(EventBean.EventType.msg_detection_edit.type, EventBean.EventType.msg_detection_edit.object, EventBean.EventType.msg_detection_edit.name);
        }
    }

    /**
     * Uses the same guard as onEditButtonClick. It builds a two-entry menu, delete first and
     * mark-read second, with the second entry pushed down by a top margin.
     */
    protected void onMoreClick() {
        BaseFragment fragment = (BaseFragment) this.pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) fragment).hasMessages()) {
            return;
        }
        ArrayList<CommonMenu4Lc> list = new ArrayList<>();
        CommonMenu4Lc delteMenu = new CommonMenu4Lc();
        delteMenu.setStringId(MessageResources.message_delete);
        delteMenu.setColorId(ColorRes.delete);
        delteMenu.setDrawId(ImageRes.menu_item_bg);
        delteMenu.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_text_size));
        list.add(delteMenu);
        CommonMenu4Lc markMenu = new CommonMenu4Lc();
        markMenu.setStringId(MessageResources.message_mark_read);
        markMenu.setColorId(ColorRes.mark);
        markMenu.setDrawId(ImageRes.menu_item_bg);
        markMenu.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_text_size));
        markMenu.setMargins(0, getResources().getDimensionPixelSize(DimenRes.menu_margin_top), 0, 0);
        list.add(markMenu);
        showMoreMenu(list);
    }

    protected void showMoreMenu(ArrayList<CommonMenu4Lc> list) {
        CommonMenuDialog menuDlg = new CommonMenuDialog();
        // Only the delete entry posts an event to the fragments here. Choosing mark-read in this
        // menu posts nothing from this listener.
        menuDlg.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menu) {
                if (menu.getStringId() == MessageResources.message_delete) {
                    EventBus.getDefault().post(new FinishCallEvent("event_message_delete"));
                    EventReporter.report(EventBean.EventType.msg_detection_edit_delete.type, EventBean.EventType.msg_detection_edit_delete.object, EventBean.EventType.msg_detection_edit_delete.name);
                }
            }
        });
        Bundle bundle = new Bundle();
        // The dialog gets its entries through its arguments under BUTTON_KEY_LIST, not through a
        // setter.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", list);
        menuDlg.setArguments(bundle);
        menuDlg.show(getSupportFragmentManager(), CommonMenuDialog.class.getSimpleName());
    }

    /**
     * When the current page is an AlarmMessageFragment with messages, posts the mark-read request
     * that the fragments act on, then reports the analytics event.
     */
    protected void markAsRead() {
        BaseFragment fragment = (BaseFragment) this.pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof AlarmMessageFragment)) {
            return;
        }
        if (!((AlarmMessageFragment) fragment).hasMessages()) {
            return;
        }
        EventBus.getDefault().post(new FinishCallEvent("event_message_mark"));
        EventReporter.report(EventBean.EventType.msg_detection_edit_read.type, EventBean.EventType.msg_detection_edit_read.object, EventBean.EventType.msg_detection_edit_read.name);
    }

    /**
     * Posts the opposite of the button's current selected state. For example, an unselected button
     * posts selectAll=true, and updateSelectAllState(true) then marks the button selected through
     * setSelectButtonState.
     */
    protected void selectAll(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !v.isSelected());
        EventBus.getDefault().post(new FinishCallEvent("event_message_select_all", bundle));
        updateSelectAllState(!v.isSelected());
        v.setSelected(v.isSelected());
        // Once updateSelectAllState has set the selected state, the more and mark-read buttons are
        // enabled exactly when the button is selected.
        ClickUtils.setEnabled(v.isSelected(), this.moreButton, this.markReadButton);
    }

    @Override
    public void onDayChanged(int pageIndex, Date date) {
        scrollToDate(pageIndex);
    }

    /**
     * Ignored outside edit mode, so the back-button look of the left button is never overwritten.
     */
    protected void updateSelectAllState(boolean allSelected) {
        if (!this.editMode) {
            return;
        }
        setSelectButtonState(true, allSelected);
    }

    /**
     * On entry the left button shows select-all in its unselected state and the edit button shows
     * cancel. The edit bar slides in with its actions disabled until a selection arrives, and the
     * date strip is hidden so the day cannot change while editing.
     */
    protected void enterEditMode(boolean notifyUI) {
        if (this.editMode) {
            return;
        }
        this.editMode = true;
        setSelectButtonState(true, false);
        setEditButtonState(this.editMode);
        this.editBar.setVisibility(View.VISIBLE);
        this.editBar.startAnimation(AnimationUtils.loadAnimation(this.editBar.getContext(), AnimRes.edit_bar_show));
        ClickUtils.setEnabled(false, this.moreButton, this.markReadButton);
        this.dateView.setVisibility(View.GONE);
        this.dateView.startAnimation(AnimationUtils.loadAnimation(this.editBar.getContext(), AnimRes.date_view_hide));
        if (notifyUI) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", this.editMode);
            EventBus.getDefault().post(new FinishCallEvent("event_message_editmode", bundle));
        }
    }

    /**
     * Restores the back and edit backgrounds, hides the edit bar and shows the date strip again.
     * It is called with notifyUI false for event_message_exit_editmode, where the fragment asked
     * for the exit itself, so no editmode event is posted back.
     */
    protected void exitEditMode(boolean notifyUI) {
        if (!this.editMode) {
            return;
        }
        this.editMode = false;
        setSelectButtonState(false, false);
        setEditButtonState(this.editMode);
        this.editBar.startAnimation(AnimationUtils.loadAnimation(this.editBar.getContext(), AnimRes.edit_bar_hide));
        this.editBar.setVisibility(View.GONE);
        this.dateView.setVisibility(View.VISIBLE);
        this.dateView.startAnimation(AnimationUtils.loadAnimation(this.editBar.getContext(), AnimRes.date_view_show));
        if (notifyUI) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", this.editMode);
            EventBus.getDefault().post(new FinishCallEvent("event_message_editmode", bundle));
        }
    }

    /**
     * In edit mode the left button gets the select-all background and its selected state follows
     * allSelect. Outside edit mode only the back background is set, and the selected state is left
     * unchanged.
     */
    protected void setSelectButtonState(boolean edit, boolean allSelect) {
        if (this.selectAllButton == null) {
            return;
        }
        if (edit) {
            this.selectAllButton.setBackgroundResource(ImageRes.select_all_bg);
            if (allSelect) {
                this.selectAllButton.setSelected(true);
                return;
            } else {
                this.selectAllButton.setSelected(false);
                return;
            }
        }
        this.selectAllButton.setBackgroundResource(ImageRes.back_bg);
    }

    protected void setEditButtonState(boolean edit) {
        if (this.editButton == null) {
            return;
        }
        if (edit) {
            this.editButton.setBackgroundResource(ImageRes.cancel_edit_bg);
        } else {
            this.editButton.setBackgroundResource(ImageRes.edit_bg);
        }
    }

    /**
     * Handles only FinishCallEvent codes after the base class has seen the event. Unknown codes
     * are ignored.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            String type = event.getCode();
            switch (type) {
                case "event_message_allow_editmode":
                    this.editButton.setEnabled(true);
                    return;
                case "event_message_forbid_editmode":
                    this.editButton.setEnabled(false);
                    return;
                case "event_message_exit_editmode":
                    exitEditMode(false);
                    return;
                // For example, 3 selected of 5 enables the actions and clears the select-all
                // button. 5 of 5 enables them and leaves the button as it is. 0 of 5 disables
                // them. With 0 of 0, selectAll counts as true but the actions stay disabled.
                case "event_message_selectcount_change":
                    FinishCallEvent finishEvent = (FinishCallEvent) event;
                    boolean hasSelected = finishEvent.getSelectedCount() > 0;
                    boolean selectAll = finishEvent.getSelectedCount() >= finishEvent.getTotalCount();
                    if (!selectAll) {
                        updateSelectAllState(false);
                    }
                    ClickUtils.setEnabled(hasSelected, this.moreButton, this.markReadButton);
                    return;
                // A new alarm reloads the strip's dates. This happens only if dateView has already
                // been bound.
                case "event_message_new_alarm_message_refresh":
                    if (this.dateView != null) {
                        this.dateView.refresh();
                        return;
                    }
                    return;
                // INVISIBLE keeps the edit button's space in the title bar. An event without a
                // bundle leaves the button as it is.
                case "event_message_sweep_enable":
                    Bundle bundle = ((FinishCallEvent) event).getBundle();
                    if (bundle != null) {
                        boolean enable = bundle.getBoolean("enable");
                        this.editButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. In edit mode, back goes through onEditButtonClick instead of
        // closing. The key is consumed even when that call returns early because the page has no
        // messages, in which case edit mode stays on.
        if (keyCode == 4) {
            if (this.editMode) {
                onEditButtonClick();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Posts the result event before the base class tears the activity down.
        EventBus.getDefault().post(new FinishCallEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the stored intent so that initViews reads the new extras. It then rebuilds the
     * adapter and rebinds every view. Afterwards it reloads the strip, leaves edit mode and tells
     * the fragments so, and shows the new channel name.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initViews();
        initListeners();
        if (this.dateView != null) {
            this.dateView.refresh();
        }
        exitEditMode(true);
        this.titleText.setText(this.channelName);
    }

    /**
     * Opens the multi-select dialog on the current filterItems. On confirm, dataList replaces
     * those items, and allSelected drives both the icon row and the type keys.
     */
    private void showFilterDialog() {
        MultiSelectDialog dialog = MultiSelectDialog.newInstance(getString(MessageResources.alarm_type_filter_title), this.filterItems);
        dialog.setSelectionListener(new MultiSelectDialog.SelectionListener() {
            @Override
            public void onSelectionConfirmed(ArrayList<CommonData> dataList, ArrayList<CommonData> allSelected) {
                AlarmMessageActivity.this.filterItems.clear();
                AlarmMessageActivity.this.filterItems.addAll(dataList);
                AlarmMessageActivity.this.updateFilterIcons(allSelected);
                if (!allSelected.isEmpty()) {
                    Logger2.log("33084", " select type = " + allSelected.get(0).getKey());
                }
                // The type keys are collected only for an AlarmMessageFragment page. Keys that are
                // not strings are skipped, and an empty selection passes an empty list to
                // clearMessages.
                if (AlarmMessageActivity.this.pagerAdapter != null && (AlarmMessageActivity.this.pagerAdapter.getCurrentFragment() instanceof AlarmMessageFragment)) {
                    List<String> nameList = new ArrayList<>();
                    if (!allSelected.isEmpty()) {
                        for (CommonData data : allSelected) {
                            if (data.getKey() instanceof String) {
                                nameList.add((String) data.getKey());
                            }
                        }
                    }
                    ((AlarmMessageFragment) AlarmMessageActivity.this.pagerAdapter.getCurrentFragment()).clearMessages(nameList);
                    AlarmMessageActivity.this.selectedTypes = nameList;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "GridDialog");
    }

    /**
     * Rebuilds the icons from scratch each time. If the first selected entry is the all item, only
     * the "all" label is shown. Otherwise the label is cleared and each selected icon is added at
     * a left margin of i times 20dp, so three icons sit at 0, 20 and 40dp. An empty list leaves
     * both the label and the icon row empty.
     */
    private void updateFilterIcons(ArrayList<CommonData> dataList) {
        this.filterIconContainer.removeAllViews();
        if (!dataList.isEmpty() && dataList.get(0).isAllItem(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
            this.filterLabel.setText(MessageResources.all_alarm);
            return;
        }
        this.filterLabel.setText("");
        for (int i = 0; i < dataList.size(); i++) {
            ImageView image = new ImageView(getContext2());
            image.setImageResource(dataList.get(i).getDrawableResId());
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each icon keeps its own size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.setMargins(i * ClickUtils.dip2px(getContext2(), 20.0f), 0, 0, 0);
            this.filterIconContainer.addView(image, lp);
        }
    }
}
