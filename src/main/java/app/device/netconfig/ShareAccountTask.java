/*
 * Shares a device with another account through the SaaS provider, either by email or by user id.
 * It sends a single ShareInfo with an empty function string and a 15-second timeout, then maps the
 * outcome to a result code. On 20000 it adjusts the share counter in AlarmStateCache and pushes
 * the derived share state to the device cache manager. The listener receives the code and, for a
 * successful email share only, a SharedAccount describing the new share.
 */
package app.device.netconfig;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class ShareAccountTask extends AsyncTask<Integer, Integer, Integer> {

    private SharedAccount sharedAccount;
    private ShareResultListener listener;
    private boolean byEmail;
    private String deviceSn;
    private String account;

    public interface ShareResultListener {
        void onShareResult(int result, SharedAccount sharedAccount);
    }

    public ShareAccountTask(boolean byEmail, String deviceSn, String account, ShareResultListener listener) {
        this.listener = listener;
        this.byEmail = byEmail;
        this.deviceSn = deviceSn;
        this.account = account;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int resultCode = 0;
        ShareInfo shareInfo = null;
        List<ShareInfo> shareInfoList = new ArrayList<>();
        shareInfo = new ShareInfo();
        shareInfo.setAccount(this.account);
        String functionString = "";
        shareInfo.setFunctions(functionString);
        // Email is the default type; the user-id branch overwrites it with "userId" before the
        // call, and because the list holds this same object, that change is what gets sent.
        shareInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
        shareInfoList.add(shareInfo);
        String sharedAccountId = "";
        try {
            boolean ret = false;
            if (byEmail) {
                // An email share counts as success only when a non-empty id comes back; that id is
                // stored as the SharedAccount's target user id.
                sharedAccountId = ProviderLocator.getSaasProvider().shareByEmail(deviceSn, "", shareInfoList, 15 * 1000);
                ret = !TextUtils.isEmpty(sharedAccountId);
            } else {
                shareInfo.setAccountType("userId");
                ret = ProviderLocator.getSaasProvider().shareByUserId(deviceSn, "", shareInfoList, 15 * 1000);
            }
            if (!ret) {
                // share failed
                resultCode = 60002;
            } else {
                // success
                resultCode = 20000;

            }
        } catch (BusinessException e) {
            e.printStackTrace();
            resultCode = e.errorCode;
        }

        // Cache updates run only on success, on the background thread, before onPostExecute
        // delivers the result.
        if (resultCode == 20000) {
            int count = AlarmStateCache.getShareCount(deviceSn);
            String state = "";
            if (byEmail) {
                sharedAccount = new SharedAccount();
                sharedAccount.setDeviceSN(deviceSn);
                sharedAccount.setToAccount(CryptoUtils.encryptAccount(account));
                sharedAccount.setToUserId(sharedAccountId);
                AlarmStateCache.setShareCount(deviceSn, count + 1);
                state = DHChannel.ShareToOthersState.shareToOthers.name();
            } else {
                // The counter is floored at zero: with a count of 0 nothing is written.
                if (count > 0) {
                    AlarmStateCache.setShareCount(deviceSn, count - 1);
                }
                // The state uses the count read before the decrement: a count of 2 drops to 1 and
                // stays shareToOthers, while a count of 1 drops to 0 and becomes none.
                state = count > 1 ? DHChannel.ShareToOthersState.shareToOthers.name() : DHChannel.ShareToOthersState.none.name();
            }
            ProviderLocator.getDeviceCacheManager().updateShareState(deviceSn, state);
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // sharedAccount is still null here unless the email path succeeded.
            listener.onShareResult(result, sharedAccount);
        }
    }
}
