package com.mm.android.olddevicemodule.share.utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs device requests on the I/O threads and delivers their results on the main thread.
 */
public class RxUtils {

    public static <T> Subscription subscribe(Subscriber<T> subscriber, Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static <T> Subscription subscribe(Subscriber<T> subscriber, Observable.OnSubscribe<T> work) {
        return subscribe(subscriber, Observable.create(work));
    }

    /** Runs work on an I/O thread; it reports its results itself. */
    public static <T> Subscription runOnIo(Observable.OnSubscribe<T> work) {
        return Observable.create(work).subscribeOn(Schedulers.io()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(T t) {
            }
        });
    }
}
