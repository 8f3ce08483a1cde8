/*
 * Shows a two-column grid of CommonData entries that the user marks and then confirms. newInstance
 * stores the title and the entry list as fragment arguments. onCreateView adds the copy() of each
 * entry to items, sets the title, and wires the grid, the confirm button and the dismiss areas. A
 * grid tap changes select flags in items, either as a single choice or as a toggle, and redraws
 * the grid. Confirm gathers the selected entries, tells both listeners and dismisses, while the
 * dismiss area, and the outside view when allowed, close without reporting.
 */
package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ColorIds;
import app.resource.LayoutIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.ListViewHolder;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiSelectDialog extends BaseDialogFragment {

    protected RecyclerView recyclerView;
    protected RelativeLayout dismissArea;
    protected TextView titleView;
    private TextView confirmButton;

    /**
     * Filled in onCreateView. Taps change flags here, and confirmSelection reads them.
     */
    private ArrayList<CommonData> items = new ArrayList();
    private SelectionListener selectionListener;
    private OnConfirmListener confirmListener;
    /** With multi-select, a tap toggles an entry instead of selecting it alone. */
    private boolean multiSelect = false;
    private CommonDataAdapter adapter;
    private boolean canceledOnTouchOutside = false;

    /**
     * Handles taps on the view_outside view, closing the dialog only when canceledOnTouchOutside
     * is true at tap time.
     */
    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (MultiSelectDialog.this.canceledOnTouchOutside) {
                MultiSelectDialog.this.dismiss();
            }
        }
    };

    /**
     * Clears every flag and then sets one, so in single mode exactly one entry is selected after a
     * tap, even if several started selected. index must be a valid position.
     */
    private void setSingleSelection(int index) {
        for (CommonData item : this.items) {
            item.setSelect(false);
        }
        this.items.get(index).setSelect(true);
    }

    public static MultiSelectDialog newInstance(String title, ArrayList<CommonData> items) {
        MultiSelectDialog dialog = new MultiSelectDialog();
        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putSerializable("key_list", items);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Keeps list order: with entries A, B and C where A and C are selected, both listeners get all
     * three and then [A, C]. An empty selection is still reported, as an empty list, before
     * dismissing.
     */
    private void confirmSelection() {
        ArrayList<CommonData> selected = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            CommonData item = (CommonData) it.next();
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionConfirmed(this.items, selected);
        }
        if (this.confirmListener != null) {
            this.confirmListener.onConfirm(this.items, selected);
        }
        dismiss();
    }

    /**
     * For the dialog's own outside-touch cancel, this must be called before onActivityCreated,
     * where the flag is applied to the dialog.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists, so getDialog is available here.
        getDialog().setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, ColorIds.common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_multi_select, null, false);
        this.recyclerView = view.findViewById(ViewIds.rv_grid);
        this.dismissArea = view.findViewById(ViewIds.rl_dismiss_area);
        this.titleView = view.findViewById(ViewIds.tv_title);
        this.confirmButton = view.findViewById(ViewIds.tv_confirm);
        this.dismissArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MultiSelectDialog.this.dismiss();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MultiSelectDialog.this.confirmSelection();
            }
        });
        // Without arguments the grid stays empty and the title keeps its layout text.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_list")) {
                ArrayList<CommonData> checkList = (ArrayList) getArguments().getSerializable("key_list");
                Iterator it = checkList.iterator();
                while (it.hasNext()) {
                    CommonData data = (CommonData) it.next();
                    this.items.add(data.copy());
                }
            }
            if (getArguments().containsKey("key_title")) {
                Object title = getArguments().get("key_title");
                // An Integer is taken as a string resource id. newInstance always stores a String,
                // and a null title still stores the key, so the view stays visible with its layout
                // text.
                if (title instanceof Integer) {
                    this.titleView.setText(((Integer) title).intValue());
                } else if (title instanceof String) {
                    this.titleView.setText((String) title);
                }
            } else {
                // The title is hidden only when the key is absent.
                this.titleView.setVisibility(View.GONE);
            }
        }
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.recyclerView.setHasFixedSize(true);
        // Puts 10 dp of spacing both ways between grid cells, converted to pixels for the host
        // activity.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(ClickUtils.dp2px(getHostActivity(), 10.0f), ClickUtils.dp2px(getHostActivity(), 10.0f)));
        this.adapter = new CommonDataAdapter(this.recyclerView);
        this.adapter.setData(this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public void onItemClick(ViewGroup parent, View view, int position) {
                // In multi-select mode a tap flips only that entry, so tapping it twice restores
                // its state.
                if (MultiSelectDialog.this.multiSelect) {
                    CommonData item = MultiSelectDialog.this.items.get(position);
                    item.setSelect(!item.isSelect());
                } else {
                    MultiSelectDialog.this.setSingleSelection(position);
                }
                // Redraws every cell, because a single-mode tap can clear the flag on any other
                // entry.
                MultiSelectDialog.this.adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(ViewIds.view_outside).setOnClickListener(this.outsideClickListener);
        return view;
    }

    class CommonDataAdapter extends BaseRecyclerAdapter<CommonData> {
        public CommonDataAdapter(RecyclerView recyclerView) {
            super(recyclerView, LayoutIds.item_dialog_multi_select);
        }

        public void convert(ListViewHolder holder, CommonData item, int position) {
            // The row's selected state drives its appearance. The check icon is visible only
            // for selected entries and gone otherwise.
            holder.getConvertView().setSelected(item.isSelect());
            TextView text = holder.getView(ViewIds.tv_item);
            text.setText(item.getDescription());
            // Puts the entry's drawable above the text; 0 for the other sides means no drawable
            // there.
            text.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawableResId(), 0, 0);
            ImageView check = holder.getView(ViewIds.iv_check);
            check.setImageResource(item.getSelectResId());
            check.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Told on confirm of the full list and the selected subset, before OnConfirmListener is
     * called.
     */
    public interface SelectionListener {
        void onSelectionConfirmed(ArrayList<CommonData> allData, ArrayList<CommonData> selectedData);
    }

    /** Told, on confirm, every entry and the selected ones. */
    public interface OnConfirmListener {
        void onConfirm(ArrayList<CommonData> allData, ArrayList<CommonData> selectedData);
    }
}
