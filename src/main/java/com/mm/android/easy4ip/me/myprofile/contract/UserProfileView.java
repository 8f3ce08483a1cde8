/*
 * Callbacks a profile screen exposes to its presenter: country selection and search controls,
 * navigation, loading and message display, and a user info refresh.
 */
package com.mm.android.easy4ip.me.myprofile.contract;

public interface UserProfileView {

    String getSelectedCountry();

    void openCountrySelect();

    void cancelSearch();

    void clearSearchText();

    void onBack();

    void onLocationClick();

    void showLoading();

    void hideLoading();

    void showErrorMessage(int errorMessage, int code);

    void showMessage(int message);

    void refreshUserInfo();

    void onTitleRight();
}
