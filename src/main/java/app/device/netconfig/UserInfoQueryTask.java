/*
 * Queries user information for the device's user name through WlanManager.queryUserInfo, using one
 * or two caller strings from the execute arguments, and passes the UserInfoResult to an optional
 * listener. handleLoginResult always returns 0, so the outcome lives in the result object.
 */
package app.device.netconfig;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.UserInfoQueryParam;
import com.mm.android.olddevicemodule.entity.UserInfoResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import app.device.netsdk.WlanManager;

public class UserInfoQueryTask extends DeviceAsyncTask {
    private UserInfoQueryListener listener;
    private UserInfoResult result;

    public interface UserInfoQueryListener {
        void onUserInfoQueried(UserInfoResult userInfoResult);
    }

    public UserInfoQueryTask(Device device, UserInfoQueryListener listener) {
        this.listener = listener;
        this.device = device;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... param) {
        UserInfoQueryParam p = new UserInfoQueryParam();
        p.userName = this.device.getUserName();
        // param[0] is required; the second argument is optional and is copied only when present.
        p.firstArg = param[0];
        if (param.length > 1) {
            p.secondArg = param[1];
        }
        this.result = new UserInfoResult();
        // The return value of queryUserInfo is ignored, so any error must be read from the result
        // object.
        WlanManager.getInstance().queryUserInfo(loginResult.loginId, p, this.result);
        return 0;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            // result is still null when handleLoginResult did not get as far as creating it, so a
            // fresh result carrying the task's code is sent instead of null.
            if (this.result == null) {
                this.result = new UserInfoResult();
                this.result.errorCode = result.intValue();
            }
            this.listener.onUserInfoQueried(this.result);
        }
    }
}
