/*
 * Shows a device's current Wi-Fi network and the networks it can see, and lets the user switch
 * networks. Loading runs as a chain: loadWifiState starts a WLAN query, and onWifiConnectionResult
 * builds currentWlan from the first WLAN entry. If needed, it turns DHCP on with SetDhcpTask, and
 * then scanWifiList fetches the list that onWifiListResult handles. currentWlan is shared state:
 * the query replaces it, a matching scan entry refreshes it, and item clicks and
 * updateWlanPassword change it. The constructor starts the first load.
 */
package app.device.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.device.R;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.WlanConfigTask;
import app.device.wlantask.SetDhcpTask;
import app.device.wlantask.WifiPasswordTask;
import app.device.wlantask.WifiRefreshTask;
import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.google.gson.Gson;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.DateUtils;
import com.mm.android.olddevicemodule.share.views.DeviceLoadingView;
import com.mm.android.olddevicemodule.view.callback.WlanView;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingsPresenter extends DeviceBaseController implements AdapterView.OnItemClickListener, WlanConfigTask.WlanConfigListener, WifiPasswordTask.WifiPasswordCallback, WifiRefreshTask.WifiRefreshCallback, SetDhcpTask.DhcpCallback, DeviceLoadingView.RefreshListener {

    private WlanView view;
    private Context context;
    private List<WlanInfo> wlanList;
    private Device device;

    Gson gson;
    private WlanInfo currentWlan;

    public WifiSettingsPresenter(Context context, WlanView view, Device device) {
        this.view = view;
        this.context = context;
        this.wlanList = new ArrayList<>();
        this.device = device;
        gson = new Gson();
        loadWifiState(false);
    }

    private void loadWifiState(boolean isRefresh){
        if(this.device == null){
            return;
        }

        // A refresh leaves the error text and the connect-start state alone, so the current
        // display stays until results arrive.
        if(!isRefresh){
            view.showPasswordError("");
            view.onConnectStart();
        }

        NetTaskManager.getInstance().startWlanQuery(device, this);
    }

    private void scanWifiList(){
        // The list is cleared before each scan, so repeated refreshes do not build up duplicate
        // entries.
        this.wlanList.clear();

        Logger2.log("32752", "--start get the wifi list---");
        NetTaskManager.getInstance().startWlanList(device, this);
    }

    public void updateWlanPassword(String password){
        // Does nothing until a query succeeds or an item is clicked, because currentWlan is null
        // before then.
        if(currentWlan != null){
            currentWlan.setWlanPassword(password);
            view.updateWlan(context.getResources().getString(R.string.dev_wifi_connect_state_connnected), currentWlan);
        }
    }

    @Override
    public void onWlanConfigured(boolean result, int error) {
        view.hideProgress();
        Logger2.log("32752", "change wifi callback = " + error);
        if(!result){
            view.showToast(context.getResources().getString(R.string.dev_modify_failed));
        }else{
            view.showWlanName("");
        }
    }

    @Override
    public void onWifiConnectionResult(int result, int error, Object msg) {

        Logger2.log("32752", "get wifi connection callback = " + result);

        // Only the first WLAN entry is read. A non-zero result or a different message type hides
        // the list.
        if(result == 0 && msg instanceof CFG_NETAPP_WLAN) {

            CFG_NETAPP_WLAN info = (CFG_NETAPP_WLAN)msg;
            boolean isDHCPEnable = info.stuWlanInfo[0].bEnable;

            currentWlan = new WlanInfo();
            String wlanSSId = DateUtils.decode(info.stuWlanInfo[0].szSSID);
            currentWlan.setWlanSSID(wlanSSId);
            // Quality stays 0 until a scan entry with the same SSID updates it.
            currentWlan.setWlanQuality(0);

            String wlanPass = DateUtils.decode(info.stuWlanInfo[0].szKeys[0]);
            // keep only the part before the "&&&" separator
            if(wlanPass.contains("&&&")) {
                // For example, "abc&&&xyz" becomes "abc"; text without the separator is kept
                // whole.
                wlanPass = wlanPass.substring(0, wlanPass.indexOf("&&&"));
            }
            currentWlan.setWlanPassword(wlanPass);

            // An empty password gives auth mode 0 and algorithm 0, the same pair that onItemClick
            // connects with no password. A non-empty password gives mode 7.
            if(wlanPass.length() == 0) {
                currentWlan.setWlanAuthMode(0);
                currentWlan.setWlanEncrAlgr(0);
            }else {
                currentWlan.setWlanAuthMode(7);
                currentWlan.setWlanEncrAlgr(0);
            }


            if(isDHCPEnable){
                scanWifiList();
            }else{
                // The same config object is sent back with bEnable set. onDhcpEnableResult moves
                // on to the scan only if it reports 0 for the name "WLan".
                info.stuWlanInfo[0].bEnable = true;
                Logger2.log("32752", "-----------start DHCP enable-------------");
                new SetDhcpTask(device, -1, "WLan", info, this).execute();
            }

        }else {
            view.hideWlanList();

            // Only -2147483569 gets a toast; other failures just hide the list.
            if(result == -2147483569){
                view.showToast(context.getResources().getString(R.string.dev_wifi_operation_failure));
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view.getId() == R.id.title_left){
            this.view.showProgress();
        }else if(view.getId() == R.id.title_right){
            this.view.onConnected();

            // This refresh keeps the shown texts, unlike the full load run by onRefresh.
            loadWifiState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes wlanList, which holds only scanned networks other than currentWlan.
        currentWlan = wlanList.get(position);
        // Networks with auth mode and algorithm both 0 are configured at once with an empty
        // password; for others, the view asks the user for one.
        if(currentWlan.getWlanAuthMode() == 0 && currentWlan.getWlanEncrAlgr() == 0){
            this.view.showPasswordError("");
            NetTaskManager.getInstance().startWlanConfig(device, currentWlan, "", this);
        }else{
            this.view.connectWlan(device, currentWlan);
        }
    }

    @Override
    public void onWifiListResult(int result, int error, Object msg) {
        Logger2.log("32752", "get wifi list callback = " + result);
        this.view.hideProgress();
        if(result == 0 && msg instanceof SDKDEV_WLAN_DEVICE_LIST_EX) {
            SDKDEV_WLAN_DEVICE_LIST_EX wlanList = (SDKDEV_WLAN_DEVICE_LIST_EX)msg;
            // bWlanDevCount, not the array length, sets how many entries are read.
            int len = wlanList.bWlanDevCount;

            for (int i = 0; i < len; i++) {
                int auth = ActivityNavigator.getEncryptType(wlanList.lstWlanDev[i].byAuthMode, wlanList.lstWlanDev[i].byEncrAlgr);

                String wlanSSId = DateUtils.decode(wlanList.lstWlanDev[i].szSSID);
                WlanInfo info = new WlanInfo();
                // Quality is the RSSI value plus 100; for example, -60 is stored as 40.
                info.setWlanQuality(wlanList.lstWlanDev[i].nRSSIQuality + 100);
                info.setWlanSSID(wlanSSId);
                info.setWlanEncry(auth);
                info.setWlanAuthMode(wlanList.lstWlanDev[i].byAuthMode);
                info.setWlanEncrAlgr(wlanList.lstWlanDev[i].byEncrAlgr);

                // The entry matching the current SSID is left out of the list. Instead, its
                // quality, encryption type and modes are copied onto currentWlan, which keeps its
                // own password.
                if(currentWlan != null && wlanSSId.equals(currentWlan.getWlanSSID())){
                    info.setWlanPassword(currentWlan.getWlanPassword());
                    currentWlan.setWlanQuality(wlanList.lstWlanDev[i].nRSSIQuality + 100);
                    currentWlan.setWlanEncry(auth);
                    currentWlan.setWlanAuthMode(wlanList.lstWlanDev[i].byAuthMode);
                    currentWlan.setWlanEncrAlgr(wlanList.lstWlanDev[i].byEncrAlgr);
                }else {
                    this.wlanList.add(info);
                }
            }

            // With no current SSID the view shows the empty state; otherwise the current network
            // is shown as connected. The list is shown in both cases.
            if(currentWlan == null || currentWlan.getWlanSSID().length() == 0){
                this.view.showWlanEmpty();
            }else{
                view.updateWlan(context.getResources().getString(R.string.dev_wifi_connect_state_connnected), currentWlan);
            }

            this.view.showWlanList(this.wlanList);

        }else{
            if(result == -2147483569){
                view.showToast(context.getResources().getString(R.string.dev_wifi_operation_failure));
            }

            this.view.hideWlanList();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh from the loading view runs the full load, which resets the shown texts.
        loadWifiState(false);
    }

    @Override
    public void onDhcpEnableResult(int result, String name) {
        Logger2.log("32752", "set DHCP enable callback = " + result);
        // The name must be "WLan", matching the name passed to SetDhcpTask above.
        if(result == 0 && name.equals("WLan")){
            scanWifiList();
        }else{
            this.view.hideProgress();
            this.view.hideWlanList();
        }
    }

    /**
     * The device was told to join the network: its Wi-Fi state is read again, keeping the shown
     * text (see loadWifiState).
     */
    public void connect(String name) {
        loadWifiState(true);
    }
}
