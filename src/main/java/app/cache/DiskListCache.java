/*
 * Maps between stored entities (T1) and models (T2) around abstract disk operations: put converts
 * models to entities and writes them, clearAll removes the files, and get reads on subscription,
 * converts back and emits the model list.
 */
package app.cache;

import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class DiskListCache<T1, T2> implements ListCache<T1, T2> {
    @Override
    public void put(List<T2> value) {
        writeToDisk(toEntities(value));
    }

    @Override
    public void clearAll() {
        removeAllFiles();
    }

    /**
     * Reading happens again on each subscription, and a null read becomes an empty list before
     * conversion.
     */
    @Override
    public Observable get() {
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                Logger2.log("waylen", "Disk");
                List<T1> entities = readFromDisk();

                if (entities == null) {
                    entities = new ArrayList();
                }
                List<T2> models = toModels(entities);

                // A non-empty read emits without onCompleted, so subscribers waiting for
                // completion only get it when the disk read was empty.
                if (entities.size() > 0) {
                    subscriber.onNext(models);
                } else {
                    subscriber.onNext(models);
                    subscriber.onCompleted();
                }
            }
        });

    }

    public abstract void removeAllFiles();

    public abstract List<T1> readFromDisk();

    public abstract void writeToDisk(List<T1> value);

    public abstract List<T2> toModels(List<T1> value);

    public abstract List<T1> toEntities(List<T2> value);
}
