/*
 * Static logging helpers that write debug text to the Android log under the "Debug" tag and error
 * text under the class's fixed default tag. Each *Format method first renders its arguments with
 * String.format in Locale.US and passes the result to its plain counterpart. The short aliases e
 * and log forward to logError and logDebug, logWithTag writes a debug line under a caller-chosen
 * tag, and the nested Logger forwards to com.zalravia.base.log.Logger. No state is kept beyond the
 * constant tag.
 */
package com.zalravia.base.utils.LogUtils;

import android.util.Log;

import java.util.Locale;

public class LogUtils2 {

	/**
	 * Tag for every logError line, and so also for e and logErrorFormat.
	 */
	private static final String defaultTag = "66666666666666666";

	// 打印调试日志
	public static void logDebug(final String text) {
		Log.d("Debug", text);
	}

	/**
	 * The message is formatted before logDebug runs, so a format string that does not match its
	 * arguments throws an IllegalFormatException here instead of logging anything.
	 */
	public static void logDebugFormat(final String format, final Object... args) {
		logDebug(formatMessage(format, args));
	}

	// Debug exceptions
	public static void reportDebugException(final Throwable t,
			final String text) {
	}

	public static void reportDebugExceptionFormat(Throwable t,
			final String format, final Object... args) {
		reportDebugException(t, formatMessage(format, args));
	}

	// 打印错误日志
	public static void logError(final String text) {
		Log.e(defaultTag, text);
	}

	public static void logErrorFormat(final String format, final Object... args) {
		logError(formatMessage(format, args));
	}

	// Error exceptions
	public static void reportErrorException(final Throwable t,
			final String text) {
	}

	public static void reportErrorExceptionFormat(Throwable t,
			final String format, final Object... args) {
		reportErrorException(t, formatMessage(format, args));
	}

	/**
	 * Locale.US keeps the output the same whatever the device locale is; for example, %.2f with
	 * 1.5 gives 1.50 and not the 1,50 that a comma-decimal locale would produce.
	 */
	private static String formatMessage(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}

	public static void reportInfo(final String text) {
	}

	public static void reportInfoFormat(final String format, final Object... args) {
		reportInfo(formatMessage(format, args));
	}

	public static void reportInfoException(final Throwable t, final String text) {
	}

	public static void reportInfoExceptionFormat(Throwable t, final String format,
			final Object... args) {
		reportInfoException(t, formatMessage(format, args));
	}

	public static void reportWarning(final String text) {
	}

	public static void reportWarningFormat(final String format, final Object... args) {
		reportWarning(formatMessage(format, args));
	}

	public static void reportWarningException(final Throwable t,
			final String text) {
	}

	public static void reportWarningExceptionFormat(Throwable t,
			final String format, final Object... args) {
		reportWarningException(t, formatMessage(format, args));
	}

	public static void reportVerbose(final String text) {
	}

	public static void reportVerboseFormat(final String format, final Object... args) {
		reportVerbose(formatMessage(format, args));
	}

	public static void reportVerboseException(final Throwable t, final String text) {
	}

	public static void reportVerboseExceptionFormat(Throwable t, final String format, final Object... args) {
		reportVerboseException(t, formatMessage(format, args));
	}

	/** Same as logError. */
	public static void e(final String text) {
		logError(text);
	}

	/** Same as logDebug. */
	public static void log(final String text) {
		logDebug(text);
	}

	/** Logs a debug line under the given tag. */
	public static void logWithTag(final String tag, final String text) {
		Log.d(tag, text);
	}

	/** The file-backed app log (com.zalravia.base.log.Logger) reached through LogUtils2. */
	public static final class Logger {
		/**
		 * The nested class holds only static forwarding methods, so it is not meant to be
		 * instantiated.
		 */
		private Logger() {
		}

		public static void logError(final String text) {
			com.zalravia.base.log.Logger.logError(text);
		}

		public static void log(final String text, final String tag) {
			com.zalravia.base.log.Logger.log(text, tag);
		}
	}
}
