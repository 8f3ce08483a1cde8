/*
 * Opens a web view on the account or agreement page and answers account queries with text built
 * from the logged-in username. Most interface methods forward to a small set of core methods:
 * getAccountResultText builds the text, checkAccountPermission stores a cache path, and
 * startAccountActivity opens the page. Several core methods have empty bodies, so the calls
 * forwarded to them have no effect. initialize must run before helper or appContext are read,
 * since only attach sets them.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import app.common.base.util.task.BackgroundTaskRunner;
import app.provider.ProviderLocator;
import app.account.profile.AccountActivityContract;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.oemconfigmodule.app.OemAppManager;

import java.io.File;

/**
 * <li> 模块: 账户模块
 * <li> 文件名: AccountCustomProvider.java
 * <li> 描述: 账户模块实现
 */
@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements AccountActivityContract {
    /**
     * Read once, when the class loads, from the OEM configuration singleton; cacheRoot below
     * depends on it being set first.
     */
    private static String oemName = OemAppManager.getInstance().getOemName();

    private static String[] cacheFolders = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * Each cache location sits under external storage in a folder named after the OEM, ending with
     * a separator so a sub-folder name can be appended directly.
     */
    @SuppressWarnings("deprecation")
    private static final String cacheRoot = Environment.getExternalStorageDirectory() + File.separator + oemName + File.separator;

    BackgroundTaskRunner helper;
    Context appContext;
    private String cachePath;

    @Override
    public void initialize(Context context) {
        // Each call replaces the helper and context from any earlier call.
        attach(context);
    }

    public void attach(Context context) {
        helper = new BackgroundTaskRunner();
        appContext = context;
    }

    @Override
    public void startAccountActivity(Context context) {
        // No new-task flag is set, so the context should be an Activity; goToAccountHelp passes
        // one.
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", "");
        intent.putExtra("isTitleFollowHTML", true);
        intent.putExtra("url", ProviderLocator.getUrlProvider().getAccountUrl());
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loadAccountPage(Handler handler) {

    }

    @Override
    public void setAccountBackground(boolean restore, Handler handler) {

    }

    public void setCachePath(String path) {
        cachePath = path;
    }

    @Override
    public int checkAccountPermission(Activity activity, String cachePath) {
        // Only records the path and always returns 0, so thirdPartyLogin and verifyAuthorization
        // also always return 0.
        setCachePath(cachePath);
        return 0;
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getAccountResultText(int resultType) {
        // Any type other than 3 or 4 returns this empty string and only logs the value.
        String result = "";
        switch (resultType) {
            case 3:
                result = ProviderLocator.getAccountProvider().getUsername();
                break;
            case 4:
                result = "uuid\\" + ProviderLocator.getAccountProvider().getUsername();
                break;
            default:
                Logger2.log("acctlog", "AccountCustomProvider.getUsername, invalid usage:" + resultType);
                break;
        }
        return result;
    }

    @Override
    public void release() {
    }

    // The account calls of the modules, under their names.

    @Override
    public String getLoginInfo(int resultType) {
        // Ignores the meaning of its own name, as the four getters below do, and returns the same
        // text for the same resultType.
        return getAccountResultText(resultType);
    }

    @Override
    public String getUserInfo(int resultType) {
        return getAccountResultText(resultType);
    }

    @Override
    public String getDeviceIdentifier(int resultType) {
        return getAccountResultText(resultType);
    }

    @Override
    public String getValue(int resultType) {
        return getAccountResultText(resultType);
    }

    @Override
    public String getUsername(int resultType) {
        return getAccountResultText(resultType);
    }

    @Override
    public void setCloudDecodeState(boolean enable, Handler handler) {
        // Forwards to setAccountBackground, whose body is empty, so enable and handler are
        // ignored; getCloudDecodeState and both activity-result methods are forwarded the same
        // way.
        setAccountBackground(enable, handler);
    }

    @Override
    public void getCloudDecodeState(Handler handler) {
        loadAccountPage(handler);
    }

    @Override
    public int thirdPartyLogin(Activity activity, String cachePath) {
        return checkAccountPermission(activity, cachePath);
    }

    @Override
    public int verifyAuthorization(Activity activity, String cachePath) {
        return checkAccountPermission(activity, cachePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void goToAccountHelp(Activity activity) {
        startAccountActivity(activity);
    }

    /**
     * The user agreement page, in the web view like the account page.
     */
    @Override
    public void showUserAgreement(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", "");
        intent.putExtra("isTitleFollowHTML", true);
        // Same extras as startAccountActivity; only the URL source differs, taken from the
        // provider's declare URL.
        intent.putExtra("url", ProviderLocator.getUrlProvider().getDeclareUrl());
        intent.setClass(activity, CommonWebViewActivity.class);
        activity.startActivity(intent);
    }
}
