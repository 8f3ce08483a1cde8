/*
 * Shows a captcha image fetched through the account provider, lets the user type the code, and
 * sends the code for verification together with the captcha's code id and a request token supplied
 * by the caller. Both provider requests report back through ErrorHandler callbacks, and a
 * `msg.what` of 1 is handled as success. A successful verification dismisses the dialog. A failed
 * one clears the input, shows the server's reason and requests a new image. `validCodeInfo` links
 * the image request to the verify request, and `requestToken` must be set through
 * `setRequestToken` before confirming, because `onDismiss` clears it.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ImageUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

@SuppressLint("ValidFragment")
public class ImageValidCodeDialog extends BaseDialogFragment {
    /**
     * Minimum typed length that enables confirm: 3 characters leave it disabled and 4 or more
     * enable it. Longer input is not cut off here.
     */
    private final int codeLength = 4;
    /**
     * Passed unchanged to the verify request. `onDismiss` resets it to an empty string, so a
     * reshown instance needs it set again.
     */
    private String requestToken;
    /**
     * Replayed by `onActivityCreated` when non-zero. Both dismiss and cancel reset it to 0.
     */
    private int pendingErrorResId = 0;
    /**
     * Last captcha delivered by `imageCallback`. Its code id is sent with the typed code, and a
     * failed verification nulls it until the next image arrives.
     */
    private UniImageValidCodeInfo validCodeInfo;

    private ProgressBar validatingBar;
    private TextView cancelButton;
    private TextView confirmButton;
    private ClearEditText codeEditText;
    private ImageView captchaImage;
    private ProgressBar imageLoadingBar;
    private TextView errorText;
    private TextView errorTipView;

    /**
     * Handles the verify result. On failure it restores the confirm button, empties the field,
     * drops the spent captcha, shows any business error message and fetches a new image.
     */
    private ErrorHandler validateCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            // The fragment may have been detached or hidden while the request ran; touching its
            // views then would act on a stale layout.
            if (getActivity() == null || !isAdded() || !isVisible()) {
                return;
            }

            if (msg.what == 1) {
                dismiss();
            } else {
                onValidateFinished(StringRes.verify_code_failed);
                if (codeEditText != null) {
                    codeEditText.setText("");
                }
                validCodeInfo = null;

                Object error = msg.obj;
                // Other error objects leave the error line as it was.
                if (error instanceof BusinessException) {
                    BusinessException exception = (BusinessException) error;
                    showErrorMessage(ErrorMessages.getErrorMessage(exception, getActivity()));
                }

                refreshCaptcha();
            }
        }
    };
    /**
     * Handles the image result. The image spinner is hidden on success and on failure, and a
     * failure shows the tip view and blanks the image.
     */
    private ErrorHandler imageCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            if (getActivity() == null || !isAdded() || !isVisible()) {
                return;
            }

            // set undo loading
            imageLoadingBar.setVisibility(View.GONE);

            if (msg.what == 1) {
                validCodeInfo = (UniImageValidCodeInfo) msg.obj;

                // The image arrives as base64 text. If the bytes cannot be decoded,
                // `BitmapFactory` returns null and the image view is left empty.
                byte[] res_img = ImageUtils.decodeBase64(validCodeInfo.getImage());
                Bitmap bitmap = BitmapFactory.decodeByteArray(res_img, 0, res_img.length);
                captchaImage.setImageBitmap(bitmap);
            } else {
                errorTipView.setVisibility(View.VISIBLE);
                captchaImage.setImageBitmap(null);
            }
        }
    };

    /**
     * Shows the image spinner, requests a captcha with the arguments 150 and 50, then blocks
     * further taps on the image area for 3 seconds. The result lands in `imageCallback`.
     */
    private void refreshCaptcha() {
        showCaptchaLoading();
        ProviderLocator.getAccountProvider().requestImageValidCode(150, 50, imageCallback);
        throttleRefresh();
    }

    /**
     * Hides the verify spinner and re-enables confirm, so the user can try again.
     */
    private void onValidateFinished(int errorResId) {
        if (!this.isVisible()) {
            return;
        }
        this.validatingBar.setVisibility(View.GONE);
        this.confirmButton.setEnabled(true);
    }

    /** Shows the server's reason under the code field; nothing while the dialog has no view. */
    private void showErrorMessage(String message) {
        if (this.errorText == null) {
            return;
        }
        this.errorText.setText(message == null ? "" : message);
        this.errorText.setVisibility(View.VISIBLE);
    }

    /**
     * The input is cleared before `codeEditText` is nulled, because `clearCodeInput` skips a null
     * field. After this, `hideKeyboard` and `clearCodeInput` do nothing until the view is built
     * again.
     */
    public void dismiss() {
        super.dismiss();
        this.clearCodeInput();
        this.pendingErrorResId = 0;
        this.validatingBar = null;
        this.codeEditText = null;
    }

    /**
     * A non-zero pending id restores the idle button state once the activity exists.
     */
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (this.pendingErrorResId != 0) {
            this.onValidateFinished(this.pendingErrorResId);
        }
    }

    /**
     * Cancel by back or outside touch: the input and the pending id are reset before the base
     * class handles it.
     */
    public void onCancel(DialogInterface dialog) {
        this.clearCodeInput();
        this.pendingErrorResId = 0;
        super.onCancel(dialog);
    }

    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Style 0 is the platform's normal dialog style, combined here with the module's dialog
        // theme.
        this.setStyle(0, ResourceStyles.custom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.dm_module_image_valid_code, container, false);

        captchaImage = root.findViewById(IdRes.image_code);
        validatingBar = root.findViewById(IdRes.loading);
        imageLoadingBar = root.findViewById(IdRes.loading2);
        cancelButton = root.findViewById(IdRes.btn_cancel);
        confirmButton = root.findViewById(IdRes.btn_ok);
        errorText = root.findViewById(IdRes.error_hint);
        codeEditText = root.findViewById(IdRes.valid_code_input);
        errorTipView = root.findViewById(IdRes.error_tip);

        TextView textView = root.findViewById(IdRes.title);
        textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Confirm starts disabled; only the text watcher below turns it on.
        ClickUtils.setEnabled(false, confirmButton);

        // 输入框编辑监听
        this.codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so deleting a character back to 3 disables
                // confirm again.
                ClickUtils.setEnabled(s.length() >= codeLength, confirmButton);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.codeEditText.setCopyAble(false);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEditText.setText("");
                hideKeyboard();
                ImageValidCodeDialog.this.dismiss();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the helper's fast-click window are dropped, so one tap
                // sends one request.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                showValidatingState();
                hideKeyboard();

                // Before any captcha has loaded, or after a failed verify, the code id sent is an
                // empty string.
                String codeId = validCodeInfo == null ? "" : validCodeInfo.getCodeId();
                if (TextUtils.isEmpty(codeEditText.getText())) {
                    return;
                }
                String code = codeEditText.getText().toString();
                // The outcome arrives in `validateCallback`.
                ProviderLocator.getAccountProvider().verifyImageValidCode(codeId, code, requestToken, validateCallback);
            }
        });
        ((ViewGroup) this.captchaImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        return root;
    }

    /**
     * Hides and empties the error line, closes the keyboard and drops the token, so a later show
     * starts without the old message.
     */
    public void onDismiss(DialogInterface dialog) {
        if (this.errorText != null) {
            this.errorText.setVisibility(View.GONE);
            this.errorText.setText("");
        }
        this.hideKeyboard();
        this.requestToken = "";
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first captcha is requested 200 ms after the view exists, through the same path a tap
        // uses.
        captchaImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCaptcha();
            }
        }, 200L);
    }

    /**
     * Safe to call after dismiss: with the field nulled it does nothing.
     */
    public void clearCodeInput() {
        if (this.codeEditText != null) {
            this.codeEditText.setText("");
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Without an activity or an input field there is no window token to hide the keyboard
        // from.
        if ((getActivity() == null) || (this.codeEditText == null)) {
            return;
        }

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.codeEditText.getWindowToken(), 0);
    }

    /**
     * `ImageValidCodeDialogHelper` calls this on every show, including when it reuses an existing
     * instance.
     */
    public void setRequestToken(String token) {
        requestToken = token;
    }

    // 用于 throttle 免得点太快
    public void throttleRefresh() {
        // Example: a refresh at t=0 disables the image container until t=3000 ms. When the dialog
        // is not visible, nothing is disabled.
        if (!this.isVisible()) {
            return;
        }
        ((ViewGroup) this.captchaImage.getParent()).setEnabled(false);
        ((ViewGroup) this.captchaImage.getParent()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) captchaImage.getParent()).setEnabled(true);
            }
        }, 3000);
    }

    /**
     * Shows the image spinner and hides the failure tip left over from an earlier failed load.
     */
    public void showCaptchaLoading() {
        if (!this.isVisible()) {
            return;
        }
        // set loading
        imageLoadingBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
    }

    /**
     * Shows the verify spinner, hides and clears the old error, and blocks confirm until
     * `onValidateFinished` runs.
     */
    public void showValidatingState() {
        if (!this.isVisible()) {
            return;
        }
        // set loading
        this.validatingBar.setVisibility(View.VISIBLE);
        this.errorText.setVisibility(View.GONE);
        this.confirmButton.setEnabled(false);
        this.errorText.setText(null);
    }
}
