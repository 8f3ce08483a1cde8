/*
 * Base screen for entering a verification code. It inflates a fixed layout, binds the code field,
 * the submit button and the message and action texts, and uses the title bar as the error-popup
 * anchor. initExtra() installs a ResetPasswordPresenter, and initListeners() passes it the
 * activity's intent and wires the code field. The presenter drives the screen through the
 * DialogView callbacks (countdown text, tip, message, action text). Taps reach the presenter as
 * loadData(), filterByKeyword() with the typed code, and refreshList().
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;
import com.mm.android.devicemodule.contract.DialogView;
import com.mm.android.devicemodule.contract.ListPresenter;
import com.mm.android.devicemodule.presenter2.ResetPasswordPresenter;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public abstract class BaseValidCodeFragment<T extends ListPresenter> extends BaseManagerFragment<T> implements DialogView, CommonTitle.OnTitleClickListener, View.OnClickListener, ValidEditTextView.ValidCodeClickListener {

    protected ValidEditTextView validCodeEditText;
    protected TextView tipText;
    protected TextView actionText;
    protected CommonTitle titleBar;
    protected Button submitButton;
    protected TextView messageText;

    protected TextView subtitleText;

    /** The title bar's taps, as onTitleItemClick takes them. */
    @Override
    public void onCommonTitleClick(int id) {
        onTitleItemClick(id);
    }

    @Override
    public void onTitleItemClick(int type) {
        // Type 0 is the back item. It pops the fragment back stack when there is more than one
        // entry, so with a count of 1 the activity is finished instead.
        if (type == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentValidCode, container, false);
    }

    @Override
    protected void initListeners() {
        // This dereferences the presenter and the code field, so initExtra() and initViews() must
        // already have set them.
        presenter.parseIntent(getActivity().getIntent());
        setValidCodeClickListener(this);
        validCodeEditText.addCodeTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Submit is enabled only for non-blank input: "  " trims to length 0 and disables
                // it, while " 12 " enables it.
                submitButton.setEnabled(editable.toString().trim().length() > 0);
            }
        });

    }

    @Override
    public void initExtra() {
        super.initExtra();
        // This cast is unchecked: whatever T a subclass declares, the presenter is a
        // ResetPasswordPresenter.
        presenter = (T) new ResetPasswordPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        messageText = view.findViewById(IdRes.messageText);
        validCodeEditText = view.findViewById(IdRes.validCodeEdit);
        submitButton = view.findViewById(IdRes.submitButton);
        tipText = view.findViewById(IdRes.tipText);
        subtitleText = view.findViewById(IdRes.subtitleText);
        actionText = view.findViewById(IdRes.actionText);
        submitButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }

    @Override
    protected View findAnchorView(View view) {
           // Called from BaseManagerFragment.onViewCreated(), so the title bar is bound here
           // rather than in initViews(); the returned bar becomes the popup anchor.
           titleBar = view.findViewById(IdRes.titleBar);
        titleBar.setTitleResources(DrawableRes.titleBack, 0, 0);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void requestData() {
        presenter.loadData();
    }

    /** "Get code" was tapped on the code field: a new code is sent. */
    @Override
    public void onValidCodeClick() {
        requestData();
    }


    @Override
    public void setCount(int countdown) {
        // countdown is passed to getString() as a string resource id, not formatted as a number.
        validCodeEditText.setValidText(getString(countdown));
    }

    @Override
    public void showMessage(String msg) {
        ImageValidCodeDialogHelper.showImageValidCode(getActivity(), msg);
    }

    @Override
    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showItem(int resId, String param) {
        String value = param;
        // A null param leaves the message unchanged; otherwise the value fills the resource's
        // format argument.
        if (value != null) {
            setMessageText(getResources().getString(resId, new Object[]{
                    value
            }));
        }
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeClickListener mValidCodeClickListener) {
        validCodeEditText.setValidCodeOnclickListener(mValidCodeClickListener);
    }


    @Override
    public void setChecked(boolean visible) {
        actionText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPage(int resId) {
        actionText.setText(getString(resId));
    }

    @Override
    public void setLoading(boolean loading) {
        actionText.setEnabled(loading);
    }

    @Override
    public void dismissDialog() {
        // Finishes getActivity() instead of closing a dialog; skipped when getActivity() is null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Starts the code field's countdown; the presenter reaches this through clearList().
     */
    public void resetValidCode() {
        validCodeEditText.startCountDown();

    }

    @Override
    public void clearList() {
        resetValidCode();
    }

    public void setTitle(int titleId) {
        titleBar.setTitleCenter(titleId);
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    @Override
    public void onClick(final View view) {
        // The presenter call is posted 100 ms later on the view's queue, so it runs after
        // hideKeyboard() and reads the code as it is at that moment.
        if (view == submitButton) {
            hideKeyboard();
            view.postDelayed(new Runnable() {

            public void run() {
                presenter.filterByKeyword(validCodeEditText.getValidCode());

            }
        }, 100);
        } else if (view == actionText) {
            presenter.refreshList();
        }
    }
}
