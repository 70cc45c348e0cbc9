/*
 * Abstract base for the dictionary's SQLite access. It combines static configuration (file names,
 * sizes, the first English id) with static file checks and an abstract query API that subclasses
 * implement. The static checks append DB_NAME or ZIP_NAME to a caller-supplied path, so the names
 * must be set before the checks are used. Each check returns the file's length in bytes, or 0 when
 * the file is missing or unusable.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class MyDBHelper extends SQLiteOpenHelper {



    /**
     * Joined to the path by plain string concatenation, so the filePath passed to the checks needs
     * its own trailing separator.
     */
    public static String DB_NAME = "";
    public static String ZIP_NAME = "";

    public static long DATABASE_SIZE = 0;
    public static long ZIP_SIZE = 0;
    public static long DATABASE_SIZE2 = 0;
    public static long ZIP_SIZE2 = 0;


    /**
     * Defaults to 0 until assigned. isEnglish compares ids against it.
     */
    public static int ENGLISH_START;

    /**
     * Returns true for non-positive ids and ids at or above ENGLISH_START. With ENGLISH_START
     * 50000, id 120 gives false, while 50000, 0 and -3 give true. While ENGLISH_START is still 0,
     * every id counts as English.
     */
    public static boolean isEnglish(int id){
        if(id <= 0 || id >= ENGLISH_START){
            return true;
        }
        return false;
    }




    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }




    /**
     * Opens the file read-only to confirm SQLite can read it. If the open throws SQLiteException,
     * the error is logged and 0 is returned.
     */
    public static long checkDataBase(String filePath, Context context) {
        SQLiteDatabase checkDB = null;

        try {


            checkDB = SQLiteDatabase.openDatabase(filePath + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);




        } catch (SQLiteException e) {
            SharedClass.appendLog(e);
        }
        // The size is measured only after a successful open. The database is closed first, so the
        // check leaves no handle open.
        if (checkDB != null) {
            checkDB.close();

            File f = new File(filePath + DB_NAME);
            if(f.exists()) {
                return f.length();
            }
        }

        return 0;
    }

    /**
     * Reports the size without opening the database, so a partial or unreadable file still returns
     * its length.
     */
    public static long checkDataBase2(String filePath, Context context) {
        File f = new File(filePath + DB_NAME);
        if(f.exists()) {
            return f.length();
        }

        return 0;
    }


    /**
     * Same size check for the compressed file. Any exception is logged and turned into 0.
     */
    public static long checkZipFile(String filePath, Context context){
        try{
            String Path = filePath + ZIP_NAME;
            File f = new File(Path);
            if(f.exists()) {
                return f.length();
            }
        }catch (Exception e){
            SharedClass.appendLog(e);
        }

        return 0;
    }


    /**
     * Instance API for subclasses. The no-argument checkDataBase below is separate from the static
     * checkDataBase(String, Context) overload.
     */
    public abstract int open();
    public abstract void resetAnalyzePercentage();
    public abstract void resetAnalyzePercentage2();
    public abstract float getAnalyzePercentage();
    public abstract String getFilePath();
    public abstract boolean isOpen();
    public abstract void loadIndex();
    public abstract void loadDictionary();
    public abstract int getWordCount(boolean isTarget);
    public abstract HashMap<String, String> getBasicInfoForWord(int index);
    public abstract int getIdByWord(String word);
    public abstract ArrayList<String> getWordDefinitionList(int id);
    public abstract ArrayList<String> getWordDefinitionList(int id, int index);
    public abstract String getWordById(String id);
    public abstract LinkedHashMap<String, ArrayList<String>>  getDefinitionForWord(int id);
    public abstract LinkedHashMap<String, ArrayList<String>> getSelectedDefinition(int id, String selected);
    public abstract LinkedHashMap<String, String> getGrammarById(int Id);
    public abstract String modifyTheDefinition(String theEntry);
    public abstract HashMap<String, ArrayList<String>> getFirstDefinitionForPos(int id, String pos);
    public abstract SearchResults[] searchForSuggestions(String text, boolean isTarget, boolean isOneColumn);

    public abstract ArrayList<SearchResultList> getSimilarWordList(String text, boolean wordClick);
    public abstract SearchResultList getExactMatchComponent(String text);
    public abstract SearchResultList getExactMatchComponent(String text, String match);
    public abstract ArrayList<ArrayList<SearchResultList>> getWordComponents(String text);
    public abstract ArrayList<ArrayList<SearchResultList>> getWordComponents(String text, String match);
    public abstract ArrayList<SearchResultList> getRelatedWords(int id, String text, boolean includeEnglish);
    public abstract ArrayList<Integer> getExplanationOrderForWord(int id, String explanation);
    public abstract ArrayList<ExampleSentenceList> getExampleSentence(int id, String first, boolean order);
    public abstract ArrayList<ExampleSentenceList> getExampleSentence(int id, String first, boolean order, int limit);


    public abstract LinkedHashMap<String, ArrayList<String>>  getEnglishExplanation(int id, boolean order);
    public abstract LinkedHashMap<String, ArrayList<String>>  getRandomWord(String text);

    public abstract LinkedHashMap<String, ArrayList<String>> getRandomWord(String text, boolean order);


    public abstract int createDataBase();
    public abstract boolean checkDataBase();
    public abstract int copyDataBase();







}
