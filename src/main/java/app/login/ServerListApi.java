/*
 * Gets and sets a list of ServerInfo entries through two getter and setter pairs, one pair marked
 * as called by the modules.
 */
package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface ServerListApi extends Provider {
    List<ServerInfo> getServerList();
    void setServerList(List<ServerInfo> servers);

    // Called by the modules.
    List<ServerInfo> getServerInfoList();
    void saveServerList(List<ServerInfo> servers);
}
