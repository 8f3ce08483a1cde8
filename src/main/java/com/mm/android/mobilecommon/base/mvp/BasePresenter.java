/*
 * Presenter base that holds its view weakly, so the presenter does not on its own keep the screen
 * reachable. It releases any wrapped handlers on destroy.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.common.HandlerRegistry;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends MvpView> implements Presenter {

    protected WeakReference<T> view;
    private HandlerRegistry handlerWrapper;

    public BasePresenter(T view) {
        this.view = new WeakReference<T>(view);
    }

    private void releaseHandler() {
        if (handlerWrapper != null) {
            handlerWrapper.releaseAll();
        }
    }

    /**
     * The registry is created on first use, so destroy does nothing when no handler was wrapped.
     */
    protected Handler wrapHandler(Handler handler){
        if (handlerWrapper == null) {
            handlerWrapper = new HandlerRegistry();
        }
        return handlerWrapper.addHandler(handler);
    }

    @Override
    public void destroy() {
        releaseHandler();
    }

    @Override
    public void handleIntent(Intent intent) {
        
    }
}
