/*
 * Static logging facade: the level methods d, e, i, v and w all funnel into log, which drops
 * everything unless logging is switched on and the tag is not filtered. log then prefixes the
 * caller's class, method and line, and sends the text to Android's Log, appends it to a per-day
 * text file, or both. All state is static and shared by every caller, so setLogMode,
 * setFilterTagList and setLogSavePath affect every later call. Writing a file first builds the
 * directory chain with createFilePath, then appends one timestamped line.
 */
package com.mm.android.dahua.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 日志输出类
 */
public class LogHelper {
	/**
	 * Master switch checked first in log; when false nothing is printed or written, whatever the
	 * other two flags say.
	 */
	private static Boolean enableLog = false;
	private static Boolean enableWriteToFile = false;
	private static Boolean enablePrint = false;
	private static LogType outPutLogType = LogType.VERBOSE;
	private final static String LOG_FILE_NAME = "Log.txt";
	/**
	 * Days subtracted from today by getDateBefore to choose the file delFile removes.
	 */
	private static int days = 0;
	private static SimpleDateFormat logSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static ArrayList<String> filterTagList = new ArrayList<String>();
	/**
	 * Read on every write or delete, so a path given to setLogSavePath takes effect on the next
	 * call.
	 */
	private static String logDesPath = Environment.getExternalStorageDirectory()
			.getPath();

	/**
	 * 输出方式
	 */
	private enum LogType {
		ERROR, WARN, DEBUG, INFO,
		/** 默认输出方式 */
		VERBOSE
	}

	/**
	 * msg.toString() runs before log checks enableLog, so a null msg throws NullPointerException
	 * even when logging is off.
	 */
	public static void d(String tag, Object msg, StackTraceElement ste) {
		log(tag, msg.toString(), LogType.DEBUG, ste);
	}

	public static void d(String tag, String msg, StackTraceElement ste) {
		log(tag, msg, LogType.DEBUG, ste);
	}

