/*
 * A PlayerWinEvent with a text and an int; the constructor stores tag and priority in them, and
 * getTag and getPriority return them.
 */
package com.lorreno.videoview;

public class TextValueItem extends PlayerWinEvent {
	String text;
	int value;
	
	TextValueItem(int who, int what, String tag, int priority) {
		super(who, what);
		this.text = tag;
		this.value = priority;
	}

	@Override
	public String getTag() {
		return text;
	}

	@Override
	public int getPriority() {
		return value;
	}
}
