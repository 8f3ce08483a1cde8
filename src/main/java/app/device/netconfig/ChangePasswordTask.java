/*
 * Changes a device user's password through the network SDK on a background thread and reports the
 * SDK outcome to an optional listener. handleLoginResult builds two user-info structs from the
 * device's user name, newPassword and encryptKey, and passes them to a single
 * INetSDK.OperateUserInfoNew call. It returns 0 on success or the SDK's last error otherwise. When
 * the result is 0, onPostExecute also AES-encrypts encryptKey with the account provider's key and
 * passes the wrapped ciphertext to NetTaskManager, to be sent under the device serial with no
 * listener for that second step.
 */
package app.device.netconfig;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.share.util.CharsetUtils;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;

import org.json.JSONObject;

public class ChangePasswordTask extends DeviceAsyncTask {
    private String encryptKey;
    private PasswordChangeListener listener;
    private String newPassword;

    public interface PasswordChangeListener {
        void onPasswordChanged(int result);
    }

    public ChangePasswordTask(Device device, String newPassword, String encryptKey, PasswordChangeListener listener) {
        this.device = device;
        this.newPassword = newPassword;
        this.encryptKey = encryptKey;
        this.listener = listener;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        USER_INFO_NEW userInfoOld = new USER_INFO_NEW();
        USER_INFO_NEW userInfoNew = new USER_INFO_NEW();
        char[] newPass = CharsetUtils.toChars(this.newPassword, "UTF-8");
        char[] OldPass = CharsetUtils.toChars(this.encryptKey, "UTF-8");
        userInfoOld.name = CharsetUtils.toChars(this.device.getUserName(), "UTF-8");
        // Fields are assigned by argument slot, not by variable name: the struct passed fourth
        // carries the user name with newPassword, and the struct passed third carries only
        // encryptKey.
        userInfoOld.passWord = newPass;
        userInfoNew.passWord = OldPass;
        if (!INetSDK.OperateUserInfoNew(loginResult.loginId, 6, userInfoNew, userInfoOld, 5000)) {
            return Integer.valueOf(INetSDK.GetLastError());
        }
        return 0;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        // The listener hears the result before the follow-up upload is queued, and a null listener
        // is skipped.
        if (this.listener != null) {
            this.listener.onPasswordChanged(result.intValue());
        }
        // Only a zero result starts the upload; any SDK error code ends the task after the
        // callback.
        if (result.intValue() == 0) {
            String ciphertext = Easy4IpComponentApi.instance().AesEncrypt(ProviderLocator.getAccountProvider().getAesKey(), this.encryptKey);
            JSONObject obj = CryptResultUtils.wrapCiphertext(ciphertext);
            NetTaskManager manager = NetTaskManager.getInstance();
            String sn = this.device.getSN();
            manager.startModifyDeviceInfo(sn, null, obj.toString());
        }
    }
}
