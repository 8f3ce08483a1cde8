/*
 * Callback CommonTitle invokes with the clicked title-bar button view.
 */
package com.mm.android.common.title;

import android.view.View;

public interface TitleClickListener {
	void onClick(View view);
}
