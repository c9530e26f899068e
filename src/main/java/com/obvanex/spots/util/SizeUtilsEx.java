/*
 * Byte-size constants: KILOBYTE is 1024 bytes and MEGABYTE is 1,048,576 bytes.
 */
package com.obvanex.spots.util;

public class SizeUtilsEx {

    public static final int KILOBYTE = 1024;
    public static final int MEGABYTE = 1024 * KILOBYTE;

}
