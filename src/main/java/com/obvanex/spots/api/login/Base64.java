/*
 * Thin wrapper over commons-codec Base64. off and len select a slice that is copied before
 * encoding, and options is not read.
 */
package com.obvanex.spots.api.login;

import java.io.IOException;
import java.util.Arrays;

/**
 * The Base64 encoders Crypto calls, on top of commons-codec. Output has no line breaks, which is
 * what options 0 asks for; no other options are used.
 */
public class Base64 {

	public static byte[] encodeBytesToBytes(byte[] source, int off, int len, int options) throws IOException {
		return org.apache.commons.codec.binary.Base64.encodeBase64(Arrays.copyOfRange(source, off, off + len));
	}

	public static String encodeBytes(byte[] source) {
		// Base64 output is ASCII, so turning it into a String with the default charset keeps it
		// unchanged.
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(source));
	}
}
