// Stand-in for microlog4android's FileAppender (not served by any registry): no-op, writes no file.
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.format.PatternFormatter;

public class FileAppender {
	public void setFileName(String fileName) {
	}

	public void setAppend(boolean append) {
	}

	public void setFormatter(PatternFormatter formatter) {
	}
}
