/*
 * Shows the address of a device found on the local network, takes a username and password, logs in
 * to the device in the background and opens the play screen once the login works. A login click
 * starts a LoginTask, which stores the session handle in loginHandle and posts message 1 with the
 * error code in arg1. The handler then either shows a toast for the error or works out PTZ support
 * and posts message 2, which builds IPPlayParams and routes to the play activity. The device
 * record comes from the fragment arguments in onCreate and must be present before initViews reads
 * its port, IP and password.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.provider.ProviderLocator;
import lib.mobile.app.resource.task.BackgroundTask;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.ipDevice.play.IPPlayParams;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.P2pErrorCodes;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginFragment extends BaseMvpFragment {

    CommonTitle titleBar;
    private TextView ipText;
    private TextView portText;
    ClearEditText usernameEdit;
    ClearPasswordEditText passwordEdit;
    private TextView loginButton;
    /**
     * Bundle key shared by newInstance, which writes the device record, and onCreate, which reads
     * it back.
     */
    static String ARG_DEVICE_PARAM = "device_param";

    /**
     * Device record from the arguments. Its IP, port, stored password and device ID feed the view
     * setup, the error lookup and the play parameters.
     */
    DEVICE_NET_INFO_EX deviceInfo;

    /**
     * Keeps the login button enabled only while both fields are non-empty. The changed field is
     * measured through s and the other field is read directly.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textFilter = s.toString();
            if (!textFilter.equals(s.toString())) {
                usernameEdit.setText(textFilter);
                usernameEdit.setSelection(textFilter.length());
            }
            loginButton.setEnabled(s.length() > 0 && passwordEdit.getText().toString().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String textFilter = s.toString();
            if (!textFilter.equals(s.toString())) {
                passwordEdit.setText(textFilter);
                passwordEdit.setSelection(textFilter.length());
            }

            loginButton.setEnabled(s.length() > 0 && usernameEdit.getText().toString().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The record is stored as a Serializable argument, so the fragment manager restores it with
     * the fragment and onCreate can read it again after a rebuild.
     */
    public static DeviceLoginFragment newInstance(DEVICE_NET_INFO_EX ipcInfo) {
        DeviceLoginFragment fragment = new DeviceLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE_PARAM, ipcInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pops one back-stack entry if there is one. It always returns true, so the host treats back
     * as handled even when nothing was popped.
     */
    @Override
    public boolean isInterceptingBack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            deviceInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable(ARG_DEVICE_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ip_device_login_fragment, container, false);
    }

    /**
     * The watchers are removed here and added again in onResume, so each one is attached at most
     * once and only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != usernameEdit) {
            usernameEdit.removeTextChangedListener(usernameWatcher);
        }
        if (null != passwordEdit) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != usernameEdit) {
            usernameEdit.addTextChangedListener(usernameWatcher);
        }
        if (null != passwordEdit) {
            passwordEdit.addTextChangedListener(passwordWatcher);
        }
    }

    @Override
    protected void initViews(View rootView) {

        setLoadingCancelable(false);
        titleBar = rootView.findViewById(R.id.device_search_title);
        titleBar.setTitleBar(R.drawable.new_back_bg, 0, R.string.ip_device_search_wifi_guide_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    case 0:
                        isInterceptingBack();
                        break;
                }
            }
        });

        int port;
        String ip;
        String pwd;

        ipText = rootView.findViewById(R.id.ip);
        portText = rootView.findViewById(R.id.port);
        usernameEdit = rootView.findViewById(R.id.username);
        passwordEdit = rootView.findViewById(R.id.password);
        passwordEdit.setPasswordVisible(false);
        loginButton = rootView.findViewById(R.id.device_login);
        loginButton.setEnabled(false);

        // deviceInfo must have come from the arguments by now; the fields are read without a null
        // check.
        port = deviceInfo.nPort;
        // The byte buffers are turned into strings and trimmed. trim() drops every character at or
        // below a space, including NUL padding, so a padded buffer gives the bare IP.
        ip = new String(deviceInfo.szIP).trim();
        pwd = new String(deviceInfo.szPassWord).trim();

        ipText.setText(ip);
        portText.setText(port + "");
        // The username is always filled with "admin", so the stored password alone decides whether
        // login can start right away.
        usernameEdit.setText("admin");
        passwordEdit.setText(pwd);
        loginButton.setEnabled(!TextUtils.isEmpty(pwd));
        // The IP and port are captured once here, so each login click uses the values shown when
        // the view was built.
        loginButton.setOnClickListener(new LoginClickListener(this, ip, port));
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Session handle written by LoginTask off the UI thread. 0 means no session, and both PTZ
     * queries and the play parameters read it.
     */
    long loginHandle = 0;
    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment.
     * Messages: 1 is the LoginTask result, 2 means ready to play, and any other value only clears
     * the loading indicator.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops late results once the view is gone, so no toast or navigation touches
            // destroyed views.
            if (viewDestroyed) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    int error = Integer.valueOf(msg.arg1);
                    // Reads the login status JSON for this device ID. If parsing fails,
                    // leftLoginTimes stays -1 and the dedicated message in the first branch cannot
                    // show.
                    String devInfo = LCSDK_Login.getInstance().getDevLogInfo(new String(deviceInfo.szDeviceID).trim());
                    int leftLoginTimes = -1;
                    try {
                        JSONObject jsonDevInfo = new JSONObject(devInfo);
                        jsonDevInfo.getInt("ChanNum");
                        leftLoginTimes = jsonDevInfo.getInt("LeftLogTimes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error != 0) {
                        dismissLoading();
                        // Example: a password error with 3 attempts left shows the longer
                        // showToast5 message. With 0 or -1 left, the same error reaches the
                        // generic password-error toast further down.
                        if (P2pErrorCodes.isPasswordError(error) && leftLoginTimes > 0 && leftLoginTimes < 6) {
                            String txt = getResources().getString(R.string.ip_device_login_password_error);
                            showToast5(txt);
                        } else if (205 == error || -2147483544 == error){
                            showToastResource(ProviderLocator.getAppProvider().getIntResource(error));
                        } else if (P2pErrorCodes.isPasswordError(error)) {
                            showToastResource(R.string.ip_device_login_password_error);
                        } else {
                            showToastResource(ProviderLocator.getAppProvider().getIntResource(error));
                        }
                        break;
                    }
                    if (msg.what == 1) {
                        final NET_DEVICEINFO_Ex deviceinfo = (NET_DEVICEINFO_Ex) msg.obj;
                        int nChannelNum = deviceinfo.nChanNum;
                        // Zero channels means there is nothing to play, so the flow stops here
                        // with a toast.
                        if (nChannelNum == 0) {
                            dismissLoading();
                            showToastResource(R.string.ip_device_login_no_channel);
                            return;
                        } else if (nChannelNum == 1) {
                            new BackgroundTask(handler) {
                                @Override
                                public void execute() throws BusinessException {
                                    int hasPtzRight = 0;
                                    SDK_PRODUCTION_DEFNITION sdk_production_defnition = new SDK_PRODUCTION_DEFNITION();
                                    boolean res = INetSDK.QueryProductionDefinition(loginHandle, sdk_production_defnition, 5000);
                                    if (res && sdk_production_defnition.bPtz) {
                                        USER_MANAGE_INFO_NEW user_manage_info_new = new USER_MANAGE_INFO_NEW();
                                        res = INetSDK.QueryUserInfoNew(loginHandle, user_manage_info_new, 5000);
                                        if (res && checkPtzRight(user_manage_info_new)) {
                                            hasPtzRight = 1;
                                        }
                                    }
                                    // arg1 carries PTZ support and arg2 the user's PTZ right, each
                                    // 1 or 0. Posting through the handler makes case 2 run on the
                                    // handler's thread instead of the worker.
                                    handler.obtainMessage(2, sdk_production_defnition.bPtz ? 1 : 0
                                            , hasPtzRight, deviceinfo
                                    ).sendToTarget();
                                }
                            };
                        } else {
                            // Devices with several channels skip both queries and report PTZ
                            // support and PTZ right as 1.
                            handler.obtainMessage(2, 1
                                    , 1, deviceinfo
                            ).sendToTarget();
                        }
                    }
                    break;
                }
                case 2: {
                    NET_DEVICEINFO_Ex deviceinfo = (NET_DEVICEINFO_Ex) msg.obj;
                    dismissLoading();
                    Bundle bundle = new Bundle();
                    IPPlayParams params = new IPPlayParams();
                    params.channelNum = deviceinfo.nChanNum;
                    params.ex = deviceInfo;
                    params.hasPtzRight = msg.arg2 == 1;
                    params.supportPtz = msg.arg1 == 1;
                    // The credentials are read from the fields when message 2 arrives, not when
                    // the login started.
                    params.username = usernameEdit.getText().toString();
                    params.password = passwordEdit.getText().toString();
                    // Hands over the open session so the play screen works with the same login.
                    params.loginSuccessHandle = loginHandle;

                    bundle.putSerializable("IPPlayActivityParams", params);
                    // Opens the play activity through ARouter with the parameters under the
                    // "IPPlayActivityParams" key.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/P2pDeviceModule/activity/IPDevicePlayActivity").with(bundle).navigation();
                    break;
                }
                default:
                    dismissLoading();
            }
        }
    };

    /**
     * Finds the ID of the first right whose name contains "MPTZ" or "AuthManuCtr". It then finds
     * the rights array of the first user whose trimmed name equals the typed username and returns
     * true if that array holds the ID. Example: right "AuthManuCtr" with ID 7 and user admin with
     * rights [3, 7] gives true. If no user matches, it returns false. If no right matches, rightId
     * stays -1.
     */
    private boolean checkPtzRight(USER_MANAGE_INFO_NEW user_manage_info_new) {
        String username = usernameEdit.getText().toString();
        int rightCount = 0;
        int rightId = -1;
        int[] arrayOfRigth = null;
        boolean bPtzRight = false;

        // rightCount first holds the number of users and is later reused for the length of the
        // matched user's rights array.
        rightCount = user_manage_info_new.userList.length;

        for (OPR_RIGHT_NEW right : user_manage_info_new.rightList) {
            if (TextUtils.isEmpty("AuthManuCtr")) {
                if (String.valueOf(right.name).contains("MPTZ")) {
                    rightId = right.dwID;
                    break;
                }
            } else {
                if (String.valueOf(right.name).contains("MPTZ")
                        ||String.valueOf(right.name).contains("AuthManuCtr") ) {
                    rightId = right.dwID;
                    break;
                }
            }
        }
        for (int i = 0; i < rightCount; i++) {
            if (new String(user_manage_info_new.userList[i].name).trim().equals(username)) {
                arrayOfRigth = user_manage_info_new.userList[i].rights;
                break;
            }
        }
        if (arrayOfRigth != null) {
            rightCount = arrayOfRigth.length;
            for (int i = 0; i < rightCount; i++) {
                if (rightId == arrayOfRigth[i]) {
                    bPtzRight = true;
                    break;
                }
            }
        }
        return bPtzRight;
    }

}
