package app.core.module.common.user.tasks;

import android.os.AsyncTask;

import app.provider.ProviderLocator;

/**
 * <li> 模块: 验证用户信息
 * <li> 文件名: CheckUserTask.java
 * <li> 描述: 获取验证方式线程类
 */
public class CheckUserTask extends AsyncTask<String, Boolean, Boolean> {
    private ResultCallback callback;
    public CheckUserTask(ResultCallback cb) {
        callback = cb;
    }
    public interface ResultCallback {
        void onResult(boolean result);
    }
    /**
     * params[0] is the feedback text and params[1] the email, submitted to the cloud. Any
     * exception, including missing params, yields false.
     */
    protected Boolean doInBackground(String... params) {
        try {
            return ProviderLocator.getSaasProvider().setSwitch(params[0], params[1], 10000);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Runs on the UI thread; a null callback is skipped.
     */
    protected void onPostExecute(Boolean result) {
        if(callback != null)
            callback.onResult(result);
    }
}
