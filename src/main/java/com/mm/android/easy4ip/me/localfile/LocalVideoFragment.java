/*
 * Shows a grid of locally saved video files and lets the user play one, share a single selected
 * file, delete the selection or export it. newInstance hands in the file and thumbnail path lists,
 * and onCreate wraps them in a VideoGridAdapter, reading them back from saved state when the
 * system recreates the fragment. Every action turns the adapter's checked positions into file
 * paths through LocalFileDataManager. Export runs a FileExportTask that reports back through
 * onFinished, which leaves edit mode, hides the loading view and clears the converting flag. The
 * grid has 3 columns in portrait and 4 otherwise.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;

import app.core.module.common.user.export.FileExportTask;
import shared.module.core.media.store.LocalFileDataManager;
import app.prefs.AppKeyHelper;
import app.provider.ProviderLocator;

import com.mm.android.easy4ip.me.localfile.adapter.VideoGridAdapter;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.yale.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalVideoFragment extends GridLocalFragment implements FileExportTask.ExportCallback {

    /**
     * Holds the fragment most recently made by newInstance.
     */
    private static LocalVideoFragment instance = null;

    /**
     * The lists are put straight into fields rather than into arguments. onSaveInstanceState
     * writes them out so that onCreate can restore them when the fragment is rebuilt without this
     * method.
     */
    public static LocalVideoFragment newInstance(Context context, ArrayList<String> paths, ArrayList<String> thumbPaths) {
        instance = new LocalVideoFragment();
        instance.paths = paths;
        instance.thumbPaths = thumbPaths;
        return instance;
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        // The adapter's checked bit positions are mapped to file paths. A null or empty result
        // deletes nothing and leaves edit mode unchanged.
        ArrayList<String> listToDelete = LocalFileDataManager.getInstance(getActivity()).getSelectedPaths(adapter.getCheckedItems());
        if (listToDelete != null && listToDelete.size() != 0) {
            // 执行删除
            LocalFileDataManager.getInstance(getActivity()).deleteFiles(listToDelete);
            // Every checked bit is cleared, the grid is redrawn, and only then is edit mode left.
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
            if (isEditMode()) {
                setEditMode(false);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void openFile(final int position) {
        // The lookup and the navigation run on a new thread. The position indexes
        // LocalFileDataManager's own file list, not the adapter, so both must list files in the
        // same order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> lList = LocalFileDataManager.getInstance(getActivity()).getFileList();
                // An empty list or an out-of-range position returns without playback. For example,
                // with 4 files a position of 4 is rejected by the size check that follows.
                if (lList == null || lList.size() == 0 || position < 0) {
                    return;
                }
                int size = lList.size();
                if (position >= size) {
                    return;
                }
                String path = lList.get(position);
                Bundle bundle = new Bundle();
                // The flag marks this as playback of a local file, and the player gets its path
                // under "file_path".
                bundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                bundle.putString("file_path", path);
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
            }
        }).start();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // Sharing needs exactly one selected file. A null list, an empty selection or a selection
        // of several files returns without starting anything.
        ArrayList<String> lList = LocalFileDataManager.getInstance(getActivity()).getSelectedPaths(adapter.getCheckedItems());
        if (lList == null) {
            return;
        }
        if (lList.size() != 1) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        Uri uriForFile = FileUriUtils.getUriForFile(getActivity(), new File(lList.get(0)));
        intent.putExtra("android.intent.extra.STREAM", uriForFile);
        intent.setType("video/*");
        // Request code 113 is matched in onActivityResult, which leaves edit mode once the chooser
        // returns.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.common_share)), 113);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.setMode(2, 0);
        Drawable drawable = getResources().getDrawable(R.drawable.mobile_common_common_pic_novideotape);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.emptyText.setText(R.string.me_local_file_video_null_tip);
        // The column count comes from the current display size: height greater than width gives 3
        // columns, otherwise 4. A square display also gets 4.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager().getDefaultDisplay().getWidth()) {
            this.gridView.setNumColumns(3);
        } else {
            this.gridView.setNumColumns(4);
        }
        // The listener only switches edit mode on. Switching it off is left to the delete, share,
        // export and result handlers.
        setSelectionListener(new GridLocalFragment.SelectionListener() {
            @Override
            public void onSelectionModeChanged(boolean selectMode) {
                if (selectMode) {
                    LocalVideoFragment.this.setEditMode(selectMode);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 113 is the share chooser's request code, so only a returning share ends edit mode here.
        if (requestCode == 113 && isEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same 3/4 column rule as onActivityCreated, but takes the orientation the
        // system reports.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.gridView.setNumColumns(3);
        } else {
            this.gridView.setNumColumns(4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recreated fragment arrives with null paths. The lists are read back under the "input"
        // and "inputThumb" keys written by onSaveInstanceState.
        if (paths == null && savedInstanceState != null) {
            paths = savedInstanceState.getStringArrayList("input");
            thumbPaths = savedInstanceState.getStringArrayList("inputThumb");
        }
        // The adapter is bound only when both lists and the activity exist. The data manager is
        // refreshed either way.
        if (paths != null && thumbPaths != null && getActivity() != null) {
            bindAdapter(new VideoGridAdapter(getActivity(), paths, thumbPaths));
        }
        LocalFileDataManager.getInstance(getActivity()).refresh();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("input", paths);
        outState.putStringArrayList("inputThumb", thumbPaths);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {
        // EventBus delivers this event on the main thread. Only the rename-success id triggers a
        // refresh, and every other event is ignored.
        if (event.getEventId() == R.id.mobile_common_rename_file_success) {
            LocalFileDataManager.getInstance(getActivity()).refresh();
        }
    }

    @Override
    protected void updateSelectionState(boolean enabled) {
        // The share button's enabled state follows the selection state that the base class
        // reports.
        this.actionBar.setShareBtnState(enabled);
    }

    @Override
    public void onFinished(int resultCode, int total, int success) {
        // Export results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Result code 2 ends the export quietly, with no message and no delay.
        if (resultCode == 2) {
            if (isEditMode()) {
                setEditMode(false);
            }
            dismissLoading();
            this.converting = false;
            return;
        }
        String string = getString(R.string.me_localfile_mp4_convert_result);
        // $1$ is the total and $2$ the number that succeeded. For example, total 5 and success 3
        // give 5 and 3.
        final StringBuffer stringBuffer = new StringBuffer(string.replace("$1$", "" + total).replace("$2$", "" + success));
        // Any other result shows its summary after 2000 ms. A code of 1 appends the storage-full
        // message and a code of 3 appends the conversion error text.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int code = resultCode;
                if (code != 1) {
                    if (code == 3) {
                        stringBuffer.append("\r\n").append(LocalVideoFragment.this.getString(R.string.me_localfile_mp4_msg_error));
                    }
                } else {
                    stringBuffer.append("\r\n").append(LocalVideoFragment.this.getString(R.string.common_msg_sdcard_full));
                }
                LocalVideoFragment.this.showToast(stringBuffer.toString());
                if (LocalVideoFragment.this.isEditMode()) {
                    LocalVideoFragment.this.setEditMode(false);
                }
                // The dialog, the loading view and the converting flag are all reset here, so the
                // export counts as running until this delayed block runs.
                LocalVideoFragment.this.dialog.dismiss();
                LocalVideoFragment.this.dismissLoading();
                LocalVideoFragment.this.converting = false;
            }
        }, 2000L);
    }

    /**
     * Export progress is not shown.
     */
    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onSaveClick() {
        // With no selected files the export is not started.
        ArrayList<String> lList = LocalFileDataManager.getInstance(getActivity()).getSelectedPaths(adapter.getCheckedItems());
        if (lList == null || lList.size() == 0) {
            return;
        }
        getResources().getString(R.string.app_name).replace(" ", "-");
        AppKeyHelper.prepare();
        String outPath = ProviderLocator.getAppProvider().getExportPath();
        this.fileManager = null;
        // Each export gets a new task that receives the selected paths, the provider's export path
        // and this fragment as its callback. converting stays true until onFinished resets it.
        this.fileManager = new FileExportTask(lList, getActivity(), outPath, this);
        this.fileManager.execute(new Integer[0]);
        showLoading("", true);
        this.converting = true;
    }
}
