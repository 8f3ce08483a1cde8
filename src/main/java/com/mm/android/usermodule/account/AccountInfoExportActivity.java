/*
 * Shows the current account's avatar, nickname, country and masked phone or email above a numbered
 * list of the user's own (non-shared) device IDs, and starts a verification request when the
 * export button is tapped. onCreate builds the screen through initViews, which reads the user from
 * the account provider before loadAvatar and setupDeviceList run. The button handler chooses phone
 * or email by whether a phone is set, and requestValidCode sends the request. Success opens
 * UserChangeActivity, error 2026 opens an image-code dialog, and other business errors are
 * toasted.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.common.core.res.request.RequestCodeHelper;
import app.common.error.ErrorMessages;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoExportActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    private TextView countryText;
    private TextView phoneOrEmailLabel;
    private TextView phoneOrEmailText;
    private TextView nickNameText;
    private BaseListAdapter<String> deviceAdapter;
    private ListView deviceList;
    private CircleImageView avatarView;
    private Button exportButton;
    private UniUserInfo userInfo;
    private List<DHDevice> devices;
    private List<String> deviceNames;
    private File avatarFile;

    /**
     * Rebuilds deviceNames from the cached device list, keeping only devices whose isShare() is
     * false. When none qualify, the no_device text becomes the only entry, so the list shows a
     * message instead of being empty.
     */
    private void setupDeviceList() {
        deviceNames = new ArrayList<String>();
        devices = ProviderLocator.getDeviceCacheManager().getDeviceList();
        for (DHDevice device : devices) {
            if (!device.isShare()) {
                deviceNames.add(device.getDeviceId());
            }
        }
        if (deviceNames.size() == 0) {
            deviceNames.add(getString(StringRes.no_device));
        }
        deviceAdapter = new BaseListAdapter<String>(LayoutRes.item_export_device, deviceNames, this) {
            @Override
            public void bindView(ViewHolder holder, String data, int position, ViewGroup parent) {
                String name = data;
                TextView nameText = (TextView) holder.findView(ViewIds.device_name);
                // A row whose text equals the no_device string is the placeholder and gets no
                // number. Any other row shows its position plus one, e.g. IDs A and B render as
                // "1. A" and "2. B".
                if (AccountInfoExportActivity.this.getString(StringRes.no_device).equals(data)) {
                    nameText.setText(AccountInfoExportActivity.this.getString(StringRes.no_device));
                } else {
                    int realPosition = position + 1;
                    nameText.setText(String.valueOf(realPosition) + ". " + name);
                }
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    private void setupTitle() {
        CommonTitle title = findViewById(ViewIds.title);
        title.setLeftButton(DrawableRes.title_back, 0, StringRes.export_account_info_title);
        title.setOnTitleClickListener(this);
    }

    /**
     * The avatar is a file named after the user ID with a .jpg suffix in the app's avatar
     * directory, e.g. user 42 maps to 42.jpg. The image is decoded from the plain path. When
     * decoding yields null, the view keeps the image the layout gave it.
     */
    private void loadAvatar() {
        avatarFile = new File(ProviderLocator.getAppProvider().getAvatarDir(), String.valueOf(userInfo.getUserId()) + ".jpg");

        String url = ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath());
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = BitmapUtils.decodeFile(avatarFile.getPath());
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
        }
    }

    private void initViews() {
        setupTitle();
        deviceList = findViewById(ViewIds.device_list);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and added as a non-selectable header, so the
        // user details scroll with the devices. It is added here, before setupDeviceList sets the
        // adapter.
        View header = inflater.inflate(LayoutRes.header_export_account_info, null);
        deviceList.addHeaderView(header, null, false);
        avatarView = header.findViewById(ViewIds.user_avatar);
        nickNameText = header.findViewById(ViewIds.user_nick_name);
        countryText = header.findViewById(ViewIds.user_country);
        phoneOrEmailText = header.findViewById(ViewIds.user_account);
        phoneOrEmailLabel = header.findViewById(ViewIds.user_account_label);
        exportButton = findViewById(ViewIds.export_button);
        exportButton.setOnClickListener(this);

        // userInfo must be set before loadAvatar, which reads its user ID.
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        loadAvatar();
        nickNameText.setText(userInfo.getNickName());

        String countryName = "--";
        if (!TextUtils.isEmpty(userInfo.getCountry())) {
            countryName = AppInitializer.getCountryName(userInfo.getCountry());
        }
        countryText.setText(countryName);
        // A non-empty phone wins and is masked together with its area code; the email is shown
        // only when no phone is set. onClick applies the same test, so the request is built for
        // the account shown here.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            phoneOrEmailLabel.setText(StringRes.phone_label);
            phoneOrEmailText.setText(CryptoUtils.maskPhone(userInfo.getPhone(), userInfo.getAreaCode()));
        } else {
            phoneOrEmailLabel.setText(StringRes.email_label);
            phoneOrEmailText.setText(CryptoUtils.maskEmail(userInfo.getEmail()));
        }
        setupDeviceList();
    }

    /**
     * Sends the change-info request while a loading dialog shows. The callback returns early once
     * the activity is finishing. A result of what == 1 is success and opens UserChangeActivity
     * with the same type and info. A failure carrying a BusinessException either opens the
     * image-code dialog or shows a mapped message. Other failures only hide the dialog.
     */
    private void requestValidCode(final UniAccountUniversalInfo info, final int type) {
        showLoading(LayoutRes.loading_dialog);
        ProviderLocator.getAccountProvider().requestChangeInfo(info, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading3();

                if (msg.what == 1) {
                    UserChangeActivity.startWithInfo(AccountInfoExportActivity.this, type, info);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    if (e.errorCode == 2026) {
                        // The rule follows the request type decoded from type: 0 keeps the phone
                        // rule, and any other value uses the email rule.
                        int requestType = RequestCodeHelper.getRequestType(type);
                        String rule = "GetValidCodeToPhone";
                        if (requestType != 0) {
                            rule = "GetValidCodeToEmail";
                        }
                        ImageValidCodeDialogHelper.showImageValidCode(AccountInfoExportActivity.this, rule);
                    } else {
                        String errorStr = ErrorMessages.getErrorMessage(e, AccountInfoExportActivity.this);
                        showToast3(errorStr);
                    }
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // With a phone set, the info is built from the whole user. Otherwise it is built from the
        // email alone. Both are tagged with the ExportAccountInfo usage.
        if (v.getId() == ViewIds.export_button) {
            int requestCode;
            UniAccountUniversalInfo info;
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                requestCode = RequestCodeHelper.generateRequestCode(0, 10);
                info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.ExportAccountInfo);
            } else {
                requestCode = RequestCodeHelper.generateRequestCode(1073741824, 10);
                info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ExportAccountInfo);
            }
            requestValidCode(info, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_account_info_export);
        initViews();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only a non-null event whose tag matches accountInfoExport, ignoring case, finishes this
        // screen. It is handled after the base class has seen the event.
        super.onMessageEvent(event);
        if (event != null && event.getTag() != null && "accountInfoExport".equalsIgnoreCase(event.getTag())) {
            finish();
        }
    }
}
