/*
 * Drives the device-adding flow: time zone and summer-time setup, device login, saving the
 * device's password and preferences, and navigation between pages. It keeps a context and a
 * background task runner, both created by initialize through attach, so initialize must run first.
 * It also keeps two ints that callers set and later calls read. The city index comes from setStep
 * or parseQrResult and is used by startAddFlow and openScanner. The channel count comes from
 * showError or setLoginChannel and is used by buildPreferenceJson. All network work is submitted
 * as BusinessTasks to the runner.
 */
package app.device.setting;

import androidx.fragment.app.FragmentActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import app.device.add.AddDeviceNavigator;
import app.p2p.P2pLoginManager;
import app.prefs.AppKeyHelper;
import app.prefs.CityNameHelper;
import app.prefs.DeviceLoginHelper;
import app.prefs.TextUtils2;
import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;
import app.resource.task.BusinessTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.EventMessage;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2PLoginController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other modules look this class up through the ARouter path below.
 */
@Route(path = "/apiModule/provider/DeviceAddCustomProvider")
public class DeviceSettingPresenter implements AddDeviceNavigator {

    /**
     * Created in attach, so it stays null until initialize runs, and every task submission needs
     * it.
     */
    BackgroundTaskRunner taskRunner;

    /**
     * Used by the city, zone and name lookups, all of which need initialize to have run first.
     */
    Context context;

    /**
     * Index into CityHelper's city list. startAddFlow sends it as the city id, and openScanner
     * passes it as "AreaIndex".
     */
    int cityId;

    /**
     * Channel count reported at login. buildPreferenceJson writes one entry per channel, and at
     * least one.
     */
    int channelCount;

    @Override
    public void initialize(Context context) {
        attach(context);
    }

    public void attach(Context context) {
        taskRunner = new BackgroundTaskRunner();
        this.context = context;
    }

    @Override
    public void startAddFlow(final String sn, int type, boolean isNeedChangeWifi, String ssid,
            String password) {
        int zoneCode = 0;
        // Finds the zone code by cutting the first three characters off the city's time zone
        // string and searching for the rest in each zone name. For example, "GMT+08:00" becomes
        // "+08:00". The first zone that matches wins, and with no match the code stays 0.
        List<CityHelper.Zone> zones = CityHelper.getHelper().getZoneList(context);
        for (CityHelper.Zone zone : zones) {
            String cityName = ((CityHelper.City) CityHelper.getHelper().getCityList(context)
                    .get(cityId)).getTimeZone();
            cityName = cityName.substring(3);
            if (zone.getName().indexOf(cityName) >= 0) {
                zoneCode = zone.getId();
                break;
            }
        }
        BusinessTask task = null;
        final int finalZoneCode = zoneCode;
        // Wi-Fi credentials go to the device only when a Wi-Fi change was asked for; otherwise
        // empty strings are sent.
        final String finalSsid = isNeedChangeWifi ? ssid : "";
        final String finalPassword = isNeedChangeWifi ? password : "";
        // Type 1 sets the time zone and type 2 sets summer time. Any other type submits nothing,
        // and both tasks have a null handler, so no result is reported.
        if (type == 1) {
            task = new BusinessTask(null) {
                @Override
                public void run() throws BusinessException {
                    ProviderLocator.getSaasProvider().setTimeZone(sn, cityId + "", finalZoneCode + "",
                            finalSsid, finalPassword, "", 15 * 1000);
                }
            };

        } else if (type == 2) {
            task = new BusinessTask(null) {
                @Override
                public void run() throws BusinessException {
                    ProviderLocator.getSaasProvider().setSummerTime(sn, cityId + "", finalZoneCode + "",
                            finalSsid, finalPassword, "", 15 * 1000);
                }

            };
        }
        if (task != null) {
            taskRunner.submitTask(task);
        }
    }

    @Override
    public void setStep(int steps) {
        // Stores the step as the city index used by startAddFlow and openScanner.
        cityId = steps;
    }

    @Override
    public String getStepTitle(int step) {
        return CityNameHelper.getCityName(step, context);
    }

    @Override
    public void showError(int errorResId) {
        // Stores its argument as the channel count for buildPreferenceJson, not as an error.
        channelCount = errorResId;
    }

