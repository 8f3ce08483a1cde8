/*
 * Every page change goes through one private show helper, which does nothing when the calling
 * fragment is detached. Routing choices read the config mode from the DeviceAddInfo held by
 * DeviceAddManager's singleton and test it with substring checks. When several mode names are
 * present, the order of those checks decides the route. The loading state reaches the flow as
 * DeviceAddEvent posts on the default EventBus, while messages and settings pages go through the
 * given Activity.
 */
package com.mm.android.deviceaddmodule.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.cloud.CloudConnectFragment;
import com.mm.android.deviceaddmodule.connectguide.ApGuideFragment;
import com.mm.android.deviceaddmodule.connectguide.LanGuideFragment;
import com.mm.android.deviceaddmodule.connectguide.SoundWaveGuideFragment;
import com.mm.android.deviceaddmodule.connectmode.ConnectModeFragment;
import com.mm.android.deviceaddmodule.connectmode.DeviceModelListFragment;
import com.mm.android.deviceaddmodule.contract.DeviceInitView;
import com.mm.android.deviceaddmodule.contract.DeviceNetInfoView;
import com.mm.android.deviceaddmodule.contract.NetConfigView;
import com.mm.android.deviceaddmodule.contract.PasswordInputView;
import com.mm.android.deviceaddmodule.contract.NetworkWatchView;
import com.mm.android.deviceaddmodule.contract.WifiInfoView;
import com.mm.android.deviceaddmodule.contract.ScanView;
import com.mm.android.deviceaddmodule.devicesetup.DeviceInfoFragment;
import com.mm.android.deviceaddmodule.devicesetup.FreeCloudStorageFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.hubguide.HubPairFragment;
import com.mm.android.deviceaddmodule.hubguide.HubResultFragment;
import com.mm.android.deviceaddmodule.init.InitPasswordFragment;
import com.mm.android.deviceaddmodule.init.InitWaitFragment;
import com.mm.android.deviceaddmodule.login.SetPasswordFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ConnectModeProvider;
import com.mm.android.deviceaddmodule.result.ResultFragment;
import com.mm.android.deviceaddmodule.scan.SnInputFragment;
import com.mm.android.deviceaddmodule.step.ApConnectFragment;
import com.mm.android.deviceaddmodule.step.ConnectWaitFragment;
import com.mm.android.deviceaddmodule.step.NetworkWatchFragment;
import com.mm.android.deviceaddmodule.step.SoftApGuideFragment;
import com.mm.android.deviceaddmodule.step.SoundWaveCountdownFragment;
import com.mm.android.deviceaddmodule.step.SoundWaveFragment;
import com.mm.android.deviceaddmodule.step.WifiModeIntroFragment;
import com.mm.android.deviceaddmodule.step.WifiPasswordFragment;
import com.mm.android.deviceaddmodule.ui.ApConnectingFragment;
import com.mm.android.deviceaddmodule.ui.ApNameFragment;
import com.mm.android.deviceaddmodule.ui.DeviceSelectFragment;
import com.mm.android.deviceaddmodule.ui.ResetGuideFragment;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

/**
 * Moves the device-add flow between its steps. Every step is a fragment in DeviceAddActivity's
 * fragment_container that replaces the current one and goes on the back stack, so back returns
 * to the step before. The connection-mode page is kept under "show_model_fragment", the entry the
 * activity returns to when the connection mode changes. Result and tip pages are ResultFragment
 * with the code the caller passes. The dispatch methods hand the activity's view callbacks to the
 * step on screen, through the contract it implements.
 */
public class DeviceAddNavigator {

    /**
     * Only goModelListNext names its back-stack entry with this; every other step is pushed
     * unnamed. A pop by this name therefore lands on the connection-mode page whatever steps
     * followed it.
     */
    private static final String MODEL_ENTRY = "show_model_fragment";

    /** Result codes of the pages this class opens itself. */
    private static final int SEARCH_ERROR = 1003;
    /**
     * These two fixed codes go to ResultFragment just like the codes callers pass to
     * navigateForResult, goToTipPage and goToStep.
     */
    private static final int DEVICE_NOT_FOUND = 1004;

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private DeviceAddNavigator() {
    }

    private static void show(Fragment from, Fragment to) {
        // Pushes the step as an unnamed back-stack entry.
        show(from, to, null);
    }

