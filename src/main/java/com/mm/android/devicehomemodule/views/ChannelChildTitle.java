/*
 * Builds the title row for a channel in the device list: shared badge, name, and optional upgrade,
 * cloud storage, battery, Wi-Fi and more icons. bind stores the channel, resets the icons and then
 * runs each update method. Each update method first hides its own icon, then shows it only after a
 * chain of checks. Those checks use the channel and the device that ProviderLocator's cache
 * returns for the channel's device id. SMALL_DEVICE mode hides the four status icons again after
 * the updates run. Taps are forwarded to MoreActionListener with the row position and a ClickType,
 * and some also report an analytics event.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.home.module.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * 设备列表子项视图
 */
public class ChannelChildTitle extends LinearLayout implements View.OnClickListener {


    protected ImageView sharedIcon ;
    protected TextView nameText ;
    protected ImageView upgradeIcon;
    protected ImageView moreIcon;
    protected ImageView cloudIcon;
    protected ImageView powerIcon;
    protected ImageView wifiIcon;

    protected MoreActionListener itemClickListener;
    protected DHChannel channel;

    /**
     * Overwritten by each bind; it is not read anywhere else in this class.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    /**
     * Row position passed back to the listener with every click action.
     */
    protected int position = 0;

    public ChannelChildTitle(Context context) {
        super(context);
        initView(context);
    }

