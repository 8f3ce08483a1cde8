/*
 * Shows the download list and lets the user pause, resume, delete, clear or play entries. loadData
 * reads the records from the DB provider on a worker thread and sets each record's state from the
 * live DownloadManager: 0 downloading, 2 waiting, 3 paused, 1 finished. It then hands the list to
 * the base class through handleLoadMessage, which calls createAdapter the first time and
 * updateAdapter afterwards. Each entry in state 0 or 2 gets a DownloadTaskListener registered with
 * the DownloadManager and kept in tasks, so its callbacks can refresh the row on the UI thread and
 * unregisterTasks can detach it. Taps and dialogs drive the same manager through stopTask,
 * startTask, deleteTask and removeAllTasks, with network checks and the static mobile-network flag
 * deciding whether a start needs confirming first.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import com.mm.android.mobilecommon.entity.download.DownloadListener;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleStrings;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.download.DownloadObserver;
import com.mm.android.playmodule.download.RecordSelectable;
import com.mm.android.playmodule.schedule.EmptySlot;
import com.mm.android.playmodule.utils.PlayHelper;
import app.resource.ErrorCodeHelper;
import client.mobile.app.common.thread.TaskExecutor;
import app.provider.ProviderLocator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManagerFragment extends PullRefreshFragment implements CommonTitle
        .OnTitleClickListener, SwipeItemAdapter.ItemClickListener, View.OnClickListener,
        RecordSelectable, DownloadListener<DownloadEntity> {

    /**
     * Holds every observer added by registerTask, so that unregisterTasks can walk it and remove
     * each one from the DownloadManager.
     */
    private final List<DownloadTaskListener> tasks = new LinkedList<DownloadTaskListener>();
    private DownloadAdapter listAdapter;
    /**
     * The message dialog currently on screen. Every show*Dialog method calls dismissDialog first
     * and then replaces this reference.
     */
    private MessageDialog dialog;

    /**
     * Set by showWaitDialog, and used by its own callbacks to clear, hide and dismiss it.
     */
    private PasswordDialogFragment passwordDialog;

    /**
     * Asks before downloading over mobile data. Cancel has no listener and does nothing; continue
     * resumes the entity.
     */
    private void showConfirmDialog(final DownloadEntity entity, int content) {
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(PlayModuleStrings.confirm_download_title)
                .setMessage(content)
                .setLeftButton(PlayModuleStrings.cancel, null)
                .setRightButton(PlayModuleStrings.continue_download,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int button, boolean isChecked) {
                                resumeDownload(entity);
                                // TalkEvents.needMobileNetworkTip is a static flag, so once the
                                // user continues here, later calls to startDownload skip this
                                // prompt until something sets the flag back to true.
                                TalkEvents.needMobileNetworkTip = false;
                            }
                        }).build();
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 finishes the host activity and id 2 asks to clear the list. Any other id is
        // ignored.
        switch (id) {
            case 0:
                if (getHostActivity() == null) {
                    return;
                }
                getHostActivity().finish();
                break;
            case 2:
                // An empty list opens no dialog at all.
                if (!listAdapter.isEmpty()) {
                    DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                    // Both dialogs end in clearList. Only the title differs, warning the user when
                    // some task is still running.
                    if (dowHelper.hasRunningTask()) {
                        showClearAllDialog();
                    } else {
                        showClearDialog();
                    }
                }
                break;
        }
    }

    /**
     * Disables title slot 2, the clear action, while selection is on, and keeps the list visible.
     */
    @Override
    public void setSelectable(boolean selectable) {
        title.setTitleEnabled(!selectable, 2);
        listView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    private void clearList() {
        // Observers are detached before removeAllTasks so that the tasks being removed cannot call
        // back into rows that are about to vanish.
        unregisterTasks();
        DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).removeAllTasks();
        listAdapter.clear();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildClick(int parentPosition, int childPosition, int adapterPosition) {
        DownloadEntity item = listAdapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        if (item.getState() == 0 || item.getState() == 2) {
            showRemoveDialog(item);
        } else {
            ProviderLocator.getDownloadDbProvider().deleteDownloadRecord(item);
            listAdapter.removeItem(item);
        }

    }

    private void dismissDialog() {
        Fragment fragment = this.dialog;
        // The dialog is dismissed and nulled only when it is visible. Otherwise the old reference
        // stays until the next show call overwrites it.
        if ((fragment != null) && fragment.isVisible()) {
            this.dialog.dismissAllowingStateLoss();
            this.dialog = null;
        }
    }

    private void loadData() {
        // Registers this fragment for DB add events on every call. unregisterTasks removes the
        // registration again.
        ProviderLocator.getDownloadDbProvider().addDownloadListener(this);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The worker may run after the fragment has left its activity. In that case the
                // load is abandoned, because both the DownloadManager lookup and the UI post need
                // a host.
                if (getHostActivity() == null) {
                    return;
                }
                DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                if (dowHelper == null) {
                    return;
                }
                List<DownloadEntity> list = ProviderLocator.getDownloadDbProvider().getDownloadList();
                List<DownloadEntity> tmp = dowHelper.getTaskList();
                // The list is shown in the reverse of the order the DB provider returns it.
                Collections.reverse(list);
                DownloadEntity entity;
                for (DownloadEntity item : list) {
                    // Live manager status overrides the stored state. A record the manager neither
                    // runs nor queues becomes paused (3), unless it is already finished (1).
                    if (dowHelper.isDownloading(item)) {
                        item.setState(0);
                        // This assumes a record that isDownloading reports is also in getTaskList
                        // under equals, because its progress is copied from that live entry.
                        entity = tmp.get(tmp.indexOf(item));
                        item.setProgress(entity.getProgress()); //更新为下载中的进度
                    } else if (dowHelper.isWaiting(item)) {
                        item.setState(2);
                    } else if (item.getState() != 1) {
                        item.setState(3);
                    }
                }

                // what 1 with arg1 0 is the pair that handleLoadResult treats as success, so this
                // message always takes the create or update path.
                final Message message = Message.obtain();
                message.obj = list;
                message.what = 1;
                message.arg1 = 0;
                // Checked again because the activity can go away while the loop runs.
                if (getHostActivity() == null) {
                    return;
                }
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLoadMessage(message);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        DownloadEntity entity = (DownloadEntity) view.getTag();
        if (entity.getState() == 2) {
            DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
            dowHelper.stopTask(entity);
        } else if (entity.getState() == 0) { // 正在下载的item
            showDeleteDialog(entity);
        } else if (entity.getState() == 3) { // 用户暂停
            // A paused entry resumes directly on Wi-Fi, but on mobile data it goes through
            // startDownload, which may ask first. On any other network type the tap does nothing.
            if (NetworkUtils.getConnectedNetworkType(getHostActivity()) == ConnectivityManager.TYPE_WIFI) {
                resumeDownload(entity);
            } else if (NetworkUtils.getConnectedNetworkType(getHostActivity()) == ConnectivityManager.TYPE_MOBILE) {
                startDownload(entity);
            }
        } else if (entity.getState() == 1) {
            // If the file is gone, only a toast is shown. Otherwise the local file path is passed
            // to the media play route and a statistics event is tracked.
            if (!FileUriUtils.isFileExists(entity.getFilePath())) {
                Toast.makeText(getHostActivity(), PlayModuleStrings.file_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("IS_LOCAL_FILE_PLAY_BACK", true);
                mBundle.putString("file_path", entity.getFilePath());
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(mBundle).navigation();
                ProviderLocator.getStatisticsProvider().trackEvent("mine_myFiles_record_play", "mine_myFiles_record_play");
            }

        }
    }

    @Override
    public void onDestroy() {
        // Detaches every task observer and the DB listener, and closes any open dialog, so no
        // callback reaches the list after the fragment is gone.
        super.onDestroy();
        unregisterTasks();
        dismissDialog();
    }

    @Override
    protected int getEmptyLayoutId() {
        return LayoutIds.download_empty_view;
    }

    @Override
    protected Mode getMode() {
        // Pull-to-refresh is turned off. Reloads come only from onViewCreated and the sync events.
        return Mode.DISABLED;
    }

    @Override
    protected BaseAdapter createAdapter(Message msg) {
        List<DownloadEntity> items = (List<DownloadEntity>) msg.obj;
        if (items == null) {
            items = new LinkedList<DownloadEntity>();
        }
        // This fragment is passed for the adapter's listener roles: item clicks, view clicks and
        // selection.
        listAdapter = new DownloadAdapter(LayoutIds.download_list_item, items, ProviderLocator.getAppProvider().getAppContext(), this, this, this);
        registerTasks(items);
        return listAdapter;
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        this.title = title;
        title.initView(DrawableIds.title_back, DrawableIds.title_clear, PlayModuleStrings.download_manager_title);
        title.setOnTitleClickListener(this);
    }

    @Override
    protected void updateAdapter(Message msg, boolean append) {
        List<DownloadEntity> items = (List<DownloadEntity>) msg.obj;
        unregisterTasks();
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
        registerTasks(items);
    }

    private void registerTask(DownloadEntity item) {
        // Only entries that are downloading (0) or waiting (2) get an observer. Finished and
        // paused ones receive no manager callbacks.
        if (item.getState() == 2 || item.getState() == 0) {
            DownloadTaskListener task = new DownloadTaskListener(item);
            tasks.add(task);
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).addObserver(item, task);
        }
    }

    private void registerTasks(List<DownloadEntity> entities) {
        for (DownloadEntity entity : entities) {
            registerTask(entity);
        }
    }

    private void restartDownload(DownloadEntity entity) {
        // The row is marked waiting with zero progress and redrawn before startTask, so the UI
        // reflects the restart even before the first callback arrives. The observer is attached
        // afterwards, because after a stop the entity may not have one.
        entity.setState(2); // 正在等待
        entity.setProgress(0f);
        listAdapter.notifyDataSetChanged();
        DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
        dowHelper.startTask(entity);
        registerTask(entity);
    }

    private void resumeDownload(DownloadEntity entity) {
        // Error codes 11 and 14 make the user enter a password first. showWaitDialog resets the
        // code before restarting, so that path does not loop back here.
        if (entity.getErrorCode() == 11 || entity.getErrorCode() == 14) {
            showWaitDialog(entity);
        } else {
            restartDownload(entity);
        }
    }

    private void showDeleteDialog(final DownloadEntity entity) {
        // Continue has no listener and simply closes the dialog. Stop first resets the row through
        // cancelTask and then stops the task in the manager.
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(PlayModuleStrings.stop_download_title).setRightButton(PlayModuleStrings.continue_download, null)
                .setLeftButton(PlayModuleStrings.stop_download,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int button,
                                                      boolean isChecked) {
                                // The download may finish while the dialog is open. A finished
                                // entry (1) is left alone.
                                if (entity.getState() != 1) {
                                    cancelTask(entity);
                                    DownloadManager dowHelper = DownloadManager.getInstance
                                            (ProviderLocator.getAppProvider
                                                    ().getAppContext());
                                    dowHelper.stopTask(entity);
                                }
                            }
                        }).build();
        dialog.show(getFragmentManager(), null);
    }

    private void showClearDialog() {
        // Shown when no task is running. Confirming removes all tasks and empties the list.
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(PlayModuleStrings.clear_list_title)
                .setRightButton(PlayModuleStrings.confirm_clear,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int button, boolean isChecked) {
                                clearList();
                            }
                        }).setLeftButton(PlayModuleStrings.cancel, null).build();
        dialog.show(getFragmentManager(), null);
    }

    private void startDownload(DownloadEntity entity) {
        // Checks run in order: first whether any network is available, then the mobile-data prompt
        // flag, and only then resumeDownload.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            showToastResource(PlayModuleStrings.network_unavailable);
            return;
        }
        if (TalkEvents.needMobileNetworkTip) {
            showConfirmDialog(entity, PlayModuleStrings.mobile_network_download_tip);
        } else {
            resumeDownload(entity);
        }
    }

    private void showRemoveDialog(final DownloadEntity entity) {
        // Confirming only calls deleteTask. The adapter row is not touched here.
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(PlayModuleStrings.delete_download_title)
                .setLeftButton(PlayModuleStrings.cancel, null)
                .setRightButton(PlayModuleStrings.delete,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int button,
                                                      boolean isChecked) {
                                DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                                dowHelper.deleteTask(entity);
                            }
                        }).build();
        dialog.show(getFragmentManager(), null);
    }

    private void showClearAllDialog() {
        // Shown instead of showClearDialog when the manager still has a running task. The confirm
        // action is the same.
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(PlayModuleStrings.clear_downloading_list_title)
                .setRightButton(PlayModuleStrings.confirm_clear,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int button, boolean isChecked) {
                                clearList();
                            }
                        }).setLeftButton(PlayModuleStrings.cancel, null).build();
        dialog.show(getFragmentManager(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event) {
        if (event.getEventId() == PlayModuleResourceIds.download_sync_event
                || event.getEventId() == PlayModuleResourceIds.download_refresh_event) {
            loadData();
        }
    }

    private void showWaitDialog(final DownloadEntity entity) {
        // If the device is known locally, the dialog asks for a key; otherwise it asks for a
        // password. The channel id is narrowed to int for the dialog.
        boolean isExist = PlayHelper.isDeviceExist(entity.getDeviceId());
        int Title = isExist ? PlayModuleStrings.key_title : PlayModuleStrings.password_title;
        int ID = isExist ? PlayModuleStrings.key_hint : PlayModuleStrings.password_hint;
        passwordDialog = new PasswordDialogFragment(new PasswordDialogFragment.PasswordCallback() {
            @Override
            public void cancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(int type, String pwd) {
                entity.setPassword(pwd);
                // Resetting the code to -1 keeps resumeDownload from sending this entity back to
                // the password dialog.
                entity.setErrorCode(-1);
                restartDownload(entity);
                passwordDialog.clearPassword();
                passwordDialog.hideKeyboard();
                passwordDialog.dismiss();
            }
        }, Title, ID, (int) entity.getChannelId());
        passwordDialog.setCancelable(true);
        passwordDialog.show(getFragmentManager(), null);
    }

    private void cancelTask(final DownloadEntity item) {
        // Marks the entry paused and zeroes its progress and downloaded size, so a later restart
        // begins from 0.
        item.setState(3);
        item.setProgress(0f);
        item.setDownloadedSize(0);
        listAdapter.refreshItem(item);
    }

    private void unregisterTasks() {
        // Each observer is removed from the entity it was registered for. The DB add listener is
        // removed as well.
        for (DownloadTaskListener task : tasks) {
            DownloadManager dowHelper = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
            dowHelper.removeObserver(task.item, task);
        }
        ProviderLocator.getDownloadDbProvider().removeDownloadListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class shows the loading layout first, then the data load starts.
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptySlot slot) {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadsAdded(final List<DownloadEntity> entities) {
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null) {
                        // getItems returns the adapter's own list, so inserting into it changes
                        // what the adapter shows.
                        List<DownloadEntity> items = listAdapter.getItems();
                        for (DownloadEntity item : entities) {
                            // Entries already present under equals are skipped. New ones go to the
                            // top and, if active, get an observer.
                            if (!items.contains(item)) {
                                items.add(0, item);
                                registerTask(item);
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Bridges DownloadManager callbacks for one entity to its row. Each UI change is posted to the
     * main thread, and skipped when the fragment has no host.
     */
    class DownloadTaskListener implements DownloadObserver {

        private final DownloadEntity item;

        public DownloadTaskListener(DownloadEntity item) {
            this.item = item;
        }

        @Override
        public void onStart() {
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.refreshItem(item);
                    }
                });
            }
        }

        @Override
        public void onStop() {
            item.setState(3); //用户暂停
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelTask(item);
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            item.setState(1);
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.refreshItem(item);
                    }
                });
            }
        }

        @Override
        public void onFailure() {
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.setState(3);
                        listAdapter.refreshItem(item);
                    }
                });
            }
        }

        @Override
        public void onSpeedChanged(final int speed) {
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderLocator.getAppProvider().getAppContext();
                        if (speed == 5001) {
                            Toast.makeText(context, ErrorCodeHelper.getErrorMessage(speed, context), Toast.LENGTH_SHORT).show();
                        } else if (speed == 11 || speed == 14) {
                            item.setErrorCode(speed);
                            listAdapter.refreshItem(item);
                        }
                    }
                });
            }
        }

        @Override
        public void onDataReceived(final long downloaded, final long total, int speed) {
            int state = item.getState();
            if (state == 2 || state == 0) {
                if (getHostActivity() != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again on the UI thread, because a stop or
                            // cancel can mark the entry paused after the first check and before
                            // this runs.
                            final int tmp = item.getState();
                            if (tmp == 2 || tmp == 0) {
                                item.setState(0);
                                // The division is done in double, for example 512 of 2048 gives
                                // 0.25. A total of 0 yields NaN or Infinity rather than an
                                // exception.
                                float progress = (float) ((double) downloaded / total);
                                item.setProgress(progress);
                                listAdapter.refreshItem(item);
                            }
                        }
                    });
                }
            }
        }


    }
}
