/*
 * Stand-in for the recycler adapter helper library (2.x API, not served by the registry): a list
 * item that names its own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
