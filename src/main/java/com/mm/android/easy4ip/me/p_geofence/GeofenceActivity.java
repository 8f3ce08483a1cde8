/*
 * Shows a map-based screen where the user turns on, places and views a single geofence around the
 * map centre. Status 0 (cover over the map), 1 (off), 2 (editing) and 3 (on, read-only) drive
 * which layouts show and whether the map accepts gestures, always through setOperationStatus.
 * Camera moves are turned into a centre point and a radius in metres; onCameraChange writes them
 * into the view model, and submitGeofence and onActivityResult read them back. Cloud presets
 * arrive through the GeofenceView callbacks, where they pick the status and feed the device list.
 * Location updates, permission checks and the set and modify pages feed back into the same status
 * switch.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mm.android.easy4ip.me.settings.contract.GeofenceView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.slidinguplayout.SlidingUpPanelLayout;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

import app.location.LocationFetcher;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GeofenceActivity extends BaseFragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationButtonClickListener, GeofenceView {
    private static final String TAG = "GeofenceActivity";


    //========================= UI 组件 =========================
    private CommonTitle titleBar;
    private SlidingUpPanelLayout slidingPanel;
    private RecyclerView configList;
    /**
     * Lists the devices of the first preset only, filled by applyPresetInfo; it is set to null
     * when that preset has no devices.
     */
    GeofenceActionAdapter deviceAdapter;

    private SupportMapFragment mapFragment;

    // mapCoverLayout通过设置visible或gone来进行隐藏动作
    private RelativeLayout mapCoverLayout;
    private FrameLayout mapFrameLayout;
    // armAreaCircleLayout是中间的圈，通过设置visible或gone来进行隐藏动作
    private RelativeLayout armAreaCircleLayout;
    // armAreaRadiusText是圈后面的tips，通过地图的中点来计算当前tips显示的值
    private TextView armAreaRadiusText;
    private RelativeLayout disableStatusLayout;
    private LinearLayout enableStatusLayout;
    private LinearLayout editStatusLayout;


    //========================= 状态 =========================
    private int mOperationStatus = 0; //操作状态 0=初始 1=未开启 2=编辑 3=已开启（查看）
    /**
     * Set true by the first non-null fix and cleared nowhere in this class, so only that first fix
     * can move the camera.
     */
    private boolean mIsLocationReceived = false;

    //========================= 地图信息 =========================
    private GoogleMap mGoogleMap;
    private int mScreenHeight; //获取屏幕高度
    /**
     * Map point under the centre of the map view, recomputed on every camera change and used as
     * the geofence centre.
     */
    private LatLng mCenterLatLng;
    /**
     * Map point three quarters across the map on the centre row, so its distance from
     * mCenterLatLng gives the radius shown in the label.
     */
    private LatLng mEdgeLatLng;

    /**
     * Only a message whose what is 1 does anything: it reloads the device list from the preset
     * info. The handler is passed to the view model in showEmpty; other message codes are ignored.
     */
    private ErrorHandler mHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (msg.what == 1) {
                applyPresetInfo();
            }
        }
    };

    // 定位工具类及监听
    private GeofenceManager.LocationUpdateListener mLocationListener = new GeofenceManager.LocationUpdateListener() {
        @Override
        public void onLocation(Location location) {
            // A null location is only logged, and mIsLocationReceived stays false, so a later
            // valid fix can still move the camera.
            if (location == null) {
                // 定位失败
                Log.e(TAG, "\u5b9a\u4f4d\u5931\u8d25\uff0c\u65e0\u6cd5\u4f7f\u7528geofence\u529f\u80fd");
            } else if (!mIsLocationReceived){
                mIsLocationReceived = true;
                // 首次定位成功，非查看状态下移动地图到当前位置
                if (mOperationStatus != 3) {
                    // If the map is not ready yet the flag is still set, so this first fix is
                    // dropped and later fixes never move the camera.
                    if (null != mGoogleMap) {
                        // 将地图中心移动到新的位置
                        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        // Zoom 15 matches the default used by moveCameraToPreset and lies inside
                        // the 13 to 17 range that enableMap allows.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation,15.0f));
                    }
                }
                Log.e(TAG, "\u5b9a\u4f4d\u6210\u529f");
            }
        }
    };
    /**
     * Receives the address looked up for the map centre in onCameraChange and writes it to both
     * the edit-status and the enabled-status location labels, whichever one is visible.
     */
    private AddressFetchTask.AddressCallback addressCallback = new AddressFetchTask.AddressCallback() {
        @Override
        public void onAddressResolved(String address) {
            // 获取到地址信息，更新UI
            mEditStatusCurrentLocationTv.setText(address);
            mEnableCurrentLocationTv.setText(address);
        }
    };

    private TextView mEditStatusCurrentLocationTv; //编辑状态（位置）
    private TextView mEnableCurrentLocationTv; //（位置）
    private TextView mMapCoverLayoutTv;
    private TextView mEnableHintTv;

    //========================= disabled =========================
    private Button mGeofenceOperatorBtn;
    private TextView mGeofenceDisableAbout;
    //========================= enable view=========================
    private TextView mGeofenceEnableAbout;

    private PermissionHelper permissionHelper;
    private GeofencePresenter presenter;
    private GeofenceViewModel viewModel;

    /**
     * Does not store the status: callers assign mOperationStatus first and pass it in. The layout
     * switch runs before the gesture switch, so in status 3 the camera is moved before the map is
     * locked.
     */
    private void setOperationStatus(int status) {
        applyStatusLayout(status);
        updateUiByStatus(status);
    }

    /**
     * Each case sets the same four layouts, the operator button and the title's right icon, so a
     * status change never leaves an earlier status's panel visible. Only case 0 shows the map
     * cover itself; case 3 recomputes it through updateCoverVisibility.
     */
    private void applyStatusLayout(int status) {
        switch (status) {
            case 1: //未开启
                armAreaCircleLayout.setVisibility(View.GONE);
                disableStatusLayout.setVisibility(View.VISIBLE);
                enableStatusLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.GONE);
                //button
                mGeofenceOperatorBtn.setVisibility(View.VISIBLE);
                mGeofenceOperatorBtn.setText(R.string.geofence_enable_btn);
                //title
                titleBar.setVisibleRight(View.GONE);
                //滑动layout可展开
                setPanelTouchEnabled(true);
                break;
            case 2: //editing
                //对应的锁着圈的图片展示
                armAreaCircleLayout.setVisibility(View.VISIBLE);
                disableStatusLayout.setVisibility(View.GONE);
                enableStatusLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.VISIBLE);
                //button
                mGeofenceOperatorBtn.setVisibility(View.VISIBLE);
                mGeofenceOperatorBtn.setText(R.string.geofence_page_operate_gesture_but_set);
                //title
                titleBar.setVisibleRight(View.GONE);
                //滑动layout可展开
                setPanelTouchEnabled(true);
                // Selected type 2 keeps the camera where the user left it while modifying; other
                // types jump back to the saved preset.
                if (GeofenceDataStore.getInstance().getSelectedType() != 2) {
                    moveCameraToPreset();
                }
                break;
            case 3: //已开启，查看状态（禁止编辑）
                armAreaCircleLayout.setVisibility(View.VISIBLE);
                disableStatusLayout.setVisibility(View.GONE);
                enableStatusLayout.setVisibility(View.VISIBLE);
                editStatusLayout.setVisibility(View.GONE);
                //查看模式隐藏按钮
                mGeofenceOperatorBtn.setVisibility(View.GONE);
                //title
                titleBar.setVisibleRight(View.VISIBLE);
                //滑动layout可展开
                setPanelTouchEnabled(true);
                moveCameraToPreset();
                updateCoverVisibility();
                updateHintText();
                break;
            // Status 0 also locks the sliding panel, so nothing can be expanded until a later
            // status is applied.
            case 0:  //初始状态，覆盖层遮住地图
                mapCoverLayout.setVisibility(View.VISIBLE);
                armAreaCircleLayout.setVisibility(View.GONE);
                disableStatusLayout.setVisibility(View.GONE);
                enableStatusLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.GONE);
                // button
                mGeofenceOperatorBtn.setVisibility(View.GONE);
                //title
                titleBar.setVisibleRight(View.GONE);
                // 禁用滑动布局
                setPanelTouchEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after the permission is known to be granted. With location service on and selected
     * type 1 or 2, the screen is left as it is so an ongoing set or modify flow is not redrawn.
     * With any other type the current status is applied again.
     */
    private void checkLocationService() {
        if (LocationFetcher.isLocationServiceEnabled(this)) {
            if (GeofenceDataStore.getInstance().getSelectedType() == 2 || GeofenceDataStore.getInstance().getSelectedType() == 1) {
                //已有选择类型时不刷新界面
            } else {
                setOperationStatus(mOperationStatus);
            }
        } else {
            showLocationServiceDialog();
        }
    }

    /**
     * Reads only the first preset. An empty preset list leaves the list and the hint unchanged. A
     * preset with no devices shows the no-device hint and clears the adapter. Otherwise
     * prepareDeviceList runs before the adapter receives the device list.
     */
    private void applyPresetInfo() {
        if (viewModel.getPresetInfo().getmPresetInfoList().size() > 0) {
            if (viewModel.getPresetInfo().getmPresetInfoList().get(0).getDeviceList().size() > 0) {
                viewModel.prepareDeviceList();
                deviceAdapter.setDevices(viewModel.getPresetInfo().getmPresetInfoList().get(0).getDeviceList());
                updateHintText();
            } else {
                mEnableHintTv.setText(R.string.geofence_no_device_to_set);
                deviceAdapter.setDevices(null);
            }
        }
    }

    /**
     * showDialog only matters on the denied path, where it decides whether the go-to-settings
     * dialog appears.
     */
    private void checkPermissions(boolean showDialog) {
        if (permissionHelper.hasPermission()) {
            checkLocationService();
        } else {
            requestPermissions(showDialog);
        }
    }

    /**
     * Status 0 and any unknown value fall to the log line, leaving the map's gesture settings
     * untouched.
     */
    private void updateUiByStatus(int status) {
        switch (status) {
            case 1:  //未开启状态，地图可以拖动
            case 2:  //编辑状态，地图可以拖动
                enableMap();
                break;
            case 3:  //已开启，查看状态（禁止编辑）
                lockMap();
                break;
            default:
                Log.d(TAG, "updateUIByStauts:\u72b6\u6001\u4e0d\u5408\u7406 " + mOperationStatus);
        }
    }

    /**
     * The operator button is visible only in statuses 1 and 2, so those are the only cases that
     * act: 1 starts editing, 2 saves.
     */
    private void onOperatorClick() {
        switch (mOperationStatus) {
            case 1:
                enableGeofence();
                break;
            case 2:
                submitGeofence();
                break;
            default:
                break;
        }
    }

    /**
     * Needs both the runtime permission and device location service. Permission alone is not
     * enough to show the map or to save.
     */
    private boolean hasLocationPermission() {
        return permissionHelper.hasPermission()&& LocationFetcher.isLocationServiceEnabled(this);
    }

    /**
     * Without permission or location service, the status stays 1. checkPermissions(true) then
     * either requests the permission or, when it is already granted, shows the location-service
     * dialog.
     */
    private void enableGeofence() {
        if (hasLocationPermission()) {
            mOperationStatus = 2;
            setOperationStatus(mOperationStatus);
        } else {
            checkPermissions(true);
        }
    }

    /**
     * The my-location layer stays on when allowed, so the user still sees their position while the
     * geofence cannot be moved.
     */
    @SuppressLint("MissingPermission")
    private void lockMap() {
        if (mGoogleMap == null) {
            return;
        }

        // 禁用缩放、拖动和点击操作
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (hasLocationPermission()) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.setOnMyLocationButtonClickListener(null);
        // The camera listener stays attached in read-only mode, so moveCameraToPreset still
        // updates the radius label, the address and the view model values.
        mGoogleMap.setOnCameraChangeListener(this);
    }

    /**
     * The presenter gets a one-element list holding the user's email. The loading dialog opened
     * here is closed by onLoadStart or by the denied-permission path.
     */
    private void loadDataFromCloud() {
        Log.e(TAG, "getDataFromCloud");
        showLoading(R.layout.common_progress_dialog_layout);
        List<String> getSerialNumberList = new ArrayList<String>();
        getSerialNumberList.add(UserManager.getInstance().getEmail());
        presenter.loadFromCloud(getSerialNumberList);
    }

    private void openHelpPage() {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", getResources().getString(R.string.geofence_title));
        intent.putExtra("url", ProviderLocator.getWebProvider().getGeofenceHelpUrl());
        intent.setClass(this,CommonWebViewActivity.class);
        startActivity(intent);
    }

    //移动到预设的中心点
    private void moveCameraToPreset() {
        // Selected type 1 never moves the camera, and neither does a map that is not ready. An
        // empty or missing preset list leaves the camera where it is.
        if (GeofenceDataStore.getInstance().getSelectedType() == 1 || mGoogleMap == null) {
            return;
        } else if ((viewModel.getPresetInfo().getmPresetInfoList() == null) || (viewModel.getPresetInfo().getmPresetInfoList().size() == 0)) {
        } else {
            // parseLatLng returns null when either string is empty.
            LatLng mapAt = parseLatLng(viewModel.getPresetInfo().getmPresetInfoList().get(0).getLatitude(), viewModel.getPresetInfo().getmPresetInfoList().get(0).getLongitude());
            float range;
            // A missing or empty zoom string falls back to 15. For example "16" gives 16f, and ""
            // gives 15. enableMap's preferences then keep the effective zoom between 13 and 17.
            if (viewModel.getPresetInfo().getmPresetInfoList().get(0).getZoom() == null
                    || viewModel.getPresetInfo().getmPresetInfoList().get(0).getZoom().equals("")) {
                range = 15;
            } else {
                range = Float.parseFloat(viewModel.getPresetInfo().getmPresetInfoList().get(0).getZoom());
            }
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapAt, range));
        }
    }

    /**
     * Granting leads straight to a cloud load. Denial hides the loading dialog, can show the
     * settings dialog, and applies the current status again so the screen is not left mid-change.
     * Returning true from interceptDenied is part of the helper's contract. A cancel does nothing.
     */
    private void requestPermissions(boolean showDialog) {
        permissionHelper.requestPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                loadDataFromCloud();
            }

            @Override
            public boolean interceptDenied() {
                hideLoadingDialog();
                if (showDialog) {
                    showPermissionDialog();
                }
                setOperationStatus(mOperationStatus);
                return true;
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void initMapAsync() {
        mapFragment.getMapAsync(this);
    }


    /**
     * The view model's serial number holds the centre longitude, its remark the latitude, its
     * preset name the radius in metres and its radius the camera zoom, all written in
     * onCameraChange. If any of the three strings is empty, nothing is saved and no feedback is
     * shown.
     */
    private void submitGeofence(){
        if (hasLocationPermission()) {
            final String mBuilderId = UserManager.getInstance().getEmail();
            final String mPositioningBuilderID = viewModel.getSerialNumber();
            final String mPositioningAddress = viewModel.getRemark();
            final String mRange = viewModel.getPresetName();
            final float mLatLngRange = viewModel.getRadius();
            if (!mPositioningBuilderID.equals("") && !mPositioningAddress.equals("") && !mRange.equals("")) {
                // Resets the stored per-user arrive/leave state that updateHintText reads, so the
                // hint starts at "leave" for the new fence.
                PreferenceHelper.getInstance(this).putString(UserManager.getInstance().getEmail() + "GEOFENCE_STATE", "leave");
                showLoading(R.layout.common_progress_dialog_layout);
                // When modifying, the region is registered with GeofenceManager right away. For a
                // new fence it is registered only when the set page returns RESULT_OK in
                // onActivityResult. For example, latitude "22.5", longitude "113.9" and range
                // "300" give GeofenceRegion(22.5, 113.9, 300).
                if (GeofenceDataStore.getInstance().getSelectedType() == 2) { //修改状态
                    presenter.saveGeofence(mBuilderId, mPositioningBuilderID, mPositioningAddress, mRange, String.valueOf(mLatLngRange), true);
                    GeofenceRegion gateRegion = new GeofenceRegion(Double.parseDouble(mPositioningAddress), Double.parseDouble(mPositioningBuilderID), Integer.parseInt(mRange));
                    GeofenceManager.getInstance().addGeofence(gateRegion);
                    GeofenceManager.getInstance().addGeofences();
                } else { //新设置一个
                    presenter.saveGeofence(mBuilderId, mPositioningBuilderID, mPositioningAddress, mRange, String.valueOf(mLatLngRange), false);
                }
            }
        } else {
            checkPermissions(true);
        }
    }

    private void setPanelTouchEnabled(boolean enable) {
        slidingPanel.setTouchEnabled(enable);
    }

    /**
     * Confirming leaves editing without saving and drops back to status 1. Cancel only closes the
     * dialog.
     */
    private void showQuitDialog() {
        new MessageDialog.Builder(this)
                .setTitle(R.string.geofence_title)
                .setMessage(R.string.me_home_and_away_set_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int btnId, boolean checked) {
                        mOperationStatus = 1;
                        setOperationStatus(mOperationStatus);
                    }
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Shown when back is pressed after the camera moved during a modify flow. Confirming opens the
     * modify page, which also resets cameraMoved.
     */
    private void showModifyDialog() {
        new MessageDialog.Builder(this)
                .setTitle(R.string.geofence_title)
                .setMessage(R.string.me_home_and_away_modify_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int btnId, boolean checked) {
                        openModifyPage();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }
    /**
     * True once, in selected type 2, the camera's centre or radius differs from the view model's
     * stored values. Only openModifyPage sets it back to false.
     */
    private boolean cameraMoved = false;
    /**
     * The cover hides the map until both the permission and location service are available. The
     * enabled-status address label is hidden along with the map.
     */
    private void updateCoverVisibility() {
        if (hasLocationPermission()) {
            mapCoverLayout.setVisibility(View.GONE);
            mEnableCurrentLocationTv.setVisibility(View.VISIBLE);
        } else {
            mapCoverLayout.setVisibility(View.VISIBLE);
            mEnableCurrentLocationTv.setVisibility(View.GONE);
        }
    }

    /**
     * The permission helper must exist before anything calls checkPermissions or
     * hasLocationPermission. The view model observer turns every non-null state, such as the 2 set
     * after a cancelled modify page, into a status change. Status 0 is applied before any load
     * finishes, so the cover is shown first.
     */
    private void initData() {
        permissionHelper = new PermissionHelper(this);

        GeofenceManager.getInstance().setLocationListener(mLocationListener);
        GeofenceManager.getInstance().connect();

        presenter = new GeofencePresenter(this);
        viewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
        viewModel.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (null != integer) {
                    mOperationStatus = integer;
                    setOperationStatus(mOperationStatus);
                }
            }
        });

        initMapAsync();
        setOperationStatus(mOperationStatus);

        // The data load starts whether or not the permission is held. If the permission is missing
        // and then granted, onGranted loads a second time.
        loadDataFromCloud();

        checkPermissions(false);
    }

    /**
     * Confirming opens the system location settings. The state is checked again on return through
     * onRestart.
     */
    private void showLocationServiceDialog() {
        MessageDialog dialog = new MessageDialog.Builder(this)
                .setTitle(R.string.mobile_common_open_location_service)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int btnId, boolean checked) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The text asks for always-on location when AppUtils.needsBackgroundLocation is true.
     * onActivityResult acts only on 101 and 102, so the return from settings with 291 is handled
     * by onRestart calling checkPermissions(true).
     */
    private void showPermissionDialog() {
        int textResId = AppUtils.needsBackgroundLocation() ? R.string.geofence_gps_always_permission_hint : R.string.geofence_gps_permission_hint;
        new MessageDialog.Builder(this)
                .setTitle(R.string.geofence_no_permission_request_dialog_title)
                .setMessage(textResId)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_set, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int btnId, boolean checked) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 291);
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Permission comes first: without it the hint asks for permission whatever the stored state.
     * Otherwise only the exact stored value "arrive" gives the arrive hint, and every other value
     * gives the leave hint.
     */
    private void updateHintText() {
        String state;
        state = PreferenceHelper.getInstance(this).getString(UserManager.getInstance().getEmail() + "GEOFENCE_STATE");
        if (!hasLocationPermission()) {
            mEnableHintTv.setText(R.string.geofence_enable_permission_hint);
        } else if (state.equals("arrive")) {
            mEnableHintTv.setText(R.string.geofence_enable_arrive_hint);
        } else {
            mEnableHintTv.setText(R.string.geofence_enable_leave_hint);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only closes the loading dialog opened by loadDataFromCloud or submitGeofence.
     */
    @Override
    public void onLoadStart() {
        hideLoadingDialog();
    }

    @Override
    public void showPresetInfo(GeofencePresetInfo presetInfo) {
        // The preset is stored in the view model before the status change, because status 3
        // immediately reads it in moveCameraToPreset.
        if (viewModel != null) {
            viewModel.setPresetInfo(presetInfo);
        }
        // A stored preset that is on shows it (status 3); without one the geofence is off (1).
        List<GeofencePresetInfo.PresetInfo> presets = presetInfo == null ? null : presetInfo.getmPresetInfoList();
        mOperationStatus = presets != null && !presets.isEmpty() && presets.get(0).isEnabled() ? 3 : 1;
        setOperationStatus(mOperationStatus);
    }

    /**
     * Every view used by applyStatusLayout must be looked up here before initData applies the
     * first status.
     */
    private void initViews() {
        //title bar
        titleBar = findViewById(R.id.me_settings_title);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.common_settings_selector, R.string.geofence_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // id 0 is the left (back) icon and id 2 the right icon, which is visible only in
                // status 3. id 1 does nothing. Back while editing never closes the screen
                // directly: an unmodified modify flow returns to the modify page, a moved one asks
                // first, and a new setup asks whether to quit.
                switch (id) {
                    case 0:{
                        if (mOperationStatus == 2) {
                            if (GeofenceDataStore.getInstance().getSelectedType() == 2) {
                                if (!cameraMoved) {
                                    openModifyPage();
                                } else {
                                    showModifyDialog();
                                }
                            } else {
                                showQuitDialog();
                            }
                        } else {
                            finish();
                        }
                        break;
                    }
                    case 2:{
                        openModifyPage();
                        break;
                    }
                    case 1:
                        break;
                }
            }
        });

        slidingPanel = findViewById(R.id.sliding_layout);
        // With an anchor point of 0.9, the panel can stop at 90 percent of its range.
        slidingPanel.setAnchorPoint(0.9f);

        // maplayout
        mapCoverLayout = findViewById(R.id.map_cover_rlLayout);
        mapFrameLayout = findViewById(R.id.map_fl);
        armAreaCircleLayout = findViewById(R.id.arm_area_circle_rlLayout);
        armAreaRadiusText = findViewById(R.id.arm_area_radius_tv);

        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));


        //disableLayout
        disableStatusLayout =  findViewById(R.id.geofence_disable_status_ll);
        mGeofenceDisableAbout = findViewById(R.id.geofence_disable_about);
        mGeofenceDisableAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });
        //enableLayout
        enableStatusLayout = findViewById(R.id.geofence_enable_status_ll);
        mEnableCurrentLocationTv = findViewById(R.id.enable_status_current_location_tv);
        mGeofenceEnableAbout = findViewById(R.id.geofence_enable_about);
        mGeofenceEnableAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });
        mEnableHintTv = findViewById(R.id.geofence_enable_hint);
        editStatusLayout = findViewById(R.id.geofence_edit_status_llLayout);
        mEditStatusCurrentLocationTv = findViewById(R.id.edit_status_current_location_tv); //编辑状态LocationTv
        mGeofenceOperatorBtn = findViewById(R.id.geofence_operator_btn);
        mGeofenceOperatorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperatorClick();
            }
        });

        //列表
        configList = findViewById(R.id.geofence_enable_config_list);
        configList.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new GeofenceActionAdapter();
        configList.setAdapter(deviceAdapter);


        mScreenHeight = getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // Heights are only known after layout, so the panel height is set on the first pre-draw
        // and the listener removes itself. For example, a 2000 px screen and a 1200 px map frame
        // leave 800 px, minus what dp2px returns for 50, such as 150, giving a 650 px collapsed
        // panel.
        mapFrameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听器，防止多次调用
                mapFrameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // 在这里获取 mapFrameLayout 的高度并设置滑动面板的高度
                int mapLayoutHeight = mapFrameLayout.getMeasuredHeight();
                slidingPanel.setPanelHeight(mScreenHeight - mapLayoutHeight - ClickUtils.dp2px(GeofenceActivity.this, 50.0f));
                return true;
            }
        });
        mMapCoverLayoutTv = findViewById(R.id.map_cover_layout_tv);
        mMapCoverLayoutTv.setText(AppUtils.needsBackgroundLocation() ?R.string.geofence_gps_always_permission_hint :R.string.geofence_gps_permission_hint);
    }

    /**
     * An empty result does not change the status. The view model is asked to refresh devices and
     * reports back through mHandler.
     */
    @Override
    public void showEmpty() {
        viewModel.refreshDeviceList(mHandler);
    }


    /**
     * Returns null when either string is null or empty. A non-numeric string makes
     * Double.parseDouble throw NumberFormatException.
     */
    public LatLng parseLatLng(String latitude, String longitude) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            return new LatLng(lat, lon);
        }
        return null;
    }

    /**
     * Request code 101 is matched in onActivityResult, where RESULT_OK registers the new region.
     */
    public void openSetPage(){
        Intent intent = new Intent(this, GeofenceSetActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Clears cameraMoved so moves made before opening the modify page no longer trigger the modify
     * dialog on back.
     */
    public void openModifyPage(){
        cameraMoved = false;
        Intent intent = new Intent(this, GeofenceModifActivity.class);
        startActivityForResult(intent, 102);
    }

    //计算两点间距离
    public double calculateDistance(LatLng point1, LatLng point2) {
        // The array starts at 0, so a null point gives a distance of 0 instead of an error.
        float[] results = new float[1];
        if (point1 != null && point2 != null)
            Location.distanceBetween(point1.latitude, point1.longitude, point2.latitude, point2.longitude, results);
        return results[0]; // 返回的是米
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three values come from the view model as the last camera change left them. The
        // remark is parsed as latitude, the serial number as longitude and the preset name as an
        // integer radius, and they must be numeric or parsing throws.
        if (requestCode == 101  && resultCode == Activity.RESULT_OK) {
            String latitude = viewModel.getRemark();
            String longitude = viewModel.getSerialNumber();
            String name = viewModel.getPresetName();
            double latitudeD = Double.parseDouble(latitude);
            double longitudeD = Double.parseDouble(longitude);
            int range = Integer.parseInt(name);
            GeofenceRegion gateRegion = new GeofenceRegion(latitudeD, longitudeD, range);
            GeofenceManager.getInstance().addGeofence(gateRegion);
            GeofenceManager.getInstance().addGeofences();
            loadDataFromCloud();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_CANCELED){
            mOperationStatus = 2;
            setOperationStatus(mOperationStatus);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            loadDataFromCloud();
        } else if (requestCode == 102 && resultCode == Activity.RESULT_CANCELED){
            // Goes through the view model state instead of calling setOperationStatus, so the
            // observer from initData applies status 2.
            viewModel.setState(2);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The map fragment's view can be null before it is laid out, and mGoogleMap is null until
        // onMapReady, so such calls are skipped.
        View mapView = mapFragment.getView();
        if (mapView == null || mGoogleMap == null) {
            return;
        }
        // Subtracting 20 dp from the height before halving places the sampled centre slightly
        // above the view's true middle.
        int mapHeight = mapView.getHeight() - ClickUtils.dp2px(this, 20.0f);
        Point centerPoint = new Point(mapView.getWidth() / 2, mapHeight / 2);
        mCenterLatLng = mGoogleMap.getProjection().fromScreenLocation(centerPoint);
        // Sampling at three quarters of the width makes the radius half of the half-width. For
        // example, a 1080 px wide map samples 540 and 810 px across, so the radius is the ground
        // distance covered by 270 px.
        mEdgeLatLng = mGoogleMap.getProjection().fromScreenLocation(new Point(mapView.getWidth() * 3 / 4, mapHeight / 2));

        // 将经纬度转换为地址信息
        GeofenceManager.getInstance().reverseGeocode(mCenterLatLng, addressCallback);
        // Below 1000 the label is in metres. Otherwise it is whole kilometres: 999 shows "999m",
        // 1499 gives 1.499 and shows "1km", and 1500 gives 1.5 and shows "2km".
        int range = (int) Math.round(calculateDistance(mCenterLatLng, mEdgeLatLng));
        Log.d(TAG, "onCameraChange: start mArmAreaRadiusTv");
        if (range < 1000) {
            armAreaRadiusText.setText(range + "m");
        } else {
            armAreaRadiusText.setText(Math.round(range / 1000f) + "km");
        }
        // The comparison runs before the new values are stored, so it measures the move against
        // the previous camera position.
        if (GeofenceDataStore.getInstance().getSelectedType() == 2) {
            if (!viewModel.getPresetName().equals(Integer.toString(range)) || !viewModel.getSerialNumber().equals(String.valueOf(mCenterLatLng.longitude)) || !viewModel.getRemark().equals(String.valueOf(mCenterLatLng.latitude))) {
                cameraMoved = true;
            }
        }
        // The view model receives the radius as a whole-metre string, the longitude and latitude
        // as decimal strings, and the zoom as a float. submitGeofence and onActivityResult parse
        // these back.
        viewModel.setPresetName(Integer.toString(range));
        viewModel.setSerialNumber(String.valueOf(mCenterLatLng.longitude));
        viewModel.setRemark(String.valueOf(mCenterLatLng.latitude));
        viewModel.setRadius(cameraPosition.zoom);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because applying the first status touches the views
        // looked up there.
        setContentView(R.layout.me_settings_geofence1);

        initViews();
        initData();
        Log.e(TAG, "onCreate");
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        this.mGoogleMap = googleMap;
        enableMap();
        if (mOperationStatus == 3) {
            moveCameraToPreset();
        }
    }

    /**
     * Zoom is limited to 13 to 17, and the my-location layer is turned on only when both the
     * permission and location service are available.
     */
    @SuppressLint("MissingPermission")
    private void enableMap() {
        if (mGoogleMap == null) {
            return;
        }

        // 启用缩放、拖动和点击操作
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.setMinZoomPreference(13);
        mGoogleMap.setMaxZoomPreference(17);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        if (hasLocationPermission()) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.setOnMyLocationButtonClickListener(this);
        mGoogleMap.setOnCameraChangeListener(this);
    }

    /**
     * Runs on return from any page, including the settings screens opened by the two dialogs, so
     * granting permission or enabling location there takes effect here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart");
        checkPermissions(true);

    }

    /**
     * The keys match onSaveInstanceState: the latitude goes back into the remark, the longitude
     * into the serial number and the range into the preset name. The login session is restored
     * from the saved user name and token. The status value is restored, but no UI change is
     * applied here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mOperationStatus = savedInstanceState.getInt("OperationStatus");
        viewModel.setRemark(savedInstanceState.getString("mLatitude"));
        viewModel.setSerialNumber(savedInstanceState.getString("mLongitude"));
        viewModel.setPresetName(savedInstanceState.getString("mRange"));
        ProviderLocator.getLoginProvider().restoreSession(savedInstanceState.getString("userName"),savedInstanceState.getString("token"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCoverVisibility();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userName", UserManager.getInstance().getUserName());
        outState.putString("token", ProviderLocator.getSessionProvider().getToken());
        outState.putInt("OperationStatus", mOperationStatus);
        outState.putString("mLongitude", viewModel.getSerialNumber());
        outState.putString("mLatitude", viewModel.getRemark());
        outState.putString("mRange", viewModel.getPresetName());
    }

    /**
     * Paired with onStop: location fixes reach this screen only while it is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GeofenceManager.getInstance().setLocationListener(mLocationListener);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Every stop, including leaving for the set or modify page, resets the selected type to
        // -1.
        GeofenceDataStore.getInstance().setSelectedType(-1);
        GeofenceManager.getInstance().setLocationListener(null);
    }

    @Override
    public void onSaveSuccess() {
        if (GeofenceDataStore.getInstance().getSelectedType() == 2) {
            openModifyPage();
        } else {
            openSetPage();
        }
    }
}
