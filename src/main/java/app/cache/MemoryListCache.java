/*
 * Keeps models in a public in-memory list guarded by the instance lock; put reports each incoming
 * item to notifyItemAdded before appending it, and get emits the list on subscription.
 */
package app.cache;

import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class MemoryListCache<T1, T2> implements ListCache<T1, T2> {
    public List<T2> items = new ArrayList<>();

    @Override
    public synchronized void put(List<T2> value) {
        // Copying first lets value be the items list itself without the loop throwing
        // ConcurrentModificationException.
        List<T2> temp = new ArrayList<T2>();
        temp.addAll(value);
        for (T2 item : temp) {
            notifyItemAdded(item, true);
            items.add(item);
        }
    }

    public abstract boolean notifyItemAdded(T2 value, boolean add);

    public synchronized void removeItem(T2 value) {
        items.remove(value);
    }

    public synchronized void removeItems(List<T2> values) {
        items.removeAll(values);
    }

    @Override
    public synchronized void clearAll() {
        items.clear();
    }

    /**
     * Returns the live list, so callers see later puts and removals.
     */
    public synchronized List<T2> getItems() {
        return items;
    }

    @Override
    public Observable get() {
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                Logger2.log("waylen", "memory");
                // Emits the live list without completing when it has items; an empty cache only
                // completes, emitting nothing.
                if (items.size() != 0) {
                    Logger2.log("waylen", items.size() + "");
                    subscriber.onNext(items);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }
}
