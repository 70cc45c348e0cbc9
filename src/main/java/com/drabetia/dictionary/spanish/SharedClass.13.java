package com.drabetia.dictionary.spanish;
import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedClass {
	/**
	 * Shared by all callers and may be null. wordUsageType checks both null and isOpen before each
	 * lookup.
	 */
	public static ExtraDBHelper dbExtra = null;
	//Google domain for the current location code
	public static String getDomain(Context context) {
		// Default for any location code that matches no entry below.
		String domain = "google.com";
		String ip = getLocation(context);
		// The match ignores case, so "UK" and "uk" both give google.co.uk. Most entries are two
		// letters, but "cat" is three. Any code not listed keeps the google.com default.
		if (ip.equalsIgnoreCase("ac")) {domain = "google.ac";}
		else if (ip.equalsIgnoreCase("ad")) {domain = "google.ad";}
		else if (ip.equalsIgnoreCase("ae")) {domain = "google.ae";}
		else if (ip.equalsIgnoreCase("af")) {domain = "google.com.af";}
		else if (ip.equalsIgnoreCase("ag")) {domain = "google.com.ag";}
		else if (ip.equalsIgnoreCase("ai")) {domain = "google.com.ai";}
		else if (ip.equalsIgnoreCase("al")) {domain = "google.al";}
		else if (ip.equalsIgnoreCase("am")) {domain = "google.am";}
		else if (ip.equalsIgnoreCase("ao")) {domain = "google.co.ao";}
		else if (ip.equalsIgnoreCase("ar")) {domain = "google.com.ar";}
		else if (ip.equalsIgnoreCase("as")) {domain = "google.as";}
		else if (ip.equalsIgnoreCase("at")) {domain = "google.at";}
		else if (ip.equalsIgnoreCase("au")) {domain = "google.com.au";}
		else if (ip.equalsIgnoreCase("az")) {domain = "google.az";}
		else if (ip.equalsIgnoreCase("ba")) {domain = "google.ba";}
		else if (ip.equalsIgnoreCase("bd")) {domain = "google.com.bd";}
		else if (ip.equalsIgnoreCase("be")) {domain = "google.be";}
		else if (ip.equalsIgnoreCase("bf")) {domain = "google.bf";}
		else if (ip.equalsIgnoreCase("bg")) {domain = "google.bg";}
		else if (ip.equalsIgnoreCase("bh")) {domain = "google.com.bh";}
		else if (ip.equalsIgnoreCase("bi")) {domain = "google.bi";}
		else if (ip.equalsIgnoreCase("bj")) {domain = "google.bj";}
		else if (ip.equalsIgnoreCase("bn")) {domain = "google.com.bn";}
		else if (ip.equalsIgnoreCase("bo")) {domain = "google.com.bo";}
		else if (ip.equalsIgnoreCase("br")) {domain = "google.com.br";}
		else if (ip.equalsIgnoreCase("bs")) {domain = "google.bs";}
		else if (ip.equalsIgnoreCase("bt")) {domain = "google.bt";}
		else if (ip.equalsIgnoreCase("bw")) {domain = "google.co.bw";}
		else if (ip.equalsIgnoreCase("by")) {domain = "google.by";}
		else if (ip.equalsIgnoreCase("bz")) {domain = "google.com.bz";}
		else if (ip.equalsIgnoreCase("ca")) {domain = "google.ca";}
		else if (ip.equalsIgnoreCase("kh")) {domain = "google.com.kh";}
		else if (ip.equalsIgnoreCase("cc")) {domain = "google.cc";}
		else if (ip.equalsIgnoreCase("cd")) {domain = "google.cd";}
		else if (ip.equalsIgnoreCase("cf")) {domain = "google.cf";}
		else if (ip.equalsIgnoreCase("cat")) {domain = "google.cat";}
		else if (ip.equalsIgnoreCase("cg")) {domain = "google.cg";}
		else if (ip.equalsIgnoreCase("ch")) {domain = "google.ch";}
		else if (ip.equalsIgnoreCase("ci")) {domain = "google.ci";}
		else if (ip.equalsIgnoreCase("ck")) {domain = "google.co.ck";}
		else if (ip.equalsIgnoreCase("cl")) {domain = "google.cl";}
		else if (ip.equalsIgnoreCase("cm")) {domain = "google.cm";}
		else if (ip.equalsIgnoreCase("cn")) {domain = "google.cn";}
		else if (ip.equalsIgnoreCase("co")) {domain = "google.com.co";}
		else if (ip.equalsIgnoreCase("cr")) {domain = "google.co.cr";}
		else if (ip.equalsIgnoreCase("cu")) {domain = "google.com.cu";}
		else if (ip.equalsIgnoreCase("cv")) {domain = "google.cv";}
		else if (ip.equalsIgnoreCase("cy")) {domain = "google.com.cy";}
		else if (ip.equalsIgnoreCase("cz")) {domain = "google.cz";}
		else if (ip.equalsIgnoreCase("de")) {domain = "google.de";}
		else if (ip.equalsIgnoreCase("dj")) {domain = "google.dj";}
		else if (ip.equalsIgnoreCase("dk")) {domain = "google.dk";}
		else if (ip.equalsIgnoreCase("dm")) {domain = "google.dm";}
		else if (ip.equalsIgnoreCase("do")) {domain = "google.com.do";}
		else if (ip.equalsIgnoreCase("dz")) {domain = "google.dz";}
		else if (ip.equalsIgnoreCase("ec")) {domain = "google.com.ec";}
		else if (ip.equalsIgnoreCase("ee")) {domain = "google.ee";}
		else if (ip.equalsIgnoreCase("eg")) {domain = "google.com.eg";}
		else if (ip.equalsIgnoreCase("es")) {domain = "google.es";}
		else if (ip.equalsIgnoreCase("et")) {domain = "google.com.et";}
		else if (ip.equalsIgnoreCase("fi")) {domain = "google.fi";}
		else if (ip.equalsIgnoreCase("fj")) {domain = "google.com.fj";}
		else if (ip.equalsIgnoreCase("fm")) {domain = "google.fm";}
		else if (ip.equalsIgnoreCase("fr")) {domain = "google.fr";}
		else if (ip.equalsIgnoreCase("ga")) {domain = "google.ga";}
		else if (ip.equalsIgnoreCase("ge")) {domain = "google.ge";}
		else if (ip.equalsIgnoreCase("gf")) {domain = "google.gf";}
		else if (ip.equalsIgnoreCase("gg")) {domain = "google.gg";}
		else if (ip.equalsIgnoreCase("gh")) {domain = "google.com.gh";}
		else if (ip.equalsIgnoreCase("gi")) {domain = "google.com.gi";}
		else if (ip.equalsIgnoreCase("gl")) {domain = "google.gl";}
		else if (ip.equalsIgnoreCase("gm")) {domain = "google.gm";}
		else if (ip.equalsIgnoreCase("gp")) {domain = "google.gp";}
		else if (ip.equalsIgnoreCase("gr")) {domain = "google.gr";}
		else if (ip.equalsIgnoreCase("gt")) {domain = "google.com.gt";}
		else if (ip.equalsIgnoreCase("gy")) {domain = "google.gy";}
		else if (ip.equalsIgnoreCase("hk")) {domain = "google.com.hk";}
		else if (ip.equalsIgnoreCase("hn")) {domain = "google.hn";}
		else if (ip.equalsIgnoreCase("hr")) {domain = "google.hr";}
		else if (ip.equalsIgnoreCase("ht")) {domain = "google.ht";}
		else if (ip.equalsIgnoreCase("hu")) {domain = "google.hu";}
		else if (ip.equalsIgnoreCase("id")) {domain = "google.co.id";}
		else if (ip.equalsIgnoreCase("iq")) {domain = "google.iq";}
		else if (ip.equalsIgnoreCase("ie")) {domain = "google.ie";}
		else if (ip.equalsIgnoreCase("il")) {domain = "google.co.il";}
		else if (ip.equalsIgnoreCase("im")) {domain = "google.im";}
		else if (ip.equalsIgnoreCase("in")) {domain = "google.co.in";}
		else if (ip.equalsIgnoreCase("io")) {domain = "google.io";}
		else if (ip.equalsIgnoreCase("is")) {domain = "google.is";}
		else if (ip.equalsIgnoreCase("it")) {domain = "google.it";}
		else if (ip.equalsIgnoreCase("je")) {domain = "google.je";}
		else if (ip.equalsIgnoreCase("jm")) {domain = "google.com.jm";}
		else if (ip.equalsIgnoreCase("jo")) {domain = "google.jo";}
		else if (ip.equalsIgnoreCase("jp")) {domain = "google.co.jp";}
		else if (ip.equalsIgnoreCase("ke")) {domain = "google.co.ke";}
		else if (ip.equalsIgnoreCase("ki")) {domain = "google.ki";}
		else if (ip.equalsIgnoreCase("kg")) {domain = "google.kg";}
		else if (ip.equalsIgnoreCase("kr")) {domain = "google.co.kr";}
		else if (ip.equalsIgnoreCase("kw")) {domain = "google.com.kw";}
		else if (ip.equalsIgnoreCase("kz")) {domain = "google.kz";}
		else if (ip.equalsIgnoreCase("la")) {domain = "google.la";}
		else if (ip.equalsIgnoreCase("lb")) {domain = "google.com.lb";}
		else if (ip.equalsIgnoreCase("lc")) {domain = "google.com.lc";}
		else if (ip.equalsIgnoreCase("li")) {domain = "google.li";}
		else if (ip.equalsIgnoreCase("lk")) {domain = "google.lk";}
		else if (ip.equalsIgnoreCase("ls")) {domain = "google.co.ls";}
		else if (ip.equalsIgnoreCase("lt")) {domain = "google.lt";}
		else if (ip.equalsIgnoreCase("lu")) {domain = "google.lu";}
		else if (ip.equalsIgnoreCase("lv")) {domain = "google.lv";}
		else if (ip.equalsIgnoreCase("ly")) {domain = "google.com.ly";}
		else if (ip.equalsIgnoreCase("ma")) {domain = "google.co.ma";}
		else if (ip.equalsIgnoreCase("md")) {domain = "google.md";}
		else if (ip.equalsIgnoreCase("me")) {domain = "google.me";}
		else if (ip.equalsIgnoreCase("mg")) {domain = "google.mg";}
		else if (ip.equalsIgnoreCase("mk")) {domain = "google.mk";}
		else if (ip.equalsIgnoreCase("ml")) {domain = "google.ml";}
		else if (ip.equalsIgnoreCase("mm")) {domain = "google.com.mm";}
		else if (ip.equalsIgnoreCase("mn")) {domain = "google.mn";}
		else if (ip.equalsIgnoreCase("ms")) {domain = "google.ms";}
		else if (ip.equalsIgnoreCase("mt")) {domain = "google.com.mt";}
		else if (ip.equalsIgnoreCase("mu")) {domain = "google.mu";}
		else if (ip.equalsIgnoreCase("mv")) {domain = "google.mv";}
		else if (ip.equalsIgnoreCase("mw")) {domain = "google.mw";}
		else if (ip.equalsIgnoreCase("mx")) {domain = "google.com.mx";}
		else if (ip.equalsIgnoreCase("my")) {domain = "google.com.my";}
		else if (ip.equalsIgnoreCase("mz")) {domain = "google.co.mz";}
		else if (ip.equalsIgnoreCase("na")) {domain = "google.com.na";}
		else if (ip.equalsIgnoreCase("ne")) {domain = "google.ne";}
		else if (ip.equalsIgnoreCase("nf")) {domain = "google.com.nf";}
		else if (ip.equalsIgnoreCase("ng")) {domain = "google.com.ng";}
		else if (ip.equalsIgnoreCase("ni")) {domain = "google.com.ni";}
		else if (ip.equalsIgnoreCase("nl")) {domain = "google.nl";}
		else if (ip.equalsIgnoreCase("no")) {domain = "google.no";}
		else if (ip.equalsIgnoreCase("np")) {domain = "google.com.np";}
		else if (ip.equalsIgnoreCase("nr")) {domain = "google.nr";}
		else if (ip.equalsIgnoreCase("nu")) {domain = "google.nu";}
		else if (ip.equalsIgnoreCase("nz")) {domain = "google.co.nz";}
		else if (ip.equalsIgnoreCase("om")) {domain = "google.com.om";}
		else if (ip.equalsIgnoreCase("pk")) {domain = "google.com.pk";}
		else if (ip.equalsIgnoreCase("pa")) {domain = "google.com.pa";}
		else if (ip.equalsIgnoreCase("pe")) {domain = "google.com.pe";}
		else if (ip.equalsIgnoreCase("ph")) {domain = "google.com.ph";}
		else if (ip.equalsIgnoreCase("pl")) {domain = "google.pl";}
		else if (ip.equalsIgnoreCase("pg")) {domain = "google.com.pg";}
		else if (ip.equalsIgnoreCase("pn")) {domain = "google.pn";}
		else if (ip.equalsIgnoreCase("pr")) {domain = "google.com.pr";}
		else if (ip.equalsIgnoreCase("ps")) {domain = "google.ps";}
		else if (ip.equalsIgnoreCase("pt")) {domain = "google.pt";}
		else if (ip.equalsIgnoreCase("py")) {domain = "google.com.py";}
		else if (ip.equalsIgnoreCase("qa")) {domain = "google.com.qa";}
		else if (ip.equalsIgnoreCase("ro")) {domain = "google.ro";}
		else if (ip.equalsIgnoreCase("rs")) {domain = "google.rs";}
		else if (ip.equalsIgnoreCase("ru")) {domain = "google.ru";}
		else if (ip.equalsIgnoreCase("rw")) {domain = "google.rw";}
		else if (ip.equalsIgnoreCase("sa")) {domain = "google.com.sa";}
		else if (ip.equalsIgnoreCase("sb")) {domain = "google.com.sb";}
		else if (ip.equalsIgnoreCase("sc")) {domain = "google.sc";}
		else if (ip.equalsIgnoreCase("se")) {domain = "google.se";}
		else if (ip.equalsIgnoreCase("sg")) {domain = "google.com.sg";}
		else if (ip.equalsIgnoreCase("sh")) {domain = "google.sh";}
		else if (ip.equalsIgnoreCase("si")) {domain = "google.si";}
		else if (ip.equalsIgnoreCase("sk")) {domain = "google.sk";}
		else if (ip.equalsIgnoreCase("sl")) {domain = "google.com.sl";}
		else if (ip.equalsIgnoreCase("sn")) {domain = "google.sn";}
		else if (ip.equalsIgnoreCase("sm")) {domain = "google.sm";}
		else if (ip.equalsIgnoreCase("so")) {domain = "google.so";}
		else if (ip.equalsIgnoreCase("st")) {domain = "google.st";}
		else if (ip.equalsIgnoreCase("sr")) {domain = "google.sr";}
		else if (ip.equalsIgnoreCase("sv")) {domain = "google.com.sv";}
		else if (ip.equalsIgnoreCase("td")) {domain = "google.td";}
		else if (ip.equalsIgnoreCase("tg")) {domain = "google.tg";}
		else if (ip.equalsIgnoreCase("th")) {domain = "google.co.th";}
		else if (ip.equalsIgnoreCase("tj")) {domain = "google.com.tj";}
		else if (ip.equalsIgnoreCase("tk")) {domain = "google.tk";}
		else if (ip.equalsIgnoreCase("tl")) {domain = "google.tl";}
		else if (ip.equalsIgnoreCase("tm")) {domain = "google.tm";}
		else if (ip.equalsIgnoreCase("to")) {domain = "google.to";}
		else if (ip.equalsIgnoreCase("tn")) {domain = "google.tn";}
		else if (ip.equalsIgnoreCase("tr")) {domain = "google.com.tr";}
		else if (ip.equalsIgnoreCase("tt")) {domain = "google.tt";}
		else if (ip.equalsIgnoreCase("tw")) {domain = "google.com.tw";}
		else if (ip.equalsIgnoreCase("tz")) {domain = "google.co.tz";}
		else if (ip.equalsIgnoreCase("ua")) {domain = "google.com.ua";}
		else if (ip.equalsIgnoreCase("ug")) {domain = "google.co.ug";}
		else if (ip.equalsIgnoreCase("uk")) {domain = "google.co.uk";}
		else if (ip.equalsIgnoreCase("uy")) {domain = "google.com.uy";}
		else if (ip.equalsIgnoreCase("uz")) {domain = "google.co.uz";}
		else if (ip.equalsIgnoreCase("vc")) {domain = "google.com.vc";}
		else if (ip.equalsIgnoreCase("ve")) {domain = "google.co.ve";}
		else if (ip.equalsIgnoreCase("vg")) {domain = "google.vg";}
		else if (ip.equalsIgnoreCase("vi")) {domain = "google.co.vi";}
		else if (ip.equalsIgnoreCase("vn")) {domain = "google.com.vn";}
		else if (ip.equalsIgnoreCase("vu")) {domain = "google.vu";}
		else if (ip.equalsIgnoreCase("ws")) {domain = "google.ws";}
		else if (ip.equalsIgnoreCase("za")) {domain = "google.co.za";}
		else if (ip.equalsIgnoreCase("zm")) {domain = "google.co.zm";}
		else if (ip.equalsIgnoreCase("zw")) {domain = "google.co.zw";}
		return domain;
	}
	/**
	 * Returns eight digits, year then zero-padded month and day, so the codes sort in date order.
	 * The date comes from the device clock in the default time zone.
	 */
	public static String getTodayCode() {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
		String current_time = mdformat.format(new Date());
		return current_time;
	}
	public static String getTodayCode2() {
		// Month and day only, four zero-padded digits. The same day in different years gives the
		// same code.
		SimpleDateFormat mdformat = new SimpleDateFormat("MMdd");
		String current_time = mdformat.format(new Date());
		return current_time;
	}
	public static String getDateCode(Date newDate) {
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
		// A null date falls back to the current time rather than throwing.
		String current_time = mdformat.format(newDate != null ? newDate : new Date());
		return current_time;
	}
	/**
	 * Returns the short part-of-speech label for a numeric code. Blank, non-numeric or
	 * out-of-range codes give "". pos must not be null, because trim runs before the try.
	 */
	public static String wordUsageType(Context context,String pos) {//pos= part of speech
		if (pos.trim().length() == 0) {return "";}
		try {
			// The parse happens before any array is chosen, so a non-numeric code reaches the
			// catch and returns "".
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_values);
			if (LangConfig.current_dict.equals("eng-jap-dict")) {
				pos_str = context.getResources().getStringArray(R.array.pos_values_jap);//eng-jap-dict
				return pos_str[pos_no];
			} else
				if (LangConfig.getPosType() == 1) {
				String result = "";
				try {
					// The extra database is used only when it has been set and is still open.
					// Otherwise, or if the lookup throws, the label is "".
					if (dbExtra!= null && dbExtra.isOpen()) {
						result = dbExtra.getShortPOS(Integer.parseInt(pos));
					}
				} catch (Exception e) {}
				return result;
			} else {
				return pos_str[pos_no];
			}
		} catch (Exception e) {
			return ""; 
		}
	}
	/**
	 * Returns the long part-of-speech label. Blank, non-numeric or out-of-range codes fall back to
	 * the "definitions" string instead of "". pos must not be null.
	 */
	public static String wordUsageText(Context context,String pos) {
		if (pos.trim().length() == 0) {return context.getString(R.string.definitions);}
		try {
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_str);
			if (LangConfig.current_dict.equals("eng-jap-dict")) {
				pos_str = context.getResources().getStringArray(R.array.pos_str_jap);//eng-jap-dict
			} else if (LangConfig.getPosType() == 1) {
				pos_str = context.getResources().getStringArray(R.array.pos_type_extra_list);
				// The extra list starts one place lower than the codes, so code n reads index n-1.
				// Codes 0 and 1 both land on index 0. For example, "3" reads index 2.
				if (pos_no > 0) {pos_no = pos_no - 1;}
			}
			// A negative code or one past the end of the array throws here and is caught below, so
			// it falls back to the "definitions" label.
			return pos_str[pos_no];
		} catch (Exception e) {
			return context.getString(R.string.definitions); 
		}  
	}
	/**
	 * Always reads the Japanese details array, whatever the current dictionary. Blank, non-numeric
	 * or out-of-range codes give "".
	 */
	public static String wordUsageDetails(Context context,String pos) {//pos= part of speech
		if (pos.trim().length() == 0) {return "";}
		try {
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_details_str_jap);
			return pos_str[pos_no];
		} catch (Exception e) {
			return ""; 
		}
	}
	/**
	 * When the POS type is 1, wordUsageText handles the code. Otherwise only the listed codes have
	 * labels, and any other code, such as "4", gives "definitions". The match is exact, so "03"
	 * does not match "3". part_of_speech must not be null on this path.
	 */
	public static String engPartOfSpeechText(Context context,String part_of_speech) {
		if (LangConfig.getPosType() == 1) {return wordUsageText(context,part_of_speech);}
		if (part_of_speech.equals("0")) {return context.getString(R.string.definition);}
		else if (part_of_speech.equals("1")) {return context.getString(R.string.abbreviation);}
		else if (part_of_speech.equals("2")) {return context.getString(R.string.acronym);}
		else if (part_of_speech.equals("3")) {return context.getString(R.string.adjective);}
		else if (part_of_speech.equals("5")) {return context.getString(R.string.adverb);}
		else if (part_of_speech.equals("12")) {return context.getString(R.string.conjunction);}
		else if (part_of_speech.equals("13")) {return context.getString(R.string.contraction);}
		else if (part_of_speech.equals("16")) {return context.getString(R.string.determiner);}
		else if (part_of_speech.equals("28")) {return context.getString(R.string.initialism);}
		else if (part_of_speech.equals("30")) {return context.getString(R.string.interjection);}
		else if (part_of_speech.equals("36")) {return context.getString(R.string.letter);}
		else if (part_of_speech.equals("39")) {return context.getString(R.string.noun);}
		else if (part_of_speech.equals("42")) {return context.getString(R.string.numeral);}
		else if (part_of_speech.equals("46")) {return context.getString(R.string.phrase);}
		else if (part_of_speech.equals("52")) {return context.getString(R.string.prefix);}
		else if (part_of_speech.equals("55")) {return context.getString(R.string.preposition);}
		else if (part_of_speech.equals("56")) {return context.getString(R.string.prepositional_phrase);}
		else if (part_of_speech.equals("59")) {return context.getString(R.string.pronoun);}
		else if (part_of_speech.equals("60")) {return context.getString(R.string.proper_noun);}
		else if (part_of_speech.equals("61")) {return context.getString(R.string.proverb);}
		else if (part_of_speech.equals("65")) {return context.getString(R.string.symbol);}
		else if (part_of_speech.equals("67")) {return context.getString(R.string.verb);}
		return context.getString(R.string.definitions);
	} 
	/**
	 * Codes outside 2 to 11, such as "1", are returned unchanged, so callers can get a number back
	 * instead of a tag. gt must not be null.
	 */
	public static String grammarType(String gt) {//maps grammar codes to tags e, s, r, o
		if (gt.equals("2")) {
			return "e";
		} else if (gt.equals("3") || gt.equals("4") || gt.equals("5")) {
			return "s";
		} else if (gt.equals("6") || gt.equals("7") || gt.equals("8")) {
			return "r";
		} else if (gt.equals("9") || gt.equals("10") || gt.equals("11")) {
			return "o";
		}
		return gt;
	}
	/**
	 * Only "1", "2" and "3" are mapped; every other code is returned unchanged. gt must not be
	 * null.
	 */
	public static String chiDefType(String gt) {
		if (gt.equals("1")) {return "l";}
		else if (gt.equals("2")) {return "f";}
		else if (gt.equals("3")) {return "c";}
		else {return gt;}
	}
	/**
	 * Recovers a number from encrypted_code using the first and last digits of orignial_code.
	 * Null, empty or "0" gives 0. Any other value needs at least three characters, because the
	 * first two are dropped and the rest must parse as an int; otherwise the parse exception
	 * reaches the caller.
	 */
	public static int decryptEncryptedCode(String encrypted_code,int orignial_code) {
		int result = 0;
		if (encrypted_code == null || encrypted_code.equals("") || encrypted_code.equals("0")) {return result;}
		// last digit and leading digit of the original code
		int calculated_three_digits_A = orignial_code % 10;
		// Leading digit: divide by 10 raised to the floor of log10. For 4827, log10 is about 3.68,
		// so the divisor is 1000 and 4.827 truncates to 4. This expects a positive orignial_code;
		// zero or a negative value gives no leading digit here.
		int calculated_three_digits_B = (int) ((double)orignial_code / (Math.pow(10,(int)(Math.log10(orignial_code)))));
		int p2_code_int = Integer.parseInt(encrypted_code.substring(2));
		// The divisor is the last digit plus one, so it is between 1 and 10 and never zero.
		// Integer division truncates. For orignial_code 4827 and remainder 37, the result is (37 -
		// 4) / (7 + 1) = 33 / 8 = 4.
		result = (p2_code_int-calculated_three_digits_B)/(calculated_three_digits_A+1);
		return result;
	}
}
