/*
 * Photo tab of the local files screen, built on the date-grouped grid base with a PhotoGridAdapter
 * over path and thumbnail lists. Checked photos can be deleted through LocalFileDataManager,
 * shared with a multi-file send intent, or saved through a ConvertTask with a delayed result
 * toast. A tap opens the photo in a review screen that gets only the photos from the same date
 * group. The column count follows orientation, and the most recently created instance is held
 * statically so that refreshData can update its lists.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.easy4ip.me.localfile.adapter.PhotoGridAdapter;
import com.mm.android.easy4ip.me.localfile.convert.ConvertTask;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.yale.R;

import java.io.File;
import java.util.ArrayList;

import shared.module.core.media.store.LocalFileDataManager;
import app.provider.ProviderLocator;

public class LocalPhotoFragment
    extends GridLocalFragment{

    // Last created instance; it receives refreshed lists
    private static LocalPhotoFragment instance;
    /**
     * Passed to the review screen as "is_port"; set from the display size and on configuration
     * changes.
     */
    private boolean isPortrait = false;

    /**
     * Replaces the static instance and stores the lists before onCreate, so that bindAdapter there
     * has data.
     */
    public static LocalPhotoFragment newInstance(Context context, ArrayList<String> paths, ArrayList<String> thumbPaths) {
        instance = new LocalPhotoFragment();
        instance.paths = paths;
        instance.thumbPaths = thumbPaths;
        return instance;
    }

    /**
     * The authority is the package name plus ".fileprovider", which has to match a FileProvider
     * declared for the app.
     */
    public static Uri getFileUri(Context context, File file){

        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Maps the adapter's checked items to file and thumbnail paths. When nothing is checked it
     * does nothing. Otherwise it deletes the files, clears the checks, redraws and leaves edit
     * mode.
     */
    public void onDeleteClick() {
        super.onDeleteClick();
        ArrayList<String> path = LocalFileDataManager.getInstance(getActivity()).getCheckedPaths(adapter.getCheckedItems());
        ArrayList<String> pathThumb = LocalFileDataManager.getInstance(getActivity()).getCheckedThumbs(adapter.getCheckedItems());
        if (path != null && path.size() != 0) {
            LocalFileDataManager.getInstance(getActivity()).deleteFiles(path, pathThumb);
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
            if (isEditMode()) {
                setEditMode(false);
            }
        }
    }

    /**
     * Linear search that returns the first equal entry, or -1 if none. Example: "b" in [a, b, b]
     * gives 1.
     */
    private int indexOfPath(String path, ArrayList<String> list){
        int index = -1;
        for(int i = 0 ; i < list.size() ; i++){
            if(path.equals(list.get(i))){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Converts the flat grid position to a path, then finds that path's position in its date
     * group. The review screen therefore pages through that date only. If the path is not in the
     * group, nothing opens.
     */
    protected void openFile(int index) {
        String path = LocalFileDataManager.getInstance(getActivity()).getPathAt(index);
        ArrayList<String> allPaths = LocalFileDataManager.getInstance(getActivity()).getPathsOfGroup(adapter.getItemDate(index));
        int target = indexOfPath(path, allPaths);
        if(target < 0)
            return;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", allPaths);
        bundle.putInt("index", target);
        bundle.putBoolean("is_port", isPortrait);
        // BaseSingleFragmentActivity hosts the fragment class named by "className".
        bundle.putString("className", PhotoReviewFragment.class.getName());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Shares the checked photos as JPEG streams, and does nothing without an activity or a
     * selection. Request code 113 lets onActivityResult leave edit mode when the chooser returns.
     */
    public void onShareClick() {
        super.onShareClick();
        if (getActivity() == null) {
            return;
        } else {
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            ArrayList<String> path = LocalFileDataManager.getInstance(getActivity()).getCheckedPaths(adapter.getCheckedItems());
            if (path == null || path.size() == 0) {
                return;
            } else {
                // Above Q means API 30 and newer, which use this fragment's FileProvider URIs;
                // older versions use FileUriUtils.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    for (String file : path) {
                        uriList.add(getFileUri(getActivity(), new File(file)));
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    shareIntent.setType("image/jpeg");
                    startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.common_share)), 113);
                } else {
                    for (String file : path) {
                        uriList.add(FileUriUtils.getUriForFile(getActivity(), new File(file)));
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    shareIntent.setType("image/jpeg");
                    shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(shareIntent, "share"), 113);
                }
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The buttons are looked up again now that the activity is available.
        bindActionButtons();
        actionBar.setButtonVisibility(0, 0);
        actionBar.setButtonVisibility(2, 0);
        Drawable drawable = getResources().getDrawable(R.drawable.mobile_common_common_pic_nopicture);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyText.setText(R.string.me_local_file_pic_null_tip);
        // Taller than wide gives 3 columns; square or wider gives 6.
        if(getActivity().getWindowManager().getDefaultDisplay().getHeight() >  getActivity().getWindowManager().getDefaultDisplay().getWidth()) {
            gridView.setNumColumns(3);
            isPortrait = true;
        }else{
            isPortrait = false;
            gridView.setNumColumns(6);
        }

        // Only entry is handled: a false value, from a long press already in edit mode, leaves
        // edit mode on.
        setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionModeChanged(boolean enterEditMode) {
                if(enterEditMode){
                    LocalPhotoFragment.this.setEditMode(enterEditMode);
                }
            }
        });
    }

    /**
     * Only the share chooser's code 113 is checked; the result code is ignored.
     */
    public void onActivityResult(int did, int resultCode, Intent data) {
        super.onActivityResult(did, resultCode, data);
        if (did == 113) {
            if (isEditMode())
                setEditMode(false);
        }
    }

    /**
     * After a rotation, portrait uses 4 columns, while onActivityCreated picks 3 at start.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(4);
            isPortrait = true;
        } else {
            isPortrait = false;
            gridView.setNumColumns(6);
        }
    }

    /**
     * Lists come from newInstance, or from saved state when the fragment is recreated. The adapter
     * has to be bound before super.onCreate, which throws if it is missing.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (paths == null) {
            if (savedInstanceState != null) {
                paths = savedInstanceState.getStringArrayList("input");
                thumbPaths = savedInstanceState.getStringArrayList("inputThumb");
            }
        }
        if(paths != null && thumbPaths != null && getActivity() != null) {
            bindAdapter(new PhotoGridAdapter(getActivity(), paths, thumbPaths));
        }
        super.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Keys match those read back in onCreate.
        state.putStringArrayList("input", paths);
        state.putStringArrayList("inputThumb", thumbPaths);
    }

    /**
     * Converts the checked files into the app provider's save directory, marks converting and
     * shows a loading indicator. An empty selection returns before any task starts.
     */
    public void onSaveClick() {
        ArrayList<String> path = LocalFileDataManager.getInstance(getActivity()).getCheckedPaths(adapter.getCheckedItems());
        if (path == null || path.size() == 0) {
            return;
        }
        String cacheDir = ProviderLocator.getAppProvider().getSaveDir();
        convertTask = null;
        convertTask = new ConvertTask(path, getContext(), cacheDir, new ConvertTask.ConvertListener() {
            public void onFinished(final int status, int total, final int failed) {
                // If the screen is gone or closing, only the loading indicator is hidden.
                if (getActivity() == null || getActivity().isFinishing()){
                    dismissLoading();
                    return;
                }
                // Status 2 leaves edit mode and clears converting with no message.
                if (status == 2) {
                    if (isEditMode()) {
                        setEditMode(false);
                    }
                    LocalPhotoFragment.this.converting = false;
                    return;
                }
                // Example: total 5 and failed 2 fill $1$ with 5 and $2$ with 3.
                String okStr = getString(R.string.me_localfile_mp4_convert_result);
                final StringBuffer messageBuffer = new StringBuffer(okStr.replace("$1$", total + "")
                    .replace("$2$", (total - failed) + ""));
                // The message is shown 2000 ms later, with a second line added for status 3 or 1.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // 3: conversion error, 1: storage full
                        switch (status) {
                            case 3:
                                messageBuffer.append( "\r\n").append(getString(R.string.me_localfile_mp4_msg_error));
                                break;
                            case 1:
                                messageBuffer.append( "\r\n").append(getString(R.string.common_msg_sdcard_full));
                                break;
                            default:
                                break;
                        }
                        showToast(messageBuffer.toString());
                        if (isEditMode()) {
                            setEditMode(false);
                        }
                        dismissLoading();
                        LocalPhotoFragment.this.converting = false;
                    }
                }, 2000L);
            }

            public void onProgress(float arg0) {
            }
        });
        convertTask.execute();
        converting = true;
        showLoading("", false);
    }

    /**
     * Writes the lists to the static instance, the most recently created fragment, and redraws
     * this fragment's grid if its adapter is bound.
     */
    public void refreshData(ArrayList<String> paths, ArrayList<String> thumbPaths){
        LocalPhotoFragment.instance.paths = paths;
        LocalPhotoFragment.instance.thumbPaths = thumbPaths;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid view is built by the inherited onCreateView.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The photo tab changes nothing on single selection.
     */
    @Override
    protected void updateSelectionState(boolean singleItemSelected) {

    }
}
