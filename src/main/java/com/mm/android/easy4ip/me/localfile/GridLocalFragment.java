/*
 * Abstract base fragment for a grid of local files grouped by date, with an edit mode for
 * selecting files and acting on them. A subclass must call bindAdapter before super.onCreate, or
 * onCreate throws. onCreateView then wires the grid, the operation dialog and the action bar to
 * that adapter. The select-all, manage and back buttons live in the activity's header and are
 * looked up through the activity. Taps toggle selection in edit mode and open the file otherwise.
 * setEditMode and setAllSelected keep the header buttons, the action bar and the adapter's checked
 * state in step.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.ImageLoaderHelper;
import com.mm.android.easy4ip.me.localfile.adapter.DateGroupedAdapter;
import com.mm.android.easy4ip.me.localfile.convert.ConvertTask;
import com.mm.android.easy4ip.me.localfile.ui.FileActionBar;
import com.mm.android.easy4ip.me.localfile.ui.FileOperationDialog;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.core.module.common.user.export.FileExportTask;
import com.mm.android.mobilecommon.utils.ClickUtils;

public abstract class GridLocalFragment
    extends BaseFragment
    implements FileActionBar.ActionBarClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DateGroupedAdapter.EmptyStateListener,
        AbsListView.OnScrollListener {


    protected FileExportTask fileManager;
    protected StickyGridHeadersGridView gridView;
    protected TextView emptyText;
    protected DateGroupedAdapter adapter;
    protected FileActionBar actionBar;
    protected Button backButton;
    protected Button selectAllButton;
    protected Button manageButton;
    protected View rootView;
    protected FileOperationDialog dialog;
    protected ConvertTask convertTask;
    /**
     * Set by subclasses while a convert task runs, so that onPause can end the operation.
     */
    protected boolean converting = false;
    /**
     * Filled by a subclass factory or from saved state before onCreate builds the adapter;
     * thumbPaths runs alongside it.
     */
    protected ArrayList<String> paths;
    protected ArrayList<String> thumbPaths;
    /**
     * When null, a long press is still consumed but changes nothing.
     */
    protected SelectionListener selectionListener;

    private void savePortraitFlag(boolean isPort){
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_port", isPort);
    }

    /**
     * Called by the adapter through the listener registered in bindAdapter, so the grid disappears
     * as soon as the last file goes.
     */
    public void onEmptyChanged(boolean empty) {
        if(empty){
            gridView.setVisibility(View.GONE);
        }else{
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is the adapter position that was tapped outside edit mode.
     */
    protected abstract void openFile(int index);
    /**
     * Receives adapter.isSingleChecked() after each change, so a subclass can enable actions that
     * need exactly one file.
     */
    protected abstract void updateSelectionState(boolean singleItemSelected);

    /**
     * Must run before super.onCreate; it also registers this fragment as the adapter's empty-state
     * listener.
     */
    protected void bindAdapter(DateGroupedAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setListener(this);
    }

    /**
     * Reached both from the dialog's dismiss listener and from onPause while converting, and it
     * clears the converting flag.
     */
    protected void finishOperation() {
        this.fileManager.cancelExport();
        this.dialog.dismiss();
        this.converting = false;
    }

    /**
     * Before an adapter is bound this logs and reports false rather than failing.
     */
    public boolean isEditMode() {
        if (this.adapter == null) {
            Log.e("GridLocalFragment", "adapter is null");
            return false;
        } else {
            return this.adapter.isEditMode();
        }
    }

    public void onDeleteClick() {
    }

    public void onShareClick() {
    }

    public void onSaveClick() {
    }

    protected void bindActionButtons() {
        // Looked up through getActivity(), not rootView, because these buttons sit in the shared header.
        selectAllButton = getActivity().findViewById(R.id.settings_localfile_selectall);
        backButton = getActivity().findViewById(R.id.settings_localfile_back);
        manageButton = getActivity().findViewById(R.id.settings_localfile_manage);
        // The button's selected state doubles as the select-all flag, so each press flips it and
        // applies the new value to every item.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectAllButton.isSelected()) {
                    setAllSelected(false);
                    selectAllButton.setSelected(false);
                } else {
                    setAllSelected(true);
                    selectAllButton.setSelected(true);
                }
            }
        });
        manageButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // The same button enters edit mode and leaves it again.
                if (!isEditMode())
                    setEditMode(true);
                else
                    setEditMode(false);
            }

        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Subclasses bind the adapter in their own onCreate before calling this one, so a null here
     * means that step was skipped.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            throw new RuntimeException("GridLocalFragment should bind Adapter before onCreate");
        }
    }

    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle onSavedState) {
        // Inflated with no parent, so the layout is not attached here.
        rootView = inf.inflate(R.layout.localfile_grid_fragment, null);
        bindActionButtons();
        dialog = new FileOperationDialog(getActivity());
        // Closing the dialog by any route cancels the export and clears the converting flag.
        dialog.setDismissListener(new FileOperationDialog.DialogDismissListener() {
            public void onDismissed() {
                finishOperation();
            }
        });
        emptyText = rootView.findViewById(R.id.iv_empty_image);
        gridView = rootView.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnScrollListener(this);
        gridView.setHeadersIgnorePadding(true);
        // This sets only the starting visibility; onEmptyChanged handles later changes.
        if(adapter.getCount() == 0){
            gridView.setVisibility(View.GONE);
        }
        actionBar = rootView.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        // Restores the action bar and subclass state from the adapter's existing checks, for
        // example when the view is rebuilt.
        actionBar.setBtnState(adapter.hasCheckedItems());
        updateSelectionState(adapter.isSingleChecked());
        return rootView;
    }

    /**
     * Stops the shared ImageLoader instance, not only this fragment's loads.
     */
    public void onDestroy() {
        if (actionBar != null)
            actionBar.release();
        ImageLoader.getInstance().stop();
        super.onDestroy();
    }

    /**
     * In edit mode a tap toggles the item and refreshes the dependent buttons. Outside edit mode
     * it opens the file unless it came too soon after the last tap.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditMode()) {
            adapter.toggleItem(position);
            actionBar.setBtnState(adapter.hasCheckedItems());
            updateSelectionState(adapter.isSingleChecked());
            // Example: with 3 files and 2 checked, checking the third makes isAllChecked true.
            // setAllSelected(true) then applies to all and redraws, and the select-all button
            // lights.
            if (adapter.isAllChecked()) {
                setAllSelected(true);
                selectAllButton.setSelected(true);
            } else {
                selectAllButton.setSelected(false);
            }
        } else {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            } else {
                openFile(position);
            }
        }
    }

    /**
     * The listener gets true when the press starts edit mode, and the pressed item is then toggled
     * so it becomes the first check. Returning true consumes the press, so onItemClick does not
     * also fire.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(selectionListener != null){
            selectionListener.onSelectionModeChanged(!isEditMode());
            adapter.toggleItem(position);
            actionBar.setBtnState(adapter.hasCheckedItems());
            updateSelectionState(adapter.isSingleChecked());
        }
        return true;
    }

    /**
     * Leaving the screen while a conversion runs ends the operation and closes its dialog.
     */
    public void onPause() {
        super.onPause();
        if (converting)
            finishOperation();
    }

    /**
     * Redraws the grid so that list changes made while the fragment was paused become visible.
     */
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        savePortraitFlag(false);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A fling pauses image loading and idle resumes it; touch scrolling leaves the loader as it
     * is.
     */
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoaderHelper.pauseLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoaderHelper.resumeLoading();
                break;
            default:
                break;
        }
    }

    /**
     * The argument is the state to apply to every item. The call does nothing until the view
     * exists, because actionBar is only set in onCreateView. Example: with a single file,
     * selecting all makes isSingleChecked true.
     */
    public void setAllSelected(boolean wasChecked) {
        if(actionBar != null && adapter != null) {
            actionBar.setBtnState(wasChecked);
            adapter.selectAll(wasChecked);
            updateSelectionState(adapter.isSingleChecked());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Entering edit mode on an empty list returns early after clearing select-all, so the action
     * bar never shows for nothing. Either direction resets the action bar to no selection.
     */
    public void setEditMode(boolean editingEnabled) {
        if(adapter == null) return;
        selectAllButton.setSelected(false);
        if(adapter.getCount() == 0 && editingEnabled)
            return;
        if (actionBar != null) {
            actionBar.setVisibility(editingEnabled ? View.VISIBLE : View.GONE);
            actionBar.setBtnState(false);
            updateSelectionState(false);
        }
        if (adapter != null)
            adapter.setEditMode(editingEnabled);
        if (editingEnabled){
            backButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            // While editing, the manage button shows the save icon and back is hidden. Leaving
            // edit mode unchecks every item and restores both buttons.
            manageButton.setBackgroundResource(R.drawable.mobile_common_nav_icon_save);

        }else{
            setAllSelected(editingEnabled);
            backButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            manageButton.setBackgroundResource(R.drawable.mydevice_alledit_selector);
        }
    }

    /**
     * enterEditMode is true when the long press was made outside edit mode.
     */
    public static interface SelectionListener{
        public void onSelectionModeChanged(boolean enterEditMode);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
