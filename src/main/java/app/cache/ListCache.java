/*
 * Contract for a list cache: put stores models, clearAll empties it, get emits the contents.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.util.List;

import rx.Observable;

public interface ListCache<T1, T2> {
    void put(List<T2> value);

    void clearAll();

    @NonNull
    Observable<T1> get();
}
