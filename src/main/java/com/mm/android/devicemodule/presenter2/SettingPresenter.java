/*
 * Base for screens that edit one device setting as a single choice from a list. handleIntent
 * stores the device id from the intent. loadOptions runs the subclass's queryOption on a
 * background task runner and delivers the ChoiceData to loadTask; saveOption runs applyOption and
 * delivers the outcome to saveTask. Both handlers update the view and share the result field,
 * which holds the loaded list and the selected index. A save needs a successful load first, and
 * destroy shuts the runner down, so no load or save may follow it.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;

public abstract class SettingPresenter<T extends EmptyStateView> extends BasePresenter<T> implements Presenter {

    /**
     * Set only by loadTask; saveTask moves its index after a successful write, so the title
     * follows the saved choice without reloading.
     */
    protected SettingPresenter<T>.ChoiceData result;
    protected String deviceId;

    private BackgroundTaskRunner taskRunner;

    protected ErrorHandler loadTask = new WeakHandler<T>(view) {
        @Override
        protected void onPrepare() {
            // The view is hidden while loading and shown again in onFinish.
            view.get().setVisible(false);
        }

        @Override
        protected void onHandle(Message msg) {
            view.get().setEnabledState(true);

            if (msg.what == 1) {
                // A null result, as AlarmSoundPresenter returns for an uncached device, shows the
                // empty state instead of a title.
                result = (SettingPresenter<T>.ChoiceData) msg.obj;
                if (result != null) {
                    view.get().showTitle(result.getSelectedText());

                } else {
                    view.get().showEmpty();
                }

            } else {
                view.get().showEmpty();
            }
        }

        @Override
        public void onFinish() {
            view.get().setVisible(true);
        }
    };

    protected ErrorHandler saveTask = new WeakHandler<T>(view) {
        @Override
        protected void onPrepare() {
            view.get().reload();
        }

        @Override
        protected void onHandle(Message msg) {
            if (msg.what == 1) {
                // obj carries applyOption's boolean; a false value or a what other than 1 shows
                // the failure toast and leaves result unchanged.
                boolean success =(boolean) msg.obj;
                if (success) {
                    view.get().showToastById(StringRes.operate_success);
                    // The save task passes its own value in arg1, so this is the index that was saved.
                    result.setIndex(msg.arg1);
                    view.get().showTitle(result.getSelectedText());
                    view.get().showError();

                } else {
                    view.get().showToastById(StringRes.operate_failed);
                }
            } else {
                view.get().showToastById(StringRes.operate_failed);
            }
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }
    };

    public SettingPresenter(T view) {
        super(view);
        taskRunner = new BackgroundTaskRunner();
    }

    /** Same as handleIntent; the single-setting screens call it with their intent. */
    public void parseIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // A missing extra keeps any id from an earlier call; if the id is still null or empty, the
        // view is finished.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("device_id")) {
            this.deviceId = intent.getExtras().getString("device_id");
        }

        if (TextUtils.isEmpty(this.deviceId)) {
            this.view.get().finish();
        }
    }

    public int getCurrentIndex() {
        // Returns 0 before the first load completes or when the load produced no data.
        return result != null ? result.getIndex() : 0;
    }

    public SettingPresenter<T>.ChoiceData getOption() {
        return result;
    }

    public void loadOptions() {
        BusinessTask task = new BusinessTask(loadTask) {
            @Override
            public void doBusiness() throws BusinessException {
                // Runs on the runner's worker; when getHandler gives null, nothing is posted.
                SettingPresenter<T>.ChoiceData result = queryOption();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        this.taskRunner.submitTask(task);
    }

    public void saveOption(final int value) {
        BusinessTask task = new BusinessTask(saveTask) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rst = applyOption(value);
                Handler handler = getHandler();
                if (handler != null) {
                    // arg1 carries the requested index so saveTask can select it on success; obj
                    // carries applyOption's result.
                    handler.obtainMessage(1, value, 0, rst).sendToTarget();
                }
            }
        };

        this.taskRunner.submitTask(task);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public void destroy() {
        // Each member is nulled after release, so a repeated destroy does nothing further.
        if (taskRunner != null) {
            taskRunner.shutdown();
            taskRunner = null;
        }

        if (loadTask != null) {
            loadTask.cancel();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }

        if (saveTask != null) {
            saveTask.cancel();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }

    }

    /**
     * Called on the background thread; returning null makes the view show its empty state.
     */
    abstract SettingPresenter<T>.ChoiceData queryOption() throws BusinessException;

    /**
     * Receives a list index from the view and returns whether the write succeeded.
     */
    abstract boolean applyOption(int i) throws BusinessException;

    public class ChoiceData {
        ArrayList<String> items;
        int index;

        public int getIndex() {
            return index;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        /**
         * An index outside items throws from ArrayList.get; null items or a null entry yield an
         * empty string.
         */
        String getSelectedText() {
            if (items == null || items.get(index) == null) {
                return "";
            }

            return items.get(index);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }
    }
}
