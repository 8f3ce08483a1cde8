/*
 * Gathers Android view ids as public static final ints for other classes to read: a block of
 * literal values, then a block copied from R.id under the same names. The literals are
 * compile-time constants, so a class reading one takes in the number when it is compiled, while
 * the named fields take whatever values R.id holds. The class has only these fields, so it keeps
 * no other state and needs no call order.
 */
package app.res;

import com.mm.android.yale.R;

/**
 * View resource IDs.
 */
public final class ViewIds {

    /**
     * Literals are not in ascending order: 2131296591 is followed by 2131298311 and then by
     * 2131296592. Java gives field order no meaning, so a new literal may go anywhere in this
     * block.
     */
    public static final int viewId7f09014f = 2131296591;
    public static final int viewId7f090807 = 2131298311;
    public static final int viewId7f090150 = 2131296592;
    public static final int viewId7f09081c = 2131298332;
    /**
     * Nothing links a literal to R.id, so it matches a view only while the build gives that view
     * this same number; a change in the resource table leaves the literal as written.
     */
    public static final int viewId7f090183 = 2131296643;
    public static final int viewId7f09081f = 2131298335;
    public static final int viewId7f090184 = 2131296644;
    public static final int viewId7f090826 = 2131298342;
    /**
     * All literals lie between 2131296269 and 2131298751, below Integer.MAX_VALUE of 2147483647,
     * so each fits an int and needs no long suffix.
     */
    public static final int viewId7f0902d1 = 2131296977;
    public static final int viewId7f090848 = 2131298376;
    public static final int viewId7f0902dd = 2131296989;
    public static final int viewId7f090849 = 2131298377;
    public static final int viewId7f0902df = 2131296991;
    public static final int viewId7f090852 = 2131298386;
    public static final int viewId7f090316 = 2131297046;
    public static final int viewId7f090857 = 2131298391;
    public static final int viewId7f090317 = 2131297047;
    public static final int viewId7f090858 = 2131298392;
    public static final int viewId7f090334 = 2131297076;
    public static final int viewId7f090859 = 2131298393;
    public static final int viewId7f090335 = 2131297077;
    public static final int viewId7f09085f = 2131298399;
    public static final int viewId7f090339 = 2131297081;
    public static final int viewId7f090861 = 2131298401;
    /**
     * No two literals share a value, so comparing a view id against any one of them matches only
     * views that carry that exact number.
     */
    public static final int viewId7f090344 = 2131297092;
    public static final int viewId7f090872 = 2131298418;
    public static final int viewId7f090345 = 2131297093;
    public static final int viewId7f09088f = 2131298447;
    public static final int viewId7f0903a9 = 2131297193;
    public static final int viewId7f090893 = 2131298451;
    public static final int viewId7f0903aa = 2131297194;
    public static final int viewId7f0908d1 = 2131298513;
    public static final int viewId7f0903ab = 2131297195;
    public static final int viewId7f0908d9 = 2131298521;
    public static final int viewId7f0903db = 2131297243;
    public static final int viewId7f0908e3 = 2131298531;
    public static final int viewId7f0903f5 = 2131297269;
    public static final int viewId7f0908ff = 2131298559;
    public static final int viewId7f0903f8 = 2131297272;
    public static final int viewId7f09091b = 2131298587;
    public static final int viewId7f090411 = 2131297297;
    public static final int viewId7f090931 = 2131298609;
    public static final int viewId7f09041a = 2131297306;
    public static final int viewId7f09093d = 2131298621;
    public static final int viewId7f090458 = 2131297368;
    public static final int viewId7f090941 = 2131298625;
    public static final int viewId7f09049f = 2131297439;
    public static final int viewId7f090942 = 2131298626;
    /**
     * viewId7f0904fd to viewId7f090503 hold the seven consecutive values 2131297533 to 2131297539,
     * spread over the interleaved lines that follow.
     */
    public static final int viewId7f0904fd = 2131297533;
    /**
     * viewId7f090948 through viewId7f09094f hold eight consecutive values, 2131298632 to
     * 2131298639, spread over the following lines.
     */
    public static final int viewId7f090948 = 2131298632;
    public static final int viewId7f0904fe = 2131297534;
    public static final int viewId7f090949 = 2131298633;
    /**
     * The smallest values start here: 2131296269 up to 2131296283 across twelve fields, with no
     * field for 2131296270, 2131296273 or 2131296281.
     */
    public static final int viewId7f09000d = 2131296269;
    public static final int viewId7f0904ff = 2131297535;
    public static final int viewId7f09094a = 2131298634;
    public static final int viewId7f09000f = 2131296271;
    public static final int viewId7f090500 = 2131297536;
    public static final int viewId7f09094b = 2131298635;
    public static final int viewId7f090010 = 2131296272;
    public static final int viewId7f090501 = 2131297537;
    public static final int viewId7f09094c = 2131298636;
    public static final int viewId7f090012 = 2131296274;
    public static final int viewId7f090502 = 2131297538;
    public static final int viewId7f09094d = 2131298637;
    public static final int viewId7f090013 = 2131296275;
    public static final int viewId7f090503 = 2131297539;
    public static final int viewId7f09094e = 2131298638;
    public static final int viewId7f090014 = 2131296276;
    public static final int viewId7f0905cf = 2131297743;
    public static final int viewId7f09094f = 2131298639;
    public static final int viewId7f090015 = 2131296277;
    public static final int viewId7f0905d0 = 2131297744;
    public static final int viewId7f090961 = 2131298657;
    public static final int viewId7f090016 = 2131296278;
    public static final int viewId7f0905e6 = 2131297766;
    public static final int viewId7f090962 = 2131298658;
    public static final int viewId7f090017 = 2131296279;
    public static final int viewId7f09064b = 2131297867;
    public static final int viewId7f0909bf = 2131298751;
    public static final int viewId7f090018 = 2131296280;
    public static final int viewId7f09064d = 2131297869;
    public static final int viewId7f09001a = 2131296282;
    public static final int viewId7f090655 = 2131297877;
    public static final int viewId7f09001b = 2131296283;
    public static final int viewId7f09067e = 2131297918;
    /**
     * viewId7f0900cb to viewId7f0900ce hold 2131296459 to 2131296462, four values in a row.
     */
    public static final int viewId7f0900cb = 2131296459;
    public static final int viewId7f090682 = 2131297922;
    public static final int viewId7f0900cc = 2131296460;
    public static final int viewId7f0906a4 = 2131297956;
    public static final int viewId7f0900cd = 2131296461;
    public static final int viewId7f0906a5 = 2131297957;
    public static final int viewId7f0900ce = 2131296462;
    public static final int viewId7f0906a6 = 2131297958;
    public static final int viewId7f0900d7 = 2131296471;
    public static final int viewId7f090705 = 2131298053;
    public static final int viewId7f0900d8 = 2131296472;
    public static final int viewId7f090706 = 2131298054;
    public static final int viewId7f090118 = 2131296536;
    public static final int viewId7f090707 = 2131298055;
    public static final int viewId7f090125 = 2131296549;
    public static final int viewId7f090709 = 2131298057;
    public static final int viewId7f090135 = 2131296565;
    public static final int viewId7f09070b = 2131298059;
    public static final int viewId7f09013a = 2131296570;
    public static final int viewId7f09076c = 2131298156;
    public static final int viewId7f090146 = 2131296582;
    public static final int viewId7f0907a1 = 2131298209;
    public static final int viewId7f090147 = 2131296583;
    public static final int viewId7f0907df = 2131298271;
    public static final int viewId7f09014a = 2131296586;
    public static final int viewId7f0907f6 = 2131298294;
    /**
     * Because each literal is a compile-time constant, any of them can serve as a case label in a
     * switch on a view id.
     */
    public static final int viewId7f09014d = 2131296589;
    public static final int viewId7f0907f7 = 2131298295;