    private static void show(Fragment from, Fragment to, String entryName) {
        // A null or detached caller makes the call a no-op, since a detached fragment has no
        // fragment manager to commit with.
        if (from == null || !from.isAdded()) {
            return;
        }
        // Replacing removes the current step from the container while its back-stack entry keeps
        // it, so popBackStack restores it. commitAllowingStateLoss lets the step change even after
        // the activity has saved its state, but then this change is not kept if the activity is
        // recreated from that state.
        from.getFragmentManager().beginTransaction()
                .replace(DeviceAddIds.fragment_container, to)
                .addToBackStack(entryName)
                .commitAllowingStateLoss();
    }

    /**
     * Requires a DeviceAddInfo on the manager. A null config mode becomes an empty string so the
     * contains checks never see null, and with an empty mode every mode test is false.
     */
    private static String configMode() {
        String mode = DeviceAddManager.getInstance().getDeviceAddInfo().getConfigMode();
        return mode == null ? "" : mode;
    }

    private static boolean isSoundWaveMode() {
        // This is a substring test, so a mode holding SoundWaveV2 also counts as sound wave.
        return configMode().contains(DeviceAddInfo.ConfigMode.SoundWave.name());
    }

    private static void openHelp(Fragment from) {
        // A detached fragment has no activity to open help from, so nothing happens.
        if (from.getActivity() != null) {
            ProviderLocator.getDeviceAddCustomProvider().openHelp(from.getActivity());
        }
    }

