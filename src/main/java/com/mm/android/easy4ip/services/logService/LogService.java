/*
 * Records device logcat output into one file per day under external storage and keeps those files
 * bounded. onCreate builds the helpers, resolves the directory and starts LogCollectorThread.
 * Under a partial wake lock, that thread kills earlier logcat processes, starts logcat -f into
 * today's file and schedules an hourly MONITOR_LOG_SIZE alarm. LogSizeReceiver handles the alarm
 * by deleting dated files older than yesterday, then restarting the collector once today's file
 * reaches 10 MiB. The collector thread, the receiver and onDestroy share logcatProcess,
 * logDirectory and alarmScheduled. onDestroy cancels the alarm and destroys the current logcat
 * process.
 */
package com.mm.android.easy4ip.services.logService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;

import com.mm.android.mobilecommon.utils.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogService extends Service {

    static final private String TAG = "32752";

    /**
     * Holds the logcat process most recently started by startLogcat; each collector run destroys
     * the previous one before replacing it.
     */
    private Process logcatProcess;
    /**
     * Stays null when external storage is not mounted, and cleanOldLogs then returns without doing
     * anything.
     */
    private String logDirectory;
    /**
     * A file with this exact name is never deleted by cleanOldLogs.
     */
    private String logFileName = "Log.log";
    /**
     * Daily file names are this pattern plus ".log", and parseFileDate reads the part before the
     * first dot back with the same pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String currentLogFileName;
    /**
     * Set once the hourly alarm is registered, so later collector runs triggered by size checks do
     * not register it again; it is reset only when the alarm is cancelled.
     */
    private boolean alarmScheduled = false;

    private LogSizeReceiver logSizeReceiver;
    private PowerManager.WakeLock wakeLock;
    private ProcessManager processManager = null;
    private LogFileManager logFileManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log(TAG, "LogService onCreate");
        processManager = new ProcessManager();
        logFileManager = new LogFileManager();
        initLogStorage();
        registerLogSizeReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLogSizeAlarm();
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
    }

    /**
     * AlarmManager cancels by matching PendingIntents, so this one must use the same action and
     * request code 0 as setRepeatingAlarm. FLAG_IMMUTABLE is required from API 31 (S).
     */
    private void cancelLogSizeAlarm() {
        alarmScheduled = false;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(LogService.this, 0, new Intent("MONITOR_LOG_SIZE"),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        if (alarmManager != null) {
            alarmManager.cancel(sender);
        }
    }

    private void scheduleLogSizeMonitor() {
        if (alarmScheduled) {
            return;
        }

        alarmScheduled = true;
        // The first alarm fires at the current time, which runs a cleanup and size check right
        // away, and then once every hour.
        setRepeatingAlarm("MONITOR_LOG_SIZE",
                Calendar.getInstance(),AlarmManager.INTERVAL_HOUR);
    }

    private void initLogStorage() {
        boolean status = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (status) {
            logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "Easy4ipTest"
                    + File.separator
                    + "ConsoleLog";
            createDirectory(logDirectory);
            Logger2.log(TAG, "SDCard is MOUNTED");
        }
        // The wake lock has to exist before the collector starts, because the collector thread
        // acquires it. With no PowerManager, the method returns before any logging starts.
        PowerManager manager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (manager == null) {
            return;
        }
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Logdemo:mywakelocktag");
        startLogCollector();
    }

    private void registerLogSizeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MONITOR_LOG_SIZE");
        logSizeReceiver = new LogSizeReceiver();
        registerReceiver(logSizeReceiver, intentFilter);
    }

    /**
     * Runs a command and returns the lines of its standard output. Standard error is drained on
     * its own thread so a full pipe cannot stall the process, and its lines are discarded. Only
     * the stdout reader is joined, so the list is complete before it is returned. A non-zero exit
     * code is only logged. On an exception the lines read so far, possibly none, are returned, and
     * the process is destroyed in every case.
     */
    private List<String> execShellCommand(String cmdToExec) {
        Process proc = null;
        final List<String> stdoutResultList = new ArrayList<>();
        try {
            Logger2.log(TAG, "executing " + cmdToExec);
            proc = Runtime.getRuntime().exec(cmdToExec);

            StreamReaderThread errorReader = new StreamReaderThread(proc.getErrorStream());

            StreamReaderThread stdoutReader = new StreamReaderThread(proc.getInputStream(),
                    stdoutResultList);
            errorReader.start();
            stdoutReader.start();

            int waitForResult = proc.waitFor();
            stdoutReader.join();
            if (waitForResult != 0) {
                Logger2.log(TAG, "exec " + cmdToExec + " proc.waitFor() == " + waitForResult);
            }
        } catch (Exception e) {
            Logger2.log(TAG, cmdToExec + " encountered a exception");
            e.printStackTrace();
        } finally {
            if (proc != null) {
                try {
                    proc.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stdoutResultList;
    }

    private void setRepeatingAlarm(String startTag, Calendar startTime, long interval) {
        Intent intent = new Intent(startTag);
        // RTC_WAKEUP wakes the device for each firing, so checks still run while the screen is
        // off.
        PendingIntent sender = PendingIntent.getBroadcast(LogService.this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            Logger2.log(TAG, "setPeriodAction-> " + startTime.getTime());
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), interval, sender);
        }
    }

    private void startLogCollector() {
        LogCollectorThread collectorThread = new LogCollectorThread();
        collectorThread.start();
    }

    /**
     * Returns true when the directory already exists. Otherwise mkdirs is tried a second time
     * after a failure, and a final failure is logged and returned as false.
     */
    public boolean createDirectory(String desFileName) {
        File dir = new File(desFileName);
        boolean ret = true;
        if (!dir.isDirectory()) {
            // 现在创建目录
            ret = dir.mkdirs();
            if (!ret) {//重试
                ret = dir.mkdirs();
            }
        }
        if (!ret) {
            Logger2.log(TAG, "create directory " + desFileName + " error!");
        }
        return ret;
    }

    class LogFileManager {
        /**
         * A name whose date prefix does not parse yields null, and isOlderThanYesterday then keeps
         * that file.
         */
        private Date parseFileDate(File file) {
            String fileName = file.getName();
            String preDate = fileName.substring(0, fileName.indexOf("."));
            try {
                return dateFormat.parse(preDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The cutoff is the current moment minus one day, while a file date parses to midnight. At
         * 10:00 today, the cutoff is 10:00 yesterday, so yesterday's file (00:00 yesterday) is
         * before it and gets deleted. In practice only today's dated file survives a cleanup.
         */
        private boolean isOlderThanYesterday(File file) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            Date yesterdayTime = yesterday.getTime();
            Date fileTime = parseFileDate(file);

            if (fileTime != null) {
                return fileTime.before(yesterdayTime);
            }
            return false;
        }

        public void checkLogSize() {
            String logFilePath = buildLogFilePath();
            File file = new File(logFilePath);
            if (!file.exists()) {
                Logger2.log(TAG, "check log size return bez file not exist");
                return;
            }
            // 10M
            if (file.length() >= 10 * 1024 * 1024) {
                Logger2.log(TAG, " MONITOR_LOG_SIZE_ACTION -> file length > 10M");
                new LogCollectorThread().start();
            }
        }

        // 清除老log文件
        public void cleanOldLogs() {
            if (logDirectory == null) {
                return;
            }
            File logDirectoryFile = new File(logDirectory);
            boolean isDir = logDirectoryFile.isDirectory();
            if (!isDir || logDirectoryFile.listFiles() == null) {
                return;
            }
            // Every file other than Log.log is checked by date; the directory is listed a second
            // time for the loop.
            for (File logFile : logDirectoryFile.listFiles()) {
                if (!logFileName.equals(logFile.getName())) {
                    if (isOlderThanYesterday(logFile)) {
                        try {
                            logFile.delete();
                        } catch (Exception e) {
                            Logger2.log(TAG, "logFile.delete exception");
                        }
                    }
                }
            }
        }

        /**
         * The path depends on the current date, so a collector run after midnight writes to a new
         * day's file. The method also records the name in currentLogFileName as a side effect.
         */
        public String buildLogFilePath() {
            String currentDate = dateFormat.format(new Date());
            String logFileName = currentDate + ".log";
            currentLogFileName = logFileName;
            return logDirectory + File.separator + logFileName;
        }

    }

    /**
     * Every run kills the old logcat, starts a new one and ensures the hourly alarm exists, all
     * while holding the partial wake lock.
     */
    class LogCollectorThread extends Thread {

        private LogCollectorThread() {
            super("LogCollector");
        }

        @Override
        public void run() {
            try {
                wakeLock.acquire();
                if (processManager != null) {
                    processManager.killLogcatProcesses();
                    processManager.startLogcat();
                }
                // start timer ,check log size
                scheduleLogSizeMonitor();
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered dynamically in onCreate for MONITOR_LOG_SIZE; it cleans old files before checking
     * the size of today's file.
     */
    class LogSizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.log(TAG, intent.getAction() + " received");
            if ("MONITOR_LOG_SIZE".equals(intent.getAction())) {
                logFileManager.cleanOldLogs();
                logFileManager.checkLogSize();
            }
        }

    }

    class ProcessManager {
        private final String dumpCommand = "logcat -f FILENAME -v time *:I";
        private final String clearCommand = "logcat -c";
        private final String listCommand = "ps";

        class ProcessInfo {
            //拥有者
            private String user;
            //PID
            private String pid;
            //parent PID
            private String ppid;
            //进程名
            public String name;

            @Override
            public String toString() {
                return "ProcessInfo{" +
                        "user='" + user + '\'' +
                        ", pid='" + pid + '\'' +
                        ", ppid='" + ppid + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

        /**
         * Returns the owner of the first process with the given name, or null if none matches.
         * With null, no logcat entry matches in killLogcatProcesses, because equals(null) is
         * false.
         */
        private String findUserByProcessName(String processName, List<ProcessInfo> processInfoList) {

            for (ProcessInfo processInfo : processInfoList) {
                if (processInfo.name.equals(processName)) {
                    return processInfo.user;
                }
            }

            return null;
        }

        /**
         * ps output is split on single spaces and empty tokens are dropped, so runs of spaces
         * collapse. Only rows with exactly 9 fields are kept, taking the user, pid, ppid and the
         * name in the last field; rows with any other count are skipped.
         */
        private List<ProcessInfo> listProcesses() {
            List<String> psCmd = execShellCommand(listCommand);
            List<ProcessInfo> processInfoList = new ArrayList<>();
            for (String psOutputLine : psCmd) {
                String[] fields = psOutputLine.split(" ");
                List<String> tmpFields = new ArrayList<>();
                for (String field : fields) {
                    if (!"".equals(field)) {
                        tmpFields.add(field);
                    }
                }
                // examine that process info contains 9 fields
                if (tmpFields.size() == 9) {
                    ProcessInfo processInfo = new ProcessInfo();
                    processInfo.user = tmpFields.get(0);
                    processInfo.pid = tmpFields.get(1);
                    processInfo.ppid = tmpFields.get(2);
                    processInfo.name = tmpFields.get(8);

                    processInfoList.add(processInfo);
                }
            }
            return processInfoList;
        }

        public void startLogcat() {
            try {
                String startCmd = dumpCommand.replace("FILENAME", logFileManager.buildLogFilePath());
                Logger2.log(TAG, startCmd);
                logcatProcess = Runtime.getRuntime().exec(startCmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // clears the log buffer and kills the logcat processes run by this app's user
        public void killLogcatProcesses() {
            // The log buffer is cleared first, then this service's own process is destroyed.
            // Finally, every process named logcat owned by the same user as the app's process is
            // killed by its parsed pid.
            execShellCommand(clearCommand);
            if (logcatProcess != null) {
                logcatProcess.destroy();
            }
            List<ProcessInfo> infoList = listProcesses();
            String user = findUserByProcessName(getPackageName(), infoList);
            for (ProcessInfo item : infoList) {
                if (item.name.toLowerCase().equals("logcat") && item.user.equals(user)){
                    int pid = Integer.parseInt(item.pid);
                    android.os.Process.killProcess(pid);
                }
            }
        }

    }

    /**
     * When built without a list, the thread only drains the stream and discards the lines it
     * reads.
     */
    class StreamReaderThread extends Thread {

        private InputStream inputStream;
        private List<String> outputLines;

        StreamReaderThread(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        StreamReaderThread(InputStream inputStream, List<String> outputLines) {
            this.inputStream = inputStream;
            this.outputLines = outputLines;
        }

        @Override
        public void run() {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (outputLines != null) {
                        outputLines.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
