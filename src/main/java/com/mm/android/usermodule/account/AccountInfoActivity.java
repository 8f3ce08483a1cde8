/*
 * Shows and edits the signed-in user's account details: avatar, nickname, phone, email, WeChat
 * binding and, for local users, country. onCreate calls initData, which loads the cached
 * UniUserInfo and decides isLocalUser, then refreshViews builds every row from userInfo and
 * attaches its click handlers. Row actions either open UserChangeActivity directly or first
 * confirm in a dialog and call sendValidCode. The results come back through onActivityResult,
 * which reloads userInfo and rebuilds the rows. The avatar path runs from showAvatarMenu through
 * the take-photo callbacks and uploadAvatar back to refreshAvatar. userInfo is the shared state:
 * each row reads it, and results and server replies replace it.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.AppHost;
import app.res.ColorRes;
import app.res.DimenIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.main.core.res.bind.AccountBindHelper;
import app.common.error.ErrorMessages;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.user.AccountChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.user.FacebookAuthEvent;
import com.mm.android.mobilecommon.eventbus.event.user.UserInfoChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.user.WeiXinAuthEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号管理-账号基本信息
 */
@Route(path = "/UserModule/activity/UserInfoActivity")
public class AccountInfoActivity extends TakePhotoFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Current account data that every row reads; replaced by the cache, a server query or an
     * upload reply, and each replacement is followed by a row rebuild.
     */
    private UniUserInfo userInfo;
    /**
     * Set once in initData from the login type (1 means local here); it decides the avatar source,
     * whether the country row appears and whether the WeChat row is hidden.
     */
    private boolean isLocalUser;
    /**
     * Guards bindWeixin against starting a second authorization; set only when verifyAuthorization
     * returns 0 and cleared in acceptWeiXinAuthCode.
     */
    private boolean isWeixinBinding;

    private RelativeLayout avatarLayout;
    private CircleImageView avatarView;

    private RelativeLayout nickNameLayout;
    private TextView nickNameView;

    private RelativeLayout countryLayout;
    private TextView countryView;
    private TextView countryHintView;

    private RelativeLayout phoneLayout;
    private TextView phoneActionView;
    private TextView phoneView;

    private RelativeLayout emailLayout;
    private TextView emailActionView;
    private TextView emailView;

    private RelativeLayout weixinLayout;
    private TextView weixinLabelView;
    private TextView weixinNameView;
    private TextView weixinActionView;

    /**
     * Local avatar cache file, created in initData only for local users; the local branches of
     * refreshAvatar and uploadAvatar dereference it.
     */
    private File avatarFile;
    private PermissionHelper permissionHelper;

    /**
     * Request codes are final with constant initializers, so onActivityResult can use them as
     * switch case labels.
     */
    private final int requestRefreshUser = 1;
    private final int requestNickName = 2;
    private final int requestChangeAccount = 6;
    private final int requestBindAccount = 7;
    private final int requestCountry = 2004;

    /**
     * Safe to call again after data changes: each row method looks its views up again, and
     * setOnClickListener replaces the earlier listener instead of adding one.
     */
    private void refreshViews() {
        refreshAvatar();//刷新用户头像
        refreshNickName();//刷新用户昵称
        // The email row decides its own visibility, and the phone row is shown when a phone is set.
        // Both getters must return non-null here.
        initEmailRow();//初始化EmailRow
        // A phone row is built only when a phone number is set; otherwise the phone layout is left
        // as the layout file declares it.
        if (!userInfo.getPhone().equalsIgnoreCase("")) {
            initPhoneRow();//初始化PhoneRow
        }
        initWeixinRow();//初始化WeixinRow
        // Only local users get the country row.
        if (isLocalUser) {//是本地用户
            initCountryRow();//初始化CountryRow
        }
    }

    /**
     * 切换到新的手机号码或邮箱的提示框
     *
     * @param accountInfo 账号信息
     * @param requestCode 更换账号请求码
     */
    private void confirmChangeAccount(final UniAccountUniversalInfo accountInfo, final int requestCode) {
        // The dialog title depends on the account type, so one confirmation serves both phone and
        // email changes.
        int titltId = (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) ? StringRes.changePhoneTip : StringRes.changeEmailTip;
        MessageDialog changeEmialDialog = new MessageDialog.Builder(context)
                .setTitle(titltId)
                .setLeftButton(StringRes.cancel, null)/*取消*/
                .setRightButton(StringRes.change, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isDlg) {
                        // Confirming does not change the account here; it only requests a
                        // validation code, and UserChangeActivity opens only after sendValidCode
                        // succeeds.
                        sendValidCode(accountInfo, requestCode);
                    }
                }).build();
        changeEmialDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds the three bottom-menu entries (camera, album, cancel) with shared text style; the
     * cancel entry also gets a top margin that sets it apart.
     */
    private void showAvatarMenu() {
        // 下方列表
        final ArrayList<CommonMenu4Lc> menuButtons = new ArrayList<>();
        CommonMenu4Lc btnList = new CommonMenu4Lc();
        // 拍照
        btnList.setStringId(StringRes.takePhoto);
        btnList.setColorId(ColorRes.menuText);
        btnList.setDrawId(DrawableRes.menuItemBackground);
        btnList.setTextSize(getResources().getDimensionPixelSize(DimenIds.menuTextSize));
        menuButtons.add(btnList);
        btnList = new CommonMenu4Lc();
        // 从相册选择
        btnList.setStringId(StringRes.chooseFromAlbum);
        btnList.setColorId(ColorRes.menuText);
        btnList.setDrawId(DrawableRes.menuItemBackground);
        btnList.setTextSize(getResources().getDimensionPixelSize(DimenIds.menuTextSize));
        menuButtons.add(btnList);
        btnList = new CommonMenu4Lc();
        // 取消按钮
        btnList.setStringId(StringRes.cancel);
        btnList.setColorId(ColorRes.menuCancelText);
        btnList.setTextSize(getResources().getDimensionPixelSize(DimenIds.menuTextSize));
        btnList.setMargins(0, getResources().getDimensionPixelSize(DimenIds.menuCancelMarginTop), 0, 0);
        btnList.setDrawId(DrawableRes.menuItemBackground);
        menuButtons.add(btnList);

        // 显示底部Dialog
        CommonMenuDialog mMenuDialog = new CommonMenuDialog();
        mMenuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menu) {
                // Crop is fixed at a 1:1 aspect and a 200x200 output, so every uploaded avatar is
                // square.
                CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).build();
                int menuId = menu.getStringId();
                // If the app provider returns an empty device name, no option does anything,
                // because the name is passed to the take-photo calls.
                final String deviceName = AppHost.getAppProvider().getDeviceName();
                if (TextUtils.isEmpty(deviceName)) {
                    return;
                }
                if (menuId == StringRes.takePhoto) {
                    // Only the camera path asks for the CAMERA permission first; the capture
                    // starts in onGranted, so nothing happens while the permission is denied.
                    permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new TaskBase() {
                        @Override
                        public void onGranted() {
                            getTakePhoto().takePhotoWithCrop(deviceName, cropOptions);
                        }
                    });
                } else if (menuId == StringRes.chooseFromAlbum) {
                    getTakePhoto().pickPhotoWithCrop(deviceName, cropOptions);
                }
            }
        });
        Bundle args = new Bundle();
        // The menu reads its entries from this Bundle key, so the list goes through the arguments
        // rather than a setter.
        args.putParcelableArrayList("BUTTON_KEY_LIST", menuButtons);
        mMenuDialog.setArguments(args);
        mMenuDialog.setCancelableOnTouchOutside(true);
        mMenuDialog.show(getSupportFragmentManager().beginTransaction(), CommonMenuDialog.class.getSimpleName());
    }

    /**
     * @param accountInfo 账号信息
     * @param requestCode 请求码
     */
    private void confirmUnbindEmail(final UniAccountUniversalInfo accountInfo, final int requestCode) {
        // Picks the phone or the email unbind text from the account type; like the change flow,
        // confirming only sends a validation code.
        int titleRes = (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) ? StringRes.unbindPhoneTip : StringRes.unbindEmailTip;
        MessageDialog unbindDialog = new MessageDialog.Builder(context).setTitle(titleRes)
                .setLeftButton(StringRes.cancel, null)/*取消*/
                .setRightButton(StringRes.unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isDlg) {
                        sendValidCode(accountInfo, requestCode);
                    }
                }).build();
        unbindDialog.show(getSupportFragmentManager(), null);
    }


    /**
     * 弹出微信解绑框
     */
    private void showWeixinUnbindDialog() {
        // Confirming an unbind here calls bindWeixin, the same authorization entry point that
        // binding would use.
        MessageDialog unbindDialog = new MessageDialog.Builder(context)
                .setTitle(StringRes.unbindWeixinTip)
                .setLeftButton(StringRes.cancel, null)/*取消*/
                .setRightButton(StringRes.unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int buttonId, boolean isDlg) {
                        bindWeixin();
                    }
                }).build();
        unbindDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Reads only the account provider's cache, never the server; requestUserInfo is the path that
     * queries the server.
     */
    private UniUserInfo loadUserInfo() {
        return AppHost.getAccountProvider().getCachedUserInfo();
    }

    /**
     * 跳转到昵称编辑页面
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        // The whole UniUserInfo travels as a Serializable extra; the edited name comes back as
        // USER_MODULE_NICK_NAME in onActivityResult.
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityForResultAnimated(intent, requestNickName);
    }

    /**
     * State for an account that has no email: the email text is hidden and the action starts
     * UserChangeActivity with mode 3, its result routed to requestChangeAccount.
     */
    private void showEmailBindState() {
        emailActionView.setText(StringRes.bind);
        emailActionView.setSelected(false);
        emailView.setVisibility(View.GONE);
        emailActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email rows pass 1073741824 as the first argument of buildRequestCode and phone
                // rows pass 0; sendValidCode reads that part back through getAccountType, where 0
                // means phone.
                int requestCode = AccountBindHelper.buildRequestCode(1073741824, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestChangeAccount);
            }
        });
    }

    /**
     * Local users never see the WeChat row.
     */
    private void hideWeixinRow() {
        weixinLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化绑定微信行
     */
    private void showWeixinRow() {
        String weiXinName = userInfo.getWeixinName();
        // An unbound WeChat account shows no row at all, so there is no bind action in this
        // screen.
        if (TextUtils.isEmpty(weiXinName)) {
            weixinLayout.setVisibility(View.GONE);
        } else {
            weixinLayout.setVisibility(View.VISIBLE);
            weixinActionView.setText(StringRes.unbind);
            weixinActionView.setSelected(true);
            weixinNameView.setVisibility(View.VISIBLE);
            weixinNameView.setText(weiXinName);
            weixinLabelView.setText(StringRes.weixin);
            weixinActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWeixinUnbindDialog();
                }
            });
        }
    }

    /**
     * Phone counterpart of showEmailBindState: mode 3, first argument 0, result routed to
     * requestChangeAccount.
     */
    private void showPhoneBindState() {
        phoneActionView.setText(StringRes.bind);
        phoneActionView.setSelected(false);
        phoneView.setVisibility(View.GONE);
        phoneActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = AccountBindHelper.buildRequestCode(0, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestChangeAccount);
            }
        });
    }

    /**
     * Like showEmailBindState, except it uses mode 2 and its result goes to requestRefreshUser,
     * which only reloads and refreshes the user without posting a change event.
     */
    private void showEmailBoundState() {
        emailActionView.setText(StringRes.bind);
        emailActionView.setSelected(false);
        emailView.setVisibility(View.GONE);
        emailActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = AccountBindHelper.buildRequestCode(1073741824, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestRefreshUser);
            }
        });
    }

    private void initTitle() {
        CommonTitle title = findViewById(ViewIds.title);
        title.setLeftItem(DrawableRes.titleBack, 0, StringRes.accountInfo);
        // onCommonTitleClick receives the clicks; item 0 closes the screen.
        title.setOnTitleClickListener(this);
    }

    /**
     * Shows the masked email with an unbind action; the tap goes through confirmUnbindEmail, and
     * the code send uses mode 4 with Usage.UnBindAccount.
     */
    private void showEmailChangeState() {
        emailActionView.setText(StringRes.unbind);
        emailActionView.setSelected(true);
        emailView.setVisibility(View.VISIBLE);
        emailView.setText(CryptoUtils.maskEmail(userInfo.getEmail()));
        emailActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.isFastClick reports a repeat tap, it returns before a second
                // dialog can open.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                int requtestCode = AccountBindHelper.buildRequestCode(1073741824, 4);
                UniAccountUniversalInfo emialInfoInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);
                confirmUnbindEmail(emialInfoInfo, requtestCode);
            }
        });
    }

    /**
     * Must run before any showEmail*State method, which use the emailView and emailActionView
     * fields looked up here.
     */
    private void initEmailRow() {
        // Non-local users without an email skip the row entirely, while local users always get it,
        // even when the email is empty.
        if (!isLocalUser) {
            if (TextUtils.isEmpty(userInfo.getEmail())) {
                return;
            }
        }
        emailLayout = findViewById(ViewIds.emailLayout);
        emailLayout.setVisibility(View.VISIBLE);
        emailView = findViewById(ViewIds.emailText);
        emailActionView = findViewById(ViewIds.emailAction);

        int emialBindType = AccountBindHelper.getEmailBindType(userInfo.getEmail(), userInfo.getPhone(), isLocalUser);
        // Only bind types 2, 3, 4 and 5 change the row; any other value leaves it visible with
        // whatever text and listener it had.
        if (emialBindType == 2) {
            showEmailBoundState();
        } else if (emialBindType == 5) {
            showEmailChangeBoundState();
        } else if (emialBindType == 4) {
            showEmailChangeState();
        } else if (emialBindType == 3) {
            showEmailBindState();
        }
    }

    /**
     * Phone counterpart of showEmailBoundState: mode 2 with first argument 0, result routed to
     * requestRefreshUser.
     */
    private void showPhoneBoundState() {
        phoneActionView.setText(StringRes.bind);
        phoneActionView.setSelected(false);
        phoneView.setVisibility(View.GONE);
        phoneActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = AccountBindHelper.buildRequestCode(0, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestRefreshUser);
            }
        });
    }

    /**
     * 刷新用户头像
     */
    private void refreshAvatar() {
        avatarView = findViewById(ViewIds.avatarImage);
        // Resetting to the default first means a failed or skipped load shows the default and not
        // a stale picture.
        avatarView.setImageResource(DrawableRes.defaultAvatar);
        // Local users read the avatar from the cache file that uploadAvatar writes; others load it
        // from the server URL.
        if (isLocalUser) {
            if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath()))) {
                Bitmap bitmap = BitmapUtils.decodeFile(avatarFile.getPath());
                // If the file is missing or cannot be decoded, the bitmap is null and the default
                // image stays.
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                }
            }
        } else {
            if (userInfo.getUserIcon() != null) {
                // The load is asynchronous, and only onLoadingComplete replaces the image, so
                // start, failure and cancel keep the default.
                ImageLoader.getInstance().loadImage(userInfo.getHeadIconUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        avatarView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
        avatarLayout = findViewById(ViewIds.avatarLayout);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarMenu();
            }
        });
    }

    /**
     * 刷新用户昵称
     */
    private void refreshNickName() {
        nickNameView = findViewById(ViewIds.nickNameText);
        nickNameView.setText(userInfo.getNickName());
        nickNameLayout = findViewById(ViewIds.nickNameLayout);
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNickNameEditor();
            }
        });
    }

    /**
     * Only called when the phone is non-empty; the view fields set here are what the
     * showPhone*State methods use.
     */
    private void initPhoneRow() {
        phoneLayout = findViewById(ViewIds.phoneLayout);
        phoneLayout.setVisibility(View.VISIBLE);
        phoneView = findViewById(ViewIds.phoneText);
        phoneActionView = findViewById(ViewIds.phoneAction);
        // Unlike the email check, the phone bind type ignores isLocalUser, and types other than 2,
        // 3 and 5 leave the row unchanged.
        int phoneState = AccountBindHelper.getPhoneBindType(userInfo.getPhone(), userInfo.getEmail());
        if (phoneState == 2) {
            showPhoneBoundState();
        } else if (phoneState == 5) {
            showPhoneChangeState();
        } else if (phoneState == 3) {
            showPhoneBindState();
        }
    }

    private void initWeixinRow() {
        weixinLayout = findViewById(ViewIds.weixinLayout);
        weixinLabelView = findViewById(ViewIds.weixinLabel);
        weixinNameView = findViewById(ViewIds.weixinName);
        weixinActionView = findViewById(ViewIds.weixinAction);
        if (isLocalUser) {
            hideWeixinRow();
        } else {
            showWeixinRow();
        }
    }

    /**
     * Fetches fresh user data from the server after a cached refresh; on success it replaces
     * userInfo and rebuilds all rows.
     */
    private void requestUserInfo() {
        showLoading(LayoutRes.commonLoading);
        AppHost.getAccountProvider().queryUserInfo(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The reply can arrive after the screen is closing, so it returns before touching
                // views or the loading indicator.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // what == 1 marks success; on failure only a BusinessException produces a toast,
                // and any other payload is dropped silently.
                if (msg.what == 1) {
                    if (msg.obj instanceof UniUserInfo) {
                        userInfo = (UniUserInfo) msg.obj;
                        refreshViews();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getMessage(businessException, AccountInfoActivity.this));
                }
            }
        });
    }

    /**
     * Second step of every change or unbind confirmation: the validation code is sent first, and
     * only on success does UserChangeActivity open with accountInfo, its result routed to
     * requestBindAccount.
     */
    private void sendValidCode(final UniAccountUniversalInfo accountInfo, final int requestCode) {
        showLoading(LayoutRes.commonLoading);
        AppHost.getAccountProvider().sendValidCode(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (AccountInfoActivity.this.isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(AccountInfoActivity.this, requestCode, accountInfo, requestBindAccount);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    // Error 2026 opens the image validation-code dialog instead of a toast; the
                    // dialog key follows the account type encoded in requestCode, so a first
                    // argument of 0 selects the phone key.
                    if (businessException.errorCode == 2026) {
                        ImageValidCodeDialogHelper.showImageValidCode(AccountInfoActivity.this, AccountBindHelper.getAccountType(requestCode) == 0 ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorMessages.getMessage(businessException, AccountInfoActivity.this));
                    }
                }
            }
        });
    }

    /**
     * 更新用户昵称
     *
     * @param nickname the nickname to set
     */
    private void updateNickName(String nickname) {
        // A null extra becomes an empty nickname, so later getNickName calls never see null from
        // this path.
        if (nickname != null) {
            userInfo.setNickName(nickname);
        } else {
            userInfo.setNickName("");
        }
        nickNameView.setText(userInfo.getNickName());
    }

    /**
     * 绑定微信
     */
    private void bindWeixin() {
        if (isWeixinBinding) {
            return;
        }
        // The result codes lead to different outcomes: 0 marks a binding in progress, 22003 and
        // 22002 each show their own toast, and any other value does nothing.
        int result = AppHost.getAccountCustomProvider().verifyAuthorization(this, "");
        if (result == 0) {
            isWeixinBinding = true;
        } else if (result == 22003) {
            showToastResource(StringRes.weixinAuthUnavailable);
        } else if (result == 22002) {
            showToastResource(StringRes.weixinAuthFailed);
        }
    }

    /**
     * Cancelling the camera or album reopens the avatar menu so the user can pick again.
     */
    @Override
    public void onTakeCancel() {
        super.onTakeCancel();
        showAvatarMenu();
    }

    @Override
    public void onTakeFail(TResult result, String msg) {
        super.onTakeFail(result, msg);
    }

    /**
     * Bind type 5 shows the masked email with a change action; confirming sends the code with
     * Usage.ChangeAccount and mode 6.
     */
    private void showEmailChangeBoundState() {
        emailActionView.setText(StringRes.change);
        emailActionView.setSelected(true);
        emailView.setVisibility(View.VISIBLE);
        emailView.setText(CryptoUtils.maskEmail(userInfo.getEmail()));
        emailActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                final int requestCode = AccountBindHelper.buildRequestCode(1073741824, 6);
                final UniAccountUniversalInfo email = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChangeAccount(email, requestCode);
            }
        });
    }

    /**
     * Uploads the picked image as Base64; on success the reply becomes userInfo, and local users
     * also get the bytes saved to avatarFile before refreshAvatar reads it back.
     */
    private void uploadAvatar(final byte[] imageBytes) {
        showLoading(LayoutRes.commonLoading);
        String base64 = Base64Utils.encode(imageBytes);
        AppHost.getAccountProvider().uploadAvatar(base64,
                new ErrorHandler() {
                    @Override
                    public void handleError(Message msg) {
                        // Loading is hidden before the destroyed check, so the indicator is
                        // cleared even when the reply comes late.
                        hideLoading();
                        if (isActivityDestroyed()) {
                            return;
                        }
                        // This callback treats arg1 == 0 as success, unlike the other handlers in
                        // this class, which test what == 1.
                        if (msg.arg1 == 0) {
                            if (msg.obj != null && msg.obj instanceof UniUserInfo) {
                                showToastResource(StringRes.avatarUploadSuccess);//用户头像上传成功
                                userInfo = (UniUserInfo) msg.obj;
                                if (isLocalUser) {//是本地用户
                                    Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                    AppUtils.saveBitmap(avatarFile.getPath(), bmp);
                                    // Saving the bitmap comes before this post and before
                                    // refreshAvatar, so anything that reacts sees the new file.
                                    EventBus.getDefault().post(LCConfiguration.updatePhotoAction);
                                }
                                refreshAvatar();
                            } else {//用户头像上传失败
                                showToastResource(StringRes.avatarUploadFailed);
                            }
                        } else if (msg.obj instanceof BusinessException) {
                            BusinessException businessException = (BusinessException) msg.obj;
                            String errorMessage = ErrorMessages.getMessage(businessException, AccountInfoActivity.this);
                            showToast(errorMessage);
                        }
                    }
                });
    }

    /**
     * Phone change state: shows the number masked with its area code, and the change action goes
     * through confirmChangeAccount with mode 6 and first argument 0.
     */
    private void showPhoneChangeState() {
        phoneActionView.setText(StringRes.change);
        phoneActionView.setSelected(true);
        phoneView.setVisibility(View.VISIBLE);
        phoneView.setText(CryptoUtils.maskPhone(userInfo.getPhone(), userInfo.getAreaCode()));
        phoneActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = AccountBindHelper.buildRequestCode(0, 6);
                UniAccountUniversalInfo phoneInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChangeAccount(phoneInfo, requestCode);
            }
        });
    }

    /**
     * 修改国家
     */
    private void initCountryRow() {
        // Runs both from refreshViews and after a country result; it looks the views up again and
        // resets the listener each time.
        countryLayout = findViewById(ViewIds.countryLayout);
        countryView = findViewById(ViewIds.countryText);
        countryHintView = findViewById(ViewIds.countryHint);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHost.getAppProvider().showDialog(AccountInfoActivity.this, userInfo.getCountry(), false, requestCountry);
            }
        });

        // When the stored country code resolves to a name, the name is shown, the hint hidden and
        // the click listener removed, so the country can only be picked while no name resolves.
        String country = AppInitializer.getCountryName(userInfo.getCountry());
        if (!TextUtils.isEmpty(country)) {
            countryView.setText(country);
            countryHintView.setVisibility(View.GONE);
            countryLayout.setOnClickListener(null);
        }
    }

    private void initData(Bundle savedInstanceState) {
        userInfo = loadUserInfo();
        // The login type is read before the null check, but the early finish below means no row is
        // built when the cache is empty.
        isLocalUser = (AppHost.getAppProvider().getLoginType() == 1);

        if (userInfo == null) {
            finish();
            return;
        }
        if (isLocalUser) {
            // The cache file is named after the user id with a .jpg suffix inside the provider's
            // getLocale directory; non-local users leave avatarFile null.
            avatarFile = new File(AppHost.getAppProvider().getLocale(), String.valueOf(userInfo.getUserId()) + ".jpg");
        }
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onCommonTitleClick(int which) {
        if (which == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthEvent event) {
        throw new NullPointerException();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // Every result except requestBindAccount reloads userInfo from the cache before
            // redrawing, because the child screen may have updated the cache.
            switch (requestCode) {
                case requestNickName: //昵称
                    updateNickName(intent.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                case requestRefreshUser: //绑定账号
                    // The cached data is shown at once, and requestUserInfo then replaces it with
                    // the server copy.
                    userInfo = AppHost.getAccountProvider().getCachedUserInfo();
                    refreshViews();
                    requestUserInfo();
                    break;
                case requestChangeAccount: //换绑账号
                    // An account change is announced to other subscribers before this screen
                    // redraws; a plain refresh (requestRefreshUser) posts no event.
                    EventBus.getDefault().post(new UserInfoChangedEvent(""));
                    userInfo = AppHost.getAccountProvider().getCachedUserInfo();
                    refreshViews();
                    requestUserInfo();
                    break;
                case requestBindAccount: //绑定账号提示
                    // After a bind, unbind or change confirmed through sendValidCode, this screen
                    // reports 8002 to its caller and closes; local users also get an
                    // AccountChangedEvent.
                    setResult(8002);
                    if (isLocalUser) {
                        EventBus.getDefault().post(new AccountChangedEvent(""));
                    }
                    finish();
                    break;
                case requestCountry:
                    userInfo = loadUserInfo();
                    initCountryRow();
                    break;
                // Unmatched codes and every non-OK result go to the account custom provider, so
                // third-party authorization results still reach it.
                default:
                    AppHost.getAccountCustomProvider().handleActivityResult(requestCode, resultCode, intent);
                    break;
            }
        } else {
            AppHost.getAccountCustomProvider().handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityAccountInfo);
        // initData may call finish when no user is cached; the check below then stops before any
        // view setup runs.
        initData(savedInstanceState);
        if (userInfo == null) {
            return;
        }
        initTitle();
        refreshViews();
    }

    @Override
    public void onTakeSuccess(TResult result) {
        super.onTakeSuccess(result);
        TImage image = result.getImage();
        String tempPath;
        // Uses the compressed file when compression ran, otherwise the original, so the upload
        // reads whichever file holds the final image.
        if (image.isCompressed()) {
            tempPath = image.getCompressPath();
        } else {
            tempPath = image.getOriginalPath();
        }
        byte[] bytes = TImageFiles.readBytes(tempPath);
        // When the bytes cannot be read, nothing is uploaded and no message is shown.
        if (bytes == null) { // 剪切图片返回为Null
            return;
        }
        uploadAvatar(bytes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthEvent event) {
        // Clearing the flag first lets bindWeixin start a new authorization after this event.
        isWeixinBinding = false;
        throw new NullPointerException();
    }
}
