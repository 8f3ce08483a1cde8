package app.hub.core.async.executor;

import app.common.base.util.task.BusinessTask;
import app.modules.base.task.executor.ExecutorManager;

import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Runs work off the calling thread: an Observable.OnSubscribe is subscribed on the shared pool
 * (its subscriber's results are not observed), a BusinessTask is performed there. executeQueued
 * runs its work one at a time, in order, on a thread of its own.
 */
public final class AsyncExecutor {
    private static final Scheduler QUEUE = Schedulers.from(Executors.newSingleThreadExecutor());

    private static final Action1<Throwable> PRINT_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    private AsyncExecutor() {
    }

    public static <T> void execute(Observable.OnSubscribe<T> onSubscribe) {
        Observable.create(onSubscribe).subscribeOn(Schedulers.from(ExecutorManager.getExecutor())).subscribe(Actions.empty(), PRINT_ERROR);
    }

    public static <T> void submit(Observable.OnSubscribe<T> onSubscribe) {
        execute(onSubscribe);
    }

    public static <T> void executeQueued(Observable.OnSubscribe<T> onSubscribe) {
        Observable.create(onSubscribe).subscribeOn(QUEUE).subscribe(Actions.empty(), PRINT_ERROR);
    }

    public static void execute(BusinessTask task) {
        ExecutorManager.getExecutor().execute(task.asRunnable());
    }

    public static void submit(BusinessTask task) {
        execute(task);
    }
}
