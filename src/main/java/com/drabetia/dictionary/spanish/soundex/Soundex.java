package com.drabetia.dictionary.spanish.soundex;

/**
 * American Soundex (first letter plus three digits), as implemented by commons-codec. soundex(String)
 * throws IllegalArgumentException for a letter outside A-Z.
 */
public class Soundex extends org.apache.commons.codec.language.Soundex {

	public Soundex() {
		super();
	}
}
