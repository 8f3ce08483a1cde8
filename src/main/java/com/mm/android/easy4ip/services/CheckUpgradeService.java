/*
 * Checks for a newer app version when the service is created and, if one is reported, shows an
 * upgrade prompt over whatever is on screen. The check runs on a new thread and wraps its outcome
 * in a BaseResponse: result 1 with data on success, or the BusinessException's error code on
 * failure. The response is delivered on the main thread, where a system-overlay alert offers to
 * open the app market. Forced upgrades make the dialog non-cancelable and exit the process after
 * the button is pressed. The service is meant to be started, not bound, since onBind returns null.
 */
package com.mm.android.easy4ip.services;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.yale.R;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUpgradeService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The source emits a single onNext and never onCompleted. Exceptions other than
        // BusinessException reach onError, which ignores them, so no dialog appears.
        Observable.create(new Observable.OnSubscribe<BaseResponse<AppVersionInfo>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<AppVersionInfo>> subscriber) {
                BaseResponse<AppVersionInfo> response = new BaseResponse<>();
                try {
                    AppVersionInfo app = ProviderLocator.getSaasProvider().checkAppVersion(10000);
                    response.setData(app);
                    response.setResult(1);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    response.setResult(e.errorCode);
                }
                subscriber.onNext(response);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<AppVersionInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<AppVersionInfo> response) {
                // Any result other than 1, a null info or an empty last version ends here without
                // a dialog.
                if (response.getResult() == 1) {
                    final AppVersionInfo info = response.getData();
                    if (info == null || TextUtils.isEmpty(info.getLastVersion())) {
                        return;
                    }

                    // The builder uses the service as its context; with no activity window, the
                    // dialog only works because its window type is set to an overlay type below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckUpgradeService.this);
                    builder.setTitle(getResources().getString(R.string.common_hint));
                    builder.setMessage(R.string.app_upgrade_hint);

                    if (info.isForceUpgrade()) {
                        builder.setCancelable(false);
                    } else {
                        builder.setCancelable(true);
                    }

                    Dialog uploadAlertDialog = builder.setPositiveButton(
                            getResources().getString(R.string.app_upgrade_goto_market),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After the market opens, a forced upgrade stops the service
                                    // and ends the whole process, so the current version cannot
                                    // keep running.
                                    AppUtils.openMarket(getApplication());
                                    if (info.isForceUpgrade()) {
                                        stopSelf();
                                        System.exit(0);
                                    }
                                }
                            }).create();

                    // From API 26 onward, TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for
                    // overlay windows. Either type needs the draw-over-other-apps permission to
                    // show. The dialog is shown only when it has a window.
                    Window window = uploadAlertDialog.getWindow();
                    if (null != window) {
                        window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        uploadAlertDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
