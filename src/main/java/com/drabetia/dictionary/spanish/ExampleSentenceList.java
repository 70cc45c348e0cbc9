package com.drabetia.dictionary.spanish;

import java.io.Serializable;

/**
 * One example sentence and its translation. Serializable because lists of it travel as the
 * "extra_example" Intent extra.
 */
public class ExampleSentenceList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sentence;
	private String translation;

	public ExampleSentenceList(String sentence, String translation) {
		this.sentence = sentence;
		this.translation = translation;
	}

	public String getSentence() {
		return sentence;
	}

	public String getTranslation() {
		return translation;
	}
}
