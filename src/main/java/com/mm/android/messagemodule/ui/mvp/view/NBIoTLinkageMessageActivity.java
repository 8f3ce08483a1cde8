/*
 * Shows an alarm's header and the messages linked to it, loading them itself through provider
 * calls whose replies arrive in ErrorHandler callbacks. onCreate reads the alarm from the intent,
 * builds the layout and calls checkDevice, which takes the device from the cache or queries it.
 * The device handler then calls queryAlarmDetail, whose handler passes the linked messages to
 * requestLinkageDetails, and that request's handler shows the list. Each handler drops replies
 * once the activity is destroyed. Row clicks open playback of the chosen alarm, inner item clicks
 * open a live preview of its channel, and the mute button re-requests the device info.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.core.modules.message.IdRes;
import app.core.modules.message.ImageRes;
import app.core.modules.message.LayoutRes;
import app.core.modules.message.MessageResources;
import app.message.adapter.LinkageMessageAdapter;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动报警信息列表
 */
@Route(path = "/MessageModule/activity/NBIoTLinkageMessageActivity")
public class NBIoTLinkageMessageActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.LinkageMessageView {

    /**
     * Rebuilt by each showLinkageList call and null until then; the click handlers read their
     * items from it.
     */
    protected LinkageMessageAdapter adapter;
    protected LinearLayout loadContainer;
    protected LinearLayout normalLayout;
    protected ScrollListView listView;
    protected TextView muteView;
    /**
     * Taken from the MESSAGE_INFO extra; when it is null, checkDevice and queryAlarmDetail return
     * at once and the title and time stay blank.
     */
    protected UniAlarmMessageInfo alarmInfo;
    /**
     * Set only by the device handler, and null after a failed lookup; onMuteClick does nothing
     * while it is null.
     */
    protected DHDevice device;
    protected LoadService<List<UniLinkageMessageInfo>> loadService;
    /**
     * The first three handlers are created lazily by their getters and then reused, while
     * linkageLoadHandler is rebuilt for each linkage-details request.
     */
    protected ErrorHandler deviceHandler;
    protected ErrorHandler linkageHandler;
    protected ErrorHandler alarmHandler;
    protected ErrorHandler linkageLoadHandler;

    public NBIoTLinkageMessageActivity() {
    }

    protected void initTitle() {
        CommonTitle titleBar = this.findViewById(IdRes.title);
        titleBar.initView(ImageRes.title_back, 0, MessageResources.linkage_message_title);
        titleBar.setOnTitleClickListener(this);
        // Without an alarm the title is left blank.
        titleBar.setTitleTextCenter(alarmInfo == null ? "" : alarmInfo.getName());
    }

