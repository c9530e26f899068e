/*
 * Has no members; the private constructor blocks instantiation.
 */
package com.obvanex.spots.util.log;

public class FileLogger {

    private FileLogger() { /* Utility Class. */ }
}
