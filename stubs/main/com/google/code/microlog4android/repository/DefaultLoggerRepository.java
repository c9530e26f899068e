// Stand-in for microlog4android's DefaultLoggerRepository (not served by any registry): one no-op root logger.
package com.google.code.microlog4android.repository;

import com.google.code.microlog4android.Logger;

public class DefaultLoggerRepository {
	public static final DefaultLoggerRepository INSTANCE = new DefaultLoggerRepository();

	private final Logger rootLogger = new Logger();

	public Logger getRootLogger() {
		return rootLogger;
	}
}