    private void initLoadView() {
        this.loadContainer = findViewById(IdRes.linkage_content);
        // The reload listener does nothing, so the empty view has no retry, and SuccessCallback is
        // shown until the convertor picks otherwise.
        loadService = new LoadSir.Builder().addCallback(new LinkageVideoEmptyCallback()).setDefaultCallback(SuccessCallback.class).build().register(this.loadContainer, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {

            }
        }, new Convertor<List<UniLinkageMessageInfo>>() {

            @Override
            public Class<? extends Callback> map(List<UniLinkageMessageInfo> data) {
                // For example, null or an empty list gives the empty view, while a list of two
                // messages shows the content.
                return data != null && !data.isEmpty() ? SuccessCallback.class : LinkageVideoEmptyCallback.class;
            }
        });
    }

    protected void initListView() {
        listView = findViewById(IdRes.linkage_list);
        listView.setOnItemClickListener(this);
        ScrollView scrollView = findViewById(IdRes.scroll_view);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * initTitle and initHeader read alarmInfo, so readIntent has to run before this.
     */
    protected void initLayout() {
        initTitle();
        initHeader();
        initLoadView();
        initListView();
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            finishActivity();
        }

    }

    protected void finishActivity() {
        finish();
    }

    protected void initHeader() {
        normalLayout = findViewById(IdRes.alarm_info_layout);
        TextView alarmDescription = this.findViewById(IdRes.alarm_content);
        TextView alarmTime = this.findViewById(IdRes.alarm_time);
        ImageView muteIcon = findViewById(IdRes.device_icon);
        muteView = this.findViewById(IdRes.mute_button);
        alarmDescription.setText(getAlarmDescription());
        alarmTime.setText(formatTime());
        this.muteView.setOnClickListener(this);
        // initHeader runs before checkDevice, so the icon is chosen from the device held at that
        // moment: none on first creation, the previous one after a new intent.
        muteIcon.setBackgroundResource(getMuteIcon());
    }

    public String getAlarmDescription() {
        return AlarmMessageUtils.getAlarmDescription(ProviderLocator.getAppProvider().getCurrentLanguage(), alarmInfo);
    }

    public int getMuteIcon() {
        int muteIcon = ImageRes.device_default;
        if (DeviceHelper.isHy(this.device)) {
            muteIcon = ImageRes.device_hy;
        }

        return muteIcon;
    }

    public void setMuteChecked(boolean checked) {
        // muteView exists only after initHeader, so earlier calls are ignored.
        if (this.muteView != null) {
            this.muteView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into the adapter's items.
        List<UniLinkageMessageInfo> infos = this.adapter.getItems();
        this.playAlarmAt(infos, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.mute_button) {
            this.onMuteClick();
        }

    }

    public void onMuteClick() {
        // Re-requests the device info; its handler only hides the dialog and reports failures, and
        // does not change the screen on success.
        if (this.device != null) {
            this.showLoading(LayoutRes.loading);
            ProviderLocator.getDeviceProvider().requestDeviceInfo(this.device.getDeviceId(), this.device.getDeviceModel(), this.device.getImei(), this.getAlarmHandler());
        }
    }

    protected void readIntent() {
        alarmInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers are created before any request, and the content view is set before
        // initLayout looks up its views.
        readIntent();
        this.getLinkageHandler();
        this.getAlarmHandler();
        this.getDeviceHandler();
        this.setContentView(LayoutRes.activity_linkage_message);
        this.initLayout();
        this.checkDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The whole flow runs again for the new alarm; the old adapter stays bound until a new
        // list is shown.
        this.setIntent(intent);
        this.readIntent();
        this.initLayout();
        this.checkDevice();
    }

    public void checkDevice() {
        if (this.alarmInfo == null) return;
        DHDevice device = findDevice(this.alarmInfo.getDeviceId());
        if (device != null) {
            // A cached device is posted through the device handler with what 1, so both paths end
            // in the same processMessage, which runs asynchronously.
            this.getDeviceHandler().obtainMessage(1, device).sendToTarget();
        } else {
            this.queryDevice(this.alarmInfo.getDeviceId());
        }

    }

    private DHDevice findDevice(String id) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(id);
        return device;
    }

    protected void queryDevice(String deviceId) {
        this.showLoading(LayoutRes.loading);
        ProviderLocator.getDeviceProvider().queryDeviceByUuid(deviceId, true, this.getDeviceHandler());
    }

    protected void queryAlarmDetail() {
        if (this.alarmInfo == null) return;
        this.showLoading(LayoutRes.loading);
        ProviderLocator.getMessageProvider().queryAlarmDetail(this.alarmInfo.getDeviceId(), "-1", this.alarmInfo.getId(), this.getLinkageHandler());
    }

    protected ErrorHandler getDeviceHandler() {
        return this.deviceHandler != null ? this.deviceHandler : (this.deviceHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (NBIoTLinkageMessageActivity.this.isActivityDestroyed()) {
                    return;
                }

                NBIoTLinkageMessageActivity.this.hideLoadingDialog();
                // what 1 means success with a DHDevice in obj; any other reply clears the device.
                if (msg.what == 1) {
                    NBIoTLinkageMessageActivity.this.device = (DHDevice) msg.obj;
                } else {
                    NBIoTLinkageMessageActivity.this.device = null;
                }

                // The mute button appears only for a known device, but queryAlarmDetail runs
                // either way, so the list still loads without one.
                if (device != null) {
                    NBIoTLinkageMessageActivity.this.setMuteChecked(true);
                }
                queryAlarmDetail();
            }
        });
    }

    protected ErrorHandler getLinkageHandler() {
        return this.linkageHandler != null ? this.linkageHandler : (this.linkageHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (NBIoTLinkageMessageActivity.this.isActivityDestroyed()) {
                    return;
                }

                NBIoTLinkageMessageActivity.this.hideLoadingDialog();
                // On success the linked messages go on to requestLinkageDetails; on failure
                // hideLoading shows the empty view and the toast text comes from the error code in
                // arg1.
                if (msg.what == 1) {
                    List<UniLinkageMessageInfo> result = (List) msg.obj;
                    NBIoTLinkageMessageActivity.this.requestLinkageDetails(result);
                } else {
                    NBIoTLinkageMessageActivity.this.hideLoading();
                    NBIoTLinkageMessageActivity.this.showToastResource(ErrorCodeHelper.getErrorMessage(msg.arg1));
                }

            }
        });
    }

    protected ErrorHandler getAlarmHandler() {
        return this.alarmHandler != null ? this.alarmHandler : (this.alarmHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (NBIoTLinkageMessageActivity.this.isActivityDestroyed()) {
                    return;
                }

                NBIoTLinkageMessageActivity.this.hideLoadingDialog();
                // Success needs no action; error codes 11 and 12 get their own message, and any
                // other code gets the generic request-failed text.
                if (msg.what != 1) {
                    int result = msg.arg1;
                    if (result != 12 && result != 11) {
                        NBIoTLinkageMessageActivity.this.showToastResource(MessageResources.request_failed);
                    } else {
                        NBIoTLinkageMessageActivity.this.showToastResource(ErrorCodeHelper.getErrorMessage(result));
                    }
                }

            }
        });
    }

    private void requestLinkageDetails(List<UniLinkageMessageInfo> alarms) {
        // Collects one device id per message, in list order and with duplicates kept.
        List<String> ids = new ArrayList<>();
        for (UniLinkageMessageInfo alarm : alarms) {
            ids.add(alarm.getDeviceId());
        }

        this.showLoading(LayoutRes.loading);
        // The handler keeps this list, and the reply's content is not read.
        ProviderLocator.getMessageProvider().requestLinkageDetails(ids, this.buildLinkageHandler(alarms));
    }

    public void openChannelPreview(UniLinkageMessageInfo alarmInfo) {
        // Live preview needs the channel in the device cache; if it is not there, only a toast is
        // shown.
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChannelId());
        if (channel != null) {
            this.startChannelPlay(channel.getUuid());
        } else {
            showToastResource(MessageResources.channel_not_found);
        }

    }

    protected void startChannelPlay(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelId);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        // Opens the player in live mode for the channel's uuid.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    /**
     * Converts each linkage message into an alarm message, copying ids, time, token and pictures,
     * and maps channelId to childId. The name is the cached device's name when that is non-empty,
     * otherwise the message's own name.
     */
    public ArrayList<UniAlarmMessageInfo> toAlarmInfos(List<UniLinkageMessageInfo> alarms) {
        ArrayList<UniAlarmMessageInfo> alarmMessageInfos = new ArrayList<>();
        for (UniLinkageMessageInfo linkageMessageInfo : alarms) {
            UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
            alarmMessageInfo.setDeviceId(linkageMessageInfo.getDeviceId());
            alarmMessageInfo.setChildId(linkageMessageInfo.getChannelId());
            alarmMessageInfo.setTime(linkageMessageInfo.getTime());
            alarmMessageInfo.setId(linkageMessageInfo.getId());
            DHDevice device = this.findDevice(linkageMessageInfo.getDeviceId());
            String name = device != null ? device.getName() : "";
            if (TextUtils.isEmpty(name)) {
                name = linkageMessageInfo.getName();
            }

            alarmMessageInfo.setName(name);
            alarmMessageInfo.setToken(linkageMessageInfo.getToken());
            alarmMessageInfo.setPicurlArray(linkageMessageInfo.getPicurlArray());
            alarmMessageInfos.add(alarmMessageInfo);
        }

        return alarmMessageInfos;
    }

    public void playAlarmAt(List<UniLinkageMessageInfo> alarms, int index) {
        ArrayList<UniAlarmMessageInfo> alarmInfos = this.toAlarmInfos(alarms);
        // index selects from the converted list, and the channel is looked up by the childId
        // copied from the message's channelId.
        UniAlarmMessageInfo alarmInfo = alarmInfos.get(index);
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(alarmInfo.getDeviceId(), alarmInfo.getChildId());
        if (channel != null) {
            // Replaces the device-name fallback from toAlarmInfos with the message's own name
            // before resolveAlarmName combines names.
            alarmInfo.setName(alarms.get(index).getName());
            alarmInfo = this.resolveAlarmName(alarmInfo);
            this.startPlayback(alarmInfos, alarmInfo);
        } else {
            this.showToastResource(MessageResources.channel_not_found);
        }

    }

    private UniAlarmMessageInfo resolveAlarmName(UniAlarmMessageInfo alarmInfo) {
        String deviceId = alarmInfo.getDeviceId();
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        String deviceName = device != null ? device.getName() : "";
        String alarmChannelName;
        // For a multi-channel device in display mode 1, device "Gate" and channel "Door" give
        // "Gate-Door"; in any other mode the result is just "Door".
        if (DeviceHelper.isMultiChannel(device)) {
            int mode = ProviderLocator.getAppProvider().getNameDisplayMode();
            alarmChannelName = mode == 1 ? device.getName() + "-" + alarmInfo.getName() : alarmInfo.getName();
        } else {
            // A single-channel alarm takes the device name, or an empty string when the device is
            // not cached.
            alarmChannelName = deviceName;
        }

        alarmInfo.setName(alarmChannelName);
        return alarmInfo;
    }

    protected void startPlayback(ArrayList<UniAlarmMessageInfo> alarms, UniAlarmMessageInfo alarmInfo) {
        // Passes the whole converted list along with the chosen alarm, and enables message
        // playback and switching between messages.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO", alarmInfo)
                .withSerializable("ALARM_MESSAGE_LIST", alarms).withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true).navigation();
    }

    @Override
    public void onMessageItemClick(int index) {
        UniLinkageMessageInfo info = this.adapter.getItem(index);
        this.openChannelPreview(info);
    }

    public void hideLoading() {
        // null makes the convertor show the empty view.
        this.loadService.showWithConvertor(null);
    }

    private ErrorHandler buildLinkageHandler(final List<UniLinkageMessageInfo> alarms) {
        // cancel the handler of a previous request before replacing it
        if (this.linkageLoadHandler != null) {
            this.linkageLoadHandler.cancel();
            // Clearing queued messages as well means a late reply to an older request cannot show
            // its stale list.
            this.linkageLoadHandler.removeCallbacksAndMessages(null);
            this.linkageLoadHandler = null;
        }

        this.linkageLoadHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (NBIoTLinkageMessageActivity.this.isActivityDestroyed()) {
                    return;
                }

                NBIoTLinkageMessageActivity.this.hideLoadingDialog();
                // Any reply, success or failure, shows the list captured when the request was
                // made.
                NBIoTLinkageMessageActivity.this.showLinkageList(alarms);
            }
        };
        return this.linkageLoadHandler;
    }

    public void showLinkageList(List<UniLinkageMessageInfo> alarms) {
        this.loadService.showWithConvertor(alarms);
        this.adapter = new LinkageMessageAdapter(LayoutRes.item_linkage_message, alarms, this, this);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Redraws the current rows when the screen comes back into view.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    public String formatTime() {
        if (alarmInfo == null) {
            return "";
        }

        // Formats the alarm time as two-digit year, month and day, then a 24-hour time with
        // seconds.
        return DateUtils.format(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }
}
