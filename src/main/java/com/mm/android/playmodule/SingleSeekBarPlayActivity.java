/*
 * Extends `SinglePlayActivity` and overrides only `onActivityResult`: after the parent's handling,
 * a result with request code 514 goes to `currentFragment` when it is a `CloudRecordFragment` or
 * `RecordPlaybackFragment2`.
 */
package com.mm.android.playmodule;

import android.content.Intent;

import com.mm.android.playmodule.playback2.CloudRecordFragment;
import com.mm.android.playmodule.playback2.RecordPlaybackFragment2;

public class SingleSeekBarPlayActivity extends SinglePlayActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == 514 ) {

            if (currentFragment != null &&  (currentFragment instanceof CloudRecordFragment
                            || currentFragment instanceof RecordPlaybackFragment2
                            )) {

                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
