/*
 * Loads the accounts a device is shared with and reports them to one registered
 * SharedAccountObserver. loadSharedAccounts fetches the share info for the device serial on an IO
 * thread through RxUtils.runOnIo and updates the share count in AlarmStateCache. It then turns
 * each friend entry into a SharedAccount and posts either the list or a failure message through a
 * Handler, so observer callbacks run on the thread that built the model. release clears the
 * observer and drops pending posts, after which later results are only logged.
 */
package com.mm.android.olddevicemodule.model;

import android.os.Handler;

import app.provider.ProviderLocator;

import lib.mobile.app.device.StringRes;

import com.lorreno.videoview.VideoViewLogger;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.utils.RxUtils;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SharedAccountModel {

    private SharedAccountObserver<List<SharedAccount>> mObserver;

    private String mDeviceSN;

    /**
     * new Handler() binds to the constructing thread's Looper, so the model must be created on a
     * thread that has one.
     */
    private Handler mHandle = new Handler();

    public SharedAccountModel(String deviceSN){
        this.mDeviceSN = deviceSN;
    }

    private void notifyDataChange(final List<SharedAccount> data){
        // Read into a local because release may null the field from another thread between the
        // check and the post.
        Handler handler = mHandle;
        if(handler!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The observer is read when the post runs, not when it is queued, so a
                    // clearObserver in between drops the data.
                    SharedAccountObserver<List<SharedAccount>> observer = mObserver;
                    if (observer != null) {
                        observer.onDataChanged(data);
                    }
                }
            });
        }else{
            VideoViewLogger.debug("32752","SharedAccountModel notifyDataChange() -> mHandle is null ");
        }
    }

    private void notifyObserverFail() {
        // The message text is resolved on the loading thread, from the app context, before
        // anything is posted.
        final String errorMsg = ProviderLocator.getAppProvider().getContext().getResources().getString(StringRes.load_shared_accounts_failed);
        Handler handler = mHandle;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SharedAccountObserver<List<SharedAccount>> observer = mObserver;
                    if (observer != null) {
                        observer.onFailure(errorMsg);
                    }
                }
            });
        } else {
            VideoViewLogger.debug("32752","SharedAccountModel notifyObserverFail() -> mHandle is null ");
        }
    }

    //这里一定要在调用前设置监听器
    public void setObserver(SharedAccountObserver<List<SharedAccount>> observer){
        mObserver = observer;
    }

    public void release(){
        clearObserver();
        if (mHandle != null) {
            // Passing null removes every pending Runnable, including notifications queued by a
            // load still in flight.
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
    }

    public void loadSharedAccounts(){
        // Nothing is emitted to the Rx subscriber; results leave only through the Handler posts.
        RxUtils.runOnIo(new Observable.OnSubscribe<DeviceShareInfo>() {
            @Override
            public void call(Subscriber<? super DeviceShareInfo> subscriber) {
                DeviceShareInfo deviceShareInfo = null;
                try {
                    deviceShareInfo = ProviderLocator.getSaasProvider().getDeviceShareInfo(mDeviceSN,"",15000);
                } catch (BusinessException e) {
                    // A BusinessException leaves deviceShareInfo null, which routes to
                    // notifyObserverFail below.
                    e.printStackTrace();
                }

                List<SharedAccount> accounts = new LinkedList<>();
                if(deviceShareInfo!=null){
                    List<ShareFriendInfo> friendInfoList = deviceShareInfo.getShareFriendInfolist();

                    // A null list counts as 0 shares; the cache is still updated and the observer
                    // gets an empty list.
                    int shareCount = friendInfoList==null?0:friendInfoList.size();
                    AlarmStateCache.setShareCount(mDeviceSN, shareCount);

                    if(friendInfoList!=null){
                        for (ShareFriendInfo friendInfo : friendInfoList) {
                            SharedAccount sharedAccount = new SharedAccount();
                            sharedAccount.setDeviceSN(mDeviceSN);
                            sharedAccount.setToUserId(friendInfo.getUserId());
                            sharedAccount.setToAccount(friendInfo.getAccount());
                            sharedAccount.setAccountHash(friendInfo.getAccountHash());
                            // The status match ignores case, so "Unregistered" and "UNREGISTERED"
                            // both mark the account as unregistered.
                            sharedAccount.setUnregistered(friendInfo.getAccountStatus().equalsIgnoreCase("unregistered"));
                            accounts.add(sharedAccount);
                        }
                    }
                    notifyDataChange(accounts);
                }else{
                    notifyObserverFail();
                }
            }
        });
    }

    public void clearObserver() {
        mObserver = null;
    }
}
