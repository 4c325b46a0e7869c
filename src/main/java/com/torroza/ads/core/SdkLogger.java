/*
 * Writes SDK messages to the Android log under one fixed tag, prefixed by an optional per-call tag
 * and a per-thread tag. Verbose, debug and info output appears only after debugEnabled is set to
 * false, which LogFileChecker does when its marker file exists. Warnings and errors are always
 * logged and also passed to LogReporter with levels 2 and 3.
 */
package com.torroza.ads.core;

import android.util.Log;

/**
 * SDK Logger
 */
public class SdkLogger {
	/**
	 * Each thread keeps its own tag, set with setTag and cleared with clearTag, so concurrent work
	 * labels its lines independently.
	 */
	private static ThreadLocal<String> threadTag = new ThreadLocal<String>();

	private static final String TAG = "TorrozaSDK";
	/**
	 * Null means undecided: the verbose, debug and info guards all require a non-null false value,
	 * so nothing is printed while it stays null.
	 */
	public static Boolean debugEnabled = null;
	public static boolean verboseEnabled = true;
	public static boolean infoEnabled = true;

	public static void checkLogFile() {
		try {
			LogFileChecker checker = new LogFileChecker();
			// The file check runs on its own thread, so messages sent before it finishes are still
			// filtered by the initial flags.
			checker.start();
		} catch (Exception e) {
		}
	}

	public static void logVerbose(String msg) {
		if (debugEnabled != null && !debugEnabled && verboseEnabled) {
			Log.v(TAG, msg);
		}
	}

	public static void logVerbose(String tag, String msg) {
		if (debugEnabled != null && !debugEnabled && verboseEnabled) {
			Log.v(TAG, "[" + tag + "] " + msg);
		}
	}

	public static boolean tagLogged = false;

    public static void clearTag() {
        threadTag.set(null);
    }

    public static void logDebug(String msg) {
		if (debugEnabled != null && !debugEnabled && verboseEnabled) {
			Log.d(TAG, buildMessage(null, msg));
		}
	}

	public static void logDebug(String tag, String msg) {
		if (debugEnabled != null && !debugEnabled && verboseEnabled) {
			Log.d(TAG, buildMessage(tag, msg));
		}
	}

	public static void logInfo(String msg) {
		if (debugEnabled != null && !debugEnabled) {
			Log.i(TAG, buildMessage(null, msg));
		}
	}

	public static void logInfo(String tag, String msg) {
		if (debugEnabled != null && !debugEnabled) {
			Log.i(TAG, buildMessage(tag, msg));
		}
	}

	public static void logWarning(String msg) {
		Log.w(TAG, msg);
		LogReporter.report(2, msg);
	}

	public static void logWarning(String tag, String msg) {
		msg = buildMessage(tag, msg);
		Log.w(TAG, msg);
		LogReporter.report(2, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
		LogReporter.report(3, msg);
	}

	public static void logError(String tag, String msg) {
		msg = buildMessage(tag, msg);
		Log.e(TAG, msg);
		LogReporter.report(3, msg);
	}

	public static void logError(String tag, String msg, Throwable exception) {
		msg = buildMessage(tag, msg);
		Log.e(TAG, msg, exception);
		LogReporter.report(3, msg);
	}

	public static void logException(String tag, String msg, Throwable exception) {
		logError(tag, msg, exception);
	}

	/**
	 * For tag net and thread tag req1, the message hello becomes [net] [req1] hello; with neither
	 * tag the message is returned unchanged.
	 */
	private static String buildMessage(String tag, String msg) {
		String threadTag = SdkLogger.threadTag.get();
		if (tag != null || threadTag != null) {
			StringBuilder builder = new StringBuilder();
			if (tag != null) {
				builder.append("[").append(tag);
				tagLogged = false;
                builder.append("] ");
			}
			if (threadTag != null) {
				builder.append("[").append(threadTag).append("] ");
			}
			builder.append(msg);
			msg = builder.toString();
		}
		return msg;
	}

	public static void setTag(String tag) {
		threadTag.set(tag);
	}
}
