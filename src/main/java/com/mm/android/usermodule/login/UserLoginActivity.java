/*
 * Drives the account-and-password login screen: onCreate binds views, wires listeners, prefills
 * the last user and, when saved accounts are enabled, loads a stored account list into a dropdown.
 * A login starts from the button, the keyboard's go or done action, or a verification result; it
 * shows the loading overlay and calls the account provider, whose callback either reports the
 * error and restores the form or continues in onLoginSuccess. In normal mode success runs a
 * version check that either finishes directly or shows an optional or forced update dialog; in
 * special mode (login mode 1) it goes straight to the main activity. The loading bar's visibility
 * is the shared busy state that blocks further clicks.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.account.VerificationParams;

import app.common.error.ErrorMessages;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.user.switches.GetEnable;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.login.ApkDownloadEvent;
import com.mm.android.mobilecommon.eventbus.event.user.FacebookAuthEvent;
import com.mm.android.mobilecommon.eventbus.event.login.LoginFinishEvent;
import com.mm.android.mobilecommon.eventbus.event.login.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.user.WeiXinAuthEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.PushBundleUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity {
    public static final String TAG = UserLoginActivity.class.getSimpleName();
    private ClearEditText accountInput;
    private RelativeLayout loginContainer;
    private ClearPasswordEditText passwordInput;
    private TextView forgotPasswordText;
    private TextView registerText;
    private ImageView thirdPartyLoginIcon;
    private LinearLayout thirdPartyLayout;
    private LinearLayout loginButton;
    private ProgressBar loadingBar;
    private TextView errorText;
    private LinearLayout loadingLayout;
    private CustomSpinner accountSpinner;
    private boolean weixinLoginPending;
    private boolean isSpecialMode;
    private AlertDialog updateDialog;
    private PermissionHelper permissionHelper;
    private List<LoginAccountInfo> accountList;
    private Gson gson;
    private LoginAccountAdapter accountAdapter;
    private boolean accountSaveEnabled;
    private boolean skipFirstSelection = true;
    /**
     * Every click is ignored while the loading bar is visible, so a running login cannot be
     * started twice or abandoned for another page. The third-party icon starts Facebook login in
     * special mode and Weixin login otherwise.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loadingBar.getVisibility() == View.VISIBLE) {
                return;
            }
            int id = v.getId();
            if (id == ViewIds.loginButton) {
                onLoginClicked();
            } else if (id == ViewIds.forgotPassword) {
                openForgotPasswordPage();
            } else if (id == ViewIds.register) {
                openRegisterPage();
            } else if (id == ViewIds.thirdLoginIcon) {
                if (isSpecialMode) {
                    loginWithFacebook();
                } else {
                    loginWithWeixin();
                }
            } else if (id == ViewIds.backButton) {
                onBackPressed();
            }

        }
    };
    /**
     * Both fields recompute the login button state after every edit, so it is enabled exactly when
     * neither field is empty.
     */
    private ClearEditText.TextChangeListener textChangeListener = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(EditText editText, Editable s) {
            int id = editText.getId();
            if (id == ViewIds.accountInput) {
                updateLoginButton();
            } else if (id == ViewIds.passwordInput) {
                updateLoginButton();
            }

        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only GO or DONE with an enabled button starts a login, and only while the input
            // method is active; in every other case false is returned so the editor keeps its
            // default handling.
            if (loginButton.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    onLoginClicked();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Loads the saved account list from the JSON string in preferences, or an empty list when none
     * is stored, and binds it to the dropdown. It must run after bindViews because it attaches a
     * long-press handler to accountInput, and it creates gson and accountList, which saveAccount
     * relies on.
     */
    private void initAccountSpinner() {
        gson = new Gson();
        String accountsJson = PreferenceHelper.getInstance(this).getString("temp_accounts_data");
        if (TextUtils.isEmpty(accountsJson)) {
            accountList = new ArrayList<>();
        } else {
            Type spinType = new TypeToken<List<LoginAccountInfo>>() {
            }.getType();
            accountList = gson.fromJson(accountsJson, spinType);
        }

        accountAdapter = new LoginAccountAdapter(accountList, this);
        accountSpinner = findViewById(ViewIds.accountSpinner);
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection callback is dropped so the form is not filled with an
                // account the user did not pick; later picks, including re-picking the same row
                // through CustomSpinner, copy the user name and the decrypted password into the
                // inputs.
                if (skipFirstSelection) {
                    skipFirstSelection = false;
                    return;
                }
                LoginAccountInfo info = accountList.get(position);
                accountInput.setText(info.userName);
                passwordInput.setText(CryptoUtils.decryptPassword(OemConfigManager.getInstance().getKey(), info.password, info.userName));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        accountAdapter.setOnAccountDeleteListener(new LoginAccountAdapter.OnAccountDeleteListener() {
            @Override
            public void onDelete(LoginAccountInfo info, int position) {
                // The entry is removed by equality rather than by the position argument, then the
                // whole remaining list is written back so the deletion survives a restart.
                accountList.remove(info);
                accountAdapter.notifyDataSetChanged();
                PreferenceHelper.getInstance(UserLoginActivity.this).putString("temp_accounts_data", gson.toJson(accountList));
            }
        });
        // A long press opens the dropdown only when at least one account is saved; the press is
        // consumed either way.
        accountInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!accountList.isEmpty()) {
                    accountSpinner.performClick();
                }
                return true;
            }
        });
    }

    private void bindViews() {
        accountInput = findViewById(ViewIds.accountInput);
        loginContainer = findViewById(ViewIds.loginContainer);
        passwordInput = findViewById(ViewIds.passwordInput);
        forgotPasswordText = findViewById(ViewIds.forgotPassword);
        registerText = findViewById(ViewIds.register);
        thirdPartyLoginIcon = findViewById(ViewIds.thirdLoginIcon);
        thirdPartyLayout = findViewById(ViewIds.thirdLoginLayout);
        loginButton = findViewById(ViewIds.loginButton);
        loadingBar = findViewById(ViewIds.loadingBar);
        errorText = findViewById(ViewIds.errorTip);
        loadingLayout = findViewById(ViewIds.loadingLayout);
    }

    /**
     * Asks the app provider for the latest version after a normal-mode login. On success (what ==
     * 1) the version info is stored and handleVersionCheck decides what follows; any other result
     * still completes the login, so a failed check does not block it. The callback does nothing
     * once the activity is finishing.
     */
    private void checkUpdate() {
        Logger2.debug(LCConfiguration.logTag, "login:    LoginFragment checkUpdate start:" + System
                .currentTimeMillis());
        ProviderLocator.getAppProvider().checkAppVersion(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                updateLoginButton();
                if (msg.what == 1) {
                    AppVersionInfo appVersionInfo = (AppVersionInfo) msg.obj;
                    PreferenceHelper.getInstance(context)
                            .putObject("APP_VERSION_INFO", appVersionInfo);
                    handleVersionCheck(appVersionInfo);
                } else {
                    finishWithLoginSuccess();
                }
            }
        });
    }

    /**
     * Non-cancelable dialog whose only exit is the update button. Its layout is set on the window
     * after show(), since the dialog installs its own content when first shown. The button posts a
     * download event for the APK, returns result code 10089 and finishes without calling
     * finishWithLoginSuccess.
     */
    private void showForceUpdateDialog(final AppVersionInfo info) {
        AlertDialog dialog = new AlertDialog.Builder(this, StringIds.stringIdFirst).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(LayoutRes.forceUpdateDialog);
        View okButton = dialog.getWindow().findViewById(ViewIds.forceUpdateButton);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastResource(StringRes.updateStartTip);
                    EventBus.getDefault().post(new ApkDownloadEvent(info.getApkUrl()));
                    setResult(10089);
                    finish();
                }
            });
        }
    }

    /**
     * Optional update dialog that back and outside taps cannot dismiss; both buttons end the login
     * through finishWithLoginSuccess, and only the positive one first posts the download event.
     */
    private void showUpdateDialog(final AppVersionInfo info) {
        String message = getString(StringRes.updateContentPrefix) + info.getUpdateInfo();
        updateDialog = new AlertDialog.Builder(this, StringIds.stringIdFirst).setTitle(getString(StringRes.updateTitle))
                .setMessage(message)
                .setPositiveButton(getString(StringRes.updateNow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        EventBus.getDefault().post(new ApkDownloadEvent(info.getApkUrl()));
                        finishWithLoginSuccess();
                    }
                })
                .setNegativeButton(getString(StringRes.updateLater), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        finishWithLoginSuccess();
                    }
                })
                .create();
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * Fire-and-forget request for the HomePageAlarm switch. Each element whose name matches
     * case-insensitively overwrites the stored flag, which becomes true only for an exact
     * lowercase "on"; a failed request or an empty list leaves the stored flag unchanged.
     */
    private void loadHomePageAlarmSwitch() {
        ProviderLocator.getPushConfigProvider()
                .getSwitchEnable("HomePageAlarm", new ErrorHandler() {
                    @Override
                    public void handleError(Message msg) {
                        if (1 == msg.what && null != msg.obj) {
                            List<GetEnable.ResponseData.SwitchesElement> switchesElements = (List<GetEnable.ResponseData.SwitchesElement>) msg.obj;
                            if (null != switchesElements && switchesElements.size() > 0) {
                                for (GetEnable.ResponseData.SwitchesElement switchesElement : switchesElements) {
                                    if ("HomePageAlarm".equalsIgnoreCase(switchesElement.userSwitch)) {
                                        PreferenceHelper.getInstance(context)
                                                .putBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", "on".equals(switchesElement.enable));
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sets input filters and listeners; the password field is also limited to 32 characters. The
     * loading overlay gets the click listener so taps on it are taken by the overlay instead of
     * reaching the form beneath it.
     */
    private void setupListeners() {
        accountInput.setCopyAble(false);
        passwordInput.setCopyAble(false);
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[\\u4e00-\\u9fa5]")});
        passwordInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setFilters(new InputFilter[]{new RegexInputFilter("[\\u4e00-\\u9fa5]"), new InputFilter.LengthFilter(32)});
        loginButton.setOnClickListener(clickListener);
        forgotPasswordText.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        thirdPartyLoginIcon.setOnClickListener(clickListener);
        accountInput.setTextChangeListener(textChangeListener);
        passwordInput.setTextChangeListener(textChangeListener);
        loadingLayout.setOnClickListener(clickListener);
        if (!OemConfigManager.getInstance().isDomesticVersion()) {
            accountInput.setHint(StringRes.accountHint);
        }
    }

    /**
     * Prefills the account field with the provider's stored user unless that name contains
     * "weixin/" or "token/"; a null name leaves the field empty.
     */
    private void initUserName() {
        String userName = ProviderLocator.getAccountProvider().getAuthUser();
        Logger2.debug("devlog", "in UserLoginActivity.initUserName, username:" + userName);
        if (null != userName && !userName.contains("weixin/") && !userName.contains("token/")) {
            accountInput.setText(userName);
        }
    }

    private void initViews() {
        setupListeners();
        // The third-party row is shown only when both the feature control and the OEM config allow
        // it.
        boolean isShowThird = (ProviderLocator.getFuncControlProvider().isThirdLoginSupported() && OemConfigManager.getInstance().isThirdLoginEnabled());
        thirdPartyLayout.setVisibility(isShowThird ? View.VISIBLE : View.GONE);
        playEntranceAnimation();
    }

    /**
     * Checks the raw text, so a field of spaces counts as filled even though onLoginClicked trims
     * it.
     */
    private boolean isInputValid() {
        return !(TextUtils.isEmpty(accountInput.getText().toString()) || TextUtils.isEmpty(passwordInput.getText()
                .toString()));
    }

    private void loginWithFacebook() {
        ProviderLocator.getAccountCustomProvider().thirdPartyLogin(this, "facebook_login");
    }

    /**
     * Location is sent as (0, 0) unless needLocation is set. On success the user info goes to
     * onLoginSuccess; on failure the form is restored and only a BusinessException produces a
     * message, while any other error object shows nothing. Results that arrive while the activity
     * is finishing are ignored.
     */
    private void requestLogin(boolean needLocation, String account, String pwd, final boolean isManualLogin) {
        double[] location = {0, 0};
        if (needLocation) {
            location = AppUtils.getLocation(this);
        }
        final double latitude = location[0];
        final double longitude = location[1];

        ProviderLocator.getAccountProvider().login(account, pwd, latitude, longitude, isManualLogin, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    onLoginSuccess((UniUserInfo) msg.obj);
                } else {
                    showLoading(false);
                    updateLoginButton();
                    Object o = msg.obj;
                    if (o instanceof BusinessException) {
                        handleLoginError((BusinessException) o);
                    }
                }
            }
        });
    }

    /**
     * A first login is one where reading first_login gives false; the flag is then stored as true,
     * so on a fresh install isFirstLogin is true once and false on every later login.
     */
    private void goToMainActivity(UniUserInfo info) {
        boolean isFirstLogin = !PreferenceHelper.getInstance(this)
                .getBoolean("first_login");
        if (isFirstLogin) {
            PreferenceHelper.getInstance(this).putBoolean("first_login", true);
        }
        // The support_phone marker, keyed by user id, is written only when both the user's country
        // and this build are domestic.
        if (AppInitializer.isDomesticCountry(info.getCountry()) && OemConfigManager.getInstance().isDomesticVersion()) {
            PreferenceHelper.getInstance(this).putString(info.getUserId() + "support_phone", "1");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When started from Google binding, the screen only closes and does not open the main
        // activity.
        if (bundle.getBoolean("formGoogleBinding")) {
            this.finish();
            return;
        }
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putString("serviceAddressInfo", info.getEntryUrlV2());
        // greenChannel skips the router's interceptors; this screen finishes only once the main
        // activity is reached, so it stays open if the route is lost or interrupted.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(bundle).navigation(this, new com.alibaba.android.arouter.facade.callback.NavigationCallback() {
            @Override
            public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                finish();
            }

            @Override
            public void onFound(com.alibaba.android.arouter.facade.Postcard postcard) {

            }

            @Override
            public void onLost(com.alibaba.android.arouter.facade.Postcard postcard) {

            }

            @Override
            public void onInterrupt(com.alibaba.android.arouter.facade.Postcard postcard) {

            }
        });
    }

    /**
     * Notifies the app and account providers, then reroutes when the screen was opened for a push:
     * a push action reopens the main activity with the original extras, and a restart request
     * reopens it without them. Finally it posts LoginFinishEvent, sets result 10087 and closes.
     */
    private void finishWithLoginSuccess() {
        ProviderLocator.getAppProvider().onLoginComplete();
        ProviderLocator.getAccountProvider().onLoginSuccess(context);

        Bundle bundle = getIntent().getExtras();
        if (PushBundleUtils.hasPushAction(bundle)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").with(bundle).navigation();
        } else if (PushBundleUtils.hasRestartMainActivity(bundle)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").navigation();
        }
        EventBus.getDefault().post(new LoginFinishEvent(""));
        setResult(10087);
        finish();
    }

    private void openRegisterPage() {
        // Request code 1 is the one onActivityResult treats as a completed verification; the
        // second argument is 0 here and 1 for the forgot-password page.
        UserVerificationActivity.start(this, VerificationParams
                .create(isSpecialMode ? 1073741824 : 0, 0), 1);
    }

    /**
     * Any previous password tip is hidden first. Error 22001 shows the tip, using the error
     * description as a failure count; 2026 opens the image verification code dialog; anything else
     * becomes a toast with the mapped message.
     */
    private void handleLoginError(BusinessException exception) {
        errorText.setVisibility(View.INVISIBLE);
        if (exception.errorCode == 22001) {
            showPasswordErrorTip(exception.errorDescription);
        } else if (exception.errorCode == 2026) {
            ImageValidCodeDialogHelper.showImageValidCode(this, "Login");
        } else {
            showToast3(ErrorMessages.getErrorMessage(exception, this));
        }
    }

    /**
     * Special mode hides the loading state and opens the main activity at once. Normal mode posts
     * LoginSuccessEvent, records the login time and keeps the loading state until the version
     * check answers. The account is saved after either branch, from the inputs, which are still
     * filled.
     */
    private void onLoginSuccess(UniUserInfo info) {
        clearLoginCache();
        if (isSpecialMode) {
            showLoading(false);
            updateLoginButton();
            loadHomePageAlarmSwitch();
            goToMainActivity(info);
        } else {
            EventBus.getDefault().post(new LoginSuccessEvent(info.getPhone(), String.valueOf(info.getUserId())));
            ProviderLocator.getMessageProvider().setLastLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
        // saveAccount uses the list and Gson built in initAccountSpinner, which onCreate runs
        // under the same flag.
        if (accountSaveEnabled) {
            saveAccount();
        }
    }

    /**
     * Update type 0 finishes the login, 1 offers an optional update and 2 forces one; any other
     * value leaves the screen with the form already restored by checkUpdate.
     */
    private void handleVersionCheck(AppVersionInfo appVersionInfo) {
        int checkResult = ProviderLocator.getAppProvider().getUpdateType(appVersionInfo);
        if (checkResult == 0) {
            finishWithLoginSuccess();
        } else if (checkResult == 1) {
            showUpdateDialog(appVersionInfo);
        } else if (checkResult == 2) {
            showForceUpdateDialog(appVersionInfo);
        }
    }

    /**
     * Stores the trimmed account with its password encrypted using the OEM key and the account
     * name. An existing entry with exactly the same user name gets the new password instead of a
     * duplicate, so logging in again as a saved name keeps the list length and replaces only that
     * password. The full list is then written back as JSON.
     */
    private void saveAccount() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        LoginAccountInfo info = new LoginAccountInfo();
        info.userName = account;
        info.password = CryptoUtils.encryptPassword(OemConfigManager.getInstance().getKey(), password, account);
        boolean canAdd = true;
        for (LoginAccountInfo item : accountList) {
            if (item.userName.equals(info.userName)) {
                canAdd = false;
                item.password = info.password;
                break;
            }
        }
        if (canAdd) {
            accountList.add(info);
        }
        PreferenceHelper.getInstance(this).putString("temp_accounts_data", gson.toJson(accountList));
    }

    private void updateLoginButton() {
        loginButton.setEnabled(isInputValid());
    }

    /**
     * Hiding the loading state re-enables the button unconditionally, so callers follow
     * showLoading(false) with updateLoginButton to reapply the empty-field check.
     */
    private void showLoading(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!show);
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The count text is parsed as an integer and falls back to 0 when parsing fails. Below 2 shows
     * the plain tip, 2 to 4 the retry tip, and 5 or more the lock tip; for example "3" gives the
     * retry tip and "x" the plain one. The password field is cleared in every case.
     */
    private void showPasswordErrorTip(String count) {
        errorText.setVisibility(View.VISIBLE);
        int passwordErrors = 0;
        try {
            passwordErrors = Integer.valueOf(count);
        } catch (Exception e) {
            //ignore
        }
        String errorString;
        if (passwordErrors < 2) {
            errorString = getString(StringRes.passwordErrorTip);
            passwordInput.setText("");
        } else if (passwordErrors >= 2 && passwordErrors < 5) {
            errorString = getString(StringRes.passwordErrorRetryTip);
            passwordInput.setText("");
        } else {
            errorString = getString(StringRes.passwordErrorLockTip);
            passwordInput.setText("");
        }
        errorText.setText(errorString);
    }

    private void clearLoginCache() {
        ProviderLocator.getPushConfigProvider().clearCache();
    }

    private void openForgotPasswordPage() {
        UserVerificationActivity.start(this, VerificationParams
                .create(isSpecialMode ? 1073741824 : 0, 1), 1);
    }

    /**
     * Domestic builds reject an account containing "+" before any request is made; otherwise the
     * loading state is shown and a manual login starts.
     */
    private void onLoginClicked() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (OemConfigManager.getInstance().isDomesticVersion() && account.contains("+")) {
            showToastResource(StringRes.accountFormatError);
            return;
        }
        showLoading(true);
        loginWithLocation(account, password, true);

    }

    /**
     * Further taps are ignored while a Weixin login is pending. Results 22003 and 22002 show their
     * toasts, and only 0 marks the login as pending; onResume and the auth event clear the flag.
     */
    private void loginWithWeixin() {
        if (weixinLoginPending) {
            return;
        }
        int doResult = ProviderLocator.getAccountCustomProvider().thirdPartyLogin(this, "");
        if (doResult == 22003) {
            showToastResource(StringRes.thirdAppNotInstalled);
        } else if (doResult == 22002) {
            showToastResource(StringRes.thirdAppNotSupported);
        } else if (doResult == 0) {
            weixinLoginPending = true;
        }
    }

    /**
     * Depends on permissionHelper from initPermissionHelper; location is requested only when
     * coarse location permission is already granted.
     */
    private void loginWithLocation(String account, String password, boolean isManualLogin) {
        ClickUtils.hideSoftKeyboard(this);
        requestLogin(permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION), account, password, isManualLogin);
    }

    /**
     * Slides the login container up from 200 pixels below its place while fading it in, both over
     * 1000 ms.
     */
    private void playEntranceAnimation() {
        ObjectAnimator translationELogin = ObjectAnimator.ofFloat(loginContainer, "translationY", 200, 0);
        ObjectAnimator alphaLogin = ObjectAnimator.ofFloat(loginContainer, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(translationELogin).with(alphaLogin);
        animatorSet.start();
    }

    /**
     * Must run before any login, because loginWithLocation reads permissionHelper.
     */
    private void initPermissionHelper() {
        this.permissionHelper = new PermissionHelper(this);
        initUserName();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activityUserLogin);
        // Login mode 1 selects special mode, which first points the app at the provider's server
        // host and port.
        isSpecialMode = (ProviderLocator.getAppProvider()
                .getLoginMode() == 1);
        if (isSpecialMode) {
            ProviderLocator.getAppProvider()
                    .setServerAddress(ProviderLocator.getAppProvider()
                                    .getServerHost(),
                            ProviderLocator.getAppProvider()
                                    .getServerPort());
        }
        accountSaveEnabled = ProviderLocator.getAppProvider().isSaveAccountEnabled();
        // Views are bound before listeners are wired, and the spinner is set up last because it
        // uses accountInput.
        bindViews();
        initViews();
        initPermissionHelper();
        if (accountSaveEnabled) {
            initAccountSpinner();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthEvent event) {
        weixinLoginPending = false;
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthEvent event) {
        throw null;
    }

    /**
     * 获取广播 action
     *
     * @return IntentFilter
     */
    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return intentFilter;
    }

    /**
     * A successful result for request 1 carries the verified account and its original password. A
     * registration also sets the join-plan flag, then the account is filled in and a login starts
     * at once. Every other result goes to the custom account provider, the same provider that
     * starts thirdPartyLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            errorText.setVisibility(View.INVISIBLE);
            Bundle bundle = data.getExtras();
            UniAccountUniversalInfo accountInfo = (UniAccountUniversalInfo) bundle
                    .getSerializable("USER_VERIFICATION_PARAMETER");
            if (accountInfo.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                PreferenceHelper.getInstance(this).putBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", true);
            }

            accountInput.setText(accountInfo.getAccount());
            showLoading(true);
            loginWithLocation(accountInfo.getAccount(), accountInfo.getOriginalPassword(), true);
        } else {
            ProviderLocator.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the screen was opened for a push or a main-activity restart, back reopens the main
     * activity and closes this screen instead of using the default behavior.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = getIntent().getExtras();
        if (PushBundleUtils.hasRestartMainActivity(bundle) || PushBundleUtils.hasPushAction(bundle)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/activity/MainActivity").navigation();
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Clears the pending flag so that returning from the Weixin app without an auth event does not
     * block another attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        weixinLoginPending = false;
    }
}
