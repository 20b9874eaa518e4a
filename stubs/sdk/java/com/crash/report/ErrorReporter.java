/*
 * A stand-in for the crash-reporting library's ErrorReporter, which can't be had here. Plain:
 * its logger writes messages and caught exceptions to android.util.Log.
 */
package com.crash.report;

import android.util.Log;

public class ErrorReporter {
	private static final ErrorReporter instance = new ErrorReporter();

	public final Logger logger = new Logger();

	public static ErrorReporter getInstance() {
		return instance;
	}

	public static class Logger {
		public void log(String message) {
			Log.i("ErrorReporter", message);
		}

		public void logException(Exception e) {
			Log.e("ErrorReporter", "Caught exception", e);
		}
	}
}
