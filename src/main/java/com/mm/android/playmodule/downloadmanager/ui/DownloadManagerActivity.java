/*
 * Hosts the download manager screen by setting the activity layout and placing a
 * DownloadManagerFragment in the fragment container.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class DownloadManagerActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_download_manager);
		// The fragment is added only on first creation, because after recreation the
		// FragmentManager restores the earlier fragment and adding again would put a second copy
		// in the container.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.add(PlayModuleResourceIds.fragment_container, new DownloadManagerFragment())
					.commit();
		}
	}

}
