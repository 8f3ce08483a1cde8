/*
 * Exposes the signed-in user's session: user info, tokens, client id, credentials, server URLs and
 * expiry time. P2pLoginManager reads getClientId, getDeviceToken and getSessionToken from this
 * provider to initialise the SDK and the REST client.
 */
package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface UserSessionApi extends Provider {
    UniUserInfo getUserInfo();
    String getDeviceToken();
    String getSessionToken();
    String getStringByIndex(int index);
    String getClientId();
    String getRefreshToken();
    long getExpireTime();

    // Called by the modules.
    long getUserId();
    String getToken();
    String getServerUrl(int contextType);
    void clearLoginCache(Object unused);
    String getUserToken();
    String getAccount();
    String getPassword();
    String getRestHost();
}