    public ChannelChildTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelChildTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.channel_child_title, this);
        findViews();
    }

    private void setChannel(DHChannel channel) {
        this.channel = channel;

    }

    private void findViews() {
        sharedIcon = findViewById(StringIds.channel_shared_icon);
        nameText = findViewById(StringIds.channel_name_text);
        upgradeIcon = findViewById(StringIds.channel_upgrade_icon);
        moreIcon = findViewById(StringIds.channel_more_icon);
        cloudIcon = findViewById(StringIds.channel_cloud_icon);
        powerIcon = findViewById(StringIds.channel_power_icon);
        wifiIcon = findViewById(StringIds.channel_wifi_icon);

        // All five icons share this class as listener; onClick tells them apart by view id.
        moreIcon.setOnClickListener(this);
        upgradeIcon.setOnClickListener(this);
        cloudIcon.setOnClickListener(this);
        powerIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
    }

    /**
     * 根据到期时间判别云存储是否即将到期,即将到期时间阈值为72小时
     */
    private boolean isExpiringSoon(long expireTime) {

        // The current time is read once for each bound. Example: an expiry 10 hours ahead gives
        // about 36,000,000 ms, which is below 259,200,000 and above 0, so the result is true. An
        // expiry already past gives a negative difference, so the result is false.
        return ((expireTime - System.currentTimeMillis() < 259200000L)
                && (expireTime - System.currentTimeMillis() > 0));

    }

    /**
     * The more icon is the only one forced visible; the shared badge is left to updateShareState.
     */
    public void hideOptionalIcons() {

        upgradeIcon.setVisibility(GONE);
        wifiIcon.setVisibility(GONE);
        powerIcon.setVisibility(GONE);
        cloudIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);

    }

    public void bind(DeviceMode deviceMode, DHChannel channel, int position,
                     MoreActionListener itemClickListener) {

        setChannel(channel);
        // Icons are reset before the updates, so nothing shown for the previously bound channel
        // survives.
        hideOptionalIcons();

        setPosition(position);
        setItemClickListener(itemClickListener);

        // The update methods read the channel field, so setChannel must run first.
        updateShareState();
        updateName();
        updateUpgradeState();
        updateCloudState();
        updatePowerState();
        updateWifiState();

        this.deviceMode = deviceMode;
        // This runs after the updates, so in SMALL_DEVICE mode it overrides their results. Only
        // the shared badge, the name and the more icon remain.
        switch (deviceMode) {

            case SMALL_DEVICE:

                upgradeIcon.setVisibility(GONE);
                wifiIcon.setVisibility(GONE);
                powerIcon.setVisibility(GONE);
                cloudIcon.setVisibility(GONE);
                break;

            default:
                break;

        }

    }

    public void updateName() {
        // A null channel shows empty text.
        nameText.setText(channel == null ? "" : channel.getChannelName()) ;
        nameText.setTextColor(getResources().getColor(
                DeviceUtils.isChannelUnavailable(channel) ? ColorIds.name_text_unavailable : ColorIds.name_text_normal));
    }

    /**
     * The icon stays hidden for a null channel or a channel received by share. It also stays
     * hidden when the OEM config turns cloud storage off, when the device lacks the "CloudStorage"
     * ability, or when the cached device is missing or P2P.
     */
    public void updateCloudState() {

        cloudIcon.setVisibility(GONE);
        if (channel == null) {
            return;
        }

        if (channel.isShared()) {
            return;
        }

        if (!OemConfigManager.getInstance().isCloudStorageSupported()) {
            return;
        }

        // 不支持云存储
        if(!channel.hasAbilityInDevice("CloudStorage")) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice
                (channel.getDeviceId());
        if (device != null && !device.isP2PDevice()) {
            cloudIcon.setVisibility(VISIBLE);

            // Only the "using" status, matched ignoring case, checks the expiry. It then shows the
            // expiring icon within 72 hours of expiry and the using icon otherwise. Every other
            // status shows the unused icon.
            if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {

                // The expiry text is parsed with a literal 'T' and 'Z' pattern, as in
                // 20240101T120000Z.
                if (isExpiringSoon(DateUtils.parseToMillis(channel.getStorageStrategyExpireTime(),
                        "yyyyMMdd'T'HHmmss'Z'"))) {
                    cloudIcon.setImageResource(DrawableIds.cloud_storage_expiring);

                } else {
                    cloudIcon.setImageResource(DrawableIds.cloud_storage_using);

                }
            } else {
                cloudIcon.setImageResource(DrawableIds.cloud_storage_unused);
            }
        }

    }

    public void updatePowerState() {

        powerIcon.setVisibility(GONE);
        if (channel == null) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice
                (channel.getDeviceId());
        // Shown only for a cached, non-P2P device that DeviceHomeHelper counts as electric.
        if (device != null && !device.isP2PDevice()
                && DeviceHomeHelper.isElectricDevice(device, channel)) {

            int battery = 0;
            // The channel's battery level and power type win; the device's values are used only
            // when the channel has none.
            if (channel != null && channel.getElectricInfo() != null) {
                battery = channel.getElectricInfo().getMinElectric();
            } else {
                battery = device.getElectricInfo().getMinElectric();
            }

            String type = "";
            if (channel != null && channel.getElectricType() != null) {
                type = channel.getElectricType();
            } else {
                type = device.getElectricType();
            }

            DeviceHomeHelper.setBatteryIcon(powerIcon, type, battery, channel.getStatus(), 0);
        }
    }

    public void updateShareState() {

        sharedIcon.setVisibility(GONE);
        if (channel == null) {
            return;
        }

        if (!DeviceUtils.isShareSupported(channel)) {
            return;
        }

        // A received share takes precedence over one sent to others, so a channel that is both
        // shows only the received badge.
        if(channel.isShared()) {
            sharedIcon.setVisibility(VISIBLE);
            sharedIcon.setImageResource(DrawableIds.share_received);
        }else if (channel.hasSharedToOthers()){
            sharedIcon.setVisibility(VISIBLE);
            sharedIcon.setImageResource(DrawableIds.share_sent);
        }

    }

    public void updateUpgradeState() {

        upgradeIcon.setVisibility(GONE);
        if (channel == null) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        // Missing or P2P devices never show the upgrade icon. Otherwise it is hidden for an
        // unavailable channel or a shared device, and shown when the channel reports it can be
        // upgraded.
        if (device != null && !device.isP2PDevice()) {

            if (DeviceUtils.isChannelUnavailable(channel)) {
                return;
            }
            if (device.isShare()) {
                return;
            }
            if (channel.isCanBeUpgrade()) {
                upgradeIcon.setVisibility(VISIBLE);
            }
        }
    }

    public void updateWifiState() {

        wifiIcon.setVisibility(GONE);
        if (channel == null) {
            return;
        }

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice
                (channel.getDeviceId());
        if (device != null && !device.isP2PDevice()
                && DeviceHomeHelper.isWifiCapable(device, channel)) {

            String wifiIntensity;
            String wifiLinkEnable;
            // The signal strength and the link flag each fall back to the device separately, so
            // the two values can come from different sources.
            if (channel.getWifiIntensity() != null) {
                wifiIntensity = channel.getWifiIntensity();
            } else {
                wifiIntensity = device.getWifiIntensity();
            }

            if (channel.getWifiLinkEnable() != null) {
                wifiLinkEnable = channel.getWifiLinkEnable();
            } else {
                wifiLinkEnable = device.getWifiLinkEnable();
            }

            DeviceHomeHelper.setLinkStatusIcon(wifiIcon, wifiLinkEnable, wifiIntensity,
                    channel.getStatus(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        if (itemClickListener == null) {
            return;
        }

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Maps the tapped icon to a ClickType. The more, power and cloud taps also report an
        // analytics event; the Wi-Fi and upgrade taps do not.
        int id = v.getId();
        if (id == StringIds.channel_more_icon) {

            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);

            EventBean.EventType et = EventBean.EventType.lpm_home_more;
            EventReporter.report(et.type, et.object, et.name);

        } else if (id == StringIds.channel_power_icon) {

            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.POWER_STATE);

            EventBean.EventType et = EventBean.EventType.lpm_home_energy;
            EventReporter.report(et.type, et.object, et.name);

        } else if (id == StringIds.channel_wifi_icon) {
            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.WIFI_STATE);

        } else if (id == StringIds.channel_cloud_icon) {
            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.CLOUD_STATE);

            EventBean.EventType et = EventBean.EventType.lpm_home_cs;
            EventReporter.report(et.type, et.object, et.name);

        } else if (id == StringIds.channel_upgrade_icon) {
            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.UPGRADE_STATE);
        }
    }


    public void setItemClickListener(MoreActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
