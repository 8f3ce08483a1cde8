/*
 * Sits between a profile screen and the account provider. It routes clicks on known view ids to
 * UserProfileView callbacks. It also sends nickname updates, and when the server accepts them it
 * refreshes the screen and the push topics. The presenter keeps a cached UniUserInfo, read at
 * construction and replaced after a successful update; saveCallback reads and writes the country
 * on that cached object.
 */
package com.mm.android.easy4ip.me.myprofile.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

import com.mm.android.common.baseclass.ResultSubscriber;
import com.mm.android.easy4ip.me.myprofile.contract.UserProfileView;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.yale.R;

public class UserProfilePresenter extends NoOpClickListener {

    private Context context;
    private UniUserInfo userInfo;
    private UserProfileView view;

    public UserProfilePresenter(Context context, UserProfileView view) {
        this.context = context;
        this.view = view;
        // Snapshot of the account provider's user info, replaced after a successful nickname
        // update.
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
    }

    public void updateUserInfo(String nickName) {
        view.showLoading();
        ProviderLocator.getAccountProvider().updateUserInfo(nickName, new ErrorHandler(){

            @Override
            public void processMessage(Message msg) {
                // Loading is hidden first for every reply, success or failure.
                view.hideLoading();
                switch (msg.what) {
                    case 1:
                        // On what == 1 the user info is read again so that the push topics and the
                        // screen see the updated record. Push topics move from the previous
                        // country to the current one.
                        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
                        if (null != userInfo) {
                            AppSessionHelper.updatePushTopics(userInfo.getPreCountry(), userInfo.getCountry());
                        }
                        view.refreshUserInfo();
                        view.showMessage(R.string.user_account_info_update_success);
                        break;
                    default:
                        // Failures that are not a BusinessException end without any message to the
                        // user.
                        if (msg.obj instanceof BusinessException) {
                            BusinessException e = (BusinessException) msg.obj;
                            String tips = ErrorMessages.getErrorMessage(e, context);
                            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here get no action beyond the superclass handler.
        switch (v.getId()) {
            case R.id.country_input:
                view.openCountrySelect();
                break;
            case R.id.country_search_cancel:
                view.cancelSearch();
                break;
            case R.id.country_clear_drawable:
                view.clearSearchText();
                break;
            case R.id.title_left:
                view.onBack();
                break;
            case R.id.title_right:
                view.onTitleRight();
                break;
            case R.id.location_iv:
                view.onLocationClick();
                break;
        }
    }

    private ResultSubscriber<Integer> saveCallback = new ResultSubscriber<Integer>(){

        @Override
        public void onResult(Integer code) {
            view.hideLoading();
            // Only a result of exactly 20000 counts as success. Push topics are moved before
            // setCountry so the old country is still available as the first argument; swapping the
            // two lines would pass the new country twice.
            if (code == 20000) {
                AppSessionHelper.updatePushTopics(userInfo.getCountry(), view.getSelectedCountry());
                userInfo.setCountry(view.getSelectedCountry());
                view.refreshUserInfo();
            } else {
                view.showErrorMessage(R.string.device_manager_save_failed, code);
            }
        }
    };
}
