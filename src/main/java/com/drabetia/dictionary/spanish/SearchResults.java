package com.drabetia.dictionary.spanish;

import java.util.ArrayList;

/**
 * One section of a search result list: its nature ("suggest", "cache", "online", "history") and
 * its rows.
 */
public class SearchResults {
	private int lang;
	private String nature;
	private ArrayList<SearchResultList> list;

	public SearchResults(String nature, ArrayList<SearchResultList> list) {
		this(-1, nature, list);
	}

	public SearchResults(int lang, String nature, ArrayList<SearchResultList> list) {
		this.lang = lang;
		this.nature = nature;
		this.list = list;
	}

	public String getNature() {
		return nature;
	}

	// the stored list itself, so callers may clear it
	public ArrayList<SearchResultList> getList() {
		return list;
	}
}
