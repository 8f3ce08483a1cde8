/*
 * Lets the user rename one AP key and save the new name to the device. Data is read from the host
 * activity's intent when the fragment is created, and the name field is prefilled with the key's
 * current name. A text watcher filters and shortens what is typed, and it enables the save button
 * only while the text differs from the starting name. Saving sets the new name on the key and
 * sends the key through AsyncKeyManager. requestCallback then shows the outcome, returning the key
 * as an OK result on success and closing the screen once a result arrives.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.resource.ErrorCodeHelper;

public class ApKeyRenameFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    EditText nameInput;
    public CommonTitle titleBar;

    /**
     * Holds the name the field started with; save is enabled only while the text differs from it.
     * It is empty when the key or its name is null.
     */
    private String originalName;

    private DHAp apInfo;
    private ApKeyInfo keyInfo;

    /**
     * Created in readArguments; it performs the save and reports back through requestCallback.
     */
    private DeviceSecurityModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * initInput must come after initTitle. Filling the text fires the watcher, which toggles the
     * title's save button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_ap_key_rename, container, false);
        initViews(root);
        initTitle();
        initInput();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View root) {
        titleBar = root.findViewById(IdRes.title);
        nameInput = root.findViewById(IdRes.name_input);
    }

    private void readArguments() {
        // Without a host activity nothing is read, and apInfo, keyInfo and model stay null.
        if(getActivity() == null){return;}
        Intent intent = getActivity().getIntent();
        // DHAP_INFO supplies the device and AP ids for the save; AP_KEY_INFO is the key being
        // renamed.
        apInfo = (DHAp) intent.getSerializableExtra("DHAP_INFO");
        keyInfo = (ApKeyInfo) intent.getSerializableExtra("AP_KEY_INFO");
        model = new AsyncKeyManager();
    }

    private void initTitle() {
        titleBar.setTitleResources(
                DrawableRes.title_back,
                DrawableRes.title_save,
                StringRes.rename_title);
        // Save (title id 2) starts disabled; the watcher enables it once the name changes.
        titleBar.setTitleEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
    }

    private void initInput() {
        // Set before the watcher is added and the text filled, because the watcher compares
        // against it on every change, including the fill.
        originalName = keyInfo == null || keyInfo.getName() == null ? "" : keyInfo.getName();
        nameInput.addTextChangedListener(nameWatcher);
        fillName();
        // Puts the cursor at the end of the prefilled name.
        nameInput.setSelection(nameInput.getText().length());
    }

    private void fillName() {
        String name = "";
        if (keyInfo != null && keyInfo.getName() != null) {
            name = keyInfo.getName();
        }

        nameInput.setText(name);
    }

    /**
     * Shows a progress dialog and sends the key, which already holds the new name, with the AP's
     * device and AP ids. requestCallback dismisses the dialog.
     */
    private void submitRename() {
        showProgressDialog(LayoutRes.dialog_progress);
        model.setApKey(apInfo.getDeviceId(), apInfo.getApId(), keyInfo, requestCallback);
    }

    private ErrorHandler requestCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            // Ignores replies that arrive after the fragment is detached, since the toasts and
            // getActivity() calls below need a live host.
            if (!ApKeyRenameFragment.this.isAdded() || ApKeyRenameFragment.this.getActivity() == null ) {
                return;
            }

            dismissProgressDialog();
            if (msg.what == 1) {
                // On what 1, obj holds the boolean result. Either way the activity finishes, with
                // keyInfo as its result only on success.
                boolean result = (boolean) msg.obj;
                showToastResource(result ? StringRes.operation_succeeded : StringRes.operation_failed);

                if (result) {
                    Intent intent = new Intent();
                    intent.putExtra("AP_KEY_INFO", keyInfo);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            } else {
                // Any other message code carries an error code in arg1. The screen stays open with
                // the dialog dismissed, so save can be pressed again.
                showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
            }
        }
    };

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back button. Id 2 is save: it rejects an empty name with a tip, and
        // otherwise writes the text into keyInfo before submitting.
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                if (nameInput.getText().toString().isEmpty()) {
                    showToastResource(StringRes.name_empty_tip);
                    break;
                }
                // The key object itself is changed before the request, so this same instance is
                // what goes back as the result.
                keyInfo.setName(nameInput.getText().toString());
                submitRename();
                break;
        }
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // filters the input and trims it until its length is at most 10, keeping the cursor in place
        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is detached while it edits the text. Otherwise setText here would call
            // onTextChanged again and recurse.
            nameInput.removeTextChangedListener(nameWatcher);
            String curString = s.toString();
            String newString = CryptoUtils.filterString(curString);
            int spaceLen = curString.length() - newString.length();
            int oldIndex = nameInput.getSelectionStart();
            // Example: filtering removes 2 characters and the cursor was at 7. The text is
            // replaced and the cursor moves to 5, provided 5 is within the new text.
            if (spaceLen > 0 && !newString.equals(nameInput.getText().toString())) {
                nameInput.setText(newString);
                int index = oldIndex - spaceLen;
                if (index >= 0 && index <= newString.length()) {
                    nameInput.setSelection(index);
                    oldIndex = index;
                }
            }
            curString = newString;
            // getCharLength gives the measured length. Above 10, each pass removes one character:
            // the one just before the cursor when the cursor is in 1..length, otherwise the last
            // one. Each pass also moves the cursor back by one. Example, if each removal lowers
            // the measure by one: measure 12 with the cursor at 12 takes two passes, removing
            // indexes 11 and then 10 and leaving the cursor at 10.
            int len = CryptoUtils.getCharLength(curString);
            boolean needSet = false;
            if (len > 10) {
                needSet = true;
            }
            while (len > 10) {
                // Stops once the text is empty, so a measure that never falls to 10 cannot loop
                // forever.
                if (curString.length() <= 0) {
                    break;
                }
                if (oldIndex > 0 && oldIndex <= curString.length()) {
                    curString = curString.substring(0, oldIndex - 1)
                            + curString.substring(oldIndex,
                            curString.length());
                } else {
                    curString = curString.substring(0,
                            curString.length() - 1);
                }
                len = CryptoUtils.getCharLength(curString);
                oldIndex -= 1;
            }

            // The text is rewritten only when trimming happened. The cursor is restored if it
            // still lies within the new text.
            if (needSet) {
                nameInput.setText(curString);
                if (oldIndex >= 0 && oldIndex <= curString.length()) {
                    nameInput.setSelection(oldIndex);
                }
            }
            // Reattached before the save check so that later edits are filtered again.
            nameInput.addTextChangedListener(nameWatcher);
            Logger2.log("TAG","onTextChanged");
            // Compares the final text, after filtering and trimming, with the starting name; any
            // difference enables save (title id 2).
            if( originalName.equals( nameInput.getText().toString() ) ){
                titleBar.setTitleEnabled(false, 2);
            }else{
                titleBar.setTitleEnabled(true, 2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.log("TAG","afterTextChanged");
        }
    };
}
