/*
 * Reads and writes a channel's "MotionDetect" config through ConfigManager for a logged-in device
 * handle. Both methods fill in the channel and config name, run the call synchronously, and return
 * 0 on success or the code ConfigManager left in the result object on failure. getMotionDetect
 * passes the caller's CFG_MOTION_INFO as the result's info object; MotionDetectTask later hands
 * that same object to its listener.
 */
package app.motion.detect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.olddevicemodule.entity.ConfigQuery;
import com.mm.android.olddevicemodule.entity.ConfigQueryResult;
import com.mm.android.olddevicemodule.entity.ConfigSetRequest;
import com.mm.android.olddevicemodule.entity.ConfigSetResult;

import app.main.logic.device.legacy.config.ConfigManager;

public class MotionDetectCommand {


    private static MotionDetectCommand instance;

    private MotionDetectCommand() {
    }

    public static MotionDetectCommand getInstance() {
        if (instance == null) {
            instance = new MotionDetectCommand();
        }

        return instance;
    }

    public int getMotionDetect(long loginHandle, int channel, CFG_MOTION_INFO motionInfo) {
        int code = 0;
        ConfigQueryResult result = new ConfigQueryResult();
        ConfigQuery query = new ConfigQuery();
        query.channel = channel;
        query.name = "MotionDetect";
        // Passing the caller's object as result.info, rather than a new one, makes the query
        // result readable through the caller's reference.
        result.info = motionInfo;
        boolean ret = ConfigManager.getInstance().queryConfig(loginHandle, query, result);
        if (!ret) {
            // result.code is read only when the call returns false; a true return always yields 0,
            // whatever result.code holds.
            code = result.code;
        }
        return code;
    }

    public int setMotionDetect(long loginHandle, int channel, CFG_MOTION_INFO motionInfo) {
        int code = 0;
        ConfigSetRequest request = new ConfigSetRequest();
        request.channel = channel;
        request.name = "MotionDetect";
        request.info = motionInfo;
        ConfigSetResult result = new ConfigSetResult();
        boolean ret = ConfigManager.getInstance().setConfig(loginHandle, request, result);
        if (!ret) {
            code = result.code;
        }
        return code;
    }

}
