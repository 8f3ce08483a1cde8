/*
 * Stand-in for the load-state library's LoadService (the library is not served by the registry):
 * puts a frame where the content view was, with the content view inside, and shows the content or
 * one of the registered state pages in it.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final Convertor<T> convertor;
    private final FrameLayout loadLayout;
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Class<? extends Callback> currentCallback;

    LoadService(Convertor<T> convertor, Object target, Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        // This stub wraps only a View and throws for anything else, unlike the library, whose
        // LoadSir also accepts an Activity and wraps its content view.
        if (!(target instanceof View)) {
            throw new IllegalArgumentException("The target must be a View");
        }
        View oldContent = (View) target;
        this.convertor = convertor;
        this.onReloadListener = onReloadListener;
        this.context = oldContent.getContext();
        this.loadLayout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) oldContent.getParent();
        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        int index = 0;
        if (parent != null) {
            index = parent.indexOfChild(oldContent);
            parent.removeView(oldContent);
        }
        loadLayout.setLayoutParams(params);
        if (parent != null) {
            parent.addView(loadLayout, index, params);
        }
        SuccessCallback successCallback = new SuccessCallback(oldContent, context, onReloadListener);
        callbacks.put(SuccessCallback.class, successCallback);
        // This stub sets up and shows the builder's own callback objects, so every registration
        // from one LoadSir shares them; the library gives each registration its own copy of each
        // callback.
        for (Callback callback : builder.getCallbacks()) {
            callback.setCallback(null, context, onReloadListener);
            callbacks.put(callback.getClass(), callback);
        }
        showCallback(builder.getDefaultCallback() != null ? builder.getDefaultCallback() : SuccessCallback.class);
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", callback.getSimpleName()));
        }
        if (callback == currentCallback) {
            return;
        }
        if (currentCallback != null) {
            callbacks.get(currentCallback).onDetach();
        }
        Callback next = callbacks.get(callback);
        loadLayout.removeAllViews();
        View view = next.getRootView();
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        loadLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(View.VISIBLE);
        next.onAttach(context, view);
        currentCallback = callback;
    }

    public void showWithConvertor(T t) {
        if (convertor == null) {
            throw new IllegalArgumentException("You haven't set the Convertor.");
        }
        showCallback(convertor.map(t));
    }
}
