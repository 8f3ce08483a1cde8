/*
 * Explains the permissions the user has not yet granted. The caller passes two booleans, and for
 * each permission already held its image, title and explanation are hidden, so only the missing
 * ones stay visible. Only the "got it" button closes the screen, because Back is ignored.
 */
package com.mm.android.easy4ip;

import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.yale.R;

public class PermissionGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionGuideActivity.this.finish();
            }
        });
        // A missing extra counts as false, so both sections are shown.
        boolean hasWriteExternalStorage = getIntent().getBooleanExtra("has_write_external_storage", false);
        boolean hasAccessCoarseLocation = getIntent().getBooleanExtra("has_access_coarse_location", false);
        findViewById(R.id.storage_image).setVisibility(hasWriteExternalStorage ? View.GONE : View.VISIBLE);
        findViewById(R.id.storage_title).setVisibility(hasWriteExternalStorage ? View.GONE : View.VISIBLE);
        findViewById(R.id.storage_permission_explain).setVisibility(hasWriteExternalStorage ? View.GONE : View.VISIBLE);
        findViewById(R.id.location_image).setVisibility(hasAccessCoarseLocation ? View.GONE : View.VISIBLE);
        findViewById(R.id.location_title).setVisibility(hasAccessCoarseLocation ? View.GONE : View.VISIBLE);
        findViewById(R.id.location_explain).setVisibility(hasAccessCoarseLocation ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty on purpose: Back does nothing, leaving tv_got_it as the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
