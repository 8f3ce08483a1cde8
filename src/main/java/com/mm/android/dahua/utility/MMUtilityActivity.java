/*
 * Shows the empty fragment layout and adds no behaviour of its own.
 */
package com.mm.android.dahua.utility;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.yale.R;

public class MMUtilityActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_empty);
	}
}
