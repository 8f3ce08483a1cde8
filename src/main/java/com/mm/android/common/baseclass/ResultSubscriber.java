/*
 * RxJava subscriber that passes each emitted item to onResult and ignores completion and errors
 * unless overridden.
 */
package com.mm.android.common.baseclass;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onNext(T result) {
        onResult(result);
    }

    public abstract void onResult(T result);
}
