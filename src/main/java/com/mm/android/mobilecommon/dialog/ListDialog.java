/*
 * Shows a dialog with an optional title and message above a vertical list of strings. Because the
 * dialog's own setters are private, it is configured through ListDialogBuilder. build copies the
 * builder's values onto a new dialog, and onCreateView reads them in setupViews, fills the list
 * through StringListAdapter and then calls the view-ready callback. A row tap reports its position
 * to the ItemSelectListener and always dismisses the dialog. onResume sizes the window width, and
 * onDismiss forwards to the dismiss listener before clearing all three listeners.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ColorIds;
import app.resource.LayoutIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.ListViewHolder;
import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.List;

public class ListDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView messageView;
    private RecyclerView recyclerView;
    private StringListAdapter adapter;
    private DialogInterface.OnDismissListener dismissListener;
    private ListDialogCallback callback;
    private ItemSelectListener itemListener;


    /**
     * Used for the list's layout manager and supplied by the builder.
     */
    private Context context;
    private List<String> items;
    private String title;
    /**
     * -1 means no custom title colour, which leaves the layout's own colour.
     */
    private int titleColor = -1;
    private CharSequence message;

    /**
     * Read in onViewCreated to decide whether a touch outside the window cancels the dialog.
     */
    boolean canceledOnTouchOutside = false;

    public ListDialog() {

    }

    /**
     * Reads title, titleColor, message and items once to fill the views, so they must be set
     * before the view is created. Changing them afterwards does not update a dialog already shown.
     */
    private void setupViews(final View root) {
        titleView = root.findViewById(ViewIds.tv_title);
        messageView = root.findViewById(ViewIds.tv_content);
        recyclerView = root.findViewById(ViewIds.rv_list);

        // An empty or null title hides the title row entirely, so it leaves no blank space.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The value goes to setTextColor, so it is a colour value rather than a resource id.
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // A new adapter is made for each view creation and bound to this RecyclerView, and row
        // clicks come back through the listener set below.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new StringListAdapter(recyclerView);
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // the last item only closes the dialog without reporting a selection
                if (itemListener != null && position != items.size() - 1) {
                    // With three items, taps at positions 0 and 1 reach the listener with that
                    // index, while a tap at position 2 goes straight to dismissing.
                    itemListener.onItemSelected(ListDialog.this, position);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private void setItems(List<String> items) {
        this.items = items;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    private void setCallback(ListDialogCallback callback) {
        this.callback = callback;
    }

    private void setTitleColor(int cid) {
        this.titleColor = cid;
    }

    /**
     * Only the width is set here, so the height follows the content. A 1080-wide portrait display
     * gives 864, and in landscape the width is four fifths of heightPixels.
     */
    private void updateWindowLayout() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            // Any failure to reach the window leaves params null, and the resize is skipped.
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
            params = null;
        }
        if (params != null) {
            // With density 2.0, -200 / 3 is -66.67, which the int cast turns into y = -66.
            params.y = (int) (-100.0f * ClickUtils.getDensity(getHostActivity()) / 3.0f);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 1) {
                params.width = (dm.widthPixels * 4) / 5;
            } else if (orientation == 2) {
                params.width = (dm.heightPixels * 4) / 5;
            } else {
                params.width = (dm.widthPixels * 4) / 5;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, ColorIds.common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_list, null);
        setupViews(view);
        // onViewReady fires once the views are filled, but before onResume has sized the window.
        if (callback != null) {
            callback.onViewReady();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // Because the listeners are cleared after forwarding, later row taps reach no item
        // listener.
        itemListener = null;
        dismissListener = null;
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public interface ItemSelectListener {
        void onItemSelected(ListDialog dialog, int id);
    }

    public interface ListDialogCallback {
        void onViewReady();
    }

    /** An item chosen, under the click name. */
    public interface OnItemClickListener extends ItemSelectListener {
        void onItemClick(ListDialog dialog, int position);

        @Override
        default void onItemSelected(ListDialog dialog, int id) {
            onItemClick(dialog, id);
        }
    }

    /** The dialog closed with no item chosen. */
    public interface OnCancelListener {
        void onCancel();
    }

    /** The dialog closed with no item chosen. */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Binds each string to the tv_item text view of an item_dialog_list row; position is not used.
     */
    class StringListAdapter extends BaseRecyclerAdapter<String> {
        public StringListAdapter(RecyclerView recyclerView) {
            super(recyclerView, LayoutIds.item_dialog_list);
        }

        @Override
        public void convert(ListViewHolder holder, String item, final int position) {
            TextView text = holder.getView(ViewIds.tv_item);
            text.setText(item);
        }
    }

    /**
     * Collects settings and hands them to a fresh ListDialog in build. cancelable starts true and
     * titleColor starts at -1, and no setter here changes either.
     */
    public static class ListDialogBuilder {
        private Context context;
        private List<String> items;
        private String title;
        private int titleColor = -1;
        private CharSequence message;
        private DialogInterface.OnDismissListener dismissListener;
        private ItemSelectListener itemListener;
        private ListDialogCallback callback;
        private boolean cancelable = true;

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Title and message are copied only when non-empty, and listeners only when non-null.
         * Items and context are always copied, even when null.
         */
        public ListDialog build() {
            ListDialog dialog = new ListDialog();
            if (dismissListener != null) {
                dialog.setDismissListener(dismissListener);
            }
            if (itemListener != null) {
                dialog.setItemListener(itemListener);
            }
            if (callback != null) {
                dialog.setCallback(callback);
            }

            dialog.setContext(context);

            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }

            dialog.setItems(items);
            // Controls whether cancel actions such as the back key close the dialog. It is
            // separate from the outside-touch flag.
            dialog.setCancelable(cancelable);

            return dialog;
        }

        public ListDialogBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public ListDialogBuilder setCallback(ListDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Resolves the string resource at once through the builder's context, so the id must be
         * valid when this is called.
         */
        public ListDialogBuilder setMessage(int messageId) {
            message = context.getResources().getString(messageId);
            return this;
        }

        public ListDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public ListDialogBuilder setItemListener(ItemSelectListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public ListDialogBuilder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }
    }
}
