/*
 * Wraps a final list filled once by copying the constructor's raw list; passing null throws.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import java.util.ArrayList;

public class FavoriteList {
    public final ArrayList<FavAdapterItemBean> favorites = new ArrayList<>();

    public FavoriteList(ArrayList list) {
        favorites.clear();
        favorites.addAll(list);
    }
}
