/*
 * Shows one step of the device password reset as a status page: an image, a title, an optional
 * description and a chosen set of cancel, next, close and help buttons. newInstance packs the step
 * code, reset info and message into the arguments, and initExtra builds ResetPwdStepPresenterImpl
 * from them. initListeners then asks the presenter to updateView, which calls back exactly one of
 * the show methods. Button clicks go back to the presenter, and the navigation callbacks pass
 * control to ResetPwdNavigator.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Implements both the step view contract and the click listener; presenter, titleBar and dialog
 * are inherited from the base fragment.
 */
public class ResetPwdStepFragment<T extends ResetPwdStepPresenter> extends BaseResetFragment<T> implements ResetPwdStepView, View.OnClickListener{

    /**
     * Bound in initViews. The show methods switch these between VISIBLE, INVISIBLE and GONE to fit
     * each step.
     */
    ImageView imageView;
    TextView titleView;
    TextView descView;
    TextView cancelButton;
    TextView nextButton;
    TextView closeButton;
    TextView helpButton;
    View divider;
    @Override
    public void initExtra() {
        // The bundle from newInstance is handed over as is; the presenter reads the step code,
        // info and message keys from it.
        presenter = (T) new ResetPwdStepPresenterImpl<>(this, getArguments());
    }

    @Override
    protected void initListeners() {
        // updateView writes into the views bound in initViews, so those views must be bound before
        // this call.
        presenter.updateView();
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar(rootView);
        imageView = rootView.findViewById(IpDeviceViewIds.statusImage);
        titleView = rootView.findViewById(IpDeviceViewIds.statusTitle);
        descView = rootView.findViewById(IpDeviceViewIds.statusDesc);
        cancelButton = rootView.findViewById(IpDeviceViewIds.cancelButton);
        nextButton = rootView.findViewById(IpDeviceViewIds.nextButton);
        closeButton = rootView.findViewById(IpDeviceViewIds.closeButton);
        divider = rootView.findViewById(IpDeviceViewIds.divider);
        helpButton = rootView.findViewById(IpDeviceViewIds.helpButton);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    private void initTitleBar(View rootView){
        titleBar = rootView.findViewById(IpDeviceViewIds.titleBar);
        titleBar.initView(IpDeviceIconIds.backIcon, 0, IpDeviceTextIds.modify_password);
        // The fragment receives the title bar's clicks as its listener.
        titleBar.setOnTitleClickListener(this);
    }


    /**
     * The step code is always stored and the reset info only when it is non-null. msg is stored
     * even when null; the presenter then reads it back as null, which its 3002 branch treats the
     * same as an empty message.
     */
    public static ResetPwdStepFragment newInstance(int code, ResetPwdInfo pwdInfo, String msg) {
        ResetPwdStepFragment<ResetPwdStepPresenter> fragment = new ResetPwdStepFragment<>();
        Bundle bundle = new Bundle();
        bundle.putInt(LCConfiguration.resetDevicePwdCodeParam, code);
        if(pwdInfo != null){
            bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", pwdInfo);
        }
        bundle.putString("RESET_DEVICE_PWD_MSG_PARAM", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showResetPwdInfo(ResetPwdInfo pwdInfo) {
        // Passes the same reset info to ResetPwdNavigator.showResetStepFragment; the presenter
        // calls this for steps 3003 and 3004.
        ResetPwdNavigator.showResetStepFragment(this, pwdInfo);
    }

    @Override
    public void showStatus(int titleTxt, String imageUrl,
                           int btnTxt) {
        // Used for steps 3003 and 3004: an enlarged image, a next button labelled btnTxt and a
        // close button, with cancel and the divider hidden. A zero id leaves that view's text and
        // visibility as they were. The description is made INVISIBLE, so it still takes up space.
        adjustImageSize();

        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }
        if(titleTxt != 0) {
            titleView.setText(titleTxt);
            titleView.setVisibility(View.VISIBLE);
        }
        descView.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        if(btnTxt != 0) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(btnTxt);
        }
        closeButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void showStatusOption(int titleTxt, String imageUrl, boolean showClose) {
        // showClose true (step 3005) enlarges the image and offers only close. showClose false
        // (step 3001) keeps the image size and offers only cancel. Next is always hidden.
        if(showClose){
            adjustImageSize();
        }
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }
        if(titleTxt != 0) {
            titleView.setText(titleTxt);
            titleView.setVisibility(View.VISIBLE);
        }
        descView.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(showClose ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void showMessageStatus(int titleTxt, String msg, String imageUrl, boolean showDivider) {
        // Used for the SMS code steps 1001 and 2002, which differ only in showDivider. Next and
        // close are shown, and next keeps the label set in the layout. A null msg leaves the
        // description as it was.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }
        if(titleTxt != 0) {
            titleView.setText(titleTxt);
        }
        if(msg != null) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(msg);
        }
        cancelButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTextStatus(String msg, String imageUrl) {
        // Puts a free-text message into the title view, as step 3002 does when its message is
        // non-empty; only cancel is offered.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }
        if(msg != null) {
            titleView.setText(msg);
            titleView.setVisibility(View.VISIBLE);
        }
        descView.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneConfirm(String phone, ResetPwdInfo pwdInfo) {
        // Opens the password entry screen for the given phone with the reset-phone flag set to
        // false.
        ResetPwdNavigator.showResetPwdFragment(this, phone, false, pwdInfo);
    }

    @Override
    public void showDialogForState(int resultCode, ResetPwdInfo pwdInfo) {
        // Reached from the help dialog's skip, which the presenter turns into result code 3003.
        ResetPwdNavigator.showResultPageWithInfo(this, resultCode, pwdInfo);
    }

    @Override
    public void showErrorDialog(int originalCode, String message){
        // Shows a result page carrying the text from a 12001 reply to the QR check.
        ResetPwdNavigator.showResultPageWithMessage(this, originalCode, message);
    }

    private void adjustImageSize(){
        // Makes the image full width, 300 dp high and without margins, scaled to fit. The cast
        // requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = ClickUtils.dip2px(getContext2(), 300.0F);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onClick(View view) {
        // Cancel and close both end the fragment; next goes to the presenter and help opens the
        // dialog.
        if(view.getId() == IpDeviceViewIds.cancelButton || view.getId() == IpDeviceViewIds.closeButton) {
            finish();
        }else if(view.getId() == IpDeviceViewIds.nextButton){
            presenter.onNextClicked();
        } else if(view.getId() == IpDeviceViewIds.helpButton){
            showHelpDialog();
        }
    }

    private void showHelpDialog() {
        // The right button calls presenter.onSkip, which opens the 3003 result page; the left
        // button has no listener of its own.
        dialog = new MessageDialog.Builder(getContext2())
                .setTitle(IpDeviceTextIds.reset_pwd)
                .setMessage(IpDeviceTextIds.modify_login_message)
                .setRightButton(IpDeviceTextIds.modify_login_skip, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        presenter.onSkip();
                    }
                })
                .setLeftButton(IpDeviceTextIds.cancel, null)
                .build();
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(IpDeviceLayoutIds.resetStepLayout, container, false);
    }

    @Override
    public void showStatusWithTitle(int titleTxt, int msgTxt, String imageUrl) {
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }
        if(titleTxt != 0) {
            titleView.setText(titleTxt);
            titleView.setVisibility(View.VISIBLE);
        }
        if(msgTxt != 0) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(msgTxt);
        }
        cancelButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public static DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageForEmptyUri(IpDeviceIconIds.placeholderImage)
                .showImageOnFail(IpDeviceIconIds.placeholderImage)
                .considerExifParams(true).cacheOnDisk(true)
                .cacheInMemory(true).build();
    }
}
