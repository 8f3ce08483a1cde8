/*
 * Abstract device detail screen in a Model-View-Presenter setup. It inflates the layout, binds the
 * header, the bottom bar and an expandable list of child items, and forwards user actions to the
 * presenter of type T, which drives the view back through the DeviceDetailView callbacks.
 * Subclasses choose, through five boolean hooks, which bottom-bar buttons and status icons are
 * shown, and setChecked consults the same hooks again. Device data enters the presenter from the
 * "DEVICE_INFO" argument in initListeners, returns as groups for the list adapter, and is reloaded
 * on later resumes and on EventBus refresh and finish-call events. A single lazily created
 * PasswordDialog takes password input, which goes to presenter.showError, while showCount and
 * cancel drive its error text and dismissal.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceMidExpandChildAdapter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildItem;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeChangeActivity;
import com.mm.android.devicehomemodule.views.PopWindowFactory;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.views.PasswordDialog;
import com.mm.android.devicemodule.presenter.BaseTalkPresenter;
import com.mm.android.devicemodule.presenter.view.DeviceDetailView;
import com.mm.android.devicemodule.presenter.view.DeviceMainView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.ListDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import app.provider.ProviderLocator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click listener, the adapter's child-click listener and the password
 * callback, so every tap in the screen ends in onClick, onChildClick or onConfirm.
 */
public abstract class BaseDeviceDetailFragment<T extends DeviceMainView> extends BaseMvpFragment<T> implements DeviceDetailView, View.OnClickListener, DeviceMidExpandChildAdapter.ChildClickListener, PasswordDialog.PasswordCallback
{

    /**
     * Created in initViews and used by every status popup in onClick and onChildClick.
     */
    PopWindowFactory popWindowFactory;
    /**
     * Holds only the popups opened by the WIFI_STATE and POWER_STATE child clicks; onDestroyView
     * dismisses whatever is stored here and clears it.
     */
    BasePopupWindow popWindow;

    /**
     * Created lazily on the first setVisible call and reused afterwards; showCount and cancel do
     * nothing until that first call has happened.
     */
    private PasswordDialog busyDialog;
    /**
     * True until the end of the first onResume, so that resume does not reload the device that
     * initListeners has just handed to the presenter.
     */
    private boolean firstResume = true;

