/*
 * Serves an English-Spanish dictionary from a bundled SQLite database. The database is unzipped
 * from an asset or a downloaded zip into a folder, checked for exact byte size and user version,
 * and then kept open in myDataBase. loadIndex builds an in-memory prefix table that maps one- or
 * two-character prefixes to ranges of indexWordList ids; the suggestion, similar-word, exact-match
 * and sentence-splitting searches use those ranges to bound their SQL. isEnglish routes a word id
 * to engWordList or spaWordList, and definition columns are split on control characters 2 and 3
 * before their part-of-speech codes are decoded with StringDecrypter, keyed by that id. Callers
 * must run open and loadIndex before any query, and close discards the index.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drabetia.dictionary.spanish.soundex.Soundex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.zip.ZipInputStream;

/**
 * Implements the MyDBHelper contract for the English-Spanish pair. Lifecycle order matters: open()
 * creates or validates the file and assigns myDataBase, and loadIndex() fills termIndexList. Every
 * query method dereferences myDataBase, and every prefix search walks termIndexList, so calling
 * them earlier throws NullPointerException. Calling them after close() fails the same way, because
 * close nulls the table and the map.
 */
public class EngSpaDBHelper extends MyDBHelper {
	
	/**
	 * Name of the zip archive. copyDataBase looks it up first among the app assets and then under
	 * SharedClass.ZIP_PATH. It is the same string as DB_NAME, so the extracted database file
	 * carries the same name inside the database folder.
	 */
	public static final String ZIP_NAME = "dictPic.jpg";
	public static final long ZIP_SIZE = 26566819L;
	
	public static final String DB_NAME = "dictPic.jpg";
	/**
	 * Exact byte length that a good database file must have. checkDataBase deletes an existing
	 * file whose length differs. copyDataBase reports failure (-1) when the extracted file is any
	 * other size, so even a one-byte difference forces a fresh copy on the next open.
	 */
	public static final long DATABASE_SIZE = 61655040L;
	/**
	 * Passed to the SQLiteOpenHelper constructor and compared against the opened file's SQLite
	 * user version in checkDataBase. A file whose version differs is treated as invalid and
	 * deleted.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final int DATABASE_VERSION_INTERNAL = 2;
    private final Context myContext;
    /**
     * Folder prefix that is concatenated directly with DB_NAME, so a non-blank value must end with
     * a path separator. A blank or all-space value makes every method that builds a path fall back
     * to /data/data/<package>/databases/.
     */
    private final String DB_PATH;
    /**
     * Set to true only by close(); nothing in this class reads it back.
     */
    boolean closed;
    /**
     * Assigned in open(): it is first opened writable to run the helper's create/upgrade checks,
     * then reopened readable. It stays null if open() never succeeded, in which case every query
     * method throws.
     */
    private SQLiteDatabase myDataBase; 
    
    /**
     * Index of the last slot in termIndexList, which has TOTAL_TERM_IDX+1 = 1016 slots. Slots
     * 0..623 hold English prefixes and 624..1015 hold Spanish prefixes. The final slot, 1015,
     * holds the "**" entry, whose id serves as the exclusive end bound for the last Spanish
     * prefix.
     */
    private static final int TOTAL_TERM_IDX = 1015;
	/**
	 * First English slot. English prefixes occupy [ENG_IDX_START, SPA_IDX_START), so each English
	 * search loop stops before slot 624.
	 */
	private static final int ENG_IDX_START = 0;
	/**
	 * First Spanish slot. When an English single-character scan reaches it, slot 624 ("a", a
	 * single character) ends the scan, which gives the last English entry an end bound.
	 */
	private static final int SPA_IDX_START = 624;
	private static final int WORD_MAX_LENGTH = 20;
	/**
	 * Row cap bound into each suggestion query. Two queries run (English, then Spanish), and the
	 * accent-stripped pair runs only when both return nothing, so the suggestion list holds at
	 * most 100 entries.
	 */
	private static final int SUGGEST_LIMIT = 50;
	
	/**
	 * Control character 2 separates part-of-speech groups. posTypes, explanations, grammar,
	 * Chinese-definition and English-explanation columns are all split on it, and paired columns
	 * must yield equal counts or the row is skipped.
	 */
	public static final String POS_DELIMILTER = (char)2+"";
	/**
	 * Control character 3 separates individual definitions inside one part-of-speech group. Some
	 * methods keep only the first piece; others keep every piece.
	 */
	public static final String DEF_DELIMILTER = (char)3+"";
	/**
	 * Threshold used only by getFirstDefinitionForPos to choose the table. isEnglish compares
	 * against MyDBHelper.ENGLISH_START instead.
	 */
	public static final int ENGLISH_START = 74636;
	private static final int COMBINE_LIMIT = 5;
	private static final int MAX_COMBINE_LIMIT = 20;
	private static final int RESULT_LIMIT = 10;
	/**
	 * Prefix index filled by loadIndex. Each TermIndexList pairs a prefix with the first
	 * indexWordList._id for that prefix, in ascending id order. The next entry's id is the
	 * exclusive end of the range, so inserting or reordering entries changes every search range
	 * after that point.
	 */
	private TermIndexList termIndexList[] = new TermIndexList[TOTAL_TERM_IDX+1];
	/**
	 * Maps a 4-digit uppercase hex code of one char to the hex code of its replacement. This class
	 * never adds entries, so lookups only return the input unchanged until something fills it.
	 * close() clears the map and sets it to null.
	 */
	private HashMap<String,String> chineseWordMap = new HashMap<String,String>();
	/**
	 * Maximum number of part-of-speech groups that getSelectedDefinition turns into keys (3).
	 */
	private static final int RANDOM_LIMIT = 3;
	
	/**
	 * Used only by getSimilarWordList on the English side: candidates must share the Soundex code
	 * of the query.
	 */
	Soundex soundex = new Soundex();
	
	/**
	 * Static, so one value is shared by every instance. getWordComponents writes 0..100 as
	 * progress. The value -1, set by resetAnalyzePercentage2, is a cancel signal that every loop
	 * in getWordComponents checks and stops on.
	 */
	private static float analyze_percentage = 0;

    /**
     * Gives the helper the full file path (folder plus DB_NAME) as its database name, so
     * getWritableDatabase/getReadableDatabase open that exact file. folderPath itself is kept for
     * building paths in the other methods.
     */
    public EngSpaDBHelper(Context context, String folderPath) {
    	
    	super(context, folderPath+DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DB_PATH = folderPath;
        closed = false;
    }

    /**
     * Returns 0 when a valid file is already present. Otherwise it returns whatever copyDataBase
     * returns (0 on success, -1 on failure), or -2 if the copy throws. checkDataBase may delete a
     * bad file before the copy starts.
     */
    @Override
    public int createDataBase(){
    	boolean dbExist = checkDataBase();
    	if(dbExist){
    		return 0;
    	}else{
    		try {
    			return copyDataBase();
    		} catch (Exception e) {
    			return -2;
    		}
    	}
    }

    /**
     * Check if a valid database already exists to avoid re-copying the file each time you open the application.
     * An invalid database file is deleted.
     * @return true if it exists and is valid, false if it doesn't
     */
    @Override
    public boolean checkDataBase(){
    	try {
			SQLiteDatabase checkDB = null;
			boolean checkValid = false;

			String myPath = DB_PATH;
			// A blank folder falls back to the app's default databases directory, the same
			// fallback used by copyDataBase, getFilePath and onUpgrade, so all of them agree on
			// one path.
			if (myPath.trim().length()==0) myPath = "/data/data/" + myContext.getPackageName() + "/databases/";

			// The read-only open doubles as a format check. If the file is missing or not SQLite,
			// the exception is logged, checkDB stays null, and the method returns false without
			// deleting anything.
			try{
				checkDB = SQLiteDatabase.openDatabase(myPath + DB_NAME, null,SQLiteDatabase.OPEN_READONLY);
			}catch(SQLiteException e){
				SharedClass.appendLog(e);
			}

			if(checkDB != null){
				File dbFile = new File(myPath+DB_NAME);

				// A file that opens but has the wrong byte length or user version is deleted here,
				// so the following copyDataBase writes a fresh one. Both conditions must hold for
				// checkValid to become true.
				if (dbFile.length()!=DATABASE_SIZE || checkDB.getVersion()!= DATABASE_VERSION){
					if(dbFile.exists()){
						dbFile.delete();
					}
					checkValid = false;
				}else{
					checkValid = true;
				}
				checkDB.close();
			}
			
			return checkValid;
					
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return false;
		}
    }
    
    /**
     * Reports the byte length of the database file, but only if SQLite can open it read-only. A
     * missing or unopenable file gives 0. Unlike the instance checkDataBase, this neither compares
     * size or version nor deletes anything, so callers compare the returned length themselves.
     */
    public static long checkDataBase(String folderPath, Context context){
    	SQLiteDatabase checkDB;
    	checkDB = null;
    	try{
    		checkDB = SQLiteDatabase.openDatabase(folderPath+DB_NAME, null,SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		SharedClass.appendLog(e);
    	}

    	long dbFileSize = 0;

    	if(checkDB != null){
    		checkDB.close();
    		File dbFile = new File(folderPath+DB_NAME);
    		if(dbFile.exists()){
    			dbFileSize = dbFile.length();
    		}
    	}

    	return dbFileSize;
    }
    
    /**
     * Returns the raw length of the database file without opening it, or 0 when it does not exist.
     * This lets a caller watch a partly written file grow, which checkDataBase(String, Context)
     * cannot do because it needs a valid SQLite file.
     */
    public static long checkDataBase2(String folderPath, Context context){

    	long dbFileSize = 0;
		File dbFile = new File(folderPath+DB_NAME);
		if(dbFile.exists()){
			dbFileSize = dbFile.length();
		}

    	return dbFileSize;
    }

    /**
     * Unzips the database from the assets folder, or from the downloaded zip file,
     * into the database folder.
     * */
    @Override
    public int copyDataBase(){
    	InputStream myInputStream = null;
    	boolean needToRemoveZipFile = false;

		// The bundled asset is preferred. Only if opening it throws is the downloaded zip under
		// SharedClass.ZIP_PATH tried. If both fail, the method returns -1 before creating any
		// folder.
		try{
			AssetManager assets = myContext.getAssets();
			myInputStream = assets.open(ZIP_NAME);
		}catch(Exception e){
			try{
				myInputStream = new FileInputStream (new File(SharedClass.ZIP_PATH+ZIP_NAME));
				// Marks the source as the downloaded copy, so the zip is deleted once extraction
				// produces a file of the expected size.
				needToRemoveZipFile = true;
			}catch(Exception e2){
				return -1;
			}
		}

		if(myInputStream!=null){
			ZipInputStream zis = null;
			OutputStream outputStream = null;
			try {
				
				zis = new ZipInputStream(myInputStream);
				
		    	String folderPath = DB_PATH;

		    	// Uses the same default-folder rule as checkDataBase, so the file is written
		    	// exactly where the validity check will look for it.
		    	if (folderPath.trim().length()==0) folderPath = "/data/data/" + myContext.getPackageName() + "/databases/";

		    	String outFilename = folderPath + DB_NAME;

			    int bytesRead;
			    
			    //Create the directory if it doesn't exist
				File newFile3 = new File(folderPath);
				if(!newFile3.exists()){
					newFile3.mkdirs();
				}
				
			    // Every entry in the archive is written to the same output path. A new stream
			    // truncates the file for each entry, so the file left behind holds the content of
			    // the last entry only.
			    while (zis.getNextEntry() != null)
			    {
			    	outputStream = new FileOutputStream(outFilename);
			        byte[] buffer = new byte[1024];
			        while ((bytesRead = zis.read(buffer)) > 0)
			        {
			            outputStream.write(buffer, 0, bytesRead);
			        }
			        
			        zis.closeEntry();
			        outputStream.flush();
			        outputStream.close();
			    }

			    //Close the streams
			    myInputStream.close();
			    zis.close();			  

			    // Success means the extracted file's byte length equals DATABASE_SIZE. A truncated
			    // or different archive returns -1 and leaves the incomplete file on disk for
			    // checkDataBase to reject later.
			    File f = new File(outFilename);
			    long fileSize = f.length();
			    
			    if (fileSize==DATABASE_SIZE){
			    	// The downloaded zip is removed only after a size-verified extraction. A
			    	// failed copy leaves it in place, and the bundled asset is never touched.
			    	if (needToRemoveZipFile){
			    		File newFile2 = new File(SharedClass.ZIP_PATH+ZIP_NAME);
			    		newFile2.delete();
			    	}
			    	return 0;
			    }else{
			    	return -1;
			    }
			} catch (Exception e) {
				SharedClass.appendLog(e);
				// On an exception, both streams are closed quietly. Closing the ZipInputStream
				// also closes the raw stream, so the raw stream is closed directly only when the
				// zip stream was never created.
				try { if(outputStream!=null) outputStream.close(); } catch (Exception e2) {}
				try { if(zis!=null) zis.close(); else myInputStream.close(); } catch (Exception e2) {}
				return -1;
			}
		}else{
			return -1;
		}
    }
    
    @Override
    public String getFilePath(){
    	String myPath = DB_PATH;
		if (myPath.trim().length()==0) myPath = "/data/data/" + myContext.getPackageName() + "/databases/";
		myPath += DB_NAME;
		return myPath;
    }

    @Override
    public synchronized void close(){
    	if(myDataBase != null)
    		myDataBase.close();
    	closed = true;
    	if(chineseWordMap!=null) chineseWordMap.clear();
    	chineseWordMap = null;
    	termIndexList = null;
    	super.close();
    }

    	@Override
	public void onCreate(SQLiteDatabase db) {}
	
		@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion>oldVersion){
			String myPath = DB_PATH;
			if (myPath.trim().length()==0) myPath = "/data/data/" + myContext.getPackageName() + "/databases/";

			File dbFile = new File(myPath+DB_NAME);
			if(dbFile.exists()){
				dbFile.delete();
			}
		}
	}

