package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Receives tool bar clicks. VerticalToolBar passes itself and an integer item code.
 */
public interface ToolBarListener {
	/**
	 * On toolbar item clicked.
	 *
	 * @param view
	 *            The clicked view.
	 * @param constToolbarIconId
	 *            The clicked item.
	 */
	void onToolBarItemClick(View view, int constToolbarIconId);
}
