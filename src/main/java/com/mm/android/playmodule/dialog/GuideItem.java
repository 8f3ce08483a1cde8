/*
 * Describes one guide image: its FrameLayout gravity, top margin, drawable id and the preference
 * key that marks it seen. bottomOffset is package-visible so builders in this package set it
 * directly.
 */
package com.mm.android.playmodule.dialog;

public class GuideItem {
	private int gravity, topMargin, imageRes,leftMargin;//leftMargin内部未拓展，暂不实现
	private String key;
	
	int bottomOffset = 0;
	
	public GuideItem(int gravity, int topMargin, int imageRes, String key) {
		super();
		this.gravity = gravity;
		this.topMargin = topMargin;
		this.imageRes = imageRes;
		this.key = key;
	}

	public int getGravity() {
		return gravity;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getKey() {
		return key;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}	
}
