/*
 * Answers other modules' user-session questions by passing each one to the account provider or the
 * app provider that ProviderLocator returns, and keeps no state of its own. Token, expiry, user
 * id, user info and account name come from the account provider. The last login's account and
 * password, and the user name, come from the app provider. Several methods are aliases that call
 * another method of this class, and initialize and release do nothing.
 */
package app.bridge;

import android.content.Context;

import app.login.UserSessionApi;
import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.Logger2;

@Route(path = "/commonModule/provider/UserProvider")
public class AccountInfoProvider implements UserSessionApi {

    @Override
    public String getSessionToken() {
        // Returns the account provider's refresh token, the same value getRefreshToken gives.
        return ProviderLocator.getAccountProvider().getRefreshToken();
    }

    @Override
    public String getClientId() {
        // Always null, so callers must cope without a client id.
        return null;
    }

    @Override
    public long getExpireTime() {
        return ProviderLocator.getAccountProvider().getExpireTime();
    }

    @Override
    public String getRefreshToken() {
        return ProviderLocator.getAccountProvider().getRefreshToken();
    }

    @Override
    public String getDeviceToken() {
        return ProviderLocator.getAccountProvider().getDeviceToken();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return ProviderLocator.getAccountProvider().getUserInfo();
    }

    @Override
    public String getStringByIndex(int contextType) {
        // Starts empty, so any index other than 3 or 4 is logged and yields an empty string.
        String result = "";
        if (3 == contextType) {
            result = ProviderLocator.getAccountProvider().getAccountName();
        } else if (4 == contextType) {
            // The source literal is a single backslash, so an account name "abc" gives "uuid\abc".
            result = "uuid\\" + ProviderLocator.getAccountProvider().getAccountName();
        } else {
            Logger2.log("devuser", "AccountCustomProvider.getUsername, invalid usage:" + contextType);
        }
        return result;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void release() {
    }

    @Override
    public long getUserId() {
        return ProviderLocator.getAccountProvider().getUserId();
    }

    @Override
    public String getToken() {
        return ProviderLocator.getAccountProvider().getToken();
    }

    @Override
    public String getUserToken() {
        return getToken();
    }

    @Override
    public String getServerUrl(int contextType) {
        // Same lookup as getStringByIndex, so only 3 and 4 give a non-empty result.
        return getStringByIndex(contextType);
    }

    @Override
    public void clearLoginCache(Object unused) {
        ProviderLocator.getAccountProvider().clearLoginInfo();
    }

    /**
     * The identity the last login ended with (see the app provider's login record).
     */
    @Override
    public String getAccount() {
        // Element 0 of the login record; getPassword reads element 1, so the record must hold at
        // least two entries.
        return ProviderLocator.getAppProvider().getLoginRecord()[0];
    }

    @Override
    public String getPassword() {
        return ProviderLocator.getAppProvider().getLoginRecord()[1];
    }

    /**
     * The server address with the login port, as the REST API of the player SDK takes it.
     */
    @Override
    public String getRestHost() {
        return ProviderLocator.getAppProvider().getUserName();
    }
}