	/**
	 * 删除指定时间前的日志文件
	 */
	public static void delFile() {
		// The name is the day as yyyy-MM-dd followed by Log.txt, matching the names writeLogtoFile
		// creates, so only that one day's file is removed.
		Date date = getDateBefore();
		String datePrefix = fileDateFormat.format(date);
		File file = new File(logDesPath, datePrefix + LOG_FILE_NAME);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void e(String tag, Object msg, StackTraceElement ste) {
		log(tag, msg.toString(), LogType.ERROR, ste);
	}

	public static void e(String tag, String msg, StackTraceElement ste) {
		log(tag, msg, LogType.ERROR, ste);
	}

	/**
	 * 获取调用者信息
	 */
	public static String getCaller(StackTraceElement ste) {
		// A null frame gives an empty prefix, so the message is logged unchanged.
		if (ste == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("类名：");
		sb.append(ste.getClassName());
		sb.append(",方法名：");
		sb.append(ste.getMethodName());
		sb.append(",行数：");
		sb.append(ste.getLineNumber());
		return sb.toString();
	}

	private static Date getDateBefore() {
		Date d = new Date();

		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Calendar is lenient, so a negative day rolls back a month: on the 3rd after a 28-day
		// month, with days 5, DATE becomes -2, which normalises to the 26th of that month.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - days);
		return now.getTime();
	}

	public static void i(String tag, Object msg, StackTraceElement ste) {
		log(tag, msg.toString(), LogType.INFO, ste);
	}

	public static void i(String tag, String msg, StackTraceElement ste) {
		log(tag, msg, LogType.INFO, ste);
	}

	private static void log(String tag, String msg, LogType type,
			StackTraceElement ste) {
		if (!enableLog) {
			return;
		}

		// 过滤tag
		if (filterTagList.contains(tag)) {
			return;
		}

		// The prefix is joined with no separator, so the line number runs straight into the
		// message.
		msg = getCaller(ste) + msg;
		// A branch fires only when the type matches and outPutLogType is that type or VERBOSE;
		// otherwise control reaches the last branch. For example, ERROR with outPutLogType WARN is
		// printed with Log.v but still written to the file as ERROR.
		if (LogType.ERROR == type
				&& (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
			if (enablePrint) {
				Log.e(tag, msg);
			}

			if (enableWriteToFile) {
				writeLogtoFile(type.toString(), tag, msg, ste);
			}
		} else if (LogType.WARN == type
				&& (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
			if (enablePrint) {
				Log.w(tag, msg);
			}

			if (enableWriteToFile) {
				writeLogtoFile(type.toString(), tag, msg, ste);
			}
		} else if (LogType.DEBUG == type
				&& (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
			if (enablePrint) {
				Log.d(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(type.toString(), tag, msg, ste);
			}
		} else if (LogType.INFO == type
				&& (type == outPutLogType || LogType.VERBOSE == outPutLogType)) {
			if (enablePrint) {
				Log.i(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(type.toString(), tag, msg, ste);
			}
		} else {
			if (enablePrint) {
				Log.v(tag, msg);
			}
			if (enableWriteToFile) {
				writeLogtoFile(type.toString(), tag, msg, ste);
			}
		}
	}

	public static void setFilterTagList(ArrayList<String> list) {
		if (list == null) {
			return;
		}

		// The caller's list object itself is kept, so later changes to it change filtering; null
		// keeps the current list.
		filterTagList = list;
	}

	public static void setLogMode(boolean val, boolean isPrint, boolean isWriteToFile) {
		enableLog = val;
		enablePrint = isPrint;
		enableWriteToFile = isWriteToFile;
	}

	public static void setLogSavePath(String path) {
		logDesPath = path;
	}

	public static void v(String tag, Object msg, StackTraceElement ste) {
		log(tag, msg.toString(), LogType.VERBOSE, ste);
	}

	public static void v(String tag, String msg, StackTraceElement ste) {
		log(tag, msg, LogType.VERBOSE, ste);
	}

	public static void w(String tag, Object msg, StackTraceElement ste) {
		log(tag, msg.toString(), LogType.WARN, ste);
	}
	
	public static void w(String tag, String msg, StackTraceElement ste) {
		log(tag, msg, LogType.WARN, ste);
	}

	private static void writeLogtoFile(String logType, String tag, String msg,
			StackTraceElement ste) {// 新建或打开日志文件
		Date dateCreatFile = new Date();
		String strCurreDate = fileDateFormat.format(dateCreatFile);
		// One line per call: timestamp to the second, level name, tag and message, separated by
		// four spaces.
		String needWriteMessage = logSdf.format(dateCreatFile) + "    " + logType + "    "
				+ tag + "    " + msg;

		// 将需要写入的内容写到File中

		createFilePath(null, logDesPath.endsWith("/") ? logDesPath : logDesPath + "/");
		// The slash was appended on the call above because createFilePath only makes segments
		// followed by '/'. Its result is ignored, so a missing directory shows up as an
		// IOException here.
		File file = new File(logDesPath, strCurreDate + LOG_FILE_NAME);
		FileWriter fileWriter = null;
		BufferedWriter writer = null;
		try {
			fileWriter = new FileWriter(file, true);
			writer = new BufferedWriter(fileWriter);
			// 写指定内容到File中
			writer.write(needWriteMessage);
			writer.newLine();
		} catch (IOException e) {
			// Write and close failures are printed, not rethrown, so a lost line never reaches the
			// caller.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Makes one directory per '/'-terminated segment, each under the previous one, and returns
	 * whether this level's directory exists. Trace for "/a/b/": the leading slash is dropped and
	 * "a" is made; then "b/" recurses with parent a and makes a/b, and since pos 1 is not below
	 * length-1 the recursion stops. The recursive result is ignored.
	 */
	private static boolean createFilePath(File parentFile, String filePath) {

		int pos = filePath.indexOf("/");
		if (pos == -1) {
			return false;
		}

		if (pos == 0) {
			pos++;
			filePath = filePath.substring(pos, filePath.length());
			pos = filePath.indexOf("/");
			if (pos == -1) {
				return false;
			}
		}

		String dir = filePath.substring(0, pos);

		File fileDir;

		if (parentFile == null) {
			fileDir = new File(dir);
		} else {
			fileDir = new File(parentFile.getPath() + "/" + dir);
		}

		if (!fileDir.exists()) {
			if (!fileDir.mkdir()) {
				return false;
			}
		}

		if (pos < filePath.length() - 1) {
			filePath = filePath.substring(pos + 1, filePath.length());
			createFilePath(fileDir, filePath);
		}

		return true;
	}

}
