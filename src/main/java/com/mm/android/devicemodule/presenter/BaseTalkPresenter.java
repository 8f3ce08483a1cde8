/*
 * Presenter for a device detail screen: it starts and stops a two-way talk session with the
 * current device, reports talk start, result and data-flow events, runs a per-second countdown
 * from status the model fetches, and builds channel and AP child groups for the view. A talk
 * begins in showError, which reports a start event and calls model.startTalk with the presenter as
 * talker listener. onTalkResult reports the outcome and posts a message code to the shared
 * handler, and handleTalkState then marks the session live or tears it down through
 * reportTalkFlow. The same handler carries countdown ticks (1001) and the countdown reset (1002).
 * The fields device, talking, countingDown, requestId and childItems are shared by these paths,
 * and every model call answers through a WeakHandler whose callbacks update the view.
 */
package com.mm.android.devicemodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.presenter.view.DeviceDetailView;
import com.mm.android.devicemodule.presenter.view.DeviceMainView;
import com.mm.android.devicemodule.model.talk.TalkModel;
import com.mm.android.devicemodule.model.talk.TalkModelImpl;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper.ChildType;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildItem;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkResult;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.builder.FlowEventBuilder;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.HandlerUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the screen being driven and F the model type; initModel decides which F is created.
 */
