/*
 * Converts this module's query and set requests into WlanManager's own parameter objects and
 * copies the error code back. queryConfig hands result.info to WlanManager as the data holder, and
 * only the error code is copied back afterwards. setConfig passes request.info as the data to
 * write. Both return WlanManager's success flag, and both set result.code whatever that flag is.
 * The single shared instance keeps no state between calls.
 */
package app.main.logic.device.legacy.config;

import app.device.netsdk.WlanManager;

import com.mm.android.olddevicemodule.entity.ConfigQuery;
import com.mm.android.olddevicemodule.entity.ConfigQueryResult;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.ConfigSetRequest;
import com.mm.android.olddevicemodule.entity.ConfigSetResult;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.android.olddevicemodule.entity.SetResult;

/**
 * Reads and writes a named configuration of a logged-in device; see WlanManager.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads query.name of channel query.channel into result.info; result.code gets the error.
     */
    public boolean queryConfig(long loginHandle, ConfigQuery query, ConfigQueryResult result) {
        CoverParam param = new CoverParam();
        param.channel = query.channel;
        param.name = query.name;
        ConfigResult configResult = new ConfigResult();
        // The caller's result.info object itself is passed as the holder, so the read must land in
        // that object; nothing but the error code is copied back below.
        configResult.data = result.info;
        boolean ok = WlanManager.getInstance().getConfig(loginHandle, param, configResult);
        // Copied on success too, so the caller should check the returned flag as well as the code.
        result.code = configResult.errorCode;
        return ok;
    }

    /**
     * Writes request.info as request.name of channel request.channel; result.code gets the error.
     */
    public boolean setConfig(long loginHandle, ConfigSetRequest request, ConfigSetResult result) {
        ConfigSetParam param = new ConfigSetParam();
        param.channel = request.channel;
        param.name = request.name;
        // The caller's info object is passed on as the data to write.
        param.data = request.info;
        SetResult setResult = new SetResult();
        boolean ok = WlanManager.getInstance().setConfig(loginHandle, param, setResult);
        // As with queries, the code is set whether or not the write succeeded.
        result.code = setResult.errorCode;
        return ok;
    }
}
