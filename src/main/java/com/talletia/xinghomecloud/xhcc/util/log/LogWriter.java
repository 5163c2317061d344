package com.talletia.xinghomecloud.xhcc.util.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time formats of the log files: FILE_FORMAT for file names, TIME_FORMAT for line stamps.
 */
public class LogWriter {

	public static final SimpleDateFormat FILE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
}
