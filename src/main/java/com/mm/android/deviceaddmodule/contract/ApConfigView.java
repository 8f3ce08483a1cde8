/*
 * View contract for an AP configuration page, typed by ApPresenter. Every method is abstract, so
 * an implementing page supplies all of them: loading, error, success and confirm states; SSID and
 * password input and focus; security, DHCP and channel panels; tips, buttons, result and closing.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface ApConfigView extends BaseView<ApPresenter> {
    void showLoading();

    void hideLoading();

    void showSsidInput();

    void setSecureEnabled(boolean enabled);

    void showError();

    void clearError();

    void showSuccess();

    void showConfirm();

    void setButtons(boolean first, boolean second);

    void setPasswordVisible(boolean visible);

    void showPasswordInput();

    void hidePasswordInput();

    void showChannelList();

    void hideChannelList();

    void clearInput();

    void focusSsid();

    void focusPassword();

    void showNextButton();

    void refresh();

    void showTip();

    void hideTip();

    void showSaveButton();

    void dismiss();

    void showSecurityOptions();

    void hideSecurityOptions();

    void setAutoConnect(boolean autoConnect);

    void showDhcpOptions();

    void hideDhcpOptions();

    void showResult();
}