    @Override
    public int open() {
    	int result = -1;
    	int createResult;

    	try {
			createResult = createDataBase();
		} catch (Exception e) {
			SharedClass.appendLog(e);
			createResult = -1;
		}

    	try {
    		myDataBase = getWritableDatabase();
    		myDataBase.close();
    		myDataBase = getReadableDatabase();
    		result = createResult;
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

    	SharedClass.appendLog(" "+result);
    	return result;
	}

    @Override
	public boolean isOpen() {
		try {
			if(myDataBase!=null){
				return myDataBase.isOpen();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		return false;
	}

	@Override
	public void loadDictionary() { SharedClass.appendLog("db dict"); }

	@Override
	public void loadIndex(){
		termIndexList[ENG_IDX_START+0] = new TermIndexList("\"k",1);
		termIndexList[ENG_IDX_START+1] = new TermIndexList("&",2);
		termIndexList[ENG_IDX_START+2] = new TermIndexList("*e",3);
		termIndexList[ENG_IDX_START+3] = new TermIndexList("10",4);
		termIndexList[ENG_IDX_START+4] = new TermIndexList("12",5);
		termIndexList[ENG_IDX_START+5] = new TermIndexList("13",6);
		termIndexList[ENG_IDX_START+6] = new TermIndexList("19",7);
		termIndexList[ENG_IDX_START+7] = new TermIndexList("20",8);
		termIndexList[ENG_IDX_START+8] = new TermIndexList("2g",9);
		termIndexList[ENG_IDX_START+9] = new TermIndexList("3d",10);
		termIndexList[ENG_IDX_START+10] = new TermIndexList("3g",12);
		termIndexList[ENG_IDX_START+11] = new TermIndexList("41",13);
		termIndexList[ENG_IDX_START+12] = new TermIndexList("4t",14);
		termIndexList[ENG_IDX_START+13] = new TermIndexList("4w",17);
		termIndexList[ENG_IDX_START+14] = new TermIndexList("7e",18);
		termIndexList[ENG_IDX_START+15] = new TermIndexList("7u",19);
		termIndexList[ENG_IDX_START+16] = new TermIndexList("8v",20);
		termIndexList[ENG_IDX_START+17] = new TermIndexList("9 ",21);
		termIndexList[ENG_IDX_START+18] = new TermIndexList("91",22);
		termIndexList[ENG_IDX_START+19] = new TermIndexList("@",23);
		termIndexList[ENG_IDX_START+20] = new TermIndexList("a",24);
		termIndexList[ENG_IDX_START+21] = new TermIndexList("a ",25);
		termIndexList[ENG_IDX_START+22] = new TermIndexList("a/",131);
		termIndexList[ENG_IDX_START+23] = new TermIndexList("a4",133);
		termIndexList[ENG_IDX_START+24] = new TermIndexList("aa",134);
		termIndexList[ENG_IDX_START+25] = new TermIndexList("ab",155);
		termIndexList[ENG_IDX_START+26] = new TermIndexList("ac",806);
		termIndexList[ENG_IDX_START+27] = new TermIndexList("ad",1751);
		termIndexList[ENG_IDX_START+28] = new TermIndexList("ae",2450);
		termIndexList[ENG_IDX_START+29] = new TermIndexList("af",2604);
		termIndexList[ENG_IDX_START+30] = new TermIndexList("ag",2855);
		termIndexList[ENG_IDX_START+31] = new TermIndexList("ah",3145);
		termIndexList[ENG_IDX_START+32] = new TermIndexList("ai",3169);
		termIndexList[ENG_IDX_START+33] = new TermIndexList("aj",3459);
		termIndexList[ENG_IDX_START+34] = new TermIndexList("ak",3465);
		termIndexList[ENG_IDX_START+35] = new TermIndexList("al",3485);
		termIndexList[ENG_IDX_START+36] = new TermIndexList("am",4431);
		termIndexList[ENG_IDX_START+37] = new TermIndexList("an",4975);
		termIndexList[ENG_IDX_START+38] = new TermIndexList("ao",6293);
		termIndexList[ENG_IDX_START+39] = new TermIndexList("ap",6310);
		termIndexList[ENG_IDX_START+40] = new TermIndexList("aq",6905);
		termIndexList[ENG_IDX_START+41] = new TermIndexList("ar",6949);
		termIndexList[ENG_IDX_START+42] = new TermIndexList("as",7802);
		termIndexList[ENG_IDX_START+43] = new TermIndexList("at",8602);
		termIndexList[ENG_IDX_START+44] = new TermIndexList("au",9149);
		termIndexList[ENG_IDX_START+45] = new TermIndexList("av",9629);
		termIndexList[ENG_IDX_START+46] = new TermIndexList("aw",9820);
		termIndexList[ENG_IDX_START+47] = new TermIndexList("ax",9900);
		termIndexList[ENG_IDX_START+48] = new TermIndexList("ay",9937);
		termIndexList[ENG_IDX_START+49] = new TermIndexList("az",9953);
		termIndexList[ENG_IDX_START+50] = new TermIndexList("b",9988);
		termIndexList[ENG_IDX_START+51] = new TermIndexList("b ",9989);
		termIndexList[ENG_IDX_START+52] = new TermIndexList("b&",9993);
		termIndexList[ENG_IDX_START+53] = new TermIndexList("b/",9994);
		termIndexList[ENG_IDX_START+54] = new TermIndexList("b2",9997);
		termIndexList[ENG_IDX_START+55] = new TermIndexList("ba",9998);
		termIndexList[ENG_IDX_START+56] = new TermIndexList("bb",11761);
		termIndexList[ENG_IDX_START+57] = new TermIndexList("bc",11770);
		termIndexList[ENG_IDX_START+58] = new TermIndexList("bd",11776);
		termIndexList[ENG_IDX_START+59] = new TermIndexList("be",11778);
		termIndexList[ENG_IDX_START+60] = new TermIndexList("bf",13797);
		termIndexList[ENG_IDX_START+61] = new TermIndexList("bg",13800);
		termIndexList[ENG_IDX_START+62] = new TermIndexList("bh",13803);
		termIndexList[ENG_IDX_START+63] = new TermIndexList("bi",13816);
		termIndexList[ENG_IDX_START+64] = new TermIndexList("bj",14694);
		termIndexList[ENG_IDX_START+65] = new TermIndexList("bl",14698);
		termIndexList[ENG_IDX_START+66] = new TermIndexList("bm",15604);
		termIndexList[ENG_IDX_START+67] = new TermIndexList("bn",15609);
		termIndexList[ENG_IDX_START+68] = new TermIndexList("bo",15620);
		termIndexList[ENG_IDX_START+69] = new TermIndexList("bp",16685);
		termIndexList[ENG_IDX_START+70] = new TermIndexList("bq",16691);
		termIndexList[ENG_IDX_START+71] = new TermIndexList("br",16692);
		termIndexList[ENG_IDX_START+72] = new TermIndexList("bs",17944);
		termIndexList[ENG_IDX_START+73] = new TermIndexList("bt",17947);
		termIndexList[ENG_IDX_START+74] = new TermIndexList("bu",17956);
		termIndexList[ENG_IDX_START+75] = new TermIndexList("bv",18893);
		termIndexList[ENG_IDX_START+76] = new TermIndexList("bw",18894);
		termIndexList[ENG_IDX_START+77] = new TermIndexList("by",18896);
		termIndexList[ENG_IDX_START+78] = new TermIndexList("bz",19067);
		termIndexList[ENG_IDX_START+79] = new TermIndexList("c",19068);
		termIndexList[ENG_IDX_START+80] = new TermIndexList("c ",19069);
		termIndexList[ENG_IDX_START+81] = new TermIndexList("c+",19076);
		termIndexList[ENG_IDX_START+82] = new TermIndexList("ca",19077);
		termIndexList[ENG_IDX_START+83] = new TermIndexList("cb",21840);
		termIndexList[ENG_IDX_START+84] = new TermIndexList("cc",21846);
		termIndexList[ENG_IDX_START+85] = new TermIndexList("cd",21854);
		termIndexList[ENG_IDX_START+86] = new TermIndexList("ce",21874);
		termIndexList[ENG_IDX_START+87] = new TermIndexList("cf",22372);
		termIndexList[ENG_IDX_START+88] = new TermIndexList("cg",22376);
		termIndexList[ENG_IDX_START+89] = new TermIndexList("ch",22380);
		termIndexList[ENG_IDX_START+90] = new TermIndexList("ci",24051);
		termIndexList[ENG_IDX_START+91] = new TermIndexList("cj",24437);
		termIndexList[ENG_IDX_START+92] = new TermIndexList("ck",24438);
		termIndexList[ENG_IDX_START+93] = new TermIndexList("cl",24439);
		termIndexList[ENG_IDX_START+94] = new TermIndexList("cm",25302);
		termIndexList[ENG_IDX_START+95] = new TermIndexList("cn",25310);
		termIndexList[ENG_IDX_START+96] = new TermIndexList("co",25316);
		termIndexList[ENG_IDX_START+97] = new TermIndexList("cp",30292);
		termIndexList[ENG_IDX_START+98] = new TermIndexList("cr",30301);
		termIndexList[ENG_IDX_START+99] = new TermIndexList("cs",31327);
		termIndexList[ENG_IDX_START+100] = new TermIndexList("ct",31336);
		termIndexList[ENG_IDX_START+101] = new TermIndexList("cu",31343);
		termIndexList[ENG_IDX_START+102] = new TermIndexList("cv",31972);
		termIndexList[ENG_IDX_START+103] = new TermIndexList("cw",31976);
		termIndexList[ENG_IDX_START+104] = new TermIndexList("cy",31978);
		termIndexList[ENG_IDX_START+105] = new TermIndexList("cz",32170);
		termIndexList[ENG_IDX_START+106] = new TermIndexList("d",32183);
		termIndexList[ENG_IDX_START+107] = new TermIndexList("d ",32184);
		termIndexList[ENG_IDX_START+108] = new TermIndexList("d&",32185);
		termIndexList[ENG_IDX_START+109] = new TermIndexList("d/",32186);
		termIndexList[ENG_IDX_START+110] = new TermIndexList("da",32187);
		termIndexList[ENG_IDX_START+111] = new TermIndexList("db",32851);
		termIndexList[ENG_IDX_START+112] = new TermIndexList("dc",32856);
		termIndexList[ENG_IDX_START+113] = new TermIndexList("dd",32860);
		termIndexList[ENG_IDX_START+114] = new TermIndexList("de",32866);
		termIndexList[ENG_IDX_START+115] = new TermIndexList("df",36017);
		termIndexList[ENG_IDX_START+116] = new TermIndexList("dg",36018);
		termIndexList[ENG_IDX_START+117] = new TermIndexList("dh",36019);
		termIndexList[ENG_IDX_START+118] = new TermIndexList("di",36030);
		termIndexList[ENG_IDX_START+119] = new TermIndexList("dj",38593);
		termIndexList[ENG_IDX_START+120] = new TermIndexList("dl",38597);
		termIndexList[ENG_IDX_START+121] = new TermIndexList("dm",38600);
		termIndexList[ENG_IDX_START+122] = new TermIndexList("dn",38605);
		termIndexList[ENG_IDX_START+123] = new TermIndexList("do",38611);
		termIndexList[ENG_IDX_START+124] = new TermIndexList("dp",39619);
		termIndexList[ENG_IDX_START+125] = new TermIndexList("dr",39622);
		termIndexList[ENG_IDX_START+126] = new TermIndexList("ds",40302);
		termIndexList[ENG_IDX_START+127] = new TermIndexList("dt",40311);
		termIndexList[ENG_IDX_START+128] = new TermIndexList("du",40317);
		termIndexList[ENG_IDX_START+129] = new TermIndexList("dv",40658);
		termIndexList[ENG_IDX_START+130] = new TermIndexList("dw",40665);
		termIndexList[ENG_IDX_START+131] = new TermIndexList("dy",40692);
		termIndexList[ENG_IDX_START+132] = new TermIndexList("dz",40815);
		termIndexList[ENG_IDX_START+133] = new TermIndexList("e",40817);
		termIndexList[ENG_IDX_START+134] = new TermIndexList("e ",40818);
		termIndexList[ENG_IDX_START+135] = new TermIndexList("ea",40820);
		termIndexList[ENG_IDX_START+136] = new TermIndexList("eb",41076);
		termIndexList[ENG_IDX_START+137] = new TermIndexList("ec",41107);
		termIndexList[ENG_IDX_START+138] = new TermIndexList("ed",41319);
		termIndexList[ENG_IDX_START+139] = new TermIndexList("ee",41476);
		termIndexList[ENG_IDX_START+140] = new TermIndexList("ef",41487);
		termIndexList[ENG_IDX_START+141] = new TermIndexList("eg",41595);
		termIndexList[ENG_IDX_START+142] = new TermIndexList("eh",41664);
		termIndexList[ENG_IDX_START+143] = new TermIndexList("ei",41670);
		termIndexList[ENG_IDX_START+144] = new TermIndexList("ej",41721);
		termIndexList[ENG_IDX_START+145] = new TermIndexList("ek",41739);
		termIndexList[ENG_IDX_START+146] = new TermIndexList("el",41745);
		termIndexList[ENG_IDX_START+147] = new TermIndexList("em",42278);
		termIndexList[ENG_IDX_START+148] = new TermIndexList("en",42755);
		termIndexList[ENG_IDX_START+149] = new TermIndexList("eo",43803);
		termIndexList[ENG_IDX_START+150] = new TermIndexList("ep",43814);
		termIndexList[ENG_IDX_START+151] = new TermIndexList("eq",43994);
		termIndexList[ENG_IDX_START+152] = new TermIndexList("er",44104);
		termIndexList[ENG_IDX_START+153] = new TermIndexList("es",44312);
		termIndexList[ENG_IDX_START+154] = new TermIndexList("et",44573);
		termIndexList[ENG_IDX_START+155] = new TermIndexList("eu",44698);
		termIndexList[ENG_IDX_START+156] = new TermIndexList("ev",44814);
		termIndexList[ENG_IDX_START+157] = new TermIndexList("ew",45118);
		termIndexList[ENG_IDX_START+158] = new TermIndexList("ex",45123);
		termIndexList[ENG_IDX_START+159] = new TermIndexList("ey",46418);
		termIndexList[ENG_IDX_START+160] = new TermIndexList("ez",46479);
		termIndexList[ENG_IDX_START+161] = new TermIndexList("f",46484);
		termIndexList[ENG_IDX_START+162] = new TermIndexList("fa",46485);
		termIndexList[ENG_IDX_START+163] = new TermIndexList("fb",47444);
		termIndexList[ENG_IDX_START+164] = new TermIndexList("fc",47446);
		termIndexList[ENG_IDX_START+165] = new TermIndexList("fd",47453);
		termIndexList[ENG_IDX_START+166] = new TermIndexList("fe",47458);
		termIndexList[ENG_IDX_START+167] = new TermIndexList("ff",48133);
		termIndexList[ENG_IDX_START+168] = new TermIndexList("fh",48135);
		termIndexList[ENG_IDX_START+169] = new TermIndexList("fi",48137);
		termIndexList[ENG_IDX_START+170] = new TermIndexList("fj",49261);
		termIndexList[ENG_IDX_START+171] = new TermIndexList("fl",49262);
		termIndexList[ENG_IDX_START+172] = new TermIndexList("fm",50124);
		termIndexList[ENG_IDX_START+173] = new TermIndexList("fn",50125);
		termIndexList[ENG_IDX_START+174] = new TermIndexList("fo",50127);
		termIndexList[ENG_IDX_START+175] = new TermIndexList("fp",51440);
		termIndexList[ENG_IDX_START+176] = new TermIndexList("fr",51443);
		termIndexList[ENG_IDX_START+177] = new TermIndexList("fs",52386);
		termIndexList[ENG_IDX_START+178] = new TermIndexList("ft",52391);
		termIndexList[ENG_IDX_START+179] = new TermIndexList("fu",52396);
		termIndexList[ENG_IDX_START+180] = new TermIndexList("fw",52877);
		termIndexList[ENG_IDX_START+181] = new TermIndexList("fx",52879);
		termIndexList[ENG_IDX_START+182] = new TermIndexList("fy",52880);
		termIndexList[ENG_IDX_START+183] = new TermIndexList("g",52884);
		termIndexList[ENG_IDX_START+184] = new TermIndexList("g ",52885);
		termIndexList[ENG_IDX_START+185] = new TermIndexList("ga",52888);
		termIndexList[ENG_IDX_START+186] = new TermIndexList("gb",53731);
		termIndexList[ENG_IDX_START+187] = new TermIndexList("gc",53733);
		termIndexList[ENG_IDX_START+188] = new TermIndexList("gd",53734);
		termIndexList[ENG_IDX_START+189] = new TermIndexList("ge",53737);
		termIndexList[ENG_IDX_START+190] = new TermIndexList("gf",54476);
		termIndexList[ENG_IDX_START+191] = new TermIndexList("gh",54479);
		termIndexList[ENG_IDX_START+192] = new TermIndexList("gi",54520);
		termIndexList[ENG_IDX_START+193] = new TermIndexList("gk",54881);
		termIndexList[ENG_IDX_START+194] = new TermIndexList("gl",54882);
		termIndexList[ENG_IDX_START+195] = new TermIndexList("gm",55345);
		termIndexList[ENG_IDX_START+196] = new TermIndexList("gn",55352);
		termIndexList[ENG_IDX_START+197] = new TermIndexList("go",55388);
		termIndexList[ENG_IDX_START+198] = new TermIndexList("gp",56276);
		termIndexList[ENG_IDX_START+199] = new TermIndexList("gq",56281);
		termIndexList[ENG_IDX_START+200] = new TermIndexList("gr",56282);
		termIndexList[ENG_IDX_START+201] = new TermIndexList("gs",57372);
		termIndexList[ENG_IDX_START+202] = new TermIndexList("gt",57379);
		termIndexList[ENG_IDX_START+203] = new TermIndexList("gu",57383);
		termIndexList[ENG_IDX_START+204] = new TermIndexList("gw",57764);
		termIndexList[ENG_IDX_START+205] = new TermIndexList("gy",57767);
		termIndexList[ENG_IDX_START+206] = new TermIndexList("h",57824);
		termIndexList[ENG_IDX_START+207] = new TermIndexList("h ",57825);
		termIndexList[ENG_IDX_START+208] = new TermIndexList("ha",57826);
		termIndexList[ENG_IDX_START+209] = new TermIndexList("hc",59467);
		termIndexList[ENG_IDX_START+210] = new TermIndexList("hd",59469);
		termIndexList[ENG_IDX_START+211] = new TermIndexList("he",59474);
		termIndexList[ENG_IDX_START+212] = new TermIndexList("hf",60738);
		termIndexList[ENG_IDX_START+213] = new TermIndexList("hg",60739);
		termIndexList[ENG_IDX_START+214] = new TermIndexList("hi",60740);
		termIndexList[ENG_IDX_START+215] = new TermIndexList("hl",61469);
		termIndexList[ENG_IDX_START+216] = new TermIndexList("hm",61471);
		termIndexList[ENG_IDX_START+217] = new TermIndexList("hn",61474);
		termIndexList[ENG_IDX_START+218] = new TermIndexList("ho",61476);
		termIndexList[ENG_IDX_START+219] = new TermIndexList("hp",62644);
		termIndexList[ENG_IDX_START+220] = new TermIndexList("hq",62646);
		termIndexList[ENG_IDX_START+221] = new TermIndexList("hr",62647);
		termIndexList[ENG_IDX_START+222] = new TermIndexList("hs",62652);
		termIndexList[ENG_IDX_START+223] = new TermIndexList("ht",62654);
		termIndexList[ENG_IDX_START+224] = new TermIndexList("hu",62661);
		termIndexList[ENG_IDX_START+225] = new TermIndexList("hv",63040);
		termIndexList[ENG_IDX_START+226] = new TermIndexList("hw",63041);
		termIndexList[ENG_IDX_START+227] = new TermIndexList("hy",63042);
		termIndexList[ENG_IDX_START+228] = new TermIndexList("hz",63607);
		termIndexList[ENG_IDX_START+229] = new TermIndexList("i",63608);
		termIndexList[ENG_IDX_START+230] = new TermIndexList("i ",63609);
		termIndexList[ENG_IDX_START+231] = new TermIndexList("ia",63721);
		termIndexList[ENG_IDX_START+232] = new TermIndexList("ib",63745);
		termIndexList[ENG_IDX_START+233] = new TermIndexList("ic",63769);
		termIndexList[ENG_IDX_START+234] = new TermIndexList("id",63878);
		termIndexList[ENG_IDX_START+235] = new TermIndexList("ie",64041);
		termIndexList[ENG_IDX_START+236] = new TermIndexList("if",64045);
		termIndexList[ENG_IDX_START+237] = new TermIndexList("ig",64077);
		termIndexList[ENG_IDX_START+238] = new TermIndexList("ih",64124);
		termIndexList[ENG_IDX_START+239] = new TermIndexList("ii",64125);
		termIndexList[ENG_IDX_START+240] = new TermIndexList("ik",64130);
		termIndexList[ENG_IDX_START+241] = new TermIndexList("il",64131);
		termIndexList[ENG_IDX_START+242] = new TermIndexList("im",64293);
		termIndexList[ENG_IDX_START+243] = new TermIndexList("in",65105);
		termIndexList[ENG_IDX_START+244] = new TermIndexList("io",69275);
		termIndexList[ENG_IDX_START+245] = new TermIndexList("ip",69321);
		termIndexList[ENG_IDX_START+246] = new TermIndexList("iq",69337);
		termIndexList[ENG_IDX_START+247] = new TermIndexList("ir",69338);
		termIndexList[ENG_IDX_START+248] = new TermIndexList("is",69592);
		termIndexList[ENG_IDX_START+249] = new TermIndexList("it",69842);
		termIndexList[ENG_IDX_START+250] = new TermIndexList("iu",70136);
		termIndexList[ENG_IDX_START+251] = new TermIndexList("iv",70137);
		termIndexList[ENG_IDX_START+252] = new TermIndexList("iw",70155);
		termIndexList[ENG_IDX_START+253] = new TermIndexList("ix",70157);
		termIndexList[ENG_IDX_START+254] = new TermIndexList("iy",70160);
		termIndexList[ENG_IDX_START+255] = new TermIndexList("iz",70161);
		termIndexList[ENG_IDX_START+256] = new TermIndexList("j",70163);
		termIndexList[ENG_IDX_START+257] = new TermIndexList("j ",70164);
		termIndexList[ENG_IDX_START+258] = new TermIndexList("j/",70165);
		termIndexList[ENG_IDX_START+259] = new TermIndexList("ja",70167);
		termIndexList[ENG_IDX_START+260] = new TermIndexList("jb",70485);
		termIndexList[ENG_IDX_START+261] = new TermIndexList("jc",70486);
		termIndexList[ENG_IDX_START+262] = new TermIndexList("jd",70488);
		termIndexList[ENG_IDX_START+263] = new TermIndexList("je",70490);
		termIndexList[ENG_IDX_START+264] = new TermIndexList("jf",70761);
		termIndexList[ENG_IDX_START+265] = new TermIndexList("jh",70763);
		termIndexList[ENG_IDX_START+266] = new TermIndexList("ji",70764);
		termIndexList[ENG_IDX_START+267] = new TermIndexList("jl",70883);
		termIndexList[ENG_IDX_START+268] = new TermIndexList("jm",70884);
		termIndexList[ENG_IDX_START+269] = new TermIndexList("jn",70885);
		termIndexList[ENG_IDX_START+270] = new TermIndexList("jo",70886);
		termIndexList[ENG_IDX_START+271] = new TermIndexList("jp",71305);
		termIndexList[ENG_IDX_START+272] = new TermIndexList("jr",71310);
		termIndexList[ENG_IDX_START+273] = new TermIndexList("js",71311);
		termIndexList[ENG_IDX_START+274] = new TermIndexList("jt",71312);
		termIndexList[ENG_IDX_START+275] = new TermIndexList("ju",71313);
		termIndexList[ENG_IDX_START+276] = new TermIndexList("jv",71692);
		termIndexList[ENG_IDX_START+277] = new TermIndexList("k",71693);
		termIndexList[ENG_IDX_START+278] = new TermIndexList("ka",71694);
		termIndexList[ENG_IDX_START+279] = new TermIndexList("kb",71864);
		termIndexList[ENG_IDX_START+280] = new TermIndexList("kc",71866);
		termIndexList[ENG_IDX_START+281] = new TermIndexList("ke",71868);
		termIndexList[ENG_IDX_START+282] = new TermIndexList("kg",72232);
		termIndexList[ENG_IDX_START+283] = new TermIndexList("kh",72234);
		termIndexList[ENG_IDX_START+284] = new TermIndexList("ki",72251);
		termIndexList[ENG_IDX_START+285] = new TermIndexList("kk",72587);
		termIndexList[ENG_IDX_START+286] = new TermIndexList("kl",72588);
		termIndexList[ENG_IDX_START+287] = new TermIndexList("km",72615);
		termIndexList[ENG_IDX_START+288] = new TermIndexList("kn",72616);
		termIndexList[ENG_IDX_START+289] = new TermIndexList("ko",72846);
		termIndexList[ENG_IDX_START+290] = new TermIndexList("kp",72927);
		termIndexList[ENG_IDX_START+291] = new TermIndexList("kr",72929);
		termIndexList[ENG_IDX_START+292] = new TermIndexList("ks",72964);
		termIndexList[ENG_IDX_START+293] = new TermIndexList("ku",72966);
		termIndexList[ENG_IDX_START+294] = new TermIndexList("kv",73002);
		termIndexList[ENG_IDX_START+295] = new TermIndexList("kw",73004);
		termIndexList[ENG_IDX_START+296] = new TermIndexList("ky",73015);
		termIndexList[ENG_IDX_START+297] = new TermIndexList("l",73029);
		termIndexList[ENG_IDX_START+298] = new TermIndexList("la",73030);
		termIndexList[ENG_IDX_START+299] = new TermIndexList("lb",74330);
		termIndexList[ENG_IDX_START+300] = new TermIndexList("lc",74334);
		termIndexList[ENG_IDX_START+301] = new TermIndexList("ld",74336);
		termIndexList[ENG_IDX_START+302] = new TermIndexList("le",74338);
		termIndexList[ENG_IDX_START+303] = new TermIndexList("lg",75309);
		termIndexList[ENG_IDX_START+304] = new TermIndexList("li",75310);
		termIndexList[ENG_IDX_START+305] = new TermIndexList("ll",76505);
		termIndexList[ENG_IDX_START+306] = new TermIndexList("lm",76510);
		termIndexList[ENG_IDX_START+307] = new TermIndexList("ln",76511);
		termIndexList[ENG_IDX_START+308] = new TermIndexList("lo",76513);
		termIndexList[ENG_IDX_START+309] = new TermIndexList("lp",77527);
		termIndexList[ENG_IDX_START+310] = new TermIndexList("ls",77532);
		termIndexList[ENG_IDX_START+311] = new TermIndexList("lt",77536);
		termIndexList[ENG_IDX_START+312] = new TermIndexList("lu",77544);
		termIndexList[ENG_IDX_START+313] = new TermIndexList("ly",77871);
		termIndexList[ENG_IDX_START+314] = new TermIndexList("lz",77961);
		termIndexList[ENG_IDX_START+315] = new TermIndexList("m",77965);
		termIndexList[ENG_IDX_START+316] = new TermIndexList("ma",77966);
		termIndexList[ENG_IDX_START+317] = new TermIndexList("mb",80412);
		termIndexList[ENG_IDX_START+318] = new TermIndexList("mc",80420);
		termIndexList[ENG_IDX_START+319] = new TermIndexList("md",80454);
		termIndexList[ENG_IDX_START+320] = new TermIndexList("me",80456);
		termIndexList[ENG_IDX_START+321] = new TermIndexList("mf",81775);
		termIndexList[ENG_IDX_START+322] = new TermIndexList("mg",81777);
		termIndexList[ENG_IDX_START+323] = new TermIndexList("mh",81779);
		termIndexList[ENG_IDX_START+324] = new TermIndexList("mi",81780);
		termIndexList[ENG_IDX_START+325] = new TermIndexList("mk",83356);
		termIndexList[ENG_IDX_START+326] = new TermIndexList("ml",83359);
		termIndexList[ENG_IDX_START+327] = new TermIndexList("mm",83365);
		termIndexList[ENG_IDX_START+328] = new TermIndexList("mn",83369);
		termIndexList[ENG_IDX_START+329] = new TermIndexList("mo",83378);
		termIndexList[ENG_IDX_START+330] = new TermIndexList("mp",84740);
		termIndexList[ENG_IDX_START+331] = new TermIndexList("mr",84754);
		termIndexList[ENG_IDX_START+332] = new TermIndexList("ms",84760);
		termIndexList[ENG_IDX_START+333] = new TermIndexList("mt",84771);
		termIndexList[ENG_IDX_START+334] = new TermIndexList("mu",84777);
		termIndexList[ENG_IDX_START+335] = new TermIndexList("mw",85410);
		termIndexList[ENG_IDX_START+336] = new TermIndexList("mx",85411);
		termIndexList[ENG_IDX_START+337] = new TermIndexList("my",85412);
		termIndexList[ENG_IDX_START+338] = new TermIndexList("n",85593);
		termIndexList[ENG_IDX_START+339] = new TermIndexList("n ",85594);
		termIndexList[ENG_IDX_START+340] = new TermIndexList("n/",85595);
		termIndexList[ENG_IDX_START+341] = new TermIndexList("na",85596);
		termIndexList[ENG_IDX_START+342] = new TermIndexList("nb",86175);
		termIndexList[ENG_IDX_START+343] = new TermIndexList("nc",86180);
		termIndexList[ENG_IDX_START+344] = new TermIndexList("nd",86183);
		termIndexList[ENG_IDX_START+345] = new TermIndexList("ne",86186);
		termIndexList[ENG_IDX_START+346] = new TermIndexList("nf",87061);
		termIndexList[ENG_IDX_START+347] = new TermIndexList("nh",87065);
		termIndexList[ENG_IDX_START+348] = new TermIndexList("ni",87067);
		termIndexList[ENG_IDX_START+349] = new TermIndexList("nj",87409);
		termIndexList[ENG_IDX_START+350] = new TermIndexList("nk",87410);
		termIndexList[ENG_IDX_START+351] = new TermIndexList("nl",87411);
		termIndexList[ENG_IDX_START+352] = new TermIndexList("nm",87413);
		termIndexList[ENG_IDX_START+353] = new TermIndexList("nn",87416);
		termIndexList[ENG_IDX_START+354] = new TermIndexList("no",87420);
		termIndexList[ENG_IDX_START+355] = new TermIndexList("np",88907);
		termIndexList[ENG_IDX_START+356] = new TermIndexList("nr",88910);
		termIndexList[ENG_IDX_START+357] = new TermIndexList("ns",88914);
		termIndexList[ENG_IDX_START+358] = new TermIndexList("nt",88920);
		termIndexList[ENG_IDX_START+359] = new TermIndexList("nu",88924);
		termIndexList[ENG_IDX_START+360] = new TermIndexList("nv",89218);
		termIndexList[ENG_IDX_START+361] = new TermIndexList("nw",89219);
		termIndexList[ENG_IDX_START+362] = new TermIndexList("ny",89222);
		termIndexList[ENG_IDX_START+363] = new TermIndexList("o",89254);
		termIndexList[ENG_IDX_START+364] = new TermIndexList("o ",89255);
		termIndexList[ENG_IDX_START+365] = new TermIndexList("oa",89257);
		termIndexList[ENG_IDX_START+366] = new TermIndexList("ob",89284);
		termIndexList[ENG_IDX_START+367] = new TermIndexList("oc",89630);
		termIndexList[ENG_IDX_START+368] = new TermIndexList("od",89762);
		termIndexList[ENG_IDX_START+369] = new TermIndexList("oe",89837);
		termIndexList[ENG_IDX_START+370] = new TermIndexList("of",89861);
		termIndexList[ENG_IDX_START+371] = new TermIndexList("og",90118);
		termIndexList[ENG_IDX_START+372] = new TermIndexList("oh",90125);
		termIndexList[ENG_IDX_START+373] = new TermIndexList("oi",90141);
		termIndexList[ENG_IDX_START+374] = new TermIndexList("oj",90197);
		termIndexList[ENG_IDX_START+375] = new TermIndexList("ok",90198);
		termIndexList[ENG_IDX_START+376] = new TermIndexList("ol",90216);
		termIndexList[ENG_IDX_START+377] = new TermIndexList("om",90366);
		termIndexList[ENG_IDX_START+378] = new TermIndexList("on",90438);
		termIndexList[ENG_IDX_START+379] = new TermIndexList("oo",90877);
		termIndexList[ENG_IDX_START+380] = new TermIndexList("op",90914);
		termIndexList[ENG_IDX_START+381] = new TermIndexList("or",91293);
		termIndexList[ENG_IDX_START+382] = new TermIndexList("os",91711);
		termIndexList[ENG_IDX_START+383] = new TermIndexList("ot",91867);
		termIndexList[ENG_IDX_START+384] = new TermIndexList("ou",91921);
		termIndexList[ENG_IDX_START+385] = new TermIndexList("ov",92412);
		termIndexList[ENG_IDX_START+386] = new TermIndexList("ow",93255);
		termIndexList[ENG_IDX_START+387] = new TermIndexList("ox",93286);
		termIndexList[ENG_IDX_START+388] = new TermIndexList("oy",93363);
		termIndexList[ENG_IDX_START+389] = new TermIndexList("oz",93371);
		termIndexList[ENG_IDX_START+390] = new TermIndexList("p",93391);
		termIndexList[ENG_IDX_START+391] = new TermIndexList("p ",93392);
		termIndexList[ENG_IDX_START+392] = new TermIndexList("pa",93393);
		termIndexList[ENG_IDX_START+393] = new TermIndexList("pb",95185);
		termIndexList[ENG_IDX_START+394] = new TermIndexList("pc",95186);
		termIndexList[ENG_IDX_START+395] = new TermIndexList("pd",95209);
		termIndexList[ENG_IDX_START+396] = new TermIndexList("pe",95215);
		termIndexList[ENG_IDX_START+397] = new TermIndexList("pf",96594);
		termIndexList[ENG_IDX_START+398] = new TermIndexList("pg",96597);
		termIndexList[ENG_IDX_START+399] = new TermIndexList("ph",96603);
		termIndexList[ENG_IDX_START+400] = new TermIndexList("pi",97303);
		termIndexList[ENG_IDX_START+401] = new TermIndexList("pj",98042);
		termIndexList[ENG_IDX_START+402] = new TermIndexList("pk",98043);
		termIndexList[ENG_IDX_START+403] = new TermIndexList("pl",98046);
		termIndexList[ENG_IDX_START+404] = new TermIndexList("pm",98820);
		termIndexList[ENG_IDX_START+405] = new TermIndexList("pn",98824);
		termIndexList[ENG_IDX_START+406] = new TermIndexList("po",98861);
		termIndexList[ENG_IDX_START+407] = new TermIndexList("pp",100238);
		termIndexList[ENG_IDX_START+408] = new TermIndexList("pq",100244);
		termIndexList[ENG_IDX_START+409] = new TermIndexList("pr",100245);
		termIndexList[ENG_IDX_START+410] = new TermIndexList("ps",103121);
		termIndexList[ENG_IDX_START+411] = new TermIndexList("pt",103343);
		termIndexList[ENG_IDX_START+412] = new TermIndexList("pu",103364);
		termIndexList[ENG_IDX_START+413] = new TermIndexList("pv",104289);
		termIndexList[ENG_IDX_START+414] = new TermIndexList("pw",104292);
		termIndexList[ENG_IDX_START+415] = new TermIndexList("px",104295);
		termIndexList[ENG_IDX_START+416] = new TermIndexList("py",104296);
		termIndexList[ENG_IDX_START+417] = new TermIndexList("q",104387);
		termIndexList[ENG_IDX_START+418] = new TermIndexList("q ",104388);
		termIndexList[ENG_IDX_START+419] = new TermIndexList("qa",104393);
		termIndexList[ENG_IDX_START+420] = new TermIndexList("qb",104399);
		termIndexList[ENG_IDX_START+421] = new TermIndexList("qc",104400);
		termIndexList[ENG_IDX_START+422] = new TermIndexList("qd",104401);
		termIndexList[ENG_IDX_START+423] = new TermIndexList("qe",104402);
		termIndexList[ENG_IDX_START+424] = new TermIndexList("qi",104403);
		termIndexList[ENG_IDX_START+425] = new TermIndexList("qm",104405);
		termIndexList[ENG_IDX_START+426] = new TermIndexList("qo",104406);
		termIndexList[ENG_IDX_START+427] = new TermIndexList("qt",104407);
		termIndexList[ENG_IDX_START+428] = new TermIndexList("qu",104408);
		termIndexList[ENG_IDX_START+429] = new TermIndexList("qv",104965);
		termIndexList[ENG_IDX_START+430] = new TermIndexList("qw",104966);
		termIndexList[ENG_IDX_START+431] = new TermIndexList("r",104967);
		termIndexList[ENG_IDX_START+432] = new TermIndexList("r ",104968);
		termIndexList[ENG_IDX_START+433] = new TermIndexList("r&",104971);
		termIndexList[ENG_IDX_START+434] = new TermIndexList("ra",104972);
		termIndexList[ENG_IDX_START+435] = new TermIndexList("rb",106003);
		termIndexList[ENG_IDX_START+436] = new TermIndexList("rc",106005);
		termIndexList[ENG_IDX_START+437] = new TermIndexList("rd",106007);
		termIndexList[ENG_IDX_START+438] = new TermIndexList("re",106012);
		termIndexList[ENG_IDX_START+439] = new TermIndexList("rf",110501);
		termIndexList[ENG_IDX_START+440] = new TermIndexList("rg",110505);
		termIndexList[ENG_IDX_START+441] = new TermIndexList("rh",110507);
		termIndexList[ENG_IDX_START+442] = new TermIndexList("ri",110624);
		termIndexList[ENG_IDX_START+443] = new TermIndexList("rm",111105);
		termIndexList[ENG_IDX_START+444] = new TermIndexList("rn",111107);
		termIndexList[ENG_IDX_START+445] = new TermIndexList("ro",111109);
		termIndexList[ENG_IDX_START+446] = new TermIndexList("rp",111894);
		termIndexList[ENG_IDX_START+447] = new TermIndexList("rr",111897);
		termIndexList[ENG_IDX_START+448] = new TermIndexList("rs",111898);
		termIndexList[ENG_IDX_START+449] = new TermIndexList("rt",111904);
		termIndexList[ENG_IDX_START+450] = new TermIndexList("ru",111910);
		termIndexList[ENG_IDX_START+451] = new TermIndexList("rv",112345);
		termIndexList[ENG_IDX_START+452] = new TermIndexList("rw",112347);
		termIndexList[ENG_IDX_START+453] = new TermIndexList("ry",112351);
		termIndexList[ENG_IDX_START+454] = new TermIndexList("s",112358);
		termIndexList[ENG_IDX_START+455] = new TermIndexList("sa",112359);
		termIndexList[ENG_IDX_START+456] = new TermIndexList("sc",113535);
		termIndexList[ENG_IDX_START+457] = new TermIndexList("sd",114573);
		termIndexList[ENG_IDX_START+458] = new TermIndexList("se",114577);
		termIndexList[ENG_IDX_START+459] = new TermIndexList("sf",116611);
		termIndexList[ENG_IDX_START+460] = new TermIndexList("sg",116612);
		termIndexList[ENG_IDX_START+461] = new TermIndexList("sh",116615);
		termIndexList[ENG_IDX_START+462] = new TermIndexList("si",117959);
		termIndexList[ENG_IDX_START+463] = new TermIndexList("sk",118883);
		termIndexList[ENG_IDX_START+464] = new TermIndexList("sl",119145);
		termIndexList[ENG_IDX_START+465] = new TermIndexList("sm",119699);
		termIndexList[ENG_IDX_START+466] = new TermIndexList("sn",120034);
		termIndexList[ENG_IDX_START+467] = new TermIndexList("so",120358);
		termIndexList[ENG_IDX_START+468] = new TermIndexList("sp",121383);
		termIndexList[ENG_IDX_START+469] = new TermIndexList("sq",122689);
		termIndexList[ENG_IDX_START+470] = new TermIndexList("sr",122877);
		termIndexList[ENG_IDX_START+471] = new TermIndexList("ss",122880);
		termIndexList[ENG_IDX_START+472] = new TermIndexList("st",122885);
		termIndexList[ENG_IDX_START+473] = new TermIndexList("su",125157);
		termIndexList[ENG_IDX_START+474] = new TermIndexList("sv",126810);
		termIndexList[ENG_IDX_START+475] = new TermIndexList("sw",126817);
		termIndexList[ENG_IDX_START+476] = new TermIndexList("sy",127191);
		termIndexList[ENG_IDX_START+477] = new TermIndexList("t",127517);
		termIndexList[ENG_IDX_START+478] = new TermIndexList("ta",127518);
		termIndexList[ENG_IDX_START+479] = new TermIndexList("tb",128543);
		termIndexList[ENG_IDX_START+480] = new TermIndexList("tc",128545);
		termIndexList[ENG_IDX_START+481] = new TermIndexList("td",128553);
		termIndexList[ENG_IDX_START+482] = new TermIndexList("te",128555);
		termIndexList[ENG_IDX_START+483] = new TermIndexList("tf",129546);
		termIndexList[ENG_IDX_START+484] = new TermIndexList("tg",129551);
		termIndexList[ENG_IDX_START+485] = new TermIndexList("th",129552);
		termIndexList[ENG_IDX_START+486] = new TermIndexList("ti",131444);
		termIndexList[ENG_IDX_START+487] = new TermIndexList("tj",131930);
		termIndexList[ENG_IDX_START+488] = new TermIndexList("tk",131931);
		termIndexList[ENG_IDX_START+489] = new TermIndexList("tl",131933);
		termIndexList[ENG_IDX_START+490] = new TermIndexList("tm",131935);
		termIndexList[ENG_IDX_START+491] = new TermIndexList("tn",131940);
		termIndexList[ENG_IDX_START+492] = new TermIndexList("to",131944);
		termIndexList[ENG_IDX_START+493] = new TermIndexList("tp",132961);
		termIndexList[ENG_IDX_START+494] = new TermIndexList("tr",132962);
		termIndexList[ENG_IDX_START+495] = new TermIndexList("ts",134463);
		termIndexList[ENG_IDX_START+496] = new TermIndexList("tt",134476);
		termIndexList[ENG_IDX_START+497] = new TermIndexList("tu",134478);
		termIndexList[ENG_IDX_START+498] = new TermIndexList("tv",134892);
		termIndexList[ENG_IDX_START+499] = new TermIndexList("tw",134912);
		termIndexList[ENG_IDX_START+500] = new TermIndexList("tx",135134);
		termIndexList[ENG_IDX_START+501] = new TermIndexList("ty",135137);
		termIndexList[ENG_IDX_START+502] = new TermIndexList("tz",135234);
		termIndexList[ENG_IDX_START+503] = new TermIndexList("u",135237);
		termIndexList[ENG_IDX_START+504] = new TermIndexList("u ",135238);
		termIndexList[ENG_IDX_START+505] = new TermIndexList("ua",135242);
		termIndexList[ENG_IDX_START+506] = new TermIndexList("ub",135245);
		termIndexList[ENG_IDX_START+507] = new TermIndexList("uc",135253);
		termIndexList[ENG_IDX_START+508] = new TermIndexList("ud",135255);
		termIndexList[ENG_IDX_START+509] = new TermIndexList("uf",135259);
		termIndexList[ENG_IDX_START+510] = new TermIndexList("ug",135260);
		termIndexList[ENG_IDX_START+511] = new TermIndexList("uh",135270);
		termIndexList[ENG_IDX_START+512] = new TermIndexList("ui",135273);
		termIndexList[ENG_IDX_START+513] = new TermIndexList("uj",135277);
		termIndexList[ENG_IDX_START+514] = new TermIndexList("uk",135278);
		termIndexList[ENG_IDX_START+515] = new TermIndexList("ul",135289);
		termIndexList[ENG_IDX_START+516] = new TermIndexList("um",135364);
		termIndexList[ENG_IDX_START+517] = new TermIndexList("un",135410);
		termIndexList[ENG_IDX_START+518] = new TermIndexList("up",138730);
		termIndexList[ENG_IDX_START+519] = new TermIndexList("ur",138980);
		termIndexList[ENG_IDX_START+520] = new TermIndexList("us",139123);
		termIndexList[ENG_IDX_START+521] = new TermIndexList("ut",139228);
		termIndexList[ENG_IDX_START+522] = new TermIndexList("uu",139291);
		termIndexList[ENG_IDX_START+523] = new TermIndexList("uv",139294);
		termIndexList[ENG_IDX_START+524] = new TermIndexList("ux",139307);
		termIndexList[ENG_IDX_START+525] = new TermIndexList("uz",139312);
		termIndexList[ENG_IDX_START+526] = new TermIndexList("v",139319);
		termIndexList[ENG_IDX_START+527] = new TermIndexList("v ",139320);
		termIndexList[ENG_IDX_START+528] = new TermIndexList("va",139321);
		termIndexList[ENG_IDX_START+529] = new TermIndexList("vb",139780);
		termIndexList[ENG_IDX_START+530] = new TermIndexList("vc",139784);
		termIndexList[ENG_IDX_START+531] = new TermIndexList("vd",139787);
		termIndexList[ENG_IDX_START+532] = new TermIndexList("ve",139789);
		termIndexList[ENG_IDX_START+533] = new TermIndexList("vf",140331);
		termIndexList[ENG_IDX_START+534] = new TermIndexList("vg",140332);
		termIndexList[ENG_IDX_START+535] = new TermIndexList("vh",140334);
		termIndexList[ENG_IDX_START+536] = new TermIndexList("vi",140336);
		termIndexList[ENG_IDX_START+537] = new TermIndexList("vl",140947);
		termIndexList[ENG_IDX_START+538] = new TermIndexList("vm",140953);
		termIndexList[ENG_IDX_START+539] = new TermIndexList("vo",140956);
		termIndexList[ENG_IDX_START+540] = new TermIndexList("vp",141239);
		termIndexList[ENG_IDX_START+541] = new TermIndexList("vr",141241);
		termIndexList[ENG_IDX_START+542] = new TermIndexList("vs",141244);
		termIndexList[ENG_IDX_START+543] = new TermIndexList("vt",141245);
		termIndexList[ENG_IDX_START+544] = new TermIndexList("vu",141247);
		termIndexList[ENG_IDX_START+545] = new TermIndexList("vw",141291);
		termIndexList[ENG_IDX_START+546] = new TermIndexList("vx",141292);
		termIndexList[ENG_IDX_START+547] = new TermIndexList("vy",141294);
		termIndexList[ENG_IDX_START+548] = new TermIndexList("w",141296);
		termIndexList[ENG_IDX_START+549] = new TermIndexList("w ",141297);
		termIndexList[ENG_IDX_START+550] = new TermIndexList("wa",141298);
		termIndexList[ENG_IDX_START+551] = new TermIndexList("wb",142423);
		termIndexList[ENG_IDX_START+552] = new TermIndexList("wc",142424);
		termIndexList[ENG_IDX_START+553] = new TermIndexList("wd",142426);
		termIndexList[ENG_IDX_START+554] = new TermIndexList("we",142427);
		termIndexList[ENG_IDX_START+555] = new TermIndexList("wh",143058);
		termIndexList[ENG_IDX_START+556] = new TermIndexList("wi",143659);
		termIndexList[ENG_IDX_START+557] = new TermIndexList("wj",144594);
		termIndexList[ENG_IDX_START+558] = new TermIndexList("wk",144596);
		termIndexList[ENG_IDX_START+559] = new TermIndexList("wm",144602);
		termIndexList[ENG_IDX_START+560] = new TermIndexList("wn",144605);
		termIndexList[ENG_IDX_START+561] = new TermIndexList("wo",144607);
		termIndexList[ENG_IDX_START+562] = new TermIndexList("wp",145203);
		termIndexList[ENG_IDX_START+563] = new TermIndexList("wr",145206);
		termIndexList[ENG_IDX_START+564] = new TermIndexList("ws",145436);
		termIndexList[ENG_IDX_START+565] = new TermIndexList("wt",145437);
		termIndexList[ENG_IDX_START+566] = new TermIndexList("wu",145442);
		termIndexList[ENG_IDX_START+567] = new TermIndexList("ww",145451);
		termIndexList[ENG_IDX_START+568] = new TermIndexList("wy",145460);
		termIndexList[ENG_IDX_START+569] = new TermIndexList("x",145481);
		termIndexList[ENG_IDX_START+570] = new TermIndexList("x ",145482);
		termIndexList[ENG_IDX_START+571] = new TermIndexList("xa",145487);
		termIndexList[ENG_IDX_START+572] = new TermIndexList("xe",145501);
		termIndexList[ENG_IDX_START+573] = new TermIndexList("xg",145539);
		termIndexList[ENG_IDX_START+574] = new TermIndexList("xi",145540);
		termIndexList[ENG_IDX_START+575] = new TermIndexList("xl",145552);
		termIndexList[ENG_IDX_START+576] = new TermIndexList("xm",145554);
		termIndexList[ENG_IDX_START+577] = new TermIndexList("xn",145559);
		termIndexList[ENG_IDX_START+578] = new TermIndexList("xo",145560);
		termIndexList[ENG_IDX_START+579] = new TermIndexList("xp",145561);
		termIndexList[ENG_IDX_START+580] = new TermIndexList("xr",145563);
		termIndexList[ENG_IDX_START+581] = new TermIndexList("xt",145569);
		termIndexList[ENG_IDX_START+582] = new TermIndexList("xv",145570);
		termIndexList[ENG_IDX_START+583] = new TermIndexList("xx",145574);
		termIndexList[ENG_IDX_START+584] = new TermIndexList("xy",145577);
		termIndexList[ENG_IDX_START+585] = new TermIndexList("y",145586);
		termIndexList[ENG_IDX_START+586] = new TermIndexList("y ",145587);
		termIndexList[ENG_IDX_START+587] = new TermIndexList("y2",145589);
		termIndexList[ENG_IDX_START+588] = new TermIndexList("ya",145590);
		termIndexList[ENG_IDX_START+589] = new TermIndexList("yb",145749);
		termIndexList[ENG_IDX_START+590] = new TermIndexList("yc",145750);
		termIndexList[ENG_IDX_START+591] = new TermIndexList("yd",145751);
		termIndexList[ENG_IDX_START+592] = new TermIndexList("ye",145753);
		termIndexList[ENG_IDX_START+593] = new TermIndexList("yg",145922);
		termIndexList[ENG_IDX_START+594] = new TermIndexList("yh",145923);
		termIndexList[ENG_IDX_START+595] = new TermIndexList("yi",145924);
		termIndexList[ENG_IDX_START+596] = new TermIndexList("yl",145974);
		termIndexList[ENG_IDX_START+597] = new TermIndexList("ym",145975);
		termIndexList[ENG_IDX_START+598] = new TermIndexList("yn",145979);
		termIndexList[ENG_IDX_START+599] = new TermIndexList("yo",145980);
		termIndexList[ENG_IDX_START+600] = new TermIndexList("yp",146200);
		termIndexList[ENG_IDX_START+601] = new TermIndexList("yr",146202);
		termIndexList[ENG_IDX_START+602] = new TermIndexList("yt",146204);
		termIndexList[ENG_IDX_START+603] = new TermIndexList("yu",146207);
		termIndexList[ENG_IDX_START+604] = new TermIndexList("yv",146236);
		termIndexList[ENG_IDX_START+605] = new TermIndexList("yw",146239);
		termIndexList[ENG_IDX_START+606] = new TermIndexList("z",146241);
		termIndexList[ENG_IDX_START+607] = new TermIndexList("z ",146242);
		termIndexList[ENG_IDX_START+608] = new TermIndexList("za",146244);
		termIndexList[ENG_IDX_START+609] = new TermIndexList("zd",146276);
		termIndexList[ENG_IDX_START+610] = new TermIndexList("ze",146277);
		termIndexList[ENG_IDX_START+611] = new TermIndexList("zh",146344);
		termIndexList[ENG_IDX_START+612] = new TermIndexList("zi",146346);
		termIndexList[ENG_IDX_START+613] = new TermIndexList("zl",146422);
		termIndexList[ENG_IDX_START+614] = new TermIndexList("zm",146423);
		termIndexList[ENG_IDX_START+615] = new TermIndexList("zn",146426);
		termIndexList[ENG_IDX_START+616] = new TermIndexList("zo",146427);
		termIndexList[ENG_IDX_START+617] = new TermIndexList("zr",146507);
		termIndexList[ENG_IDX_START+618] = new TermIndexList("zu",146508);
		termIndexList[ENG_IDX_START+619] = new TermIndexList("zv",146522);
		termIndexList[ENG_IDX_START+620] = new TermIndexList("zw",146525);
		termIndexList[ENG_IDX_START+621] = new TermIndexList("zy",146528);
		termIndexList[ENG_IDX_START+622] = new TermIndexList("~",146553);
		termIndexList[ENG_IDX_START+623] = new TermIndexList("\u00ae",146554);
		
		// The Spanish block starts in slot 624 and continues in the same ascending id order as the
		// English block, starting right after the last English id, so one indexWordList id space
		// covers both languages.
		termIndexList[SPA_IDX_START+0] = new TermIndexList("a",146555);
		termIndexList[SPA_IDX_START+1] = new TermIndexList("a ",146556);
		termIndexList[SPA_IDX_START+2] = new TermIndexList("a/",146747);
		termIndexList[SPA_IDX_START+3] = new TermIndexList("aa",146749);
		termIndexList[SPA_IDX_START+4] = new TermIndexList("ab",146755);
		termIndexList[SPA_IDX_START+5] = new TermIndexList("ac",147362);
		termIndexList[SPA_IDX_START+6] = new TermIndexList("ad",148312);
		termIndexList[SPA_IDX_START+7] = new TermIndexList("ae",148668);
		termIndexList[SPA_IDX_START+8] = new TermIndexList("af",148756);
		termIndexList[SPA_IDX_START+9] = new TermIndexList("ag",149005);
		termIndexList[SPA_IDX_START+10] = new TermIndexList("ah",149541);
		termIndexList[SPA_IDX_START+11] = new TermIndexList("ai",149637);
		termIndexList[SPA_IDX_START+12] = new TermIndexList("aj",149687);
		termIndexList[SPA_IDX_START+13] = new TermIndexList("ak",149761);
		termIndexList[SPA_IDX_START+14] = new TermIndexList("al",149762);
		termIndexList[SPA_IDX_START+15] = new TermIndexList("am",150860);
		termIndexList[SPA_IDX_START+16] = new TermIndexList("an",151345);
		termIndexList[SPA_IDX_START+17] = new TermIndexList("ao",152348);
		termIndexList[SPA_IDX_START+18] = new TermIndexList("ap",152358);
		termIndexList[SPA_IDX_START+19] = new TermIndexList("aq",152981);
		termIndexList[SPA_IDX_START+20] = new TermIndexList("ar",153012);
		termIndexList[SPA_IDX_START+21] = new TermIndexList("as",153873);
		termIndexList[SPA_IDX_START+22] = new TermIndexList("at",154351);
		termIndexList[SPA_IDX_START+23] = new TermIndexList("au",154798);
		termIndexList[SPA_IDX_START+24] = new TermIndexList("av",155147);
		termIndexList[SPA_IDX_START+25] = new TermIndexList("ax",155363);
		termIndexList[SPA_IDX_START+26] = new TermIndexList("ay",155370);
		termIndexList[SPA_IDX_START+27] = new TermIndexList("az",155418);
		termIndexList[SPA_IDX_START+28] = new TermIndexList("b",155538);
		termIndexList[SPA_IDX_START+29] = new TermIndexList("b ",155539);
		termIndexList[SPA_IDX_START+30] = new TermIndexList("b/",155540);
		termIndexList[SPA_IDX_START+31] = new TermIndexList("ba",155541);
		termIndexList[SPA_IDX_START+32] = new TermIndexList("bb",156626);
		termIndexList[SPA_IDX_START+33] = new TermIndexList("bc",156627);
		termIndexList[SPA_IDX_START+34] = new TermIndexList("be",156629);
		termIndexList[SPA_IDX_START+35] = new TermIndexList("bi",156933);
		termIndexList[SPA_IDX_START+36] = new TermIndexList("bl",157389);
		termIndexList[SPA_IDX_START+37] = new TermIndexList("bm",157496);
		termIndexList[SPA_IDX_START+38] = new TermIndexList("bn",157497);
		termIndexList[SPA_IDX_START+39] = new TermIndexList("bo",157499);
		termIndexList[SPA_IDX_START+40] = new TermIndexList("bp",158110);
		termIndexList[SPA_IDX_START+41] = new TermIndexList("br",158111);
		termIndexList[SPA_IDX_START+42] = new TermIndexList("bs",158401);
		termIndexList[SPA_IDX_START+43] = new TermIndexList("bt",158403);
		termIndexList[SPA_IDX_START+44] = new TermIndexList("bu",158405);
		termIndexList[SPA_IDX_START+45] = new TermIndexList("by",158724);
		termIndexList[SPA_IDX_START+46] = new TermIndexList("c",158726);
		termIndexList[SPA_IDX_START+47] = new TermIndexList("c ",158727);
		termIndexList[SPA_IDX_START+48] = new TermIndexList("c/",158729);
		termIndexList[SPA_IDX_START+49] = new TermIndexList("ca",158733);
		termIndexList[SPA_IDX_START+50] = new TermIndexList("cc",161548);
		termIndexList[SPA_IDX_START+51] = new TermIndexList("cd",161551);
		termIndexList[SPA_IDX_START+52] = new TermIndexList("ce",161558);
		termIndexList[SPA_IDX_START+53] = new TermIndexList("cf",162112);
		termIndexList[SPA_IDX_START+54] = new TermIndexList("cg",162117);
		termIndexList[SPA_IDX_START+55] = new TermIndexList("ch",162122);
		termIndexList[SPA_IDX_START+56] = new TermIndexList("ci",163188);
		termIndexList[SPA_IDX_START+57] = new TermIndexList("cl",163692);
		termIndexList[SPA_IDX_START+58] = new TermIndexList("cm",163918);
		termIndexList[SPA_IDX_START+59] = new TermIndexList("cn",163921);
		termIndexList[SPA_IDX_START+60] = new TermIndexList("co",163924);
		termIndexList[SPA_IDX_START+61] = new TermIndexList("cp",167562);
		termIndexList[SPA_IDX_START+62] = new TermIndexList("cr",167565);
		termIndexList[SPA_IDX_START+63] = new TermIndexList("cs",167924);
		termIndexList[SPA_IDX_START+64] = new TermIndexList("ct",167929);
		termIndexList[SPA_IDX_START+65] = new TermIndexList("cu",167933);
		termIndexList[SPA_IDX_START+66] = new TermIndexList("cv",168720);
		termIndexList[SPA_IDX_START+67] = new TermIndexList("cz",168722);
		termIndexList[SPA_IDX_START+68] = new TermIndexList("d",168725);
		termIndexList[SPA_IDX_START+69] = new TermIndexList("d ",168726);
		termIndexList[SPA_IDX_START+70] = new TermIndexList("d/",168728);
		termIndexList[SPA_IDX_START+71] = new TermIndexList("da",168730);
		termIndexList[SPA_IDX_START+72] = new TermIndexList("db",168892);
		termIndexList[SPA_IDX_START+73] = new TermIndexList("dc",168893);
		termIndexList[SPA_IDX_START+74] = new TermIndexList("de",168896);
		termIndexList[SPA_IDX_START+75] = new TermIndexList("df",173078);
		termIndexList[SPA_IDX_START+76] = new TermIndexList("dg",173079);
		termIndexList[SPA_IDX_START+77] = new TermIndexList("dh",173082);
		termIndexList[SPA_IDX_START+78] = new TermIndexList("di",173084);
		termIndexList[SPA_IDX_START+79] = new TermIndexList("dj",174142);
		termIndexList[SPA_IDX_START+80] = new TermIndexList("dl",174144);
		termIndexList[SPA_IDX_START+81] = new TermIndexList("dm",174145);
		termIndexList[SPA_IDX_START+82] = new TermIndexList("dn",174147);
		termIndexList[SPA_IDX_START+83] = new TermIndexList("do",174149);
		termIndexList[SPA_IDX_START+84] = new TermIndexList("dp",174430);
		termIndexList[SPA_IDX_START+85] = new TermIndexList("dr",174433);
		termIndexList[SPA_IDX_START+86] = new TermIndexList("dt",174499);
		termIndexList[SPA_IDX_START+87] = new TermIndexList("du",174503);
		termIndexList[SPA_IDX_START+88] = new TermIndexList("dy",174620);
		termIndexList[SPA_IDX_START+89] = new TermIndexList("d\u00aa",174621);
		termIndexList[SPA_IDX_START+90] = new TermIndexList("e",174622);
		termIndexList[SPA_IDX_START+91] = new TermIndexList("e ",174623);
		termIndexList[SPA_IDX_START+92] = new TermIndexList("e/",174624);
		termIndexList[SPA_IDX_START+93] = new TermIndexList("ea",174626);
		termIndexList[SPA_IDX_START+94] = new TermIndexList("eb",174629);
		termIndexList[SPA_IDX_START+95] = new TermIndexList("ec",174638);
		termIndexList[SPA_IDX_START+96] = new TermIndexList("ed",174760);
		termIndexList[SPA_IDX_START+97] = new TermIndexList("ee",174855);
		termIndexList[SPA_IDX_START+98] = new TermIndexList("ef",174860);
		termIndexList[SPA_IDX_START+99] = new TermIndexList("eg",174913);
		termIndexList[SPA_IDX_START+100] = new TermIndexList("eh",174944);
		termIndexList[SPA_IDX_START+101] = new TermIndexList("ei",174946);
		termIndexList[SPA_IDX_START+102] = new TermIndexList("ej",174950);
		termIndexList[SPA_IDX_START+103] = new TermIndexList("el",175011);
		termIndexList[SPA_IDX_START+104] = new TermIndexList("em",175359);
		termIndexList[SPA_IDX_START+105] = new TermIndexList("en",175928);
		termIndexList[SPA_IDX_START+106] = new TermIndexList("eo",178095);
		termIndexList[SPA_IDX_START+107] = new TermIndexList("ep",178102);
		termIndexList[SPA_IDX_START+108] = new TermIndexList("eq",178185);
		termIndexList[SPA_IDX_START+109] = new TermIndexList("er",178247);
		termIndexList[SPA_IDX_START+110] = new TermIndexList("es",178345);
		termIndexList[SPA_IDX_START+111] = new TermIndexList("et",180179);
		termIndexList[SPA_IDX_START+112] = new TermIndexList("eu",180249);
		termIndexList[SPA_IDX_START+113] = new TermIndexList("ev",180309);
		termIndexList[SPA_IDX_START+114] = new TermIndexList("ex",180375);
		termIndexList[SPA_IDX_START+115] = new TermIndexList("ey",181024);
		termIndexList[SPA_IDX_START+116] = new TermIndexList("ez",181030);
		termIndexList[SPA_IDX_START+117] = new TermIndexList("f",181031);
		termIndexList[SPA_IDX_START+118] = new TermIndexList("fa",181032);
		termIndexList[SPA_IDX_START+119] = new TermIndexList("fc",181540);
		termIndexList[SPA_IDX_START+120] = new TermIndexList("fe",181542);
		termIndexList[SPA_IDX_START+121] = new TermIndexList("ff",181765);
		termIndexList[SPA_IDX_START+122] = new TermIndexList("fi",181766);
		termIndexList[SPA_IDX_START+123] = new TermIndexList("fl",182163);
		termIndexList[SPA_IDX_START+124] = new TermIndexList("fm",182376);
		termIndexList[SPA_IDX_START+125] = new TermIndexList("fo",182377);
		termIndexList[SPA_IDX_START+126] = new TermIndexList("fp",182746);
		termIndexList[SPA_IDX_START+127] = new TermIndexList("fr",182747);
		termIndexList[SPA_IDX_START+128] = new TermIndexList("ft",183094);
		termIndexList[SPA_IDX_START+129] = new TermIndexList("fu",183096);
		termIndexList[SPA_IDX_START+130] = new TermIndexList("g",183405);
		termIndexList[SPA_IDX_START+131] = new TermIndexList("g/",183406);
		termIndexList[SPA_IDX_START+132] = new TermIndexList("ga",183407);
		termIndexList[SPA_IDX_START+133] = new TermIndexList("gb",183950);
		termIndexList[SPA_IDX_START+134] = new TermIndexList("ge",183951);
		termIndexList[SPA_IDX_START+135] = new TermIndexList("gh",184188);
		termIndexList[SPA_IDX_START+136] = new TermIndexList("gi",184192);
		termIndexList[SPA_IDX_START+137] = new TermIndexList("gl",184274);
		termIndexList[SPA_IDX_START+138] = new TermIndexList("gn",184357);
		termIndexList[SPA_IDX_START+139] = new TermIndexList("go",184363);
		termIndexList[SPA_IDX_START+140] = new TermIndexList("gr",184543);
		termIndexList[SPA_IDX_START+141] = new TermIndexList("gu",184889);
		termIndexList[SPA_IDX_START+142] = new TermIndexList("gy",185123);
		termIndexList[SPA_IDX_START+143] = new TermIndexList("h",185124);
		termIndexList[SPA_IDX_START+144] = new TermIndexList("ha",185125);
		termIndexList[SPA_IDX_START+145] = new TermIndexList("hb",185430);
		termIndexList[SPA_IDX_START+146] = new TermIndexList("he",185431);
		termIndexList[SPA_IDX_START+147] = new TermIndexList("hg",185730);
		termIndexList[SPA_IDX_START+148] = new TermIndexList("hi",185731);
		termIndexList[SPA_IDX_START+149] = new TermIndexList("hl",186054);
		termIndexList[SPA_IDX_START+150] = new TermIndexList("hm",186055);
		termIndexList[SPA_IDX_START+151] = new TermIndexList("ho",186057);
		termIndexList[SPA_IDX_START+152] = new TermIndexList("ht",186428);
		termIndexList[SPA_IDX_START+153] = new TermIndexList("hu",186429);
		termIndexList[SPA_IDX_START+154] = new TermIndexList("i",186567);
		termIndexList[SPA_IDX_START+155] = new TermIndexList("i/",186568);
		termIndexList[SPA_IDX_START+156] = new TermIndexList("ia",186569);
		termIndexList[SPA_IDX_START+157] = new TermIndexList("ib",186570);
		termIndexList[SPA_IDX_START+158] = new TermIndexList("ic",186578);
		termIndexList[SPA_IDX_START+159] = new TermIndexList("id",186598);
		termIndexList[SPA_IDX_START+160] = new TermIndexList("ig",186700);
		termIndexList[SPA_IDX_START+161] = new TermIndexList("il",186735);
		termIndexList[SPA_IDX_START+162] = new TermIndexList("im",186798);
		termIndexList[SPA_IDX_START+163] = new TermIndexList("in",187133);
		termIndexList[SPA_IDX_START+164] = new TermIndexList("io",189045);
		termIndexList[SPA_IDX_START+165] = new TermIndexList("ip",189052);
		termIndexList[SPA_IDX_START+166] = new TermIndexList("ir",189055);
		termIndexList[SPA_IDX_START+167] = new TermIndexList("is",189181);
		termIndexList[SPA_IDX_START+168] = new TermIndexList("it",189234);
		termIndexList[SPA_IDX_START+169] = new TermIndexList("iu",189254);
		termIndexList[SPA_IDX_START+170] = new TermIndexList("iv",189255);
		termIndexList[SPA_IDX_START+171] = new TermIndexList("ix",189257);
		termIndexList[SPA_IDX_START+172] = new TermIndexList("iz",189258);
		termIndexList[SPA_IDX_START+173] = new TermIndexList("j",189274);
		termIndexList[SPA_IDX_START+174] = new TermIndexList("ja",189275);
		termIndexList[SPA_IDX_START+175] = new TermIndexList("je",189436);
		termIndexList[SPA_IDX_START+176] = new TermIndexList("ji",189522);
		termIndexList[SPA_IDX_START+177] = new TermIndexList("jo",189571);
		termIndexList[SPA_IDX_START+178] = new TermIndexList("jr",189662);
		termIndexList[SPA_IDX_START+179] = new TermIndexList("ju",189664);
		termIndexList[SPA_IDX_START+180] = new TermIndexList("jv",189911);
		termIndexList[SPA_IDX_START+181] = new TermIndexList("k",189912);
		termIndexList[SPA_IDX_START+182] = new TermIndexList("ka",189913);
		termIndexList[SPA_IDX_START+183] = new TermIndexList("ke",189940);
		termIndexList[SPA_IDX_START+184] = new TermIndexList("kg",189955);
		termIndexList[SPA_IDX_START+185] = new TermIndexList("ki",189957);
		termIndexList[SPA_IDX_START+186] = new TermIndexList("kl",189988);
		termIndexList[SPA_IDX_START+187] = new TermIndexList("km",189990);
		termIndexList[SPA_IDX_START+188] = new TermIndexList("kn",189993);
		termIndexList[SPA_IDX_START+189] = new TermIndexList("ko",189996);
		termIndexList[SPA_IDX_START+190] = new TermIndexList("kr",190003);
		termIndexList[SPA_IDX_START+191] = new TermIndexList("ku",190004);
		termIndexList[SPA_IDX_START+192] = new TermIndexList("kv",190010);
		termIndexList[SPA_IDX_START+193] = new TermIndexList("ky",190012);
		termIndexList[SPA_IDX_START+194] = new TermIndexList("l",190013);
		termIndexList[SPA_IDX_START+195] = new TermIndexList("l/",190014);
		termIndexList[SPA_IDX_START+196] = new TermIndexList("la",190015);
		termIndexList[SPA_IDX_START+197] = new TermIndexList("lb",190630);
		termIndexList[SPA_IDX_START+198] = new TermIndexList("ld",190631);
		termIndexList[SPA_IDX_START+199] = new TermIndexList("le",190633);
		termIndexList[SPA_IDX_START+200] = new TermIndexList("li",190992);
		termIndexList[SPA_IDX_START+201] = new TermIndexList("ll",191476);
		termIndexList[SPA_IDX_START+202] = new TermIndexList("lo",191642);
		termIndexList[SPA_IDX_START+203] = new TermIndexList("ls",191986);
		termIndexList[SPA_IDX_START+204] = new TermIndexList("lt",191987);
		termIndexList[SPA_IDX_START+205] = new TermIndexList("lu",191990);
		termIndexList[SPA_IDX_START+206] = new TermIndexList("ly",192186);
		termIndexList[SPA_IDX_START+207] = new TermIndexList("m",192188);
		termIndexList[SPA_IDX_START+208] = new TermIndexList("m ",192189);
		termIndexList[SPA_IDX_START+209] = new TermIndexList("ma",192192);
		termIndexList[SPA_IDX_START+210] = new TermIndexList("me",193630);
		termIndexList[SPA_IDX_START+211] = new TermIndexList("mg",194279);
		termIndexList[SPA_IDX_START+212] = new TermIndexList("mi",194280);
		termIndexList[SPA_IDX_START+213] = new TermIndexList("ml",194707);
		termIndexList[SPA_IDX_START+214] = new TermIndexList("mm",194708);
		termIndexList[SPA_IDX_START+215] = new TermIndexList("mn",194709);
		termIndexList[SPA_IDX_START+216] = new TermIndexList("mo",194711);
		termIndexList[SPA_IDX_START+217] = new TermIndexList("mu",195346);
		termIndexList[SPA_IDX_START+218] = new TermIndexList("n",195777);
		termIndexList[SPA_IDX_START+219] = new TermIndexList("n/",195778);
		termIndexList[SPA_IDX_START+220] = new TermIndexList("na",195779);
		termIndexList[SPA_IDX_START+221] = new TermIndexList("ne",196019);
		termIndexList[SPA_IDX_START+222] = new TermIndexList("ni",196239);
		termIndexList[SPA_IDX_START+223] = new TermIndexList("no",196386);
		termIndexList[SPA_IDX_START+224] = new TermIndexList("nu",196995);
		termIndexList[SPA_IDX_START+225] = new TermIndexList("ny",197176);
		termIndexList[SPA_IDX_START+226] = new TermIndexList("n\u00ba",197177);
		termIndexList[SPA_IDX_START+227] = new TermIndexList("o",197178);
		termIndexList[SPA_IDX_START+228] = new TermIndexList("o ",197179);
		termIndexList[SPA_IDX_START+229] = new TermIndexList("o/",197180);
		termIndexList[SPA_IDX_START+230] = new TermIndexList("oa",197181);
		termIndexList[SPA_IDX_START+231] = new TermIndexList("ob",197182);
		termIndexList[SPA_IDX_START+232] = new TermIndexList("oc",197385);
		termIndexList[SPA_IDX_START+233] = new TermIndexList("od",197500);
		termIndexList[SPA_IDX_START+234] = new TermIndexList("oe",197522);
		termIndexList[SPA_IDX_START+235] = new TermIndexList("of",197524);
		termIndexList[SPA_IDX_START+236] = new TermIndexList("og",197606);
		termIndexList[SPA_IDX_START+237] = new TermIndexList("oh",197608);
		termIndexList[SPA_IDX_START+238] = new TermIndexList("oi",197612);
		termIndexList[SPA_IDX_START+239] = new TermIndexList("oj",197622);
		termIndexList[SPA_IDX_START+240] = new TermIndexList("ok",197662);
		termIndexList[SPA_IDX_START+241] = new TermIndexList("ol",197665);
		termIndexList[SPA_IDX_START+242] = new TermIndexList("om",197755);
		termIndexList[SPA_IDX_START+243] = new TermIndexList("on",197782);
		termIndexList[SPA_IDX_START+244] = new TermIndexList("oo",197823);
		termIndexList[SPA_IDX_START+245] = new TermIndexList("op",197826);
		termIndexList[SPA_IDX_START+246] = new TermIndexList("oq",197951);
		termIndexList[SPA_IDX_START+247] = new TermIndexList("or",197952);
		termIndexList[SPA_IDX_START+248] = new TermIndexList("os",198217);
		termIndexList[SPA_IDX_START+249] = new TermIndexList("ot",198296);
		termIndexList[SPA_IDX_START+250] = new TermIndexList("ou",198337);
		termIndexList[SPA_IDX_START+251] = new TermIndexList("ov",198339);
		termIndexList[SPA_IDX_START+252] = new TermIndexList("ox",198373);
		termIndexList[SPA_IDX_START+253] = new TermIndexList("oy",198397);
		termIndexList[SPA_IDX_START+254] = new TermIndexList("oz",198400);
		termIndexList[SPA_IDX_START+255] = new TermIndexList("p",198402);
		termIndexList[SPA_IDX_START+256] = new TermIndexList("pa",198403);
		termIndexList[SPA_IDX_START+257] = new TermIndexList("pc",200198);
		termIndexList[SPA_IDX_START+258] = new TermIndexList("pd",200201);
		termIndexList[SPA_IDX_START+259] = new TermIndexList("pe",200202);
		termIndexList[SPA_IDX_START+260] = new TermIndexList("pi",201393);
		termIndexList[SPA_IDX_START+261] = new TermIndexList("pl",201911);
		termIndexList[SPA_IDX_START+262] = new TermIndexList("pm",202256);
		termIndexList[SPA_IDX_START+263] = new TermIndexList("pn",202258);
		termIndexList[SPA_IDX_START+264] = new TermIndexList("po",202261);
		termIndexList[SPA_IDX_START+265] = new TermIndexList("pp",203184);
		termIndexList[SPA_IDX_START+266] = new TermIndexList("pr",203185);
		termIndexList[SPA_IDX_START+267] = new TermIndexList("ps",204597);
		termIndexList[SPA_IDX_START+268] = new TermIndexList("pt",204661);
		termIndexList[SPA_IDX_START+269] = new TermIndexList("pu",204673);
		termIndexList[SPA_IDX_START+270] = new TermIndexList("pv",205218);
		termIndexList[SPA_IDX_START+271] = new TermIndexList("py",205219);
		termIndexList[SPA_IDX_START+272] = new TermIndexList("pz",205221);
		termIndexList[SPA_IDX_START+273] = new TermIndexList("p\u00ba",205222);
		termIndexList[SPA_IDX_START+274] = new TermIndexList("q",205223);
		termIndexList[SPA_IDX_START+275] = new TermIndexList("qa",205224);
		termIndexList[SPA_IDX_START+276] = new TermIndexList("qu",205225);
		termIndexList[SPA_IDX_START+277] = new TermIndexList("qw",205839);
		termIndexList[SPA_IDX_START+278] = new TermIndexList("r",205840);
		termIndexList[SPA_IDX_START+279] = new TermIndexList("ra",205841);
		termIndexList[SPA_IDX_START+280] = new TermIndexList("rc",206412);
		termIndexList[SPA_IDX_START+281] = new TermIndexList("rd",206413);
		termIndexList[SPA_IDX_START+282] = new TermIndexList("re",206416);
		termIndexList[SPA_IDX_START+283] = new TermIndexList("rh",208645);
		termIndexList[SPA_IDX_START+284] = new TermIndexList("ri",208647);
		termIndexList[SPA_IDX_START+285] = new TermIndexList("rn",208841);
		termIndexList[SPA_IDX_START+286] = new TermIndexList("ro",208842);
		termIndexList[SPA_IDX_START+287] = new TermIndexList("rt",209148);
		termIndexList[SPA_IDX_START+288] = new TermIndexList("ru",209151);
		termIndexList[SPA_IDX_START+289] = new TermIndexList("s",209276);
		termIndexList[SPA_IDX_START+290] = new TermIndexList("s/",209277);
		termIndexList[SPA_IDX_START+291] = new TermIndexList("sa",209278);
		termIndexList[SPA_IDX_START+292] = new TermIndexList("sc",210030);
		termIndexList[SPA_IDX_START+293] = new TermIndexList("se",210034);
		termIndexList[SPA_IDX_START+294] = new TermIndexList("sg",210868);
		termIndexList[SPA_IDX_START+295] = new TermIndexList("sh",210869);
		termIndexList[SPA_IDX_START+296] = new TermIndexList("si",210882);
		termIndexList[SPA_IDX_START+297] = new TermIndexList("sk",211917);
		termIndexList[SPA_IDX_START+298] = new TermIndexList("sl",211925);
		termIndexList[SPA_IDX_START+299] = new TermIndexList("sm",211931);
		termIndexList[SPA_IDX_START+300] = new TermIndexList("sn",211935);
		termIndexList[SPA_IDX_START+301] = new TermIndexList("so",211942);
		termIndexList[SPA_IDX_START+302] = new TermIndexList("sp",212880);
		termIndexList[SPA_IDX_START+303] = new TermIndexList("sq",212902);
		termIndexList[SPA_IDX_START+304] = new TermIndexList("sr",212904);
		termIndexList[SPA_IDX_START+305] = new TermIndexList("st",212910);
		termIndexList[SPA_IDX_START+306] = new TermIndexList("su",212936);
		termIndexList[SPA_IDX_START+307] = new TermIndexList("sv",213815);
		termIndexList[SPA_IDX_START+308] = new TermIndexList("sw",213816);
		termIndexList[SPA_IDX_START+309] = new TermIndexList("t",213820);
		termIndexList[SPA_IDX_START+310] = new TermIndexList("t ",213821);
		termIndexList[SPA_IDX_START+311] = new TermIndexList("ta",213822);
		termIndexList[SPA_IDX_START+312] = new TermIndexList("te",214531);
		termIndexList[SPA_IDX_START+313] = new TermIndexList("tf",215506);
		termIndexList[SPA_IDX_START+314] = new TermIndexList("th",215507);
		termIndexList[SPA_IDX_START+315] = new TermIndexList("ti",215510);
		termIndexList[SPA_IDX_START+316] = new TermIndexList("tl",216068);
		termIndexList[SPA_IDX_START+317] = new TermIndexList("tm",216073);
		termIndexList[SPA_IDX_START+318] = new TermIndexList("to",216074);
		termIndexList[SPA_IDX_START+319] = new TermIndexList("tr",216595);
		termIndexList[SPA_IDX_START+320] = new TermIndexList("ts",217713);
		termIndexList[SPA_IDX_START+321] = new TermIndexList("tt",217716);
		termIndexList[SPA_IDX_START+322] = new TermIndexList("tu",217717);
		termIndexList[SPA_IDX_START+323] = new TermIndexList("tv",217884);
		termIndexList[SPA_IDX_START+324] = new TermIndexList("tw",217890);
		termIndexList[SPA_IDX_START+325] = new TermIndexList("u",217892);
		termIndexList[SPA_IDX_START+326] = new TermIndexList("ua",217893);
		termIndexList[SPA_IDX_START+327] = new TermIndexList("ub",217894);
		termIndexList[SPA_IDX_START+328] = new TermIndexList("uc",217904);
		termIndexList[SPA_IDX_START+329] = new TermIndexList("ud",217913);
		termIndexList[SPA_IDX_START+330] = new TermIndexList("ue",217917);
		termIndexList[SPA_IDX_START+331] = new TermIndexList("uf",217926);
		termIndexList[SPA_IDX_START+332] = new TermIndexList("ug",217929);
		termIndexList[SPA_IDX_START+333] = new TermIndexList("uh",217931);
		termIndexList[SPA_IDX_START+334] = new TermIndexList("ui",217933);
		termIndexList[SPA_IDX_START+335] = new TermIndexList("uj",217934);
		termIndexList[SPA_IDX_START+336] = new TermIndexList("ul",217935);
		termIndexList[SPA_IDX_START+337] = new TermIndexList("um",218006);
		termIndexList[SPA_IDX_START+338] = new TermIndexList("un",218016);
		termIndexList[SPA_IDX_START+339] = new TermIndexList("uo",218276);
		termIndexList[SPA_IDX_START+340] = new TermIndexList("up",218277);
		termIndexList[SPA_IDX_START+341] = new TermIndexList("ur",218284);
		termIndexList[SPA_IDX_START+342] = new TermIndexList("us",218338);
		termIndexList[SPA_IDX_START+343] = new TermIndexList("ut",218381);
		termIndexList[SPA_IDX_START+344] = new TermIndexList("uv",218407);
		termIndexList[SPA_IDX_START+345] = new TermIndexList("uy",218414);
		termIndexList[SPA_IDX_START+346] = new TermIndexList("v",218415);
		termIndexList[SPA_IDX_START+347] = new TermIndexList("v ",218416);
		termIndexList[SPA_IDX_START+348] = new TermIndexList("va",218418);
		termIndexList[SPA_IDX_START+349] = new TermIndexList("vc",218829);
		termIndexList[SPA_IDX_START+350] = new TermIndexList("vd",218830);
		termIndexList[SPA_IDX_START+351] = new TermIndexList("ve",218833);
		termIndexList[SPA_IDX_START+352] = new TermIndexList("vh",219459);
		termIndexList[SPA_IDX_START+353] = new TermIndexList("vi",219461);
		termIndexList[SPA_IDX_START+354] = new TermIndexList("vm",220201);
		termIndexList[SPA_IDX_START+355] = new TermIndexList("vo",220202);
		termIndexList[SPA_IDX_START+356] = new TermIndexList("vp",220442);
		termIndexList[SPA_IDX_START+357] = new TermIndexList("vs",220443);
		termIndexList[SPA_IDX_START+358] = new TermIndexList("vt",220444);
		termIndexList[SPA_IDX_START+359] = new TermIndexList("vu",220445);
		termIndexList[SPA_IDX_START+360] = new TermIndexList("vv",220526);
		termIndexList[SPA_IDX_START+361] = new TermIndexList("w",220527);
		termIndexList[SPA_IDX_START+362] = new TermIndexList("wa",220528);
		termIndexList[SPA_IDX_START+363] = new TermIndexList("wc",220540);
		termIndexList[SPA_IDX_START+364] = new TermIndexList("we",220541);
		termIndexList[SPA_IDX_START+365] = new TermIndexList("wh",220547);
		termIndexList[SPA_IDX_START+366] = new TermIndexList("wi",220554);
		termIndexList[SPA_IDX_START+367] = new TermIndexList("wo",220559);
		termIndexList[SPA_IDX_START+368] = new TermIndexList("ww",220562);
		termIndexList[SPA_IDX_START+369] = new TermIndexList("x",220563);
		termIndexList[SPA_IDX_START+370] = new TermIndexList("x ",220564);
		termIndexList[SPA_IDX_START+371] = new TermIndexList("xa",220565);
		termIndexList[SPA_IDX_START+372] = new TermIndexList("xd",220568);
		termIndexList[SPA_IDX_START+373] = new TermIndexList("xe",220569);
		termIndexList[SPA_IDX_START+374] = new TermIndexList("xi",220580);
		termIndexList[SPA_IDX_START+375] = new TermIndexList("xy",220587);
		termIndexList[SPA_IDX_START+376] = new TermIndexList("y",220588);
		termIndexList[SPA_IDX_START+377] = new TermIndexList("y ",220589);
		termIndexList[SPA_IDX_START+378] = new TermIndexList("ya",220599);
		termIndexList[SPA_IDX_START+379] = new TermIndexList("ye",220665);
		termIndexList[SPA_IDX_START+380] = new TermIndexList("yi",220719);
		termIndexList[SPA_IDX_START+381] = new TermIndexList("yo",220727);
		termIndexList[SPA_IDX_START+382] = new TermIndexList("yu",220765);
		termIndexList[SPA_IDX_START+383] = new TermIndexList("z",220795);
		termIndexList[SPA_IDX_START+384] = new TermIndexList("za",220796);
		termIndexList[SPA_IDX_START+385] = new TermIndexList("ze",221019);
		termIndexList[SPA_IDX_START+386] = new TermIndexList("zi",221031);
		termIndexList[SPA_IDX_START+387] = new TermIndexList("zl",221050);
		termIndexList[SPA_IDX_START+388] = new TermIndexList("zo",221051);
		termIndexList[SPA_IDX_START+389] = new TermIndexList("zr",221169);
		termIndexList[SPA_IDX_START+390] = new TermIndexList("zu",221170);
		// Final slot, 1015. Its id is the exclusive upper bound for the "zu" range, and the
		// `j==TOTAL_TERM_IDX` checks in the Spanish single-letter scans use it as the end for "z".
		termIndexList[SPA_IDX_START+391] = new TermIndexList("**",221236);
		
		SharedClass.appendLog("db index");
	}
	
	/**
	 * Returns the mapped hex code, or the input code itself when the map has no entry, so unknown
	 * characters pass through unchanged.
	 */
	public String convertTradToSimpChinese(String trad){
		if(chineseWordMap.containsKey(trad)){
			return chineseWordMap.get(trad);
		}
		
		return trad;
	}
	
	/**
	 * Converts char by char (UTF-16 units, so a surrogate pair is handled as two separate codes).
	 * Each char goes to a 4-digit hex code, is looked up in chineseWordMap, is parsed back from
	 * hex, and the first char of the result is appended. Throws NullPointerException after
	 * close(), because the map is then null.
	 */
	public String tradToSimpChinese(String s){
		char c[] = s.toCharArray();
		StringBuilder sb = new StringBuilder(c.length);
		int codePoint;
		String code, res;
		
		for(int i=0;i<c.length;i++){
			// ORing in 0x10000 forces five hex digits, so dropping the first one leaves exactly
			// four with leading zeros. Example: 'A' is 0x41, which becomes 0x10041, "10041", then
			// "0041"; with no map entry it parses back to 65 and 'A' is appended.
			code = Integer.toHexString((int) c[i] | 0x10000).substring(1).toUpperCase();
	        res = convertTradToSimpChinese(code);

	        codePoint = Integer.parseInt(res, 16);

		    sb.append(Character.toChars(codePoint)[0]);
		}
		
		return sb.toString();
	}
	
	/**
	 * Looks up the wordList_id recorded for an old favorite id in migrationList. Returns an empty
	 * string when no row matches, and the first row's value when several match.
	 */
	public String migrateOldFavorite(String oldId){
		String query = "SELECT wordList_id FROM migrationList WHERE _id = ?;";
		Cursor cur = myDataBase.rawQuery(query, new String[] {oldId});
		String result = "";
		
		if(cur.getCount()>0){
			cur.moveToFirst();
			
			result = cur.getString(0);
		}
		cur.close();
		
		return result;
	}
	
	/**
	 * Ids at or below zero count as English, as do ids at or above MyDBHelper.ENGLISH_START. Every
	 * per-word method uses this to choose between engWordList and spaWordList, so a positive id
	 * below the threshold is always read from the Spanish table.
	 */
	public static boolean isEnglish(int idx){
		return (idx<=0 || idx>=MyDBHelper.ENGLISH_START);
	}
	
	@Override
	public LinkedHashMap<String, ArrayList<String>> getSelectedDefinition(int idx, String word){
		LinkedHashMap<String, ArrayList<String>> phraseListMap = new LinkedHashMap<String, ArrayList<String>>();

		// Inserted before the query, so even when no row matches, the returned map contains
		// "WORD_KEY" with an empty list.
		phraseListMap.put("WORD_KEY", new ArrayList<String>());

		String sql = "SELECT posTypes, explanations, displayWord FROM spaWordList WHERE spaWordList._id = "+idx+" ;";
		
		if(isEnglish(idx)){
			sql = "SELECT posTypes, explanations, displayWord FROM engWordList WHERE engWordList._id = "+idx+" ;";
		}
		
		Cursor cur = myDataBase.rawQuery(sql, null);
		String posType, usageType;
		String phraseListString, temp;
		String pos, posTemp[], posTypeTemp[];

		if(cur.getCount()>0){
			cur.moveToFirst();

			do{
				phraseListString = cur.getString(1);
				posType = cur.getString(0);
				
				// A non-empty caller word wins over the stored displayWord, which lets
				// getRandomWord pass the word it already read.
				if(word.length()>0) phraseListMap.get("WORD_KEY").add(word);
				else phraseListMap.get("WORD_KEY").add(cur.getString(2));
				
				phraseListMap.get("WORD_KEY").add(""+idx);
				
				// Rows with an empty explanations or posTypes column contribute only the WORD_KEY
				// pair and no definitions.
				if (phraseListString.trim().length()>0 && posType.length()>0){
					posTemp = phraseListString.split(POS_DELIMILTER);
					posTypeTemp = posType.split(POS_DELIMILTER);

					// posTypes and explanations are parallel lists. If the two splits give
					// different counts, the whole row is skipped rather than risk pairing a code
					// with the wrong definition.
					if(posTemp.length==posTypeTemp.length){
						// Only the first three groups are considered, and groups skipped for being
						// blank still count toward that limit.
						for(int i=0;i<Math.min(RANDOM_LIMIT, posTypeTemp.length);i++){
							pos = posTypeTemp[i].trim();
							temp = posTemp[i].trim();
							
							if(pos.length()==0 || temp.length()==0){
								continue;
							}

							// The part-of-speech code is decrypted with the word id, so the same
							// stored code can decode differently for different words. The
							// resulting number is turned into a label by
							// SharedClass.wordUsageType.
							usageType = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(pos, idx));

							// Only the first definition of the group becomes the key. Two groups
							// that share a first definition merge into one key, with their labels
							// deduplicated.
							String t = temp.split(DEF_DELIMILTER)[0];
							if(!isEnglish(idx)){ t = modifyTheDefinition(t); }
							
							if(!phraseListMap.containsKey(t)){
								phraseListMap.put(t, new ArrayList<String>());
							}
							
							if(!phraseListMap.get(t).contains(usageType)){
								phraseListMap.get(t).add(usageType);
							}
						}
					}
				}
			}while(cur.moveToNext());
		}

		cur.close();

		return phraseListMap;	
    }
	
	@Override
	public LinkedHashMap<String, ArrayList<String>> getRandomWord(String lang) {
		return getRandomWord(lang, true);
	}
	
	@Override
	public LinkedHashMap<String, ArrayList<String>> getRandomWord(String lang, boolean random) { 
		String condition;
		
		// With random false the condition admits rows whose isSelectable is 0 or 1; with random
		// true only rows marked 1 qualify.
		if(!random){
			condition = "isSelectable = 1 or isSelectable = 0";
		}else{
			condition = "isSelectable = 1";
		}
		
		LinkedHashMap<String, ArrayList<String>> phraseListMap = new LinkedHashMap<String, ArrayList<String>>();
		
		String sql = "";
		
		if(lang.equals("eng")){
			sql = "SELECT _id, displayWord FROM engWordList WHERE "+condition+" ORDER BY RANDOM() LIMIT 1;";
		}else if(lang.equals("spa")){
			sql = "SELECT _id, displayWord FROM spaWordList WHERE "+condition+" ORDER BY RANDOM() LIMIT 1;";
		}else{
			// Any lang other than "eng" or "spa" picks one of the two tables with equal odds.
			if(new Random().nextInt(2)==0){
				sql = "SELECT _id, displayWord FROM spaWordList WHERE "+condition+" ORDER BY RANDOM() LIMIT 1;";
			}else{
				sql = "SELECT _id, displayWord FROM engWordList WHERE "+condition+" ORDER BY RANDOM() LIMIT 1;";
			}
		}

		Cursor cur = myDataBase.rawQuery(sql, null);

		if(cur.getCount()>0){
			cur.moveToFirst();
			
			String word = cur.getString(1);
			// _id is read as text and parsed, and the cursor is closed before
			// getSelectedDefinition runs its own query.
			int wordId = Integer.parseInt(cur.getString(0));
			cur.close();
			return getSelectedDefinition(wordId, word);
		}

		cur.close();

		return phraseListMap;	
	}
	
	@Override
	public String getWordById(String idx){
		
    	if(idx.trim().length()==0){
    		return "";
    	}
    	
    	String phrase = "";
    	
    	String sql;
    	
    	// The table is chosen from the number alone, so an id that exists only in the other table
    	// comes back as its own text.
    	if(isEnglish(Integer.parseInt(idx))){
    		sql = "SELECT displayWord FROM engWordList WHERE _id="+idx+";";
    	}else{
    		sql = "SELECT displayWord FROM spaWordList WHERE _id="+idx+";";
    	}

		Cursor cur = myDataBase.rawQuery(sql, null);

		if(cur.getCount()>0){
			cur.moveToFirst();
			phrase = cur.getString(0);
		}else{
			phrase = idx;
		}
		
		cur.close();
    	
		return phrase;
    }
	
	@Override
	public int getIdByWord(String phrase){
		String sql;
		
		phrase = phrase.replaceAll("  ", " ");
		phrase = phrase.replaceAll("-||\\.", "").trim().toLowerCase();
		
		if(phrase.length()>0){
			// Joins through ref_indexWordList, so one index word can map to several entries; only
			// the first row after sorting is used.
			sql = "SELECT (spaWordList._id) AS id FROM indexWordList, ref_indexWordList, spaWordList WHERE ";
			sql += "indexWordList._id = ref_indexWordList.indexWordList_id ";
			sql += "AND spaWordList._id = ref_indexWordList.wordList_id ";
			sql += "AND indexWordList.indexWord = ? ";
			sql += "UNION SELECT (engWordList._id) AS id FROM indexWordList, ref_indexWordList, engWordList WHERE ";
			sql += "indexWordList._id = ref_indexWordList.indexWordList_id ";
			sql += "AND engWordList._id = ref_indexWordList.wordList_id ";
			sql += "AND indexWordList.indexWord = ? ";
			sql += "ORDER BY id DESC";
			
			Cursor cur = myDataBase.rawQuery(sql, new String[] {phrase, phrase});
			
			if(cur!=null){
				if(cur.getCount()>0){
					cur.moveToFirst();
					int id = cur.getInt(0);
					cur.close();
					return id;
				}
				cur.close();
			}
			
			// The fallback compares against spaWordList.displayWord only, so an English word that
			// has no index entry is not found here.
			sql = "SELECT (spaWordList._id) AS id FROM spaWordList WHERE displayWord = ? ";
			sql += " ORDER BY id DESC";
			
			cur = myDataBase.rawQuery(sql, new String[] {phrase});
			
			if(cur!=null){
				if(cur.getCount()>0){
					cur.moveToFirst();
					int id = cur.getInt(0);
					cur.close();
					return id;
				}
				cur.close();
			}
		}
		
		return 0;
	}

	@Override
	public SearchResults[] searchForSuggestions(String phrase, boolean compareNormalizedPinyinWithPhrase, boolean removeSpaceFromPhrase){
		
		int spaStart=-1;
    	int spaEnd=-1;
    	int engStart=-1;
    	int engEnd=-1;
    	// The trailing % turns the query into a prefix LIKE pattern. Example: " Ab: " becomes
    	// "ab%".
    	String compare = phrase.toLowerCase().trim().replaceAll(" +"," ").replace(":", "")+"%";
    	String idxPhrase = "";

    	// Two characters are used as the index key unless the second one is the added % or a _
    	// wildcard. Example: "b%" keys on "b", while "ab%" keys on "ab".
    	if(compare.length()>1 && !(""+compare.charAt(1)).equals("%") && !(""+compare.charAt(1)).equals("_")){
    		idxPhrase = compare.substring(0,2);
    	}else if(compare.length()>0){
    		idxPhrase = compare.substring(0,1);
    	}
    	
    	// Finds the English range. For "ab" the matching entry has id 155 and the next entry "ac"
    	// has 806, giving [155, 806). If no prefix matches, both bounds stay -1, and the query
    	// below returns nothing because no id is both >= -1 and < -1.
    	for(int i=ENG_IDX_START;i<SPA_IDX_START;i++){
    		if(idxPhrase.equals(termIndexList[i].getIndexWord())){
    			engStart = termIndexList[i].getIndexListId();

    			// A single letter covers its whole block, so the scan looks for the next
    			// single-character entry. Example: "b" starts at 9988 and the scan stops at "c",
    			// 19068. The scan may reach slot 624, whose Spanish "a" ends the last English
    			// block.
    			if(idxPhrase.trim().length()==1){
        			for(int j=i+1;j<=SPA_IDX_START;j++){
        				if(termIndexList[j].getIndexWord().length()==1){
        					engEnd = termIndexList[j].getIndexListId();
        					break;
        				}
        			}
        		}else{
        			// A two-character key ends where the very next entry begins, whatever that
        			// entry is.
        			engEnd = termIndexList[i+1].getIndexListId();
        		}
    			break;
    		}
    	}

    	for(int i=SPA_IDX_START;i<TOTAL_TERM_IDX;i++){
    		if(idxPhrase.equals(termIndexList[i].getIndexWord())){
    			spaStart = termIndexList[i].getIndexListId();

    			if(idxPhrase.trim().length()==1){
        			for(int j=i+1;j<=TOTAL_TERM_IDX;j++){
        				// For the last Spanish letter no further single-character entry exists, so
        				// the `j==TOTAL_TERM_IDX` test stops the scan on the "**" entry and uses
        				// its id as the end.
        				if(termIndexList[j].getIndexWord().length()==1 || j==TOTAL_TERM_IDX){
        					spaEnd = termIndexList[j].getIndexListId();
        					break;
        				}
        			}
        		}else{
        			spaEnd = termIndexList[i+1].getIndexListId();
        		}
    			break;
    		}
    	}
    	
    	// Runs when either language found no range, for example because the input starts with an
    	// accented letter that is not in the table. The key is rebuilt from the accent-stripped
    	// phrase. Loops below overwrite only on a match, so a range already found stays in place.
    	if((engStart==-1 && engEnd==-1) || (spaStart==-1 && spaEnd==-1)){
    		compare = SearchResultList.removeAccents(phrase).toLowerCase().trim().replaceAll(" +"," ").replace(":", "")+"%";
        	
        	idxPhrase = "";

        	if(compare.length()>1 && !(""+compare.charAt(1)).equals("%") && !(""+compare.charAt(1)).equals("_")){
        		idxPhrase = compare.substring(0,2);
        	}else if(compare.length()>0){
        		idxPhrase = compare.substring(0,1);
        	}
        	
        	for(int i=ENG_IDX_START;i<SPA_IDX_START;i++){
        		if(idxPhrase.equals(termIndexList[i].getIndexWord())){
        			engStart = termIndexList[i].getIndexListId();

        			if(idxPhrase.trim().length()==1){
            			for(int j=i+1;j<=SPA_IDX_START;j++){
            				if(termIndexList[j].getIndexWord().length()==1){
            					engEnd = termIndexList[j].getIndexListId();
            					break;
            				}
            			}
            		}else{
            			engEnd = termIndexList[i+1].getIndexListId();
            		}
        			break;
        		}
        	}
        	
        	for(int i=SPA_IDX_START;i<TOTAL_TERM_IDX;i++){
        		if(idxPhrase.equals(termIndexList[i].getIndexWord())){
        			spaStart = termIndexList[i].getIndexListId();

        			if(idxPhrase.trim().length()==1){
            			for(int j=i+1;j<=TOTAL_TERM_IDX;j++){
            				if(termIndexList[j].getIndexWord().length()==1 || j==TOTAL_TERM_IDX){
            					spaEnd = termIndexList[j].getIndexListId();
            					break;
            				}
            			}
            		}else{
            			spaEnd = termIndexList[i+1].getIndexListId();
            		}
        			break;
        		}
        	}
    	}

    	SharedClass.appendLog(compare +" "+spaStart+" "+spaEnd);
    	
    	ArrayList<SearchResults> suggestionGroupList = new ArrayList<SearchResults>();
    	ArrayList<SearchResultList> suggestionList = new ArrayList<SearchResultList>();
    	
    	Cursor cur;
    	String word, pinyin;
    	int idx, start;
    	
    	String phraseRemoveAccents = SearchResultList.removeAccents(phrase);
    	
		// English candidates: index words inside the English range that match the LIKE pattern,
		// joined to their entries and capped at SUGGEST_LIMIT.
		cur = myDataBase.rawQuery("SELECT DISTINCT(engWordList._id), engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord LIKE ? " +
				" LIMIT ?;", new String[] {""+engStart, ""+engEnd, compare, ""+SUGGEST_LIMIT});
		
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();

    			do{
    				word = cur.getString(1);
    				idx = cur.getInt(0);
    				
    				pinyin = SearchResultList.removeAccents(word);
    				
    				// Only words longer than the typed phrase get a match position: the index of
    				// the accent-stripped phrase inside the accent-stripped word,
    				// case-insensitively, or -1 if it is not a substring. Other words always get
    				// -1.
    				if(word.trim().length()>phrase.length()){
    					start = pinyin.toLowerCase().indexOf(phraseRemoveAccents.toLowerCase());
    					suggestionList.add(new SearchResultList(idx, word, pinyin, "", start));
    				}else{
    					suggestionList.add(new SearchResultList(idx, word, pinyin, "", -1));
    				}
    			}while(cur.moveToNext());
    		}

    		cur.close();
    	}

		cur = myDataBase.rawQuery("SELECT DISTINCT(spaWordList._id), spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? AND indexWordList._id = ref_indexWordList.indexWordList_id " +
				"AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord LIKE ? " +
				" LIMIT ?;", new String[] {""+spaStart, ""+spaEnd, compare, ""+SUGGEST_LIMIT});
		
		if(cur!=null){
			if (cur.getCount()>0){
				cur.moveToFirst();

				do{
					word = cur.getString(1);
					idx = cur.getInt(0);
					
					pinyin = SearchResultList.removeAccents(word);
					
					if(word.trim().length()>phrase.length()){
						start = pinyin.toLowerCase().indexOf(phraseRemoveAccents.toLowerCase());
						suggestionList.add(new SearchResultList(idx, word, pinyin, "", start));
					}else{
						suggestionList.add(new SearchResultList(idx, word, pinyin, "", -1));
					}
				}while(cur.moveToNext());
			}

			cur.close();
		}

    	// Second chance when neither language returned anything: the accent-stripped phrase is
    	// used without a trailing %, so LIKE has to match the whole index word.
    	if (suggestionList.size()==0){
    		cur = myDataBase.rawQuery("SELECT DISTINCT(engWordList._id), engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? " +
    				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
    				"AND indexWordList.indexWord LIKE ? " +
    				" LIMIT ?;", new String[] {""+engStart, ""+engEnd, phraseRemoveAccents, ""+SUGGEST_LIMIT});
    		
    		if(cur!=null){
        		if (cur.getCount()>0){
        			cur.moveToFirst();

        			do{
        				word = cur.getString(1);
        				idx = cur.getInt(0);
        				
        				pinyin = SearchResultList.removeAccents(word);

        				if(word.trim().length()>phrase.length()){
        					start = pinyin.toLowerCase().indexOf(phraseRemoveAccents.toLowerCase());
        					suggestionList.add(new SearchResultList(idx, word, pinyin, "", start));
        				}else{
        					suggestionList.add(new SearchResultList(idx, word, pinyin, "", -1));
        				}
        			}while(cur.moveToNext());
        		}

        		cur.close();
        	}
    		
    		cur = myDataBase.rawQuery("SELECT DISTINCT(spaWordList._id), spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? AND indexWordList._id = ref_indexWordList.indexWordList_id " +
    				"AND spaWordList._id = ref_indexWordList.wordList_id " +
    				"AND indexWordList.indexWord LIKE ? " +
    				" LIMIT ?;", new String[] {""+spaStart, ""+spaEnd, phraseRemoveAccents, ""+SUGGEST_LIMIT});
    		
    		if(cur!=null){
    			if (cur.getCount()>0){
    				cur.moveToFirst();

    				do{
    					word = cur.getString(1);
    					idx = cur.getInt(0);
    					
    					pinyin = SearchResultList.removeAccents(word);
    					
    					if(word.trim().length()>phrase.length()){
    						start = pinyin.toLowerCase().indexOf(phraseRemoveAccents.toLowerCase());
    						suggestionList.add(new SearchResultList(idx, word, pinyin, "", start));
    					}else{
    						suggestionList.add(new SearchResultList(idx, word, pinyin, "", -1));
    					}
    				}while(cur.moveToNext());
    			}

    			cur.close();
    		}
    	}

		// Ascending order by getCount, then by lowercase accent-stripped text, then by lowercase
		// display word, then by the two lengths. Full ties keep their query order, because
		// Collections.sort is stable.
		Collections.sort(suggestionList, new Comparator<SearchResultList>() {
		    @Override
		    public int compare(SearchResultList left, SearchResultList right) {
		    	
		    	if(left.getCount()>right.getCount()){
		    		return 1;
		    	}else if(left.getCount()<right.getCount()){
		    		return -1;
		    	}

		    	if(left.getPinyin().toLowerCase().compareTo(right.getPinyin().toLowerCase())>0){
		    		return 1;
		    	}else if(left.getPinyin().toLowerCase().compareTo(right.getPinyin().toLowerCase())<0){
		    		return -1;
		    	}

		    	if(left.getDisplayWord().toLowerCase().compareTo(right.getDisplayWord().toLowerCase())>0){
		    		return 1;
		    	}else if(left.getDisplayWord().toLowerCase().compareTo(right.getDisplayWord().toLowerCase())<0){
		    		return -1;
		    	}
		    	
		    	if(left.getPinyin().length()>right.getPinyin().length()){
		    		return 1;
		    	}else if(left.getPinyin().length()<right.getPinyin().length()){
		    		return -1;
		    	}

		    	if(left.getDisplayWord().length()>right.getDisplayWord().length()){
		    		return 1;
		    	}else if(left.getDisplayWord().length()<right.getDisplayWord().length()){
		    		return -1;
		    	}
		    	
		    	return 0;
		    }
		});
		
		if(suggestionList.size()>0){
			suggestionGroupList.add(new SearchResults("suggest", suggestionList));
		}
		
		// Cached online results are added as a separate group after the local suggestions, so
		// callers can tell the two apart by the group name.
		ArrayList<SearchResultList> cacheList = SharedClass.getOnlineCacheList(myContext, phrase);
		
		if(cacheList.size()>0){
			suggestionGroupList.add(new SearchResults("cache", cacheList));
		}
		
		return suggestionGroupList.toArray(new SearchResults[suggestionGroupList.size()]);
	}
    
