package app.device.netsdk;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.android.olddevicemodule.entity.SetResult;
import com.mm.android.olddevicemodule.entity.UserInfoQueryParam;
import com.mm.android.olddevicemodule.entity.UserInfoResult;

/**
 * Reads and writes named configurations of a logged-in device with the device SDK, and checks a
 * user's rights on it.
 */
public final class WlanManager {
    private static final int BUFFER_SIZE = 65536;
    private static final int WAIT_MILLIS = 10000;
    private static final WlanManager INSTANCE = new WlanManager();

    private WlanManager() {
    }

    public static WlanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the configuration param.name of channel param.channel into result.data. On failure
     * result.errorCode holds the SDK's error, or -1 when the reply could not be parsed.
     */
    public boolean getConfig(long loginId, CoverParam param, ConfigResult result) {
        Integer error = 0;
        char[] buffer = new char[BUFFER_SIZE];
        if (!INetSDK.GetNewDevConfig(loginId, param.name, param.channel, buffer, BUFFER_SIZE, error, WAIT_MILLIS)) {
            result.errorCode = INetSDK.GetLastError();
            return false;
        }
        if (!INetSDK.ParseData(param.name, buffer, result.data, null)) {
            result.errorCode = -1;
            return false;
        }
        result.errorCode = 0;
        return true;
    }

    /**
     * Writes param.data as the configuration param.name of channel param.channel. On failure
     * result.errorCode holds the SDK's error, or -1 when the data could not be packed.
     */
    public boolean setConfig(long loginId, ConfigSetParam param, SetResult result) {
        char[] buffer = new char[BUFFER_SIZE];
        if (!INetSDK.PacketData(param.name, param.data, buffer, BUFFER_SIZE)) {
            result.errorCode = -1;
            return false;
        }
        Integer error = 0;
        Integer restart = 0;
        if (!INetSDK.SetNewDevConfig(loginId, param.name, param.channel, buffer, BUFFER_SIZE, error, restart, WAIT_MILLIS)) {
            result.errorCode = INetSDK.GetLastError();
            return false;
        }
        result.errorCode = 0;
        return true;
    }

    /**
     * Whether user param.userName holds the right whose name contains param.firstArg (or
     * param.secondArg, when given). result.hasAuthority gets the answer; result.errorCode the
     * SDK's error when the user list cannot be read.
     */
    public boolean queryUserInfo(long loginId, UserInfoQueryParam param, UserInfoResult result) {
        USER_MANAGE_INFO_NEW info = new USER_MANAGE_INFO_NEW();
        if (!INetSDK.QueryUserInfoNew(loginId, info, WAIT_MILLIS)) {
            result.errorCode = INetSDK.GetLastError();
            result.hasAuthority = false;
            return false;
        }
        result.errorCode = 0;
        int rightId = -1;
        for (OPR_RIGHT_NEW right : info.rightList) {
            String name = String.valueOf(right.name);
            if ((!TextUtils.isEmpty(param.firstArg) && name.contains(param.firstArg))
                    || (!TextUtils.isEmpty(param.secondArg) && name.contains(param.secondArg))) {
                rightId = right.dwID;
                break;
            }
        }
        result.hasAuthority = false;
        for (int i = 0; i < info.userList.length; i++) {
            if (new String(info.userList[i].name).trim().equals(param.userName)) {
                for (int r : info.userList[i].rights) {
                    if (r == rightId) {
                        result.hasAuthority = true;
                        break;
                    }
                }
                break;
            }
        }
        return result.hasAuthority;
    }
}
