/*
 * Builds the list of log-report servers. It keeps every server from the P2P provider's list whose
 * type contains "logreport". Then, for each of the two exact types "logreport" and
 * "tracelogreport" that was not among them, it appends one fallback entry built from the OEM
 * config's ip and port.
 */
package app.logreport

import app.provider.ProviderLocator
import com.mm.android.mobilecommon.entity.ServerInfo
import com.mm.android.oemconfigmodule.config.OemConfigManager

class LogReportServers {
    companion object {
        fun getServers(): List<ServerInfo> {
            val servers = ArrayList<ServerInfo>()
            var mfind = false;
            var traceFind = false;
            ProviderLocator.getP2PProvider().serverList?.forEach{serverInfo ->
                if (serverInfo != null && serverInfo.type != null) {
                    // This is a substring match, so any type containing "logreport" is kept. Only
                    // the two exact values below set a flag; a type such as "xlogreport" is kept
                    // but sets neither flag.
                    if (serverInfo.type.contains("logreport")) {
                        servers.add(serverInfo)
                        if (serverInfo.type ==  "logreport") {
                            mfind = true
                        } else if (serverInfo.type ==  "tracelogreport") {
                            traceFind = true
                        }
                    }
                }
            }

            // The fallback is added only when no entry had exactly the type "logreport"; a
            // provider entry with that type suppresses it.
            if (!mfind) {
                //未下发时使用OEM配置的日志服务器
                val serverInfo = ServerInfo()
                serverInfo.type = "logreport"
                serverInfo.ip = OemConfigManager.getInstance().logReportIp
                serverInfo.port = OemConfigManager.getInstance().logReportPort
                servers.add(serverInfo)
            }

            if (!traceFind) {
                //未下发时使用OEM配置的日志服务器
                val serverInfo = ServerInfo()
                serverInfo.type = "tracelogreport"
                serverInfo.ip = OemConfigManager.getInstance().traceLogReportIp
                serverInfo.port = OemConfigManager.getInstance().traceLogReportPort
                servers.add(serverInfo)
            }

            return servers
        }

    }
}
