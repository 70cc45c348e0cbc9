package com.drabetia.dictionary.spanish;

/**
 * Decodes the encoded columns of the extra database (phonetics, part-of-speech names, grammar
 * and relation texts). They use the same encoding and key as the dictionary database, so this
 * hands on to StringDecrypter. Returns "" on any failure and never throws.
 */
public class StringDecrypterExtra {

	public static String decrypt(String EncryptedString) {
		if (EncryptedString == null) {
			return "";
		}
		try {
			return StringDecrypter.decrypt(EncryptedString);
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return "";
		}
	}
}
