/*
 * View delegate for the verification code page. initView looks up the title, message, code input,
 * submit button, countdown and error views, and the remaining methods let a presenter set texts,
 * enable submit, watch the code input and show errors. Every method uses the fields initView
 * assigns, so initView must run first.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.res.ui.base.BaseViewDelegate;

import com.mm.android.mobilecommon.widget.CommonTitle;

public class VerifyCodeView extends BaseViewDelegate {
   private CommonTitle titleBar;
   private TextView messageText;
   private com.mm.android.devicemodule.devicemanager.views.ValidEditTextView validCodeInput;
   private TextView submitButton;
   private TextView countdownText;
    private TextView errorText;

  
   @Override
    public void initView() {
       super.initView();
       titleBar = (CommonTitle) findView(ViewIds.commonTitle);
       messageText = (TextView) findView(ViewIds.verifyMessageText);
       validCodeInput = (com.mm.android.devicemodule.devicemanager.views.ValidEditTextView) findView(ViewIds.validCodeInput);
       submitButton = (TextView) findView(ViewIds.submitButton);
       countdownText = (TextView) findView(ViewIds.countdownText);
       errorText = (TextView) findView(ViewIds.errorText);

       // Only the back icon is set; the presenter sets the center title through setTitleCenter.
       titleBar.initView(DrawableRes.titleBackIcon, 0, 0);
    }
  
   @Override
    public int getLayoutId() {
        return LayoutRes.verifyCodeView;
    }

    public String getValidCode(){
       // The code is read through the custom input widget rather than from a plain EditText.
       return validCodeInput.getValidCode();
    }

    /**
     * Once shown, the error view stays visible, since no method in this class hides it again.
     */
    public void showError(String error){
       errorText.setVisibility(View.VISIBLE);
        errorText.setText(error);
    }

    public void setValidCodeClickListener(com.mm.android.devicemodule.devicemanager.views.ValidEditTextView.ValidCodeClickListener listener)
    {
        // The listener is handed to the code widget, which decides when to call it.
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    public void setMessage(String message){
       messageText.setText(message);
    }

    public void setSubmitEnabled(boolean enable){
        submitButton.setEnabled(enable);
    }

    public void setSubmitText(int textResource){
       // Takes a string resource id directly, while BindAccountView.setSubmitText resolves the
       // string through a context first.
       submitButton.setText(textResource);
    }

    public void addInputWatcher(TextWatcher watcher){
        // The watcher is attached through the widget, which owns the underlying text field.
        validCodeInput.addCodeTextWatcher(watcher);
    }

    public void setTitleCenter(int stringResource){
        titleBar.setTitleCenter(stringResource);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }
    
    public void setCountdownVisible(boolean visible){
        countdownText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearInput() {
      // Looks up the inner field by id inside the code widget and empties it. If that view is
      // missing or is not an EditText, nothing happens.
      android.view.View input = validCodeInput.findViewById(com.mm.android.devicemodule.IdRes.valid_code_input);
      if (input instanceof android.widget.EditText) {
          ((android.widget.EditText) input).setText("");
      }
    }

    /** Sets the listener on each of these views of the page; an id not on the page is skipped. */
    public void setSubmitClickListener(android.view.View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            android.view.View target = findView(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
