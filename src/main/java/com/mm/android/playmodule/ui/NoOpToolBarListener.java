/*
 * Ignores every toolbar item click; VerticalToolBar installs it as its starting listener.
 */
package com.mm.android.playmodule.ui;

import android.view.View;

class NoOpToolBarListener implements ToolBarListener {
	@Override
	public void onToolBarItemClick(View view, int constToolbarIconId) {}
}
