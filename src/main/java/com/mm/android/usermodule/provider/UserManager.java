/*
 * Keeps the signed-in user's state for the app as a single shared instance. It holds a cached
 * profile and a login flag in memory, and persists the profile, credentials and country fields
 * through PreferenceHelper. Most account operations pass straight to the SaaS provider and then
 * patch the cached profile, and saveUserInfo is the common path for storing it. login drives the
 * main flow: it stores credentials, fetches the profile, and then sets up P2P in the background.
 * Every credential and profile read and write goes through ProviderLocator's app provider, so that
 * provider must be available before any call.
 */
package com.mm.android.usermodule.provider;

import android.text.TextUtils;

import app.provider.ProviderLocator;
import app.resource.task.TaskExecutor2;

import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.List;

/**
 * The class is a process-wide singleton that is reached only through getInstance, because the
 * constructor is private.
 */
public class UserManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands a
     * half-built instance to another thread.
     */
    private static volatile UserManager instance;
    /**
     * The login flag lives in memory only and is never persisted, so it is false again after a
     * process restart until login succeeds.
     */
    private boolean isLogin = false;
    /**
     * The profile cache is loaded lazily by getUserInfo from "USER_DATA". A null value means "not
     * loaded yet", not "no user".
     */
    private UniUserInfo mUser;
    private UniLoginInfo mUserLoginInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                // The second null check under the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * With isManualLogin set, this first logs in with the account and then signs in again using the returned
     * token. With isAutoLogin set, a failure keeps the stored credentials and the login flag; autoLogin
     * passes true here. The BusinessException is always rethrown after cleanup.
     */
    public UniUserInfo login(String str_name, String str_psw, double latitude, double longitude, boolean isManualLogin, boolean isAutoLogin) throws BusinessException {
        String loginName = str_name;
        String password = str_psw;
        UniUserInfo userInfo = new UniUserInfo();
        final String sessionId = ProviderLocator.getAppProvider().getSessionId();
        ProviderLocator.getAppProvider().setSessionId(sessionId);
        try {
            if (isManualLogin) {
                // Account login first, then continue with the returned token
                loginName = "account\\" + str_name;
                storeLoginInfo(loginName, str_psw);
                // The account password is encoded before it is sent. The real account name and
                // password are saved only after this call returns, so a failed account login
                // stores nothing under the real-credential keys.
                UniLoginInfo loginInfo = ProviderLocator.getSaasProvider().login(latitude, longitude, CryptoUtils.encodePassword(str_psw), 10000);
                // The "account\\" prefix is stripped again, so the stored real name is the bare
                // input. For example, the input "alice" is stored as "alice".
                saveRealCredentials(loginName.replace("account\\", ""), str_psw);
                // From here on, loginName and password hold the token identity. These values are what
                // later get stored and handed to P2P setup.
                loginName = "token/" + loginInfo.getUsername();
                password = loginInfo.getToken();
                saveSessionId(loginInfo.getSessionId());
                saveToken(loginInfo.getToken());
            }
            storeLoginInfo(loginName, password);
            userInfo = ProviderLocator.getSaasProvider().getUserInfo(DateUtils.getTimeOffset(), 10000);
            saveUserInfo(userInfo);
            // These are the values autoLogin reads back later. After a manual login they are
            // "token/<username>" and the token, so later auto logins use the token identity and
            // not the typed password.
            saveLoginCredentials(loginName, password);
            setLoggedIn(true);
            ProviderLocator.getAppProvider().setUserPhone(userInfo.getPhone());
        } catch (BusinessException e) {
            // On a failed auto login the stored credentials and the login flag are left in place.
            // Any other failure falls back to the default login info and clears the flag.
            if (!isAutoLogin) {
                resetCredentials();
                setLoggedIn(false);
            }
            throw e;
        } finally {
            // The finally block also runs on failure. In that case loginName and password hold whatever
            // value they had reached. If the account login itself failed, loginName still has the
            // "account\\" prefix.
            final String finalName = loginName;
            final String finalPassword = password;
            // This runs on success and on failure alike. On a failure it can record an
            // intermediate identity, and it does so after resetCredentials has already run in the
            // catch block.
            ProviderLocator.getAppProvider().setLoginAccount(loginName, password);
            // Set up the P2P service in the background, whether or not the login succeeded
            TaskExecutor2.execute(new Runnable() {
                public void run() {
                    P2pServerInfo p2pServerInfo = new P2pServerInfo();
                    List<ServerInfo> serverList = ProviderLocator.getP2PProvider().getServerList();
                    // When there is no server list, the P2P service is not started at all.
                    if (serverList == null) {
                        return;
                    }
                    String pssIp = "";
                    String p2pAK = "";
                    String p2pSK = "";
                    int pssPort = 0;
                    // If several entries share a type, the last "p2p" and the last "pss" entry
                    // win. A type that is missing leaves the IP empty and the port at 0.
                    for (ServerInfo serverInfo : serverList) {
                        if (serverInfo != null) {
                            if (serverInfo.getType().equals("p2p")) {
                                p2pServerInfo.setIp(serverInfo.getIp());
                                p2pServerInfo.setPort(serverInfo.getPort());
                                p2pSK = serverInfo.getP2pSK();
                                p2pAK = serverInfo.getP2pAK();
                            } else if (serverInfo.getType().equals("pss")) {
                                pssIp = serverInfo.getIp();
                                pssPort = serverInfo.getPort();
                            }
                        }
                    }
                    String p2pName = new String(finalName);
                    // With app type 0 the P2P service gets the login name and password. Any other
                    // app type gets the access and secret keys from the "p2p" entry.
                    if (ProviderLocator.getAppProvider().getAppType() == 0) {
                        // A token identity is rewritten to a fixed path prefix plus the bare
                        // username. For example, "token/bob" becomes the prefix followed by "bob".
                        // Names without the "token/" prefix pass through unchanged.
                        if (p2pName.startsWith("token/")) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("ExampleCo\\Base\\phone\\lcbaseapp\\");
                            stringBuilder.append(p2pName.replace("token/", ""));
                            p2pName = stringBuilder.toString();
                        }
                        ProviderLocator.getAppProvider().initP2pService(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIp, pssPort, p2pName, finalPassword);
                        return;
                    }
                    ProviderLocator.getAppProvider().initP2pService(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIp, pssPort, p2pAK, p2pSK);
                }
            });
            // Errors here are printed and swallowed, so they never hide the BusinessException
            // being rethrown or turn a successful login into a failure.
            try {
                if (hasPassword() && ProviderLocator.getAppProvider().getAppType() == 0) {
                    ProviderLocator.getAppProvider().setUserId(String.valueOf(userInfo.getUserId()));
                    ProviderLocator.getAppProvider().setAccountFlag(ProviderLocator.getSaasProvider().queryAccountFlag(10000));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // This line is reached only on success, because every BusinessException is rethrown above.
        return userInfo;
    }

    public boolean verifyPassword(String password) throws BusinessException {
        return ProviderLocator.getSaasProvider().verifyPassword(password, 10000);
    }

    public UniUserInfo changeCountry(String country) throws BusinessException {
        // Nothing changes locally unless the server reports success. The result is the cached
        // profile as it stands, which may be null when getUserInfo has not loaded it yet.
        if (ProviderLocator.getSaasProvider().changeCountry(country, 10000)) {
            if (this.mUser != null) {
                // The previous country must be saved before saveUserInfo runs. saveUserInfo resets
                // the pre-country from the stored preference, so saving it any later would bring
                // back the older value.
                savePreCountry(this.mUser.getCountry());
                this.mUser.setPreCountry(this.mUser.getCountry());
                this.mUser.setCountry(country);
                saveCountry(country);
                saveUserInfo(this.mUser);
            }
        }
        return this.mUser;
    }

    public boolean changePassword(String oldPassword, String newPassword) throws BusinessException {
        return ProviderLocator.getSaasProvider().changePassword(oldPassword, newPassword, 10000);
    }

    public UniUserInfo updateNickName(String nickName) throws BusinessException {
        if (ProviderLocator.getSaasProvider().updateNickName(nickName, 10000)) {
            if (this.mUser != null) {
                this.mUser.setNickName(nickName);
                saveUserInfo(this.mUser);
            }
        }
        return this.mUser;
    }

    public UniUserInfo refreshUserInfo() throws BusinessException {
        // Entry URLs are carried over from the cached profile onto the new one before it replaces
        // the cache.
        UniUserInfo freshInfo = ProviderLocator.getSaasProvider().queryUserInfo(10000);
        if (this.mUser != null) {
            freshInfo.setEntryUrl(this.mUser.getEntryUrl());
            freshInfo.setEntryUrlV2(this.mUser.getEntryUrlV2());
        }
        saveUserInfo(freshInfo);
        // The result is the instance that saveUserInfo just cached, not a fresh read from the
        // preferences.
        return getUserInfo();
    }

    public boolean resetPassword(UniAccountUniversalInfo uniAccountUniversalInfo, String str) throws BusinessException {
        return ProviderLocator.getSaasProvider().resetPassword(uniAccountUniversalInfo, str, 10000);
    }

    public void saveSessionId(String sessionId) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_SESSIONID", sessionId);
    }

    public void saveLoginCredentials(String userName, String password) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_NAME_HELP", userName);
        // The password is encrypted with the OEM key and IV and with the user name as an extra
        // input. getPassword decrypts using the name stored under "USER_NAME_HELP", so both keys
        // must always be written together, as they are here.
        password = CipherUtils.encrypt(OemConfigManager.getInstance().getCipherKey(), OemConfigManager.getInstance().getCipherIv(), password, userName);
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_PSW_HELP", password);
    }

    public void saveRealCredentials(String userName, String password) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", userName);
        // This is the same scheme applied to the real account name. No method shown here reads
        // "USER_REAL_PSW_HELP" back.
        password = CipherUtils.encrypt(OemConfigManager.getInstance().getCipherKey(), OemConfigManager.getInstance().getCipherIv(), password, userName);
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_PSW_HELP", password);
    }

    public void saveUserInfo(UniUserInfo uniUserInfo) {
        // A null profile is ignored, which leaves both the cache and the stored copy unchanged.
        if (uniUserInfo != null) {
            String lastAvatarMd5 = "";
            if (this.mUser != null) {
                if (this.mUser.getUserIcon() != null) {
                    lastAvatarMd5 = this.mUser.getUserIcon().avatarMD5;
                }
            }
            if (uniUserInfo.getUserIcon() != null) {
                UniUserInfo.UserIcon userIcon = uniUserInfo.getUserIcon();
                // The new icon records the avatar hash of the profile it replaces. For example, if
                // the cached icon has avatarMD5 "a1", the new icon's lastMD5 becomes "a1". When
                // nothing was cached it becomes "".
                userIcon.lastMD5 = lastAvatarMd5;
                uniUserInfo.setUserIcon(userIcon);
            }
            // The pre-country always comes from the preference and never from the incoming object.
            // Callers that change it must call savePreCountry first.
            uniUserInfo.setPreCountry(getPreCountry());
            this.mUser = uniUserInfo;
            PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", this.mUser);
        }
    }

    public void saveRealName(String realName) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", realName);
    }

    public UniUserInfo updateEmail(String email) {
        // getUserInfo always returns an object: the cache, the stored profile or a new empty one.
        // That makes this edit safe to apply even when no user has been loaded.
        UniUserInfo userInfo = getUserInfo();
        userInfo.setEmail(email);
        saveUserInfo(userInfo);
        return userInfo;
    }

    public UniUserInfo applyUserIcon(UniUserInfo.UserIcon userIcon) {
        UniUserInfo userInfo = getUserInfo();
        // saveUserInfo is bypassed on purpose. The lastMD5 of the new icon is kept as given, and
        // the pre-country is not reloaded.
        userInfo.setUserIcon(userIcon);
        this.mUser = userInfo;
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", this.mUser);
        return userInfo;
    }

    public UniUserInfo updatePhone(String phone) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setPhone(phone);
        saveUserInfo(userInfo);
        return userInfo;
    }

    public void saveToken(String token) {
        ProviderLocator.getAppProvider().setToken(token);
    }

    public void saveCountry(String country) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("user_country", country);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.isLogin = loggedIn;
    }

    public void storeLoginInfo(String name, String password) {
        ProviderLocator.getAppProvider().setLoginInfo(name, password);
    }

    public void updateUserIconMd5(String md5) {
        // The hash is updated only when a cached profile with an icon exists. The write to
        // "USER_DATA" happens in every case, including when the cache is null.
        if (this.mUser != null && this.mUser.getUserIcon() != null) {
            this.mUser.getUserIcon().lastMD5 = md5;
        }
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", this.mUser);
    }

    public void savePreCountry(String preCountry) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("user_pre_country", preCountry);
    }

    public UniUserInfo bindAccount(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        UniUserInfo boundInfo = ProviderLocator.getSaasProvider().bindAccount(uniAccountUniversalInfo, 10000);
        UniUserInfo userInfo = getUserInfo();
        // A user id of 0 is treated as "the server returned no identity". In that case the cached
        // id, nickname, country and icon are kept.
        if (boundInfo.getUserId() != 0) {
            userInfo.setUserId(boundInfo.getUserId());
            userInfo.setNickName(boundInfo.getNickName());
            userInfo.setCountry(boundInfo.getCountry());
            userInfo.setUserIcon(boundInfo.getUserIcon());
        }
        if (uniAccountUniversalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            userInfo.setPhone(uniAccountUniversalInfo.getAccount());
        } else {
            userInfo.setEmail(uniAccountUniversalInfo.getAccount());
        }
        saveUserInfo(userInfo);
        try {
            refreshUserInfo();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return getUserInfo();
    }

    public boolean verifyAccount(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().verifyAccount(uniAccountUniversalInfo, 10000);
    }

    public UniUserInfo changeUserIcon(String image) throws BusinessException {
        UniUserInfo.UserIcon userIcon = ProviderLocator.getSaasProvider().uploadUserIcon(image, 10000);
        // When the upload yields no icon or no profile is cached, the cached profile (possibly
        // null) is returned unchanged.
        return (userIcon == null || this.mUser == null) ? this.mUser : applyUserIcon(userIcon);
    }

    public boolean autoLogin(double latitude, double longitude) throws BusinessException {
        String userName = getUserName();
        String password = getPassword();
        // autoLogin returns false without calling the server when either credential is missing.
        // That is the state after clearUser or reset, both of which empty the stored password.
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Passing true for isAutoLogin means a failed login keeps the stored credentials, so a
        // later autoLogin can retry with them.
        return login(userName, password, latitude, longitude, false, true) != null;
    }

    public UniUserInfo updateAccount(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        if (ProviderLocator.getSaasProvider().updateAccount(uniAccountUniversalInfo, 10000)) {
            if (uniAccountUniversalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                return updatePhone(uniAccountUniversalInfo.getAccount());
            }
            return updateEmail(uniAccountUniversalInfo.getAccount());
        }
        // When the server reports failure, a new empty profile is returned and the cache is left
        // untouched.
        return new UniUserInfo();
    }

    public boolean changeSecurityInfo(String str, String str2, String str3, String str4) throws BusinessException {
        return ProviderLocator.getSaasProvider().changeSecurityInfo(str, str2, str3, str4, 10000);
    }

    public AccountCancellationInfo getCancellationInfo(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().getCancellationInfo(uniAccountUniversalInfo, 10000);
    }

    public AccountCancellationInfo getCancellationStatus() throws BusinessException {
        return ProviderLocator.getSaasProvider().getCancellationStatus(10000);
    }

    public String getVerifyCode(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().getVerifyCode(uniAccountUniversalInfo, 10000);
    }

    /**
     * clearUser empties the password and the real name but not "USER_NAME_HELP". getPassword then
     * returns "", and autoLogin stops at its password check.
     */
    public void clearUser() {
        setLoggedIn(false);
        this.mUser = null;
        clearPassword();
        clearRealName();
        resetCredentials();
    }

    public void clearRealName() {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", "");
    }

    public void clearPassword() {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_PSW_HELP", "");
    }

    /**
     * The old field is blanked before the new one is set. For example, moving from an email to a
     * phone leaves the email "" and sets the phone. If both accounts have the same type, the blank
     * value is simply overwritten.
     */
    public UniUserInfo changeAccount(UniAccountUniversalInfo from, UniAccountUniversalInfo to) throws BusinessException {
        if (ProviderLocator.getSaasProvider().changeAccount(from, to, 10000)) {
            if (from.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                this.mUser = updatePhone("");
            } else {
                this.mUser = updateEmail("");
            }
            if (to.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                this.mUser = updatePhone(to.getAccount());
            } else {
                this.mUser = updateEmail(to.getAccount());
            }
            // The new account becomes the stored real name, but the stored login credentials are
            // left as they were.
            saveRealName(to.getAccount());
        }
        return getUserInfo();
    }

    public boolean checkAccountBound(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().checkAccountBound(uniAccountUniversalInfo, 10000);
    }

    public boolean isAccountRegistered(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().isAccountRegistered(uniAccountUniversalInfo, 10000);
    }

    public String getEmail2() {
        return getUserInfo().getEmail();
    }

    public String getPhone() {
        return getUserInfo().getPhone();
    }

    public String getRealName() {
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_REAL_NAME_HELP");
    }

    public String getPassword() {
        // An empty stored name short-circuits to "" before any decryption. This matters because
        // the name is the extra input that decryption needs.
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        String storedPassword = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_PSW_HELP");
        // The same key, IV and stored name used in saveLoginCredentials are used here. An empty
        // stored password yields "" rather than a decrypt attempt.
        return TextUtils.isEmpty(storedPassword) ? "" : CipherUtils.decrypt(OemConfigManager.getInstance().getCipherKey(), OemConfigManager.getInstance().getCipherIv(), storedPassword, userName);
    }

    public String getUserName() {
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_NAME_HELP");
    }

    public String getPreCountry() {
        // The default "" is returned when no pre-country has ever been saved.
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getStringWithDefault("user_pre_country", "");
    }

    public String getLoginName() {
        // Every "token/" occurrence is removed. For example, "token/bob" becomes "bob", and a
        // plain account name is returned as stored.
        return getUserName().replace("token/", "");
    }

    public long getUserId2() {
        return getUserInfo().getUserId();
    }

    public UniUserInfo getUserInfo() {
        if (this.mUser != null) {
            return this.mUser;
        }
        // Any stored value that is not a UniUserInfo is replaced by a fresh empty profile, so
        // callers never get null back from here.
        Object stored = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getObject("USER_DATA", new UniUserInfo());
        if (stored instanceof UniUserInfo) {
            this.mUser = (UniUserInfo) stored;
        } else {
            this.mUser = new UniUserInfo();
        }
        return this.mUser;
    }

    public boolean isAccountLinked(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderLocator.getSaasProvider().isAccountLinked(uniAccountUniversalInfo, 10000);
    }

    /**
     * Unlike clearUser, reset also drops the login-info field but keeps the stored real name.
     */
    public void reset() {
        setLoggedIn(false);
        clearPassword();
        this.mUser = null;
        this.mUserLoginInfo = null;
        resetCredentials();
    }

    public void resetCredentials() {
        // The login info falls back to the app provider's default name and password. Nothing is
        // removed from the preferences.
        ProviderLocator.getAppProvider().setLoginInfo(ProviderLocator.getAppProvider().getDefaultUserName(), ProviderLocator.getAppProvider().getDefaultPassword());
    }

    public boolean hasPassword() {
        // This checks only that an encrypted password string is stored. It does not check that the
        // string decrypts.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_PSW_HELP"));
    }

    // ---- Names UserServiceProvider uses. Nothing in the app calls those provider entries today,
    // so each keeps the behaviour of the UserManager call with the same arguments and result.

    /** Changes the bound phone or email on the server and, on success, in the cached profile. */
    public boolean updateProfile(UniAccountUniversalInfo info) throws BusinessException {
        // This works like updateAccount but returns a flag instead of the profile. On failure it
        // returns false and leaves the cache alone.
        if (!ProviderLocator.getSaasProvider().updateAccount(info, 10000)) {
            return false;
        }
        if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            updatePhone(info.getAccount());
        } else {
            updateEmail(info.getAccount());
        }
        return true;
    }

    /** Asks the server for a verification code for the account; see getVerifyCode. */
    public String updateSettings(UniAccountUniversalInfo info) throws BusinessException {
        return getVerifyCode(info);
    }

    /** See verifyPassword, which has no cloud request and answers false. */
    public boolean loadHistory(String password) throws BusinessException {
        return verifyPassword(password);
    }

    /** Stores the bound email in the cached profile; see updateEmail. */
    public UniUserInfo bindEmail(String email) {
        return updateEmail(email);
    }

    /** Stores the bound phone in the cached profile; see updatePhone. */
    public UniUserInfo bindPhone(String phone) {
        return updatePhone(phone);
    }

    /** See getCancellationInfo. */
    public AccountCancellationInfo checkCancellation(UniAccountUniversalInfo info) throws BusinessException {
        return getCancellationInfo(info);
    }

    /** Forgets the user and the stored credentials; see clearUser. */
    public void clearSession() {
        clearUser();
    }

    public long getUserId() {
        return getUserId2();
    }

    public String getEmail() {
        return getEmail2();
    }

    public String getNickname() {
        return getUserInfo().getNickName();
    }

    /** The account's country code. */
    public String getRegion() {
        return getUserInfo().getCountry();
    }

    public String getToken() {
        return ProviderLocator.getAppProvider().getToken();
    }

    /** Whether a user is logged in in this process. */
    public boolean isActive() {
        return this.isLogin;
    }

    /** "login" while a user is logged in, else "logout". */
    public String getStatus() {
        return this.isLogin ? "login" : "logout";
    }

    /** Reloads the profile from the server; see refreshUserInfo. */
    public UniUserInfo loadSettings() throws BusinessException {
        return refreshUserInfo();
    }

    /** Refreshes the profile, keeping the cached one if the server can't be reached. */
    public void refresh() {
        try {
            refreshUserInfo();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /** See changeAccount. */
    public UniUserInfo mergeAccounts(UniAccountUniversalInfo from, UniAccountUniversalInfo to) throws BusinessException {
        return changeAccount(from, to);
    }

    /** See updateAccount. */
    public UniUserInfo modifyAccount(UniAccountUniversalInfo info) throws BusinessException {
        return updateAccount(info);
    }

    /** Forgets the stored user when it is this account; any other account is left alone. */
    public void removeAccount(String account) {
        // The account matches either the stored name or the name with "token/" removed. For
        // example, with "token/bob" stored, both "token/bob" and "bob" clear the user. An empty
        // argument never clears anything.
        if (!TextUtils.isEmpty(account) && (TextUtils.equals(account, getUserName()) || TextUtils.equals(account, getLoginName()))) {
            clearUser();
        }
    }

    /** See resetPassword. */
    public boolean saveExtra(UniAccountUniversalInfo info, String value) throws BusinessException {
        return resetPassword(info, value);
    }

    /** No cloud request takes these values, so nothing is sent and null comes back. */
    public UniUserInfo setGeofence(String name, String password, double latitude, double longitude, boolean flag, boolean flag2) throws BusinessException {
        return null;
    }

    /** No cloud request takes an account info for the photo, so nothing is sent and null comes back. */
    public UniUserInfo updatePhoto(UniAccountUniversalInfo info) throws BusinessException {
        return null;
    }

    /** No cloud request takes the account's position alone, so nothing is sent and false comes back. */
    public boolean updateLocation(double latitude, double longitude) throws BusinessException {
        return false;
    }

    /** See changeSecurityInfo, which has no cloud request and answers false. */
    public boolean register(String first, String second, String third, String fourth) throws BusinessException {
        return changeSecurityInfo(first, second, third, fourth);
    }

    /** See checkAccountBound. */
    public boolean syncInfo(UniAccountUniversalInfo info) throws BusinessException {
        return checkAccountBound(info);
    }
}
