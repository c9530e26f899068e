/*
 * True only when every bit of flag is also set in flags; a flag of 0 always matches.
 */
package com.obvanex.spots.util;

public class FlagUtils {

	public static boolean isSet(int flags, int flag) {
		return ((flags & flag) == flag);
	}
}
