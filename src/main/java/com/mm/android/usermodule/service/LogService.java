/*
 * Keeps a running logcat capture in timestamped files on external storage. onCreate prepares the
 * directory and a wake lock, then starts a collector thread that ends the previous capture and
 * launches a new logcat writing to a freshly named file. onCreate also registers a receiver for an
 * hourly repeating alarm. On each alarm, expired files are pruned; when the current file reaches
 * 10 MiB, the collector runs again and so moves the capture to a new file. onDestroy cancels the
 * alarm, unregisters the receiver and destroys the running logcat process.
 */
package com.mm.android.usermodule.service;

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
    /**
     * Name of the file logcat is currently writing to; set by buildLogFilePath and read by
     * checkLogSize, and null until the first capture starts.
     */
    private String currentLogName;
    /**
     * Used both to name log files and to parse their dates back, so naming and pruning depend on
     * this one pattern. The parsed text is everything before the first dot, which is the whole
     * timestamp because the pattern itself has no dot.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    private String logDirectory;
    private LogFileManager fileManager = null;
    /**
     * A name that deleteOldLogs never removes.
     */
    private String logFileName = "Log.log";
    private Process logProcess;
    private LogcatController processMonitor = null;
    private LogSizeReceiver logSizeReceiver;
    /**
     * Keeps scheduleAlarm from registering the repeating alarm again when the collector reruns on
     * each rotation; cancelAlarm clears it.
     */
    private boolean alarmScheduled = false;
    private PowerManager.WakeLock wakeLock;

    /**
     * Rebuilds a PendingIntent matching the one from setRepeatingAction, with the same request
     * code 0, action and flags, so AlarmManager can find and cancel it. FLAG_IMMUTABLE is added on
     * API 31 and above, where a mutability flag is required.
     */
    private void cancelAlarm() {
        this.alarmScheduled = false;
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int intent1 = 0;
        if (Build.VERSION.SDK_INT >= 31) {
            intent1 = PendingIntent.FLAG_IMMUTABLE | 0;
        }
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(this, 0, new Intent("MONITOR_LOG_SIZE"), intent1);
        if (mgr != null) {
            mgr.cancel(pendingIntent);
        }
    }

    private void scheduleAlarm() {
        if (this.alarmScheduled) {
            return;
        }
        this.alarmScheduled = true;
        // Starts from the current moment and repeats every 3,600,000 ms, which is hourly.
        setRepeatingAction("MONITOR_LOG_SIZE", Calendar.getInstance(), 3600000L);
    }

    private void setupLogDirectory() {
        // Without mounted external storage, logDirectory stays null, and deleteOldLogs checks for
        // that.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdcadr = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.logDirectory = sdcadr + File.separator + "0A_Acme" + File.separator + "ConsoleLog";
            createDirectory(this.logDirectory);
            Logger2.debug("32752", "SDCard is MOUNTED");
        }
        PowerManager powMgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powMgr == null) {
            return;
        }
        // Level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU running. The collector starts only
        // after a wake lock exists, because its thread acquires it.
        this.wakeLock = powMgr.newWakeLock(1, "Logdemo:mywakelocktag");
        Logger2.debug("36851", "logservice has open !");
        startCollector();
    }

    private void registerSizeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MONITOR_LOG_SIZE");
        this.logSizeReceiver = new LogSizeReceiver();
        registerReceiver(this.logSizeReceiver, filter);
    }

    /**
     * Runs a command and returns its stdout lines. stderr and stdout are drained on two threads so
     * that neither pipe fills up and stalls the process. Both threads are joined after waitFor, so
     * the list is complete when it is returned. On an exception, the lines read so far are
     * returned, and a started process is destroyed in the finally block.
     */
    private List<String> execCommand(String command) {
        Process proc = null;
        List<String> readLog = new ArrayList<>();
        try {
            Logger2.debug("32752", "executing " + command);
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec(command);
            Thread loggerError = new LogStreamReader(proc.getErrorStream());
            Thread loggerOutput = new LogStreamReader(proc.getInputStream(), readLog);
            loggerError.start();
            loggerOutput.start();
            int procResult = proc.waitFor();
            loggerError.join();
            loggerOutput.join();
            if (procResult != 0) {
                Logger2.debug("32752", "exec " + command + " proc.waitFor() == " + procResult);
            }
        } catch (Exception e3) {
            Logger2.debug("32752", command + " encountered a exception");
            e3.printStackTrace();
        } finally {
            if (proc != null) {
                try {
                    proc.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return readLog;
    }

    private void setRepeatingAction(String action, Calendar startTime, long interval) {
        int intent1 = 0;
        if (Build.VERSION.SDK_INT >= 31) {
            intent1 = PendingIntent.FLAG_IMMUTABLE | 0;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(action), intent1);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            return;
        }
        Logger2.debug("32752", "setPeriodAction-> " + startTime.getTime());
        // Type 0 is RTC_WAKEUP, so the first trigger is the given wall-clock time, here the moment
        // of scheduling.
        alarmMgr.setRepeating(0, startTime.getTimeInMillis(), interval, pendingIntent);
    }

    private void startCollector() {
        new LogCollectorThread().start();
    }

    /**
     * Returns true when the path ends up as a directory; mkdirs gets a second attempt before the
     * failure is logged.
     */
    public boolean createDirectory(String directoryPath) {
        File dirDir = new File(directoryPath);
        boolean dirExists = dirDir.isDirectory();
        if (!dirExists) {
            dirExists = dirDir.mkdirs();
            if (!dirExists) {
                dirExists = dirDir.mkdirs();
            }
        }
        if (!dirExists) {
            Logger2.debug("32752", "create directory " + directoryPath + " error!");
        }
        return dirExists;
    }

    @Override
    // android.app.Service
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Logger2.debug("32752", "LogService onCreate");
        this.processMonitor = new LogcatController();
        this.fileManager = new LogFileManager();
        setupLogDirectory();
        registerSizeReceiver();
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        cancelAlarm();
        unregisterReceiver(this.logSizeReceiver);
        Process process = this.logProcess;
        if (process != null) {
            process.destroy();
        }
        Logger2.debug("36851", "logservice has stopped !");
    }

    class LogCollectorThread extends Thread {
        private LogCollectorThread() {
            super("LogCollector");
        }

        @Override
        public void run() {
            try {
                // Holds the wake lock for at most 600,000 ms (10 minutes) while the capture
                // restarts. stopLogcat runs before startLogcat, so the previous capture is ended
                // before a new file is opened. If a step throws before release, the timeout lets
                // the lock lapse.
                LogService.this.wakeLock.acquire(600000L);
                if (LogService.this.processMonitor != null) {
                    LogService.this.processMonitor.stopLogcat();
                    LogService.this.processMonitor.startLogcat();
                }
                LogService.this.scheduleAlarm();
                LogService.this.wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class LogFileManager {
        private Date parseFileDate(File logFile) {
            String fname = logFile.getName();
            // Parses the text before the first dot with the shared format; a name that does not
            // parse gives null.
            String date = fname.substring(0, fname.indexOf("."));
            Date d = null;
            try {
                d = LogService.this.dateFormat.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }

        /**
         * A file expires when the date in its name is more than 24 hours old.
         * Names that do not parse give null and are kept.
         */
        private boolean isExpired(File logFile) {
            // For example, when the check runs at 10:00, a file stamped 09:59 the previous day is
            // expired, while one stamped 10:01 is kept.
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.add(Calendar.DATE, -1);
            Date avaliablePoint = yesterdayCal.getTime();
            Date fileDate = parseFileDate(logFile);
            return fileDate != null && fileDate.before(avaliablePoint);
        }

        /**
         * Compares the current file with 10,485,760 bytes (10 MiB). At or above that size, a new
         * collector thread restarts logcat, which builds a fresh timestamped name and so rotates
         * the file. A missing file leaves everything unchanged.
         */
        public void checkLogSize() {
            String file = LogService.this.logDirectory + File.separator + LogService.this.currentLogName;
            File logFile = new File(file);
            if (!logFile.exists()) {
                Logger2.debug("32752", "check log size return bez file not exist");
                return;
            }
            long size = logFile.length();
            if (size >= 10485760) {
                Logger2.debug("32752", " MONITOR_LOG_SIZE_ACTION -> file length > 10M");
                new LogCollectorThread().start();
            }
        }

        public void deleteOldLogs() {
            if (LogService.this.logDirectory == null) {
                return;
            }
            File logDir = new File(LogService.this.logDirectory);
            if (logDir.isDirectory() && logDir.listFiles() != null) {
                for (File logFile : logDir.listFiles()) {
                    // Keeps the fixed logFileName and every file whose date is unparsable or under
                    // a day old.
                    if (!LogService.this.logFileName.equals(logFile.getName()) && isExpired(logFile)) {
                        try {
                            logFile.delete();
                        } catch (Exception e) {
                            Logger2.debug("32752", "logFile.delete exception");
                        }
                    }
                }
            }
        }

        public String buildLogFilePath() {
            // Stamps the current time, so each restart gets a new file, and records the name for
            // checkLogSize.
            String todayLog = LogService.this.dateFormat.format(new Date()) + ".log";
            LogService.this.currentLogName = todayLog;
            return LogService.this.logDirectory + File.separator + todayLog;
        }
    }

    class LogStreamReader extends Thread {
        private List<String> output;
        private InputStream stream;

        LogStreamReader(InputStream inputStream) {
            this.stream = inputStream;
        }

        LogStreamReader(InputStream inputStream, List<String> successOutputList) {
            this.stream = inputStream;
            this.output = successOutputList;
        }

        @Override
        public void run() {
            // Reads until end of stream. Lines are kept only when a list was supplied, so the
            // stderr reader just drains its pipe.
            try {
                InputStreamReader streamReader = new InputStreamReader(this.stream);
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                while (true) {
                    String aLine = bufferedReader.readLine();
                    if (aLine != null) {
                        List<String> list = this.output;
                        if (list != null) {
                            list.add(aLine);
                        }
                    } else {
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class LogSizeReceiver extends BroadcastReceiver {
        LogSizeReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Runs on each hourly alarm: it prunes expired files first, then checks the current
            // file's size.
            Logger2.debug("32752", intent.getAction() + " received");
            if ("MONITOR_LOG_SIZE".equals(intent.getAction())) {
                LogService.this.fileManager.deleteOldLogs();
                LogService.this.fileManager.checkLogSize();
            }
        }
    }

    class LogcatController {
        private final String clearCommand = "logcat -c";
        private final String psCommand = "ps";
        private final String startCommand = "logcat -f FILENAME -v time *:*";

        LogcatController() {
        }

        /**
         * Returns the user column of the first row whose name equals processName, or null.
         * stopLogcat compares each logcat row's user with this value, so it targets logcat
         * processes running as the same user as this app.
         */
        private String findPid(String processName, List<ProcessInfo> processList) {
            for (ProcessInfo p : processList) {
                if (p.name.equals(processName)) {
                    return p.user;
                }
            }
            return null;
        }

        /**
         * Splits each ps line on single spaces and drops the empty pieces. Only rows with exactly
         * nine fields are kept: user, pid and ppid come from the first three, and the name comes
         * from the ninth. For example, a nine-token row ending in app.pkg gives the name app.pkg.
         */
        private List<ProcessInfo> listProcesses() {
            List<String> execCommand = LogService.this.execCommand(this.psCommand);
            List<ProcessInfo> list = new ArrayList<>();
            for (String line : execCommand) {
                String[] process = line.split(" ");
                List<String> processInfo = new ArrayList<>();
                for (String aProcess : process) {
                    if (!"".equals(aProcess)) {
                        processInfo.add(aProcess);
                    }
                }
                if (processInfo.size() == 9) {
                    ProcessInfo pi = new ProcessInfo();
                    pi.user = processInfo.get(0);
                    pi.pid = processInfo.get(1);
                    pi.ppid = processInfo.get(2);
                    pi.name = processInfo.get(8);
                    list.add(pi);
                }
            }
            return list;
        }

        public void startLogcat() {
            try {
                // Substitutes a freshly built path for FILENAME, so logcat writes every tag at
                // every priority, with timestamps, into that file. The process handle is kept so
                // that stopLogcat and onDestroy can end it.
                String startCommand = "logcat -f FILENAME -v time *:*".replace("FILENAME", LogService.this.fileManager.buildLogFilePath());
                Logger2.debug("32752", startCommand);
                LogService.this.logProcess = Runtime.getRuntime().exec(startCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopLogcat() {
            // Clears the logcat buffer, destroys the tracked process, and then asks the system to
            // kill any other logcat process that matches this app's user.
            LogService.this.execCommand(this.clearCommand);
            if (LogService.this.logProcess != null) {
                LogService.this.logProcess.destroy();
            }
            List<ProcessInfo> processList = listProcesses();
            String mePid = findPid(LogService.this.getPackageName(), processList);
            for (ProcessInfo aProcessList : processList) {
                if (aProcessList.name.toLowerCase().equals("logcat") && aProcessList.user.equals(mePid)) {
                    android.os.Process.killProcess(Integer.parseInt(aProcessList.pid));
                }
            }
        }

        class ProcessInfo {
            private String pid;
            private String ppid;
            private String user;
            public String name;

            @Override
            // java.lang.Object
            public String toString() {
                return "ProcessInfo{user='" + this.user + "', pid='" + this.pid + "', ppid='" + this.ppid + '\'' +
                    ", name='" + this.name + "'}";
            }
        }
    }
}
