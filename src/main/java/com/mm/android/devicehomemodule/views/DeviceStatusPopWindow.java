/*
 * Shows a popup of up to two status rows (label, optional secondary text, icon) for one device,
 * channel or AP, picked by window type. show() binds the views and then either renders a fixed row
 * or shows a spinner and starts a request on the device status provider, passing one of four
 * handlers. On reply, a handler copies the fetched values onto the held device, channel or AP and
 * builds status items. It passes them to showItems and swaps the spinner for the first row. show()
 * must run before any handler fires, because the builders read activity and the layout fields it
 * sets, and dismiss() cancels provider requests.
 */
package com.mm.android.devicehomemodule.views;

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
import app.resources.DrawableIds;
import app.resources.ErrorCode;
import app.resources.StringIds;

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

/**
 * Only one constructor runs, so at most one of channel and ap is set; their being null selects the
 * request variant and which objects the handlers update.
 */
public class DeviceStatusPopWindow extends BasePopupWindow {

    /**
     * Selects which load or default path show() takes.
     */
    PopWindowFactory.PopWindowType windowType;

    /**
     * Set only in show(); every builder resolves strings through it, so none may run earlier.
     */
    Activity activity;

    /**
     * Its ID keys every provider request; the channel constructor fetches it from the device cache
     * and may get null, which the load methods would then dereference.
     */
    DHDevice device;
    DHChannel channel;
    DHAp ap;
    /**
     * Row for the first item; it is also the view hidden while loading.
     */
    LinearLayout firstLayout;
    /**
     * Row for the second item; only showItems makes it visible.
     */
    LinearLayout secondLayout;
    ProgressBar progressBar;
    /**
     * One displayed row: text is the main label, subText an optional secondary line (hidden when
     * empty), iconResId a drawable resource.
     */
    class StatusItem {
        public StatusItem(String text, String subText, int iconResId) {
            this.text = text;
            this.subText = subText;
            this.iconResId = iconResId;
        }
        String text;
        String subText;
        int iconResId;
    }

    /**
     * Reads channel.getDeviceId(), so channel must be non-null; ap stays null.
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType windowType, DHChannel channel) {
        super(contentView, width, height);

        this.windowType = windowType;
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        this.channel = channel;

    }

    /**
     * Takes the device from the AP itself, so no cache lookup is needed; channel stays null.
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType windowType, DHAp ap) {
        super(contentView, width, height);

        this.windowType = windowType;
        this.device = ap.getDhDevice();
        this.ap = ap;
    }

    /**
     * Both channel and ap stay null, so channel-based requests send "0" as the channel ID.
     */
    protected DeviceStatusPopWindow(View contentView, int width, int height, PopWindowFactory.PopWindowType windowType, DHDevice device) {
        super(contentView, width, height);

        this.windowType = windowType;
        this.device = device;
    }

    /**
     * what == 1 means success with a DeviceEletricInfo in obj. Any other value renders the unknown
     * row, and showContent runs on both paths so the spinner never stays up.
     */
    private ErrorHandler electricHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                final DeviceEletricInfo data = (DeviceEletricInfo) msg.obj;
                if (device != null) {
                    // Type and all three levels go to device and channel, when present, so later
                    // readers see the refreshed values.
                    device.setElectricType(data.getType());
                    device.setElectric(data.getElectric());
                    device.setAlkElec(data.getAlkElec());
                    device.setLitElec(data.getLitElec());
                }

                if (channel != null) {
                    channel.setElectricType(data.getType());
                    channel.setElectric(data.getElectric());
                    channel.setAlkElec(data.getAlkElec());
                    channel.setLitElec(data.getLitElec());
                }

                // An AP state can be absent; only the general electric level is copied into it,
                // and the state object is set back after the change.
                if (ap != null && ap.getApState() != null) {
                    DHApState apState = ap.getApState();
                    apState.setElectric(data.getElectric());
                    ap.setApState(apState);
                }

