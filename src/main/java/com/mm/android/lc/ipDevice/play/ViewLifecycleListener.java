/*
 * Parent callbacks for a child fragment's view creation and destruction, given the child's simple
 * class name.
 */
package com.mm.android.lc.ipDevice.play;

public interface ViewLifecycleListener {
    void onChildViewCreated(String str);

    void onChildViewDestroyed(String str);
}