    private static void openWifiSettings(Fragment from, int requestCode) {
        // The settings page reports back to this fragment's onActivityResult with requestCode; a
        // detached fragment starts nothing.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (from.isAdded()) {
            from.startActivityForResult(intent, requestCode);
        }
    }

    // ---- pages ----

    public static void goBack(Fragment from) {
        if (from != null && from.isAdded()) {
            // popBackStack is only queued and runs asynchronously, so the previous step is not yet
            // back when this returns.
            from.getFragmentManager().popBackStack();
        }
    }

    public static void goPrevious(Fragment from) {
        goBack(from);
    }

    public static void retry(Fragment from) {
        goBack(from);
    }

    /**
     * Goes back one step; no confirmation page of its own is opened.
     */
    public static void navigateToResetConfirm(Fragment from) {
        goBack(from);
    }

    public static void navigateForResult(Fragment from, int resultCode) {
        show(from, ResultFragment.newInstance(resultCode));
    }

    public static void goToTipPage(Fragment from, int tipCode) {
        show(from, ResultFragment.newInstance(tipCode));
    }

    public static void goToStep(Fragment from, int stepId) {
        // The step id is used as a ResultFragment code, the same way navigateForResult and
        // goToTipPage use their codes.
        show(from, ResultFragment.newInstance(stepId));
    }

    public static void gotoStep(Fragment from, int stepId) {
        goToStep(from, stepId);
    }

    public static void goToSearchErrorPage(Fragment from) {
        show(from, ResultFragment.newInstance(SEARCH_ERROR));
    }

    public static void goToDeviceNotFoundPage(Fragment from) {
        show(from, ResultFragment.newInstance(DEVICE_NOT_FOUND));
    }

    public static void goToSetupHintPage(Fragment from) {
        show(from, ResetGuideFragment.newInstance());
    }

    public static void goGuideAction(Fragment from) {
        show(from, ResetGuideFragment.newInstance());
    }

    public static void goToManualInputPage(Fragment from) {
        show(from, SnInputFragment.newInstance());
    }

    /**
     * After a device is identified (scanned or typed), its model is picked.
     */
    public static void goToNextPage(Fragment from) {
        // The search wait page and the init-password page skip the model list and go on to the
        // cloud connection; every other caller picks the model.
        if (from instanceof InitWaitFragment || from instanceof InitPasswordFragment) {
            show(from, CloudConnectFragment.newInstance());
        } else {
            show(from, DeviceModelListFragment.newInstance());
        }
    }

    public static void finishSnInput(Fragment from) {
        // A device flagged as device detail goes to the AP list instead; the return keeps it from
        // also pushing the model list.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().isDeviceDetail()) {
            goToApListPage(from);
            return;
        }
        show(from, DeviceModelListFragment.newInstance());
    }

    public static void goToLoadingPage(Fragment from) {
        // Opens the same search page as gotoNetConfigPage and a searched goAddFlow.
        show(from, InitWaitFragment.newInstance());
    }

    public static void goModelListNext(Fragment from) {
        // This is the only step pushed under MODEL_ENTRY, so later steps can pop back to it by
        // name.
        show(from, ConnectModeFragment.newInstance(), MODEL_ENTRY);
    }

    /**
     * Starts the connection guide of the chosen mode; a device to search for on the LAN starts
     * with the search page.
     */
    public static void goAddFlow(Fragment from, boolean isSearchDev) {
        // A searched device starts with the search page whatever its config mode.
        if (isSearchDev) {
            show(from, InitWaitFragment.newInstance());
            return;
        }
        String mode = configMode();
        // SoftAP is checked first, so a mode naming both SoftAP and SoundWave opens the AP guide.
        // A mode naming none of the three, such as an empty one, falls through to the LAN guide.
        if (mode.contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            show(from, ApGuideFragment.newInstance());
        } else if (mode.contains(DeviceAddInfo.ConfigMode.SoundWave.name())
                || mode.contains(DeviceAddInfo.ConfigMode.SmartConfig.name())) {
            show(from, SoundWaveGuideFragment.newInstance());
        } else {
            show(from, LanGuideFragment.newInstance());
        }
    }

    /**
     * LAN devices go on to the cloud connection; Wi-Fi devices first get the Wi-Fi mode page.
     */
    public static void goGuideNext(Fragment from) {
        // SoftAP is not tested here, so a soft-AP mode without SoundWave or SmartConfig continues
        // to the cloud connection.
        if (isSoundWaveMode() || configMode().contains(DeviceAddInfo.ConfigMode.SmartConfig.name())) {
            show(from, WifiModeIntroFragment.newInstance());
        } else {
            show(from, CloudConnectFragment.newInstance());
        }
    }

    public static void goSoftApGuideNext(Fragment from) {
        show(from, WifiPasswordFragment.newInstance());
    }

    public static void goToNetConfigPage(Fragment from, DEVICE_NET_INFO_EX deviceNetInfo) {
        // Hands the net info found by the search on to the init-password page.
        show(from, InitPasswordFragment.newInstance(deviceNetInfo));
    }

    public static void gotoNetConfigPage(Fragment from) {
        // Without net info this opens the search wait page, not the init-password page.
        show(from, InitWaitFragment.newInstance());
    }

    public static void goToApListPage(Fragment from) {
        show(from, DeviceSelectFragment.newInstance(true));
    }

    /** The device is on the network (it was online already, or has come online): it is connected to the cloud and bound. */
    public static void gotoDeviceListPage(Fragment from) {
        // gotoDeviceListPage, skipPassword, skipField and gotoRetry all push a new cloud-connect
        // page on top of the current one.
        show(from, CloudConnectFragment.newInstance());
    }

    public static void skipPassword(Fragment from) {
        show(from, CloudConnectFragment.newInstance());
    }

    public static void skipField(Fragment from) {
        show(from, CloudConnectFragment.newInstance());
    }

    /** After the device password page has bound the device, the device is set up. */
    public static void goNext(Fragment from) {
        show(from, DeviceInfoFragment.newInstance());
    }

    /** Once the device has reached the cloud, its password binds it. */
    public static void gotoNextStep(Fragment from) {
        show(from, SetPasswordFragment.newInstance());
    }

    public static void gotoRetry(Fragment from) {
        // Retrying stacks a fresh cloud-connect page rather than popping back to the earlier one.
        show(from, CloudConnectFragment.newInstance());
    }

    public static void goToFreeCloudStorage(Fragment from) {
        show(from, FreeCloudStorageFragment.newInstance());
    }

    public static void gotoRaiseVolumePage(Fragment from) {
        show(from, SoundWaveCountdownFragment.newInstance());
    }

    /**
     * The request code goes with the page as its target, so the page can answer the caller.
     */
    public static void gotoWifiPasswordPage(Fragment from, int requestCode) {
        WifiPasswordFragment page = WifiPasswordFragment.newInstance();
        // The target is set before the commit; if the caller is detached, show drops the page and
        // nothing answers.
        page.setTargetFragment(from, requestCode);
        show(from, page);
    }

    /**
     * After the Wi-Fi password: soft-AP devices are joined through their hotspot, sound-wave
     * devices hear the network, the others are waited for.
     */
    public static void gotoWifiConnect(Fragment from) {
        // The password is saved only when the caller is a WifiInfoView attached to a context. It
        // is stored under the phone's current Wi-Fi name, together with its visibility flag, and
        // the routing below happens either way.
        if (from instanceof WifiInfoView && from.getContext() != null) {
            WifiInfoView page = (WifiInfoView) from;
            ConnectModeProvider.savePassword(from.getContext(), new ConnectModeProvider(page).getCurrentWifiName(),
                    page.getPassword(), page.isPasswordVisible());
        }
        String mode = configMode();
        // SoftAP wins over SoundWave, and the SoundWave test also matches SoundWaveV2.
        // SmartConfig, LAN and empty modes all go to the connect wait page.
        if (mode.contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            show(from, SoftApGuideFragment.newInstance());
        } else if (mode.contains(DeviceAddInfo.ConfigMode.SoundWave.name())) {
            show(from, SoundWaveFragment.newInstance(true));
        } else {
            show(from, ConnectWaitFragment.newInstance());
        }
    }

    public static void gotoWifiSetting(Fragment from, int requestCode) {
        openWifiSettings(from, requestCode);
    }

    public static void gotoOpenWifiPage(Fragment from) {
        // Uses request code 0; the result still reaches the caller's onActivityResult.
        openWifiSettings(from, 0);
    }

    public static void gotoConnectDevicePage(Fragment from) {
        show(from, ConnectWaitFragment.newInstance());
    }

    public static void gotoSoftApConnectPage(Fragment from) {
        show(from, ApConnectFragment.newInstance());
    }

    public static void gotoLocalConfigPage(Fragment from) {
        // This is the same countdown page as gotoRaiseVolumePage, while gotoSoundWaveConfigPage
        // opens the connect wait page.
        show(from, SoundWaveCountdownFragment.newInstance());
    }

    public static void gotoSoundWaveConfigPage(Fragment from) {
        show(from, ConnectWaitFragment.newInstance());
    }

    /**
     * Opens the network check page; when the check page itself asks again, it is replaced
     * instead of stacked.
     */
    public static void gotoNetworkCheckPage(Fragment from, Fragment current) {
        // The pop of the current page is only queued, so the caller is still added when show
        // checks it. On a shared fragment manager, the queued pop runs before the replace that
        // show commits after it.
        if (current != null && current.isAdded()) {
            current.getFragmentManager().popBackStack();
        }
        show(from, NetworkWatchFragment.newInstance());
    }

    public static void navigateToDeviceHelp(Fragment from) {
        // All three help entries open the same help screen through the custom provider.
        openHelp(from);
    }

    public static void goToAccessoryHelp(Fragment from) {
        openHelp(from);
    }

    public static void goToHubPairHelp(Fragment from) {
        openHelp(from);
    }

    /**
     * The hub's accessory page leads to pairing; the pairing page leads to the hub's result.
     */
    public static void startPairPage(Fragment from, int requestCode) {
        // A call from the pairing page opens the hub's result. Any other caller opens pairing for
        // the serial and model kept in the shared add info.
        if (from instanceof HubPairFragment) {
            show(from, HubResultFragment.newInstance());
        } else {
            DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
            show(from, HubPairFragment.newInstance(info.getDeviceSn(), info.getDeviceModel()));
        }
    }

    public static void navigateToAccessoryPairing(Fragment from) {
        show(from, ApConnectingFragment.newInstance());
    }

    public static void navigateToDeviceAdded(Fragment from, AddApResult addApResult) {
        show(from, ApNameFragment.newInstance(addApResult));
    }

    public static void setWaitLoading(Fragment from, boolean show) {
        setLoading(show);
    }

    public static void setAddLoading(Fragment from, boolean show) {
        setLoading(show);
    }

    private static void setLoading(boolean show) {
        // Loading is toggled by an EventBus post to the flow's listeners rather than on the given
        // fragment.
        EventBus.getDefault().post(new DeviceAddEvent(show ? DeviceAddEvent.SHOW_LOADING_ACTION : DeviceAddEvent.HIDE_LOADING_ACTION));
    }

    // ---- messages ----

    public static void showDialogMessage(Activity activity, String title, String content, String confirm) {
        // A dialog cannot be shown on a null or finishing activity, so the message is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null listener on the button still dismisses the dialog when tapped.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(confirm, null).show();
    }

    public static void showMessage(Activity activity, String title, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The button uses the platform's OK label.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showTip(Activity activity, String tip) {
        // A null or empty tip shows nothing.
        if (activity != null && !TextUtils.isEmpty(tip)) {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openPermissionSettings(Activity activity) {
        // Opens this app's page in system settings, where the user can grant permissions. The page
        // is found by a package URI built from the activity's package name, so the activity must
        // not be null.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    // ---- callbacks for the step on screen ----

    public static void dispatchDeviceNetInfo(Fragment fragment, DEVICE_NET_INFO_EX netInfo) {
        // Contracts are tested in order and only the first match is called. A fragment
        // implementing both NetConfigView and NetworkWatchView gets the net info only as a
        // NetConfigView, and a fragment with none of these contracts ignores it.
        if (fragment instanceof NetConfigView) {
            ((NetConfigView) fragment).onDeviceNetInfo(netInfo);
        } else if (fragment instanceof NetworkWatchView) {
            ((NetworkWatchView) fragment).onDeviceNetInfo(netInfo);
        } else if (fragment instanceof DeviceNetInfoView) {
            ((DeviceNetInfoView) fragment).onDeviceFound(netInfo);
        }
    }

    public static void dispatchNextStep(Fragment fragment) {
        // Only init and password-input steps react; others ignore the call.
        if (fragment instanceof DeviceInitView) {
            ((DeviceInitView) fragment).onNextStep();
        } else if (fragment instanceof PasswordInputView) {
            ((PasswordInputView) fragment).onNextStep();
        }
    }

    public static void dispatchSwitchChanged(Fragment fragment, boolean value) {
        // The switch value is passed on as the loading flag.
        if (fragment instanceof DeviceNetInfoView) {
            ((DeviceNetInfoView) fragment).setLoading(value);
        } else if (fragment instanceof ScanView) {
            ((ScanView) fragment).setLoading(value);
        }
    }

    public static void dispatchRefresh(Fragment fragment) {
        // A refresh reaches only the network-watch page, which starts its network check.
        if (fragment instanceof NetworkWatchView) {
            ((NetworkWatchView) fragment).onNetworkCheck();
        }
    }

    public static void dispatchCompleteStep(Fragment fragment) {
        // Completing means finishing the net-info step or moving a scan page to its next page.
        if (fragment instanceof DeviceNetInfoView) {
            ((DeviceNetInfoView) fragment).onFinish();
        } else if (fragment instanceof ScanView) {
            ((ScanView) fragment).goNext();
        }
    }

    public static void dispatchRetry(Fragment fragment) {
        // For a network-watch page, retry means reconnecting.
        if (fragment instanceof DeviceInitView) {
            ((DeviceInitView) fragment).onRetry();
        } else if (fragment instanceof PasswordInputView) {
            ((PasswordInputView) fragment).onRetry();
        } else if (fragment instanceof NetworkWatchView) {
            ((NetworkWatchView) fragment).onRetryConnect();
        }
    }

    public static void dispatchStartStep(Fragment fragment) {
        // Starting shows the connecting state on an init step or restarts the countdown on a
        // net-config page.
        if (fragment instanceof DeviceInitView) {
            ((DeviceInitView) fragment).showConnectingStatus();
        } else if (fragment instanceof NetConfigView) {
            ((NetConfigView) fragment).resetCountDown();
        }
    }

    public static void dispatchStateChanged(Fragment fragment, boolean success) {
        // The single success flag is passed for both arguments of updateStatusText.
        if (fragment instanceof NetConfigView) {
            ((NetConfigView) fragment).updateStatusText(success, success);
        }
    }

    public static void dispatchStop(Fragment fragment) {
        // Stopping cancels an init step's connection or takes a net-info step back one page.
        if (fragment instanceof DeviceInitView) {
            ((DeviceInitView) fragment).onCancelConnect();
        } else if (fragment instanceof DeviceNetInfoView) {
            ((DeviceNetInfoView) fragment).goBack();
        }
    }
}
