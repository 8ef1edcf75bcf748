/*
 * Formats log entries and sends them to Logcat and to a daily file under a fixed directory, each
 * gated by a static switch; both switches are off as initialised. error, debug and logException
 * all pass through write with a one-letter level. Each file write opens the file, appends one line
 * and closes it, and any failure is printed and swallowed.
 */
package com.calbevex.simpletools.common.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印类
 * 
 */
public final class Logger
{
	/** 是否输出到 Logcat */
	private static Boolean debugEnabled = false;

	/** 启用文件日志 */
	private static Boolean fileLogEnabled = false;

	/** e 错误 v全部 w警告 */
	private static char logLevel = 'v';

	/** 写入log文件的目录 位于SD卡下面 */
	private static String logDir = "/sdcard/easytouchLog/";

	private static int retainDays = 15;

	/** log文件名 */
	private static String logFileName = "Log.txt";

	/** log文件日期 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * SimpleDateFormat is not thread-safe, so write formats both dates while holding this object's
	 * lock.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static void error(String location, Object object)
	{
		// Logs object.toString(), so a null object throws.
		write(location, object.toString(), 'e');
	}

	public static void debug(String location, String log)
	{
		write(location, log, 'd');
	}

	/**
	 * 写入Log
	 */
	public static void logException(String className, Exception error)
	{
		// The stack trace is captured as text and written as one entry at level 'e'.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf);
		error.printStackTrace(out);
		write(className, buf.toString(), 'e');
		try
		{
			buf.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 打印调试log */
	private static void write(String location, String log, char level)
	{
		if (debugEnabled)
		{
			// 检查开关，只有警告级别输出到 Logcat
			if ('w' == level && ('w' == logLevel || 'v' == logLevel))
			{
				// 警告
				Log.w(location, log);
			}
		}
		if (fileLogEnabled)
		{
			String loglevel = String.valueOf(level);
			Date now = new Date();
			String date;
			String time;
			synchronized (dateFormat)
			{
				date = dateFormat.format(now);
				time = timeFormat.format(now);
			}
			StringBuffer sb = new StringBuffer();
			// Each entry holds the time, the level letter, the location and the message, joined by
			// four spaces.
			sb.append(time + "    " + loglevel + "    ");
			sb.append(location + "    ");
			sb.append(log);
			String path = logDir;
			File dir = new File(path);
			try
			{
				if (!dir.exists())
				{
					// mkdir creates only the last directory, so its parent must already exist.
					dir.mkdir();
				}
				// There is one file per day, named by the date followed by Log.txt and opened in
				// append mode.
				File file = new File(logDir, date + logFileName);
				FileWriter filerWriter = new FileWriter(file, true);
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				try
				{
					bufWriter.write(sb.toString());
					bufWriter.newLine();
				} finally
				{
					bufWriter.close();
					filerWriter.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
