/*
 * Shows a dialog with one text field for entering a name. The field is prefilled from the
 * arguments that newInstance stores, and the dialog cannot be cancelled. onCreateView builds the
 * views and wires the buttons, then onViewCreated applies the title and button labels from the
 * same arguments. A TextWatcher caps the input length on every edit. Confirming a non-blank name
 * posts a FinishCallEvent on the default EventBus, also sends the name to handler when it is
 * non-null, and dismisses; cancel only dismisses.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.CryptoUtils;

import org.greenrobot.eventbus.EventBus;

public class EditNameDialog extends BaseDialogFragment {

    private TextView titleView;
    private TextView messageView;
    private EditText editText;
    private TextView confirmButton;
    private TextView cancelButton;
    private Handler handler;
    /**
     * Limit handed to CryptoUtils.applyLengthLimit on each edit, together with the text's
     * character count and its byte count.
     */
    private int maxLength = 20;

    /**
     * title, left and right are resource ids, because onViewCreated passes them to setText as
     * ints. Cancelable is switched off here and again on the Dialog in onCreateDialog, so the back
     * key does not close the dialog and only the two buttons do.
     */
    public static EditNameDialog newInstance(String defaultName, int title, int left, int right) {

        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", title);
        bundle.putString("DEFAULT_NAME", defaultName);
        bundle.putInt("BOTTOM_TV_LEFT", left);
        bundle.putInt("BOTTOM_TV_RIGHT", right);
        EditNameDialog dialog = new EditNameDialog();
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.EditDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_edit_name, container, false);

        titleView = view.findViewById(ViewIds.tv_edit_title);
        messageView = view.findViewById(ViewIds.tv_edit_message);
        messageView.setVisibility(View.GONE);
        editText = view.findViewById(ViewIds.et_name);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setEms(10);
        editText.setHint(StringIds.name_hint);
        editText.setVisibility(View.VISIBLE);

        confirmButton = view.findViewById(ViewIds.tv_confirm);
        cancelButton = view.findViewById(ViewIds.tv_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    // The blank check uses the trimmed text, so a name of only spaces is rejected
                    // and the dialog stays open. The event and the handler message below carry the
                    // text as typed, without trimming.
                    String name = editText.getText().toString().trim();
                    if (name.isEmpty()) {
                        showToastInfo(StringIds.name_empty);
                        return;
                    }
                    EventBus.getDefault().post(new FinishCallEvent("event_message_rename_success", editText.getText().toString()));
                    if (handler != null) {
                        // Message with what 2 and the entered text as obj, delivered on the
                        // handler's own thread.
                        handler.obtainMessage(2, editText.getText().toString()).sendToTarget();
                    }
                }
                // Also reached when editText is null, so the dialog still closes in that case.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        String defaultName = getArguments() == null ? "" : getArguments().getString("DEFAULT_NAME");
        editText.setText(defaultName);
        // Puts the caret after the default name. The watcher is attached only after setText, so
        // filling in the default does not run the length limit.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(textWatcher);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);

        // newInstance always stores TITLE and both button keys. The hide branches for a missing
        // key apply only to argument bundles built without it.
        if (getArguments() != null) {
            if (getArguments().containsKey("TITLE")) {
                Object title = getArguments().get("TITLE");
                // newInstance stores TITLE as an int resource id. A String value is also accepted
                // and shown as is.
                if (title instanceof Integer) {
                    titleView.setText((Integer) title);
                } else if (title instanceof String) {
                    titleView.setText((String) title);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("MESSAGE")) {
                Object message = getArguments().get("MESSAGE");
                if (message instanceof Integer) {
                    messageView.setText((Integer) message);
                } else if (message instanceof String) {
                    messageView.setText((String) message);
                }
            }

            if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
                cancelButton.setText(getArguments().getInt("BOTTOM_TV_LEFT"));
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
                confirmButton.setText(getArguments().getInt("BOTTOM_TV_RIGHT"));
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            limitInputLength(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void limitInputLength(final CharSequence s) {
        // Detaching the watcher first keeps any change applyLengthLimit makes to editText from
        // firing onTextChanged again and re-entering this method. The watcher is re-attached
        // afterwards.
        editText.removeTextChangedListener(textWatcher);
        CryptoUtils.applyLengthLimit(s.length(), CryptoUtils.getByteLength(s.toString()), editText, maxLength);
        editText.addTextChangedListener(textWatcher);
    }
}
