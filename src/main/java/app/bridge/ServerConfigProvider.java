/*
 * Stores the server list in preferences as an object under "ServerConfig" and reads it back. When
 * nothing is stored, it builds a default list from the OEM config. The default has a p2p entry, a
 * pss entry with an empty address and port 0, and two alarm entries, all with the same OEM key
 * pair. This default is passed to the P2P provider's setServerList each time the stored list is
 * missing or empty.
 */
package app.bridge;

import android.content.Context;

import app.login.ServerListApi;
import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class ServerConfigProvider implements ServerListApi {

    @Override
    public void setServerList(List<ServerInfo> tempList) {
        PreferenceHelper prefhel = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        // Saving is skipped silently when no preference helper is available.
        if (prefhel != null) {
            prefhel.putObject("ServerConfig", tempList);
        }
    }

    @Override
    public List<ServerInfo> getServerList() {
        PreferenceHelper prefhel = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        List<ServerInfo> tempList = null;
        if (prefhel != null) {
            // Unchecked cast: the stored object is assumed to be a list of ServerInfo; a missing
            // key gives the empty default list.
            tempList = (ArrayList<ServerInfo>) prefhel.getObject("ServerConfig", new ArrayList<ServerInfo>());
        }
        //判断首选项中是否没有缓存数据
        if (tempList == null || tempList.isEmpty()) {
            tempList = new ArrayList<>();
            ServerInfo p2pServerTemp = new ServerInfo();
            p2pServerTemp.setIp(OemConfigManager.getInstance().getP2pIp());
            p2pServerTemp.setPort(OemConfigManager.getInstance().getP2pPort());
            p2pServerTemp.setType("p2p");
            p2pServerTemp.setP2pAK(OemConfigManager.getInstance().getP2pAK());
            p2pServerTemp.setP2pSK(OemConfigManager.getInstance().getP2pSK());
            tempList.add(p2pServerTemp);
            ServerInfo pssServerTemp = new ServerInfo();
            pssServerTemp.setIp("");
            pssServerTemp.setPort(0);
            pssServerTemp.setType("pss");
            pssServerTemp.setP2pAK(OemConfigManager.getInstance().getP2pAK());
            pssServerTemp.setP2pSK(OemConfigManager.getInstance().getP2pSK());
            tempList.add(pssServerTemp);
            // The alarm entries are built inside try, so if the alarm config throws, the list
            // keeps only the p2p and pss entries.
            try {
                ServerInfo iosAlarmServerTemp = new ServerInfo();
                iosAlarmServerTemp.setIp(OemConfigManager.getInstance().getAlarmIp());
                iosAlarmServerTemp.setPort(OemConfigManager.getInstance().getIosAlarmPort());
                iosAlarmServerTemp.setType("p2p-ios-alarm");
                iosAlarmServerTemp.setP2pAK(OemConfigManager.getInstance().getP2pAK());
                iosAlarmServerTemp.setP2pSK(OemConfigManager.getInstance().getP2pSK());
                tempList.add(iosAlarmServerTemp);
                ServerInfo androidAlarmServerTemp = new ServerInfo();
                androidAlarmServerTemp.setIp(OemConfigManager.getInstance().getAlarmIp());
                androidAlarmServerTemp.setPort(OemConfigManager.getInstance().getAndroidAlarmPort());
                androidAlarmServerTemp.setType("p2p-android-alarm");
                androidAlarmServerTemp.setP2pAK(OemConfigManager.getInstance().getP2pAK());
                androidAlarmServerTemp.setP2pSK(OemConfigManager.getInstance().getP2pSK());
                tempList.add(androidAlarmServerTemp);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            ProviderLocator.getP2PProvider().setServerList(tempList);
        }
        // Never null: it is either the stored list or the default built above.
        return tempList;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void release() {
    }

    @Override
    public List<ServerInfo> getServerInfoList() {
        return getServerList();
    }

    @Override
    public void saveServerList(List<ServerInfo> servers) {
        setServerList(servers);
    }
}