    @Override
    public HashMap<String, ArrayList<String>> getFirstDefinitionForPos(int articleId, String level){

    	HashMap<String, ArrayList<String>> phraseListMap = new HashMap<String, ArrayList<String>>();

    	String sql;

		sql = "SELECT displayWord,  explanations FROM spaWordList WHERE _id = ?;";

    	// An id below 74636 reads spaWordList and any other id reads engWordList, so the two
    	// branches together cover every integer.
    	if(articleId<EngSpaDBHelper.ENGLISH_START){
    		sql = "SELECT displayWord,  explanations FROM spaWordList WHERE _id = ?;";
    	}else if(articleId>=EngSpaDBHelper.ENGLISH_START){
			sql = "SELECT displayWord,  explanations  FROM engWordList WHERE _id = ?;";
		}

		Cursor cur = myDataBase.rawQuery(sql, new String[] {""+articleId});
		String phrase, definition;

		if(cur!=null){
			if (cur.getCount()>0){
				cur.moveToFirst();

				String defs[];

				do{
					phrase = cur.getString(0);
					definition = cur.getString(1);

					if(definition.trim().length()>0){
						// A second row with the same display word replaces the earlier list rather
						// than extending it.
						phraseListMap.put(phrase, new ArrayList<String>());
						ArrayList<String> posageList = phraseListMap.get(phrase);

						defs = definition.split(POS_DELIMILTER);

						for (String def : defs) {
							if(def.trim().length()==0){
								continue;
							}

							// Splitting on character 3 and keeping index 0 keeps only the group's
							// first definition.
							def = def.split(DEF_DELIMILTER)[0];

							if(!isEnglish(articleId)){ def = modifyTheDefinition(def); }

							if(!posageList.contains(def)){
								posageList.add(def);
							}
						}

					}
				}while(cur.moveToNext());
			}

			cur.close();
		}

		return phraseListMap;
    }
	