                // Renders from the fetched data, not from the updated entities.
                showPowerInfo(data);
            } else {
                showPowerInfo(null);
            }
            showContent();
        }
    };

    /**
     * Same success convention as electricHandler, with WifiStateInfo in obj.
     */
    private ErrorHandler wifiHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                final WifiStateInfo data = (WifiStateInfo) msg.obj;
                if (device != null) {
                    // The link flag is stored as the string "exist" or "noExist" and the intensity
                    // as its decimal string, e.g. 3 becomes "3".
                    device.setWifiLinkEnable(data.isLinkEnable() ? "exist" : "noExist");
                    device.setWifiSsId(data.getSSID());
                    device.setWifiIntensity(String.valueOf(data.getIntensity()));
                }
                if (channel != null) {
                    channel.setWifiLinkEnable(data.isLinkEnable() ? "exist" : "noExist");
                    channel.setWifiSsId(data.getSSID());
                    channel.setWifiIntensity(String.valueOf(data.getIntensity()));
                }
                if (ap != null && ap.getApState() != null) {
                    DHApState apState = ap.getApState();
                    // On an AP only the intensity is kept, stored as its signal intensity.
                    apState.setSigIntensity(String.valueOf(data.getIntensity()));
                    ap.setApState(apState);
                }
                showWifiInfo(data);
            } else {
                showWifiInfo(null);
            }
            showContent();
        }
    };

    /**
     * Unlike the power and wifi handlers, this writes to device with no null check, so a device is
     * assumed.
     */
    private ErrorHandler lockHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                final DHDoorLockState data = (DHDoorLockState) msg.obj;
                device.setLockState(data);

                showLockState(data);
            } else {
                showLockState(null);
            }
            showContent();
        }
    };

    /**
     * Same success convention, with DHNetworkSignal in obj.
     */
    private ErrorHandler networkHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (1 == msg.what) {
                DHNetworkSignal data = (DHNetworkSignal) msg.obj;
                // Must happen before showSignalInfo: buildSignalItem reads type and intensity from
                // device.getNetworkSignal(), not from its argument.
                device.setNetworkSignal(data);

                showSignalInfo(data);
            } else {
                showSignalInfo(null);
            }
            showContent();
        }
    };

    /**
     * Stores the activity, looks up the rows, spinner and close icon, then dispatches on
     * windowType.
     */
    @Override
    public void show(Activity context) {
        this.activity = context;
        View contentView = getContentView();

        ImageView closeImage = contentView.findViewById(StringIds.close_image);
        firstLayout = contentView.findViewById(StringIds.first_layout);
        secondLayout = contentView.findViewById(StringIds.second_layout);
        progressBar = contentView.findViewById(StringIds.progress_bar);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // POWER, WIFI, LOCK and SIGNAL fetch data; every other type (LAN, SIMCARD, NO_SIMCARD or
        // anything else) renders one fixed row at once, with no spinner.
        if (windowType == PopWindowFactory.PopWindowType.POWER) {
            loadPowerInfo();
        } else if (windowType == PopWindowFactory.PopWindowType.WIFI) {
            loadWifiInfo();
        } else if (windowType == PopWindowFactory.PopWindowType.LOCK) {
            loadLockInfo();
        } else if (windowType == PopWindowFactory.PopWindowType.SIGNAL) {
            loadSignalInfo();
        } else {
            showDefaultStatus();
        }

    }
    /**
     * Hides the spinner and reveals the first row; the second row's visibility is set only by
     * showItems.
     */
    private void showContent() {

        progressBar.setVisibility(View.GONE);
        firstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the first row behind the spinner and leaves the second row as it is.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        firstLayout.setVisibility(View.GONE);
    }

    private void showDefaultStatus() {

        StatusItem statusItem = getDefaultStatusItem(windowType);
        List<StatusItem> items = new ArrayList<>();
        items.add(statusItem);
        showItems(items);
    }

    /**
     * Maps the type to a fixed row with empty secondary text. For example, SIMCARD gives the SIM
     * card text and icon, and any type without a case keeps the unknown text and icon.
     */
    private StatusItem getDefaultStatusItem(PopWindowFactory.PopWindowType windowType) {
        String text = activity.getString(ErrorCode.status_unknown);
        int iconResId = DrawableIds.status_unknown;
        switch (windowType) {
            case LAN:
                iconResId = DrawableIds.status_lan;
                text = activity.getString(ErrorCode.status_lan);
                break;
            case SIMCARD:
                iconResId = DrawableIds.status_sim_card;
                text = activity.getString(ErrorCode.status_sim_card);
                break;
            case NO_SIMCARD:
                iconResId = DrawableIds.status_no_sim_card;
                text = activity.getString(ErrorCode.status_no_sim_card);
                break;
            default:
                break;
        }
        return new StatusItem(text, "", iconResId);
    }

    /**
     * Display mode 0 from the app provider lists each reported battery; any other mode shows a
     * single row built from the minimum level.
     */
    private void showPowerInfo(DeviceEletricInfo data) {
        if (ProviderLocator.getAppProvider().getElectricDisplayMode() == 0) {
            showItems(buildPowerItems(data));
        } else {
            showItems(buildMinPowerItems(data));
        }
    }

    /**
     * With an AP the request is keyed by device and AP ID; otherwise by device ID and channel ID,
     * or "0" without a channel.
     */
    private void loadPowerInfo() {
        showLoading();
        if (ap != null) {
            ProviderLocator.getDeviceStatusProvider().loadAccount(device.getDeviceId(), ap.getApId(), electricHandler);
        } else {
            ProviderLocator.getDeviceStatusProvider().refreshAccess(device.getDeviceId(), (channel == null) ? "0" : channel.getChannelId(), electricHandler);
        }
    }

    private void showWifiInfo(WifiStateInfo data) {
        StatusItem statusItem = buildWifiItem(data);
        List<StatusItem> items = new ArrayList<>();
        items.add(statusItem);
        showItems(items);
    }

    /**
     * Same keying rule as loadPowerInfo, reporting to wifiHandler.
     */
    private void loadWifiInfo() {
        showLoading();
        if (ap != null) {
            ProviderLocator.getDeviceStatusProvider().reloadAccess(device.getDeviceId(), ap.getApId(), wifiHandler);
        } else {
            ProviderLocator.getDeviceStatusProvider().updateKeys(device.getDeviceId(), (channel == null) ? "0" : channel.getChannelId(), wifiHandler);
        }
    }

    private void showLockState(DHDoorLockState data) {
        StatusItem statusItem = buildLockItem(data);
        List<StatusItem> items = new ArrayList<>();
        items.add(statusItem);
        showItems(items);
    }

    /**
     * Maps door lock state and object type to a row. A recognised state with an unrecognised
     * object type, such as "beClosed" with "window", or an unrecognised state, keeps the unknown
     * text and icon.
     */
    private StatusItem buildLockItem(DHDoorLockState data) {
        String text = activity.getString(ErrorCode.status_unknown);
        int resId = DrawableIds.status_unknown;
        if (data == null) {
            text = activity.getString(ErrorCode.status_unknown);
        } else if ("beClosed".equals(data.state)) {
            if ("door".equals(data.objectType)) {
                text = activity.getString(ErrorCode.door_closed);
                resId = DrawableIds.door_closed;
            } else if ("lock".equals(data.objectType) || TextUtils.isEmpty(data.objectType)) {
                text = activity.getString(ErrorCode.lock_closed);
                resId = DrawableIds.lock_closed;
            }
        } else if ("notClosed".equals(data.state)) {
            // an empty object type counts as a door here
            if ("door".equals(data.objectType) || TextUtils.isEmpty(data.objectType)) {
                text = activity.getString(ErrorCode.door_not_closed);
                resId = DrawableIds.door_not_closed;
            } else if ("lock".equals(data.objectType)) {
                text = activity.getString(ErrorCode.lock_not_closed);
                resId = DrawableIds.lock_not_closed;
            }
        } else if ("falseLock".equals(data.state)) {
            if ("door".equals(data.objectType) || TextUtils.isEmpty(data.objectType)) {
                text = activity.getString(ErrorCode.door_false_locked);
                resId = DrawableIds.door_false_locked;
            } else if ("lock".equals(data.objectType)) {
                text = activity.getString(ErrorCode.lock_false_locked);
                resId = DrawableIds.lock_false_locked;
            }
        } else if ("antiLock".equals(data.state)) {
            if ("door".equals(data.objectType) || TextUtils.isEmpty(data.objectType)) {
                text = activity.getString(ErrorCode.door_anti_locked);
                resId = DrawableIds.door_anti_locked;
            } else if ("lock".equals(data.objectType)) {
                text = activity.getString(ErrorCode.lock_anti_locked);
                resId = DrawableIds.lock_anti_locked;
            }
        }
        return new StatusItem(text, "", resId);
    }

    /**
     * The lock query is keyed by device ID alone; channel and AP play no part.
     */
    private void loadLockInfo() {
        showLoading();
        ProviderLocator.getDeviceStatusProvider().loadKeys(device.getDeviceId(), lockHandler);
    }

    private void showSignalInfo(DHNetworkSignal data) {
        StatusItem statusItem = buildSignalItem(data);
        List<StatusItem> items = new ArrayList<>();
        items.add(statusItem);
        showItems(items);
    }

    private void loadSignalInfo() {
        // When DeviceHelper.isHy(device) is true, the row is built from the signal already held on
        // the device, with no request and no spinner change; otherwise the signal is fetched for
        // the device and channel ("0" without one).
        if (DeviceHelper.isHy(device)) {
            List<StatusItem> items = new ArrayList<>();
            items.add(buildSignalStrengthItem(device.getNetworkSignal()));
            showItems(items);
        } else {
            showLoading();
            ProviderLocator.getDeviceStatusProvider().revokeAccess(device.getDeviceId(), (channel == null) ? "0" : channel.getChannelId(), networkHandler);
        }
    }

    /**
     * Builds up to three candidate rows: lithium, alkaline, then the general level only if fewer
     * than two exist so far. An empty type counts as "battery". For example, lit "35" and alk "80"
     * give a medium-icon lithium row at 35 and a high-icon alkaline row at 80, and the general
     * level is skipped.
     */
    private List<StatusItem> buildPowerItems(DeviceEletricInfo data) {

        List<StatusItem> items = new ArrayList<>();

        if (data == null) {
            items.add(new StatusItem(activity.getString(ErrorCode.status_unknown), "", DrawableIds.status_unknown));
            return items;
        }

        String type = data.getType();
        if (TextUtils.isEmpty(type)) {
            type = "battery";
        }

        String info = "";
        String level = "";

        info = activity.getString(ErrorCode.status_unknown);
        level = "";
        int resId = DrawableIds.power_unknown;

        // Battery icon bands, reused below: 40 to 100 high, 20 to 39 medium, 0 to 19 low; a
        // lithium value outside 0 to 100 keeps power_unknown. Integer.parseInt throws on a
        // non-numeric level.
        if (data.hasLitElec()) {
            int litElec = Integer.parseInt(data.getLitElec());
            if ("battery".equals(type)) {
                info = activity.getString(ErrorCode.lit_battery);
                // Level text is the value formatted with the percent_format resource and followed
                // by "%".
                level = String.format(activity.getResources().getString(ErrorCode.percent_format), litElec) + "%";
                resId = DrawableIds.power_unknown;
                if (40 <= litElec && litElec <= 100) {
                    resId = DrawableIds.battery_high;
                } else if (20 <= litElec && litElec < 40) {
                    resId = DrawableIds.battery_medium;
                }

                if (litElec >= 0 && litElec < 20) {
                    resId = DrawableIds.battery_low;
                }
            } else {
                // Non-battery types show no level; batteryAdapter counts only exactly 100 as full,
                // so 99 shows as not full.
                if ("adapter".equals(type)) {
                    info = activity.getString(ErrorCode.power_adapter);
                    resId = DrawableIds.power_adapter;
                } else if ("batteryAdapter".equals(type)) {
                    if (litElec == 100) {
                        info = activity.getString(ErrorCode.lit_battery_adapter_full);
                        resId = DrawableIds.battery_adapter_full;
                    } else {
                        info = activity.getString(ErrorCode.lit_battery_adapter_not_full);
                        resId = DrawableIds.battery_adapter_not_full;
                    }
                } else {
                    info = activity.getString(ErrorCode.status_unknown);
                    resId = DrawableIds.power_unknown;
                }
                level = "";
            }
            items.add(new StatusItem(info, level, resId));
        }

        // The alkaline row always shows a percentage, whatever the power type.
        if (data.hasAlkElec()) {
            int alkElec = Integer.parseInt(data.getAlkElec());
            info = activity.getString(ErrorCode.alk_battery);
            level = String.format(activity.getResources().getString(ErrorCode.percent_format), alkElec) + "%";
            if (40 <= alkElec && alkElec <= 100) {
                resId = DrawableIds.battery_high;
            } else if (20 <= alkElec && alkElec < 40) {
                resId = DrawableIds.battery_medium;
            }

            if (alkElec >= 0 && alkElec < 20) {
                resId = DrawableIds.battery_low;
            }
            items.add(new StatusItem(info, level, resId));
        }

        // The cap of two keeps the total within what showItems can display. For example, lithium
        // alone plus a general level gives two rows.
        if (data.hasElectric() && items.size() < 2) {
            int electric = Integer.parseInt(data.getElectric());
            if ("battery".equals(type)) {
                info = activity.getString(ErrorCode.battery);
                level = String.format(activity.getResources().getString(ErrorCode.percent_format), electric) + "%";
                if (40 <= electric && electric <= 100) {
                    resId = DrawableIds.battery_high;
                } else if (20 <= electric && electric < 40) {
                    resId = DrawableIds.battery_medium;
                }

                if (electric >= 0 && electric < 20) {
                    resId = DrawableIds.battery_low;
                }
            } else if ("adapter".equals(type)) {
                info = activity.getString(ErrorCode.power_adapter);
                resId = DrawableIds.power_adapter;
                level = "";
            } else if ("batteryAdapter".equals(type)) {
                if (electric == 100) {
                    info = activity.getString(ErrorCode.battery_adapter_full);
                    resId = DrawableIds.battery_adapter_full;
                    level = "";
                } else {
                    info = activity.getString(ErrorCode.battery_adapter_not_full);
                    resId = DrawableIds.battery_adapter_not_full;
                    level = "";
                }
            } else {
                info = activity.getString(ErrorCode.status_unknown);
                level = "";
                resId = DrawableIds.power_unknown;
            }
            items.add(new StatusItem(info, level, resId));
        }

        // With no level reported at all, one row remains with the initial unknown text, empty
        // level and power_unknown icon.
        if (0 == items.size()) {
            items.add(new StatusItem(info, level, resId));
        }

        return items;
    }

    /**
     * Single-row variant driven by getMinElectric(). For example, "batteryAdapter" with 100 shows
     * adapter full and with 60 not full, and a type matching no case keeps the unknown text and
     * power_unknown icon.
     */
    private List<StatusItem> buildMinPowerItems(DeviceEletricInfo data) {

        List<StatusItem> items = new ArrayList<>();

        if (data == null) {
            items.add(new StatusItem(activity.getString(ErrorCode.status_unknown), "", DrawableIds.status_unknown));
            return items;
        }

        String type = data.getType();
        if (TextUtils.isEmpty(type)) {
            type = "battery";
        }

        String info = "";
        String level = "";

        info = activity.getString(ErrorCode.status_unknown);
        level = "";
        int resId = DrawableIds.power_unknown;

        int electric = data.getMinElectric();
        if ("battery".equals(type)) {
            info = activity.getString(ErrorCode.battery);
            level = String.format(activity.getResources().getString(ErrorCode.percent_format), electric) + "%";
            resId = DrawableIds.power_unknown;
            if (40 <= electric && electric <= 100) {
                resId = DrawableIds.battery_high;
            } else if (20 <= electric && electric < 40) {
                resId = DrawableIds.battery_medium;
            }

            if (electric >= 0 && electric < 20) {
                resId = DrawableIds.battery_low;
            }
        } else if ("adapter".equals(type)) {
            info = activity.getString(ErrorCode.power_adapter);
            resId = DrawableIds.power_adapter;
            level = "";
        } else if ("batteryAdapter".equals(type)) {
            if (electric == 100) {
                info = activity.getString(ErrorCode.battery_adapter_full);
                resId = DrawableIds.battery_adapter_full;
                level = "";
            } else {
                info = activity.getString(ErrorCode.battery_adapter_not_full);
                resId = DrawableIds.battery_adapter_not_full;
                level = "";
            }
        }
        items.add(new StatusItem(info, level, resId));
        if (0 == items.size()) {
            items.add(new StatusItem(info, level, resId));
        }

        return items;
    }

    /**
     * data is only null-checked; the type and intensity come from the device's stored signal,
     * which networkHandler has just set to data. An empty or NOSIM type (case-insensitive) gives
     * the no-SIM row. Intensity 2 or 3 is medium and 4 or 5 strong; anything else, including empty
     * (parsed as 0), 1 or 6, is weak. For example, "4" gives the signal prefix plus the strong
     * label.
     */
    private StatusItem buildSignalItem(DHNetworkSignal data) {
        String strValue = activity.getString(ErrorCode.status_unknown);
        int nIcon = DrawableIds.status_unknown;

        // The do/while(false) lets the no-SIM case break past intensity parsing and still reach
        // the single return below.
        do {
            if (data == null) {
                return new StatusItem(strValue, "", nIcon);
            }
            String strType = device.getNetworkSignal().getType();

            if (TextUtils.isEmpty(strType) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(strType)) {
                strValue = activity.getString(ErrorCode.status_no_sim_card);
                nIcon = DrawableIds.status_no_sim_card;
                break;
            }

            String strIntensity = device.getNetworkSignal().getIntensity();

            int nIntensity = 0;
            if (!TextUtils.isEmpty(strIntensity)) {
                // A non-empty, non-numeric intensity makes Integer.parseInt throw out of this
                // method.
                nIntensity = Integer.parseInt(strIntensity);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(activity.getString(ErrorCode.signal_prefix));

            if ((2 == nIntensity) || (3 == nIntensity)) {
                sb.append(activity.getString(ErrorCode.level_medium));
                nIcon = DrawableIds.signal_medium;
            } else if ((4 == nIntensity) || (5 == nIntensity)) {
                sb.append(activity.getString(ErrorCode.level_strong));
                nIcon = DrawableIds.signal_strong;
            } else {
                sb.append(activity.getString(ErrorCode.level_weak));
                nIcon = DrawableIds.signal_weak;
            }
            strValue = sb.toString();
        } while (false);
        return new StatusItem(strValue, "", nIcon);
    }

    /**
     * Parses the signal strength as a signed number, with a null data argument not handled. 0,
     * empty or unparseable input gives the unknown text and signal_unknown icon, and a parse
     * failure also appends a fixed error string. Otherwise below -115 is weak, -115 to -109 medium
     * and above -109 strong: -120 is weak, -112 medium, -100 strong.
     */
    private StatusItem buildSignalStrengthItem(DHNetworkSignal data) {
        String strValue = activity.getString(ErrorCode.status_unknown);
        int nIcon = DrawableIds.status_unknown;
        String strError = "";

        String strIntensity = data.getSigStrength();
        int nIntensity = 0;
        try {
            if (!TextUtils.isEmpty(strIntensity)) {
                nIntensity = Integer.parseInt(strIntensity);
            }
        } catch (NumberFormatException e) {
            strError = "服务转化强度失败";
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(ErrorCode.signal_prefix));

        if (0 == nIntensity) {
            strValue = activity.getString(ErrorCode.status_unknown) + strError;
            nIcon = DrawableIds.signal_unknown;
        } else {
            // The three ranges do not overlap and together cover every non-zero value, so exactly
            // one appends to sb; any positive value counts as strong.
            if (nIntensity < -115) {
                nIcon = DrawableIds.signal_weak;
                strValue = sb.append(activity.getString(ErrorCode.level_weak)).toString();
            }
            if (nIntensity >= -115 && nIntensity <= -109) {
                nIcon = DrawableIds.signal_medium;
                strValue = sb.append(activity.getString(ErrorCode.level_medium)).toString();
            }
            if (nIntensity > -109) {
                nIcon = DrawableIds.signal_strong;
                strValue = sb.append(activity.getString(ErrorCode.level_strong)).toString();
            }
        }

        return new StatusItem(strValue, "", nIcon);
    }

    /**
     * A null data keeps the unknown text and icon, and a disabled link gives the disconnected row.
     * Otherwise intensity 0 or 1 is weak, 2 or 3 medium and 4 or 5 strong, each as the wifi
     * prefix, a space, then the level. Any other value falls through to the unknown text with the
     * status_unknown icon.
     */
    private StatusItem buildWifiItem(WifiStateInfo data) {
        String text = activity.getString(ErrorCode.status_unknown);
        int resId = DrawableIds.status_unknown;

        do {
            if (data == null) {
                break;
            }

            if (!data.isLinkEnable()) {
                text = activity.getString(ErrorCode.wifi_disconnected);
                resId = DrawableIds.wifi_disconnected;
                break;
            }

            int signal = data.getIntensity();
            StringBuilder sb = new StringBuilder();
            sb.append(activity.getString(ErrorCode.wifi_prefix));
            sb.append(" ");

            // Each band breaks out after filling text and resId, so the unknown assignment below
            // runs only when no band matched.
            do {

                if ((0 == signal) || (1 == signal)) {
                    sb.append(activity.getString(ErrorCode.level_weak));
                    resId = DrawableIds.wifi_weak;
                    text = sb.toString();
                    break;
                }

                if ((2 == signal) || (3 == signal)) {
                    sb.append(activity.getString(ErrorCode.level_medium));
                    resId = DrawableIds.wifi_medium;
                    text = sb.toString();
                    break;
                }

                if ((4 == signal) || (5 == signal)) {
                    sb.append(activity.getString(ErrorCode.level_strong));
                    resId = DrawableIds.wifi_strong;
                    text = sb.toString();
                    break;
                }

                text = activity.getString(ErrorCode.status_unknown);
            } while (false);
        } while (false);

        return new StatusItem(text, "", resId);
    }

    /**
     * Fills the first row from item 0 and the second from item 1, and drops any further items. It
     * never hides the second row, so with one item that row keeps its earlier state.
     */
    private void showItems(List<StatusItem> items) {
        int size = items.size();
        LinearLayout layout;
        TextView text;
        TextView subText;
        ImageView icon;

        // at most two rows are shown
        final int Max = 2;
        for (int i = 0; i < Math.min(size, Max); i++) {
            if (i == 0) {
                layout = firstLayout;
                // The crossed names are deliberate: item.text goes into the view with the *_text
                // ID (held in subText) and item.subText into the *_sub_text view (held in text).
                text = layout.findViewById(StringIds.first_sub_text);
                subText = layout.findViewById(StringIds.first_text);

                icon = layout.findViewById(StringIds.first_icon);

            } else {
                layout = secondLayout;
                text = layout.findViewById(StringIds.second_sub_text);
                subText = layout.findViewById(StringIds.second_text);

                icon = layout.findViewById(StringIds.second_icon);

            }

            StatusItem item = items.get(i);
            layout.setVisibility(View.VISIBLE);
            subText.setText(item.text);

            icon.setImageResource(item.iconResId);
            // An empty secondary text hides its view rather than leaving a blank line.
            if (!TextUtils.isEmpty(item.subText)) {
                text.setVisibility(View.VISIBLE);
                text.setText(item.subText);
            } else {
                text.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Also reached from the close icon's click listener set in show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 取消异步请求
        ProviderLocator.getDeviceStatusProvider().cancelRequests();
    }
}