    protected TextView titleText;
    /**
     * Bound to this fragment; gates the talk action behind RECORD_AUDIO and adding to non-channel
     * groups behind CAMERA.
     */
    PermissionHelper permissionHelper;
    protected ProgressBar loadingBar;
    protected ExpandableListView expandableListView;
    protected DeviceMidExpandChildAdapter adapter;
    protected View actionContainer;
    protected ImageView signalIcon;
    protected ImageView accessIcon;
    protected ImageView batteryIcon;
    protected TextView settingsButton;
    protected TextView talkButton;
    protected TextView playButton;
    protected TextView gatewayModeButton;
    protected TextView deviceNameText;
    protected TextView badgeText;
    protected LinearLayout badgeLayout;
    protected LinearLayout bottomBar;
    protected RelativeLayout cloudLayout;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    protected ImageView backButton;
    protected ImageView sceneModeIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.z0, parent, false);
    }

    @Override
    protected void initViews(final View root)
    {
        // Both helpers are created before any listener is attached, because the click handlers
        // dereference them.
        popWindowFactory = new PopWindowFactory();
        permissionHelper = new PermissionHelper(this);
        // The list and its adapter are set up first so that the adapter exists before the
        // presenter pushes items through showItems.
        initExpandableList(root);

        appBarLayout = root.findViewById(IdRes.v);
        toolbar = root.findViewById(IdRes.W7);
        // The cast requires the toolbar's parent to be a FrameLayout; a top margin equal to the
        // status bar height places the toolbar below the status bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = ClickUtils.getStatusBarHeight(getBaseActivity());
        toolbar.setLayoutParams(layoutParams);
        backButton = root.findViewById(IdRes.q6);
        deviceNameText = root.findViewById(IdRes.R7);
        bottomBar = root.findViewById(IdRes.p5);
        sceneModeIcon = root.findViewById(IdRes.c1);
        titleText = root.findViewById(IdRes.m5);
        loadingBar = root.findViewById(IdRes.N5);
        actionContainer = root.findViewById(IdRes.g7);
        signalIcon = root.findViewById(IdRes.u6);
        accessIcon = root.findViewById(IdRes.e5);
        batteryIcon = root.findViewById(IdRes.R2);
        settingsButton = root.findViewById(IdRes.G3);
        talkButton = root.findViewById(IdRes.I7);
        playButton = root.findViewById(IdRes.y6);
        cloudLayout = root.findViewById(IdRes.z6);
        badgeText = root.findViewById(IdRes.B6);
        badgeLayout = root.findViewById(IdRes.A6);
        gatewayModeButton = root.findViewById(IdRes.T4);
        // The back button goes through onClick, where its id opens device settings; the toolbar's
        // navigation icon is the path that finishes the activity.
        backButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getBaseActivity().finish();
            }
        });

    }

    protected void initExpandableList(View root)
    {
        // A null group indicator removes the platform's default expand arrow from every group row.
        expandableListView = root.findViewById(IdRes.T);
        expandableListView.setGroupIndicator(null);
        initAdapter();
    }

    protected void initAdapter()
    {
        // The adapter reports taps on child rows back to this fragment through onChildClick.
        adapter = new DeviceMidExpandChildAdapter(getBaseActivity());
        adapter.setChildClickListener(this);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void showSceneMode(String sceneMode)
    {
        // Matching ignores case; a null or unrecognised scene mode leaves the current icon in
        // place, and setChecked later overwrites this icon in either state.
        if (DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode))
        {
            sceneModeIcon.setImageResource(DrawableRes.U0);
        }
        else if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode))
        {
            sceneModeIcon.setImageResource(DrawableRes.V0);
        }
        else if (DHDevice.SceneMode.Disarm.name().equalsIgnoreCase(sceneMode))
        {
            sceneModeIcon.setImageResource(DrawableRes.T0);
        }
    }

    @Override
    protected void initListeners()
    {
        // Without arguments the presenter is given no device here. The device is handed over
        // before refreshButtons runs, since that method asks presenter.isOnline and may call
        // presenter.refreshView.
        if (getArguments() != null)
        {
            presenter.showDevice((DHDevice) getArguments().getSerializable("DEVICE_INFO"));
        }
        refreshButtons();
    }

    private void refreshButtons()
    {
        // Each hook shows its view and attaches this fragment as listener, or hides it; hidden
        // views get no listener. hasLiveButton governs settingsButton, hasPlaybackButton governs
        // talkButton and hasCloudEntry governs cloudLayout.
        if (hasLiveButton())
        {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setOnClickListener(this);
        }
        else
        {
            settingsButton.setVisibility(View.GONE);
        }

        if (hasPlaybackButton())
        {
            talkButton.setVisibility(View.VISIBLE);
            talkButton.setOnClickListener(this);
        }
        else
        {
            talkButton.setVisibility(View.GONE);
        }

        if (hasCloudEntry())
        {
            cloudLayout.setVisibility(View.VISIBLE);
            cloudLayout.setOnClickListener(this);
            // refreshView is requested only when the cloud entry exists.
            presenter.refreshView();
        }
        else
        {
            cloudLayout.setVisibility(View.GONE);
        }

        // The gateway and signal branches only ever set VISIBLE and attach listeners; when the
        // hook is false the visibility from the layout stays.
        if (hasGatewayMode())
        {
            gatewayModeButton.setVisibility(View.VISIBLE);
            gatewayModeButton.setOnClickListener(this);
        }

        if (hasSignalIcons())
        {
            actionContainer.setVisibility(View.VISIBLE);
            signalIcon.setOnClickListener(this);
            accessIcon.setOnClickListener(this);
            batteryIcon.setOnClickListener(this);
        }

        // The bottom bar is visible when any of the four button hooks is true; hasSignalIcons is
        // not part of this test.
        if (hasLiveButton() || hasPlaybackButton() || hasCloudEntry() || hasGatewayMode())
        {
            bottomBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomBar.setVisibility(View.GONE);
        }

        // The back button is disabled only when the app is not in special mode and the device is
        // online; an offline device, or any device in special mode, leaves it enabled.
        boolean backEnable = true;
        if (!DeviceCapability.isSpecialMode() && presenter.isOnline())
        {
            backEnable = false;
        }
        backButton.setEnabled(backEnable);

    }

    /**
     * These hooks are read in refreshButtons and again in setChecked, which only touches views
     * whose hook is true at that moment, so a hook whose answer changes later leaves
     * earlier-dimmed views as they were.
     */
    public abstract boolean hasLiveButton();

    public abstract boolean hasPlaybackButton();

    public abstract boolean hasCloudEntry();

    public abstract boolean hasSignalIcons();

    public abstract boolean hasGatewayMode();

    @Override
    public void initExtra()
    {
        // The presenter is always a BaseTalkPresenter bound to this view, reached through an
        // unchecked cast to T.
        presenter = (T) new BaseTalkPresenter<>(this);
    }

    @Override
    public void setVisible(boolean show)
    {
        // Title and message are chosen from show only when the dialog is first built; later calls
        // reuse it with that text. Example: a first setVisible(true) uses W8 and V8, and a later
        // setVisible(false) still shows W8 and V8.
        if (busyDialog == null)
        {
            int title = show ? StringRes.W8 : StringRes.F7;
            int message = show ? StringRes.V8 : StringRes.V7;
            busyDialog = new PasswordDialog(this, title, message);
            // Back presses and outside taps do not close it; cancel() dismisses it.
            busyDialog.setCancelable(false);
        }
        // The guard keeps the same fragment instance from being added twice, which FragmentManager
        // rejects with an IllegalStateException.
        if (!busyDialog.isAdded() && !busyDialog.isVisible() && !busyDialog.isRemoving())
        {
            busyDialog.show(getBaseActivity().getSupportFragmentManager(), busyDialog.getClass().getName());
        }
    }

    @Override
    public void setEnabled(boolean enable)
    {
        // true shows the loading bar and false removes it from the layout.
        loadingBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItems(List<ChildGroup> list)
    {
        // The device is set before the data, so the adapter holds the current device when the new
        // groups arrive; clearing the selection afterwards keeps checks from the previous list
        // from carrying over.
        adapter.setDevice(presenter.getDevice());
        adapter.setData(list);
        adapter.clearSelection();
    }


    @Override
    public void showEmpty()
    {
        // Only the selection is cleared; rows already in the adapter remain.
        adapter.clearSelection();
    }

    @Override
    public void setSelected(int checkedCount)
    {
        // Example: a count of 3 shows the badge with "3" and hides the play button; 0 or any
        // negative count hides the badge and shows the play button again.
        if (checkedCount > 0)
        {
            badgeText.setText(checkedCount + "");
            badgeLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
        else
        {
            badgeLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // The device is read once and shared by the gateway, settings and popup branches below.
        final DHDevice device = presenter.getDevice();

        if (viewId == IdRes.G3)
        {
            // The settings button id triggers presenter.showLoading.
            presenter.showLoading();
        }
        else if (viewId == IdRes.I7)
        {
            // The talk action runs only after RECORD_AUDIO is granted; showError("") is the same
            // call that onPause makes while the talk button is selected.
            permissionHelper.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, new TaskBase()
            {
                @Override
                public void onGranted()
                {
                    presenter.showError("");
                }
            });
        }
        else if (viewId == IdRes.z6)
        {
            // Both outcomes reach presenter.finishView; when isChecked is false the disconnect
            // dialog asks for confirmation first.
            if (!presenter.isChecked())
            {
                showDisconnectDialog();
            }
            else
            {
                presenter.finishView();
            }
        }
        else if (viewId == IdRes.T4)
        {
            GatewayModeChangeActivity.start(getBaseActivity(), device);
        }
        else if (viewId == IdRes.q6)
        {
            // A device with exactly one channel uses channel id "0"; any other count, including 0,
            // uses "-1". Example: 4 channels give "-1".
            int channel = presenter.getDevice().getChannelNum();
            String channelId = "-1";
            if (channel == 1)
            {
                channelId = "0";
            }

            DeviceMainPageHelper.openDeviceSetting(getBaseActivity(), device.getDeviceId(), channelId, DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
        }
        else if (viewId == IdRes.u6)
        {
            popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.SIGNAL, device, null, null);
        }
        else if (viewId == IdRes.e5)
        {
            // The access type is compared ignoring case; a null or unknown type opens no popup.
            // These popups, like signal and power, are not stored in popWindow.
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType()))
            {
                popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.LAN, device, null, null);
            }
            else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType()))
            {
                popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.WIFI, device, null, null);
            }
            else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType()))
            {
                popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.SIMCARD, device, null, null);
            }
        }
        else if (viewId == IdRes.R2)
        {
           popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.POWER, device, null, null);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Only the stored popup is dismissed; clearing the field stops a later view from
        // dismissing a stale window.
        if (popWindow != null)
        {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    @Override
    public void onChildClick(int groupPosition, ChildItem child, DeviceMainPageHelper.ChildType groupType, DeviceMidExpandChildAdapter.ChildClickType type)
    {
        // groupType says whether the tapped row sits in a channel group or an AP group, and
        // several cases branch on it.
        switch (type)
        {
            case DELETE:
                // DELETE, ITEM_CLICK, ADD and ALARM_STATE need a child and return silently on
                // null; CLEAR, WIFI_STATE and POWER_STATE do not read the child.
                if (child == null)
                {
                    return;
                }
                // User type 1 goes through deleteWithConfirm, which may offer a cloud-storage
                // choice; every other user type goes straight to the plain confirm dialog.
                if (ProviderLocator.getAppProvider().getUserType() == 1)
                {
                    deleteWithConfirm(groupPosition, child);
                }
                else
                {
                    showDeleteConfirm(groupPosition, child);
                }
                break;

            case CLEAR:
                showClearDialog(groupType);
                break;

            case ITEM_CLICK:
                if (child == null)
                {
                    return;
                }
                // Navigation happens only when the child reports not enabled; tapping an enabled
                // child does nothing here. For channels the child's ip is parsed with
                // Integer.parseInt, so a non-numeric value throws NumberFormatException.
                if (!child.getEnabled())
                {
                    if(groupType == DeviceMainPageHelper.ChildType.CHANNEL)
                    {
                        DeviceMainPageHelper.openMediaPlayer(presenter.getDevice(), Integer.parseInt(child.getIp()),false);
                    }
                    else
                    {
                        // Non-channel children open AP-level settings, with the child's ip passed
                        // as the channel id.
                        DeviceMainPageHelper.openDeviceSetting(getBaseActivity(), presenter.getDevice().getDeviceId(), child.getIp(), DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                    }
                }
                break;
            case ADD:
                if (child == null)
                {
                    return;
                }
                // In channel groups a child count of exactly 6 shows showDeleteDialog instead of
                // navigating; a count of 5, for example, opens the add screen in hub-pair mode
                // with the child's name and mode.
                int count = 6;
                if (groupType == DeviceMainPageHelper.ChildType.CHANNEL)
                {
                    if (child.getCount() == count)
                    {
                        showDeleteDialog();
                    }
                    else
                    {
                        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                                .withBoolean("hub_pair_param", true)
                                .withString("device_param", child.getName())
                                .withString("hub_type_param", child.getMode())
                                .navigation();
                    }
                }
                else
                {
                    // Non-channel groups need CAMERA first, then open the add screen with hub
                    // pairing off and the detail flag on.
                    permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new TaskBase()
                    {
                        @Override
                        public void onGranted()
                        {
                            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                                    .withString("device_param", child.getName())
                                    .withBoolean("is_device_detail_param", true)
                                    .withBoolean("hub_pair_param", false)
                                    .navigation();
                        }
                    });
                }

                break;

            case WIFI_STATE:
                // groupPosition indexes the device's channel list or AP list directly, so group
                // order must match that list; the other argument is null. The popup is kept for
                // onDestroyView.
                popWindow = popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.WIFI, presenter.getDevice(),groupType == DeviceMainPageHelper.ChildType.CHANNEL?presenter.getDevice().getChannels().get(groupPosition):null,groupType == DeviceMainPageHelper.ChildType.AP?presenter.getDevice().getAps().get(groupPosition):null);
                break;

            case POWER_STATE:
                popWindow = popWindowFactory.showPopWindow(getBaseActivity(), PopWindowFactory.PopWindowType.POWER, presenter.getDevice(),groupType == DeviceMainPageHelper.ChildType.CHANNEL?presenter.getDevice().getChannels().get(groupPosition):null,groupType == DeviceMainPageHelper.ChildType.AP?presenter.getDevice().getAps().get(groupPosition):null);
                break;

            case ALARM_STATE:
                if (child == null)
                {
                    return;
                }
                // Opens notification settings for this device, with the child's ip as channel_id.
                ARouter.getInstance().build("/DHDeviceModule/activity/NotificationsSettingActivity")
                        .withString("device_id", presenter.getDevice().getDeviceId())
                        .withString("channel_id", child.getIp())
                        .navigation();
                break;

            default:
                break;
        }
    }

    @Override
    public void clearItems()
    {
        // Each icon is refreshed only when the device reports the matching ability string; a
        // device without them keeps the icons unchanged.
        DHDevice device = presenter.getDevice();
        if (device.hasAbility("SIMCA"))
        {
            if (device.getNetworkSignal() == null)
            {
                DeviceMainPageHelper.setSignalLevelIcon(signalIcon, false, "", device.getStatus());
            }
            else
            {
                String sigType = device.getNetworkSignal().getType();
                // A SIM counts as present when the signal type is non-empty and not NOSIM,
                // ignoring case; a null networkSignal is treated as no SIM with an empty
                // intensity.
                boolean isHaveSIM = !(TextUtils.isEmpty(sigType) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(sigType));
                DeviceMainPageHelper.setSignalLevelIcon(signalIcon, isHaveSIM, device.getNetworkSignal().getIntensity(), device.getStatus());
            }
        }
        if (device.hasAbility("WIFI") || device.hasAbility("SIMCA"))
        {
            setNetworkAccessIcon(accessIcon, device.getNetworkAccessType(), device.getWifiLinkEnable(), device.getWifiIntensity(), device.getStatus());
        }
        if (device.hasAbility("Electric"))
        {
            // The minimum electric value is the level used; getElectricInfo() must be non-null for
            // devices with the "Electric" ability.
            setBatteryIcon(batteryIcon, device.getElectricType(), device.getElectricInfo().getMinElectric(), device.getStatus());
        }
    }

    @Override
    public void resetDetail()
    {
        // Resetting the detail only cancels the busy dialog.
        cancel();
    }

    /**
     * Static, so any caller can use it with raw status strings; "offline" is matched ignoring
     * case, disables the view and halves its alpha.
     */
    public static void setNetworkAccessIcon(ImageView deviceIndexView, String networkAccessType, String link,
                                     String linkIntensity, String deviceStatus)
    {
        deviceIndexView.setVisibility(View.VISIBLE);
        boolean offLine = "offline".equalsIgnoreCase(deviceStatus);
        deviceIndexView.setEnabled(!offLine);
        deviceIndexView.setAlpha(offLine ? 0.5f : 1.0f);
        if (offLine)
        {
            deviceIndexView.setImageResource(DrawableRes.B1);
        }
        else
        {
            // An empty or null type disables the view and shows B1; no branch below matches it, so
            // B1 stays. A non-empty unknown type leaves the previous image and keeps the view
            // enabled.
            if (TextUtils.isEmpty(networkAccessType))
            {
                deviceIndexView.setEnabled(false);
                deviceIndexView.setImageResource(DrawableRes.B1);
            }
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(networkAccessType))
            {
                deviceIndexView.setImageResource(DrawableRes.L1);
            }
            else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(networkAccessType))
            {
                // The Wi-Fi helper sets visibility, enabled state and alpha again on the same view
                // before choosing its image.
                setWifiSignalIcon(deviceIndexView, link, linkIntensity, deviceStatus);
            }
            else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(networkAccessType))
            {
                deviceIndexView.setImageResource(DrawableRes.s1);
            }
        }
    }


    /**
     * Checks run in priority order: offline first, then a level of -1, then non-battery power
     * types, then the battery level thresholds.
     */
    public static void setBatteryIcon(ImageView batteryIcon, String electricType, int electric, String deviceStatus)
    {
        batteryIcon.setVisibility(View.VISIBLE);
        boolean offLine = "offline".equalsIgnoreCase(deviceStatus);
        batteryIcon.setEnabled(!offLine);
        batteryIcon.setAlpha(offLine ? 0.5f : 1.0f);

        if (offLine)
        {
            batteryIcon.setImageResource(DrawableRes.z1);
        }
        else
        {
            // -1 is handled before the type, so it shows A1 whatever the electric type is.
            if (electric == -1)
            {
                batteryIcon.setImageResource(DrawableRes.A1);
            }
            else if (!TextUtils.isEmpty(electricType) && !"battery".equals(electricType))
            {
                // "adapter" shows t1; "batteryAdapter" shows u1 at 100 or more and v1 below; any
                // other non-empty type shows A1. An empty type or "battery" falls to the
                // thresholds below.
                if ("adapter".equals(electricType))
                {
                    batteryIcon.setImageResource(DrawableRes.t1);
                }
                else if ("batteryAdapter".equals(electricType))
                {
                    if (electric >= 100)
                    {
                        batteryIcon.setImageResource(DrawableRes.u1);
                    }
                    else
                    {
                        batteryIcon.setImageResource(DrawableRes.v1);
                    }
                }
                else
                {
                    batteryIcon.setImageResource(DrawableRes.A1);
                }
            }
            else
            {
                // Thresholds: 40 or above shows x1, 21 to 39 shows y1, 20 or below shows w1.
                // Examples: 55 gives x1, 30 gives y1, 20 gives w1, and a negative level other than
                // -1 gives w1.
                if (electric >= 40)
                {
                    batteryIcon.setImageResource(DrawableRes.x1);
                }
                else if (electric > 20 && electric < 40)
                {
                    batteryIcon.setImageResource(DrawableRes.y1);
                }
                if (electric <= 20)
                {
                    batteryIcon.setImageResource(DrawableRes.w1);
                }
            }
        }
    }

    public static void setWifiSignalIcon(ImageView signalIcon, String link, String linkintensity, String deviceStatus)
    {
        signalIcon.setVisibility(View.VISIBLE);
        boolean offLine = "offline".equalsIgnoreCase(deviceStatus);
        // The link value must equal "exist" ignoring case; a missing link or an offline device
        // shows K1.
        boolean linkExist = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(link);
        signalIcon.setEnabled(!offLine);
        signalIcon.setAlpha(offLine ? 0.5f : 1.0f);
        if (!linkExist || offLine)
        {
            signalIcon.setImageResource(DrawableRes.K1);
        }
        else
        {
            // A switch on a String needs a non-null intensity. "2" or "3" shows J1, "4" or "5"
            // shows I1, and anything else, such as "0", "1" or "", shows H1.
            switch (linkintensity)
            {
                case "2":
                case "3":
                    signalIcon.setImageResource(DrawableRes.J1);
                    break;

                case "4":
                case "5":
                    signalIcon.setImageResource(DrawableRes.I1);
                    break;

                default:
                    signalIcon.setImageResource(DrawableRes.H1);
                    break;
            }
        }
    }

    @Override
    public void showCount(int count)
    {
        // Does nothing until setVisible has created the dialog.
        if (busyDialog != null)
        {
            busyDialog.showErrorRes(count);
        }
    }

    @Override
    public void cancel()
    {
        if (busyDialog != null)
        {
            // The password is cleared before dismissing because the same dialog instance is shown
            // again on the next setVisible.
            busyDialog.clearPassword();
            busyDialog.dismiss();
        }
    }

    @Override
    public void setChecked(boolean checked)
    {
        // true disables and dims to 0.5 every view whose hook is true and sets the W0 scene icon;
        // false restores full alpha and enabled state and sets S0. Views whose hook is false are
        // left alone.
        if (checked)
        {
            if (hasCloudEntry())
            {
                playButton.setEnabled(false);
                playButton.setAlpha(0.5f);
            }

            if (hasLiveButton())
            {
                settingsButton.setEnabled(false);
                settingsButton.setAlpha(0.5f);
            }

            if (hasPlaybackButton())
            {
                talkButton.setEnabled(false);
                talkButton.setAlpha(0.5f);
            }

            if (hasGatewayMode())
            {
                gatewayModeButton.setEnabled(false);
                gatewayModeButton.setAlpha(0.5f);
            }
            if (hasSignalIcons())
            {
                actionContainer.setEnabled(false);
                actionContainer.setAlpha(0.5f);
            }

            // Overrides any icon set earlier by showSceneMode.
            sceneModeIcon.setImageResource(DrawableRes.W0);
        }
        else
        {
            if (hasCloudEntry())
            {
                playButton.setEnabled(true);
                playButton.setAlpha(1.0f);
            }

            if (hasLiveButton())
            {
                settingsButton.setEnabled(true);
                settingsButton.setAlpha(1.0f);
            }

            if (hasPlaybackButton())
            {
                talkButton.setEnabled(true);
                talkButton.setAlpha(1.0f);
            }

            if (hasGatewayMode())
            {
                gatewayModeButton.setEnabled(true);
                gatewayModeButton.setAlpha(1.0f);
            }
            if (hasSignalIcons())
            {
                actionContainer.setEnabled(true);
                actionContainer.setAlpha(1.0f);
            }

            sceneModeIcon.setImageResource(DrawableRes.S0);
        }
    }

    @Override
    public void setLoading(boolean loading)
    {
        // The talk button's selected state mirrors the loading flag; onPause reads it.
        talkButton.setSelected(loading);
    }

    @Override
    public void showRetry()
    {
        // Expands every group from 0 to groupCount - 1; an empty adapter expands nothing.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
        {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void hideRetry()
    {
        // Redraws the list from the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyChanged()
    {

    }

    @Override
    public void onMessageEvent(MessageEvent event)
    {
        // The base class handles the event first, then this fragment reacts.
        super.onMessageEvent(event);
        String action = event.getCode();
        if (event instanceof RefreshEvent)
        {
            // REFRESH_DEVICE_LIST is matched ignoring case; the other refresh codes must match
            // exactly.
            if (RefreshEvent.REFRESH_DEVICE_LIST.equalsIgnoreCase(action))
            {
                presenter.hideLoading();
            }
            else if (RefreshEvent.REFRESH_DEVICE_DETAIL.equals(action))
            {
                Bundle data = ((RefreshEvent) event).getBundle();
                String deviceId = data.getString("device_id");
                // Events carrying a device id are acted on only when presenter.hasPermission
                // accepts that id.
                if (presenter.hasPermission(deviceId))
                {
                    presenter.hideLoading();
                }
            }
            else if (RefreshEvent.UPDATE_DEVICE_INFO.equals(action))
            {
                Bundle data = ((RefreshEvent) event).getBundle();
                String deviceId = data.getString("device_id");
                if (presenter.hasPermission(deviceId))
                {
                    presenter.showMessage(deviceId);
                }
            }
            else if (RefreshEvent.AP_LINKAGE_ADDED.equals(action) && DeviceCapability.isSpecialMode())
            {
                Bundle data = ((RefreshEvent) event).getBundle();
                String deviceId = data.getString("device_id");
                String channelId = data.getString("ap_id");
                if (presenter.hasPermission(deviceId) && presenter.isSameDevice(deviceId, channelId))
                {
                    showLinkageDialog(deviceId, channelId);
                }
            }
        }
        else if (event instanceof FinishCallEvent)
        {
            // Finish-call codes Disarm, Away and Home are matched ignoring case; the device id
            // comes from the event's extra bundle.
            if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(action) || UniAlarmMessageType.Away.name().equalsIgnoreCase(action) || UniAlarmMessageType.Home.name().equalsIgnoreCase(action))
            {
                Bundle bundle = ((FinishCallEvent) event).getExtra();
                String id = bundle.getString("device_id");
                if (presenter.hasPermission(id))
                {
                    presenter.hideLoading();
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // While the talk button is selected, pausing makes the same showError("") call as tapping
        // talk.
        if (talkButton.isSelected())
        {
            presenter.showError("");
        }

        // When the activity is finishing, an UPDATE_DEVICE_INFO event is posted for this device so
        // other subscribers can refresh it.
        if (getBaseActivity() != null && getBaseActivity().isFinishing())
        {
            postRefreshEvent();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first resume is skipped because initListeners has just loaded the device; later
        // resumes call showMessage with the argument's device id, the same call an
        // UPDATE_DEVICE_INFO event triggers.
        if (!firstResume && getArguments() != null && getArguments().getSerializable("DEVICE_INFO") != null)
        {
            DHDevice device = (DHDevice) getArguments().getSerializable("DEVICE_INFO");
            presenter.showMessage(device.getDeviceId());
        }
        firstResume = false;
    }

    private void postRefreshEvent()
    {
        // The event carries only the device id in its bundle, under "device_id".
        final RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.UPDATE_DEVICE_INFO);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDevice().getDeviceId());
        refreshEvent.setBundle(bundle);
        EventBus.getDefault().post(refreshEvent);
    }

    private boolean hasCloudStorage(ChildItem channel)
    {
        // When the OEM setting disables cloud storage the answer is false whatever the channels
        // say.
        if (!OemConfigManager.getInstance().isCloudStorageEnabled())
        {
            return false;
        }

        List<DHChannel> channels = presenter.getDevice().getChannels();
        boolean result = false;
        if (channels != null)
        {
            for (DHChannel ch : channels)
            {
                // One channel with a non-empty storage status other than notExist, ignoring case,
                // is enough; a null channel list leaves the result false.
                if (!TextUtils.isEmpty(ch.getStorageStrategyStatus()) && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(ch.getStorageStrategyStatus()))
                {
                    result = true;
                    break;
                }
            }
        }
        // All three must hold: the OEM switch, a channel with storage, and a cached channel looked
        // up by the child's name and ip that has the "CloudStorage" ability.
        DHChannel hubdetail = ProviderLocator.getDeviceCacheManager().getChannel(channel.getName(), channel.getIp());
        if (hubdetail != null && hubdetail.hasAbilityInDevice("CloudStorage") && result)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onConfirm(int keycode, String password)
    {
        // The keycode is ignored; only the entered password is passed to presenter.showError.
        presenter.showError(password);
    }

    @Override
    public void showSubtitle(String deviceName)
    {
        deviceNameText.setText(deviceName);
    }

    public void deleteWithConfirm(final int groupPosition, final ChildItem child)
    {
        // The cloud-storage choice list appears only for CHANNEL children with cloud storage;
        // every other child gets the plain confirm dialog.
        if (hasCloudStorage(child) && child.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL)
        {
            // choice 0 and 1 delete with the flag set or cleared, any other choice only closes the dialog
            DialogUtils.showDeleteChannelDialog(getBaseActivity(), new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    dialog.dismiss();
                }
            }, new ListDialog.OnItemClickListener()
            {
                @Override
                public void onItemClick(ListDialog dialog, int position)
                {
                    if (position == 0)
                    {
                        presenter.openChild(groupPosition, child.getIp(), child.getName(), true, child.getChildType());
                    }
                    else if (position == 1)
                    {
                        presenter.openChild(groupPosition, child.getIp(), child.getName(), false, child.getChildType());
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }, new ListDialog.OnCancelListener()
            {
                @Override
                public void onCancel()
                {
                }
            });
        }
        else
        {
            showDeleteConfirm(groupPosition, child);
        }
    }

    @Override
    public void showPair(String descInfo, final String configName){
        // Returns without a dialog when the fragment is not attached to an activity.
        if(getBaseActivity() == null){
            return;
        }
        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.P7)
                .setMessage(descInfo)
                .setCheckBoxText(StringRes.r8)
                .setLeftButton(StringRes.W7, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        if (isChecked && presenter.getDevice() != null)
                        {
                            // With the box checked, either button stores configName under a
                            // per-device key built from the device id.
                            PreferenceHelper.getInstance(getBaseActivity()).putString("FIRMWARE_UPDATE_NEVER_REMIND_" + presenter.getDevice().getDeviceId(), configName);
                        }
                    }
                })
                .setRightButton(StringRes.M8, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        if (isChecked && presenter.getDevice() != null)
                        {
                            PreferenceHelper.getInstance(getBaseActivity()).putString("FIRMWARE_UPDATE_NEVER_REMIND_" + presenter.getDevice().getDeviceId(), configName);
                        }
                        if (presenter.getDevice() != null)
                        {
                            // The right button then opens device settings on the cloud-upgrade
                            // page with channel id "-1".
                            DeviceMainPageHelper.openDeviceSetting(getBaseActivity(), presenter.getDevice().getDeviceId(), "-1", DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);
                        }
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    public void showClearDialog(final DeviceMainPageHelper.ChildType childType)
    {
        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.M6)
                .setMessage(StringRes.L6)
                .setLeftButton(StringRes.b, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        dialog.dismiss();
                    }
                })
                .setRightButton(StringRes.f, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        // Clearing calls openChild with group -1, an empty ip, the device id as
                        // name and false, for the given child type.
                        presenter.openChild(-1, "", presenter.getDevice().getDeviceId(), false, childType);
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    public void showDeleteConfirm(final int groupPosition, final ChildItem child)
    {
        int desDevice;
        // The message text depends on whether the child is a channel; confirming calls openChild
        // with the flag false.
        if (child.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL)
        {
            desDevice = StringRes.O6;
        }
        else
        {
            desDevice = StringRes.N6;
        }

        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.P6)
                .setMessage(desDevice)
                .setLeftButton(StringRes.b, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        dialog.dismiss();
                    }
                })
                .setRightButton(StringRes.f, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        presenter.openChild(groupPosition, child.getIp(), child.getName(), false, child.getChildType());
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    private void showLinkageDialog(final String deviceId, final String channelId)
    {
        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.y)
                .setLeftButton(StringRes.u3, null)
                .setRightButton(StringRes.J6, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        DeviceMainPageHelper.openDeviceSetting(getBaseActivity(), deviceId, channelId, DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    private void showDeleteDialog()
    {
        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.T7)
                .setMessage(StringRes.S7)
                .setRightButton(StringRes.d, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        dialog.dismiss();
                    }
                })
                .build();
        // Shown through the activity's support fragment manager with a null tag, while the other
        // dialogs use getFragmentManager with the class name as tag.
        alertDialog.show(getBaseActivity().getSupportFragmentManager(), null);
    }

    public void showDisconnectDialog()
    {
        BaseDialogFragment alertDialog = new MessageDialog.Builder(getBaseActivity())
                .setTitle5(StringRes.i)
                .setMessage(StringRes.Y8)
                .setLeftButton(StringRes.b, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        dialog.dismiss();
                    }
                })
                .setRightButton(StringRes.d, new MessageDialog.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked)
                    {
                        // Confirming calls finishView, the same call onClick makes directly when
                        // isChecked is true.
                        presenter.finishView();
                    }
                })
                .build();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

}
