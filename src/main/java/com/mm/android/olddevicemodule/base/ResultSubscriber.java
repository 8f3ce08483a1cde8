/*
 * Rx subscriber that passes each emitted value to onResult while ignoring completion and errors.
 */
package com.mm.android.olddevicemodule.base;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public abstract void onResult(T t);
}
