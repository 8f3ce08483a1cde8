/*
 * Gathers Rx subscriptions and Handlers for one owner so a single release() tears them all down.
 * Both containers are created lazily on first add.
 */
package com.mm.android.olddevicemodule.base;

import android.os.Handler;
import android.view.View;

import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.olddevicemodule.share.views.title.TitleBar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DeviceBaseController implements View.OnClickListener, TitleBar{

    private CompositeSubscription subscriptions;
    private HandlerRegistry handlerProvider;
   public DeviceBaseController(){

   }

    @Override
    public void onClick(View v) {

    }

    private void releaseHandlerProvider() {
        if (handlerProvider != null) {
            handlerProvider.releaseAll();
        }
    }

    private void unsubscribeAll() {
        // The same CompositeSubscription is kept after unsubscribe. RxJava unsubscribes anything
        // added to it later at once, so subscriptions added after release do not stay active.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public void release() {
        unsubscribeAll();
        releaseHandlerProvider();
    }

    public Handler getHandler(Handler handler) {
        if (handlerProvider == null) {
            handlerProvider = new HandlerRegistry();
        }
        return handlerProvider.addHandler(handler);
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
}
