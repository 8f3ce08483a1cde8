/*
 * Scans a QR code to get a device serial and start adding the device. Scanning runs between
 * onResume and onPause. Each decode goes to handleDecodeResult, which either restarts scanning on
 * empty text or parses the text with ScanPresenter, reports the input and asks the presenter to
 * add the device. Toasts from the presenter also restart scanning so the user can try again. The
 * flash state lives in flashOn and the light button. Next opens manual input. The presenter is
 * released in onDestroy and the scanner in onDestroyView.
 */
package com.mm.android.deviceaddmodule.scan;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.presenter.ScanPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.contract.WifiPresenter;
import com.mm.android.deviceaddmodule.contract.ScanView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.scan.model.DeviceAddResult;
import com.mm.android.deviceaddmodule.views.AddBoxTipDialog;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * scan sn qrcode
 */
public class ScanFragment extends DeviceAddBaseFragment implements ScanView, BaseScannerView.DecodeResultListener, View.OnClickListener {
    WifiPresenter presenter;

    DHScannerView scannerView;
    TextView nextButton;
    TextView lightButton;
    /**
     * Mirrors the torch and the light button; toggleFlash flips it and onPause turns it back off.
     */
    boolean flashOn = false;

    public static ScanFragment newInstance() {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ScanFragment() {
        // Required empty public constructor
    }

    @Override
    public void goNext() {
        DeviceAddNavigator.goToNextPage(this);
    }

    @Override
    public void onOpenCameraError() {

    }

    @Override
    public void showAddBoxTip() {
        if (!PreferenceHelper.getInstance(getHostActivity()).getBoolean("show_add_box_tip")) {
            final AddBoxTipDialog dialog = new AddBoxTipDialog();
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    goNext();
                }
            });
            dialog.show(getHostActivity().getSupportFragmentManager(), AddBoxTipDialog.class.getName());
        } else {
            goNext();
        }
    }

    @Override
    public void handleDecodeResult(String text, byte[] bytes, int width, int height) {
        // Decodes that arrive after the view is gone are ignored.
        if (!isViewAlive()) {
            return;
        }
        // An empty decode resumes scanning instead of trying to add anything.
        if (TextUtils.isEmpty(text)) {
            scannerView.startScan();
        } else {
            Logger2.debug("28140", "result : " + text);
            // The QR text is parsed with an empty second value, where the IMEI page passes the
            // typed IMEI.
            DeviceAddResult addResult = presenter.parseResult(text, "");
            DeviceAddInfo mDeviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
            // The trimmed serial and the raw QR text are reported together with the request id and
            // the QRCode source.
            DeviceAddHelper.reportDeviceInput(addResult.getDeviceSn().trim(), text, mDeviceInfo.getRequestId(), "QRCode");//二维码扫码成功事件
            presenter.addDevice(addResult.getDeviceSn().trim(), addResult.getDeviceCode());
        }
    }

    @Override
    public void goBack() {
        DeviceAddNavigator.goBack(this);
    }

    @Override
    public void showLoading() {
        DeviceAddNavigator.goToLoadingPage(this);

    }

    @Override
    public void showSearchError() {
        DeviceAddNavigator.goToSearchErrorPage(this);
    }

    @Override
    public void showToast(int resource) {
        showToastResource(resource);
        // Scanning restarts after any toast, so an error does not leave the scanner idle.
        scannerView.startScan();
    }

    @Override
    public void showDeviceNotFound() {
        DeviceAddNavigator.goToDeviceNotFoundPage(this);
    }

    @Override
    public void showPermissionRequest() {
        DeviceAddNavigator.goToTipPage(this, 1001);
    }

    @Override
    public void showSetupHint() {
        DeviceAddNavigator.goToSetupHintPage(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (DeviceAddIds.next_btn == id) {
            DeviceAddNavigator.goToManualInputPage(this);
        } else if (DeviceAddIds.light_btn == id) {
            toggleFlash();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_scan, container, false);
        return view;
    }

    @Override
    protected void onViewReady() {
        presenter = new ScanPresenter(this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check, since the presenter exists only once onViewReady has run.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scannerView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScan();
        // Toggling from on flips the state, icon and label back to off. The torch is then forced
        // off in any case.
        if (flashOn) {
            toggleFlash();
        }
        scannerView.setFlashLight(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.startScan();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setLoading(boolean show) {
        DeviceAddNavigator.setAddLoading(this, show);
    }

    @Override
    protected void initViews(View view) {
        scannerView = view.findViewById(DeviceAddIds.scanner_view);
        scannerView.setHandleDecodeResuleListener(this);
        nextButton = view.findViewById(DeviceAddIds.next_btn);
        nextButton.setOnClickListener(this);
        lightButton = view.findViewById(DeviceAddIds.light_btn);
        lightButton.setOnClickListener(this);
    }

    /**
     * Flipping from off to on turns the torch on and shows flash_on_icon with the flash_off label,
     * which is the action the next tap will perform.
     */
    public void toggleFlash() {
        flashOn = !flashOn;
        scannerView.setFlashLight(flashOn);
        Drawable top = getResources().getDrawable(flashOn ? DeviceAddDrawables.flash_on_icon : DeviceAddDrawables.flash_off_icon);
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        lightButton.setCompoundDrawables(null, top, null, null);
        lightButton.setText(flashOn ? DeviceAddStrings.flash_off : DeviceAddStrings.flash_on);
    }
}
