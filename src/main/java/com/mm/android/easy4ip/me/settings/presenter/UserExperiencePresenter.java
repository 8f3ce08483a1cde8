/*
 * Loads and saves the user-experience setting on the server through the app provider. Each
 * direction keeps its own ErrorHandler, and a pending one is cancelled before a new request
 * replaces it. Both refresh the view when a reply arrives. On success (what == 1) they set the
 * toggle and copy the value into the account provider's local store; on failure they show the
 * mapped error message.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;

import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;

import com.mm.android.easy4ip.me.settings.contract.ToggleView;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.yale.R;

public class UserExperiencePresenter extends NoOpClickListener {
    /**
     * Handler for the pending load. Like saveCallback, it is cancelled before it is replaced.
     */
    private ErrorHandler loadCallback;

    private Context context;
    private ToggleView view;
    private ErrorHandler saveCallback;

    public UserExperiencePresenter(Context context, ToggleView view) {
        this.context = context;
        this.view = view;
    }

    private void saveExperienceSetting(final boolean enabled) {
        view.showEmpty();
        if (saveCallback != null) {
            saveCallback.cancel();
            saveCallback = null;
        }

        saveCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                view.refresh();
                // On success the requested value is shown and saved locally. On failure the toggle
                // is not changed.
                if (msg.what == 1) {
                    view.setEnabledState(enabled);
                    ProviderLocator.getAccountProvider().saveUserExperience(context, enabled);
                } else {
                    view.setMode(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }
        };

        ProviderLocator.getAppProvider().setUserExperience(enabled, saveCallback);
    }

    public void loadExperienceSetting() {
        view.showEmpty();
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }

        loadCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                view.refresh();
                if (msg.what == 1) {
                    // The server's setting is unboxed from msg.obj and then applied exactly as in
                    // a successful save.
                    boolean enable = (Boolean) msg.obj;
                    view.setEnabledState(enable);
                    ProviderLocator.getAccountProvider().saveUserExperience(context, enable);
                } else {
                    view.setMode(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }
        };
        ProviderLocator.getAppProvider().getUserExperience(loadCallback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.me_settings_user_experience_checkbox:
                // Sends the inverse of the checkbox state. The checkbox itself changes only after
                // the server reports success.
                saveExperienceSetting(!this.view.isChecked());
                break;
            case R.id.title_left:
                this.view.showLoading();
                break;
            default:
                break;
        }
    }
}
