package com.drabetia.dictionary.spanish.util;

/**
 * Base64 decoding with a checked exception for bad input, on top of android.util.Base64.
 */
public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		if (s == null) {
			throw new Base64DecoderException("null input");
		}
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
