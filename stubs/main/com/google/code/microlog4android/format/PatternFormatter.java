// Stand-in for microlog4android's PatternFormatter (not served by any registry): no-op.
package com.google.code.microlog4android.format;

public class PatternFormatter {
	public void setPattern(String pattern) {
	}
}