	@Override
	public HashMap<String, String> getBasicInfoForWord(int articleId){
		
		HashMap<String, String> phraseListMap = new HashMap<String, String>();
		
		try {
			String query;

			// The English query is the default; the branch below replaces it only for Spanish ids.
			query = "SELECT displayWord, US_phonetic, UK_phonetic FROM engWordList WHERE _id = ?;";
			
			if(isEnglish(articleId)){
				query = "SELECT displayWord, US_phonetic, UK_phonetic FROM engWordList WHERE _id = ?;";
			}else{
				query = "SELECT displayWord,articleType FROM spaWordList WHERE _id = ?;";
			}
			
			
			Cursor cur = myDataBase.rawQuery(query, new String[] {""+articleId});
			String phrase;
			
			if(cur!=null){
				if (cur.getCount()>0){
					cur.moveToFirst();
					do{
						phrase = cur.getString(0);
						
						phraseListMap.put("word", phrase);
						
						if(isEnglish(articleId)){
							phraseListMap.put("US_chsWord", StringDecrypter.decrypt(cur.getString(1)));
							phraseListMap.put("UK_pinyin", StringDecrypter.decrypt(cur.getString(2)));
						}else{
							phraseListMap.put("US_chsWord", "");
							phraseListMap.put("UK_pinyin", "");
							
							// The articleType column holds an encrypted code that is decoded with
							// the word id. The resulting number selects one of nine templates.
							int articleTypeID = SharedClass.decryptEncryptedCode(cur.getString(1), articleId);
										
							// In each template, "%@" marks where a caller places the word. Codes
							// outside 1..9 leave "article" absent from the map rather than storing
							// an empty string.
							if(articleTypeID==1){
								phraseListMap.put("article", "el %@ (m)");
							}else if(articleTypeID==2){
								phraseListMap.put("article", "la %@ (f)");
							}else if(articleTypeID==3){
								phraseListMap.put("article", "el %@ (f)");
							}else if(articleTypeID==4){
								phraseListMap.put("article", "la %@ (m)");
							}else if(articleTypeID==5){
								phraseListMap.put("article", "(el / la) %@");
							}else if(articleTypeID==6){
								phraseListMap.put("article", "los %@ (m)");
							}else if(articleTypeID==7){
								phraseListMap.put("article", "las %@ (f)");
							}else if(articleTypeID==8){
								phraseListMap.put("article", "los %@ (f)");
							}else if(articleTypeID==9){
								phraseListMap.put("article", "las %@ (m)");
							}
						}
						
						
					}while(cur.moveToNext());
				}
				
				cur.close();
			}	
			
		} catch (Exception e) {
			// Recovery path: whatever failed above, this still tries to supply "word" from
			// engWordList, and any second failure is swallowed, so the caller gets at most a
			// partial map and never an exception.
			try {
				String query = "SELECT displayWord FROM engWordList WHERE _id = ?;";
				Cursor cur = myDataBase.rawQuery(query, new String[] {""+articleId});
				String phrase;
				
				if(cur!=null){
					if (cur.getCount()>0){
						cur.moveToFirst();
						do{
							phrase = cur.getString(0);
							
							phraseListMap.put("word", phrase);
						}while(cur.moveToNext());
					}
					
					cur.close();
				}	
			} catch (Exception e2) {}
		}
    	
    	return phraseListMap;
    }
	
	
	@Override
	public ArrayList<Integer> getExplanationOrderForWord(int idx, String articleType){

		ArrayList<Integer> explainOrderList = new ArrayList<Integer>();
		
		String query = "SELECT DISTINCT explainOrder FROM exampleList WHERE exampleList.wordList_id = ?";
		
		Cursor cur = myDataBase.rawQuery(query, new String[]{""+idx});
		int explainOrder;

		if(cur!=null){
			if (cur.getCount()>0){
				cur.moveToFirst();

				do{
					explainOrder = cur.getInt(0);
					
					if(!explainOrderList.contains(explainOrder)){
						explainOrderList.add(explainOrder);
					}
				}while(cur.moveToNext());
			}

			cur.close();
		}
		
		return explainOrderList;
	}
	