    @Override
    public void openWifiSettings(Context context) {
        // greenChannel skips ARouter's interceptors. NEW_TASK with CLEAR_TOP reuses the existing
        // main activity and closes the pages above it.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
        // The event tells listeners to switch to the device tab once the main page is on top.
        EventBus.getDefault().post(new EventMessage(LCConfiguration.back2MainDeviceTab) {
        });
    }

    @Override
    public void saveWifi(final String sn, String password) {
        // Updates the password through the device provider, marks the device "online", then caches
        // the password encrypted with the OEM key and the serial number.
        ProviderLocator.getDeviceProvider().updatePassword(sn, password, null);
        ProviderLocator.getDeviceCacheManager().setStatus(sn, "online");
        String wifiPassWd = CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), password, sn);
        ProviderLocator.getDeviceCacheManager().setCachedPassword(sn, wifiPassWd);
    }

    @Override
    public int getCurrentStep() {
        return 0;
    }

    @Override
    public String getSsid() {
        return AppKeyHelper.getAppKey();
    }

    @Override
    public void openScanner(Activity activity) {
        // Opens the time zone picker with the current city index and request code 150.
        ARouter.getInstance().build("/OldDeviceModule/activity/SelectTimeZoneActivity")
                .withInt("AreaIndex", cityId).navigation(activity, 150);
    }

    @Override
    public void connectWifi(final String sn, final String password, Handler mHandler) {
        List<DeviceLoginParams> deviceLoginParamsList = new ArrayList<DeviceLoginParams>();
        // The same serial number and password build both the P2P controller's login parameters and
        // the encrypted DHDevice that the background task logs in with.
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(sn, 0,
                37777, "admin", password);
        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(554);
        List<ExtP2PInfo> extP2PInfoList = new ArrayList<ExtP2PInfo>();
        extP2PInfoList.add(extP2PInfo);
        deviceLoginParams.setExtP2PInfo(extP2PInfoList);
        deviceLoginParamsList.add(deviceLoginParams);

        P2PLoginController.getInstance().addLoginParams(deviceLoginParamsList);
        // This starts the controller's login on the calling thread, before the background task
        // below runs its own login.
        P2PLoginController.getInstance().startLogin(deviceLoginParamsList);

        BusinessTask connectWifi = new BusinessTask(mHandler) {
            @Override
            public void run() throws BusinessException {
                DHDevice dhDevice = new DHDevice();
                dhDevice.setDeviceId(sn);
                dhDevice.setDeviceUsername(CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), "admin", sn));
                dhDevice.setDevicePassword(CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), password, sn));
                dhDevice.setPort(String.valueOf(37777));
                LoginResult loginResult = P2pLoginManager.getInstance()
                        .login(DeviceLoginHelper.toLoginParams(dhDevice));
                int channelNum = 0;
                // A non-zero error code leaves the channel count at 0, and that 0 is still posted
                // as message 1.
                if (loginResult.errorCode == 0) {
                    channelNum = loginResult.channelNum;
                }
                // The handler is used without a null check, so callers must pass one.
                mHandler.obtainMessage(1, channelNum).sendToTarget();
            }
        };
        taskRunner.submitTask(connectWifi);
    }

    @Override
    public String parseQrResult(Intent intent) {
        // Reads the "city" extra, keeps its id as the city index and passes the time zone and name
        // to TextUtils2.concat for the label.
        CityHelper.City city = (CityHelper.City) intent.getSerializableExtra("city");
        cityId = city.getId();
        return TextUtils2.concat("(", city.getTimeZone(), ")", city.getName());
    }

    @Override
    public void openResultPage(Activity activity, String summer_desc, String summer_start_time,
                               String summer_entime) {
        // The three strings are stored under "from_time", "to_time" and "devSN" in that order, and
        // the page opens with request code 151.
        ARouter.getInstance().build("/OldDeviceModule/activity/SummerTimeActivity")
                .withString("from_time", summer_desc)
                .withString("to_time", summer_start_time).withString("devSN", summer_entime).
                navigation(activity, 151);
    }

    @Override
    public void submitAddInfo(DeviceAddInfo info) {
        // Only P2P devices are saved; any other device returns with nothing done.
        if (!info.isP2PDev()) {
            return;
        }
        final Device device = new Device();
        device.setSN(info.getDeviceSn());
        device.setDeviceName(info.getDeviceDefaultName());
        device.setUserName("admin");

        String mAccessKey = ProviderLocator.getAccountProvider().getAccountKey();
        // The password is encrypted with the account key, but an empty password is stored as it is
        // rather than encrypted.
        String mEncryptionPwd = Easy4IpComponentApi.instance()
                .AesEncrypt256(mAccessKey, info.getDevicePwd());
        device.setPassWord(TextUtils.isEmpty(info.getDevicePwd()) ? info.getDevicePwd() : mEncryptionPwd);
        device.setPreviewType(1);
        device.setPlaybackType(1);
        device.setAlarmSunscription("true");
        device.setCapacity("");
        device.setCloudFreePwd("");
        device.setDevCoverMode(0);
        // The JSON is built inside the task, so it reads the channel count as it stands when the
        // task runs. It is sent with the device's serial number.
        BusinessTask businessTask = new BusinessTask(null) {
            @Override
            public void run() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(device.getSN(),
                        buildPreferenceJson(device).toString());
            }
        };
        taskRunner.submitTask(businessTask);
    }

    public JSONObject buildPreferenceJson(Device deviceEntity) {
        JSONObject j = new JSONObject();
        try {
            // The preview type 2 selects the "main" stream and anything else "sub". The 1 set by
            // submitAddInfo therefore gives "sub".
            j.put("PreferStreamReal",
                    deviceEntity.getPreviewType() == 2 ? "main" : "sub");
            // Playback uses the opposite test: type 1 gives "main" and any other value gives
            // "sub".
            j.put("PreferStreamPlayback", deviceEntity.getPlaybackType() != 1
                    ? "sub"
                    : "main");
            j.put("AlarmSubscription", true);
            // The channel list is added only when the device's platform is 0.
            if (deviceEntity.getDevPlatform() == 0) {
                // A count of 4 writes ChannelID 0 to 3 with empty names, and a count of 0 or below
                // still writes ChannelID 0.
                int size = channelCount > 0 ? channelCount : 1;
                JSONArray jsonArray = new JSONArray();
                JSONObject channelJson;
                for (int index = 0; index < size; index++) {
                    channelJson = new JSONObject();
                    channelJson.put("ChannelID", index);
                    channelJson.put("Name", "");
                    jsonArray.put(index, channelJson);
                }
                j.put("Channels", jsonArray);
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is returned as it is, with the remaining
            // keys missing.
            e.printStackTrace();
        }
        return j;
    }

    @Override
    public void openHelp(Context context) {
        // Opens the in-app web view, titled "FAQ", at the FAQ URL from the web view URL provider.
        context.startActivity(CommonWebViewActivity.createIntent(context, "FAQ",
                ProviderLocator.getWebViewUrlProvider().getFaqUrl()));
    }

    @Override
    public void release() {
    }

    // The device-adding calls of the modules, under their names.

    /** Back to the device tab of the main page (see openWifiSettings). */
    @Override
    public void onDeviceAddFinished(Context context) {
        // Both finish events return to the main page's device tab through openWifiSettings.
        openWifiSettings(context);
    }

    @Override
    public void onLoginSuccess(Context context) {
        openWifiSettings(context);
    }

    @Override
    public void openPeripheralPage(Context context) {
        openHelp(context);
    }

    @Override
    public void saveDeviceInfo(DeviceAddInfo info) {
        submitAddInfo(info);
    }

    @Override
    public void loginDevice(String deviceSn, String password, Handler handler) {
        connectWifi(deviceSn, password, handler);
    }

    /** The channel count the device reported at login (see showError). */
    @Override
    public void setLoginChannel(int channelNum) {
        showError(channelNum);
    }

    @Override
    public String getErrorMessage(int errorCode) {
        return CityNameHelper.getErrorMessage(errorCode, context);
    }

    /** Dials the support number of the OEM config. */
    @Override
    public void startCall(FragmentActivity activity) {
        // This starts from the given activity, so unlike dial in DeviceInfoPresenter it needs no
        // NEW_TASK flag.
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + OemConfigManager.getInstance().getPhoneNumber()));
        activity.startActivity(intent);
    }
}
