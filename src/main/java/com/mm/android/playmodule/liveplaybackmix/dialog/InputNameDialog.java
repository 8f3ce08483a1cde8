/*
 * Asks the user for a name in an editable field with a confirm button and a cancel button. The
 * field is filled from the DEFAULT_NAME argument in onCreateView and replaced by the NAME
 * argument, when present, in onViewCreated. A text watcher keeps confirm enabled only while the
 * trimmed text is non-empty. Confirm hands the trimmed text to the listener as the clicked view's
 * tag and leaves closing to that listener, while cancel dismisses. onResume repositions and widens
 * the window, and onDetach, onDestroy and onDismiss drop the listeners, the views and the
 * keyboard.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

public class InputNameDialog extends BaseDialogFragment {
    private static final String DEFAULT_NAME = "DEFAULT_NAME";
    private static final String NAME = "NAME";
    private ClearEditText nameEdit;
    private TextView okButton;
    private TextView cancelButton;
    private View.OnClickListener confirmListener;
    /**
     * Runs on every edit. For example, text of two spaces trims to length 0, so confirm is
     * disabled and drawn at 0.3 alpha; any visible character enables it at full alpha.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            okButton.setEnabled(nameEdit.getText().toString().trim().length() > 0);
            okButton.setAlpha(okButton.isEnabled() ? 1.0f : 0.3f);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Obtained from the application context in onViewCreated and cleared in onDismiss;
     * hideSoftInput does nothing while it or the field is null.
     */
    private InputMethodManager inputMethodManager;

    private void hideSoftInput() {
        if (inputMethodManager != null && nameEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    /**
     * Moves the window up by a third of 100 density units, so with density 3.0 attr.y is -(300/3)
     * = -100. The width is the screen width in portrait and ClickUtils' screen height in
     * landscape. Nothing happens while the host is missing or finishing.
     */
    private void adjustWindowSize() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        // 检索窗口
        WindowManager.LayoutParams attr = null;
        // A missing dialog or window throws here and is caught, leaving attr null so the window is
        // not changed.
        try {
            attr = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (null != attr) {
            // 调整坐标
            attr.y = -(int) ((ClickUtils.getDensity(getHostActivity()) * 100) / 3f);
            // 调整宽度
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                attr.width = ClickUtils.getScreenWidth(getHostActivity());
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                attr.width = ClickUtils.getScreenHeight(getHostActivity());
            } else {
                // 暂时定为竖屏模式
                attr.width = ClickUtils.getScreenWidth(getHostActivity());
            }
            getDialog().getWindow().setAttributes(attr);
        }
    }

    /**
     * The listener receives the confirm button itself, with its tag set to the trimmed name. It is
     * skipped when unset, and the dialog stays open either way.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_input_name, container, false);
        nameEdit = view.findViewById(PlayModuleResourceIds.name_edit);
        // Every edit passes two filters: a pattern filter on the allowed characters and a
        // byte-length filter with a limit of 20.
        nameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new ByteLengthInputFilter(20)});
        nameEdit.setVisibility(View.VISIBLE);
        okButton = view.findViewById(PlayModuleResourceIds.confirm);
        cancelButton = view.findViewById(PlayModuleResourceIds.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InputNameDialog.this.confirmListener != null) {
                    v.setTag(nameEdit.getText().toString().trim());
                    InputNameDialog.this.confirmListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The default text is set before the watcher is attached, so the button state for it is
        // set by hand below and the cursor is moved after it.
        if (getArguments() != null) {
            String defaultName = getArguments().getString(DEFAULT_NAME);
            nameEdit.setText(defaultName);
        }
        String name = nameEdit.getText().toString();
        nameEdit.setText(name == null ? "" : name);
        okButton.setEnabled(!TextUtils.isEmpty(name));
        okButton.setAlpha(okButton.isEnabled() ? 1.0f : 0.3f);
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setSelection(name.length());
        }
        // Attached last, so the watcher reacts only to later changes, including the NAME text set
        // in onViewCreated.
        nameEdit.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onDestroy() {
        // The confirm listener is cleared after super.onDestroy, so the fragment keeps no
        // reference to the caller.
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        super.onDestroy();
        setConfirmListener(null);
    }

    @Override
    public void onDetach() {
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        // Removing the click listeners and the watcher at detach releases the views and the
        // caller's listener together with the fragment.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
        if (okButton != null) {
            okButton.setOnClickListener(null);
            okButton = null;
        }
        if (nameEdit != null) {
            nameEdit.removeTextChangedListener(textWatcher);
            nameEdit = null;
        }
        confirmListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden first, while the field and the input manager are still set.
        hideSoftInput();
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        super.onDismiss(dialog);
        inputMethodManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the offset and width are worked out again each time from the
        // orientation current then.
        adjustWindowSize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the action dialog, a touch outside does not cancel this one.
        getDialog().setCanceledOnTouchOutside(false);
        // NAME, when present, overrides DEFAULT_NAME; because the watcher is already attached,
        // setting it also updates the confirm button.
        if (getArguments() != null && getArguments().containsKey(NAME)) {
            nameEdit.setText(getArguments().getString(NAME));
        }
        if (getHostActivity() != null) {
            inputMethodManager = (InputMethodManager) getHostActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }
}