	@Override
	public LinkedHashMap<String, ArrayList<String>> getDefinitionForWord(int articleId){

		LinkedHashMap<String, ArrayList<String>> phraseListMap = new LinkedHashMap<String, ArrayList<String>>();
		
    	String sql;

		sql = "SELECT posTypes, explanations  FROM spaWordList WHERE _id = ?;";

    	if(isEnglish(articleId)){
    		sql = "SELECT posTypes, explanations  FROM engWordList WHERE _id = ?;";
		}
    		
		Cursor cur = myDataBase.rawQuery(sql, new String[] {""+articleId});
		String definition, phraseDefinition, l;
		ArrayList<String> phraseList;
		String pos, defs[], defParts[], posType, typeTemp[];
		
		if(cur!=null){
			if (cur.getCount()>0){
				cur.moveToFirst();

				do{
					phraseDefinition = cur.getString(1);
					l = cur.getString(0);
					
					if (phraseDefinition.trim().length()>0 && l.length()>0){
						typeTemp = l.split(POS_DELIMILTER);
						defs = phraseDefinition.split(POS_DELIMILTER);
						
						// Groups are paired by position, so mismatched counts skip the whole row.
						// For example, explanations "x[3]y[2]z" with two type codes give the first
						// label [x, y] and the second [z], where [3] and [2] are the control
						// characters.
						if(typeTemp.length==defs.length){
							for(int i=0;i<typeTemp.length;i++){
								pos = typeTemp[i].trim();
								definition = defs[i].trim();
								
								if(pos.length()==0 || definition.length()==0){
									continue;
								}
								
								// The same label can come from several groups; their definitions
								// are appended to one list.
								posType = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(pos, articleId));
								
								// Adds an empty-string key the first time a non-empty label
								// appears. Because the map keeps insertion order, that "" key
								// comes before every label.
								if(posType.length()>0 && !phraseListMap.containsKey("")){
									phraseListMap.put("", new ArrayList<String>());
								}
								
								if(!phraseListMap.containsKey(posType)){
									phraseListMap.put(posType, new ArrayList<String>());
								}
								
								phraseList = phraseListMap.get(posType);

								// Unlike getSelectedDefinition, every piece of the group is kept,
								// not just the first.
								defParts = definition.split(DEF_DELIMILTER);
								
								for (int j=0;j<defParts.length;j++) {
									definition = defParts[j];
									
									if(!isEnglish(articleId)){ definition = modifyTheDefinition(definition); }
									
									if(!phraseList.contains(definition)){
										phraseList.add(definition);
									}
								}
							}
						}
					}
				}while(cur.moveToNext());
			}
			
			cur.close();
		}
    	
