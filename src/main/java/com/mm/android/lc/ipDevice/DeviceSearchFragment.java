/*
 * Finds devices on the local network through INetSDK and lists them so one can be picked for
 * initialisation, login or password reset. Handler message 2 runs searchRunnable on a background
 * executor; it restarts the SDK search and queues itself again about every five seconds. The SDK
 * callback merges each answer into the shared devices list by serial number and posts message 1,
 * which refills the adapter on the UI thread. A one-second countdown clears pending handler
 * messages after 60 ticks and shows the refresh button, which empties the list and starts over.
 * resetMode and changedDevices decide where a tapped row leads.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCBEx;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.DEVICE_NET_INFO_EX2;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STARTSERACH_DEVICE;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_OUT_STARTSERACH_DEVICE;
import com.mm.android.lc.ipDevice.reset.ResetPwdNavigator;
import com.mm.android.lc.ipDevice.reset.ResetPwdRepositoryImpl;
import com.mm.android.lc.ipDevice.play.ViewLifecycleListener;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.provider.ProviderLocator;
import app.resource.task.TaskExecutor2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 搜索局域网内IPC设备
 */
public class DeviceSearchFragment extends BaseMvpFragment {
    private CommonTitle titleBar;
    private ListView listView;
    private BaseListAdapter<DEVICE_NET_INFO_EX> deviceAdapter;
    private ViewLifecycleListener listener;
    /**
     * Set from the RESET_MODE argument in initListeners; it switches the title, row enabling, item
     * taps and the Wi-Fi toast to the password-reset flow.
     */
    private boolean resetMode;

    /**
     * Handle of the running SDK search, 0 when none; it is written only while holding searchLock
     * and is volatile because it is also read outside the lock right after a start.
     */
    private volatile long searchHandle;
    /**
     * Serialises the stop-then-start in searchRunnable with the stop task in onDestroyView, so two
     * threads can't stop or replace the same handle at once.
     */
    private Object searchLock = new Object();

    /**
     * Shared between the SDK callback and the UI; additions, clears and the adapter refill all
     * hold the lock on this list itself.
     */
    private ArrayList<DEVICE_NET_INFO_EX> devices = new ArrayList<>();

