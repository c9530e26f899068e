// Stand-in for microlog4android's Logger (not served by any registry): no-op.
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.FileAppender;

public class Logger {
	public void info(String message) {
	}

	public void debug(String message) {
	}

	public void warn(String message) {
	}

	public void error(String message) {
	}

	public void addAppender(FileAppender appender) {
	}
}
