/*
 * Presenter contract that receives an Intent to handle.
 */
package app.alarm.view;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface IntentView extends Presenter{
    void handleIntent(Intent intent);
}