    // Named ids read by the code.
    public static final int accountDelete = R.id.accountDelete;
    /**
     * This and every other named field is initialized from the R.id entry of the exact same name,
     * camel case or underscored alike; if that id is renamed or removed in the resources, the
     * reference here fails to compile instead of failing at run time.
     */
    public static final int accountHint = R.id.accountHint;
    public static final int accountIcon = R.id.accountIcon;
    public static final int accountInfoTitle = R.id.accountInfoTitle;
    public static final int accountInput = R.id.accountInput;
    public static final int accountName = R.id.accountName;
    public static final int accountSpinner = R.id.accountSpinner;
    public static final int accountTipText = R.id.accountTipText;
    public static final int agreementLinkText = R.id.agreementLinkText;
    public static final int areaCodeText = R.id.areaCodeText;
    public static final int avatar = R.id.avatar;
    public static final int avatarImage = R.id.avatarImage;
    public static final int avatarLayout = R.id.avatarLayout;
    public static final int backButton = R.id.backButton;
    public static final int bindDevLayout = R.id.bindDevLayout;
    public static final int bottomSwitchText = R.id.bottomSwitchText;
    public static final int cancelAccountButton = R.id.cancelAccountButton;
    public static final int cancelAccountExtraLayout = R.id.cancelAccountExtraLayout;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cancelDeviceAgreeText = R.id.cancelDeviceAgreeText;
    public static final int cancelDeviceButton = R.id.cancelDeviceButton;
    public static final int cancelDeviceExtraLayout = R.id.cancelDeviceExtraLayout;
    /**
     * Names are in ASCII order, which puts underscored names after camel-case ones with the same
     * start: cancelDeviceExtraLayout comes before cancel_account_layout because 'D' sorts before
     * '_'.
     */
    public static final int cancel_account_layout = R.id.cancel_account_layout;
    public static final int cancel_devices_layout = R.id.cancel_devices_layout;
    public static final int change_password_layout = R.id.change_password_layout;
    public static final int cloud_decode_container = R.id.cloud_decode_container;
    public static final int cloud_decode_hint = R.id.cloud_decode_hint;
    public static final int cloud_decode_progress = R.id.cloud_decode_progress;
    public static final int cloud_decode_section = R.id.cloud_decode_section;
    public static final int cloud_decode_switch = R.id.cloud_decode_switch;
    public static final int codeInput = R.id.codeInput;
    public static final int commonTitle = R.id.commonTitle;
    public static final int countdownText = R.id.countdownText;
    public static final int countryHint = R.id.countryHint;
    public static final int countryLayout = R.id.countryLayout;
    public static final int countryText = R.id.countryText;
    public static final int deviceEmptyText = R.id.deviceEmptyText;
    public static final int deviceListLayout = R.id.deviceListLayout;
    public static final int deviceListView = R.id.deviceListView;
    public static final int deviceNameText = R.id.deviceNameText;
    /**
     * deviceListLayout and device_layout, or deviceNameText and device_name, are separate R.id
     * names and so separate fields; the exact spelling decides which view is meant.
     */
    public static final int device_layout = R.id.device_layout;
    public static final int device_list = R.id.device_list;
    public static final int device_name = R.id.device_name;
    public static final int emailAction = R.id.emailAction;
    public static final int emailLayout = R.id.emailLayout;
    public static final int emailText = R.id.emailText;
    public static final int errorText = R.id.errorText;
    public static final int errorTip = R.id.errorTip;
    public static final int export_button = R.id.export_button;
    public static final int export_info_text = R.id.export_info_text;
    public static final int fingerprint_layout = R.id.fingerprint_layout;
    public static final int fingerprint_switch = R.id.fingerprint_switch;
    public static final int forceUpdateButton = R.id.forceUpdateButton;
    public static final int forgotPassword = R.id.forgotPassword;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int guideIcon = R.id.guideIcon;
    public static final int guideLeftButton = R.id.guideLeftButton;
    public static final int guideRightButton = R.id.guideRightButton;
    public static final int guideTips = R.id.guideTips;
    public static final int guideTitle = R.id.guideTitle;
    public static final int linkText = R.id.linkText;
    public static final int loadingBar = R.id.loadingBar;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int loginButton = R.id.loginButton;
    public static final int loginContainer = R.id.loginContainer;
    public static final int newPasswordEdit = R.id.newPasswordEdit;
    public static final int nextButton = R.id.nextButton;
    public static final int nickNameLayout = R.id.nickNameLayout;
    public static final int nickNameText = R.id.nickNameText;
    public static final int nick_name_edit = R.id.nick_name_edit;
    public static final int noticeText = R.id.noticeText;
    public static final int oldPasswordEdit = R.id.oldPasswordEdit;
    public static final int openPlatformLayout = R.id.openPlatformLayout;
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordSubmitButton = R.id.passwordSubmitButton;
    public static final int password_hint_layout = R.id.password_hint_layout;
    public static final int password_section = R.id.password_section;
    public static final int phoneAction = R.id.phoneAction;
    public static final int phoneLayout = R.id.phoneLayout;
    public static final int phoneText = R.id.phoneText;
    public static final int phoneTipText = R.id.phoneTipText;
    public static final int register = R.id.register;
    public static final int resultButton = R.id.resultButton;
    public static final int resultIcon = R.id.resultIcon;
    public static final int resultText = R.id.resultText;
    public static final int resultTitleBar = R.id.resultTitleBar;
    public static final int retryButton = R.id.retryButton;
    public static final int security_layout = R.id.security_layout;
    public static final int submitButton = R.id.submitButton;
    public static final int switchModeIcon = R.id.switchModeIcon;
    public static final int switchModeText = R.id.switchModeText;
    public static final int thirdLoginIcon = R.id.thirdLoginIcon;
    public static final int thirdLoginLayout = R.id.thirdLoginLayout;
    /**
     * R here is the app's R imported at the top, not android.R, so short names such as title and
     * avatar resolve to the app's own ids.
     */
    public static final int title = R.id.title;
    public static final int titleBar = R.id.titleBar;
    public static final int titleText = R.id.titleText;
    public static final int user_account = R.id.user_account;
    public static final int user_account_label = R.id.user_account_label;
    public static final int user_avatar = R.id.user_avatar;
    public static final int user_country = R.id.user_country;
    public static final int user_nick_name = R.id.user_nick_name;
    public static final int validCodeInput = R.id.validCodeInput;
    public static final int verifyCancel = R.id.verifyCancel;
    public static final int verifyMessageText = R.id.verifyMessageText;
    public static final int verifyTip = R.id.verifyTip;
    public static final int weixinAction = R.id.weixinAction;
    public static final int weixinLabel = R.id.weixinLabel;
    public static final int weixinLayout = R.id.weixinLayout;
    public static final int weixinName = R.id.weixinName;
}
