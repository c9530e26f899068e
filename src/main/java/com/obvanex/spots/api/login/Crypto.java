/*
 * Static helpers for the login code: URL percent-encoding, hex and Base64 conversion, HMAC-SHA256,
 * MD5 digests and two AES schemes. encrypt and decrypt derive a 128-bit key from a seed and
 * exchange uppercase hex. encryptAES128 and decryptAES128 take a key and IV string, use CBC with
 * PKCS7 padding and exchange Base64. The WithGuid variants read the key and IV from the session's
 * LoginInfo once and keep them in static fields until resetEncryptionParams clears them. The short
 * MD5 helpers share one cached MessageDigest and supply LoginInfo.save's key and IV.
 */
package com.obvanex.spots.api.login;

import android.text.TextUtils;

import com.obvanex.spots.SpotsService;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	/**
	 * Characters encodeURIComponent copies unchanged; every other character except the space is
	 * percent-encoded.
	 */
	private static String unreservedChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "-.!~*'()\0"; //$NON-NLS-1$
	private static String hexDigits = "0123456789ABCDEF"; //$NON-NLS-1$
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	
	/**
	 * Filled by loadEncryptionParams; null means the next WithGuid call reads them from the
	 * session again.
	 */
	private static String aesKey;
	private static String aesIv;
	/**
	 * Created on first use and shared by both short MD5 methods, which reset it before each
	 * digest.
	 */
	private static MessageDigest messageDigest;
	
	/**
	 * Preference flag set after the first encryption failure is reported, so the analytics event
	 * is sent at most once while it stays set.
	 */
	private static String encryptionErrorPrefKey = "reEncProblemToGA";
	
	/**
	 * Encodes the default-charset bytes; null or empty input, or an IOException from the encoder,
	 * gives an empty string.
	 */
	public static String base64Encode(String object)
    {
		String newString = "";
		
    	if (!TextUtils.isEmpty(object)) {
	        byte[] newBytes = null;
	        byte[] bytes = object.getBytes();
			try {
				newBytes = Base64.encodeBytesToBytes(bytes,
				        0,
				        bytes.length,
				        0);
			} catch (IOException e) {}
		
			if (newBytes != null)
				newString = new String(newBytes);
    	}
		
		return newString;
    }
	
	/**
	 * Returns null for null or empty data; otherwise the 32-byte HMAC-SHA256 of data's
	 * default-charset bytes, keyed by key's bytes.
	 */
	public static byte[] hmacSHA256Encode(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
		byte[] retValue = null;
		
		if (!TextUtils.isEmpty(data)) {
			// Create a new secret key
	        SecretKeySpec keySpec;
	        keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");
	
	        // Create a new mac
	        Mac mac = Mac.getInstance("HmacSHA256");
	
	        // Init mac with key.
	        mac.init(keySpec);
	
	        retValue = mac.doFinal(data.getBytes());
		}
		
		return retValue;
	}

	//URL encodes a string
	public static String encodeURIComponent(String str) {
		// Each UTF-16 char is written as one, two or three UTF-8 bytes; for example é (0xE9)
		// becomes %C3%A9 and € (0x20AC) becomes %E2%82%AC. Null or empty input gives an empty
		// string.
		StringBuffer encoded = new StringBuffer();
		
		if (!TextUtils.isEmpty(str)) {
			int len = str.length();
			for (int i = 0; i < len; ++i) {
				char c = str.charAt(i);
				if (isUnreservedChar(c)) {
					encoded.append(c);
				} else if (c == ' ') {
					// decodeURIComponent turns '+' back into a space.
					encoded.append('+');
				} else if (c <= 0x007F) {
					encoded.append(percentEncodeByte(c));
				} else if (c <= 0x07FF) {
					// The lead byte 110xxxxx carries the top five bits and the continuation byte
					// 10xxxxxx the low six, so both stay within 0x80 to 0xDF.
					encoded.append(percentEncodeByte(0xC0 | (c >> 6)));
					encoded.append(percentEncodeByte(0x80 | (c & 0x3F)));
				} else {
					// Three-byte form: 1110xxxx with the top four bits, then two continuation
					// bytes of six bits each.
					encoded.append(percentEncodeByte((0xE0 | (c >> 12))));
					encoded.append(percentEncodeByte((0x80 | ((c >> 6) & 0x3F))));
					encoded.append(percentEncodeByte((0x80 | (c & 0x3F))));
				}
			}
		}
		return encoded.toString();
	}
	
	public static String decodeURIComponent(String s) {
		// Bytes are collected first so that consecutive escapes such as %C3%A9 decode together as
		// one UTF-8 sequence, giving é.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		
		if (!TextUtils.isEmpty(s)) {
			int len = s.length();
			for (int i = 0; i < len; ++i) {
				char c = s.charAt(i);
				// A '%' without two hex digits after it falls through and is kept as a literal
				// character.
				if (c == '%' && i + 2 < len) {
					char c1 = s.charAt(i + 1);
					char c2 = s.charAt(i + 2);
					if (isHexChar(c1) && isHexChar(c2)) {
						// For %2F: 2 shifted left by 4 gives 0x20, plus 0xF gives 0x2F, which is
						// '/'.
						int b = ((Character.digit(c1, 16) << 4) & 0x00f0) + (Character.digit(c2, 16) & 0x000f);
						buf.write(b);
						i += 2;
						continue;
					}
				}
				// '+' stands for a space, as encodeURIComponent writes it
				byte[] bytes = String.valueOf(c == '+' ? ' ' : c).getBytes(UTF_8);
				buf.write(bytes, 0, bytes.length);
			}
		}
		return new String(buf.toByteArray(), UTF_8);
	}
	
	private static boolean isUnreservedChar(char c) {
		return unreservedChars.indexOf(c) != -1;
	}
	
	private static boolean isHexChar(char c) {
		// Upper-casing lets lowercase escapes such as %c3 match as well.
		c = Character.toUpperCase(c);
		return hexDigits.indexOf(c) != -1;
	}
	
	private static String percentEncodeByte(int c) {
		String strEncode = null;
		if (c > 0 && c < 255) {
			strEncode = Integer.toHexString(c).toUpperCase();
			// Pads to two digits, so 0x0A gives %0A.
			strEncode = "%" + ((strEncode.length() == 1) ? "0" + strEncode : strEncode);
		}
		return strEncode;
	}
	
	/**
	 * decrypt needs the same seed, because both sides regenerate the key from it rather than
	 * storing the key.
	 */
	public static String encrypt(String seed, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		String retValue = "";

		byte[] keyData = deriveAesKey(seed.getBytes());

		byte[] encryptData = aesEncryptRaw(keyData, cleartext.getBytes());
		retValue = toHex(encryptData);

		return retValue;
	}

	public static String decrypt(String seed, String encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] keyData = deriveAesKey(seed.getBytes());
		byte[] decryptData = aesDecryptRaw(keyData, toByte(encryptedData));
		String result = new String(decryptData);
	
		return result;
	}

	private static byte[] deriveAesKey(byte[] seed) throws NoSuchAlgorithmException
	{

		// encrypt and decrypt each call this separately and rely on it returning the same 16 bytes
		// for the same seed.
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		random.setSeed(seed);
		kgen.init(128, random);
		SecretKey key = kgen.generateKey();
		byte[] keyData = key.getEncoded();
	
		return keyData;
	}

	private static byte[] aesEncryptRaw(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		byte[] encrypted = null;

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		encrypted = cipher.doFinal(clear);

		return encrypted;
	}

	private static byte[] aesDecryptRaw(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		byte[] decrypted;

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		decrypted = cipher.doFinal(encrypted);
	
		return decrypted;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		// Parses two hex digits per byte and ignores an odd trailing character; "FF" parses to
		// 255, which byteValue wraps to -1.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2),16).byteValue();
		return result;
	}

	public static String toHex(byte [] buf) {
		if (buf == null)
			return ""; //$NON-NLS-1$
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
	
	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift handles negative bytes: -1 (0xFF) shifts to -1, masks to 15, and
		// both digits become F.
		sb.append("0123456789ABCDEF".charAt((b>>4)&0x0f)).append("0123456789ABCDEF".charAt(b&0x0f)); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static String createSessionKey(String sessionKey, String appKey) throws InvalidKeyException, NoSuchAlgorithmException
	{
		byte[] signedToken = hmacSHA256Encode(sessionKey, appKey);
		// The result is the Base64 of the HMAC of sessionKey keyed by appKey, with surrounding
		// whitespace trimmed.
		String retVal = Base64.encodeBytes(signedToken).trim();
		return retVal;
	}

    public static String stringToMD5(String input) {
	  byte[] value = input.getBytes();
	      try {
	         MessageDigest md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
	         md.reset();
	         md.update(value);
	         byte result[] = md.digest();
	         StringBuffer hexString = new StringBuffer();
	         for (int i=0; i<result.length; i++) {
	            // OR-ing with 0x100 forces three hex digits, and dropping the first leaves a
	            // zero-padded pair: 0x0A gives "10a", then "0a".
	            hexString.append(Integer.toHexString(0x100 | (0xFF & result[i])).substring(1));
	         }
	         return hexString.toString();	         
	      } catch (NoSuchAlgorithmException e) {
	    	  
	      }
	      // Returns the input unchanged when MD5 is unavailable.
	      return input;	      
	   }
    
    public static String stringToShortMD5(String value) {
    	return stringToShortMD5(value, 12);
    }
    
    public static String stringToShortMD5(String value, int size) {
        try {
           if (messageDigest == null)
        	   messageDigest = MessageDigest.getInstance("MD5");
           messageDigest.reset();
           messageDigest.update(value.getBytes());
           // Sizes under 12 are raised to 12. The 32-character hex digest is the upper limit, and
           // a larger size makes substring throw.
           if (size < 12) {
        	   size = 12;
           }
           return toLowerHex(messageDigest.digest()).substring(0, size);
        } catch (NoSuchAlgorithmException e) {
 	  
        }
        return value;	      
     }
    
    public static String stringToShortMD5Reversed(String value, int size){
    	try {
	       if (messageDigest == null)
	    	   messageDigest = MessageDigest.getInstance("MD5");
	       messageDigest.reset();
	       messageDigest.update(value.getBytes());
	       if (size < 12) {
	    	   size = 12;
	       }
	       String hex = toLowerHex(messageDigest.digest());
	       
	       // Takes the last size hex characters, in their original order; LoginInfo.save uses this
	       // with size 16 for its key.
	       return hex.substring(hex.length() - size, hex.length());
        } catch (NoSuchAlgorithmException e) {
	  
        }
        return value;	      
    }
    
    private static String toLowerHex(byte[] buffer) {
    	StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(0xFF & buffer[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        
        return sb.toString();
     }
    
    public static String encryptAES128WithGuid(String object){
    	loadEncryptionParams();
    	
    	return encryptAES128(object, aesKey, aesIv);

    }
    
    public static String decryptAES128WithGuid(String encoded){
    	loadEncryptionParams();
    	return decryptAES128(encoded, aesKey, aesIv);
    }
    
    public static String encryptAES128(String object, String key, String iv){
    	LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_USER_DATA, "Crypto", "Encrypting object");
    	
    	String ret = "";
    	// Counts completed stages, so the failure report shows where encryption stopped: 1 for
    	// getInstance, 3 for init, 4 for doFinal.
    	int step = 0;
    	try{
	    	// Key and IV strings are used as raw bytes. The IV must be 16 bytes, and
	    	// LoginInfo.save's 16-character hex values give 16 bytes each.
	    	byte[] raw = key.getBytes();
	        byte[] init = iv.getBytes();
	        step++;
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        step++;
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/CBC/PKCS7Padding");
	        step++;
	        IvParameterSpec ivSpec = new IvParameterSpec(init);
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
	        step++;
	        byte[] encryptedData = cipher.doFinal((object.getBytes("UTF-8")));
	        step++;
	        ret = new String(org.apache.commons.codec.binary.Base64.encodeBase64(encryptedData));
		}catch (Exception e) {
			// Only the first failure is reported; every failure still returns null.
			if (!SpotsPrefsManager.getPref(encryptionErrorPrefKey, false)) {
				AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "Encryption failed!", String.valueOf(step));
				SpotsPrefsManager.setPref(encryptionErrorPrefKey, true);
			}
			e.printStackTrace();
			ret = null;
		}
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_USER_DATA, "Crypto", "Encrypted value: " + ret);
		return ret;
    }
    
    public static String decryptAES128(String encoded, String key, String iv){
    	String ret = "";
    	try{
    		byte[] raw = key.getBytes();
    		byte[] initVec = iv.getBytes();
            // Expects Base64 text as produced by encryptAES128; the plaintext is rebuilt with the
            // default charset.
            byte[] decode = encoded.getBytes();

            Cipher decrypter = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/CBC/PKCS7Padding");

            decrypter.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(initVec));

            byte[] bytes = decrypter.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(decode));

            ret = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a wrong key or bad padding, yields null.
			ret = null;
		}
		return ret;
    }
    
    private static void loadEncryptionParams() {
    	// Only aesKey is checked, so the IV is loaded only together with the key; a null key from
    	// LoginInfo is read again on the next call.
    	if (aesKey == null) {
    		LoginInfo info = SpotsSession.getLoginInfo();
    		aesKey = info.getAESEncryptionKey();
    		aesIv = info.getAESEncryptionIV();
    	}
    }
    
    /**
     * Call this when the login changes; otherwise WithGuid calls keep the previous key and IV.
     */
    public static void resetEncryptionParams() {
    	aesKey = null;
    	aesIv = null;
    }
}
