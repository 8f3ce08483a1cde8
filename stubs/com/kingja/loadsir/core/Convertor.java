/*
 * Stand-in for the load-state library's Convertor (the library is not served by the registry):
 * picks the state to show for a result.
 */
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
