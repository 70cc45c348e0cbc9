/*
 * Holds one dictionary search result: ids, words, cht/chs forms, part of speech, pinyin,
 * translation, score, counts and bookmark state, or, through one constructor, a nested list of
 * results with three counts. The static removeAccents gives the unaccented forms behind
 * getRemovedDisplayWord and getRemovedTranslate. The pinyin helpers turn numbered pinyin into
 * tone-marked pinyin. getPinyinSound splits on spaces, and getPinyinTone reads each syllable's
 * trailing digit 1 to 5 and hands the rest to the matching pinyinForTone method. The four marking
 * methods test their rules in the same order, so they pick the same vowel and differ only in the
 * mark they write.
 */
package com.drabetia.dictionary.spanish;

import android.os.Build;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SearchResultList {

	/**
	 * Set only by the two constructors that take an indexWord. Like the other String fields it
	 * starts as an empty string, not null, until a constructor or setter stores a value.
	 */
	private String indexWord="";
	private String displayWord="";
	private int id=0;
	private int count=0;
	private String cht="",chs="",pos="",pinyin="",translate="";
	/**
	 * Set only by the (int, String, double) constructor and has no setter, so every other instance
	 * reports 0.0.
	 */
	private double score;
	/**
	 * Filled only by the list constructor, together with the three counts below. Every other
	 * instance leaves it null and the counts at 0.
	 */
	private ArrayList<SearchResultList> list;
	private int kana_count=0;
	private int kanji_count=0;
	private int reading_count=0;
	private String bookmark_group="";
	private String notes="";
	private boolean selected=false;
	/**
	 * Written only by the six-argument constructor and has no setter, so it is 0 for every other
	 * instance.
	 */
	private long date;

	/**
	 * Used only on the lookup-table path of removeAccents, where the character at index i of
	 * UNICODE becomes the character at index i here. Both strings hold 60 characters in matching
	 * order, and any edit must keep them aligned.
	 */
	private static final String PLAIN_ASCII = //$NON-NLS-1$
		"AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu"; //$NON-NLS-1$
					// accented letters, each mapped by index to the letter in PLAIN_ASCII
    private static final String UNICODE = //$NON-NLS-1$
            "\u00C0\u00E0\u00C8\u00E8\u00CC\u00EC\u00D2\u00F2\u00D9\u00F9\u00C1\u00E1\u00C9\u00E9\u00CD\u00ED\u00D3\u00F3\u00DA\u00FA\u00DD\u00FD"+ //$NON-NLS-1$
                              "\u00C2\u00E2\u00CA\u00EA\u00CE\u00EE\u00D4\u00F4\u00DB\u00FB\u0176\u0177\u00C3\u00E3\u00D5\u00F5\u00D1\u00F1"+ //$NON-NLS-1$
                              "\u00C4\u00E4\u00CB\u00EB\u00CF\u00EF\u00D6\u00F6\u00DC\u00FC\u0178\u00FF\u00C5\u00E5\u00C7\u00E7\u0150\u0151\u0170\u0171"; //$NON-NLS-1$
    
	/**
	 * Stores both an index word and a display word. The other fields keep their defaults.
	 */
	public SearchResultList(int id, String indexWord, String displayWord) {
		super();
		setIndexWord(indexWord);
		setDisplayWord(displayWord);
		this.id=id;
	}
	
	/**
	 * The only constructor that sets score. indexWord stays empty.
	 */
	public SearchResultList(int id, String displayWord, double score) {
		super();
		setDisplayWord(displayWord);
		this.id=id;
		this.score=score;
	}
	
	/**
	 * Differs from the five-argument (int, String, String, String, int) form only in leaving
	 * pinyin at its default.
	 */
	public SearchResultList(int id, String displayWord, String translate, int count) {
		super();
		setTranslate(translate);
		setDisplayWord(displayWord);
		this.id=id;
		this.count=count;
	}
	
	/**
	 * Argument order is displayWord, pinyin, pos, translate. Swapping the last three strings at a
	 * call site compiles silently, because all are Strings.
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String pos, String translate) {
		super();
		setId(id);
		setDisplayWord(displayWord);
		setPos(pos);
		setPinyin(pinyin);
		setTranslate(translate);
	}
	
	/**
	 * Leaves displayWord empty. getPinyinTone() then fails, because it indexes the last character
	 * of displayWord.
	 */
	public SearchResultList(int id, String cht, String chs, String pos, String pinyin, String translate) {
		super();
		setId(id);
		setCht(cht);
		setChs(chs);
		setPos(pos);
		setPinyin(pinyin);
		setTranslate(translate);
	}
	
	/**
	 * Same as the six-argument constructor, but also fills displayWord.
	 */
	public SearchResultList(int id, String displayWord, String cht, String chs, String pos, String pinyin, String translate) {
		super();
		setId(id);
		setCht(cht);
		setChs(chs);
		setPos(pos);
		setPinyin(pinyin);
		setTranslate(translate);
		setDisplayWord(displayWord);
	}
	
	/**
	 * The only constructor without an id, so id stays 0.
	 */
	public SearchResultList(String indexWord, String displayWord) {
		super();
		setIndexWord(indexWord);
		setDisplayWord(displayWord);
	}
	
	public SearchResultList(int id, String displayWord, String pinyin, String translate, int count) {
		super();
		setTranslate(translate);
		setDisplayWord(displayWord);
		this.id=id;
		this.count=count;
		setPinyin(pinyin);
	}
	
	public SearchResultList(int id, String displayWord, String pinyin, String translate, int count, long date) {
		super();
		setTranslate(translate);
		setDisplayWord(displayWord);
		this.id=id;
		this.count=count;
		this.date=date;
		setPinyin(pinyin);
	}
	
	public SearchResultList(int id, String displayWord, String pinyin, String translate) {
		super();
		setId(id);
		setDisplayWord(displayWord);
		setPinyin(pinyin);
		setTranslate(translate);
	}
	
	/**
	 * Builds a container result rather than a single entry. Word and pinyin fields stay empty, and
	 * getResultList returns the list reference given here.
	 */
	public SearchResultList(ArrayList<SearchResultList> list, int kana_count, int kanji_count, int reading_count) {
		super();
		this.list=list;
		this.kana_count=kana_count;
		this.kanji_count=kanji_count;
		this.reading_count=reading_count;
	}
	
	/**
	 * Returns null for null input. Otherwise it returns text with accents removed, choosing one of
	 * two strategies by the device's API level.
	 */
	public static String removeAccents(String text) {
	    if(text==null) return null;
	    // Below API level 9 each character is looked up in the UNICODE table instead of going
	    // through Normalizer.
	    if(Build.VERSION.SDK_INT<9) {
		    StringBuilder sb = new StringBuilder( text.length() );
	        boolean ch_found = false;
		    for( int i=0, max=text.length(); i<max; i++ ) {
		        char c = text.charAt( i ); // match on one character only
		        // Characters up to 0x7E are never in the table, so they skip the indexOf scan.
		        int pos = c <= 0x7E
		        ? -1 // quick test for ASCII chars
		        : UNICODE.indexOf( c );
		        if( pos > -1 ) { // char found
		            sb.append( PLAIN_ASCII.charAt( pos ));
		            ch_found = true;
		        } else {
		            sb.append( c );
		        }
		    }
		    // When nothing was replaced, the original String instance is returned instead of the
		    // builder's copy.
		    if(ch_found) return sb.toString();
		    else return text;
	    } else {
			// NFD decomposes an accented letter into its base letter followed by combining marks.
			// For example, "canción" becomes "cancio" plus a combining acute plus "n". Removing
			// the marks then gives "cancion".
			String temp = Normalizer.normalize(text, Normalizer.Form.NFD);
			// Compiled on every call, so heavy use in loops pays the compile cost each time.
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
			return pattern.matcher(temp).replaceAll("");
	    }
	}
	
	/**
	 * Converts space-separated numbered syllables and rejoins them with single spaces. For
	 * example, "ni3 hao3" becomes "nǐ hǎo". An empty string gives "". A null argument makes the
	 * StringTokenizer constructor throw NullPointerException.
	 */
	public static String getPinyinSound(String pinyin) {
		boolean first=true;
		String sound="";
		// StringTokenizer never returns empty tokens, even across repeated spaces, so
		// getPinyinTone always receives at least one character here.
		StringTokenizer st=new StringTokenizer(pinyin," ");
		while(st.hasMoreTokens()) {
			if(first) {
				sound=getPinyinTone(st.nextToken());
				first=false;
			} else {
				sound+=" "+getPinyinTone(st.nextToken());
			}
		}
		return sound;
	}

	/**
	 * Only the last character decides the tone. A syllable whose last character is not 1 to 5,
	 * such as "ma", is returned unchanged, digit included if present. An empty string throws
	 * StringIndexOutOfBoundsException from charAt(-1).
	 */
	private static String getPinyinTone(String str) {
		switch(str.charAt(str.length()-1)) {
			case '1': str=pinyinForTone1(str.substring(0,str.length()-1)); break;
			case '2': str=pinyinForTone2(str.substring(0,str.length()-1)); break;
			case '3': str=pinyinForTone3(str.substring(0,str.length()-1)); break;
			case '4': str=pinyinForTone4(str.substring(0,str.length()-1)); break;
			case '5': str=pinyinForTone5(str.substring(0,str.length()-1)); break;
		}
		return str;
	}
	
	/**
	 * Neutral tone gets no mark. Only a trailing "u:" is rewritten to ü, and the substring drops
	 * the colon, so "lu:" becomes "lü". String.replace swaps every u in the syllable, not just the
	 * last one.
	 */
	private static String pinyinForTone5(String pinyin) {
		if(pinyin.endsWith("u:")) return pinyin.replace('u', 'ü').substring(0,pinyin.length()-1);
		if(pinyin.endsWith("U:")) return pinyin.replace('U', 'Ü').substring(0,pinyin.length()-1);
		return pinyin;
	}
	
	/**
	 * The rules are checked top to bottom and the first hit wins, so longer finals such as "iong"
	 * must come before shorter ones such as "ong" and "in". If no listed vowel is present, the
	 * input comes back unchanged, so "ng" stays "ng".
	 */
	private static String pinyinForTone4(String pinyin) {
		String temp = pinyin;
		// need handle the "u:e" => "üè" 
		if(pinyin.endsWith("u:e")) return pinyin.replace("u:e", "üè");
		// replace keeps the length, so substring(0, length-1) removes only the trailing colon. For
		// example, "lu:" becomes "lǜ:" and then "lǜ".
		if(pinyin.endsWith("u:")) return pinyin.replace('u', 'ǜ').substring(0,pinyin.length()-1); // ü 
		if(pinyin.endsWith("U:")) return pinyin.replace('U', 'Ǜ').substring(0,pinyin.length()-1); // Ü
		
		// Must precede the "ong" rule so that "xiong" marks o rather than falling through to a
		// rule for i.
		if(pinyin.indexOf("iong")!=-1||pinyin.indexOf("Iong")!=-1) return pinyin.replace('o', 'ò');
		if(pinyin.indexOf("iang")!=-1||pinyin.indexOf("Iang")!=-1||
		   pinyin.indexOf("uang")!=-1||pinyin.indexOf("Uang")!=-1) return pinyin.replace('a','à');
		if(pinyin.indexOf("ong")!=-1) return pinyin.replace('o', 'ò');
		if(pinyin.indexOf("Ong")!=-1) return pinyin.replace('O', 'Ò');
		if(pinyin.indexOf("ing")!=-1) return pinyin.replace('i', 'ì');
		if(pinyin.indexOf("Ing")!=-1) return pinyin.replace('I', 'Ì');
		if(pinyin.indexOf("eng")!=-1) return pinyin.replace('e', 'è');
		if(pinyin.indexOf("Eng")!=-1) return pinyin.replace('E', 'È');
		
		// This group marks a. For example, "xian" contains "ian" and becomes "xiàn". The
		// capitalized "Ang" is handled separately on the next check, because its A is uppercase.
		if(pinyin.indexOf("ang")!=-1||pinyin.indexOf("iao")!=-1||pinyin.indexOf("Iao")!=-1||
		   pinyin.indexOf("ian")!=-1||pinyin.indexOf("Ian")!=-1||pinyin.indexOf("uai")!=-1||
		   pinyin.indexOf("Uai")!=-1||pinyin.indexOf("uan")!=-1||pinyin.indexOf("Uan")!=-1) return pinyin.replace('a','à');
		if(pinyin.indexOf("Ang")!=-1) return pinyin.replace('A', 'À');
		// "iu" marks the u, so "liu" becomes "liù". A plain "un" also marks u, as in "lun" to
		// "lùn".
		if(pinyin.indexOf("iu")!=-1||pinyin.indexOf("Iu")!=-1||pinyin.indexOf("un")!=-1) return pinyin.replace('u', 'ù');
		if(pinyin.indexOf("Un")!=-1) return pinyin.replace('U', 'Ù');
		if(pinyin.indexOf("ou")!=-1||pinyin.indexOf("uo")!=-1||pinyin.indexOf("Uo")!=-1||
		   pinyin.indexOf("io")!=-1||pinyin.indexOf("Io")!=-1) return pinyin.replace('o', 'ò');
		if(pinyin.indexOf("Ou")!=-1) return pinyin.replace('O', 'Ò');
		if(pinyin.indexOf("in")!=-1||pinyin.indexOf("ui")!=-1||pinyin.indexOf("Ui")!=-1) return pinyin.replace('i','ì');
		if(pinyin.indexOf("In")!=-1) return pinyin.replace('I', 'Ì');
		
		// "er" appears twice in this condition. The duplicate changes nothing, since the first
		// match already returns.
		if(pinyin.indexOf("ei")!=-1||pinyin.indexOf("en")!=-1||pinyin.indexOf("er")!=-1||
		   pinyin.indexOf("er")!=-1||pinyin.indexOf("ie")!=-1||pinyin.indexOf("ue")!=-1||
		   pinyin.indexOf("Ie")!=-1||pinyin.indexOf("Ue")!=-1) return pinyin.replace('e', 'è');
		if(pinyin.indexOf("Ei")!=-1||pinyin.indexOf("En")!=-1||pinyin.indexOf("Er")!=-1||
		   pinyin.indexOf("Er")!=-1) return pinyin.replace('E', 'È');
		if(pinyin.indexOf("ai")!=-1||pinyin.indexOf("ao")!=-1||pinyin.indexOf("an")!=-1||
		   pinyin.indexOf("ia")!=-1||pinyin.indexOf("ua")!=-1||pinyin.indexOf("Ia")!=-1||
		   pinyin.indexOf("Ua")!=-1) return pinyin.replace('a','à');
		if(pinyin.indexOf("Ai")!=-1||pinyin.indexOf("Ao")!=-1||pinyin.indexOf("An")!=-1) return pinyin.replace('A','À');
		// Last-resort fallback. When no final pattern matched, the first vowel found in the order
		// u, o, i, e, a, lowercase before uppercase, receives the mark.
		if(pinyin.indexOf("u")!=-1) return pinyin.replace('u','ù');
		if(pinyin.indexOf("U")!=-1) return pinyin.replace('U','Ù');
		if(pinyin.indexOf("o")!=-1) return pinyin.replace('o','ò');
		if(pinyin.indexOf("O")!=-1) return pinyin.replace('O','Ò');
		if(pinyin.indexOf("i")!=-1) return pinyin.replace('i','ì');
		if(pinyin.indexOf("I")!=-1) return pinyin.replace('I','Ì');
		if(pinyin.indexOf("e")!=-1) return pinyin.replace('e','è');
		if(pinyin.indexOf("E")!=-1) return pinyin.replace('E','È');
		if(pinyin.indexOf("a")!=-1) return pinyin.replace('a','à');
		if(pinyin.indexOf("A")!=-1) return pinyin.replace('A','À');

		// unchanged
		return temp;
	}
	
	/**
	 * Same rule order as pinyinForTone4, with third-tone marks. For example, "ni" reaches the
	 * plain-i fallback and becomes "nǐ". "hao" hits the "ao" rule and becomes "hǎo".
	 */
	private static String pinyinForTone3(String pinyin) {
		String temp = pinyin;
		// need handle the "u:e" => "üě" 
		if(pinyin.endsWith("u:e")) return pinyin.replace("u:e", "üě");
		if(pinyin.endsWith("u:")) return pinyin.replace('u', 'ǚ').substring(0,pinyin.length()-1); // ü
		if(pinyin.endsWith("U:")) return pinyin.replace('U', 'Ǚ').substring(0,pinyin.length()-1); // Ü
		
		if(pinyin.indexOf("iong")!=-1||pinyin.indexOf("Iong")!=-1) return pinyin.replace('o', 'ǒ');
		if(pinyin.indexOf("iang")!=-1||pinyin.indexOf("Iang")!=-1||
		   pinyin.indexOf("uang")!=-1||pinyin.indexOf("Uang")!=-1) return pinyin.replace('a','ǎ');
		if(pinyin.indexOf("ong")!=-1) return pinyin.replace('o', 'ǒ');
		if(pinyin.indexOf("Ong")!=-1) return pinyin.replace('O', 'Ǒ');
		if(pinyin.indexOf("ing")!=-1) return pinyin.replace('i', 'ǐ');
		if(pinyin.indexOf("Ing")!=-1) return pinyin.replace('I', 'Ǐ');
		if(pinyin.indexOf("eng")!=-1) return pinyin.replace('e', 'ě');
		if(pinyin.indexOf("Eng")!=-1) return pinyin.replace('E', 'Ě');
		
		if(pinyin.indexOf("ang")!=-1||pinyin.indexOf("iao")!=-1||pinyin.indexOf("Iao")!=-1||
		   pinyin.indexOf("ian")!=-1||pinyin.indexOf("Ian")!=-1||pinyin.indexOf("uai")!=-1||
		   pinyin.indexOf("Uai")!=-1||pinyin.indexOf("uan")!=-1||pinyin.indexOf("Uan")!=-1) return pinyin.replace('a','ǎ');
		if(pinyin.indexOf("Ang")!=-1) return pinyin.replace('A', 'Ǎ');
		if(pinyin.indexOf("iu")!=-1||pinyin.indexOf("Iu")!=-1||pinyin.indexOf("un")!=-1) return pinyin.replace('u', 'ǔ');
		if(pinyin.indexOf("Un")!=-1) return pinyin.replace('U', 'Ǔ');
		if(pinyin.indexOf("ou")!=-1||pinyin.indexOf("uo")!=-1||pinyin.indexOf("Uo")!=-1||
		   pinyin.indexOf("io")!=-1||pinyin.indexOf("Io")!=-1) return pinyin.replace('o', 'ǒ');
		if(pinyin.indexOf("Ou")!=-1) return pinyin.replace('O', 'Ǒ');
		if(pinyin.indexOf("in")!=-1||pinyin.indexOf("ui")!=-1||pinyin.indexOf("Ui")!=-1) return pinyin.replace('i','ǐ');
		if(pinyin.indexOf("In")!=-1) return pinyin.replace('I', 'Ǐ');
		
		if(pinyin.indexOf("ei")!=-1||pinyin.indexOf("en")!=-1||pinyin.indexOf("er")!=-1||
		   pinyin.indexOf("er")!=-1||pinyin.indexOf("ie")!=-1||pinyin.indexOf("ue")!=-1||
		   pinyin.indexOf("Ie")!=-1||pinyin.indexOf("Ue")!=-1) return pinyin.replace('e', 'ě');
		if(pinyin.indexOf("Ei")!=-1||pinyin.indexOf("En")!=-1||pinyin.indexOf("Er")!=-1||
		   pinyin.indexOf("Er")!=-1) return pinyin.replace('E', 'Ě');
		if(pinyin.indexOf("ai")!=-1||pinyin.indexOf("ao")!=-1||pinyin.indexOf("an")!=-1||
		   pinyin.indexOf("ia")!=-1||pinyin.indexOf("ua")!=-1||pinyin.indexOf("Ia")!=-1||
		   pinyin.indexOf("Ua")!=-1) return pinyin.replace('a','ǎ');
		if(pinyin.indexOf("Ai")!=-1||pinyin.indexOf("Ao")!=-1||pinyin.indexOf("An")!=-1) return pinyin.replace('A','Ǎ');
		if(pinyin.indexOf("u")!=-1) return pinyin.replace('u','ǔ');
		if(pinyin.indexOf("U")!=-1) return pinyin.replace('U','Ǔ');
		if(pinyin.indexOf("o")!=-1) return pinyin.replace('o','ǒ');
		if(pinyin.indexOf("O")!=-1) return pinyin.replace('O','Ǒ');
		if(pinyin.indexOf("i")!=-1) return pinyin.replace('i','ǐ');
		if(pinyin.indexOf("I")!=-1) return pinyin.replace('I','Ǐ');
		if(pinyin.indexOf("e")!=-1) return pinyin.replace('e','ě');
		if(pinyin.indexOf("E")!=-1) return pinyin.replace('E','Ě');
		if(pinyin.indexOf("a")!=-1) return pinyin.replace('a','ǎ');
		if(pinyin.indexOf("A")!=-1) return pinyin.replace('A','Ǎ');

		// unchanged
		return temp;
	}
	
	/**
	 * Same rule order as pinyinForTone4, with second-tone marks. For example, "xue" contains "ue"
	 * and becomes "xué". "huang" hits "uang" first and becomes "huáng".
	 */
	private static String pinyinForTone2(String pinyin) {
		String temp = pinyin;
		// need handle the "u:e" => "üé" 
		if(pinyin.endsWith("u:e")) return pinyin.replace("u:e", "üé");
		if(pinyin.endsWith("u:")) return pinyin.replace('u', 'ǘ').substring(0,pinyin.length()-1); // ü
		if(pinyin.endsWith("U:")) return pinyin.replace('U', 'Ǘ').substring(0,pinyin.length()-1); // Ü
		
		if(pinyin.indexOf("iong")!=-1||pinyin.indexOf("Iong")!=-1) return pinyin.replace('o', 'ó');
		if(pinyin.indexOf("iang")!=-1||pinyin.indexOf("Iang")!=-1||
		   pinyin.indexOf("uang")!=-1||pinyin.indexOf("Uang")!=-1) return pinyin.replace('a','á');
		if(pinyin.indexOf("ong")!=-1) return pinyin.replace('o', 'ó');
		if(pinyin.indexOf("Ong")!=-1) return pinyin.replace('O', 'Ó');
		if(pinyin.indexOf("ing")!=-1) return pinyin.replace('i', 'í');
		if(pinyin.indexOf("Ing")!=-1) return pinyin.replace('I', 'Í');
		if(pinyin.indexOf("eng")!=-1) return pinyin.replace('e', 'é');
		if(pinyin.indexOf("Eng")!=-1) return pinyin.replace('E', 'É');
		
		if(pinyin.indexOf("ang")!=-1||pinyin.indexOf("iao")!=-1||pinyin.indexOf("Iao")!=-1||
		   pinyin.indexOf("ian")!=-1||pinyin.indexOf("Ian")!=-1||pinyin.indexOf("uai")!=-1||
		   pinyin.indexOf("Uai")!=-1||pinyin.indexOf("uan")!=-1||pinyin.indexOf("Uan")!=-1) return pinyin.replace('a','á');
		if(pinyin.indexOf("Ang")!=-1) return pinyin.replace('A', 'Á');
		if(pinyin.indexOf("iu")!=-1||pinyin.indexOf("Iu")!=-1||pinyin.indexOf("un")!=-1) return pinyin.replace('u', 'ú');
		if(pinyin.indexOf("Un")!=-1) return pinyin.replace('U', 'Ú');
		if(pinyin.indexOf("ou")!=-1||pinyin.indexOf("uo")!=-1||pinyin.indexOf("Uo")!=-1||
		   pinyin.indexOf("io")!=-1||pinyin.indexOf("Io")!=-1) return pinyin.replace('o', 'ó');
		if(pinyin.indexOf("Ou")!=-1) return pinyin.replace('O', 'Ó');
		if(pinyin.indexOf("in")!=-1||pinyin.indexOf("ui")!=-1||pinyin.indexOf("Ui")!=-1) return pinyin.replace('i','í');
		if(pinyin.indexOf("In")!=-1) return pinyin.replace('I', 'Í');
		
		if(pinyin.indexOf("ei")!=-1||pinyin.indexOf("en")!=-1||pinyin.indexOf("er")!=-1||
		   pinyin.indexOf("er")!=-1||pinyin.indexOf("ie")!=-1||pinyin.indexOf("ue")!=-1||
		   pinyin.indexOf("Ie")!=-1||pinyin.indexOf("Ue")!=-1) return pinyin.replace('e', 'é');
		if(pinyin.indexOf("Ei")!=-1||pinyin.indexOf("En")!=-1||pinyin.indexOf("Er")!=-1||
		   pinyin.indexOf("Er")!=-1) return pinyin.replace('E', 'É');
		if(pinyin.indexOf("ai")!=-1||pinyin.indexOf("ao")!=-1||pinyin.indexOf("an")!=-1||
		   pinyin.indexOf("ia")!=-1||pinyin.indexOf("ua")!=-1||pinyin.indexOf("Ia")!=-1||
		   pinyin.indexOf("Ua")!=-1) return pinyin.replace('a','á');
		if(pinyin.indexOf("Ai")!=-1||pinyin.indexOf("Ao")!=-1||pinyin.indexOf("An")!=-1) return pinyin.replace('A','Á');
		if(pinyin.indexOf("u")!=-1) return pinyin.replace('u','ú');
		if(pinyin.indexOf("U")!=-1) return pinyin.replace('U','Ú');
		if(pinyin.indexOf("o")!=-1) return pinyin.replace('o','ó');
		if(pinyin.indexOf("O")!=-1) return pinyin.replace('O','Ó');
		if(pinyin.indexOf("i")!=-1) return pinyin.replace('i','í');
		if(pinyin.indexOf("I")!=-1) return pinyin.replace('I','Í');
		if(pinyin.indexOf("e")!=-1) return pinyin.replace('e','é');
		if(pinyin.indexOf("E")!=-1) return pinyin.replace('E','É');
		if(pinyin.indexOf("a")!=-1) return pinyin.replace('a','á');
		if(pinyin.indexOf("A")!=-1) return pinyin.replace('A','Á');

		// unchanged
		return temp;
	}
	
	/**
	 * Same rule order as pinyinForTone4, with first-tone marks. For example, "zhong" hits "ong"
	 * and becomes "zhōng". "ma" falls through to the a fallback and becomes "mā".
	 */
	private static String pinyinForTone1(String pinyin) {
		String temp = pinyin;
		// need handle the "u:e" => "üē" 
		if(pinyin.endsWith("u:e")) return pinyin.replace("u:e", "üē");
		// Replaces every u before trimming the colon, so "lu:" becomes "lǖ".
		if(pinyin.endsWith("u:")) return pinyin.replace('u', 'ǖ').substring(0,pinyin.length()-1); // ü
		if(pinyin.endsWith("U:")) return pinyin.replace('U', 'Ǖ').substring(0,pinyin.length()-1); // Ü
		
		if(pinyin.indexOf("iong")!=-1||pinyin.indexOf("Iong")!=-1) return pinyin.replace('o', 'ō');
		if(pinyin.indexOf("iang")!=-1||pinyin.indexOf("Iang")!=-1||
		   pinyin.indexOf("uang")!=-1||pinyin.indexOf("Uang")!=-1) return pinyin.replace('a','ā');
		if(pinyin.indexOf("ong")!=-1) return pinyin.replace('o', 'ō');
		if(pinyin.indexOf("Ong")!=-1) return pinyin.replace('O', 'Ō');
		if(pinyin.indexOf("ing")!=-1) return pinyin.replace('i', 'ī');
		if(pinyin.indexOf("Ing")!=-1) return pinyin.replace('I', 'Ī');
		if(pinyin.indexOf("eng")!=-1) return pinyin.replace('e', 'ē');
		if(pinyin.indexOf("Eng")!=-1) return pinyin.replace('E', 'Ē');
		
		if(pinyin.indexOf("ang")!=-1||pinyin.indexOf("iao")!=-1||pinyin.indexOf("Iao")!=-1||
		   pinyin.indexOf("ian")!=-1||pinyin.indexOf("Ian")!=-1||pinyin.indexOf("uai")!=-1||
		   pinyin.indexOf("Uai")!=-1||pinyin.indexOf("uan")!=-1||pinyin.indexOf("Uan")!=-1) return pinyin.replace('a','ā');
		if(pinyin.indexOf("Ang")!=-1) return pinyin.replace('A', 'Ā');
		if(pinyin.indexOf("iu")!=-1||pinyin.indexOf("Iu")!=-1||pinyin.indexOf("un")!=-1) return pinyin.replace('u', 'ū');
		if(pinyin.indexOf("Un")!=-1) return pinyin.replace('U', 'Ū');
		if(pinyin.indexOf("ou")!=-1||pinyin.indexOf("uo")!=-1||pinyin.indexOf("Uo")!=-1||
		   pinyin.indexOf("io")!=-1||pinyin.indexOf("Io")!=-1) return pinyin.replace('o', 'ō');
		if(pinyin.indexOf("Ou")!=-1) return pinyin.replace('O', 'Ō');
		if(pinyin.indexOf("in")!=-1||pinyin.indexOf("ui")!=-1||pinyin.indexOf("Ui")!=-1) return pinyin.replace('i','ī');
		if(pinyin.indexOf("In")!=-1) return pinyin.replace('I', 'Ī');
		
		if(pinyin.indexOf("ei")!=-1||pinyin.indexOf("en")!=-1||pinyin.indexOf("er")!=-1||
		   pinyin.indexOf("er")!=-1||pinyin.indexOf("ie")!=-1||pinyin.indexOf("ue")!=-1||
		   pinyin.indexOf("Ie")!=-1||pinyin.indexOf("Ue")!=-1) return pinyin.replace('e', 'ē');
		if(pinyin.indexOf("Ei")!=-1||pinyin.indexOf("En")!=-1||pinyin.indexOf("Er")!=-1||
		   pinyin.indexOf("Er")!=-1) return pinyin.replace('E', 'Ē');
		if(pinyin.indexOf("ai")!=-1||pinyin.indexOf("ao")!=-1||pinyin.indexOf("an")!=-1||
		   pinyin.indexOf("ia")!=-1||pinyin.indexOf("ua")!=-1||pinyin.indexOf("Ia")!=-1||
		   pinyin.indexOf("Ua")!=-1) return pinyin.replace('a','ā');
		if(pinyin.indexOf("Ai")!=-1||pinyin.indexOf("Ao")!=-1||pinyin.indexOf("An")!=-1) return pinyin.replace('A','Ā');
		if(pinyin.indexOf("u")!=-1) return pinyin.replace('u','ū');
		if(pinyin.indexOf("U")!=-1) return pinyin.replace('U','Ū');
		if(pinyin.indexOf("o")!=-1) return pinyin.replace('o','ō');
		if(pinyin.indexOf("O")!=-1) return pinyin.replace('O','Ō');
		if(pinyin.indexOf("i")!=-1) return pinyin.replace('i','ī');
		if(pinyin.indexOf("I")!=-1) return pinyin.replace('I','Ī');
		if(pinyin.indexOf("e")!=-1) return pinyin.replace('e','ē');
		if(pinyin.indexOf("E")!=-1) return pinyin.replace('E','Ē');
		if(pinyin.indexOf("a")!=-1) return pinyin.replace('a','ā');
		if(pinyin.indexOf("A")!=-1) return pinyin.replace('A','Ā');
		
		// unchanged
		return temp;
	}
	
	public String getDisplayWord() {
		return displayWord;
	}

	public void setDisplayWord(String displayWord) {
		this.displayWord = displayWord;
	}

	public String getIndexWord() {
		return indexWord;
	}

	public void setIndexWord(String indexWord) {
		this.indexWord = indexWord;
	}

	public String getCht() {
		return cht;
	}

	public void setCht(String cht) {
		this.cht = cht;
	}

	public String getChs() {
		return chs;
	}

	public void setChs(String chs) {
		this.chs = chs;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * Converts the stored pinyin field, which must be non-null, because getPinyinSound tokenizes
	 * it.
	 */
	public String getPinyinSound() {
		return getPinyinSound(pinyin);
	}
	
	/**
	 * Applies the single-syllable converter to displayWord, not to pinyin, without splitting on
	 * spaces. Only the final digit is read, so displayWord must be non-empty.
	 */
	public String getPinyinTone() {
		return getPinyinTone(displayWord);
	}
	
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns null when displayWord is null, since removeAccents passes null through.
	 */
	public String getRemovedDisplayWord() {
		return removeAccents(displayWord);
	}
	
	/**
	 * Same rule as getRemovedDisplayWord, applied to translate.
	 */
	public String getRemovedTranslate() {
		return removeAccents(translate);
	}
	
	public int getCount() {
		return count;
	}
	
	public double getScore() {
		return score;
	}
	
	/**
	 * Returns the stored reference itself, so changes made through it are seen by every holder of
	 * this object.
	 */
	public ArrayList<SearchResultList> getResultList() {
		return list;
	}
	
	public int getKanaCount() {
		return kana_count;
	}
	
	public int getKanjiCount() {
		return kanji_count;
	}

	public int getReadingCount() {
		return reading_count;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public String getBookmarkGroup() {
		return bookmark_group;
	}
	
	/**
	 * Starts false. Only this setter changes it.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Replaces the bookmark group, which starts as an empty string.
	 */
	public void setBookmarkGroup(String group) {
		this.bookmark_group = group;
	}
	
	/**
	 * Replaces the notes, which start as an empty string.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getNotes() {
		return notes;
	}

	/**
	 * Epoch-style long as passed to the six-argument constructor. It is 0 when another constructor
	 * was used.
	 */
	public long getDate() {
		return date;
	}
}
