/*
 * Callback that receives Android Messages; WeakMessageHandler uses it to reach its target.
 */
package com.mm.android.common.baseclass;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message msg);
}
