/*
 * Hosts the device-add flow: one fragment container under a common title bar, driven by a
 * DeviceAddPresenterImpl created in onCreate. Most presenter callbacks are passed by
 * DeviceAddNavigator to whichever fragment is in the container at that moment. Loading,
 * title-mode, wired, wireless and soft-AP switches and finish requests arrive as DeviceAddEvent
 * messages on EventBus and are handled in onMessageEvent. showLoadingPopup and dismissLoadingPopup
 * only post those events, so the popup changes when the event comes back. The hardware back key
 * and the title's back button share handleBackPress, which pops the stack, asks for confirmation,
 * or finishes and releases the presenter.
 */
package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import app.provider.ProviderLocator;
import com.mm.android.deviceaddmodule.cloud.CloudConnectFragment;
import com.mm.android.deviceaddmodule.connectguide.SearchFragment;
import com.mm.android.deviceaddmodule.connectguide.base.ConnectGuideBaseFragment;
import com.mm.android.deviceaddmodule.contract.DeviceAddPresenter;
import com.mm.android.deviceaddmodule.contract.DeviceAddView;
import com.mm.android.deviceaddmodule.devicesetup.DeviceInfoFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.init.InitPasswordFragment;
import com.mm.android.deviceaddmodule.init.InitWaitFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.login.EditFieldFragment;
import com.mm.android.deviceaddmodule.login.SetPasswordFragment;
import com.mm.android.deviceaddmodule.presenter.DeviceAddPresenterImpl;
import com.mm.android.deviceaddmodule.result.ResultFragment;
import com.mm.android.deviceaddmodule.scan.ScanFragment;
import com.mm.android.deviceaddmodule.step.ConnectWaitFragment;
import com.mm.android.deviceaddmodule.ui.ApConnectingFragment;
import com.mm.android.deviceaddmodule.ui.ApNameFragment;
import com.mm.android.deviceaddmodule.views.popwindow.PopWindowFactory;
import com.mm.android.deviceaddmodule.views.popwindow.PopupWindowView;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/DeviceAddModule/activity/DeviceAddActivity")
public class DeviceAddActivity extends BaseFragmentActivity implements DeviceAddView, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    /**
     * Created in initPresenter and cleared in onDestroy, so it is usable only between those two.
     */
    DeviceAddPresenter presenter;
    /**
     * The confirmation dialog built most recently; dismissDialog closes a visible one before
     * another is built.
     */
    MessageDialog dialog;
    /**
     * Both confirmation dialogs are shown under this one fragment tag.
     */
    private final String stopAddDialogTag = "stop_add_dialog";
    PopWindowFactory popWindowFactory;
    /**
     * The last options popup opened from the title's right button.
     */
    PopupWindowView optionPopWindow;
    /**
     * Before SHOW_LOADING_ACTION creates a loading popup it dismisses the one held here, so only
     * one is tracked at a time.
     */
    PopupWindowView loadingPopWindow;


    @Override
    public void onBackPressed() {
        // Takes the same path as the title's back button, index 0 in onTitleMenuClick.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceAddLayouts.activity_device_add);
        // initViews runs first so titleBar and popWindowFactory exist before the presenter starts
        // and any callback reaches them.
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        presenter = null;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only DeviceAddEvent codes are handled below; other events get only the base class
        // handling above.
        if (event instanceof DeviceAddEvent) {
            String eventName = event.getCode();
            if (DeviceAddEvent.CONFIG_CHANGE_ACTION.equals(eventName)) {
                presenter.onConfigChanged();
            }else if(DeviceAddEvent.CHANGE_TO_WIRELESS_ACTION.equals(eventName)){
                // Flag 0 pops every entry above the one named show_model_fragment and keeps that
                // one, so the model page is showing again before the presenter switches connection
                // type.
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.changeToWireless();
            }else if(DeviceAddEvent.CHANGE_TO_WIRED_ACTION.equals(eventName)){
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.changeToWired();
            }else if(DeviceAddEvent.CHANGE_TO_SOFTAP_ACTION.equals(eventName)){
                getSupportFragmentManager().popBackStack("show_model_fragment", 0);
                presenter.changeToSoftAp();
            }else if(DeviceAddEvent.TITLE_MODE_ACTION.equals(eventName)){
                DeviceAddEvent deviceAddEvent = (DeviceAddEvent)event;
                Bundle bundle = deviceAddEvent.getBundle();
                // The mode comes as a string under title_mode. It is stored in the presenter,
                // where onTitleMenuClick reads it later, and the title bar is redrawn for it.
                String mode = bundle.getString("title_mode");
                presenter.setTitleMode(mode);
                updateTitleMode(mode);
            } else if (DeviceAddEvent.SHOW_LOADING_ACTION.equals(eventName)){
                if (loadingPopWindow != null) {
                    loadingPopWindow.dismiss();
                }
                // The new loading popup is anchored to the title bar.
                loadingPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.LOADING);
            } else if (DeviceAddEvent.HIDE_LOADING_ACTION.equals(eventName)){
                if (loadingPopWindow != null) {
                    loadingPopWindow.dismiss();
                }
            } else if (DeviceAddEvent.FINISH_ACTION.equals(eventName)){
                finishAndRelease();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment f = getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
    }

    @Override
    public Context getDialogContext() {
        return this;
    }

    @Override
    public void dismissLoadingPopup() {
        // Posted rather than dismissed directly; onMessageEvent dismisses the popup when
        // HIDE_LOADING_ACTION arrives.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.HIDE_LOADING_ACTION));
    }

    @Override
    public void onDeviceAddCompleted(boolean isAddDeviceSuccess) {
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        //终端详情依然使用刷新页面消息
        String refreshType = RefreshEvent.REFRESH_DEVICE_LIST;
        // Flows opened from device detail post REFRESH_DEVICE_DETAIL and the rest
        // REFRESH_DEVICE_LIST. The event is posted only on success with gateway info present,
        // carrying the gateway id as device_id and the device serial as ap_id.
        boolean isDeviceDetail = deviceAddInfo.isDeviceDetail();
        if (isDeviceDetail) {
            refreshType = RefreshEvent.REFRESH_DEVICE_DETAIL;//终端详情页刷新
        }
        if (isAddDeviceSuccess && deviceAddInfo.getGatewayInfo() != null) {
            String deviceId = deviceAddInfo.getGatewayInfo().getGatewayId();
            String apId = deviceAddInfo.getDeviceSn();
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            bundle.putString("ap_id", apId);
            RefreshEvent refreshEvent = new RefreshEvent(refreshType);
            refreshEvent.setBundle(bundle);
            EventBus.getDefault().post(refreshEvent);
        }
        // The activity finishes either way; only flows not opened from device detail then notify
        // the custom provider, passing this activity as the context.
        finishAndRelease();
        if (isDeviceDetail) {
            // do nothing
        } else {
            ProviderLocator.getDeviceAddCustomProvider().onDeviceAddFinished(getDialogContext());
        }
    }

    @Override
    public void onDeviceNetInfo(DEVICE_NET_INFO_EX deviceNetInfo) {
        // This and the dispatch calls below look up the container's fragment at call time, so each
        // presenter callback reaches whatever page is showing now.
        DeviceAddNavigator.dispatchDeviceNetInfo(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container), deviceNetInfo);
    }

    @Override
    public void onNextStep() {
        DeviceAddNavigator.dispatchNextStep(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    public void onSwitchChanged(boolean switchValue) {
        DeviceAddNavigator.dispatchSwitchChanged(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container), switchValue);
    }

    @Override
    public void onRefreshRequested() {
        DeviceAddNavigator.dispatchRefresh(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    public void onCompleteStep() {
        DeviceAddNavigator.dispatchCompleteStep(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    public void onRetryRequested() {
        DeviceAddNavigator.dispatchRetry(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    public void onProgressChanged(int progress) {
        updateProgress(progress);
    }

    @Override
    public void onStartStep() {
        DeviceAddNavigator.dispatchStartStep(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    public void onStateChanged(boolean success) {
        DeviceAddNavigator.dispatchStateChanged(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container), success);
    }

    @Override
    public void onStopRequested() {
        DeviceAddNavigator.dispatchStop(getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling the result goes to the container's fragment; with no fragment
        // attached it goes no further.
        Fragment fragment = getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void setTitle(int strId) {
        titleBar.setTitleCenter(strId);
    }

    @Override
    public void showDialogMessage(String title, String content, String confirm) {
        DeviceAddNavigator.showDialogMessage(this, title, content, confirm);
    }

    @Override
    public void showMessage(String title, String content) {
        DeviceAddNavigator.showMessage(this, title, content);
    }

    @Override
    public void showTip(String tip) {
        DeviceAddNavigator.showTip(this, tip);
    }

    @Override
    public void showLoadingPopup() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SHOW_LOADING_ACTION));
    }

    @Override
    public void openPermissionSettings() {
        DeviceAddNavigator.openPermissionSettings(this);
    }

    @Override
    public boolean isNotBlocked() {
        return !isBlocked();
    }

    /** The title bar's taps, as onTitleMenuClick takes them. */
    @Override
    public void onCommonTitleClick(int id) {
        onTitleMenuClick(id);
    }

    @Override
    public void onTitleMenuClick(int index) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
        // Index 0 is the back button and behaves like a hardware back press. Index 2 is the right
        // button, whose action depends on the presenter's stored title mode; other indexes do
        // nothing.
        if (index == 0) {
            handleBackPress();
        } else if (index == 2) {
            // MORE through MORE7 each open the matching OPTION popup, REFRESH posts
            // REFRESH_ACTION, SHARE calls presenter.share, and any other mode does nothing.
            if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION1);
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE2.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION2);
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE3.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION3);
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE4.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION4);
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE5.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION5);
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE6.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION6);
            }else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.MORE7.name())) {
                optionPopWindow = popWindowFactory.createPopWindow(this, titleBar, PopWindowFactory.PopWindowType.OPTION7);
            }else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.REFRESH.name())) {
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.REFRESH_ACTION));
            } else if (presenter.getTitleMode().equals(DeviceAddHelper.TitleMode.SHARE.name())) {
                presenter.share();
            }

        }
    }

    /**
     * Cancel has no listener and only closes the dialog. Confirm finishes the flow, and when
     * isTryReconnect is true and the login type is 1 it first has the presenter stop the AP
     * connection.
     */
    private void showStopAddDialog(boolean isTryReconnect) {
        dismissDialog();
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(DeviceAddStrings.dialog_title);
        builder.setMessage(DeviceAddStrings.stop_add_message);
        builder.setLeftButton(DeviceAddStrings.cancel, null);

        builder.setRightButton(DeviceAddStrings.confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isViewChecked) {
                if(isTryReconnect && ProviderLocator.getAppProvider().getLoginType() == 1){
                    presenter.stopApConnect();
                }
                finishAndRelease();
            }
        });
        dialog = builder.build();
        dialog.show(getSupportFragmentManager(), stopAddDialogTag);
    }

    /**
     * Confirm asks the presenter to exit with false; the AP-name path in handleBackPress passes
     * true instead.
     */
    private void showExitConfirmDialog() {
        dismissDialog();
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(DeviceAddStrings.dialog_title);
        builder.setMessage(DeviceAddStrings.exit_confirm_message);
        builder.setLeftButton(DeviceAddStrings.cancel, null);

        builder.setRightButton(DeviceAddStrings.confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isViewChecked) {
                presenter.exitAdd(false);
            }
        });
        dialog = builder.build();
        dialog.show(getSupportFragmentManager(), stopAddDialogTag);
    }

    /**
     * finish runs first, then the presenter is released; onDestroy also calls release on the same
     * presenter.
     */
    private void finishAndRelease() {
        finish();
        presenter.release();
    }

    private void dismissDialog() {
        // Only a visible dialog is dismissed and forgotten; dismissAllowingStateLoss lets this run
        // even after the activity state has been saved.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void updateTitleMode(String titleMode) {
        // The right button is shown first; SHARE, FREE_CLOUD_STORAGE and MODIFY_DEVICE_NAME may
        // hide it again. Unknown modes, null included, fall to the last branch, which clears the
        // icon with 0 but leaves the button visible.
        titleBar.setVisibleRight(View.VISIBLE);
        if(DeviceAddHelper.TitleMode.MORE.name().equals(titleMode)){
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        }else if (DeviceAddHelper.TitleMode.MORE2.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        }else if (DeviceAddHelper.TitleMode.MORE3.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        } else if (DeviceAddHelper.TitleMode.MORE4.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        } else if (DeviceAddHelper.TitleMode.MORE5.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        } else if (DeviceAddHelper.TitleMode.MORE6.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        } else if (DeviceAddHelper.TitleMode.MORE7.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_more);
        } else if (DeviceAddHelper.TitleMode.REFRESH.name().equals(titleMode)) {
            titleBar.setIconRight(DeviceAddDrawables.title_refresh);
        } else if (DeviceAddHelper.TitleMode.SHARE.name().equals(titleMode)) {
            titleBar.setTitleCenter(DeviceAddStrings.share_title);
            titleBar.setIconRight(DeviceAddDrawables.title_share);
            int loginType = ProviderLocator.getAppProvider().getLoginType();
            boolean isPluginSupportShare = presenter.isSupportShare();
            // Share is offered only for login type 1 when the presenter reports share support;
            // otherwise the right button is hidden.
            if (loginType == 1 && isPluginSupportShare) {
                titleBar.setVisibleRight(View.VISIBLE);
            } else {
                titleBar.setVisibleRight(View.GONE);
            }
        } else if (DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE.name().equals(titleMode)) {
            // Both title buttons are hidden, so from the title bar neither back nor a right action
            // can be tapped.
            titleBar.setVisibleLeft(View.GONE);
            titleBar.setVisibleRight(View.GONE);
        } else if (DeviceAddHelper.TitleMode.MODIFY_DEVICE_NAME.name().equals(titleMode)) {
            titleBar.setTitleCenter(DeviceAddStrings.modify_device_name_title);
            titleBar.setVisibleRight(View.GONE);
        }else {
            titleBar.setIconRight(0);
        }
    }

    private void handleBackPress() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
        int backStateCount = getSupportFragmentManager().getBackStackEntryCount();
        boolean isWifiOfflineMode =  DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode();
        // Step back within the flow only when a fragment is present, the back stack is non-empty,
        // the page is not ApNameFragment, and the stack is not down to its single entry in
        // wifi-offline mode. For example, wifi-offline mode with one entry goes to the else branch
        // and finishes.
        if (fragment != null && backStateCount > 0 && (!isWifiOfflineMode || backStateCount != 1)&& !(fragment instanceof ApNameFragment)) {
            // Pages that are connecting or collecting credentials ask before stopping. Only
            // ApConnectingFragment passes true, so a confirmed stop there also stops the AP
            // connection for login type 1.
            if (fragment instanceof CloudConnectFragment
                    || fragment instanceof InitPasswordFragment
                    || fragment instanceof SetPasswordFragment
                    || fragment instanceof EditFieldFragment
                    || fragment instanceof ConnectWaitFragment
                    || fragment instanceof SearchFragment
                    || fragment instanceof ConnectGuideBaseFragment
                    || fragment instanceof InitWaitFragment
                    || fragment instanceof ApConnectingFragment) {
                showStopAddDialog(fragment instanceof ApConnectingFragment);
                return;
            }
            // Every fragment reaching this cast must extend BaseFragment or a ClassCastException
            // is thrown; a page that intercepts back consumes the press.
            if (((BaseFragment) fragment).isInterceptingBack()) {
                return;
            }
            // ResultFragment and DeviceInfoFragment are checked after the intercept hook, so they
            // can still handle back themselves first.
            if (fragment instanceof ResultFragment) {
                showStopAddDialog(false);
                return;
            }
            if (fragment instanceof DeviceInfoFragment) {
                showExitConfirmDialog();
                return;
            }

            // The loading popup is dismissed before the previous page is popped back.
            if (loadingPopWindow != null) {
                loadingPopWindow.dismiss();
            }

            getSupportFragmentManager().popBackStack();
        } else {
            if (loadingPopWindow != null) {
                loadingPopWindow.dismiss();
            }
            // ApNameFragment always lands in this branch. With login type 1 it asks to stop, with
            // AP reconnect handling; other login types exit through the presenter with true.
            if (fragment instanceof ApNameFragment) {
               int loginType = ProviderLocator.getAppProvider().getLoginType();
               if(loginType == 1){
                   showStopAddDialog(true);
               }else{
                   presenter.exitAdd(true);
               }
               return;
            }

            // Leaving from the scan page is logged as a statistics event before the activity
            // finishes.
            if (fragment instanceof ScanFragment) {
                ProviderLocator.getStatisticsProvider().logEvent("J02_device_add_return", "J02_device_add_return");
            }
            finishAndRelease();
        }
    }

    private void initPresenter() {
        // The presenter reads the launching Intent before it starts. startAdd runs whether coarse
        // location is granted or denied, and onPermissionDenied returns true.
        presenter = new DeviceAddPresenterImpl(this);
        presenter.handleIntent(getIntent());
        PermissionHelper ph = new PermissionHelper(this);
        ph.checkPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new TaskBase() {
                    @Override
                    public void onPermissionGranted() {
                        presenter.startAdd();
                    }

                    @Override
                    public boolean onPermissionDenied() {
                        presenter.startAdd();
                        return true;
                    }
                });
    }

    private void initTitleBar() {
        titleBar = findViewById(DeviceAddIds.title_bar);
        // Back icon on the left, no right icon (0) until a title mode sets one, and the default
        // title text.
        titleBar.initView(DeviceAddDrawables.title_back, 0, DeviceAddStrings.default_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initViews() {
        popWindowFactory = new PopWindowFactory();
        initTitleBar();
    }

    // BaseView: the activity hosting the add flow answers like its pages.

    @Override
    public void showToast(int resId) {
        showToastResource(resId);
    }

    @Override
    public void showTextToast(String text) {
        showToast(text);
    }

    @Override
    public android.content.Context getSafeContext() {
        return this;
    }

    @Override
    public void postAddEvent() {
        // ADD_ACTION here and CANCEL_ACTION below are not among the codes this class handles in
        // onMessageEvent.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_ACTION));
    }

    @Override
    public void postCancelEvent() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CANCEL_ACTION));
    }

    @Override
    public boolean isViewAlive() {
        // Alive means neither destroyed nor finishing, so a finishAndRelease call already makes
        // this false.
        return !isActivityDestroyed() && !isFinishing();
    }
}
