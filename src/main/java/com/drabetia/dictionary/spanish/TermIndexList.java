/*
 * Immutable pair of a word and an integer list id, set once in the constructor and read through
 * two getters.
 */
package com.drabetia.dictionary.spanish;

public class TermIndexList {
	private String indexWord;
	private int indexListId;
	
	public TermIndexList( String indexWord, int indexListId )
	{
		this.indexWord = indexWord;
		this.indexListId = indexListId;
	}

	public String getIndexWord() {
		return indexWord;
	}

	public int getIndexListId() {
		return indexListId;
	}
	
	
}
