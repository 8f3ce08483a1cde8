/*
 * Tracks wrapper handlers so that their targets can be cancelled together. addHandler wraps a
 * target in a RegisteredHandler, which holds only a weak reference to the registry's list, and
 * callers post to the returned wrapper. When the wrapper handles a message, it forwards the
 * message to the target and removes itself from the list. releaseAll cancels any BaseHandler
 * targets still listed and empties the list.
 */
package com.mm.android.mobilecommon.common;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry {
    private List<RegisteredHandler> handlers = new ArrayList<>();

    private RegisteredHandler createWrapper(Handler boundTarget) {
        return new RegisteredHandler(boundTarget, new WeakReference<List<RegisteredHandler>>(this.handlers));
    }

    public Handler addHandler(Handler wrapped) {
        RegisteredHandler mapWrapped = createWrapper(wrapped);
        this.handlers.add(mapWrapped);
        return mapWrapped;
    }

    public void releaseAll() {
        for (RegisteredHandler wrapped : this.handlers) {
            if (wrapped.getTarget() instanceof BaseHandler) {
                ((BaseHandler) wrapped.getTarget()).cancel();
            }
        }
        this.handlers.clear();
    }

    /**
     * Handler's no-argument constructor binds the wrapper to the Looper of the thread that called
     * addHandler, so the target's handleMessage runs on that thread and not through the target's
     * own queue.
     */
    public static class RegisteredHandler extends Handler {
        private Handler target;

        private WeakReference<List<RegisteredHandler>> owner;

        public RegisteredHandler(Handler boundTarget, WeakReference<List<RegisteredHandler>> lifecycleOwner) {
            this.target = boundTarget;
            this.owner = lifecycleOwner;
        }

        public Handler getTarget() {
            return this.target;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.target != null) {
                this.target.handleMessage(msg);
            }
            // A handled message removes this one-shot wrapper from its registry.
            List<RegisteredHandler> lifeHolder = this.owner.get();
            if (lifeHolder != null) {
                // After removal, later messages still reach the target, but releaseAll no longer
                // cancels it.
                lifeHolder.remove(this);
            }
        }
    }
}
