package app.bridge;

import android.content.Context;

import app.login.UserSessionApi;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.Logger2;

public class AccountInfoProvider implements UserSessionApi {

    /**
     * Returns the refresh token, the same value as getRefreshToken.
     */
    @Override
    public String getSessionToken() {
        return ProviderLocator.getAccountProvider().getRefreshToken();
    }

    /**
     * Always null.
     */
    @Override
    public String getClientId() {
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

    /**
     * Index 3 gives the account name. Index 4 gives the name prefixed with "uuid" and one
     * backslash (the Java literal escapes it). Any other index is logged and yields an empty
     * string.
     */
    @Override
    public String getStringByIndex(int contextType) {
        String result = "";
        if (3 == contextType) {
            result = ProviderLocator.getAccountProvider().getAccountName();
        } else if (4 == contextType) {
            result = "uuid\\" + ProviderLocator.getAccountProvider().getAccountName();
        } else {
            Logger2.log("devuser", "AccountCustomProvider.getUsername, invalid usage:" + contextType);
        }
        return result;
    }

    @Override
    public void initialize(Context context) {

    }
}
