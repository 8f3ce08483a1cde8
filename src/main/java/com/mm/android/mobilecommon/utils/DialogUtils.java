/*
 * Shows and dismisses dialog fragments on a FragmentActivity, with each kind tied to a fixed
 * fragment tag. Every show method first looks that tag up in the support fragment manager and
 * builds a new dialog only when none is found, then shows it under the same tag. As a result,
 * listeners passed in reach only a newly built dialog. showDeleteChannelDialog and showRateDialog
 * wrap the list-dialog shows to report a close with no item selected. A null activity makes each
 * method do nothing, or return false for the visibility query.
 */
package com.mm.android.mobilecommon.utils;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.resource.StringIds;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.ListDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;

import java.util.ArrayList;

public class DialogUtils {
    private static void dismissDialog(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        // When no fragment is registered under the tag, nothing is dismissed.
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            try {
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state. Any IllegalStateException it still throws is ignored, so
                // the caller carries on.
                dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public static void dismissAlertDialog(FragmentActivity fragmentActivity) {
        dismissDialog(fragmentActivity, "MobileAlertDialog");
    }

    /**
     * True only while a fragment is registered under the alert tag and isVisible reports it shown.
     * A fragment that is added but not yet visible, or already hidden, counts as not showing.
     */
    public static boolean isAlertDialogShowing(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return false;
        }
        BaseDialogFragment dialog = (BaseDialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        return dialog != null && dialog.isVisible();
    }

    public static void showDeleteHubCameraDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener, ListDialog.ItemSelectListener itemSelectListener, ListDialog.ListDialogCallback listDialogCallback) {
        if (fragmentActivity == null) {
            return;
        }
        // A found instance is reused with the listeners it was built with, and the three listener
        // arguments of this call are then unused.
        ListDialog listDialog = (ListDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag("DELETE_HUB_CAMERA_DIALOG");
        if (listDialog == null) {
            ArrayList items = new ArrayList();
            items.add(fragmentActivity.getString(StringIds.arc_delete_only_this));
            items.add(fragmentActivity.getString(StringIds.arc_delete_all));
            items.add(fragmentActivity.getString(StringIds.arc_common_cancel));
            listDialog = new ListDialog.ListDialogBuilder(fragmentActivity).setTitle(StringIds.arc_delete).setMessage(StringIds.arc_delete_hub_refer_tip).setItems(items).setCallback(listDialogCallback).setItemListener(itemSelectListener).setDismissListener(onDismissListener).build();
        }
        listDialog.show(fragmentActivity.getSupportFragmentManager(), "DELETE_HUB_CAMERA_DIALOG");
    }

    public static void showMobileAlertDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener, ListDialog.ItemSelectListener itemSelectListener, ListDialog.ListDialogCallback listDialogCallback) {
        if (fragmentActivity == null) {
            return;
        }
        // Uses the same tag that dismissAlertDialog and isAlertDialogShowing look up, so both of
        // those act on this dialog.
        ListDialog listDialog = (ListDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        if (listDialog == null) {
            ArrayList items = new ArrayList();
            items.add(fragmentActivity.getString(StringIds.set_message_push));
            items.add(fragmentActivity.getString(StringIds.set_message_sms));
            items.add(fragmentActivity.getString(StringIds.arc_common_cancel));
            listDialog = new ListDialog.ListDialogBuilder(fragmentActivity).setTitle(StringIds.mobile_alert_setting).setMessage(StringIds.mobile_alert_setting_tip).setItems(items).setCallback(listDialogCallback).setItemListener(itemSelectListener).setDismissListener(onDismissListener).build();
        }
        listDialog.show(fragmentActivity.getSupportFragmentManager(), "MobileAlertDialog");
    }

    public static void showRateAppDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener, ListDialog.ItemSelectListener itemSelectListener, ListDialog.ListDialogCallback listDialogCallback) {
        if (fragmentActivity == null) {
            return;
        }
        ListDialog listDialog = (ListDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag("RATE_IMOU_DIALOG");
        if (listDialog == null) {
            ArrayList items = new ArrayList();
            items.add(fragmentActivity.getString(StringIds.rate_app_great));
            items.add(fragmentActivity.getString(StringIds.rate_app_good));
            items.add(fragmentActivity.getString(StringIds.rate_app_not_yet));
            listDialog = new ListDialog.ListDialogBuilder(fragmentActivity).setTitle(StringIds.rate_this_app).setMessage(StringIds.rate_app_msg).setItems(items).setCallback(listDialogCallback).setItemListener(itemSelectListener).setDismissListener(onDismissListener).build();
        }
        listDialog.show(fragmentActivity.getSupportFragmentManager(), "RATE_IMOU_DIALOG");
    }

    public static void showSingleBtnDialog(FragmentActivity fragmentActivity, MessageDialog.ButtonClickListener buttonClickListener, String title, String message, String buttonText) {
        // Delegates with cancelable set to true.
        showSingleBtnDialogCancelable(fragmentActivity, buttonClickListener, title, message, buttonText, true);
    }

    public static void showSingleBtnDialogCancelable(FragmentActivity fragmentActivity, MessageDialog.ButtonClickListener buttonClickListener, String title, String message, String buttonText, boolean cancelable) {
        if (fragmentActivity == null) {
            return;
        }
        // Only a right button is set. If a dialog is already registered under this tag, it is
        // shown again with its original title, message, button and listener instead of the new
        // ones.
        MessageDialog messageDialog = (MessageDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag("SINGLE_BTN_DIALOG");
        if (messageDialog == null) {
            messageDialog = new MessageDialog.Builder(fragmentActivity).setTitle(title).setMessage(message).setCancelable(cancelable).setRightButton(buttonText, buttonClickListener).build();
        }
        messageDialog.show(fragmentActivity.getSupportFragmentManager(), "SINGLE_BTN_DIALOG");
    }

    /**
     * The delete-channel choice (this channel only / with its records / cancel). cancelListener
     * hears when the dialog closes with no item chosen.
     */
    public static void showDeleteChannelDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener, ListDialog.OnItemClickListener itemClickListener, ListDialog.OnCancelListener cancelListener) {
        // A one-element array lets both anonymous listeners share a mutable flag, since captured
        // locals must be effectively final. Each call gets its own flag.
        final boolean[] chosen = {false};
        // These wrappers take effect only when no dialog is registered under the delete-hub-camera
        // tag. Otherwise the existing dialog keeps its old listeners, and this call's flag and
        // cancelListener are never used.
        showDeleteHubCameraDialog(fragmentActivity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's dismiss listener runs first. cancelListener fires only if no item
                // was selected before the dismissal, so picking the cancel item in the list counts
                // as a selection and does not trigger it.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                if (!chosen[0] && cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        }, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(ListDialog dialog, int id) {
                // The flag is set before forwarding, so a dismissal caused by the forwarded
                // listener already sees the selection.
                chosen[0] = true;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dialog, id);
                }
            }
        }, null);
    }

    /** The rate-the-app choice; closeListener hears when it closes with no item chosen. */
    public static void showRateDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener, ListDialog.OnItemClickListener itemClickListener, ListDialog.OnCloseListener closeListener) {
        // Uses the same flag pattern as showDeleteChannelDialog. closeListener runs after the
        // caller's dismiss listener, and only when no item, including the not-yet item, was picked
        // first.
        final boolean[] chosen = {false};
        showRateAppDialog(fragmentActivity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                if (!chosen[0] && closeListener != null) {
                    closeListener.onClose();
                }
            }
        }, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(ListDialog dialog, int id) {
                chosen[0] = true;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dialog, id);
                }
            }
        }, null);
    }
}