public class BaseTalkPresenter<T extends DeviceDetailView, F extends TalkModel> extends BasePresenter<T>
        implements DeviceMainView, LCSDK_TalkerListener {

    /**
     * Shared queue for countdown ticks, the countdown reset and talk-state codes 1003 to 1005;
     * destroy clears it and sets it to null.
     */
    protected WeakHandler handler;
    /**
     * True only between handleTalkState(1003) and the next stop; showError and destroy use it to
     * decide between starting and stopping.
     */
    protected boolean talking = false;
    /**
     * Set when a fetched countdown is still above zero; finishView then asks for details, which
     * cancels the countdown, instead of fetching status.
     */
    protected boolean countingDown = false;
    /**
     * Guard in hideLoading so that only one device reload runs at a time.
     */
    protected boolean loadingDevice = false;

    /**
     * Created by initModel from the constructor, before the handler exists.
     */
    protected F model;
    protected DHDevice device;
    /**
     * Rebuilt in place by buildChildItems; openChild edits these same group objects by position.
     */
    protected List<ChildGroup> childItems = new ArrayList<>();

    /**
     * Seconds left; -1 after cancelCountDown, values at or below zero stop the ticks.
     */
    private int countDown = 0;
    /**
     * Id of the talk start event; non-empty only from a start until a success or stop, so
     * onTalkResult reports one result for each start.
     */
    private String requestId = "";
    private long startTime = 0;
    /**
     * Bytes counted by onDataLength, summed only after talkBeginTime is set.
     */
    long dataBytes = 0;
    long talkBeginTime = 0;
    /**
     * Extra talk parameter from the last showError call; on success a non-empty value is passed to
     * model.renameDevice.
     */
    private String pendingTalkParam;
    /**
     * Channel details of the current attempt, attached to both the start and the result events.
     */
    BaseTalkPresenter<T, F>.TalkChannelInfo talkInfo;


    /**
     * initModel runs before initHandler, so the model exists first; an override of initModel runs
     * before any subclass field initializers.
     */
    public BaseTalkPresenter(T view) {
        super(view);
        initModel();
        initHandler();
    }

    /**
     * True only for a custom-encrypted device whose stored credential is empty.
     */
    private boolean isPasswordMissing(String password) {
        return DeviceHelper.isCustomEncrypted(device) && TextUtils.isEmpty(password);
    }


    /**
     * Always clears the start-event state, but sends a flow event only if a talk had started and
     * the stream mode is 0.
     */
    private void reportTalkFlow() {
        requestId = "";
        startTime = 0;
        talkInfo = null;
        // Duration is sent in milliseconds; the flow is whole megabytes by integer division, e.g.
        // 5,000,000 bytes / 1024 / 1024 = 4.
        if(talkBeginTime != 0 && LCSDK_Talk.getCurStreamMode() == 0) {
            long talkEndTime = System.currentTimeMillis();
            long duration = talkEndTime - talkBeginTime;
            String day = duration+"";
            String flow = (dataBytes/1024/1024)+"";
            String command = FlowEventBuilder.build(device.getDeviceId(), "0", "p2pTalk", day, flow, "rtsp");
            EventReporter.reportFlow(EventBean.EventType.flow.type, talkBeginTime, talkEndTime, command);
            talkBeginTime = 0;
            dataBytes = 0;
        }
    }

    /**
     * 处理回调消息
     * @param msg
     */
    private void onStatusMessage(Message msg) {
        // Turns a fetched status into the countdown shown, minus half the seconds since the client
        // stamped the status.
        SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
        if (statusInfo != null) {
            long now = System.currentTimeMillis();
            long past = statusInfo.getClientLocalTime();
            // The cast applies to the millisecond difference before dividing: 6,000 ms gives
            // 6000/1000/2 = 3, so a countdown of 60 is shown as 57.
            int diff = (int) (now - past) / 1000 / 2;
            countDown = statusInfo.getCountDownTime() - diff;
            view.get().setSelected(countDown);
            // A positive value starts the one-second ticks handled by tickCountDown; zero or less
            // is only displayed.
            if (countDown > 0) {
                countingDown = true;
                HandlerUtils.sendDelayed(handler, 1001, 1000L, true);
            }
        }
    }

    /**
     * Channel rows come first and AP rows second in the returned list; openChild relies on this
     * order.
     */
    private List<ChildGroup> buildChildItems() {
        childItems.clear();
        List<DHChannel> channels = device.getChannels();
        List<DHAp> aps = device.getAps();

        // The channel group is built for multi-channel or Ax devices but added only under the
        // condition below; it may be added with no children when the device lists no channels.
        if (DeviceHelper.isMultiChannel(device) || DeviceCapability.isAxDevice(device)) {
            ChildGroup channelGroup = new ChildGroup(ChildType.CHANNEL);
            //多通道
            if (channels != null && channels.size() > 0) {
                List<ChildItem> _channelChildItems = new ArrayList<>();
                for (DHChannel _channel : channels) {
                    ChildItem _childItem = new ChildItem();
                    _childItem.setChildType(ChildType.CHANNEL);
                    _childItem.setCount(channels.size());
                    _childItem.setMac(_channel.getChannelName());
                    _childItem.setAlias(_channel.getStatus());
                    _childItem.setIp(_channel.getChannelId());
                    _childItem.setName(_channel.getDeviceId());
                    // A device that is offline as a whole marks every channel row offline,
                    // whatever the channel's own status.
                    if ("offline".equalsIgnoreCase(device.getStatus())) {
                        _childItem.setAlias("offline");
                    } else {
                        _childItem.setAlias(_channel.getStatus());
                    }
                    // Signal is -1 when the channel has no electric info, otherwise its minimum
                    // electric value.
                    _childItem.setSignal(_channel.getElectricInfo() == null ? -1 : _channel.getElectricInfo().getMinElectric());
                    _childItem.setSsid(_channel.getElectricType());
                    _childItem.setPassword(_channel.getWifiIntensity());
                    _childItem.setWifiMode(_channel.getWifiLinkEnable());
                    _childItem.setEncryption(_channel.getRemindStatus());
                    _childItem.setOnline(_channel.isShared());
                    _childItem.setMode(device.getDeviceModelName());
                    _childItem.setKey(device.getCatalog());
                    _channelChildItems.add(_childItem);
                }
                channelGroup.setChildren(_channelChildItems);
            }

            // Ax devices get the group only when the device is not shared; other multi-channel
            // devices always get it.
            if ((DeviceHelper.isMultiChannel(device) && !DeviceCapability.isAxDevice(device))
                    || (DeviceCapability.isAxDevice(device) && !device.isShare())) {
                childItems.add(channelGroup);
            }
        }


        // Same build-then-filter steps as for channels, here for access gateways and Ax devices.
        if (DeviceCapability.isAccessGateway(device) || DeviceCapability.isAxDevice(device)) {
            //接入网关
            ChildGroup apChannelGroup = new ChildGroup(ChildType.AP);
            if (aps != null && aps.size() > 0) {
                List<ChildItem> apChildItems = new ArrayList<>();
                for (DHAp ap : aps) {
                    ChildItem childItem = new ChildItem();
                    childItem.setApInfo(ap);
                    childItem.setChildType(ChildType.AP);
                    childItem.setCount(aps.size());
                    childItem.setMac(ap.getApName());
                    childItem.setAlias(ap.getApStatus());
                    childItem.setIp(ap.getApId());
                    childItem.setName(ap.getDeviceId());
                    if ("offline".equalsIgnoreCase(device.getStatus())) {
                        childItem.setAlias("offline");
                    } else {
                        childItem.setAlias(ap.getApStatus());
                    }
                    childItem.setKey(device.getCatalog());
                    childItem.setMode(device.getDeviceModelName());
                    // A row is selected only when the AP's enable value matches ApEnable.on,
                    // ignoring case.
                    childItem.setSelected(DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable()));
                    childItem.setSn(ap.getApType());
                    apChildItems.add(childItem);
                }
                apChannelGroup.setChildren(apChildItems);
            }

            // As for channels, a shared Ax device gets no AP group.
            if ((DeviceCapability.isAccessGateway(device) && !DeviceCapability.isAxDevice(device))
                    || (DeviceCapability.isAxDevice(device) && !device.isShare())) {
                childItems.add(apChannelGroup);
            }
        }

        return childItems;
    }

    /**
     * Routes 1001 to a countdown tick, 1002 to the countdown reset and 1003 to 1005 to
     * handleTalkState; other codes are ignored.
     */
    private void initHandler() {
        handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {

            }

            @Override
            protected void onHandle(Message msg) {
                switch (msg.what) {
                    case 1001:
                        tickCountDown();
                        break;
                    case 1002:
                        cancelCountDown();
                        break;
                    case 1003:
                    case 1004:
                    case 1005:
                        handleTalkState(msg.what);
                        break;
                }
            }

            @Override
            public void onFinish() {

            }
        };
    }

    @Override
    public boolean isChecked() {
        return talking;
    }

    /**
     * True only for a cached AP that is not of type AlarmBell and whose IoType is "in"; an AP
     * missing from the cache gives false.
     */
    @Override
    public boolean isSameDevice(String deviceId, String apId) {

        DHAp ap = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
        // getApType is read before the IoType test, so a cached AP needs a non-null type here.
        if(ap != null && !ap.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name()) && DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType())) {
            return true;
        }
        return false;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean isOnline() {
        return device.isShare();
    }

    @Override
    public void showError(String talkParam) {
        // Starts a talk when none is running, otherwise stops the running one; the parameter is
        // kept for renaming on success.
        pendingTalkParam = talkParam;

        if (!talking) {

            // The device token fetched next serves as the credential test and, for
            // custom-encrypted devices, as the salt.
            boolean isTcm = device != null && device.hasAbility("TCM");
            String username;
            String password = "";
            String salt = "";
            username = ProviderLocator.getDeviceProvider().getDeviceToken(device.getDeviceId());

            // With no credential and no parameter, no talk is started; the view only gets the TCM
            // flag.
            if (isPasswordMissing(username) && TextUtils.isEmpty(talkParam)) {
                view.get().setVisible(isTcm);
            } else {
                // Salt order: the given parameter, else the token for custom-encrypted devices,
                // else the device id.
                if (!TextUtils.isEmpty(pendingTalkParam)) {
                    salt = pendingTalkParam;
                } else if (DeviceHelper.isCustomEncrypted(device)){
                    salt = username;
                } else {
                    salt = device.getDeviceId();
                }

                view.get().showErrorPage();
                String requestId;
                AndroidTalkStart eventItem;
                boolean hsEncrypt = device.hasAbility("HSEncrypt");
                // Dormant devices are reported as starting over MTS, others over P2P.
                boolean dormant = device.getAbility() != null && device.getAbility().contains("Dormant");
                boolean audioEncodeControlV2 = device.hasAbility("AudioEncodeControlV2");
                // More than one channel marks the attempt as multi-channel.
                boolean isOption = device.getChannelNum() > 1;

                requestId = ProviderLocator.getStatisticsProvider().getRequestId();
                eventItem = new AndroidTalkStart();
                eventItem.requestid = requestId;
                // Stored so onTalkResult can pair its result event with this start and compute the
                // cost from startTime.
                this.requestId = requestId;
                eventItem.networkType = NetworkUtils.isWifiConnected(view.get().getContext2().getApplicationContext()) ? "WIFI" : "WWAN";
                eventItem.talkProtocolOnStart = dormant ? "MTS" : "P2P";
                eventItem.time = System.currentTimeMillis();

                talkInfo = new TalkChannelInfo();
                talkInfo.channelType = 0;
                talkInfo.deviceId = device.getDeviceId();
                talkInfo.audioEncodeV2 = audioEncodeControlV2;
                // protocolMode is 2 for TCM; otherwise 0 with HSEncrypt and 1 without, e.g. a
                // non-TCM HSEncrypt device gets 0. The same value is passed to startTalk.
                talkInfo.protocolMode = isTcm ? 2 : hsEncrypt ? 0 : 1;
                talkInfo.encrypted = hsEncrypt;
                talkInfo.dormant = dormant;
                talkInfo.nonPaas = device.isNonPaasDevice();
                eventItem.channelInfo = talkInfo;

                eventItem.isOptHandleOk = false;
                eventItem.talkToChannel = "device";
                eventItem.call = "talk";
                eventItem.isMultiChannel = isOption;

                Logger2.log("cacheLog", "_", BaseTalkPresenter.class.getSimpleName(), (Thread.currentThread()).getId(), "startTalk requestid = ", requestId);

                startTime = eventItem.time;
                EventReporter.report(EventBean.EventType.AndroidTalkStart.type, eventItem.toString());
                LCSDK_Talk.setRequestId(requestId);
                // TCM devices use the salt itself as password; others send the device password
                // encrypted with the OEM key and device id.
                if(isTcm) {
                    password = salt;
                }else {
                    password = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), device.getDevicePassword(), device.getDeviceId());
                }
                // Username and device salt are encrypted the same way; the talk salt is sent only
                // for HSEncrypt devices, else an empty string.
                model.startTalk(device.isNonPaasDevice(), device.getDeviceId(), CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), device.getDeviceUsername(), device.getDeviceId()),
                        password, isTcm ? 2 : hsEncrypt ? 0 : 1,
                        !hsEncrypt ? "" : salt, dormant, audioEncodeControlV2, isOption, this,
                        CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), device.getSalt(), device.getDeviceId()));
            }
        } else {
            // Stopping reports the data flow before talking is cleared and the view reset.
            model.stopTalk();
            reportTalkFlow();
            talking = false;
            view.get().setLoading(talking);
            view.get().showToastById(StringRes.talk_closed);
        }
    }


    @Override
    public void showLoading() {
        // Requests the device switch with false; a failure with arg1 12 or 11 shows the mapped
        // error text, others a generic failure.
        WeakHandler handler = new WeakHandler(view) {

            @Override
            public void onHandle(Message msg) {
                if (msg.what != 1) {
                    switch (msg.arg1) {
                        case 12:
                        case 11:
                            view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
                            break;
                        default:
                            view.get().showToastById(StringRes.operation_failed);
                            break;
                    }

                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        model.setDeviceSwitch(device.getDeviceId(), false, handler);
    }



    @Override
    public void hideLoading() {

        // A second call while a reload is pending does nothing.
        if (loadingDevice) {
            return;
        }

        loadingDevice = true;
        view.get().setEnabled(true);

        WeakHandler loadHandler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().notifyChanged();
            }

            @Override
            protected void onHandle(Message msg) {
                // On success a non-null returned device replaces the current one and the view
                // refreshes without the retry prompt; arg1 4 and other failures show different
                // hints.
                if (msg.what == 1) {
                    DHDevice device = (DHDevice) msg.obj;
                    if(device != null) {
                        BaseTalkPresenter.this.device = device;
                        refreshDevice(false);
                    }

                } else if (4 == msg.arg1) {
                    view.get().showToastById(StringRes.refresh_device_failed_hint);
                } else {
                    view.get().showToastById(StringRes.refresh_device_failed);
                }
                // Reset for every outcome so the next call can reload again.
                loadingDevice = false;
                view.get().setEnabled(false);
            }

            @Override
            public void onFinish() {

            }
        };

        model.loadDevice(device.getDeviceId(), loadHandler);
    }



    @Override
    public void showMessage(String deviceId) {

        // Reads the device from the model's store; an unknown id leaves the current device and
        // view as they are.
        DHDevice device = model.queryDevice(deviceId);
        if (device != null) {
            this.device = device;
            refreshDevice(false);
        }
    }




    /**
     * 刷新设备信息
     */
    private void refreshDevice(boolean cleanData) {

        // P2P recorders are treated as online even when their status is "offline".
        boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
        if(DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) && DeviceHelper.isRecorder(device)) {
            isOffline = false;
        }
        view.get().showSubtitle(device.getName());
        view.get().clearItems();

        // The view gets the offline flag; scene mode is refreshed only for devices treated as
        // online.
        view.get().setChecked(isOffline);
        if (!isOffline) {
            refreshSceneMode();
        }
        showChildItems(cleanData);
    }



    protected void showChildItems(boolean cleanData) {
        view.get().showItems(buildChildItems());
        // Only a full refresh, as from showDevice, shows the retry prompt.
        if (cleanData) {
            view.get().showRetry();
        }
    }

    @Override
    public void refreshView() {

        WeakHandler handler = new WeakHandler(this.view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    onStatusMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        // The current time is sent in the compact pattern shown, with a T between date and time; a
        // success goes to onStatusMessage.
        String time = DateUtils.formatNow("%04d%02d%02dT%02d%02d%02d");
        model.fetchSetting(device.getDeviceId(), time, handler);
    }


    /**
     * 刷新布防模式
     */
    protected void refreshSceneMode() {

        // Devices without the SceneMode ability leave the scene-mode display as it is.
        if (device.hasAbility("SceneMode")) {
            view.get().showSceneMode(device.getSceneMode());
        }
    }

    @Override
    public void onAudioRecord(byte[] data, int offset, int length, int encode, int statusValue) {
    }

    @Override
    public void onAudioReceive(byte[] data, int offset, int length, int encode, int statusValue) {
    }

    @Override
    public void onDataAnalysis(String data) {
    }

    @Override
    public void onDataLength(int length) {
        // Bytes arriving before a talk has started are not counted.
        if(talkBeginTime != 0) {
            dataBytes += length;
        }
    }

    @Override
    public void onIVSInfo(String data, long pos, long presentationTime, long videoTime) {
    }

    @Override
    public void onTalkBegan() {
    }

    @Override
    public void onTalkLogMessage(String msg) {
        Logger2.log("cacheLog", "_", BaseTalkPresenter.class.getSimpleName(), (Thread.currentThread()).getId(), "onTalkLogMessage ", msg);
    }

    @Override
    public void onTalkPlayReady() {
    }

    @Override
    public void onTalkResult(String err, int from) {
        // Results that arrive after the view is gone or inactive are dropped without reporting.
        if (view == null || view.get() == null || !view.get().isActive()) {
            return;
        }

        // Reports a result only while a start event is pending, so a start yields at most one
        // result event.
        if (!TextUtils.isEmpty(requestId)) {
            String requestId ;
            AndroidTalkResult eventItem;
            long startTime = this.startTime;
            requestId = this.requestId;
            eventItem = new AndroidTalkResult();
            eventItem.requestid = requestId;
            eventItem.talkProtocolOnBegin = LCSDK_Talk.getCurStreamMode() != 0 ? "MTS" : "P2P";
            long now = System.currentTimeMillis();
            eventItem.time = now;
            eventItem.channelInfo = talkInfo;
            eventItem.type = from;
            eventItem.code = err;
            // Cost is milliseconds from the start event to this result.
            eventItem.cost = now - startTime;

            Logger2.log("cacheLog", "_", BaseTalkPresenter.class.getSimpleName(), (Thread.currentThread()).getId(), "onTalkResult requestid = ", requestId);

            EventReporter.report(EventBean.EventType.AndroidTalkResult.type, eventItem.toString());
        }
        view.get().reload();
        // Error "4" from source 0 or "0" from source 3 post 1003, the talk-started path; "7" from
        // source 0 posts 1005; all other pairs post 1004.
        if (TextUtils.equals(err, "4") && from == 0 || TextUtils.equals(err, "0") && from == 3) {
            handler.obtainMessage(1003).sendToTarget();
        } else if (TextUtils.equals(err, "7") && from == 0) {
            handler.obtainMessage(1005).sendToTarget();
        } else {
            handler.obtainMessage(1004).sendToTarget();
        }
    }


    @Override
    public void onTalkStreamLogInfo(String info) {
    }

    @Override
    public void destroy() {
        // Stops a running talk and reports its flow, then drops queued ticks and talk codes so
        // none reach the view afterwards.
        pendingTalkParam = "";
        if (talking) {
            model.stopTalk();
            reportTalkFlow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean hasPermission(String deviceId) {
        // True only for a non-empty id equal to the current device's id; with no device it is
        // false.
        return !TextUtils.isEmpty(deviceId) && device != null && deviceId.equals(device.getDeviceId());
    }

    protected void initModel() {
        // Unchecked cast; a subclass using another F must override this method.
        model = (F) new TalkModelImpl();
    }


    protected void tickCountDown() {

        // Each tick takes one second off; when the value reaches zero or less the reset follows
        // one second later, e.g. 2 shows 1, then 0 ends ticking and 1002 sets -1.
        countDown--;
        if (countDown <= 0) {
            //倒计时结束，重置显示
            countingDown = false;
            HandlerUtils.sendDelayed(handler, 1002, 1000L, true);
        } else {
            view.get().setSelected(countDown);
            HandlerUtils.sendDelayed(handler, 1001, 1000L, true);
        }
    }

    protected void cancelCountDown() {
        // -1 is the display value for no countdown running.
        countDown = -1;
        view.get().setSelected(countDown);
    }


    private void checkFirmwareUpgrade() {
        ProviderLocator.getDeviceProvider().requestUpgradeInfo(device.getDeviceId(), new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    if (info != null && info.isCanBeUpgrade()) {
                        // The prompt appears only when the version saved under this device's
                        // never-remind key differs from the offered one.
                        String intoMind = PreferenceHelper.getPreferences(view.get().getContext2()).getString("FIRMWARE_UPDATE_NEVER_REMIND_" + device.getDeviceId());
                        if (!intoMind.equals(info.getUpgradeVersion())) {
                            view.get().showPair(info.getUpgradeDescription(), info.getUpgradeVersion());
                        }
                    }
                } else {
                    view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        });
    }

    /**
     * 刷新设备
     * @param device
     */
    @Override
    public void showDevice(DHDevice device) {
        this.device = device;
        refreshDevice(true);
        // The upgrade check runs only for online, unshared PaaS devices that can upgrade, and only
        // when DeviceCapability.isSpecialMode is true.
        if ("online".equalsIgnoreCase(device.getStatus()) && !device.isShare() &&
                device.isCanBeUpgrade() && !device.isNonPaasDevice() && DeviceCapability.isSpecialMode()) {
            checkFirmwareUpgrade();
        }
    }

    /**
     *处理对讲状态
     * @param msgType
     */
    protected void handleTalkState(int msgType) {
        // Success clears the start state so a late result for this attempt is not reported twice.
        if (1003 == msgType) {//对讲成功
            requestId = "";
            startTime = 0;
            talkInfo = null;
            // talking is still false here, so finishView only requests details, which cancels the
            // countdown.
            if (countingDown) {
                finishView();
            }
            talking = true;
            LCSDK_Talk.playSound();
            LCSDK_Talk.startSampleAudio();
            view.get().setLoading(true);
            view.get().showToastById(StringRes.talk_started);
            view.get().resetDetail();
            // From this point onDataLength counts bytes for the flow report.
            talkBeginTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pendingTalkParam)) {
                model.renameDevice(device.getDeviceId(), pendingTalkParam);
            }
        } else {
            // Every non-success code stops the model and reports flow; only 1005 shows the
            // rejected text and updates the TCM flag.
            model.stopTalk();
            reportTalkFlow();
            if (1005 == msgType) {
                view.get().setVisible(device.hasAbility("TCM"));
                view.get().showCount(StringRes.talk_rejected);
            } else {
                view.get().showCount(0);
            }
            talking = false;
            view.get().setLoading(talking);
            view.get().showToastById(StringRes.talk_ended);
        }
    }

    /**
     * 获取设备状态
     */

    @Override
    public void finishView() {
        // A running talk is stopped first by showError, which takes its stop branch.
        if (talking) {
            showError("");
        }

        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    // Without a countdown the fetched status may start one; with a countdown the
                    // reply from fetchDetail cancels it.
                    if (!countingDown) {
                        onStatusMessage(msg);
                    } else {
                        countingDown = false;
                        cancelCountDown();
                    }
                } else {
                    // arg1 23030 or 12 show their own mapped text; other failures say whether the
                    // query or the stop failed.
                    if ((msg.arg1 == 23030) || (msg.arg1 == 12)) {
                        view.get().showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                    } else {
                        view.get().showToastById(!countingDown ? StringRes.query_status_failed : StringRes.stop_countdown_failed);
                    }
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        // The request depends on countingDown: status with a timestamp when idle, device detail
        // when counting.
        if (!countingDown) {//获取设备状态
            String time = DateUtils.formatNow("%04d%02d%02dT%02d%02d%02d");
            model.fetchStatus(device.getDeviceId(), time, handler);
        } else {
            model.fetchDetail(device.getDeviceId(), handler);
        }
    }

    /**
     * 子设备开关
     * @param index
     * @param childId
     * @param deviceId
     * @param checked
     * @param childType
     */

    @Override
    public void openChild(final int index, final String childId, final String deviceId, boolean checked, ChildType childType) {
        // AP rows live in the last group and channel rows in the first, matching the order set by
        // buildChildItems.
        final boolean isAp = ChildType.AP == childType;
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {

                    DHDevice _newDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceId);
                    if (_newDevice != null) {
                        BaseTalkPresenter.this.device = _newDevice;
                        // Index -1 clears every child, any other index removes just that one; both
                        // act on the AP group (added last) for AP children, else the first group.
                        ChildGroup group = childItems.get(isAp ? childItems.size() - 1 : 0);
                        if (index == -1) {
                            group.getChildren().clear();
                            view.get().hideRetry();
                        } else {
                            group.getChildren().remove(index);
                            view.get().hideRetry();
                        }
                        if (group.getChildren().isEmpty()) {
                            view.get().showEmpty();
                        }
                    }
                } else {
                    view.get().showToastById(StringRes.child_switch_failed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };

        // Channel rows call setDeviceOption with the checked state; every other type calls
        // checkDeviceState, which ignores it.
        if (ChildType.CHANNEL == childType) {
            model.setDeviceOption(deviceId, childId, checked, handler);
        } else {
            model.checkDeviceState(deviceId, childId, handler);
        }
    }

    /**
     * Channel details carried by the start and result events; field names become the JSON keys, so
     * renaming one changes the reported payload.
     */
    class TalkChannelInfo {

        String deviceId;
        int channelType;
        boolean audioEncodeV2;//AudioEncodeControlV2
        boolean dormant;//休眠设备
        boolean nonPaas;//非PaaS设备
        boolean encrypted;//hs加密方式
        int protocolMode;//模式

        @Override
        public String toString() {
            // HTML escaping is off, so characters such as < and = stay literal in the JSON.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            return gson.toJson(this).toString();
        }
    }
}
