/*
 * Shows a small popup describing one status of a device, channel or access point: power, Wi-Fi,
 * lock, mobile signal, or a fixed network-type entry. A constructor records the popup type and the
 * target, and show() binds the views, then either starts an asynchronous request through the
 * device provider or renders a local item at once. Each request shows the progress bar first. Its
 * handler writes the returned state back onto the device, channel or access point, builds one or
 * two PopItem rows, and swaps the bar for the rows. Closing the popup also cancels outstanding
 * provider requests.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicehomemodule.views.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusPopWindow extends BasePopupWindow {
    /**
     * Set only in show(); every create*Item method reads strings through it, so none of them may
     * run before show().
     */
    Activity activity;
    /**
     * Row containers filled by displayItems; firstItemLayout is also swapped with the loading bar,
     * while secondItemLayout is only made visible when a list has two entries.
     */
    LinearLayout firstItemLayout;
    LinearLayout secondItemLayout;
    ProgressBar loadingBar;

    /**
     * Chooses in show() which request runs; types other than POWER, WIFI, LOCK and SIGNAL are
     * rendered locally by createTypeItem.
     */
    PopWindowFactory.PopWindowType type;
    DHDevice device;
    /**
     * At most one of channel and ap is set, depending on the constructor used; with neither set,
     * power, Wi-Fi and signal requests send channel id "0".
     */
    DHChannel channel;
    DHAp ap;

    /**
     * Channel popup: the device is looked up in the device cache by the channel's device id, and
     * requests send the channel's id.
     */
    protected DeviceStatusPopWindow(final View contentView, final int width, final int height, PopWindowFactory.PopWindowType type, DHChannel channel) {
        super(contentView, width, height);
        this.type = type;
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        this.channel = channel;
    }

    /**
     * Access-point popup: the device comes from the AP itself, and power and Wi-Fi requests send
     * the AP id instead of a channel id.
     */
    protected DeviceStatusPopWindow(final View contentView, final int width, final int height, PopWindowFactory.PopWindowType type, DHAp ap) {
        super(contentView, width, height);
        this.type = type;
        this.device = ap.getDhDevice();
        this.ap = ap;
    }

    /**
     * Device-only popup: channel and ap stay null, so power, Wi-Fi and signal requests send
     * channel id "0".
     */
    protected DeviceStatusPopWindow(final View contentView, final int width, final int height, PopWindowFactory.PopWindowType type, DHDevice dhDevice) {
        super(contentView, width, height);
        this.type = type;
        this.device = dhDevice;
    }

    /**
     * Maps network-type popups to a label and icon; LAN, NO_SIMCARD and SIMCARD get their own, and
     * any other type keeps the default label and icon. The item has empty sub-text, so
     * displayItems hides the value view.
     */
    private PopItem createTypeItem(PopWindowFactory.PopWindowType type) {
        String itemText = activity.getString(StringRes.status_default);
        int iconId = DrawableRes.ic_status_default;
        switch (type) {
            case LAN:
                itemText = activity.getString(StringRes.net_type_lan);
                iconId = DrawableRes.ic_net_lan;
                break;
            case NO_SIMCARD:
                itemText = activity.getString(StringRes.net_type_no_sim);
                iconId = DrawableRes.ic_net_no_sim;
                break;
            case SIMCARD:
                itemText = activity.getString(StringRes.net_type_sim);
                iconId = DrawableRes.ic_net_sim;
            default:
                break;
        }
        return new PopItem(itemText, "", iconId);
    }

    /**
     * An access point reports power by its ap id; otherwise the channel id is sent, or "0" for a
     * plain device. Both paths answer through electricCallback.
     */
    private void requestPowerState() {
        showLoading();
        if (null != ap) {
            ProviderLocator.getDHDeviceCustomProvider().loadAccount(device.getDeviceId(), this.ap.getApId(), electricCallback);
        } else {
            ProviderLocator.getDHDeviceCustomProvider().refreshAccess(device.getDeviceId(), null == channel ? "0" : channel.getChannelId(), electricCallback);
        }
    }

    /**
     * Lock state is requested per device only, with no channel or AP id; lockCallback stores the
     * result on the device.
     */
    private void requestLockState() {
        showLoading();
        ProviderLocator.getDHDeviceCustomProvider().loadKeys(device.getDeviceId(), lockCallback);
    }

    private void requestSignalState() {
        // For devices DeviceHelper.isHy accepts, the signal already held on the device is rendered
        // at once by createSigStrengthItem, with no request and no loading bar; other devices
        // fetch it and answer through signalCallback.
        if (DeviceHelper.isHy(device)){
            List<PopItem> items = new ArrayList<PopItem>();
            items.add(createSigStrengthItem(device.getNetworkSignal()));
            displayItems(items);
        }else {
            showLoading();
            ProviderLocator.getDHDeviceCustomProvider().revokeAccess(device.getDeviceId(), null==channel?"0":channel.getChannelId(), signalCallback);
        }
    }

    /**
     * Same id choice as requestPowerState: AP id when an access point is set, else the channel id
     * or "0"; the answer arrives in wifiCallback.
     */
    private void requestWifiState() {
        showLoading();
        if (null != ap) {
            ProviderLocator.getDHDeviceCustomProvider().reloadAccess(device.getDeviceId(), ap.getApId(),wifiCallback);
        } else {
            ProviderLocator.getDHDeviceCustomProvider().updateKeys(device.getDeviceId(), channel==null?"0":channel.getChannelId(), wifiCallback);
        }
    }

    /**
     * Maps the state string and object type to a label and icon. An empty objectType counts as a
     * lock for "beClosed" but as a door for the other three states; for example, "notClosed" with
     * an empty type gives door_not_closed. A null state, an unknown state or an unknown object
     * type keeps the default label and icon.
     */
    private PopItem createLockItem(DHDoorLockState lockState) {
        String lockName = activity.getString(StringRes.status_default);
        int iconId = DrawableRes.ic_status_default;

        if (null == lockState) {
            lockName = activity.getString(StringRes.status_default);
        } else if ("beClosed".equals(lockState.state)) {
            if ("door".equals(lockState.objectType)) {
                lockName = activity.getString(StringRes.door_closed);
                iconId = DrawableRes.ic_door_closed;
            } else if ("lock".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
                lockName = activity.getString(StringRes.lock_closed);
                iconId = DrawableRes.ic_lock_closed;
            }
        } else if ("notClosed".equals(lockState.state)) {
            if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
                lockName = activity.getString(StringRes.door_not_closed);
                iconId = DrawableRes.ic_door_not_closed;
            } else if ("lock".equals(lockState.objectType)) {
                lockName = activity.getString(StringRes.lock_not_closed);
                iconId = DrawableRes.ic_lock_not_closed;
            }
        } else if ("falseLock".equals(lockState.state)) {
            if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
                lockName = activity.getString(StringRes.door_false_lock);
                iconId = DrawableRes.ic_door_false_lock;
            } else if ("lock".equals(lockState.objectType)) {
                lockName = activity.getString(StringRes.lock_false_lock);
                iconId = DrawableRes.ic_lock_false_lock;
            }
        } else if ("antiLock".equals(lockState.state)) {
            if ("door".equals(lockState.objectType) || TextUtils.isEmpty(lockState.objectType)) {
                lockName = activity.getString(StringRes.door_anti_lock);
                iconId = DrawableRes.ic_door_anti_lock;
            } else if ("lock".equals(lockState.objectType)) {
                lockName = activity.getString(StringRes.lock_anti_lock);
                iconId = DrawableRes.ic_lock_anti_lock;
            }
        }

        return new PopItem(lockName, "", iconId);
    }

    /**
     * Builds candidate rows in order: lithium level, alkaline level, then the general level, the
     * last only while fewer than two rows exist. iconId and itemName are shared by all sections,
     * so a level outside 0..100 keeps whatever icon an earlier section left.
     */
    private List<PopItem> createPowerItems(DeviceEletricInfo eletricInfo) {
        List<PopItem> items = new ArrayList<PopItem>();

        if (null == eletricInfo) {
            items.add(new PopItem(activity.getString(StringRes.status_default), "", DrawableRes.ic_status_default));
            return items;
        }

        // 电源属性。type字段若为空，则电量类型默认为电池
        String powerType = eletricInfo.getType();
        // The generic power icon is the starting value for every section below and for the
        // empty-list fallback.
        int iconId = DrawableRes.ic_power_default;
        if (TextUtils.isEmpty(powerType)) {
            powerType = "battery";
        }
        String itemName = activity.getString(StringRes.status_default);
        String itemValue = "";
        if (eletricInfo.hasLitElec()) {
            // getLitElec must hold a decimal integer; Integer.parseInt throws
            // NumberFormatException otherwise, and nothing in this method catches it.
            int lowElec = Integer.parseInt(eletricInfo.getLitElec());

            if ("battery".equals(powerType)) {
                itemName = activity.getString(StringRes.lit_battery_power);
                itemValue = String.format(activity.getResources().getString(StringRes.power_percent_format), lowElec) + "%";
                // Levels 40..100 show the high icon, 20..39 medium and 0..19 low; for example, 30
                // gives the formatted number followed by "%" and the medium icon.
                if (40 <= lowElec && lowElec <= 100) {
                    iconId = DrawableRes.ic_battery_high;
                } else if (20 <= lowElec && lowElec < 40) {
                    iconId = DrawableRes.ic_battery_medium;
                }
                if (0 <= lowElec && lowElec < 20) {
                    iconId = DrawableRes.ic_battery_low;
                }
            } else if ("adapter".equals(powerType)) {
                itemName = activity.getString(StringRes.power_adapter);
                iconId = DrawableRes.ic_power_adapter;
            } else if ("batteryAdapter".equals(powerType)) {
                // With battery plus adapter, only exactly 100 counts as full, so 99 uses the
                // not-full label and icon; no percentage text is set on this path.
                if (lowElec == 100) {
                    itemName = activity.getString(StringRes.lit_battery_adapter_full);
                    iconId = DrawableRes.ic_battery_adapter_full;
                } else {
                    itemName = activity.getString(StringRes.lit_battery_adapter_not_full);
                    iconId = DrawableRes.ic_battery_adapter_not_full;
                }
            } else {
                // An unknown power type still adds a row, with the default label, empty value and
                // generic icon.
                itemName = activity.getString(StringRes.status_default);
            }
            items.add(new PopItem(itemName, itemValue, iconId));
        }

        // The alkaline row is always labelled as battery power, whatever the power type;
        // getAlkElec must be numeric for parseInt.
        if(eletricInfo.hasAlkElec()) {
            int alkElec = Integer.parseInt(eletricInfo.getAlkElec());
            itemName = activity.getString(StringRes.alk_battery_power);
            itemValue = String.format(activity.getResources().getString(StringRes.power_percent_format), alkElec) + "%";
            if (40 <= alkElec && alkElec <= 100) {
                iconId = DrawableRes.ic_battery_high;
            } else if (20 <= alkElec && alkElec < 40) {
                iconId = DrawableRes.ic_battery_medium;
            }
            if (0 <= alkElec && alkElec < 20) {
                iconId = DrawableRes.ic_battery_low;
            }

            items.add(new PopItem(itemName, itemValue, iconId));
        }

        // The general level fills a first or second row only. With lithium and electric present
        // the result is those two rows; with lithium, alkaline and electric present the electric
        // row is skipped.
        if(eletricInfo.hasElectric() && items.size() < 2) {
            int electric = Integer.parseInt(eletricInfo.getElectric());
            if ("battery".equals(powerType)) {
                itemName = activity.getString(StringRes.battery_power);
                itemValue = String.format(activity.getResources().getString(StringRes.power_percent_format), electric) + "%";
                if (40 <= electric && electric <= 100) {
                    iconId = DrawableRes.ic_battery_high;
                } else if (20 <= electric && electric < 40) {
                    iconId = DrawableRes.ic_battery_medium;
                }
                if (0 <= electric && electric < 20) {
                    iconId = DrawableRes.ic_battery_low;
                }
            } else if ("adapter".equals(powerType)) {
                itemName = activity.getString(StringRes.power_adapter);
                iconId = DrawableRes.ic_power_adapter;
                itemValue = "";
            } else if ("batteryAdapter".equals(powerType)) {
                if (electric == 100) {
                    itemName = activity.getString(StringRes.battery_adapter_full);
                    iconId = DrawableRes.ic_battery_adapter_full;
                } else {
                    itemName = activity.getString(StringRes.battery_adapter_not_full);
                    iconId = DrawableRes.ic_battery_adapter_not_full;
                }
                itemValue = "";
            } else {
                itemName = activity.getString(StringRes.status_default);
                itemValue = "";
                iconId = DrawableRes.ic_power_default;
            }
            items.add(new PopItem(itemName, itemValue, iconId));
        }

        // When the info has none of the three levels, one row is returned with the default name,
        // empty value and generic power icon, so the caller always gets at least one item.
        if(0 == items.size()){
            items.add(new PopItem(itemName, itemValue, iconId));
        }
        return items;
    }

    /**
     * Summarises power as one row from getMinElectric, using the same power-type rules and level
     * thresholds as the general-level section of createPowerItems.
     */
    private List<PopItem> createSimplePowerItems(DeviceEletricInfo eletricInfo) {
        List<PopItem> items = new ArrayList<PopItem>();

        if (null == eletricInfo) {
            items.add(new PopItem(activity.getString(StringRes.status_default), "", DrawableRes.ic_status_default));
            return items;
        }

        // 电源属性。type字段若为空，则电量类型默认为电池
        String powerType = eletricInfo.getType();
        int iconId = DrawableRes.ic_power_default;
        if (TextUtils.isEmpty(powerType)) {
            powerType = "battery";
        }
        String itemName = activity.getString(StringRes.status_default);
        String itemValue = "";
            int electric = eletricInfo.getMinElectric();
            if ("battery".equals(powerType)) {
                itemName = activity.getString(StringRes.battery_power);
                itemValue = String.format(activity.getResources().getString(StringRes.power_percent_format), electric) + "%";
                if (40 <= electric && electric <= 100) {
                    iconId = DrawableRes.ic_battery_high;
                } else if (20 <= electric && electric < 40) {
                    iconId = DrawableRes.ic_battery_medium;
                }
                if (0 <= electric && electric < 20) {
                    iconId = DrawableRes.ic_battery_low;
                }
            } else if ("adapter".equals(powerType)) {
                itemName = activity.getString(StringRes.power_adapter);
                iconId = DrawableRes.ic_power_adapter;
                itemValue = "";
            } else if ("batteryAdapter".equals(powerType)) {
                // Here too only exactly 100 counts as full; like the adapter branch, no percentage
                // text is shown.
                if (electric == 100) {
                    itemName = activity.getString(StringRes.battery_adapter_full);
                    iconId = DrawableRes.ic_battery_adapter_full;
                } else {
                    itemName = activity.getString(StringRes.battery_adapter_not_full);
                    iconId = DrawableRes.ic_battery_adapter_not_full;
                }
            } else {
                itemName = activity.getString(StringRes.status_default);
            }
            items.add(new PopItem(itemName, itemValue, iconId));

        if(0 == items.size()){
            items.add(new PopItem(itemName, itemValue, iconId));
        }
        return items;
    }

    /**
     * A null signal gives the default row. Otherwise the type and intensity are read from
     * device.getNetworkSignal(), which signalCallback sets to this same object just before calling
     * in.
     */
    private PopItem createNetworkSignalItem( DHNetworkSignal networkSignal) {
        String itemName = activity.getString(StringRes.status_default);
        int iconId = DrawableRes.ic_status_default;
        if (null == networkSignal) {
            return new PopItem(itemName, "", iconId);
        }

        String networkType = device.getNetworkSignal().getType();
        // An empty type, or one equal to the NOSIM type string ignoring case, shows the no-SIM row
        // without grading intensity.
        if (TextUtils.isEmpty(networkType) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(networkType)) {
            itemName = activity.getString(StringRes.net_type_no_sim);
            iconId = DrawableRes.ic_net_no_sim;
            return new PopItem(itemName, "", iconId);
        }
        String networkValue = device.getNetworkSignal().getIntensity();
        int networkNum = 0;
        // An empty intensity counts as 0; a non-numeric one makes parseInt throw out of this
        // method.
        if (!TextUtils.isEmpty(networkValue)) {
            networkNum = Integer.parseInt(networkValue);
        }
        itemName = activity.getString(StringRes.signal_label);
        // Intensity 0-1 is weak, 2-3 medium, 4-5 strong, and anything else weak; for example, 3
        // gives signal_label followed by signal_medium with the medium icon.
        if (networkNum == 0 || networkNum == 1) {
            iconId = DrawableRes.ic_signal_weak;
            itemName += activity.getString(StringRes.signal_weak);
        } else if (networkNum == 2 || networkNum == 3) {
            iconId = DrawableRes.ic_signal_medium;
            itemName += activity.getString(StringRes.signal_medium);
        } else if (networkNum == 4 || networkNum == 5) {
            iconId = DrawableRes.ic_signal_strong;
            itemName += activity.getString(StringRes.signal_strong);
        } else {
            iconId = DrawableRes.ic_signal_weak;
            itemName += activity.getString(StringRes.signal_weak);
        }
        return new PopItem(itemName, "", iconId);
    }

    /**
     * Grades the strength string held on the signal; networkSignal is dereferenced directly, so
     * callers must pass a non-null signal.
     */
    private PopItem createSigStrengthItem(DHNetworkSignal networkSignal) {
        String itemName = activity.getString(StringRes.status_default);
        String itemValue = "";
        int iconId = DrawableRes.ic_status_default;
        String sigStrength = networkSignal.getSigStrength();
        int netWorkID = 0;
        // A parse failure is caught, so netWorkID stays 0, and the fixed message put in itemValue
        // is appended to the default label below.
        try {
            if (!TextUtils.isEmpty(sigStrength)) {
                netWorkID = Integer.parseInt(sigStrength);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            itemValue = "服务转化强度失败";
        }
        itemName = activity.getString(StringRes.signal_label);

        // 0 means missing or unparsable. Below -115 is weak, -115 through -109 inclusive is
        // medium, and above -109 is strong; for example, -120 gives weak, -112 medium and -100
        // strong, and positive values also land in strong.
        if (netWorkID == 0) {
            itemName = activity.getString(StringRes.status_default) + itemValue;
            iconId = DrawableRes.ic_status_default;
        } else if(netWorkID < -115) {
            iconId = DrawableRes.ic_signal_weak;
            itemName += activity.getString(StringRes.signal_weak);
        } else if(-115 <= netWorkID && netWorkID <= -109) {
            iconId = DrawableRes.ic_signal_medium;
            itemName += activity.getString(StringRes.signal_medium);
        } else if(-109 < netWorkID) {
            iconId = DrawableRes.ic_signal_strong;
            itemName += activity.getString(StringRes.signal_strong);
        }
        // itemValue only ever reaches the label text; the row's own sub-text is empty, so the
        // value view is hidden.
        return new PopItem(itemName, "", iconId);
    }

    /**
     * Intensity 0-1 is weak, 2-3 medium and 4-5 strong, with matching Wi-Fi icons and a label of
     * wifi_label, a space and the level; for example, 4 gives the strong Wi-Fi icon. Other
     * intensities revert to the default label and keep the default icon.
     */
    private PopItem createWifiItem(WifiStateInfo wifiStateInfo) {
        // 信号属性
        String itemName = activity.getString(StringRes.status_default);
        int iconId = DrawableRes.ic_status_default;
        if (null == wifiStateInfo) {
            itemName = activity.getString(StringRes.status_default);
            return new PopItem(itemName, "", iconId);
        }

        if (!wifiStateInfo.isLinkEnable()) {
            // 不存在网络连接
            itemName = activity.getString(StringRes.wifi_not_linked);
            iconId = DrawableRes.ic_wifi_not_linked;

        } else {
            int wifiIntensity = wifiStateInfo.getIntensity();
            itemName = activity.getString(StringRes.wifi_label) + " ";
            if (wifiIntensity == 0 || wifiIntensity == 1) {
                itemName += activity.getString(StringRes.signal_weak);
                iconId = DrawableRes.ic_wifi_weak;

            } else if (wifiIntensity == 2 || wifiIntensity == 3) {
                itemName += activity.getString(StringRes.signal_medium);
                iconId = DrawableRes.ic_wifi_medium;

            } else if (wifiIntensity == 4 || wifiIntensity == 5) {
                itemName += activity.getString(StringRes.signal_strong);
                iconId = DrawableRes.ic_wifi_strong;

            } else {
                itemName = activity.getString(StringRes.status_default);
            }
        }
        return new PopItem(itemName, "", iconId);
    }

    /**
     * Ends a request by hiding the progress bar and revealing the first row; every callback calls
     * it after the rows are filled.
     */
    private void showContent(){
        loadingBar.setVisibility(View.GONE);
        firstItemLayout.setVisibility(View.VISIBLE);
    }

    private void showDefaultItem(){
        PopItem item = createTypeItem(type);
        List<PopItem> itemList = new ArrayList<PopItem>();
        itemList.add(item);
        displayItems(itemList);
    }

    private void showLockItem(DHDoorLockState lockState){
        PopItem item = createLockItem(lockState);
        List<PopItem> itemList = new ArrayList<PopItem>();
        itemList.add(item);
        displayItems(itemList);
    }

    /**
     * Any battery display mode other than 0 renders the single summary row from
     * createSimplePowerItems.
     */
    private void showPowerItems(DeviceEletricInfo eletricInfo){
        if (ProviderLocator.getAppProvider().getBatteryDisplayMode()== 0) { // 0 时显示详细电量信息
            displayItems(createPowerItems(eletricInfo));
        } else {
            displayItems(createSimplePowerItems(eletricInfo));
        }
    }

    /**
     * Runs at the start of each network request; loadingBar and firstItemLayout must already be
     * bound by show().
     */
    private void showLoading(){
        loadingBar.setVisibility(View.VISIBLE);
        firstItemLayout.setVisibility(View.GONE);
    }

    private void showSignalItem(DHNetworkSignal signal){
        PopItem item = createNetworkSignalItem(signal);
        List<PopItem> itemList = new ArrayList<PopItem>();
        itemList.add(item);
        displayItems(itemList);
    }

    /**
     * Fills at most two rows: index 0 goes to the first layout and index 1 to the second, and
     * later entries are dropped. Rows not reached are left as they are, so a one-item list does
     * not change the second row's visibility. The value view is shown only when sub-text is
     * non-empty.
     */
    private void displayItems(List<PopItem> itemList){
        int size = Math.min(itemList.size(), 2);
        for (int i = 0; i < size; i++) {
            LinearLayout item;
            TextView itemValue;
            TextView itemName;
            ImageView itemIcon;
            if(0 == i){
                item = firstItemLayout;
                itemValue = item.findViewById(IdRes.tv_first_item_value);
                itemName = item.findViewById(IdRes.tv_first_item_name);
                itemIcon = item.findViewById(IdRes.iv_first_item_icon);
            }else {
                item = secondItemLayout;
                itemValue = item.findViewById(IdRes.tv_second_item_value);
                itemName = item.findViewById(IdRes.tv_second_item_name);
                itemIcon = item.findViewById(IdRes.iv_second_item_icon);
            }
            PopItem popitem = itemList.get(i);
            item.setVisibility(View.VISIBLE);
            itemName.setText(popitem.text);
            itemIcon.setImageResource(popitem.iconResId);
            if(!TextUtils.isEmpty(popitem.subText)){
                itemValue.setVisibility(View.VISIBLE);
                itemValue.setText(popitem.subText);
            }else {
                itemValue.setVisibility(View.GONE);
            }
        }
    }

    private void showWifiItem(WifiStateInfo wifiStateInfo){
        PopItem item = createWifiItem(wifiStateInfo);
        List<PopItem> itemList = new ArrayList<PopItem>();
        itemList.add(item);
        displayItems(itemList);
    }

    /**
     * Entry point: it stores the activity and binds the close button, rows and progress bar before
     * dispatching, because every helper below reads those fields.
     */
    @Override
    public void show(final Activity activity){
        this.activity = activity;
        View content = this.getContentView();
        ImageView colse = content.findViewById(IdRes.iv_close);
        firstItemLayout = content.findViewById(IdRes.ll_first_item);
        secondItemLayout = content.findViewById(IdRes.ll_second_item);
        loadingBar = content.findViewById(IdRes.pb_loading);
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusPopWindow.this.dismiss();
            }
        });
        // POWER, WIFI and LOCK always go through a provider request, and SIGNAL does unless the
        // device is Hy. Every other type renders one local row at once.
        if(PopWindowFactory.PopWindowType.POWER == type){
            requestPowerState();
        }else if(PopWindowFactory.PopWindowType.WIFI == type){
            requestWifiState();
        }else if(PopWindowFactory.PopWindowType.LOCK == type){
            requestLockState();
        }else if(PopWindowFactory.PopWindowType.SIGNAL == type){
            requestSignalState();
        }else {
            showDefaultItem();
        }
    }

    /**
     * Closes the popup, then asks the device provider to cancel its outstanding requests.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ProviderLocator.getDHDeviceCustomProvider().cancelRequests();
    }

    /**
     * msg.what of 1 carries a DeviceEletricInfo in msg.obj, which is copied onto whichever of
     * device, channel and AP state exist so they hold the fresh values. Any other value renders
     * the default power row. showContent runs in both cases.
     */
    private ErrorHandler electricCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                DeviceEletricInfo electricInfo = (DeviceEletricInfo) msg.obj;
                if (null != device) {
                    device.setElectricType(electricInfo.getType());
                    device.setElectric(electricInfo.getElectric());
                    device.setAlkElec(electricInfo.getAlkElec());
                    device.setLitElec(electricInfo.getLitElec());
                }
                if(null != channel) {
                    channel.setElectricType(electricInfo.getType());
                    channel.setElectric(electricInfo.getElectric());
                    channel.setAlkElec(electricInfo.getAlkElec());
                    channel.setLitElec(electricInfo.getLitElec());
                }
                // The AP state is fetched, given the general electric level and set back; the
                // lithium and alkaline levels are not stored on it.
                if(null != ap && null != ap.getApState()) {
                    DHApState cloneApState = ap.getApState();
                    cloneApState.setElectric(electricInfo.getElectric());
                    ap.setApState(cloneApState);
                }
                showPowerItems(electricInfo);
            }else{
                showPowerItems(null);
            }
            showContent();
        }
    };

    /**
     * On success the link flag is stored as "exist" or "noExist" and the intensity as a string on
     * device and channel, and the intensity also becomes the AP state's signal intensity.
     */
    private ErrorHandler wifiCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                WifiStateInfo wifiStateInfo = (WifiStateInfo) msg.obj;
                if (null != device) {
                    device.setWifiLinkEnable(wifiStateInfo.isLinkEnable()?"exist":"noExist");
                    device.setWifiSsId(wifiStateInfo.getSSID());
                    device.setWifiIntensity(String.valueOf(wifiStateInfo.getIntensity()));
                }

                if(null != channel) {
                    channel.setWifiLinkEnable(wifiStateInfo.isLinkEnable()?"exist":"noExist");
                    channel.setWifiSsId(wifiStateInfo.getSSID());
                    channel.setWifiIntensity(String.valueOf(wifiStateInfo.getIntensity()));
                }

                if(null != ap && null != ap.getApState()) {
                    DHApState dhApState = ap.getApState();
                    dhApState.setSigIntensity(String.valueOf(wifiStateInfo.getIntensity()));
                    ap.setApState(dhApState);
                }
                showWifiItem(wifiStateInfo);
            }else {
                showWifiItem(null);
            }
            showContent();
        }
    };

    /**
     * On success the lock state is saved on the device before rendering; otherwise the default
     * lock row is shown.
     */
    private ErrorHandler lockCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                DHDoorLockState dhDoorLockState = (DHDoorLockState) msg.obj;
                device.setLockState(dhDoorLockState);
                showLockItem(dhDoorLockState);
            }else{
                showLockItem(null);
            }
            showContent();
        }
    };

    /**
     * Serves only non-Hy devices, see requestSignalState. Storing the signal on the device first
     * matters, because createNetworkSignalItem reads the type and intensity from the device.
     */
    private ErrorHandler signalCallback =  new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                DHNetworkSignal signal = (DHNetworkSignal)msg.obj;
                device.setNetworkSignal(signal);
                showSignalItem(signal);
            }else{
                showSignalItem(null);
            }
            showContent();
        }
    };

    /**
     * One row of the popup: a label, an optional value text shown only when non-empty, and a
     * drawable resource id for the icon.
     */
    class  PopItem{
        String text;
        String subText;
        int iconResId;

        public PopItem(String text, String subText, int iconResId) {
            this.text = text;
            this.subText = subText;
            this.iconResId = iconResId;
        }
    }
}
