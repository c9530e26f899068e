// Stand-in for the Facebook SDK 3 Response (not served by any registry): carries nothing.
package com.facebook;

/**
 * Empty here; the SDK's Response holds the result and any error.
 */
public class Response {
}
