/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its default-charset bytes, or logs
 * and returns null when MD5 is unavailable.
 */
package com.renvadex.deals.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String string) {
		
		MessageDigest md;
		
		try {
			
			md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			
			byte[] array = md.digest();
			
			StringBuilder sb = new StringBuilder();
			
			for (int i=0;i<array.length;++i)
			{   
			    // Adding 0x100 then dropping the first character keeps leading zeros: byte 0x0a
			    // gives "10a", then "0a".
			    sb.append(Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			return sb.toString();
			
		} catch (NoSuchAlgorithmException e) {

			LogUtil.logException("StringEncrypter", e);
			return null;
		}
		
	} 
	
}