    	return phraseListMap;
    }
	
	@Override
	public LinkedHashMap<String, String> getGrammarById(int articleId){
				
		LinkedHashMap<String, String> phraseListMap = new LinkedHashMap<String, String>();
    	
    	if(!isEnglish(articleId)){
    		return phraseListMap;
    	}
    	
    	try {
			String query = "SELECT grammarTypes, grammars  FROM engWordList WHERE _id = ? ";
			Cursor cur = myDataBase.rawQuery(query, new String[] {""+articleId});
			String grammarType;
			String grammarTypeList, grammarList, g;
			String grammarTypes[], grammars[], posType; 

			if(cur.getCount()>0){
				cur.moveToFirst();

				do{
					grammarTypeList = cur.getString(0);
					// Unlike the type column, the grammar column is decrypted as one string before
					// it is split into groups.
					grammarList = StringDecrypter.decrypt(cur.getString(1));

					if(grammarTypeList.trim().length()>0 && grammarList.length()>0){
						grammarTypes = grammarTypeList.split(POS_DELIMILTER);
						grammars = grammarList.split(POS_DELIMILTER);

						if(grammarTypes.length==grammars.length){
							for(int i=0;i<grammarTypes.length;i++){
								grammarType = grammarTypes[i].trim();
								g = grammars[i].trim();
								
								if(grammarType.length()==0 || g.length()==0){
									continue;
								}
								
								posType = SharedClass.grammarType(StringDecrypter.decryptEncryptedCode(grammarType, articleId));
								
								if(phraseListMap.containsKey(posType)){
									// Example: two entries of the same type, "a" and "b", end up
									// as "a, b".
									phraseListMap.put(posType, phraseListMap.get(posType)+ ", "+g);
								}else{
									phraseListMap.put(posType, g);
								}
							}
						}
					}
				}while(cur.moveToNext());
			}

			cur.close();
			
		} catch (Exception e) {

		}
    	
    	return phraseListMap;
    }
	
	/**
	 * Spanish only: English ids return an empty map. Each decoded Chinese-definition type maps to
	 * its definition after modifyTheDefinition. A later group with the same type overwrites the
	 * earlier one, so each type keeps its last definition.
	 */
	public LinkedHashMap<String, String> getChiDefById(int articleId){
		
		
    	LinkedHashMap<String, String> phraseListMap = new LinkedHashMap<String, String>();
    	
    	if(isEnglish(articleId)){
    		return phraseListMap;
    	}
    	
    	String query = "SELECT chiDefTypes, chiDefinitions  FROM spaWordList WHERE _id = ? ";
    	
    	Cursor cur = myDataBase.rawQuery(query, new String[] {""+articleId});
    	String chiDefType;
    	String chiDefTypeList, chiDefinitionList, c;
    	String chiDefTypes[], chiDefinitions[], posType, def;

    	if(cur.getCount()>0){
    		cur.moveToFirst();

    		do{
    			chiDefTypeList = cur.getString(0);
    			chiDefinitionList = cur.getString(1);

    			if(chiDefTypeList.trim().length()>0 && chiDefinitionList.length()>0){
    				chiDefTypes = chiDefTypeList.split(POS_DELIMILTER);
    				chiDefinitions = chiDefinitionList.split(POS_DELIMILTER);

    				if(chiDefTypes.length==chiDefinitions.length){
    					for(int i=0;i<chiDefTypes.length;i++){
    						chiDefType = chiDefTypes[i].trim();
    						c = chiDefinitions[i].trim();
    						
    						if(chiDefType.length()==0 || c.length()==0){
    							continue;
    						}
    						
    						posType = SharedClass.chiDefType(StringDecrypter.decryptEncryptedCode(chiDefType, articleId));
    						def = modifyTheDefinition(c);
    						
    						// For type "c", commas get a following space, so "a,b" becomes "a, b".
    						if (posType.equals("c")){
    							phraseListMap.put(posType, def.replace(",", ", "));
    						}else{
    							phraseListMap.put(posType, def);
    						}
    					}
    				}
    			}
    		}while(cur.moveToNext());
    	}

    	cur.close();
    	
    	return phraseListMap;
    }
	
	@Override
	public LinkedHashMap<String, ArrayList<String>> getEnglishExplanation(int articleId, boolean withPhrase){
    	
    	LinkedHashMap<String, ArrayList<String>> phraseListMap = new LinkedHashMap<String, ArrayList<String>>();
    	

    	if(!isEnglish(articleId)){
    		return phraseListMap;
    	}
    	
    	String sql = "SELECT engPosTypes, engExplanations FROM engWordList WHERE _id = ? ;";
    	
    	Cursor cur = myDataBase.rawQuery(sql, new String[] {""+articleId});
    	String engPosTypeList, engDefinitionList, temp, posCode;
    	String engPosTypes[], engDefTypes[], posType, defs[];
    	ArrayList<String> definition;

    	if(cur.getCount()>0){
    		cur.moveToFirst();

    		do{
    			engPosTypeList = cur.getString(0);
    			engDefinitionList = cur.getString(1);

    			if(engDefinitionList.trim().length()>0 && engPosTypeList.length()>0){
    				SharedClass.appendLog(engPosTypeList +" "+engDefinitionList);
    				
    				engPosTypes = engPosTypeList.split(POS_DELIMILTER);
    				engDefTypes = engDefinitionList.split(POS_DELIMILTER);

    				if(engPosTypes.length==engDefTypes.length){
    					for (int i=0;i<engPosTypes.length;i++){
    						posCode = engPosTypes[i].trim();
    						temp = engDefTypes[i].trim();
    					
    						if(posCode.length()==0 || temp.length()==0){
    							continue;
    						}
    						
    						SharedClass.appendLog(posCode +" "+temp);
    						
        					// The code is decrypted here and again for the log line below, so each
        					// group performs two decryptions.
        					posType = SharedClass.engPartOfSpeechText(myContext,StringDecrypter.decryptEncryptedCode(posCode, articleId));
        					
        					SharedClass.appendLog(StringDecrypter.decryptEncryptedCode(posCode, articleId)+" "+posType);
        					
        					if(!phraseListMap.containsKey(posType)){
        						phraseListMap.put(posType, new ArrayList<String>());
        					}
        					
        					definition = phraseListMap.get(posType);
        					
        					// All pieces of the group are added to the label's list, skipping any
        					// text already present under that label.
        					defs = temp.split(DEF_DELIMILTER);
        					
        					for(int j=0;j<defs.length;j++){
        						temp = defs[j];
        						
        						if(!definition.contains(temp)) definition.add(temp);
        					}
    					}
    				}
    			}
    		}while(cur.moveToNext());
    	}

    	cur.close();
    	
    	
    	return phraseListMap;
    }
    
	@Override
    public ArrayList<ExampleSentenceList> getExampleSentence(int articleId, String articleType, boolean shrink){
		return getExampleSentence(articleId, articleType, shrink, 0);
    }
	
	@Override
	public ArrayList<ExampleSentenceList> getExampleSentence(int articleId, String articleType, boolean shrink, int explainOrder){
    	
    	ArrayList<ExampleSentenceList> phraseSentenceList = new ArrayList<ExampleSentenceList>();
    	
    	String eg;
    	String limit = "";
    	
    	if(!shrink){
    		limit = "";
    	}else{
    		// The limit applies to query rows before the duplicate filter, so the result can hold
    		// fewer than 4 entries.
    		limit = " LIMIT 4";
    	}
    	
    	String sql = "SELECT DISTINCT sentenceList.english, sentenceList.translation FROM exampleList, sentenceList WHERE exampleList.sentenceList_id = sentenceList._id " +
				"AND exampleList.wordList_id = "+articleId+"  " +
				""+limit+";";
    	
    	if(explainOrder!=0){
    		sql = "SELECT DISTINCT sentenceList.english, sentenceList.translation FROM exampleList, sentenceList WHERE exampleList.sentenceList_id = sentenceList._id " +
    				"AND exampleList.wordList_id = "+articleId+" AND explainOrder="+explainOrder+" " +
    				""+limit+";";
    	}
    	
    	Cursor cur = myDataBase.rawQuery(sql, null);
    	
		String translation;
		boolean contentExist;
		
		
		if(cur.getCount()>0){
			cur.moveToFirst();
			
			do{
				eg = cur.getString(0);
				
				translation = cur.getString(1);
				translation = StringDecrypter.decrypt(translation);
				
				contentExist=false;
				
				// A row is dropped if either its sentence or its translation equals one already
				// kept. Rows that share a sentence but differ in translation therefore collapse
				// into the first one.
				for(ExampleSentenceList est : phraseSentenceList){
					if(est.getSentence().equals(eg) || est.getTranslation().equals(translation)){
						contentExist = true;
						break;
					}
				}

				if(!contentExist){
					phraseSentenceList.add(new ExampleSentenceList(eg, translation));
				}
			} while (cur.moveToNext());

		}

		cur.close();
    	
    	return phraseSentenceList;
    }
	
	@Override
	public ArrayList<SearchResultList> getRelatedWords(int articleId, String articleType, boolean shrink){

		ArrayList<SearchResultList> synonymStringList = new ArrayList<SearchResultList>();
		
		try {
			// Only spaWordList is joined, so related entries are always read from the Spanish
			// table, whatever the source id is.
			String query = "SELECT spaWordList._id, spaWordList.displayWord,  posTypes, explanations, chiDefTypes, chiDefinitions FROM relationList, spaWordList WHERE relationList.linkage_id = spaWordList._id " +
					"AND relationList.wordList_id = "+articleId+" "+ (!shrink ? "" : "LIMIT 4")+";";
			
			Cursor cur = myDataBase.rawQuery(query, null);
			String posTypeList, definitionList, temp, ref_id, ref_word;
			String posTypes[], definitions[], defParts[], posType, definition, phrase;
			ArrayList<String> definitionDelimitedList;
			
			if(cur!=null){
				if (cur.getCount()>0){
					cur.moveToFirst();
					
					do{
						phrase = "";
						
						ref_id = cur.getString(0);
						ref_word = cur.getString(1);
						definitionList = cur.getString(3);
						posTypeList = cur.getString(2);
	    				
	    				definitionDelimitedList = new ArrayList<String>();
	    				
	    				if (definitionList.trim().length()>0 && posTypeList.length()>0){
	    					posTypes = posTypeList.split(POS_DELIMILTER);
	    					definitions = definitionList.split(POS_DELIMILTER);
	    					
	    					if(posTypes.length==definitions.length){
	    						for(int i=0;i<posTypes.length;i++){
	    							posType = posTypes[i].trim();
	    							definition = definitions[i].trim();
	    							
	    							if(posType.length()==0 || definition.length()==0){
	    								continue;
	    							}
	    							
	    							// The related word's own id decrypts its code. The resulting
	    							// label is not used in the summary; only the definitions are.
	    							posType = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(posType, Integer.parseInt(ref_id)));
	    							
	    							defParts = definition.split(DEF_DELIMILTER);
	    							
	    							for(int j=0;j<defParts.length;j++){
	    								temp = defParts[j];
	    								
		    							if(!definitionDelimitedList.contains(temp)){
		    								definitionDelimitedList.add(temp);
		    								
		    								if(phrase.length()==0){
		    									phrase = temp;
		    								}else{
		    									phrase += "; "+temp;
		    								}
		    							}
	    							}
	    						}
	    					}	
	    				}
	    				
	    				// Fallback summary for entries with no usable definitions: the first
	    				// Chinese definition whose type and text are both non-empty.
	    				if (phrase.length()==0){
	    					ref_id = cur.getString(0);
	    					ref_word = cur.getString(1);
	    					
	    					posTypeList = cur.getString(4);
	    					definitionList = cur.getString(5);
	    					
	    					if (posTypeList.trim().length()>0 && definitionList.length()>0){
	    						posTypes = posTypeList.split(POS_DELIMILTER);
	    						definitions = definitionList.split(POS_DELIMILTER);
	    						
	    						if(posTypes.length==definitions.length){
	    							for(int i=0;i<posTypes.length;i++){
	    								posType = posTypes[i].trim();
	    								definition = definitions[i].trim();

	    								if(posType.length()==0 || definition.length()==0){
	        								continue;
	        							}
	    								
	    								posType = SharedClass.chiDefType(StringDecrypter.decryptEncryptedCode(posType, Integer.parseInt(ref_id)));
	    								
    									// The break stops after the first usable group, so later
    									// Chinese definitions are ignored.
    									if(phrase.length()==0){
    										phrase = modifyTheDefinition(definition);
    										break;
    									}
	    							}
	    						}	
	    					}
	    				}
	    				
						// The related id is parsed from text. A non-numeric value throws, which
						// the outer catch turns into an early return.
						synonymStringList.add(new SearchResultList(Integer.parseInt(ref_id), ref_word, "", "", phrase));
						
					}while(cur.moveToNext());
				}
				
				cur.close();
			}	
			
		} catch (Exception e) {

		}

    	return synonymStringList;
    }
	
	@Override
	public ArrayList<String> getWordDefinitionList(int articleId){
		return getWordDefinitionList(articleId, 0);
	}

	@Override
	public ArrayList<String> getWordDefinitionList(int articleId, int explainOrder){

		ArrayList<String> posList = new ArrayList<String>();

		String sql = "SELECT  explanations FROM spaWordList WHERE spaWordList._id = "+articleId+" ;";
		
		if(isEnglish(articleId)){
			sql = "SELECT  explanations FROM engWordList WHERE engWordList._id = "+articleId+" ;";
		}
		
		Cursor cur = myDataBase.rawQuery(sql, null);
		String phraseListString;
		String posTemp[], phraseList[], temp[], t;

		if(cur.getCount()>0){
			cur.moveToFirst();

			int idx = 0;

			do{
				phraseListString = cur.getString(0);
								
				if (phraseListString.trim().length()>0){
					posTemp = phraseListString.split(POS_DELIMILTER);

					for(int i=0;i<posTemp.length;i++){
						
						if(posTemp[i].trim().length()==0){
								continue;
							}
						
						phraseList = posTemp[i].trim().split(DEF_DELIMILTER);

						for(int j=0;j<phraseList.length;j++){
							// Definitions are numbered from 1 across all groups in order. With
							// explainOrder 3, only the third definition overall is used, even if
							// it sits in the second group.
							idx++;
							
							if(explainOrder==0 || explainOrder==idx){
								// The regex removes only innermost parentheses, so "a (b (c)) d"
								// leaves "a (b ) d".
								temp = phraseList[j].replaceAll("\\([^\\(\\)]*\\)", "").split("[,/;\uff1b]");

								for(String s : temp){
									t = s.trim();

									//remove "\u5730" or "\u7684" at last
									if(t.length()>1 && (t.endsWith("\u7684") || t.endsWith("\u5730"))){
										t = t.substring(0, t.length()-1).trim();

										if (!posList.contains(t.trim())){
											posList.add(t.trim());
										}
									}

									// The untrimmed-ending variant is always added as well. Empty
									// pieces, such as the gap in "a,,b", add an empty string once.
									if (!posList.contains(s.trim())){
										posList.add(s.trim());
									}
								}
							}
						}
					}
				}
			}while(cur.moveToNext());
		}
		
		cur.close();
		// Longest first. Strings of equal length keep their insertion order, because the sort is
		// stable.
		Collections.sort(posList, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if(o1.length()>o2.length()){
					return -1;
				}else if(o1.length()<o2.length()){
					return 1;
				}
				return 0;
			}
		}); 
		
		SharedClass.appendLog(explainOrder+" "+posList);

		return posList;
	}

	@Override
	public ArrayList<SearchResultList> getSimilarWordList(String phrase, boolean isEnglish){
		
		ArrayList<SearchResultList> similarWordList = new ArrayList<SearchResultList>();
		
		try {
			
			int spaStart=-1;
			int spaEnd=-1;
			int engStart=-1;
			int engEnd=-1;
			String lowerPhrase = phrase.trim().toLowerCase();
			String idxPhrase = "";

			if(lowerPhrase.length()>0){
				// Example: "Casa" becomes "casa" and keys on "ca". For English the range is
				// [19077, 21840); for Spanish it is [158733, 161548).
				if(lowerPhrase.length()>1 && !(""+lowerPhrase.charAt(1)).equals("%") && !(""+lowerPhrase.charAt(1)).equals("_")){
					idxPhrase = lowerPhrase.substring(0,2);
				}else if(lowerPhrase.length()>0){
					idxPhrase = lowerPhrase.substring(0,1);
				}

				for(int i=ENG_IDX_START;i<SPA_IDX_START;i++){
					if(idxPhrase.equals(termIndexList[i].getIndexWord())){
						engStart = termIndexList[i].getIndexListId();

						if(idxPhrase.trim().length()==1){
							for(int j=i+1;j<=SPA_IDX_START;j++){
								if(termIndexList[j].getIndexWord().length()==1){
									engEnd = termIndexList[j].getIndexListId();
									break;
								}
							}
						}else{
							engEnd = termIndexList[i+1].getIndexListId();
						}
						break;
					}
				}

				for(int i=SPA_IDX_START;i<TOTAL_TERM_IDX;i++){
					if(idxPhrase.equals(termIndexList[i].getIndexWord())){
						spaStart = termIndexList[i].getIndexListId();

						if(idxPhrase.trim().length()==1){
							for(int j=i+1;j<=TOTAL_TERM_IDX;j++){
								// This Spanish scan has no `j==TOTAL_TERM_IDX` stop, so for the
								// last letter spaEnd stays -1 and the positive-bounds check below
								// skips the query.
								if(termIndexList[j].getIndexWord().length()==1){
									spaEnd = termIndexList[j].getIndexListId();
									break;
								}
							}
						}else{
							spaEnd = termIndexList[i+1].getIndexListId();
						}
						break;
					}
				}

				double score;

				if(isEnglish){
					// Runs only when both bounds were found. Every entry in the range is scored in
					// Java, so wide single-letter ranges read many rows.
					if(engStart>0 && engEnd>0){
						Cursor cur = myDataBase.rawQuery("SELECT DISTINCT(engWordList._id), engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? " +
								"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
								";", new String[] {""+engStart, ""+engEnd});
						String word;
						int idx;

						if (cur.getCount()>0){
							cur.moveToFirst();

							// If Soundex throws, the accent-stripped text itself stands in for the
							// code, and a word then matches only if its own fallback text is
							// equal.
							String sid2 = SearchResultList.removeAccents(phrase);
							
							try {
								sid2 = soundex.soundex(SearchResultList.removeAccents(phrase));
							} catch (Exception e) {
								
							}
							
							String sid1;
							
							do{
								word = cur.getString(1);
								idx = cur.getInt(0);
								
								score = SharedClass.diceCoefficient(phrase, word);
								
								sid1 = SearchResultList.removeAccents(word);
								
								try {
									sid1 = soundex.soundex(SearchResultList.removeAccents(word));
								} catch (Exception e) {
									
								}
								
								if(score>0.15 && sid1.equals(sid2)){
									similarWordList.add(new SearchResultList(idx, word, score));
								}
							}while(cur.moveToNext());
						}
						cur.close();
					}
				}else{
					if(spaStart>0 && spaEnd>0){
						Cursor cur = myDataBase.rawQuery("SELECT DISTINCT(spaWordList._id), spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >= ? AND indexWordList._id < ? " +
								"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
								";", new String[] {""+spaStart, ""+spaEnd});
						String word;
						int idx;

						if (cur.getCount()>0){
							cur.moveToFirst();

							do{
								word = cur.getString(1);
								idx = cur.getInt(0);
								
								score = SharedClass.diceCoefficient(phrase, word);
								
								if(score>0){
									similarWordList.add(new SearchResultList(idx, word, score));
								}
							}while(cur.moveToNext());
						}
						cur.close();
					}
				}
			}
			
			
			// Highest score first; ties keep their order from the query.
			Collections.sort(similarWordList, new Comparator<SearchResultList>() {
			    @Override
			    public int compare(SearchResultList left, SearchResultList right) {
			        if(left.getScore()>right.getScore()){
			        	return -1;
			        }else if(left.getScore()<right.getScore()){
			        	return 1;
			        }
			        
			        return 0;
			    }
			});
			
		} catch (Exception e) {}
		
		return similarWordList;
	}
	
	@Override
	public SearchResultList getExactMatchComponent(String phrase){
		return null;
	}

    @Override
    public SearchResultList getExactMatchComponent(String phrase, String language){
    	int spaStart=-1;
    	int spaEnd=-1;
    	int engStart=-1;
    	int engEnd=-1;
    	
    	String pinyin = "";
    	
    	// Kept for display: the returned result carries this collapsed but otherwise unchanged
    	// text.
    	String phraseToShow = phrase.replaceAll(" +", " ");
    	
    	// Removes ASCII punctuation and symbols, so "Don't!" becomes "Dont", then "dont" after
    	// trimming and lowercasing, which keys on "do". English "do" gives the range [38611,
    	// 39619).
    	String phraseNoSymbols = phraseToShow.replaceAll("~|-|\'|\\.|,|!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\|"+"|\\\\|;|:|\"|<|>|\\?|\\/" ,"");
    	
    	phrase = phraseNoSymbols.trim().toLowerCase();
    	
    	if(phrase.length()>0){
    		
    		String idxPhrase = "";

    		// The two-character key is taken directly, without the % or _ checks of the suggestion
    		// search, because those symbols were already stripped.
    		if(phrase.length()>1){
    			idxPhrase = phrase.substring(0,2);
    		}else if(phrase.length()>0){
    			idxPhrase = phrase.substring(0,1);
    		}
    		
			// A side that is not selected keeps bounds of -1, and its half of each union below
			// returns no rows.
			if(language.equals("") || language.equals(LangConfig.getCacheLang1(LangConfig.current_dict))){
				for(int i=ENG_IDX_START;i<SPA_IDX_START;i++){
					if(idxPhrase.equals(termIndexList[i].getIndexWord())){
						engStart = termIndexList[i].getIndexListId();
		
						if(idxPhrase.trim().length()==1){
							for(int j=i+1;j<=SPA_IDX_START;j++){
								if(termIndexList[j].getIndexWord().length()==1){
									engEnd = termIndexList[j].getIndexListId();
									break;
								}
							}
						}else{
							engEnd = termIndexList[i+1].getIndexListId();
						}
		
						break;
					}
				}
			}
			
			if(language.equals("") || language.equals(LangConfig.getCacheLang2(LangConfig.current_dict))){
				for(int i=SPA_IDX_START;i<TOTAL_TERM_IDX;i++){
					if(idxPhrase.equals(termIndexList[i].getIndexWord())){
						spaStart = termIndexList[i].getIndexListId();
		
						if(idxPhrase.trim().length()==1){
							for(int j=i+1;j<=TOTAL_TERM_IDX;j++){
								if(termIndexList[j].getIndexWord().length()==1 || j==TOTAL_TERM_IDX){
									spaEnd = termIndexList[j].getIndexListId();
									break;
								}
							}
						}else{
							spaEnd = termIndexList[i+1].getIndexListId();
						}
		
						break;
					}
				}
			}

    		// Same accent fallback as in searchForSuggestions. Note that phrase is replaced here
    		// by its accent-stripped form, which the later comparisons then use.
    		if((engStart==-1 && engEnd==-1) || (spaStart==-1 && spaEnd==-1)){
        		phrase = SearchResultList.removeAccents(phraseNoSymbols).trim().toLowerCase();
        		
        		if(phrase.length()>1){
        			idxPhrase = phrase.substring(0,2);
        		}else if(phrase.length()>0){
        			idxPhrase = phrase.substring(0,1);
        		}
        		
        		if(language.equals("") || language.equals(LangConfig.getCacheLang1(LangConfig.current_dict))){
            		for(int i=ENG_IDX_START;i<SPA_IDX_START;i++){
                    	if(idxPhrase.equals(termIndexList[i].getIndexWord())){
                    		engStart = termIndexList[i].getIndexListId();

                    		if(idxPhrase.trim().length()==1){
                    			for(int j=i+1;j<=SPA_IDX_START;j++){
                    				if(termIndexList[j].getIndexWord().length()==1){
                    					engEnd = termIndexList[j].getIndexListId();
                    					break;
                    				}
                    			}
                    		}else{
                    			engEnd = termIndexList[i+1].getIndexListId();
                    		}

                    		break;
                    	}
                    }
            	}
            	
            	
            	if(language.equals("") || language.equals(LangConfig.getCacheLang2(LangConfig.current_dict))){
            		for(int i=SPA_IDX_START;i<TOTAL_TERM_IDX;i++){
                    	if(idxPhrase.equals(termIndexList[i].getIndexWord())){
                    		spaStart = termIndexList[i].getIndexListId();

                    		if(idxPhrase.trim().length()==1){
                    			for(int j=i+1;j<=TOTAL_TERM_IDX;j++){
                    				if(termIndexList[j].getIndexWord().length()==1 || j==TOTAL_TERM_IDX){
                    					spaEnd = termIndexList[j].getIndexListId();
                    					break;
                    				}
                    			}
                    		}else{
                    			spaEnd = termIndexList[i+1].getIndexListId();
                    		}

                    		break;
                    	}
                    }
            	}
        	}
		}

    	Cursor cur;
    	String synonym;
    	
    	// First attempt: exact displayWord equality against the normalized phrase. The union is
    	// ordered by _id descending with LIMIT 1, so when both sides match, the larger id wins.
    	String sql = "SELECT engWordList._id  AS _id, engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >=  "+engStart+" AND indexWordList._id < "+engEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND engWordList.displayWord = ? " +
				"UNION SELECT spaWordList._id AS _id, spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >=  "+spaStart+" AND indexWordList._id < "+spaEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND spaWordList.displayWord = ? " +
				"ORDER BY _id DESC " +
				"LIMIT 1";
    	
		cur = myDataBase.rawQuery(sql, new String[] {phrase, phrase});
		
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();
    			int idxId = cur.getInt(0);
    			synonym = phraseToShow.trim();
        		String chsWord="";
        		// Phonetic lookup is best effort: a missing or closed extra database, a missing id
        		// or any exception leaves pinyin and chsWord empty.
        		if(isEnglish(idxId)){
        			try {
						if(SharedClass.dbExtra!=null && SharedClass.dbExtra.isOpen()){
							int extraId = SharedClass.dbExtra.getIdByWord(cur.getString(1));
							
							if(extraId>-1){
								HashMap<String, String> phonetic = SharedClass.dbExtra.getPhonetic(extraId);
								
								if(phonetic!=null){
									if(phonetic.containsKey("UK_pinyin")){
										pinyin = phonetic.get("UK_pinyin");
									}
									
									if(phonetic.containsKey("US_chsWord")){
										chsWord = phonetic.get("US_chsWord");
									}
								}
							}
						}
        			} catch (Exception e) {}
				}
    			
		    	SearchResultList result = new SearchResultList(idxId, synonym, cur.getString(1), chsWord, "", pinyin, "");
		    	cur.close();
		    	return result;
    		}
    		
    		cur.close();
    	}


    	// Second attempt: index-word equality using the symbol-free text with its original case
    	// and spacing.
    	sql = "SELECT engWordList._id  AS _id, engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >=  "+engStart+" AND indexWordList._id < "+engEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"UNION SELECT spaWordList._id AS _id, spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >=  "+spaStart+" AND indexWordList._id < "+spaEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"ORDER BY _id DESC " +
				"LIMIT 1";
    	
		cur = myDataBase.rawQuery(sql, new String[] {phraseNoSymbols, phraseNoSymbols});
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();
    			int idxId = cur.getInt(0);
    			synonym = phraseToShow.trim();
    			String chsWord="";
        		if(isEnglish(idxId)){
        			try {
						if(SharedClass.dbExtra!=null && SharedClass.dbExtra.isOpen()){
							int extraId = SharedClass.dbExtra.getIdByWord(cur.getString(1));
							
							if(extraId>-1){
								HashMap<String, String> phonetic = SharedClass.dbExtra.getPhonetic(extraId);
								
								if(phonetic!=null){
									if(phonetic.containsKey("UK_pinyin")){
										pinyin = phonetic.get("UK_pinyin");
									}
									
									if(phonetic.containsKey("US_chsWord")){
										chsWord = phonetic.get("US_chsWord");
									}
								}
							}
						}
        			} catch (Exception e) {}
				}
    			
		    	SearchResultList result = new SearchResultList(idxId, synonym, cur.getString(1), chsWord, "", pinyin, "");
		    	cur.close();
		    	return result;
    		}
    		
    		cur.close();
    	}
		
		// Third attempt: index-word equality using the lowercased, trimmed phrase.
		sql = "SELECT engWordList._id  AS _id, engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >=  "+engStart+" AND indexWordList._id < "+engEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"UNION SELECT spaWordList._id AS _id, spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >=  "+spaStart+" AND indexWordList._id < "+spaEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"ORDER BY _id DESC " +
				"LIMIT 1";
		
		cur = myDataBase.rawQuery(sql, new String[] {phrase, phrase});
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();
    			int idxId = cur.getInt(0);
    			synonym = phraseToShow.trim();
    			String chsWord="";
    			
    			if(isEnglish(idxId)){
    				try {
						if(SharedClass.dbExtra!=null && SharedClass.dbExtra.isOpen()){
							
							int extraId = SharedClass.dbExtra.getIdByWord(cur.getString(1));
							
							if(extraId>-1){
								HashMap<String, String> phonetic = SharedClass.dbExtra.getPhonetic(extraId);
								
								if(phonetic!=null){
									if(phonetic.containsKey("UK_pinyin")){
										pinyin = phonetic.get("UK_pinyin");
									}
									
									if(phonetic.containsKey("US_chsWord")){
										chsWord = phonetic.get("US_chsWord");
									}
								}
							}
						}
					} catch (Exception e) {}
				}
    			
		    	SearchResultList result = new SearchResultList(idxId, synonym, cur.getString(1), chsWord, "", pinyin, "");
		    	cur.close();
		    	return result;
    		}
    		
    		cur.close();
    	}
		
		// Fourth attempt: accent-stripped symbol-free text, in its original case.
		sql = "SELECT engWordList._id  AS _id, engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >=  "+engStart+" AND indexWordList._id < "+engEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"UNION SELECT spaWordList._id AS _id, spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >=  "+spaStart+" AND indexWordList._id < "+spaEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"ORDER BY _id DESC " +
				"LIMIT 1";
		
		cur = myDataBase.rawQuery(sql, new String[] {SearchResultList.removeAccents(phraseNoSymbols), SearchResultList.removeAccents(phraseNoSymbols)});
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();
    			int idxId = cur.getInt(0);
    			synonym = phraseToShow.trim();
    			String chsWord="";
    			
    			if(isEnglish(idxId)){
    				try {
						if(SharedClass.dbExtra!=null && SharedClass.dbExtra.isOpen()){
							int extraId = SharedClass.dbExtra.getIdByWord(cur.getString(1));
							
							if(extraId>-1){
								HashMap<String, String> phonetic = SharedClass.dbExtra.getPhonetic(extraId);
								
								if(phonetic!=null){
									if(phonetic.containsKey("UK_pinyin")){
										pinyin = phonetic.get("UK_pinyin");
									}
									
									if(phonetic.containsKey("US_chsWord")){
										chsWord = phonetic.get("US_chsWord");
									}
								}
							}
						}
					} catch (Exception e) {}
				}
    			
		    	SearchResultList result = new SearchResultList(idxId, synonym, cur.getString(1), chsWord, "", pinyin, "");
		    	cur.close();
		    	return result;
    		}
    		
    		cur.close();
    	}
		
		// Fifth attempt: accent-stripped lowercased phrase. This variant is already accent-free
		// when the fallback above ran.
		sql = "SELECT engWordList._id  AS _id, engWordList.displayWord FROM indexWordList, ref_indexWordList, engWordList WHERE indexWordList._id >=  "+engStart+" AND indexWordList._id < "+engEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND engWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"UNION SELECT spaWordList._id AS _id, spaWordList.displayWord FROM indexWordList, ref_indexWordList, spaWordList WHERE indexWordList._id >=  "+spaStart+" AND indexWordList._id < "+spaEnd +" " +
				"AND indexWordList._id = ref_indexWordList.indexWordList_id AND spaWordList._id = ref_indexWordList.wordList_id " +
				"AND indexWordList.indexWord = ? " +
				"ORDER BY _id DESC " +
				"LIMIT 1";
		
		cur = myDataBase.rawQuery(sql, new String[] {SearchResultList.removeAccents(phrase), SearchResultList.removeAccents(phrase)});
		if(cur!=null){
    		if (cur.getCount()>0){
    			cur.moveToFirst();
    			int idxId = cur.getInt(0);
    			synonym = phraseToShow.trim();
    			String chsWord="";
    			
    			if(isEnglish(idxId)){
    				try {
						if(SharedClass.dbExtra!=null && SharedClass.dbExtra.isOpen()){
							int extraId = SharedClass.dbExtra.getIdByWord(cur.getString(1));
							
							if(extraId>-1){
								HashMap<String, String> phonetic = SharedClass.dbExtra.getPhonetic(extraId);
								
								if(phonetic!=null){
									if(phonetic.containsKey("UK_pinyin")){
										pinyin = phonetic.get("UK_pinyin");
									}
									
									if(phonetic.containsKey("US_chsWord")){
										chsWord = phonetic.get("US_chsWord");
									}
								}
							}
						}
					} catch (Exception e) {}
				}
    			
		    	SearchResultList result = new SearchResultList(idxId, synonym, cur.getString(1), chsWord, "", pinyin, "");
		    	cur.close();
		    	return result;
    		}
    		
    		cur.close();
    	}
		
		return null;
    }
	
    @Override
    public ArrayList<ArrayList<SearchResultList>> getWordComponents(String phrase){
    	return getWordComponents(phrase, LangConfig.getCacheLang1(LangConfig.current_dict));
    }

    @Override
    public ArrayList<ArrayList<SearchResultList>> getWordComponents(String phrase, String language){

    	ArrayList<ArrayList<SearchResultList>> paragraphList = new ArrayList<ArrayList<SearchResultList>>();
    	
    	String newLineSplit[] = phrase.split("\n");
    	ArrayList<String> phraseList = new ArrayList<String>();
    	
    	String temp[];
    	for(String s1 : newLineSplit){
    		// Also splits on the two-character sequence backslash and n, so text with escaped line
    		// breaks gets the same treatment as real newlines.
    		temp = s1.split("\\\\n");
    		
    		for(String s2 : temp){
    			phraseList.add(s2);
    		}
    	}
    	
    	ArrayList<ArrayList<String>> wordList = new ArrayList<ArrayList<String>>();
    	
    	for (String s : phraseList) {
			// A cancel during this step leaves wordList short, and the later loops then process
			// fewer lines.
			if(analyze_percentage==-1){
				break;
			}
			
    		ArrayList<String> list = new ArrayList<String>();
    		String words[] = s.split(" ");
    		
    		for (String string : words) {
    			if(analyze_percentage==-1){
    				break;
    			}
				list.add(string);
			}
    		
    		wordList.add(list);
		}
    	
    	phraseList.clear();
    	
    	// The total word count is the denominator for progress. Because "".split(" ") yields one
    	// empty word, every line counts as at least one word.
    	int totalWordNumber = 0;
    	
    	for(ArrayList<String> list : wordList){
    		totalWordNumber += list.size();
    	}
    	
    	int idx, wordNumb, previousWordNumb;
    	boolean lastElement;
    	double analyzePercentage;
    	SearchResultList searchResultList;
    	int totalLengthOfSentence;
    	
    	previousWordNumb = 0;
    	
    	for(int k=0;k<wordList.size();k++){
			if(analyze_percentage==-1){
				break;
			}
			
    		ArrayList<String> list = wordList.get(k);

    		// previousWordNumb adds up the word counts of earlier lines, so progress keeps rising
    		// across lines instead of restarting at each one.
    		if(k>0){
    			previousWordNumb += wordList.get(k-1).size();
    		}
    		
    		ArrayList<SearchResultList> searchResultListList = new ArrayList<SearchResultList>();
    		// words not matched so far, collected until the next match or the end of the line
    		String phraseTillNow = "";
    		lastElement=false;
    		int i=0;
    		
    		idx = list.size();
    		totalLengthOfSentence = idx;
    		
    		// try the longest combination of words from position i first, then shorten it
    		while(idx>0){
    			if(analyze_percentage==-1){
    				break;
    			}
    			
    			int parts=0;

    			// Caps a try at 20 words. Example: with 25 words left from i=0, the first try
    			// spans words 0..19 and shorter tries follow.
    			if(idx-i>MAX_COMBINE_LIMIT){
    				parts = MAX_COMBINE_LIMIT;
    				idx = i+parts;
    			}else{
        			parts=idx-i;
    			}
    			
    			String currentPhrase = "";

    			// Each word is padded with a space on both sides; getExactMatchComponent collapses
    			// the runs of spaces and trims them.
    			for(int j=i;j<i+parts;j++){
    				currentPhrase += " "+list.get(j)+ " ";
    			}
    			
    			// Each call can run up to five database queries, so long lines cost one to twenty
    			// calls per position.
    			searchResultList = getExactMatchComponent(currentPhrase, language);
    			
    			// A match is accepted at any length. A single word is accepted even without a
    			// match, so each position always advances.
    			if(searchResultList!=null || parts==1){
    				wordNumb = idx;
    				// Example: 10 words in total, 4 in earlier lines, and a match ending after
    				// word 1 of this line gives floor(5 / 10 × 100) = 50.
    				analyzePercentage = Math.floor((previousWordNumb + wordNumb) * 1.0F / totalWordNumber * 1.0F * 100.0F);
    				
    				// Rechecked after the lookup, so a cancel that arrived during the query is not
    				// overwritten by a progress value.
    				if(analyze_percentage==-1){
    					break;
        			}
    				
    				analyze_percentage = (float)analyzePercentage;
    				
    				if(searchResultList==null){
    					phraseTillNow += currentPhrase;
    					// When the unmatched word is the last one, the pending text is emitted and
    					// the line ends. An empty line therefore yields one entry holding an empty
    					// string.
    					lastElement = idx==totalLengthOfSentence;
    					
    					if(lastElement){
    						searchResultListList.add(new SearchResultList(0,phraseTillNow.trim(), "", "", "",""));
    						break;
    					}
    				}else{
    					// Pending unmatched words are flushed before the match, which keeps the
    					// entries in reading order.
    					if(phraseTillNow.length()>0){
    						searchResultListList.add(new SearchResultList(0,phraseTillNow.trim(), "", "", "",""));
    						phraseTillNow = "";
    					}
    					
    					searchResultListList.add(searchResultList);
    				}
    				
    				if(idx==totalLengthOfSentence){
    					break;
    				}
    				
    				// Restarts at the end of the accepted run. Setting idx to length+1 lets the
    				// idx-- below restore it to the full line length for the next greedy try.
    				// Example: for three words with only the first unmatched, i becomes 1 and the
    				// next try spans words 1..2.
    				i=idx;
    				idx = totalLengthOfSentence+1;
    			}
    			
    			idx--;
			}
    		
    		paragraphList.add(searchResultListList);
		}
    	
    	// The temporary word lists are cleared after use; the returned paragraphList holds only
    	// result entries.
    	for(ArrayList<String> l : wordList){
    		l.clear();
    	}
    	
    	wordList.clear();
    	
    	return paragraphList;
    }
    
    @Override
    public float getAnalyzePercentage(){
    	return analyze_percentage;
    }
    
    @Override
    public void resetAnalyzePercentage(){
    	analyze_percentage = 0;
    }
    
    @Override
    public void resetAnalyzePercentage2(){
    	analyze_percentage = -1;
    }
    
    /**
     * Returns the byte length of the zip in the given folder, or 0 when it is missing or its
     * length cannot be read.
     */
    public static long checkZipFile(String folderPath, Context context){
    	long size = 0;

		try {
			String filePath = folderPath + ZIP_NAME;
			File newFile2 = new File(filePath);
			
			if(newFile2.exists()){
				size = newFile2.length();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		return size;
	}
    
    @Override
    public int getWordCount(boolean isEnglish){
    	
    	String query = "SELECT count(*) FROM engWordList;";	
    	
    	if(!isEnglish){
    		query = "SELECT count(*) FROM spaWordList;";
    	}
    		
    	Cursor cur = myDataBase.rawQuery(query, null);
    	
    	int wordCount = 0;
    	
    	if(cur.getCount()>0){
    		cur.moveToFirst();
    		wordCount = cur.getInt(0);
    	}
    	
    	cur.close();
    	
    	return wordCount;
    }

    @Override
    public String modifyTheDefinition(String oldDefinition){
    	return oldDefinition;
    }

}
