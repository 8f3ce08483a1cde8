/*
 * Row-tap callback that TextListAdapter calls with the tapped view and its bound position.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(View itemView, int position);
}
