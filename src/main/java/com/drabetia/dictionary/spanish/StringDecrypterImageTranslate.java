/*
 * Decrypts strings for the app. Each public decrypt method Base64-decodes its input and runs AES
 * in the mode named by algorithm, using a key built from one of three Base64-encoded static
 * fields. It then returns the plaintext read as UTF-8. Key text passes from a generate method
 * through getKey to Cipher.init. Failures inside these steps are printed and give an empty string
 * instead of an exception, so callers cannot tell a failed decryption from empty plaintext.
 */
package com.drabetia.dictionary.spanish;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDecrypterImageTranslate {
	private static boolean development = false;

	/**
	 * Global switch: when false, all three decrypt methods return their input unchanged, before
	 * the blank check.
	 */
	private static boolean open = true;
	
	private static String key2 = "";

	private static String key_app_id = "REPLACE_WITH_APP_ID_KEY";
	
	private static String key_app_key = "REPLACE_WITH_APP_KEY_KEY";

	private static String key_general = "REPLACE_WITH_GENERAL_KEY";
	
	private static String algorithm = "AES/ECB/PKCS5Padding";
	
	/**
	 * Builds the AES key from the key text. Its UTF-8 bytes are cut or padded to 16 and then
	 * turned into a String and back to bytes.
	 */
	private static  SecretKeySpec getKey( String key ){
		SecretKeySpec skeySpec;
	 
		try{
			// key bytes are cut or zero-padded to 16 bytes (AES-128)
			byte[] utf8 = key.getBytes("UTF-8");
			// For an ASCII key of 10 characters this gives those 10 bytes followed by 6 zero
			// bytes, 16 in all.
			String key_ = new String( Arrays.copyOf(utf8, 16), "UTF-8");
			skeySpec = new SecretKeySpec(key_.getBytes("UTF-8"), "AES");
			return skeySpec;
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		// A null key makes the later cipher.init throw, and the calling decrypt method catches
		// that and returns an empty string.
		return null;	
	}
	
	/**
	 * Decrypts an app ID. text must not be null, since trim runs before the try. Blank input gives
	 * an empty string without touching the cipher.
	 */
	public static String decryptAppID( String text )
	{

		if ( !open ) return text;
		// если паустая строка - то нечего и обрабатывать.
		if ( text.trim().equals("") ) return "";
		
		try{
			String key = generateAppIDKey();
			// Writes the still-encrypted input to the app log.
			SharedClass.appendLog(text);
			
			byte[] utf8 = key.getBytes("UTF-8");
			SecretKeySpec skeySpec = getKey(key);
			Cipher cipher = Cipher.getInstance(algorithm);
			byte[] iv = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			cipher.init( Cipher.DECRYPT_MODE, skeySpec );

			// Malformed Base64 throws IllegalArgumentException, and a wrong key or bad padding
			// throws from doFinal. Both are caught below.
			byte[] decrypted = cipher.doFinal(Base64.decode(text,  Base64.DEFAULT) );
			String outputString = new String(decrypted,"UTF8");
			return outputString;
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Same steps as decryptAppID with the app-key field, but the input is not logged.
	 */
	public static String decryptAppKey( String text )
	{
		if ( !open ) return text;
		// если паустая строка - то нечего и обрабатывать.
		if ( text.trim().equals("") ) return "";

		try {
			String key = generateAppKeyKey();

			byte[] utf8 = key.getBytes("UTF-8");
			SecretKeySpec skeySpec = getKey(key);
			Cipher cipher = Cipher.getInstance(algorithm);
			byte[] iv = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			cipher.init( Cipher.DECRYPT_MODE, skeySpec );

			byte[] decrypted = cipher.doFinal(Base64.decode(text,  Base64.DEFAULT) );
			String outputString = new String(decrypted,"UTF8");
			return outputString;
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Same steps again, using the general key field.
	 */
	public static String decryptGeneralKey( String text )
	{
		if ( !open ) return text;
		// если паустая строка - то нечего и обрабатывать.
		if ( text.trim().equals("") ) return "";

		try{
			String key = generateGeneralKey();

			byte[] utf8 = key.getBytes("UTF-8");
			SecretKeySpec skeySpec = getKey(key);
			Cipher cipher = Cipher.getInstance(algorithm);

			byte[] iv = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			cipher.init( Cipher.DECRYPT_MODE, skeySpec );

			byte[] decrypted = cipher.doFinal(Base64.decode(text,  Base64.DEFAULT) );
			String outputString = new String(decrypted,"UTF8");
			return outputString;
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return "";
	}

	private static String generateAppIDKey2()
	{
		try {
			String str1 = new String( Base64.decode(key_app_id, Base64.DEFAULT), "UTF8");
			return str1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	// Not using key2
	private static String generateAppKeyKey2()
	{
		try {
			String str1 = new String( Base64.decode(key_app_key, Base64.DEFAULT ), "UTF8");
			return str1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	// Not using key2
	private static String generateAppIDKey()
	{
		// Base64.decode signals bad input with IllegalArgumentException, which this catch does not
		// cover. It reaches the decrypt method's catch and yields an empty string.
		try {
			String str1 = new String( Base64.decode(key_app_id, Base64.DEFAULT ), "UTF8");
			return str1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	// Not using key2
	private static String generateAppKeyKey()
	{
		try {
			String str1 = new String( Base64.decode(key_app_key, Base64.DEFAULT ), "UTF8");
			return str1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String generateGeneralKey() {
		try {
			// The decoded text goes to getKey, so only its first 16 UTF-8 bytes affect the key.
			String str1 = new String( Base64.decode(key_general, Base64.DEFAULT ), "UTF8");
			return str1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";

	}
}
