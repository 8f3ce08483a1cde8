/*
 * Implements the account contract that other modules reach through the router. Most members do one
 * of four things: read the current user from the UserManager singleton, read or write app
 * preferences, open an account screen, or run a cloud call inside a BackgroundTask and post the
 * result to the caller's Handler as message 1. The UserManager sits in one field; initAccount sets
 * it and manager() fills it on first use, so reads work even before initialize runs. The
 * per-account debug stamp and the experience switch are written both to preferences, under keys
 * that begin with the account id, and to static JJEventConfig fields. isLoggedIn and
 * isExperienceEnabled read those values back. The earlier async methods pass a fixed 10000 ms
 * timeout to the cloud provider, while the later ones use TIMEOUT and the shared post helper.
 */
package com.mm.android.usermodule.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.JJEventConfig;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import lib.mobile.app.helper.flag.FlagHelper;
import app.prefs.UserPrefs;
import app.provider.ProviderLocator;
import app.account.profile.AccountProfileContract;
import lib.mobile.app.resource.net.http.HttpClientHelper;
import lib.mobile.app.resource.task.BackgroundTask;
import app.router.core.api.launcher.Router;

/**
 * The route path is the key the router uses to find this provider; callers that look it up by this
 * string stop finding it if the path changes.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class UserServiceProvider implements AccountProfileContract {

    /**
     * Set by initAccount and filled lazily by manager(). Account reads and background tasks go
     * through manager() rather than this field, so they still get the singleton if initialize has
     * not run.
     */
    private UserManager manager;

    @Override
    public void updateAccountProfile(UniAccountUniversalInfo accountInfo, final Handler handler) {
        // The argument is copied into a final local so the anonymous task can capture it. The task
        // then posts updateProfile's boolean, boxed, as the obj of message 1.
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // If updateProfile throws BusinessException, execution leaves execute here, so no
                // message 1 is posted for this call.
                boolean result = UserServiceProvider.this.manager().updateProfile(info);
                // The handler is optional: with null the update still runs for its side effect and
                // its result is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateAccountSettings(UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Unlike the neighbouring methods, the result here is the String from
                // updateSettings, passed on unchanged as the message obj.
                String result = UserServiceProvider.this.manager().updateSettings(info);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void changePassword(final String first, final String second, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Goes straight to the cloud provider rather than UserManager, with a fixed 10000
                // ms timeout; the methods further down use TIMEOUT, which is 15000 ms.
                boolean result = ProviderLocator.getSaasProvider().changePassword(first, second, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAccountHistory(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                String[] loginRecord = ProviderLocator.getAppProvider().getLoginRecord();
                // Only the second entry of the login record is used. Example: a record {"a", "b"}
                // passes "b", while a null or one-element record passes "", so loadHistory never
                // receives null from here.
                boolean result = UserServiceProvider.this.manager().loadHistory((loginRecord == null || loginRecord.length < 2) ? "" : loginRecord[1]);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountStatus(final int first, final int second, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The two ints go to getImageValidCode in the same order as requestImageValidCode
                // passes its width and height, but here with the 10000 ms timeout instead of
                // TIMEOUT.
                UniImageValidCodeInfo info = ProviderLocator.getSaasProvider().getImageValidCode(first, second, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindAccountDevice(final String first, final String second, final String third, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // All three strings are passed to bindDevice in the order received; the boxed
                // boolean answer becomes the obj of message 1.
                boolean result = ProviderLocator.getSaasProvider().bindDevice(first, second, third, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindAccount(final String first, final String second, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean from UserManager.changePassword for the two strings, which is
                // the same call modifyPassword makes further down.
                boolean result = UserServiceProvider.this.manager().changePassword(first, second);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindEmail(final String value, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The obj is the UniUserInfo that bindEmail returns, handed on as is.
                UniUserInfo info = UserServiceProvider.this.manager().bindEmail(value);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void bindPhone(final String value, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Mirrors bindEmail, with UserManager.bindPhone supplying the UniUserInfo that is
                // posted.
                UniUserInfo info = UserServiceProvider.this.manager().bindPhone(value);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void checkAccount(final UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                AccountCancellationInfo cancellationInfo = UserServiceProvider.this.manager().checkCancellation(info);
                // A null cancellation info posts nothing at all, so a caller must not wait for
                // message 1 in that case; loadAccountInfo follows the same rule.
                if (cancellationInfo != null && handler != null) {
                    handler.obtainMessage(1, cancellationInfo).sendToTarget();
                }
            }
        };
    }

    public void checkAccountBound(final UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boxed result of UserManager.checkAccountBound for the captured info.
                boolean result = UserServiceProvider.this.manager().checkAccountBound(info);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearAccountSession() {
        // Runs directly on the calling thread, not in a BackgroundTask, and reports nothing back.
        manager().clearSession();
    }

    @Override
    public void setAccountNotify(boolean enabled) {
        // The stamp lives under the account id followed by "_USER_DEBUG_MODE_ENABLE". For account
        // 42 that is "42_USER_DEBUG_MODE_ENABLE", holding the switch-on time in ms, or 0 when
        // switched off.
        PreferenceHelper preferences = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        preferences.putLong(getAccountId() + "_USER_DEBUG_MODE_ENABLE", enabled ? System.currentTimeMillis() : 0L);
        // The static flags are set together with the stored stamp, so the in-memory state matches
        // without a reread; isLoggedIn later checks the stamp's age against these fields.
        JJEventConfig.debugModeEnabled = enabled;
        JJEventConfig.debugModeStartTime = enabled ? System.currentTimeMillis() : 0L;
    }

    @Override
    public long getAccountId() {
        // The account id comes from UserManager.getUserId, while getUserId and getLoginId below
        // read getUserId2; the preference keys built from the account id use this one.
        return manager().getUserId();
    }

    @Override
    public String getAccountName() {
        // getAccountName, getUsername, getAccount and getCurrentAccount all return
        // UserManager.getLoginName.
        return manager().getLoginName();
    }

    @Override
    public String getAccountNickname() {
        return manager().getNickname();
    }

    @Override
    public String getAccountRegion() {
        return manager().getRegion();
    }

    @Override
    public String getAccountToken() {
        // This token comes from UserManager, while getToken and getRefreshToken read the app
        // provider's token, so the two can be looked up from different places.
        return manager().getToken();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return manager().getUserInfo();
    }

    /** ARouter creates the provider and calls this once: the account state is made ready. */
    @Override
    public void initialize(Context context) {
        // initAccount goes first so the manager field is set before initAccountContext reads the
        // account id through isExperienceEnabled, though manager() would also fetch it lazily.
        initAccount(context);
        initAccountContext(context);
    }

    /** Nothing is held that needs freeing; the user stays in UserManager. */
    @Override
    public void release() {
    }

    @Override
    public void initAccount(Context context) {
        // The context is not used; only the UserManager singleton is stored.
        this.manager = UserManager.getInstance();
    }

    public void initAccountContext(Context context) {
        // The experience flag ends up off when either the per-account preference is false or the
        // OEM configuration does not support the experience project.
        JJEventConfig.experienceDisabled = !isExperienceEnabled(context);
    }

    @Override
    public boolean isAccountActive() {
        // Active state is whatever UserManager.isActive reports; isLogin also accepts a stored
        // name and password in its place.
        return manager().isActive();
    }

    @Override
    public boolean isAccountLocked() {
        // Locked means the account status string is non-empty. Example: status "" gives false, and
        // any text gives true.
        return !TextUtils.isEmpty(getAccountStatus());
    }

    @Override
    public boolean isLoggedIn() {
        long accountId = getAccountId();
        // The stamp is read boxed, and a key that was never written yields null, which the check
        // below treats the same as 0.
        Long debugStart = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getLong(accountId + "_USER_DEBUG_MODE_ENABLE");
        if (debugStart != null) {
            // The in-memory start time follows the stored stamp before the age check, so an
            // expired stamp is copied here briefly and then reset to 0 below.
            JJEventConfig.debugModeStartTime = debugStart;
        }
        // debug mode expires one day after it was switched on
        if (debugStart == null || debugStart.longValue() == 0 || System.currentTimeMillis() - debugStart.longValue() > 86400000) {
            // Example: a stamp of 0, or one set 86400001 ms ago, lands here. The flag, the stored
            // stamp and the start time are all reset and false is returned. A stamp 1000 ms old
            // returns true and leaves debugModeEnabled as it was.
            JJEventConfig.debugModeEnabled = false;
            PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putLong(getAccountId() + "_USER_DEBUG_MODE_ENABLE", 0L);
            JJEventConfig.debugModeStartTime = 0L;
            return false;
        }
        return true;
    }

    @Override
    public void loadAccountAvatar(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the avatar string from the cloud provider, with the 10000 ms timeout.
                String result = ProviderLocator.getSaasProvider().loadAvatar(10000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAccountInfo(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // As in checkAccount, a null status posts nothing, so only a non-null cancellation
                // info ever reaches the handler.
                AccountCancellationInfo cancellationInfo = UserServiceProvider.this.manager().getCancellationStatus();
                if (cancellationInfo != null && handler != null) {
                    handler.obtainMessage(1, cancellationInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAccountSettings(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The obj is the UniUserInfo that loadSettings returns.
                UniUserInfo info = UserServiceProvider.this.manager().loadSettings();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void logoutAccount() {
        // Only the stored password is cleared here; logout() calls this and also clears the
        // logged-in flag and the token.
        manager().clearPassword();
    }

    @Override
    public void mergeAccounts(UniAccountUniversalInfo accountInfo, UniAccountUniversalInfo otherAccountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        final UniAccountUniversalInfo otherInfo = otherAccountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Both infos are captured as finals and passed in the same order; the merged
                // UniUserInfo becomes the obj.
                UniUserInfo userInfo = UserServiceProvider.this.manager().mergeAccounts(info, otherInfo);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void modifyAccount(final UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the UniUserInfo from UserManager.modifyAccount.
                UniUserInfo userInfo = UserServiceProvider.this.manager().modifyAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void openAccountPage(Context context, boolean enabled) {
        // Writes the same flag and preference as saveUserExperience, only in the opposite order.
        // isExperienceEnabled reads the preference back and also requires OEM support, which this
        // flag ignores.
        JJEventConfig.experienceDisabled = !enabled;
        long accountId = getAccountId();
        PreferenceHelper.getInstance(context).putBoolean(accountId + "_USER_EXPERIENCE_PROJECT_ENABLE", enabled);
    }

    @Override
    public void refreshAccount() {
        // refresh, removeAccount and reset are called directly on the caller's thread, unlike
        // syncUserInfo, which runs refresh in a BackgroundTask.
        manager().refresh();
    }

    @Override
    public void removeAccount(String value) {
        manager().removeAccount(value);
    }

    @Override
    public void resetAccount() {
        manager().reset();
    }

    @Override
    public void saveAccountExtra(UniAccountUniversalInfo accountInfo, String extra, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        final String extraValue = extra;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Both the info and the extra string are captured before the task runs; the
                // boolean from saveExtra is posted boxed.
                boolean result = UserServiceProvider.this.manager().saveExtra(info, extraValue);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountGeofence(final String first, final String second, final double latitude, final double longitude, final boolean flag, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The last argument to setGeofence is always false from this entry point; latitude
                // and longitude pass through as doubles.
                UniUserInfo info = UserServiceProvider.this.manager().setGeofence(first, second, latitude, longitude, flag, false);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountPresets(final String value, final List<GeofencePresetInfo.PresetData.PresetItem> list, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The presets travel as the cloud's device actions; both are the same JSON shape.
                String json = new com.google.gson.Gson().toJson(list);
                // The Gson round trip turns each PresetItem into a DeviceAction by JSON key name.
                // Keys that match DeviceAction fields are kept and any others are dropped on
                // parsing.
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<GeofencePresetInfo.ActionConfig.DeviceAction>>() {
                }.getType();
                // A null list serializes to "null" and parses back to null, which is passed on as
                // is; setGeofencePresets further down turns that case into an empty list instead.
                List<GeofencePresetInfo.ActionConfig.DeviceAction> actions = new com.google.gson.Gson().fromJson(json, type);
                boolean result = ProviderLocator.getSaasProvider().setGeofencePresets(value, actions, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountTags(final List<String> list, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The list goes to getGeofencePresets, the same cloud call
                // getGeofencePresets(List, Handler) makes later with TIMEOUT instead of 10000.
                GeofencePresetInfo info = ProviderLocator.getSaasProvider().getGeofencePresets(list, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountVisible(boolean fromFingerGuide) {
        // Opens the account safety screen, passing the flag under "FROM_FINGER_GUIDE";
        // gotoAccountSafety reaches the same screen through here.
        Router.getInstance().build("/UserModule/activity/AccountSafetyActivity").withBoolean("FROM_FINGER_GUIDE", fromFingerGuide).start();
    }

    /**
     * The notice behind a restricted action, such as adding a device before the account is
     * complete: opens the account page, as startAccountLogin does, for the given request code.
     */
    @Override
    public void openNoticePage(androidx.fragment.app.FragmentActivity activity, int requestCode) {
        startAccountLogin(activity, requestCode);
    }

    @Override
    public void startAccountLogin(Activity activity, int requestCode) {
        // Opens the user change screen for a result. requestAccountPermission opens the same
        // screen with a different first argument to FlagHelper.combine, so the two entries differ
        // only in that verification type.
        Router.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", FlagHelper.combine(0, 3)).startForResult(activity, requestCode);
    }

    @Override
    public void uploadAccountAvatar(final UploadInfo.UploadType uploadType, final byte[] data, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Asks the cloud for an upload slot; the 1 and the 10000 ms timeout are fixed, and
                // a BusinessException here escapes before any HTTP request is made.
                UploadInfo uploadInfo = ProviderLocator.getSaasProvider().getUploadInfo(uploadType, 1, 10000);
                // The target URL is built from the slot. Example: address A, TLS port 8443 and
                // token T give A:8443/pcs/v1/cloud/pic/upload/stream/T/1.
                String url = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/1";
                Call call = HttpClientHelper.getClient().newCall(HttpClientHelper.buildUploadRequest(url, data));
                Response response = null;
                String result;
                try {
                    // The OkHttp call is executed synchronously, blocking the background thread
                    // until the response headers arrive.
                    response = call.execute();
                    // The whole body is read and decoded with the platform default charset, which
                    // on Android is UTF-8; the status code is not checked, so an error body is
                    // posted like any other reply.
                    result = new String(UserServiceProvider.readAllBytes(response.body().byteStream()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // An I/O failure is reduced to an empty string, so the handler receives ""
                    // rather than an error message for network problems.
                    result = "";
                } finally {
                    if (response != null) {
                        // The response is closed even when reading failed; readAllBytes has
                        // already closed the body stream on the success path.
                        response.close();
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateAccountInfo(UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts whether UserManager considers the info's account linked, as a boxed
                // boolean.
                boolean result = UserServiceProvider.this.manager().isAccountLinked(info);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateAccountPhoto(UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The obj is the UniUserInfo returned by UserManager.updatePhoto.
                UniUserInfo userInfo = UserServiceProvider.this.manager().updatePhoto(info);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateAccountLocation(final double latitude, final double longitude, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Both coordinates go to UserManager.updateLocation unchanged, latitude first.
                boolean result = UserServiceProvider.this.manager().updateLocation(latitude, longitude);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void registerAccount(String first, String second, String third, String fourth, final Handler handler) {
        final String firstValue = first;
        final String secondValue = second;
        final String thirdValue = third;
        final String fourthValue = fourth;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The four strings are passed to UserManager.register in the order received.
                boolean result = UserServiceProvider.this.manager().register(firstValue, secondValue, thirdValue, fourthValue);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void syncAccountInfo(UniAccountUniversalInfo accountInfo, final Handler handler) {
        final UniAccountUniversalInfo info = accountInfo;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean result of UserManager.syncInfo.
                boolean result = UserServiceProvider.this.manager().syncInfo(info);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateAccountDetails(String first, String second, String third, String fourth, String fifth, boolean flag, final Handler handler) {
        final String firstValue = first;
        final String secondValue = second;
        final String thirdValue = third;
        final String fourthValue = fourth;
        final String fifthValue = fifth;
        final boolean flagValue = flag;
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The same cloud call as setGeofencePresetInfo, with the 10000 ms timeout instead
                // of TIMEOUT.
                boolean result = ProviderLocator.getSaasProvider().updateAccountDetails(firstValue, secondValue, thirdValue, fourthValue, fifthValue, flagValue, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void verifyAccount(final String value, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the UniUserInfo from changeUserIcon for the given value, the same call
                // uploadAvatar makes.
                UniUserInfo info = UserServiceProvider.this.manager().changeUserIcon(value);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean isAccountBound() {
        // Bound here means both status and token are empty. Because isAccountVerified needs a
        // non-empty token, the two are never both true for the same token value.
        return TextUtils.isEmpty(getAccountStatus()) && TextUtils.isEmpty(getAccountToken());
    }

    @Override
    public boolean isAccountVerified() {
        // Verified depends only on the UserManager token being non-empty.
        return !TextUtils.isEmpty(getAccountToken());
    }

    public String getAccountStatus() {
        // The status string drives both isAccountLocked and isAccountBound.
        return manager().getStatus();
    }

    @Override
    public String getAccountEmail() {
        // Reads UserManager.getEmail, while getUserEmail, getEmailAddress and the email checks
        // below read getEmail2.
        return manager().getEmail();
    }

    @Override
    public void requestAccountPermission(Activity activity, int requestCode) {
        Router.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", FlagHelper.combine(1073741824, 3)).startForResult(activity, requestCode);
    }

    public boolean isExperienceEnabled(Context context) {
        long accountId = getAccountId();
        // A missing key counts as enabled. Example: never stored with OEM support gives true,
        // while stored false gives false whatever the OEM configuration says.
        return PreferenceHelper.getInstance(context).getBoolean(accountId + "_USER_EXPERIENCE_PROJECT_ENABLE", true) && OemConfigManager.getInstance().isExperienceProjectSupported();
    }

    // Reads until the end of the stream.
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The 1024-byte buffer only sets the chunk size; a stream of any length is copied whole,
        // and an empty stream yields a zero-length array.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, read);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        byteArrayOutputStream.close();
        // The caller's stream is closed here, so it must not be read again after this returns.
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    // ---- The rest of AccountProfileContract. Async entries follow the pattern above: the work
    // runs in a BackgroundTask and the result is posted to the handler as message 1; a failure
    // reaches the handler through BackgroundTask. Settings are kept in the app's preferences.

    private static final int TIMEOUT = 15000;

    private static android.content.Context appContext() {
        // Lets the preference calls below get the application context without a Context argument.
        return ProviderLocator.getAppProvider().getAppContext();
    }

    private UserManager manager() {
        // Every account read and task calls this, so the singleton is fetched on first use even if
        // initAccount never ran.
        if (this.manager == null) {
            this.manager = UserManager.getInstance();
        }
        return this.manager;
    }

    private static void post(Handler handler, Object result) {
        if (handler != null) {
            // A null handler is skipped, but a null result is still posted as obj, unlike
            // checkAccount and loadAccountInfo, which skip null results.
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    // -- keys and credentials

    @Override
    public String getAccountFlag() {
        // Whatever getAccountState returns is turned into its String.valueOf text.
        return String.valueOf(ProviderLocator.getAppProvider().getAccountState());
    }

    /** The key upgrade packages are encrypted with (OEM configuration). */
    @Override
    public String getEncryptKey() {
        return OemConfigManager.getInstance().getEncryptKey();
    }

    /** The key device passwords are stored under; getAesKey encrypts with the same key. */
    @Override
    public String getDecryptKey() {
        return OemConfigManager.getInstance().getCryptoKey();
    }

    @Override
    public String getAesKey() {
        return OemConfigManager.getInstance().getCryptoKey();
    }

    @Override
    public String getAccountKey() {
        return ProviderLocator.getAppProvider().getAppKey();
    }

    /** The login name without a "token/" prefix. */
    @Override
    public String getUsername() {
        return manager().getLoginName();
    }

    /** The stored login name as the cloud expects it, "token/..." for token accounts. */
    @Override
    public String getAuthUser() {
        return manager().getUserName();
    }

    @Override
    public String getAuthPassword() {
        // getAuthPassword and getPassword both return the same stored password from UserManager.
        return manager().getPassword();
    }

    @Override
    public String getPassword() {
        return manager().getPassword();
    }

    @Override
    public String getLoginId() {
        // The id from getUserId2 rendered as text; 1234 becomes "1234".
        return String.valueOf(manager().getUserId2());
    }

    @Override
    public long getUserId() {
        return manager().getUserId2();
    }

    @Override
    public String getAccount() {
        return manager().getLoginName();
    }

    @Override
    public String getCurrentAccount() {
        return manager().getLoginName();
    }

    @Override
    public String getUserEmail() {
        return manager().getEmail2();
    }

    @Override
    public String getEmailAddress() {
        return manager().getEmail2();
    }

    @Override
    public String getPhoneNumber() {
        // isPhoneEnabled and isAddDeviceRestricted use the same phone value, with empty meaning no
        // phone.
        return manager().getPhone();
    }

    @Override
    public boolean isPhoneEnabled() {
        // TextUtils.isEmpty treats null and "" alike, so either counts as no phone.
        return !TextUtils.isEmpty(manager().getPhone());
    }

    @Override
    public boolean isEmailEnabled() {
        // The email checks here, in needBindEmail and in isAddDeviceRestricted all read getEmail2.
        return !TextUtils.isEmpty(manager().getEmail2());
    }

    @Override
    public String getToken() {
        // getToken and getRefreshToken return the same app provider token.
        return ProviderLocator.getAppProvider().getToken();
    }

    /** The token the session is renewed with: the login token. */
    @Override
    public String getRefreshToken() {
        return ProviderLocator.getAppProvider().getToken();
    }

    @Override
    public String getDeviceToken() {
        // The push token is also what onLoginSuccess checks before registering and what logout
        // sends.
        return ProviderLocator.getAppProvider().getPushToken();
    }

    /** When the session token expires, in ms; stored at login (0 when never stored). */
    @Override
    public long getExpireTime() {
        return PreferenceHelper.getInstance(appContext()).getLong("USER_TOKEN_EXPIRE_TIME", 0L);
    }

    @Override
    public boolean isLogin() {
        // && binds tighter than ||, so this is active, or both name and password non-empty.
        // Example: inactive with name "a" and password "" gives false.
        return manager().isActive() || !TextUtils.isEmpty(manager().getUserName()) && !TextUtils.isEmpty(manager().getPassword());
    }

    /**
     * True only when the stored user name starts with "token/" and the real name is empty;
     * getUserName is expected to be non-null here.
     */
    @Override
    public boolean isThirdPartyAccount() {
        // An account sign-in also ends under a "token/" name, but keeps the account's own name.
        return manager().getUserName().startsWith("token/") && TextUtils.isEmpty(manager().getRealName());
    }

    /** Devices may be added only once the account has a phone or an email. */
    @Override
    public boolean isAddDeviceRestricted() {
        return TextUtils.isEmpty(manager().getPhone()) && TextUtils.isEmpty(manager().getEmail2());
    }

    @Override
    public boolean needBindEmail() {
        // The inverse of isEmailEnabled: true when getEmail2 is null or empty.
        return TextUtils.isEmpty(manager().getEmail2());
    }

    @Override
    public boolean isCaptureAllowed() {
        // Capture is allowed exactly when the app provider reports storage available.
        return ProviderLocator.getAppProvider().isStorageAvailable();
    }

    @Override
    public UniUserInfo getCachedUserInfo() {
        // The same cached object getUserInfo returns, with no network request.
        return manager().getUserInfo();
    }

    // -- settings kept on the phone

    @Override
    public void saveSetting(String key, String value) {
        // The key is used as given, not prefixed with the account id, so the value is shared by
        // every account on the phone.
        PreferenceHelper.getInstance(appContext()).putString(key, value);
    }

    @Override
    public void setAvatarMd5(String md5) {
        manager().updateUserIconMd5(md5);
    }

    @Override
    public void setHeadIconPath(String path) {
        // The key has no separator: user id 42 gives "USER_HEAD_ICON_PATH42". It uses getUserId2,
        // while the debug and experience keys use getAccountId.
        PreferenceHelper.getInstance(appContext()).putString("USER_HEAD_ICON_PATH" + manager().getUserId2(), path);
    }

    @Override
    public boolean isDebugModeEnabled() {
        // This global "APP_DEBUG_MODE" switch is separate from the per-account debug stamp used by
        // setAccountNotify and isLoggedIn.
        return PreferenceHelper.getInstance(appContext()).getBoolean("APP_DEBUG_MODE", false);
    }

    @Override
    public void setDebugModeEnabled(boolean enabled) {
        PreferenceHelper.getInstance(appContext()).putBoolean("APP_DEBUG_MODE", enabled);
        // After storing the switch, the app provider is told too, so its in-memory state follows
        // without a reread.
        ProviderLocator.getAppProvider().setDebugMode(enabled);
    }

    @Override
    public void saveUserExperience(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context).putBoolean(getAccountId() + "_USER_EXPERIENCE_PROJECT_ENABLE", enabled);
        // The flag is updated after the preference, giving the same end state as openAccountPage.
        JJEventConfig.experienceDisabled = !enabled;
    }

    @Override
    public void setUserExperienceState(Activity activity, boolean enabled) {
        // An Activity is a Context, so it can serve directly as the preference context.
        saveUserExperience(activity, enabled);
    }

    /** Remembers the logged-in account as the last one, for the login screen. */
    @Override
    public void saveLastLoginUser() {
        // A single global key, overwritten by each successful login.
        PreferenceHelper.getInstance(appContext()).putString("LAST_LOGIN_USER", manager().getLoginName());
    }

    /** Forgets the account and its stored credentials. */
    @Override
    public void clearAccount() {
        // clearAccount and clearLocalData both call clearUser, while clearLoginInfo and
        // resetAccount both call reset.
        manager().clearUser();
    }

    @Override
    public void clearLoginInfo() {
        manager().reset();
    }

    @Override
    public void clearLocalData() {
        manager().clearUser();
    }

    /** Takes up a session from a saved user name and token. */
    @Override
    public void restoreSession(String userName, String token) {
        if (!TextUtils.isEmpty(token)) {
            // An empty token is skipped, so the token already stored is kept. Example:
            // restoreSession("", "t") only saves the token.
            manager().saveToken(token);
        }
        if (!TextUtils.isEmpty(userName)) {
            // The name is stored together with the password UserManager already holds, so a
            // restored session keeps the earlier password.
            manager().storeLoginInfo(userName, manager().getPassword());
        }
    }

    @Override
    public void onLoginSuccess(Context context) {
        // The logged-in flag is set before the last login name is saved and the push token
        // registered; the context argument is not used.
        manager().setLoggedIn(true);
        saveLastLoginUser();
        // The signed-in account gets this installation's push token, as a plain start registers it
        // (MainActivity.initialize), so that its devices' alarms are pushed here.
        if (!TextUtils.isEmpty(getDeviceToken())) {
            ProviderLocator.getPushConfigProvider().registerPushToken(new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    // Only a what of 1 marks the phone id as sent; any other answer leaves the
                    // flag as it was, so nothing is marked after a failure.
                    if (msg.what == 1) {
                        UserPrefs.setPhoneIdSent(true);
                    }
                }
            });
        }
    }

    @Override
    public void gotoAccountSafety(boolean fromFingerGuide) {
        setAccountVisible(fromFingerGuide);
    }

    // -- blocking calls

    @Override
    public AppVersionInfo getAppVersionInfo(int timeout) throws BusinessException {
        // A BusinessException from the version check passes on to the caller, unlike
        // getServerList, which catches it.
        return ProviderLocator.getSaasProvider().checkAppVersion(timeout);
    }

    /**
     * The app provider's user-experience switch: turns it on or off in the cloud
     * (SetUserExperienceSwitch, sent by setGlobalSwitch).
     */
    @Override
    public boolean setAutoLogin(boolean autoLogin, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().setGlobalSwitch(autoLogin, timeout);
    }

    /**
     * The app provider's read of the user-experience switch: whether it is on in the cloud
     * (GetUserExperienceSwitch, sent by isLoggedIn).
     */
    @Override
    public boolean unregisterPush(int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().isLoggedIn(timeout);
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) {
        try {
            return ProviderLocator.getSaasProvider().listServers(timeout);
        } catch (BusinessException e) {
            // Any BusinessException becomes a new empty list, so a caller cannot tell a failed
            // request from an empty server list.
            return new java.util.ArrayList<>();
        }
    }

    /** Whether this name and password log in. */
    @Override
    public boolean checkUser(String name, String password, int timeout) {
        try {
            // The name and password are checked through a full UserManager login at coordinates 0,
            // 0 with manual true. Any non-null result counts as success and an exception counts as
            // failure.
            return manager().login(name, password, 0, 0, true, false) != null;
        } catch (BusinessException e) {
            return false;
        }
    }

    // -- calls posted to a handler

    @Override
    public void login(final String account, final String password, final double latitude, final double longitude, final boolean manual, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts whatever login returns, including null, as the obj of message 1.
                post(handler, manager().login(account, password, latitude, longitude, manual, false));
            }
        };
    }

    /** Logs in again with the stored credentials from this position; message 1 carries the result. */
    @Override
    public void requestUserInfo(final double latitude, final double longitude, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean ok = manager().autoLogin(latitude, longitude);
                if (handler != null) {
                    // The only task that posts what 0: success posts 1 with TRUE and failure posts
                    // 0 with FALSE, so handlers must check what as well as obj.
                    handler.obtainMessage(ok ? 1 : 0, Boolean.valueOf(ok)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void refreshSuitInfo() {
        syncUserInfo();
    }

    /** Reloads the profile in the background, keeping the cached one on failure. */
    @Override
    public void syncUserInfo() {
        // With no handler, the refresh result is not delivered to anyone.
        new BackgroundTask(null) {
            @Override
            public void execute() throws BusinessException {
                manager().refresh();
            }
        };
    }

    @Override
    public void queryUserInfo(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The obj is what refreshUserInfo returns, posted through post().
                post(handler, manager().refreshUserInfo());
            }
        };
    }

    @Override
    public void requestH5Url(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the cloud's default region, requested with TIMEOUT (15000 ms).
                post(handler, ProviderLocator.getSaasProvider().getDefaultRegion(TIMEOUT));
            }
        };
    }

    @Override
    public void logout(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // If hasPermission throws, nothing is posted, but the finally block still signs
                // out locally before the exception leaves execute.
                try {
                    // The Logout request names this phone by its push id.
                    boolean result = ProviderLocator.getSaasProvider().hasPermission(ProviderLocator.getAppProvider().getPushToken(), TIMEOUT);
                    post(handler, Boolean.valueOf(result));
                } finally {
                    // Signed out whatever the server answers: the stored password and the token go.
                    manager().setLoggedIn(false);
                    logoutAccount();
                    // The token is overwritten with an empty string after the password is cleared,
                    // so isLogin and isAccountVerified see the signed-out state once this block
                    // ends.
                    manager().saveToken("");
                }
            }
        };
    }

    @Override
    public void updateAccountName(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts UserManager.updateAccount's result for the info.
                post(handler, manager().updateAccount(info));
            }
        };
    }

    @Override
    public void updateNickName(final String nickName, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The obj is the result of UserManager.updateNickName for the given name.
                post(handler, manager().updateNickName(nickName));
            }
        };
    }

    /** The profile screen's save: the country code it sends becomes the account's country. */
    @Override
    public void updateUserInfo(final String country, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                post(handler, manager().changeCountry(country));
            }
        };
    }

    @Override
    public void uploadAvatar(final String image, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The same changeUserIcon call as verifyAccount, posted through post().
                post(handler, manager().changeUserIcon(image));
            }
        };
    }

    @Override
    public void modifyPassword(final String oldPassword, final String newPassword, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The same UserManager.changePassword call as bindAccount(String, String).
                post(handler, Boolean.valueOf(manager().changePassword(oldPassword, newPassword)));
            }
        };
    }

    /** Posts the account's cancellation state; returns true once the query is under way. */
    @Override
    public boolean checkAccountCancellation(final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                post(handler, manager().getCancellationStatus());
            }
        };
        // True only means the task was created; the cancellation state itself arrives later as
        // message 1.
        return true;
    }

    @Override
    public boolean cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the cloud's cancelAccount answer; as in checkAccountCancellation, the true
                // returned below says nothing about the outcome.
                post(handler, ProviderLocator.getSaasProvider().cancelAccount(info, TIMEOUT));
            }
        };
        return true;
    }

    @Override
    public void exportAccountInfo(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean from the cloud provider's unregisterAccount call for the info.
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().unregisterAccount(info, TIMEOUT)));
            }
        };
    }

    /** Asks for the code that the account-info export starts with; see sendValidCode. */
    @Override
    public void requestChangeInfo(final UniAccountUniversalInfo info, final Handler handler) {
        // requestChangeInfo, requestValidCode, getValidCode and checkValidCodeSet all delegate to
        // sendValidCode.
        sendValidCode(info, handler);
    }

    /** Sends a verification code to the phone or email of the account. */
    @Override
    public void sendValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the cloud's boolean answer for sending the code, using TIMEOUT.
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().sendValidCode(info, TIMEOUT)));
            }
        };
    }

    /**
     * Without a code in the info, sends one (see sendValidCode); with the code the user typed,
     * checks it and posts the access token that the next step (ExchangeEmailOrPhone) carries.
     */
    @Override
    public void sendVerifyCode(final UniAccountUniversalInfo info, final Handler handler) {
        // The info must be non-null. A null or empty code takes the send branch right away, on the
        // caller's thread, before any task is created.
        if (TextUtils.isEmpty(info.getValideCode())) {
            sendValidCode(info, handler);
            return;
        }
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // With a code present, the obj is whatever UserManager.getVerifyCode returns for
                // the info.
                post(handler, manager().getVerifyCode(info));
            }
        };
    }

    @Override
    public void requestValidCode(UniAccountUniversalInfo info, Handler handler) {
        sendValidCode(info, handler);
    }

    /** Asks for a verification code to be sent (see sendValidCode); the call returns null. */
    @Override
    public String getValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        sendValidCode(info, handler);
        // The null return says nothing about the request; the send result comes only through the
        // handler.
        return null;
    }

    /** Checks the code the user entered for the account. */
    @Override
    public void verifyValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                ProviderLocator.getSaasProvider().checkValidCode(info, TIMEOUT);
                // The return value of checkValidCode is ignored. TRUE is posted whenever no
                // exception was thrown, so a wrong code shows up only as a BusinessException.
                post(handler, Boolean.TRUE);
            }
        };
    }

    @Override
    public boolean checkValidCodeSet(UniAccountUniversalInfo info, Handler handler) {
        // The code that the next screen asks for is sent (obj: Boolean); nothing is typed yet.
        sendValidCode(info, handler);
        // Always returns true, whether or not sending the code later succeeds.
        return true;
    }

    @Override
    public void requestImageValidCode(final int width, final int height, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The same cloud call as setAccountStatus, but with TIMEOUT rather than 10000 ms.
                UniImageValidCodeInfo info = ProviderLocator.getSaasProvider().getImageValidCode(width, height, TIMEOUT);
                post(handler, info);
            }
        };
    }

    /** Checks a picture code with the cloud (obj: Boolean); the request token goes as its usage. */
    @Override
    public void verifyImageValidCode(final String codeId, final String code, final String requestToken, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The three strings go to setDeviceVisible in the order received, and its boolean
                // becomes the obj.
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().setDeviceVisible(codeId, code, requestToken, TIMEOUT)));
            }
        };
    }

    /** Registers the account with the verified code; on success the user is stored. */
    @Override
    public void submitRegister(final UniAccountUniversalInfo info, final String country, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // RegisterYale (sent by setAccountPassword) takes the country with the account.
                boolean result = ProviderLocator.getSaasProvider().setAccountPassword(info, country, TIMEOUT);
                // The country is saved only when registration returned true and the country is
                // non-empty. The result is posted after that save either way.
                if (result && !TextUtils.isEmpty(country)) {
                    manager().saveCountry(country);
                }
                post(handler, Boolean.valueOf(result));
            }
        };
    }

    /** Sets the new password the account info carries, with its verification code. */
    @Override
    public void submitResetPassword(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The code passed separately is read from the same info object.
                post(handler, Boolean.valueOf(manager().resetPassword(info, info.getValideCode())));
            }
        };
    }

    @Override
    public void submitExperiencePlan(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts UserManager.verifyAccount's boolean for the info.
                post(handler, Boolean.valueOf(manager().verifyAccount(info)));
            }
        };
    }

    @Override
    public void unbindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean from the cloud provider's checkAccount call, made with
                // TIMEOUT.
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().checkAccount(info, TIMEOUT)));
            }
        };
    }

    /**
     * Moves the account from the old phone or email (first, its code checked into an access
     * token) to the new one (second, with the code sent to it); see changeAccount.
     */
    @Override
    public void submitUserVerification(final UniAccountUniversalInfo oldInfo, final UniAccountUniversalInfo newInfo, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The old and new infos are passed to changeAccount in that order, and its result
                // is posted.
                post(handler, manager().changeAccount(oldInfo, newInfo));
            }
        };
    }

    /** Takes the device from the account (UserDeviceCancel), with the code sent to the account. */
    @Override
    public void verifyDeviceCode(final String code, final String deviceSn, final String p2, final String p3, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // All four strings go to setRemoteAccess in the order received, with TIMEOUT.
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().setRemoteAccess(code, deviceSn, p2, p3, TIMEOUT)));
            }
        };
    }

    @Override
    public void uploadFile(final UploadInfo.UploadType type, final byte[] content, final Handler handler) {
        // the same upload: the file posted to the address the upload info gives, its reply handed on
        uploadAccountAvatar(type, content, handler);
    }

    /** Deep links are taken as they come; message 1 tells the caller to go on. */
    @Override
    public void updateDeepLinkState(Handler handler) {
        // Posted at once on the caller's thread without a BackgroundTask; a null handler gets
        // nothing.
        post(handler, Boolean.TRUE);
    }

    /**
     * No cloud request looks up the region for a position, so nothing is sent and message 1
     * carries false (the region stays as it is).
     */
    @Override
    public void updateRegionByLocation(final double longitude, final double latitude, final Handler handler) {
        // Like updateDeepLinkState, this posts synchronously; the coordinates are not used.
        post(handler, Boolean.FALSE);
    }

    @Override
    public Object getGeofencePresets(final List<String> accounts, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                post(handler, ProviderLocator.getSaasProvider().getGeofencePresets(accounts, TIMEOUT));
            }
        };
        // Always returns null; the presets arrive only as message 1 from the task.
        return null;
    }

    @Override
    public void getGeofencePresetInfo(List<String> accounts, Handler handler) {
        // Delegates to getGeofencePresets and ignores its null return.
        getGeofencePresets(accounts, handler);
    }

    /** Stores the home region (centre, radius) and whether geofencing is on for the account. */
    @Override
    public void setGeofencePresetInfo(final String account, final String deviceId, final String latitude, final String longitude, final String radius, final boolean enabled, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Coordinates and radius travel as strings, the same cloud call
                // updateAccountDetails makes with the 10000 ms timeout.
                boolean result = ProviderLocator.getSaasProvider().updateAccountDetails(account, deviceId, latitude, longitude, radius, enabled, TIMEOUT);
                post(handler, Boolean.valueOf(result));
            }
        };
    }

    /** Stores the arrive and leave switches of each device. */
    @Override
    public void setGeofencePresets(final String account, final List<GeofencePresetInfo.Data.DevicePreset> presets, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<GeofencePresetInfo.ActionConfig.DeviceAction> actions = new java.util.ArrayList<>();
                // A switch's action and enabled are the cloud action's actionType and enable.
                String json = new com.google.gson.Gson().toJson(presets).replace("\"action\":", "\"actionType\":").replace("\"enabled\":", "\"enable\":");
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<GeofencePresetInfo.ActionConfig.DeviceAction>>() {
                }.getType();
                List<GeofencePresetInfo.ActionConfig.DeviceAction> parsed = new com.google.gson.Gson().fromJson(json, type);
                // A null list serializes to "null" and parses to null, so this guard sends an
                // empty action list instead of null.
                if (parsed != null) {
                    actions.addAll(parsed);
                }
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().setGeofencePresets(account, actions, TIMEOUT)));
            }
        };
    }

    /** Reports that the phone arrived home or left ("arrive" / "leave"). */
    @Override
    public void reportState(final String account, final String state, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The cloud runs the account's preset actions for arriving or leaving
                // (ImplementPresetAction, sent by resetConfig).
                post(handler, Boolean.valueOf(ProviderLocator.getSaasProvider().resetConfig(account, state, TIMEOUT)));
            }
        };
    }

    /** The cached profile; the argument (which part the caller wants) doesn't change it. */
    @Override
    public UniUserInfo getUserInfo(int which) {
        return manager().getUserInfo();
    }

    /** Binds a phone or email to the account; message 1 carries the updated profile. */
    @Override
    public void bindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the result of UserManager.bindAccount for the info, separate from the
                // two-string bindAccount, which changes the password.
                post(handler, manager().bindAccount(info));
            }
        };
    }
}
