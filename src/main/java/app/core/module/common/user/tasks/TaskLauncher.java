/*
 * A lazily created singleton, using double-checked locking on a volatile field, that starts a new
 * CheckUserTask for each startCheck call. usr and pwd become the task's first and second params,
 * and the result reaches the callback on the main thread.
 */
package app.core.module.common.user.tasks;

/**
 * <li> 模块: 验证用户信息
 * <li> 文件名: TaskLauncher.java
 * <li> 描述: 启动用户验证线程
 */
public class TaskLauncher {
    private static volatile TaskLauncher inst;
    public static TaskLauncher getInstance() {
        if (inst == null) {
            synchronized (TaskLauncher.class) {
                if (inst == null)
                    inst = new TaskLauncher();
            }
        }
        return inst;
    }
    public void startCheck(CheckUserTask.ResultCallback callback, String usr, String pwd) {
        CheckUserTask task = new CheckUserTask(callback);
        task.execute(usr, pwd);
    }
}
