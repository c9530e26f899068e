/*
 * Offers two static string transforms that keep no state: an MD5 digest written as lowercase hex,
 * and a character-by-character encoding that turns each character into two characters picked by
 * the range of its code. The private helpers only cast between char and int and join a character
 * list into a String.
 */
package com.obvanex.spots.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SpotsCryptingUtils {
	
	/**
	 * Hashes the UTF-8 bytes and writes each byte as two hex digits, so a successful result has 32
	 * characters; if MD5 or UTF-8 is unavailable it returns an empty string.
	 */
	public static String strToMD5(String str) {
		try {
			StringBuffer MD5Hash = new StringBuffer();
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(str.getBytes(HttpDefs.UTF_8));
			byte[] binArr = digester.digest();
	
			for (int i = 0; i < binArr.length; i++) {
				// The 0xff mask turns the signed byte into 0..255 before the test, so byte -1
				// becomes "ff" and 0x0a gets padded to "0a".
				if ((0xff & binArr[i]) < 0x10) {
					MD5Hash.append("0" + Integer.toHexString((0xFF & binArr[i])));
				} else
					MD5Hash.append(Integer.toHexString(0xFF & binArr[i]));
			}
	
			return MD5Hash.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		return "";
	}
	
	private static char toChar(int a) {
		return (char) a;
	}
	
	private static int toCode(char a) {
		return (int) a;
	}
	
	private static String joinChars(ArrayList<Character> list) {
	    StringBuilder builder = new StringBuilder(list.size());
	    for (Character ch: list)
	    {
	        builder.append(ch);
	    }
	    return(builder.toString());
	}
	
	/*
	 * Encodes every character as a pair of characters chosen by the range of its code;
	 * the result is prefixed with '$'.
	 */
	public static String getISEncryptString(String str) {
	    
	    // Null or empty input gives "" without the '$' prefix.
	    if (TextUtils.isEmpty(str))
	        return "";
		ArrayList<Character> res = new ArrayList<Character>();
		// j always equals res.size() here, since each pass adds two characters and advances j
		// twice, so every add(j, ...) appends.
		int j = 0;
		int dig = 0;
		
		for (int i = 0; i < str.length(); i++)
		{
			dig = toCode(str.charAt(i));
			
			if (dig < 26)
			{
				// Codes 0..25 become 'Z' and then 'Z' minus the code, so code 1 gives "ZY".
				res.add(j, 'Z');
				j++;
				res.add(j, toChar(toCode('Z') - dig));
			}
			else if (dig < 52)
			{
				// Codes 26..51 use 't' minus the code, so code 40 gives "tL".
				res.add(j, 't');
				j++;
				res.add(j, toChar(toCode('t') - dig));
			}
			else if (dig < 56)
			{
				res.add(j, 'y');
				j++;
				res.add(j, toChar(toCode('y') - dig));
			}
			else if (dig < 65)
			{
				// Codes 56..64 shift by 56, so '@' (64) gives 'z' and 122 - 64 + 56 = 114, which
				// is 'r'.
				res.add(j, 'z');
				j++;
				res.add(j, toChar(toCode('z') - dig + 56));
			}
			else if (dig < 91)
			{
				// Uppercase letters A..Z (65..90) are kept after a '0', so 'Q' gives "0Q".
				res.add(j, '0');
				j++;
				res.add(j, str.charAt(i));
			}
			else
			{
				// For codes from 91 up, the first character is '1' plus (code - 91) / 25 and the
				// second is 'Z' minus (code - 91) % 25, so 'a' (97) gives offset 6 and "a" encodes
				// to "$1T".
				res.add(j, toChar((dig - 91) / 25 + toCode('1')));
				j++;
				res.add(j, toChar(toCode('Z') - (dig - 91) % 25));
			}
			j++;
		}
		
		return "$" + joinChars(res);
	}

}