    //设备搜索回调
    private CB_fSearchDevicesCBEx searchCallback = new CB_fSearchDevicesCBEx() {

        // Called by the SDK for each search answer. It may run off the UI thread, so it touches
        // devices only under the list lock and asks for redraws through handler message 1. Answers
        // without device info, or whose IP version is not 4, are dropped. A known serial only gets
        // its IP and init status updated in place, with a redraw when one of them differs. An
        // unseen serial appends the SDK's stuDevInfo object itself and posts a redraw.
        @Override
        public void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 pDevNetInfoEx) {
            if (null == pDevNetInfoEx || null == pDevNetInfoEx.stuDevInfo) {
                return;
            }
            // trim drops leading and trailing characters up to U+0020, which includes NUL, so
            // trailing zero bytes in the array don't affect serial or IP comparisons.
            String serial = new String(pDevNetInfoEx.stuDevInfo.szSerialNo).trim();
            Logger2.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", serial);

            if (pDevNetInfoEx.stuDevInfo.iIPVersion != 4) {
                return;
            }

            if (pDevNetInfoEx.stuDevInfo != null) {
                synchronized (devices) {
                boolean isExist = false;
                for (DEVICE_NET_INFO_EX e : devices) {
                    // Repeated answers for the same serial update the existing entry instead of
                    // adding a row, so each serial appears at most once in the list.
                    if (TextUtils.equals(new String(e.szSerialNo).trim(), new String(pDevNetInfoEx.stuDevInfo.szSerialNo).trim())) {
                        isExist = true;
                        // When the IP differs, the init status is copied along with it and the
                        // method returns, so the init-status check below runs only when the IP is
                        // unchanged.
                        if (!TextUtils.equals(new String(e.szIP).trim(), new String(pDevNetInfoEx.stuDevInfo.szIP).trim())) {
                            Logger2.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(e.szIP).trim());
                            e.szIP = pDevNetInfoEx.stuDevInfo.szIP;
                            e.byInitStatus = pDevNetInfoEx.stuDevInfo.byInitStatus;
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        // An unchanged IP with a different init status still changes how the row
                        // is drawn and enabled, so that alone is enough to post a redraw.
                        if(e.byInitStatus != pDevNetInfoEx.stuDevInfo.byInitStatus) {
                            e.byInitStatus = pDevNetInfoEx.stuDevInfo.byInitStatus;
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        Logger2.log("cacheLog netsdk exist", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", serial);
                        // Identical repeat answers end here without a redraw; these are common
                        // because the search restarts every few seconds.
                        return;
                    }
                }

                if (!isExist) {
                    Logger2.log("cacheLog netsdk not exist", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", serial);
                    // The added object is the same one later bound to its row and changed in place
                    // by later answers, taps and login results.
                    devices.add(pDevNetInfoEx.stuDevInfo);
                    handler.sendEmptyMessage(1);
                }
                }
            }
        }
    };
    /**
     * Started through handler message 2 on TaskExecutor2. Each run stops the previous SDK search,
     * starts a fresh one with searchCallback, and queues the next run 5000 to 5099 ms later even
     * when the start fails. The cycle goes on until pending handler messages are removed or the
     * view is destroyed.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "run ");
            // After the view is gone the run returns without rescheduling, which ends the cycle.
            if (viewDestroyed) {
                Logger2.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
                return;
            }


            // Without Wi-Fi no search is started, but the next attempt is still queued, so
            // searching resumes once Wi-Fi returns.
            if (!NetworkUtils.isWifiConnected(ProviderLocator.getAppProvider().getAppContext())) {
                scheduleSearch();
                return;
            }

            synchronized (searchLock) {
                // A live handle is stopped before a new start, so this path keeps at most one SDK
                // search running.
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }

                NET_IN_STARTSERACH_DEVICE mSearchParamIn = new NET_IN_STARTSERACH_DEVICE();
                mSearchParamIn.cbSearchDevices = searchCallback;
                NET_OUT_STARTSERACH_DEVICE mSearchParamOut = new NET_OUT_STARTSERACH_DEVICE();
                searchHandle = INetSDK.StartSearchDevicesEx(mSearchParamIn, mSearchParamOut);
            }


            if (searchHandle == 0) {
                // The mask clears the top bit, so the logged error code is never negative; the
                // next attempt is still scheduled below.
                int error = INetSDK.GetLastError() & 0x7FFFFFFF;
                Logger2.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "search error ", error);
            }

            scheduleSearch();
            return;
        }
    };

    /**
     * Views of the status strip and empty state; they are assigned in initViews and driven by the
     * countdown and the refresh button.
     */
    LinearLayout emptyView;
    ImageView refreshIcon;
    TextView countdownText;
    Button refreshButton;

    /**
     * Seconds left in the current search window; the countdown decrements it once per tick and the
     * refresh button sets it back to 60.
     */
    int countdownSeconds = 60;
    /**
     * Posted on countdownText every 1000 ms. Starting from 60, the first tick shows 59, and the
     * 60th tick reaches 0 and takes the finished branch, about a minute after the start.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewDestroyed) {
                Logger2.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
                return;
            }

            countdownSeconds--;
            if (countdownSeconds > 0) {
                countdownText.setText(getString(IpDeviceTextIds.search_countdown, countdownSeconds));
                countdownText.postDelayed(countdownRunnable, 1000);
            } else {
                // Dropping every pending handler message cancels the queued search restart and any
                // queued redraw.
                handler.removeCallbacksAndMessages(null);
                countdownText.removeCallbacks(countdownRunnable);
                refreshButton.setVisibility(View.VISIBLE);
                countdownText.setText(getString(IpDeviceTextIds.search_finished));
                refreshIcon.setImageResource(IpDeviceIconIds.search_done);

                // With nothing found, the adapter is emptied and the empty view shows the
                // no-device text with an icon chosen by getMainApState.
                if (null == devices || devices.size() == 0) {
                    deviceAdapter.clearData();
                    deviceAdapter.notifyDataSetChanged();

                    emptyView.setVisibility(View.VISIBLE);
                    // A state of 1 picks the alternate empty icon; any other value picks the
                    // default one.
                    boolean mainApAdded = ProviderLocator.getAppProvider().getMainApState() == 1;

                    ((ImageView)emptyView.findViewById(IpDeviceViewIds.empty_image)).setImageResource(mainApAdded? IpDeviceIconIds.empty_icon_alt: IpDeviceIconIds.empty_icon);
                    ((TextView)emptyView.findViewById(IpDeviceViewIds.empty_text)).setText(IpDeviceTextIds.no_device_found);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Holds the latest WeakHandler built by startReset; each tap in reset mode replaces it.
     */
    ErrorHandler resetCallback;
    /**
     * Devices named by FinishCallEvents from the login screen. A tapped device whose serial is in
     * here goes to login even when its init flag bit is set. Refresh and onDetach clear it.
     */
    private ArrayList<DEVICE_NET_INFO_EX> changedDevices = new ArrayList<>();
    /**
     * Message 1 refills the list from devices, and message 2 runs searchRunnable on the background
     * executor; both are ignored once the view is destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewDestroyed) {
                Logger2.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
                return;
            }
            switch (msg.what) {
                case 1:
                    //更新ui
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceAdapter == null) {
                                return;
                            }
                            if (devices != null && devices.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is emptied and refilled from the whole list on each
                            // redraw; addData reads devices under its lock, so a concurrent
                            // callback can't add an entry mid-read.
                            deviceAdapter.clearData();
                            synchronized (devices) {
                                deviceAdapter.addData(devices);
                            }
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 2:
                    //搜索
                    TaskExecutor2.execute(searchRunnable);
                    break;
            }
        }
    };

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Registers for connectivity changes, so onDynamicReceive can warn when Wi-Fi is lost.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        super.onDynamicReceive(context, intent);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // No toast is shown when the fragment has no context.
            if (this.getContext2() == null) {
                return;
            }

            if (!NetworkUtils.isWifiConnected(ProviderLocator.getAppProvider().getAppContext())) {
                // Only a lost Wi-Fi connection is reported, with separate text for the reset flow;
                // searchRunnable keeps retrying on its own while Wi-Fi is off.
                showToastResource(resetMode?IpDeviceTextIds.reset_wifi_disconnected:IpDeviceTextIds.wifi_disconnected);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(IpDeviceLayoutIds.fragment_device_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listener is set only by newInstance and isn't stored in the arguments, so it can be null
        // here and in isInterceptingBack.
        if (listener != null) {
            listener.onChildViewCreated(DeviceSearchFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        if (listener != null) {
            listener.onChildViewDestroyed(DeviceSearchFragment.class.getSimpleName());
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK stop call runs on the background executor under searchLock, so it can't
        // interleave with a searchRunnable that is stopping or starting a handle.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (searchLock) {
                    if (searchHandle != 0) {
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                }
            }
        });

        // Removing pending messages cancels the next search restart and queued redraws; any run
        // that still arrives returns early on viewDestroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Both lists are emptied on detach; devices is cleared under its lock in case a late SDK
        // callback is still adding to it.
        changedDevices.clear();
        synchronized (devices) {
            devices.clear();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            if (event.getCode().equals(DeviceLoginFragment.class.getSimpleName())) {
                final DEVICE_NET_INFO_EX device = (DEVICE_NET_INFO_EX) ((FinishCallEvent) event).getPayload();
                if (!updateExistingDevice(device)) {
                    // The snapshot is copied under the lock, so the scan below runs without
                    // holding it while the callback keeps adding.
                    ArrayList<DEVICE_NET_INFO_EX> snapshot = new ArrayList<>();
                    synchronized (devices) {
                        snapshot.addAll(devices);
                    }
                    for (DEVICE_NET_INFO_EX e : snapshot) {
                        if (TextUtils.equals(new String(e.szSerialNo).trim(), new String(device.szSerialNo).trim())) {
                            if (!TextUtils.equals(new String(e.szIP).trim(), new String(device.szIP).trim())) {
                                e.szIP = device.szIP;
                                Logger2.log("cacheLog netsdk exist ip changed", "_", DeviceSearchFragment.class.getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(e.szIP).trim());
                            }

                            // Recording the entry makes later taps on it skip the init screen. The
                            // next event for the same serial then takes the updateExistingDevice
                            // path. Example: the first event for serial X adds X here; a second
                            // event for X returns true there and skips this scan.
                            changedDevices.add(e);
                            break;
                        }
                    }
                }

                // The login screen is added over this one with a back-stack entry;
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved.
                DeviceLoginFragment deviceLoginFragment = DeviceLoginFragment.newInstance(device);
                getFragmentManager().beginTransaction().setCustomAnimations(IpDeviceAnimIds.enter, IpDeviceAnimIds.exit, IpDeviceAnimIds.pop_enter, IpDeviceAnimIds.pop_exit)
                        .add(IpDeviceViewIds.fragment_container, deviceLoginFragment, DeviceLoginFragment.class.getSimpleName())
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        } else if (event instanceof FinishCallEvent) {
            event.getCode().equals("IP_DEVICE_WIFI_DISCONNECTED");
        }
    }

    @Override
    protected void initListeners() {
        Bundle arguments = getArguments();
        // The mode is read only when the key is present; otherwise resetMode stays false.
        if (arguments != null && arguments.containsKey(LCConfiguration.RESET_MODE)) {
            resetMode = arguments.getBoolean(LCConfiguration.RESET_MODE);
        }

        // titleBar is assigned in initViews, so this needs initViews to have run first.
        titleBar.initView(IpDeviceIconIds.title_back, 0, resetMode? IpDeviceTextIds.title_reset_password: IpDeviceTextIds.title_search_device);
    }

    @Override
    protected void initViews(View contentView) {
        listView = contentView.findViewById(IpDeviceViewIds.device_list);
        // Built with the application context; its rows bind the live device objects taken from
        // devices.
        deviceAdapter = new BaseListAdapter<DEVICE_NET_INFO_EX>(IpDeviceLayoutIds.item_search_device, new ArrayList<DEVICE_NET_INFO_EX>(), getContext().getApplicationContext()) {
            @Override
            public boolean isEnabled(int position) {
                DEVICE_NET_INFO_EX deviceNetInfoEx = getItem(position);
                boolean init = isInitFlagSet(deviceNetInfoEx);
                boolean initState = isInitStateReady(deviceNetInfoEx);
                return !(resetMode && (init || !initState));
            }

            @Override
            public void bindView(ViewHolder holder, DEVICE_NET_INFO_EX data, int position, ViewGroup parent) {
                ImageView img = (ImageView) holder.findView(IpDeviceViewIds.item_arrow);
                TextView statusTextView = (TextView) holder.findView(IpDeviceViewIds.item_status);
                TextView ipTextView = (TextView) holder.findView(IpDeviceViewIds.item_ip);
                TextView serialTextView = (TextView) holder.findView(IpDeviceViewIds.item_serial);
                TextView typeTextView = (TextView) holder.findView(IpDeviceViewIds.item_type);

                ipTextView.setText(new String(data.szIP).trim());
                String serial = new String(data.szSerialNo).trim();
                // An empty serial or detail type shows as "--"; the serial also passes through
                // CryptoUtils.formatForDisplay before it is shown.
                serialTextView.setText(CryptoUtils.formatForDisplay(TextUtils.isEmpty(serial)? "--": serial));

                String detailType = new String(data.szDetailType).trim();
                typeTextView.setText(TextUtils.isEmpty(detailType)? "--": detailType);

                boolean init = isInitFlagSet(data);
                boolean initState = isInitStateReady(data);
                // Uses the same test as isEnabled. Disabled rows hide the arrow and show why: the
                // uninitialised text when the flag bit is set, otherwise the reset-unsupported
                // text.
                if (resetMode && (init || !initState)) {
                    ClickUtils.setViewEnabled(false, holder.getRootView());

                    //屏蔽点击时间
                    img.setVisibility(View.GONE);

                    statusTextView.setVisibility(View.VISIBLE);
                    statusTextView.setText(init?IpDeviceTextIds.device_uninitialized:IpDeviceTextIds.device_reset_unsupported);
                } else {
                    // Row views are reused, so this branch restores the enabled state and arrow
                    // that a disabled row may have left behind.
                    ClickUtils.setViewEnabled(true, holder.getRootView());

                    img.setVisibility(View.VISIBLE);
                    statusTextView.setVisibility(View.GONE);
                }
            }
        };

        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are dropped.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                DEVICE_NET_INFO_EX deviceNetInfoEx = deviceAdapter.getItem(position);
                // A zero port is replaced by 37777 on the shared object, so the list entry keeps
                // that port for later taps too.
                if (deviceNetInfoEx.nPort == 0) {
                    deviceNetInfoEx.nPort = 37777;
                }

                // Reset mode queries reset information. Otherwise, a device with its init flag bit
                // set that isn't in changedDevices opens the init screen, and every other device
                // opens login.
                if (resetMode) {
                    startReset(deviceNetInfoEx);
                } else {
                    // updateExistingDevice also copies this device's IP into matching
                    // changedDevices entries as a side effect. Example: a device in changedDevices
                    // with its flag bit set goes to login, not init.
                    if (isInitFlagSet(deviceNetInfoEx) && !updateExistingDevice(deviceNetInfoEx)) {
                        DeviceInitFragment deviceInitFragment = DeviceInitFragment.newInstance(deviceNetInfoEx);
                        getFragmentManager().beginTransaction().setCustomAnimations(IpDeviceAnimIds.enter, IpDeviceAnimIds.exit, IpDeviceAnimIds.pop_enter, IpDeviceAnimIds.pop_exit)
                                .add(IpDeviceViewIds.fragment_container, deviceInitFragment, DeviceInitFragment.class.getSimpleName())
                                .addToBackStack(null).commitAllowingStateLoss();
                    } else {
                        // The password bytes are emptied on the shared object before it is handed
                        // to the login screen.
                        deviceNetInfoEx.szPassWord = "".getBytes();
                        DeviceLoginFragment deviceLoginFragment = DeviceLoginFragment.newInstance(deviceNetInfoEx);
                        getFragmentManager().beginTransaction().setCustomAnimations(IpDeviceAnimIds.enter, IpDeviceAnimIds.exit, IpDeviceAnimIds.pop_enter, IpDeviceAnimIds.pop_exit)
                                .add(IpDeviceViewIds.fragment_container, deviceLoginFragment, DeviceLoginFragment.class.getSimpleName())
                                .addToBackStack(null).commitAllowingStateLoss();
                    }
                }
            }
        });

        titleBar = contentView.findViewById(IpDeviceViewIds.title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Only click id 0 is handled, and it behaves like back.
                if (i == 0) {
                    isInterceptingBack();
                }
            }
        });

        emptyView = contentView.findViewById(IpDeviceViewIds.empty_layout);
        refreshIcon = contentView.findViewById(IpDeviceViewIds.refresh_icon);
        countdownText = contentView.findViewById(IpDeviceViewIds.countdown_text);
        refreshButton = contentView.findViewById(IpDeviceViewIds.refresh_button);
        // The countdown is shown at once at its field value, and its first tick comes one second
        // later.
        countdownText.setText(getString(IpDeviceTextIds.search_countdown, countdownSeconds));
        refreshIcon.setImageResource(IpDeviceIconIds.searching);
        countdownText.postDelayed(countdownRunnable, 1000);

        // The empty view shows from the start and is hidden by the first redraw that finds
        // devices.
        emptyView.setVisibility(View.VISIBLE);

        boolean mainApAdded = ProviderLocator.getAppProvider().getMainApState() == 1;
        ((ImageView)emptyView.findViewById(IpDeviceViewIds.empty_image)).setImageResource(mainApAdded? IpDeviceIconIds.empty_icon_alt: IpDeviceIconIds.empty_icon);
        ((TextView)emptyView.findViewById(IpDeviceViewIds.empty_text)).setText(IpDeviceTextIds.no_device_found);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Refresh forgets devices returned from login, starts a new search at once and
                // restarts the 60-second countdown. The button is visible only after a countdown
                // has finished, so only one countdown chain runs at a time.
                changedDevices.clear();
                requestSearch();

                refreshButton.setVisibility(View.GONE);
                countdownSeconds = 60;
                countdownText.setText(getString(IpDeviceTextIds.search_countdown, countdownSeconds));
                refreshIcon.setImageResource(IpDeviceIconIds.searching);
                countdownText.postDelayed(countdownRunnable, 1000);

                emptyView.setVisibility(View.VISIBLE);
                // The list is cleared under its lock and the adapter emptied, so the new search
                // starts from no rows.
                synchronized (devices) {
                    devices.clear();
                }
                deviceAdapter.clearData();
                deviceAdapter.notifyDataSetChanged();
            }
        });
        refreshButton.setVisibility(View.GONE);

        // The first search, sent straight away as message 2.
        requestSearch();
    }

    /**
     * Returns true when any entry in changedDevices has the same trimmed serial as device, and
     * copies device's IP into every such entry whose IP differs. These entries are the same
     * objects held in devices, so a copied IP also shows in the list.
     */
    private boolean updateExistingDevice(DEVICE_NET_INFO_EX device) {
        boolean bExist = false;
        for (DEVICE_NET_INFO_EX e : changedDevices) {
            if (TextUtils.equals(new String(e.szSerialNo).trim(), new String(device.szSerialNo).trim())) {
                bExist = true;
                if (!TextUtils.equals(new String(e.szIP).trim(), new String(device.szIP).trim())) {
                    e.szIP = device.szIP;
                    Logger2.log("cacheLog netsdk exist ip changed", "_", DeviceSearchFragment.class.getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(e.szIP).trim());
                }
            }
        }
        return bExist;
    }

    /**
     * A null args becomes an empty Bundle; listener is stored only in the field.
     */
    public static DeviceSearchFragment newInstance(Bundle args, ViewLifecycleListener listener) {
        DeviceSearchFragment fragment = new DeviceSearchFragment();
        args = (args == null)? new Bundle(): args;
        fragment.setArguments(args);
        fragment.listener = listener;

        return fragment;
    }

    /**
     * mac and init status are read once here and captured for the reply. Replies come through
     * resetCallback: what 1 carries the reset description, which goes to ResetPwdNavigator; any
     * other what carries an Integer result code for handleResetError.
     */
    private void startReset(DEVICE_NET_INFO_EX device) {
        final String mac = new String(device.szMac).trim();
        final byte initStatus = device.byInitStatus;

        // The handler reaches this fragment only through a WeakReference.
        resetCallback = new WeakHandler(new WeakReference<DeviceSearchFragment>(this)) {
            @Override
            protected void onPrepare() {
                DeviceSearchFragment.this.reload();
            }

            @Override
            protected void onHandle(Message msg) {
                // A null message is ignored.
                if (msg == null) {
                    return;
                }
                if (msg.what == 1) {
                    NET_OUT_DESCRIPTION_FOR_RESET_PWD description = (NET_OUT_DESCRIPTION_FOR_RESET_PWD) msg.obj;
                    ResetPwdNavigator.navigateAfterDescription(DeviceSearchFragment.this, mac, initStatus, device.byPwdResetWay, description, false);
                } else {
                    int result = (Integer) msg.obj;
                    DeviceSearchFragment.this.handleResetError(result);
                }
            }

            @Override
            public void onFinish() {
                DeviceSearchFragment.this.showErrorPage();
            }
        };

        new ResetPwdRepositoryImpl().queryResetDescription(mac, initStatus, resetCallback);
    }

    /**
     * Result codes 1104, 1105 and 1106 open the reset result page with that code; any other code
     * shows the query-failed toast.
     */
    private void handleResetError(int result) {
        switch (result) {
            case 1104:
            case 1105:
            case 1106:
                ResetPwdNavigator.showResultPage(DeviceSearchFragment.this, result);
                break;

            default:
                showToastResource(IpDeviceTextIds.reset_query_failed);
                break;
        }
    }

    private void requestSearch() {
        // Message 2 is sent with no delay, so the search starts on the next handler pass, not in
        // the caller.
        handler.sendEmptyMessage(2);
    }

    private void scheduleSearch() {
        // The delay is 5000 ms plus 0 to 99 ms of random spread. Example: Math.random() returning
        // 0.42 gives 5000 + 42 = 5042 ms.
        int minus = (5 * 1000) + (int) (Math.random() * 100);
        handler.sendEmptyMessageDelayed(2, minus);
    }

    // 检测设备是否初始化
    byte[] toBits(byte data) {
        // Splits the byte into its 8 bits, most significant first, each 0 or 1. Example: 0x81
        // gives {1,0,0,0,0,0,0,1}. Shifting a negative byte fills with ones, but index i still
        // receives bit 7-i of the input.
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (data & 1);
            data >>= 1;
        }
        return result;
    }

    /**
     * Tests bit 0, the last element of toBits. Example: byInitStatus 0x81 gives true, and 0x80
     * gives false.
     */
    boolean isInitFlagSet(DEVICE_NET_INFO_EX deviceInfo) {
        byte[] result = toBits(deviceInfo.byInitStatus);
        byte flag = result[result.length - 1];
        return flag == 1;
    }

    /**
     * Reads bits 7 and 6 as a number from 0 to 3; the & 3 removes the sign extension of the byte
     * shift. Example: 0x80 >> 6 is -2, and -2 & 3 is 2, so true; 0x40 gives 1, so false.
     */
    boolean isInitStateReady(DEVICE_NET_INFO_EX deviceInfo) {
        int value = (deviceInfo.byInitStatus >> 6) & 3;
        return value == 2;
    }
}
