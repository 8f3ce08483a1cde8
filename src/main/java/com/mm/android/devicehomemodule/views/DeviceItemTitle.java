/*
 * Builds the title bar of one device card: name, online-status dot and a row of status icons
 * (share, signal, network, battery, cloud storage, upgrade, SD card, play-all, child count or
 * expand arrow, more or details). bind is the entry point and must run before any update method,
 * because each one reads the device it stores. bind hides the icons, then calls every update
 * method in turn. Most of them hide their own icon first and show it only when the device
 * qualifies, so a recycled view never keeps icons from its previous device. Several of them read
 * per-device data from the device cache's channel "0". Icon taps go through onClick, which passes
 * the stored position and a click type to the MoreActionListener.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util.DeviceUtils;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.List;

public class DeviceItemTitle extends LinearLayout implements View.OnClickListener {
    public static final String TAG = DeviceItemTitle.class.getSimpleName();

    protected ImageView statusIcon;
    protected TextView nameText;

    protected ImageView moreIcon;

    protected ImageView playAllIcon;

    protected ImageView midDetailIcon;

    protected ImageView childExpandIcon;

    protected View childUnfoldView;

    protected ImageView unfoldIcon;
    protected TextView childCountText;

    protected ImageView sdIcon;
    protected ImageView upgradeIcon;
    protected ImageView wifiIcon;
    protected ImageView electricIcon;
    protected ImageView cloudIcon;
    protected ImageView shareIcon;

    protected ImageView signalIcon;

    /**
     * Assigned only at the end of bind; the mode-dependent update methods take the mode as a
     * parameter instead of reading this field.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;

    /**
     * Row position handed back to the listener with every click type in onClick.
     */
    protected int position = 0;

    protected DHDevice device;

    /**
     * Picks the open or closed drawable for the expand arrow and unfold icon in setChildUnfold.
     */
    protected boolean unfolded;

    /**
     * When null, onClick ignores every tap.
     */
    protected MoreActionListener listener;

    public DeviceItemTitle(Context context) {
        super(context);
        initView(context);
    }

    public DeviceItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceItemTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly, so bindViews can find
        // them right away.
        LayoutInflater.from(context).inflate(LayoutIds.device_item_title, this);
        bindViews();
    }

    private void setDevice(DHDevice device, boolean unfolded) {
        this.device = device;
        this.unfolded = unfolded;
    }

    private void bindViews() {
        shareIcon = findViewById(StringIds.share_icon);
        statusIcon = findViewById(StringIds.status_icon);
        nameText = findViewById(StringIds.name_text);

        signalIcon = findViewById(StringIds.signal_icon);
        moreIcon = findViewById(StringIds.more_icon);
        playAllIcon = findViewById(StringIds.play_all_icon);
        cloudIcon = findViewById(StringIds.cloud_icon);
        electricIcon = findViewById(StringIds.electric_icon);
        wifiIcon = findViewById(StringIds.wifi_icon);
        upgradeIcon = findViewById(StringIds.upgrade_icon);
        sdIcon = findViewById(StringIds.sd_icon);

        childUnfoldView = findViewById(StringIds.child_unfold_layout);
        childCountText = findViewById(StringIds.child_count_text);
        unfoldIcon = findViewById(StringIds.unfold_icon);

        midDetailIcon = findViewById(StringIds.mid_detail_icon);
        childExpandIcon = findViewById(StringIds.child_expand_icon);

        // shareIcon, statusIcon and nameText get no listener, so taps on them never reach onClick.
        moreIcon.setOnClickListener(this);
        signalIcon.setOnClickListener(this);
        playAllIcon.setOnClickListener(this);
        cloudIcon.setOnClickListener(this);
        electricIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        upgradeIcon.setOnClickListener(this);
        sdIcon.setOnClickListener(this);
        childUnfoldView.setOnClickListener(this);
        midDetailIcon.setOnClickListener(this);
        childExpandIcon.setOnClickListener(this);
    }

    // Expires within the next 72 hours
    private boolean isExpiringSoon(long expire) {
        // 72 * 60 * 60 * 1000L is 259,200,000 ms, and the L keeps the product in long arithmetic.
        // Both bounds are strict, so a time at or before now returns false, as does one 72 hours
        // or more ahead.
        return expire - System.currentTimeMillis() < 72 * 60 * 60 * 1000L && expire - System.currentTimeMillis() > 0;
    }

    /**
     * statusIcon and nameText are left alone here, because updateStatusIcon and updateName
     * overwrite them on every bind.
     */
    public void resetIconVisibility() {
        shareIcon.setVisibility(GONE);
        signalIcon.setVisibility(GONE);
        wifiIcon.setVisibility(GONE);
        electricIcon.setVisibility(GONE);
        cloudIcon.setVisibility(GONE);
        playAllIcon.setVisibility(GONE);
        upgradeIcon.setVisibility(GONE);
        sdIcon.setVisibility(GONE);
        childUnfoldView.setVisibility(GONE);
        midDetailIcon.setVisibility(GONE);
        childExpandIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);
    }

    /**
     * Order matters. setDevice comes first because every later step reads this.device.
     * resetIconVisibility runs before the updates so that each one starts from a hidden icon. The
     * SMALL_DEVICE switch runs last, so it overrides whatever the updates showed. In small mode,
     * share, play-all, child unfold and the more/details buttons stay as the updates left them.
     */
    public void bind(DeviceMode deviceMode, DHDevice device, int position, boolean unfolded, MoreActionListener listener) {
        setDevice(device, unfolded);
        resetIconVisibility();
        setPosition(position);
        setItemClickListener(listener);
        setShareState(deviceMode);
        updateStatusIcon();
        updateName();
        updateUpgradeState();
        updateSdState();
        updateCloudState();
        setChildUnfold(deviceMode);
        updatePlayAll();
        updateSignal();
        updateElectric();
        // Wifi is driven only through updateWifiIntensity. It calls updateWifiState itself for
        // devices with the SIMCA ability that are not on Wifi.
        updateWifiIntensity();
        setMoreIconVisibile(deviceMode);
        this.deviceMode = deviceMode;
        switch (deviceMode) {
            case SMALL_DEVICE:
                signalIcon.setVisibility(GONE);
                wifiIcon.setVisibility(GONE);
                electricIcon.setVisibility(GONE);
                cloudIcon.setVisibility(GONE);
                upgradeIcon.setVisibility(GONE);
                sdIcon.setVisibility(GONE);
                break;
            case LARGE_DEVICE:
            default:
        }
    }

    public void updateCloudState() {
        cloudIcon.setVisibility(GONE);
        if (device == null) {
            return;
        }
        if (device.isP2PDevice()) {
            return;
        }
        if (device.isShare()) {
            return;
        }
        if (DeviceHelper.isChime(device)) {
            return;
        }
        if (DeviceHelper.isMultiChannel(device)) {
            return;
        }
        if (!OemConfigManager.getInstance().isCloudStorageEnabled()) {
            return;
        }
        // The cache is read for channel "0" only. If nothing is cached, the icon stays hidden even
        // for devices that passed every check above.
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        if (dhChannel != null) {
            if (dhChannel.hasAbilityInDevice("CloudStorage")) {
                cloudIcon.setVisibility(VISIBLE);
                // The status is compared case-insensitively with the enum constant's name. A
                // status other than "using" gets cloud_unused. A "using" plan gets cloud_expiring
                // when its expiry falls within the next 72 hours, and cloud_using otherwise.
                if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(dhChannel.getStorageStrategyStatus())) {
                    // The expiry string is parsed with the compact pattern yyyyMMdd'T'HHmmss'Z',
                    // with no separators, before isExpiringSoon compares it in milliseconds.
                    if (isExpiringSoon(DateUtils.parseTime(dhChannel.getStorageStrategyExpireTime(), "yyyyMMdd'T'HHmmss'Z'"))) {
                        cloudIcon.setImageResource(DrawableIds.cloud_expiring);
                    } else {
                        cloudIcon.setImageResource(DrawableIds.cloud_using);
                    }
                } else {
                    cloudIcon.setImageResource(DrawableIds.cloud_unused);
                }
            }
        }
    }

    public void updateName() {
        nameText.setText(device == null ? "" : device.getName());
        // The name is faded to half opacity when offline instead of being hidden.
        nameText.setAlpha(DeviceHelper.isOffline(device) ? 0.5f : 1.0f);
    }

    /**
     * Needs a non-null device, since it reads device fields without checking. In this file it is
     * only reached from updateWifiIntensity, after that method's null check. It shows the icon at
     * once and picks an image from the access type: offline, unknown when the type is empty, LAN,
     * SIM, or the Wifi intensity path.
     */
    public void updateWifiState() {
        wifiIcon.setVisibility(VISIBLE);
        // Offline is taken from the raw status string compared case-insensitively with "offline",
        // not from DeviceHelper.isOffline. A disabled view does not fire onClick, so an offline or
        // unknown icon gives no WIFI_STATE action.
        boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
        wifiIcon.setEnabled(!isOffline);
        wifiIcon.setAlpha(isOffline ? 0.5f : 1.0f);
        if (isOffline) {
            wifiIcon.setImageResource(DrawableIds.network_offline);
        } else {
            if (TextUtils.isEmpty(device.getNetworkAccessType())) {
                wifiIcon.setEnabled(false);
                wifiIcon.setImageResource(DrawableIds.network_unknown);
            } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                wifiIcon.setImageResource(DrawableIds.network_lan);
            } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                wifiIcon.setImageResource(DrawableIds.network_sim);
            } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                // This cannot loop. updateWifiIntensity calls back into updateWifiState only when
                // the access type is not Wifi, and this branch is only reached when it is Wifi.
                updateWifiIntensity();
            }

        }
    }

    public void updateStatusIcon() {
        statusIcon.setImageResource(DeviceHelper.isOffline(device) ? DrawableIds.status_offline : DrawableIds.status_online);
    }

    public void updatePlayAll() {
        playAllIcon.setVisibility(View.GONE);
        // Enabled state and alpha are reset before the early returns, so a view recycled from a
        // disabled multi-channel card does not stay greyed out.
        playAllIcon.setEnabled(true);
        playAllIcon.setAlpha(1.0f);
        if (device == null) {
            return;
        }
        if (!DeviceHelper.isMultiChannel(device)) {
            return;
        }
        playAllIcon.setVisibility(VISIBLE);
        List<DHChannel> channels = device.getChannels();
        // A multi-channel device with no channel list, or an empty one, still shows the button,
        // but disabled at half opacity, so it cannot fire PLAY_ALL.
        if (null != channels && channels.size() > 0) {
            playAllIcon.setEnabled(true);
            playAllIcon.setAlpha(1.0f);
        } else {
            playAllIcon.setEnabled(false);
            playAllIcon.setAlpha(0.5f);
        }
    }

    public void updateElectric() {
        electricIcon.setVisibility(GONE);

        DHChannel dhChannel = null;
        if (device == null) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        // Multi-channel devices leave dhChannel null, so capability, battery value and type all
        // come from the device level.
        if (!DeviceHelper.isMultiChannel(device)) {
            dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        }

        if (DeviceHomeHelper.hasElectricCapability(device, dhChannel)) {
            // For each field, the channel's value wins when present and the device's is the
            // fallback. For example, a cached channel with electric info but a null electric type
            // uses the channel's minimum charge and the device's type.
            int electricValue = (dhChannel == null || dhChannel.getElectricInfo() == null
                    ? device.getElectricInfo() : dhChannel.getElectricInfo()).getMinElectric();
            String type = dhChannel == null || dhChannel.getElectricType() == null ? device.getElectricType() : dhChannel.getElectricType();
            // The device status is passed so the helper can render the battery for online or
            // offline. The trailing 0 is forwarded unchanged.
            DeviceHomeHelper.setBatteryIcon(electricIcon, type, electricValue, device.getStatus(), 0);
        }

    }

    public void updateSdState() {
        sdIcon.setVisibility(GONE);

        if (device == null) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        if (!device.hasAbility("LocalStorage")) {
            return;
        }

        // Devices whose SD status is "empty" are excluded, and so are smart locks without PaaS,
        // IHG-catalog devices, shared devices and offline devices. Only devices with the
        // LocalStorage ability reach this point.
        if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())) {
            return;
        }

        if (DeviceUtils.isSmartLockNonPaas(device)) {
            return;
        }

        if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
            return;
        }

        if (device.isShare()) {
            return;
        }

        if (DeviceHelper.isOffline(device)) {
            return;
        }

        sdIcon.setVisibility(VISIBLE);

        // Only the status "abnormal" gets the abnormal image. Any other non-empty status, or a
        // null one, shows as normal.
        sdIcon.setImageResource(DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus()) ? DrawableIds.sd_abnormal : DrawableIds.sd_normal);
    }

    public void updateUpgradeState() {
        upgradeIcon.setVisibility(GONE);

        if (device == null) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        if (DeviceHelper.isOffline(device)) {
            return;
        }

        if (device.isShare()) {
            return;
        }

        // The device-level upgrade flag is checked first. Only single-channel devices fall back to
        // channel "0"'s flag, so a multi-channel device shows the icon only from its own flag.
        if (device.isCanBeUpgrade()) {
            upgradeIcon.setVisibility(VISIBLE);
        } else {
            if (!DeviceHelper.isMultiChannel(device)) {
                DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
                if (dhChannel != null && dhChannel.isCanBeUpgrade()) {
                    upgradeIcon.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void updateSignal() {
        signalIcon.setVisibility(GONE);
        if (device == null) {
            return;
        }
        if (device.isP2PDevice()) {
            return;
        }
        if (device.getNetworkSignal() == null) {
            return;
        }
        // The signal icon appears only for devices that DeviceHomeHelper.isSpecialDevice accepts
        // and that report a network signal. The icon is then drawn from the signal type, its
        // strength and the device status.
        if (!DeviceHomeHelper.isSpecialDevice(device)) {
            return;
        }

        DeviceHomeHelper.setNbSignalIcon(signalIcon, device.getNetworkSignal().getType(), device.getNetworkSignal().getSigStrength(), device.getStatus());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // Taps that ClickUtils judges too close to the previous one are dropped before the id is
        // dispatched, so one burst of taps sends at most one action.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        // Taps on more, battery, signal and cloud are also sent to EventReporter. A signal tap is
        // recorded under the lpm_home_wifi event type, and the other actions send no event.
        if (id == StringIds.more_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventBean.EventType type = EventBean.EventType.lpm_home_more;
            EventReporter.onEvent(type.type, type.object, type.name);
        } else if (id == StringIds.mid_detail_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.MID_DETAIL);
        } else if (id == StringIds.electric_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.POWER_STATE);
            EventBean.EventType type = EventBean.EventType.lpm_home_energy;
            EventReporter.onEvent(type.type, type.object, type.name);
        } else if (id == StringIds.wifi_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.WIFI_STATE);
        } else if (id == StringIds.signal_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.SIGNAL);
            EventBean.EventType type = EventBean.EventType.lpm_home_wifi;
            EventReporter.onEvent(type.type, type.object, type.name);
        } else if (id == StringIds.play_all_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.PLAY_ALL);
        } else if (id == StringIds.child_unfold_layout) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.CHILD_UNFOLD);
        } else if (id == StringIds.cloud_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.CLOUD_STATE);
            EventBean.EventType type = EventBean.EventType.lpm_home_cs;
            EventReporter.onEvent(type.type, type.object, type.name);
        } else if (id == StringIds.sd_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.SD_STATE);
        } else if (id == StringIds.upgrade_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.UPGRADE_STATE);
        } else if (id == StringIds.child_expand_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.CHILD_UNFOLD);
        }
    }

    public void updateWifiIntensity() {
        wifiIcon.setVisibility(GONE);

        if (device == null) {
            return;
        }

        if (device.isP2PDevice()) {
            return;
        }

        DHChannel dhChannel = null;
        // As in updateElectric, only single-channel devices consult cached channel "0". A
        // multi-channel device uses its device-level Wifi fields.
        if (!DeviceHelper.isMultiChannel(device)) {
            dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        }

        if (!DeviceHomeHelper.hasWifiCapability(device, dhChannel)) {
            return;
        }
        if (DeviceUtils.isShareWithApsOnly(device)) {
            return;
        }
        String wifiIntensity, netType;
        // The channel's intensity and link-enable values override the device's when they are
        // non-null. Each field falls back on its own, so one value can come from the channel and
        // the other from the device.
        if (dhChannel == null || dhChannel.getWifiIntensity() == null) {
            wifiIntensity = device.getWifiIntensity();
        } else {
            wifiIntensity = dhChannel.getWifiIntensity();
        }

        if (dhChannel == null || dhChannel.getWifiLinkEnable() == null) {
            netType = device.getWifiLinkEnable();
        } else {
            netType = dhChannel.getWifiLinkEnable();
        }

        // SIMCA devices not on Wifi take the full access-type path in updateWifiState instead of
        // an intensity icon.
        if (device.hasAbility("SIMCA") && !DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
            updateWifiState();
        } else {
            // A LAN connection shows the LAN image disabled, so it never sends WIFI_STATE. It is
            // half transparent when the status is "offline".
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                wifiIcon.setVisibility(VISIBLE);
                boolean isOffline = "offline".equalsIgnoreCase(device.getStatus());
                wifiIcon.setEnabled(false);
                wifiIcon.setAlpha(isOffline ? 0.5f : 1.0f);
                wifiIcon.setImageResource(DrawableIds.network_lan);
            } else {
                // Every access type other than LAN goes here, including Wifi and an empty type.
                // The helper chooses the image from the link-enable value, the intensity and the
                // device status.
                DeviceHomeHelper.setLinkStatusIcon(wifiIcon, netType, wifiIntensity, device.getStatus(), 0);
            }
        }
    }

    public void setChildUnfold(DeviceMode deviceMode) {
        childUnfoldView.setVisibility(GONE);
        childExpandIcon.setVisibility(GONE);
        if (device == null) {
            return;
        }
        // Only multi-channel, remote-access or arc-with-channels devices get a child indicator.
        if (!DeviceHelper.isMultiChannel(device) && !DeviceUtils.isRemoteAccessDevice(device) && !DeviceUtils.isArcWithChannels(device)) {
            return;
        }

        List<DHChannel> dhChannel = device.getChannels();
        List<DHAp> aps = device.getAps();
        // Large mode needs more than 1 channel or more than 1 AP. Small mode raises this to more
        // than 2 channels or more than 3 APs. For example, in small mode 2 channels and 3 APs show
        // nothing, while 2 channels and 4 APs do.
        boolean showExpand = (dhChannel != null && dhChannel.size() > 1) || (aps != null && aps.size() > 1);
        if (deviceMode == DeviceMode.SMALL_DEVICE) {
            showExpand = (dhChannel != null && dhChannel.size() > 2) || (aps != null && aps.size() > 3);
        }
        if (!showExpand) {
            return;
        }
        // An empty arc device or a missing or short channel list (≤1 in large mode, ≤2 in small mode) gets
        // only the expand arrow. Longer lists get the count badge with the unfold icon. For
        // example, large mode with 3 channels shows "3".
        boolean showTwoLine = DeviceUtils.isEmptyArcDevice(device) || (null == dhChannel || dhChannel.size() <= 1);
        if (deviceMode == DeviceMode.SMALL_DEVICE) {
            showTwoLine = DeviceUtils.isEmptyArcDevice(device) || (dhChannel == null || dhChannel.size() <= 2);
        }
        // In small mode, 2 channels and 4 APs reach this branch because the channel count is at
        // most 2, so only the arrow is shown.
        if (showTwoLine) {
            childUnfoldView.setVisibility(GONE);
            childCountText.setVisibility(GONE);
            childExpandIcon.setVisibility(VISIBLE);
            childExpandIcon.setImageResource(unfolded ? DrawableIds.expand_open : DrawableIds.expand_closed);
        } else {
            childUnfoldView.setVisibility(VISIBLE);
            childCountText.setVisibility(VISIBLE);
            childExpandIcon.setVisibility(GONE);
            Logger2.debug(TAG, "size : " + device.getChannels().size());
            // To get here, the channel list is non-null and longer than the mode's limit, so the
            // badge shows at least 2 in large mode and at least 3 in small mode.
            childCountText.setText(String.valueOf(device.getChannels().size()));
            unfoldIcon.setImageResource(unfolded ? DrawableIds.unfold_open : DrawableIds.unfold_closed);
        }
    }

    public void setItemClickListener(MoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * The default is the more button shown and enabled, with details hidden. Multi-channel,
     * remote-access and Ax devices swap to the details button. For shared ones with PaaS enabled,
     * an arc device with channels shows more in large mode and neither in small mode, while other
     * shared devices keep details. With PaaS disabled, shared devices lose details and show more
     * only when they are an arc device with channels in large mode.
     */
    public void setMoreIconVisibile(DeviceMode mode) {
        moreIcon.setVisibility(VISIBLE);
        midDetailIcon.setVisibility(GONE);
        moreIcon.setEnabled(true);
        moreIcon.setAlpha(1.0f);
        if (device == null) {
            return;
        }

        if (DeviceHelper.isMultiChannel(device) || DeviceUtils.isRemoteAccessDevice(device) || DeviceUtils.isAxDevice(device)) {
            moreIcon.setVisibility(GONE);
            midDetailIcon.setVisibility(VISIBLE);
            if (device.isShare()) {

                if (DeviceUtils.isPaasEnabled()) {
                    if (DeviceUtils.isArcWithChannels(device)) {
                        if (mode == DeviceMode.LARGE_DEVICE) {
                            midDetailIcon.setVisibility(GONE);
                            moreIcon.setVisibility(VISIBLE);
                        } else {
                            midDetailIcon.setVisibility(GONE);
                            moreIcon.setVisibility(GONE);
                        }
                    }
                } else {
                    midDetailIcon.setVisibility(GONE);
                    if (mode == DeviceMode.LARGE_DEVICE) {
                        if (DeviceUtils.isArcWithChannels(device)) {
                            moreIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }


    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShareState(DeviceMode mode) {
        shareIcon.setVisibility(GONE);
        if (this.device == null) {
            return;
        }
        // Devices with a multi-channel placeholder never get a share badge, nor do devices with no
        // cached channel "0".
        if (DeviceUtils.isHasMultiChannelPlaceholder(device)) {
            return;
        }
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));

        if (dhChannel == null) {
            return;
        }
        // In small mode an arc device with channels hides the badge whenever it would have shown
        // one.
        if (mode == DeviceMode.SMALL_DEVICE && DeviceUtils.isArcWithChannels(device)) {
            if (dhChannel.isShared() || dhChannel.hasSharedToOthers()) {
                return;
            }
        }
        if (dhChannel.isShared() || dhChannel.hasSharedToOthers()) {
            shareIcon.setVisibility(VISIBLE);
            // A channel that is both received as a share and shared to others shows
            // share_received, because isShared is checked first.
            if (dhChannel.isShared()) {
                shareIcon.setImageResource(DrawableIds.share_received);
            } else {
                shareIcon.setImageResource(DrawableIds.share_sent);
            }
        }
    }

}
