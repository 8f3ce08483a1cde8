/*
 * Caches child-view lookups for one row view of a list adapter. When there is no view to reuse,
 * create inflates a row and attaches a new holder to it as its tag. Otherwise create returns the
 * holder already stored on the reused view, and findView then looks up each id only once per
 * holder.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View rootView;

    private SparseArray<View> viewCache;

    public static ViewHolder create(int layoutId, View convertView, Context context, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            View currentView = LayoutInflater.from(context).inflate(layoutId, parent, false);

            currentView.setTag(holder);

            holder.rootView = currentView;

            holder.viewCache = new SparseArray<>();

        } else {

            // A reused convertView must have been made by create, because any other tag fails this
            // cast.
            holder = (ViewHolder) convertView.getTag();

        }

        return holder;
    }

    public View findView(int resId) {
        View view = this.viewCache.get(resId);

        // A lookup that finds nothing stores null, so that id is searched again on the next call.
        if (view == null) {

            view = this.rootView.findViewById(resId);

            this.viewCache.put(resId, view);
        }

        return view;
    }

    public View getView(int resId) {
        return findView(resId);
    }

    public View getRootView() {
        return rootView;
    }

}
