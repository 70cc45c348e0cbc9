/*
 * Stores a dictionary app's search history, favourites, custom bookmark groups and notes in one
 * SQLite table, uni_bookmark, one row per group keyed by a dictionary name, "_" and a group id. A
 * row's data column is a "|"-joined list of Base64 tokens, newest first; each decodes to
 * URL-encoded fields joined by "|": id, word, definition, and a time for notes. Writers read the
 * row, rebuild the list in memory, then update the row or insert it when absent. Readers resolve
 * positive ids through SharedClass.dbConnect and other entries through a SharedPreferences
 * definition cache. open() must run first, since it sets the db handle that every method uses.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses SQLiteOpenHelper so the framework builds the file on first open through onCreate and
 * migrates older files through onUpgrade; every other member works on the handle that open()
 * stores in db, and the word-definition cache lives in SharedPreferences reached through mContext.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older file,
     * which is where the legacy history and bookmark tables are folded into uni_bookmark.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Legacy history table; the only statements run against it are SELECT and DEL_ALL inside
     * onUpgrade.
     */
    private static final String db_name = "history";

    /**
     * Legacy bookmark table, read and emptied in onUpgrade when its stringIds are moved into the
     * favourites row.
     */
    private static final String b_db_name = "bookmark";

    /**
     * File that SQLiteOpenHelper opens for every instance, whatever prefix the constructor is
     * given.
     */
    private static final String DATABASE_NAME = "search_history.db";

    private static final String DEL = "DELETE FROM " + db_name
            + " WHERE searchedText = ? or searchedText = ''";

    private static final String DEL2 = "DELETE FROM " + db_name
            + " WHERE searchedText IS NULL";

    private static final String DEL3 = "DELETE FROM " + db_name
            + " WHERE textOrder = ?";

    private static final String DEL4 = "DELETE FROM " + db_name
            + " WHERE stringId = ?";

    /**
     * Empties the legacy history table once its rows have been copied into the unified history row
     * in onUpgrade.
     */
    private static final String DEL_ALL = "DELETE FROM " + db_name;

    private static final String INSERT = "insert into " + db_name
            + " (stringId, searchedText, def, textOrder) values (?,?, ?,?)";

    /**
     * Reads legacy history newest first and skips rows with a null searchedText, so the migrated
     * token list keeps the old display order.
     */
    private static final String SELECT = "SELECT * FROM " + db_name
            + " WHERE searchedText IS NOT NULL ORDER BY textOrder DESC";

    private static final String SELECT2 = "SELECT * FROM " + db_name
            + " WHERE searchedText = ?";

    private static final String SELECT3 = "SELECT max(textOrder) as max_order FROM "
            + db_name;

    private static final String SELECT4 = "SELECT * FROM " + db_name
            + " WHERE stringId = ?";

    private static final String b_DEL = "DELETE FROM " + b_db_name
            + " WHERE stringId = ? and  group_name=''";

    private static final String b_DEL_CUSTOM = "DELETE FROM " + b_db_name
            + " WHERE stringId = ? and  group_name=?";

    private static final String b_DEL3 = "DELETE FROM " + b_db_name
            + " WHERE textOrder = ? and  group_name=''";

    private static final String b_DEL3_CUSTOM = "DELETE FROM " + b_db_name
            + " WHERE textOrder = ? and  group_name=?";

    private static final String b_DEL_ALL = "DELETE FROM " + b_db_name
            + " where group_name='' ";

    private static final String b_DEL_ALL_CUSTOM = "DELETE FROM " + b_db_name
            + " where group_name=?";

    private static final String b_INSERT = "insert into " + b_db_name
            + " (stringId, textOrder, group_name) values (?, ?,'')";

    private static final String b_INSERT_CUSTOM = "insert into " + b_db_name
            + " (stringId, textOrder, group_name) values (?, ?,?)";

    private static final String b_SELECT = "SELECT * FROM " + b_db_name
            + " where group_name='' ORDER BY textOrder DESC";

    private static final String b_SELECT_CUSTOM = "SELECT * FROM " + b_db_name
            + " where group_name=? ORDER BY textOrder DESC";

    private static final String b_SELECT2 = "SELECT max(textOrder) as max_order FROM "
            + b_db_name + " where group_name='' ";

    private static final String b_SELECT2_CUSTOM = "SELECT max(textOrder) as max_order FROM "
            + b_db_name + " where group_name=? ";

    private static final String b_SELECT3 = "SELECT * FROM " + b_db_name
            + " WHERE stringId = ? and  group_name=''";

    private static final String b_SELECT3_CUSTOM = "SELECT * FROM " + b_db_name
            + " WHERE stringId = ? and  group_name=?";

    /**
     * Handle assigned by open(); every method apart from the SQLiteOpenHelper callbacks reads it,
     * so they need open() to have run first.
     */
    private SQLiteDatabase db;

    /**
     * Context used to reach the default SharedPreferences that hold the definition cache, and
     * passed to SharedClass when bookmark-group lists are read or reset.
     */
    private Context mContext;

    public static final String old_favorite_id = "favorite_tXnBwLvwnkDrtFeD";

    /**
     * Group id of the favourites row; a dictionary name and "_" in front of it form that row's
     * group_name, just as history_id and notes_id do for the history and notes rows.
     */
    public static final String favorite_id = "favorite_dnbDHkhnMUABwrfR";

    /**
     * Group id of the history row; b_isExistAll and b_deleteAll skip the row built from it when
     * scanning bookmark rows.
     */
    public static final String history_id = "history_olxnRqRzMEFBCrZE";

    /**
     * Group id of the notes row, whose tokens carry four fields; batchUpdate encodes differently
     * when given this id, and the bookmark scans skip this row.
     */
    public static final String notes_id = "notes_SIYkjzAXNksUevvd";

    private SQLiteDatabase b_db;

    /**
     * Reports false instead of throwing when db is still null because open() has not run, since
     * the resulting exception is caught here.
     */
    public boolean isOpen() {
        try {
            return db.isOpen();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only records the context; the database file is not opened until open() calls
     * getWritableDatabase.
     */
    public HistoryDBHelper(Context context, String prefix) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Opens the database for writing, which makes SQLiteOpenHelper run onCreate or onUpgrade first
     * when the file is new or older than DATABASE_VERSION, and returns this helper so the call can
     * be chained.
     */
    public SQLiteOpenHelper open() {

        db = this.getWritableDatabase();
        try {
            // Removes a table named cache if it exists; the exception thrown when it does not
            // exist is swallowed so open() still succeeds.
            db.execSQL("drop table cache ;");
        } catch (Exception e) {

        }

        return this;
    }

    /**
     * Records a typed word with its definition in the current dictionary's history as a word entry
     * with id 0.
     */
    public long insert(String search_text, String def) {
        return insert_dict(search_text, def, 0, LangConfig.current_dict);

    }

    /**
     * Same as above but with an explicit id, which decides whether encodeData keeps the definition
     * in the token.
     */
    public long insert(String search_text, String def, int stringId) {
        return insert_dict(search_text, def, stringId, LangConfig.current_dict);

    }

    /**
     * Records a word entry in the history of a named dictionary instead of
     * LangConfig.current_dict.
     */
    public long insert_dict(String search_text, String def,
            String dictionary_name) {
        return insert_dict(search_text, def, 0, dictionary_name);

    }

    /**
     * Puts an entry at the head of dictionary_name's history row and drops older tokens whose
     * decoded word equals search_text. Returns the update's row count, or -1 when a new row was
     * inserted, the input was rejected or an error occurred.
     */
    public long insert_dict(String search_text, String def, int stringId,
            String dictionary_name) {

        // A definition equal to the search text, or a blank one, is not stored; both cases return
        // -1 before the database is touched.
        if (search_text.equals(def)) {
            return -1;
        }
        if (def.trim().length() == 0) {
            return -1;
        }
        try {

            if (db.isOpen()) {
                if (search_text.trim().length() > 0) {
                    try {
                        // Also refreshes the preference cache so later listings can find this
                        // definition by word; a failure there is logged and does not stop the
                        // history write.
                        addCache(search_text, def);
                    } catch (Exception e) {
                        SharedClass.appendLog(e);
                    }
                    // The new token starts the result, so it ends up first in the list, which
                    // readers show as the newest entry.
                    String result = encodeData(stringId, search_text, def);
                    SQLiteStatement insert = null;
                    int counter = 0;

                    // One row per group_name is expected; counter decides below whether to insert
                    // a new row or update the existing one.
                    Cursor c = db
                            .rawQuery(
                                    "select * from uni_bookmark where group_name=?",
                                    new String[] { dictionary_name + "_"
                                            + history_id });

                    counter = c.getCount();
                    String bookmarkData = "";
                    // With no row the data stays "", which skips the merge loop and leaves the new
                    // token alone in the list.
                    if (c.moveToFirst()) {
                        bookmarkData = c.getString(c.getColumnIndex("data"));
                    }
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    // Old tokens are appended after the new one in their stored order, skipping
                    // any whose decoded word equals search_text, so each word appears once.
                    if (bookmarkData.length() > 0) {

                        String[] data = bookmarkData.split("\\|");
                        int countTemp = 0;
                        for (int begin = 0; begin < data.length; begin++) {
                            try {
                                String strData = new String(Base64.decode(
                                        data[begin].getBytes("UTF-8"), 0),
                                        "UTF-8");
                                // Id-only tokens such as "42||" split to one field because
                                // String.split drops trailing empty strings, so the length test
                                // keeps them without reading a missing word; a token that fails to
                                // decode is silently left out.
                                String[] tmp2 = strData.split("\\|");
                                // Drop older entries of the same search text
                                if (tmp2.length <= 1
                                        || !URLDecoder.decode(tmp2[1], "UTF-8")
                                                .equals(search_text)) {
                                    // The separator is added only between tokens, so the stored
                                    // list never starts with "|".
                                    if (result.length() > 0) {
                                        result += "|";
                                    }
                                    result += data[begin];
                                    countTemp++;
                                    if (countTemp >= SharedClass.HISTORY_LIMIT) {
                                        if (begin >= data.length - 2) {
                                            break;
                                        }

                                    }

                                }
                            } catch (Exception e) {

                            }

                        }

                    }
                    // No row exists yet for this group, so one is inserted; this path returns -1
                    // whether or not the insert succeeded.
                    if (counter == 0) {

                        String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                        insert = db.compileStatement(sql);
                        insert.bindString(1, result);
                        insert.bindString(2, dictionary_name + "_"
                                + history_id);
                        insert.execute();
                        return -1;
                    } else {
                        // An existing row has its data replaced wholesale by the rebuilt list, and
                        // the number of updated rows is returned.
                        ContentValues values = new ContentValues();
                        values.put("data", result);
                        return db.update("uni_bookmark", values, "group_name=?",
                                new String[] { dictionary_name + "_"
                                        + history_id });
                    }

                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            // If uni_bookmark is missing it is created here so the next call can succeed; the
            // entry from this call is not written.
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }
        return -1;
    }

    /**
     * Records the current dictionary's entry stringId in its history.
     */
    public long insert(int stringId, String search_text) {
        return insert_dict(stringId, search_text, LangConfig.current_dict);

    }

    /**
     * Moves the id-only token for stringId to the head of dictionary_name's history row, adding it
     * when absent. search_text only has to be non-blank; the stored token is built from the id
     * alone, as "id||", so the same id yields the same text every time and can be found by plain
     * substring search.
     */
    public long insert_dict(int stringId, String search_text,
            String dictionary_name) {

        try {

            if (db.isOpen()) {
                if (search_text.trim().length() > 0) {
                    // No cache write happens here, since dictionary entries are resolved by id
                    // when the list is read.
                    String result = encodeData(stringId, "", "");
                    SQLiteStatement insert = null;
                    int counter = 0;

                    Cursor c = db
                            .rawQuery(
                                    "select * from uni_bookmark where group_name=?",
                                    new String[] { dictionary_name + "_"
                                            + history_id });

                    counter = c.getCount();
                    String bookmarkData = "";
                    if (c.moveToFirst()) {
                        bookmarkData = c.getString(c.getColumnIndex("data"));
                    }
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                    // Move the entry to the front of the list
                    if (bookmarkData.length() > 0) {

                        // Existing copies are cut out in four steps: a middle copy "|t|" collapses
                        // to "|", a trailing "|t" and a leading "t|" are trimmed, and a bare t
                        // left when it was the only token is blanked. Example: "a|t|b" becomes
                        // "a|b", and after prepending "t|a|b".
                        if (bookmarkData.contains(result)) {
                            if (bookmarkData.contains("|" + result + "|")) {
                                bookmarkData = bookmarkData.replace("|"
                                        + result + "|", "|");
                            }
                            if (bookmarkData.endsWith("|" + result)) {
                                bookmarkData = bookmarkData.substring(
                                        0,
                                        bookmarkData.lastIndexOf("|" + result));
                            }
                            if (bookmarkData.startsWith(result + "|")) {
                                bookmarkData = bookmarkData
                                        .substring((result + "|").length());
                            }
                            if (bookmarkData.contains(result)) {
                                bookmarkData = bookmarkData.replace(result, "");
                            }
                            bookmarkData = result + "|" + bookmarkData;
                        } else {
                            bookmarkData = result + "|" + bookmarkData;
                        }
                    } else {
                        bookmarkData = result;
                    }

                    // The list is split and rejoined while counting tokens against HISTORY_LIMIT;
                    // an empty slot left by the blanking step disappears here, since "t|" splits
                    // to the single token "t".
                    String[] data = bookmarkData.split("\\|");
                    result = "";
                    int countTemp = 0;
                    for (int begin = 0; begin < data.length; begin++) {

                        if (result.length() > 0) {
                            result += "|";
                        }
                        result += data[begin];
                        countTemp++;
                        if (countTemp >= SharedClass.HISTORY_LIMIT) {
                            if (countTemp >= data.length - 1) {
                                break;
                            }

                        }

                    }

                    // Same insert-or-update choice as the word variant: -1 after inserting a new
                    // row, otherwise the update's row count.
                    if (counter == 0) {

                        String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                        insert = db.compileStatement(sql);
                        insert.bindString(1, result);
                        insert.bindString(2, dictionary_name + "_"
                                + history_id);
                        insert.execute();
                        return -1;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("data", result);
                        return db.update("uni_bookmark", values, "group_name=?",
                                new String[] { dictionary_name + "_"
                                        + history_id });
                    }

                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }
        return -1;
    }

    /**
     * Deletes the current dictionary's history row outright; any exception, a missing table
     * included, is ignored and nothing is created.
     */
    public void clear() {
        try {
            if (db.isOpen()) {
                SQLiteStatement deleteAll = db
                        .compileStatement("delete from uni_bookmark where group_name=?");
                deleteAll.bindString(1, LangConfig.current_dict + "_"
                        + history_id);

                deleteAll.execute();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Saves text with its definition and SharedClass.getTodayCode() as a token at the head of the
     * current dictionary's cache in SharedPreferences. A fresh token with the same text and
     * definition is left as is and nothing is written; other tokens for the same text are dropped,
     * so each text keeps one cached definition.
     */
    public void addCache(String text, String strdef) {
        String output = "";
        try {
            if (text.trim().length() > 0) {
                // Stays 1 unless a fresh identical entry is found, in which case the preferences
                // are not rewritten at all.
                int save = 1;
                SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(mContext);

                String store_data = pref.getString("online_cache_data_"
                        + LangConfig.current_dict, "");
                // Base64 with flag 0 wraps its output with line breaks, which are stripped so the
                // token holds no newline; the Base64 alphabet has no "|", so tokens cannot clash
                // with the list separator.
                String newData = Base64.encodeToString(
                        (URLEncoder.encode(text, "UTF-8") + "|"
                                + URLEncoder.encode(strdef, "UTF-8") + "|" + SharedClass
                                    .getTodayCode()).getBytes("UTF-8"),
                        0).replace("\r\n", "").replace("\n", "");
                // An empty cache skips the merge, and the new token becomes the whole list.
                if (store_data.length() > 0) {
                    String data[] = store_data.split("\\|");
                    for (int begin = 0; begin < data.length; begin++) {
                        String strData = new String(Base64.decode(
                                data[begin].getBytes("UTF-8"), 0), "UTF8");
                        String tmp[] = strData.split("\\|");
                        // tmp[0] is the cached text, tmp[1] its definition and tmp[2] the day code
                        // saved with it; a token missing a field throws, and the outer catch then
                        // abandons the whole update.
                        if (URLDecoder.decode(tmp[0], "UTF-8").equals(text)) {
                            if (URLDecoder.decode(tmp[1], "UTF-8").equals(
                                    strdef)) {
                                boolean validDate = false;
                                long historicalTimestamp = Long
                                        .parseLong(tmp[2]);
                                SharedClass.appendLog(historicalTimestamp
                                        + " " + SharedClass.cacheDate);
                                // An entry counts as fresh only if its code is not below
                                // SharedClass.cacheDate and the code difference divided by 86400,
                                // truncated, is at most cacheLifeTime. Example: codes 172800 apart
                                // give 2, fresh when cacheLifeTime is 2 or more.
                                if (historicalTimestamp >= Long
                                        .parseLong(SharedClass.cacheDate)) {
                                    long currentTimestamp = Long
                                            .parseLong(SharedClass
                                                    .getTodayCode());
                                    SharedClass.appendLog(historicalTimestamp
                                            + " " + currentTimestamp + " "
                                            + SharedClass.cacheLifeTime);
                                    if (((currentTimestamp - historicalTimestamp) / 86400L) <= SharedClass.cacheLifeTime) {
                                        validDate = true;

                                    }
                                }
                                // An identical entry that is still fresh needs no update
                                if (validDate) {
                                    // Keeping the stored token and stopping here leaves output
                                    // half built, which does not matter because save is 0 and
                                    // nothing is written.
                                    newData = data[begin];
                                    save = 0;
                                    break;

                                }

                            }

                        } else {
                            SharedClass.appendLog(URLDecoder.decode(tmp[0],
                                    "UTF-8") + " add Cache");
                            // Tokens for other texts are kept only while their index is below
                            // 19999; the index counts every token read, dropped ones included, so
                            // at most 19999 old tokens follow the new one.
                            if (begin < 19999) {
                                if (output.length() > 0) {
                                    output += "|";
                                }
                                output += data[begin];
                            }
                        }

                    }
                    // The new token goes first; if no old token survived, output ends with "|",
                    // which later splits ignore.
                    output = newData + "|" + output;
                } else {
                    output = newData;
                }

                // commit writes synchronously, so the cache is stored before the history or
                // bookmark write that called this method continues.
                if (save == 1) {
                    pref.edit();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("online_cache_data_"
                            + LangConfig.current_dict, output);
                    editor.commit();

                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);

        }

    }

    /**
     * Returns the definition of the first cache token whose text equals text, whatever its age, or
     * "" when the cache is empty, nothing matches or any token fails to decode, since one try
     * wraps the whole loop.
     */
    public String getCache(String text) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            String store_data = pref.getString("online_cache_data_"
                    + LangConfig.current_dict, "");
            if (store_data.length() > 0) {

                String data[] = store_data.split("\\|");
                for (int begin = 0; begin < data.length; begin++) {
                    String strData = new String(Base64.decode(
                            data[begin].getBytes("UTF-8"), 0), "UTF8");
                    String tmp[] = strData.split("\\|");
                    SharedClass.appendLog("cache " + begin + " "
                            + URLDecoder.decode(tmp[0], "UTF-8"));
                    if (URLDecoder.decode(tmp[0], "UTF-8").equals(text)) {
                        return URLDecoder.decode(tmp[1], "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return "";

    }

    /**
     * Like getCache but accepts only a fresh entry, using the same cacheDate and cacheLifeTime
     * test as addCache; a stale match is passed over and later tokens for the same text are still
     * checked.
     */
    public String getCache2(String text) {
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            String store_data = pref.getString("online_cache_data_"
                    + LangConfig.current_dict, "");
            if (store_data.length() > 0) {

                String data[] = store_data.split("\\|");
                for (int begin = 0; begin < data.length; begin++) {
                    String strData = new String(Base64.decode(
                            data[begin].getBytes("UTF-8"), 0), "UTF8");
                    String tmp[] = strData.split("\\|");
                    if (URLDecoder.decode(tmp[0], "UTF-8").equals(text)) {
                        boolean validDate = false;
                        long historicalTimestamp = Long.parseLong(tmp[2]);
                        SharedClass.appendLog(historicalTimestamp + " "
                                + SharedClass.cacheDate);
                        if (historicalTimestamp >= Long
                                .parseLong(SharedClass.cacheDate)) {
                            long currentTimestamp = Long
                                    .parseLong(SharedClass.getTodayCode());
                            SharedClass.appendLog(historicalTimestamp + " "
                                    + currentTimestamp + " "
                                    + SharedClass.cacheLifeTime);
                            if (((currentTimestamp - historicalTimestamp) / 86400L) <= SharedClass.cacheLifeTime) {
                                validDate = true;

                            }
                        }
                        if (validDate) {
                            return URLDecoder.decode(tmp[1], "UTF-8");
                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return "";

    }

    /**
     * Lists the current dictionary's history for display, with display indexes and no limit on
     * length.
     */
    public ArrayList<SearchResultList> query() {
        return query(false);
    }

    /**
     * Decodes the history row into SearchResultList items, newest first. Word entries take their
     * definition from the current cache, then the legacy cache, then the definition stored in the
     * token; positive ids are looked up in the dictionary through SharedClass.dbConnect and left
     * out when it is closed. With is_cachesearch at most 100 tokens are read.
     */
    public ArrayList<SearchResultList> query(boolean is_cachesearch) {
        SharedClass.appendLog("history query");
        ArrayList<SearchResultList> returnContentList = new ArrayList<SearchResultList>();

        Cursor cursor = null;
        try {

            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + history_id });

                // No row for this group means no history, and the empty list is returned.
                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        String bookmarkData = cursor.getString(cursor
                                .getColumnIndex("data")).trim();
                        // A row whose data is blank would split into one empty token, so it is
                        // treated as empty history and the cursor closed here.
                        if (bookmarkData.length() == 0) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            return returnContentList;
                        }
                        String[] data = bookmarkData.split("\\|");
                        // displayIndex counts every token read, including ones that fail to decode
                        // or are left out, so item positions follow the stored order and may have
                        // gaps.
                        int displayIndex = 0;
                        for (int begin = 0; begin < data.length; begin++) {
                            try {
                                String[] tmp2 = new String(Base64.decode(data[begin].getBytes("UTF-8"), 0), "UTF-8")
                                                                                                                   .split("\\|");
                                // Field 0 is the id; a value of 0 or less marks a word entry whose
                                // text and definition live in the token or the cache rather than
                                // in the dictionary.
                                int stringid = Integer.parseInt(URLDecoder.decode(tmp2[0], "UTF-8"));
                                if (stringid <= 0) {
                                    if (tmp2.length > 1) {
                                        String tmp = URLDecoder.decode(tmp2[1], "UTF-8");
                                        String cache = getCache(tmp);
                                        SharedClass.appendLog(tmp);
                                        // Fallback order: cache for the current dictionary, then
                                        // the legacy un-suffixed cache, then field 2 of the token,
                                        // which exists only when the definition was non-empty when
                                        // encoded.
                                        if (cache.length() == 0) {
                                            cache = getCacheOld(tmp);
                                        }
                                        if (cache.length() == 0) {
                                            if (tmp2.length > 2) {
                                                cache = URLDecoder.decode(tmp2[2], "UTF-8");
                                            }
                                        }
                                        // A cache search passes the id where other lists pass
                                        // displayIndex, through the four-argument constructor.
                                        if (is_cachesearch) {
                                            returnContentList.add(new SearchResultList(stringid, tmp, "", cache));
                                        } else {
                                            returnContentList.add(new SearchResultList(displayIndex, tmp, "", cache, stringid));
                                        }

                                    }

                                } else if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                                    // Keys ending in "_pinyin" supply firstdef from their first
                                    // value; the other keys supply the headword in key and the
                                    // lines in content. HashMap order is unspecified, so with
                                    // several non-pinyin keys the last one visited becomes key
                                    // while content gathers lines from all of them.
                                    HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(stringid, SharedClass.chi_details);

                                    Iterator<Map.Entry<String, ArrayList<String>>> hashdefSetIterator = def.entrySet()
                                            .iterator();
                                    String key = "";
                                    String firstdef = "";
                                    String content = "";
                                    while (hashdefSetIterator.hasNext()) {
                                        Map.Entry pairs = (Map.Entry) hashdefSetIterator
                                                .next();
                                        if (!pairs.getKey().toString()
                                                .endsWith("_pinyin")) {
                                            key = pairs.getKey().toString();
                                            Iterator it = ((ArrayList<String>) pairs
                                                    .getValue()).iterator();
                                            while (it.hasNext()) {
                                                String tmp = (String) it.next();
                                                if (content.length() > 0) {
                                                    // Dictionaries of language type 1 join definition
                                                    // lines with " / ", others with "; ". Example: lines
                                                    // "to eat" and "food" give "to eat; food" in a type
                                                    // other than 1.
                                                    if (LangConfig.getLangType(LangConfig.current_dict)==1) {
                                                        content += " / ";
                                                    }else {
                                                        content += "; ";
                                                    }
                                                    
                                                }
                                                content += tmp;
                                            }
                                        } else {
                                            firstdef = ((ArrayList<String>) pairs
                                                    .getValue()).get(0);
                                        }
                                    }
                                    if (is_cachesearch) {
                                        returnContentList.add(new SearchResultList(stringid, key, firstdef, content));
                                    } else {
                                        returnContentList.add(new SearchResultList(displayIndex, key, firstdef, content, stringid));
                                    }

                                    def.clear();
                                }
                            } catch (Exception e) {

                                // A bad token is logged and skipped so the rest of the list still
                                // loads.
                                SharedClass.appendLog(e);
                            }
                            displayIndex++;
                            // A cache search only looks at the latest 100 entries
                            if (is_cachesearch && displayIndex >= 100) {
                                break;
                            }

                        }

                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    return returnContentList;

                }
            }

        } catch (Exception e) {
            // On a missing table the table is created and an empty list returned, so the next call
            // finds an empty history instead of failing.
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

            return returnContentList;

        }

        return returnContentList;
    }

    /**
     * Counts the tokens in the current dictionary's history row without decoding them; returns 0
     * when the row is missing, blank or the query fails.
     */
    public int checkHistoryNum() {

        int offset = 0;
        Cursor cursor = null;
        try {
            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + history_id });

                int counter = 0;
                if (cursor.moveToFirst()) {
                    String bookmarkData = cursor.getString(
                            cursor.getColumnIndex("data")).trim();
                    if (bookmarkData.length() > 0) {
                        String[] data = bookmarkData.split("\\|");
                        counter = data.length;
                    }
                    cursor.close();
                    return counter;

                }
                cursor.close();
            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return offset;
    }

    /**
     * Schema of the single table: one row per group_name with the whole token list in data, so the
     * row count grows with the number of groups, not with the number of entries.
     */
    String UNI_CREATE_TABLE = "create table uni_bookmark (_id INTEGER PRIMARY KEY, group_name TEXT, data TEXT);";

    /**
     * Called by SQLiteOpenHelper only for a new file; it creates uni_bookmark alone, and the
     * legacy history and bookmark tables are not created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SharedClass.appendLog("HISTORY onCreate");

        db.execSQL(UNI_CREATE_TABLE);

    }

    /**
     * Creates uni_bookmark, folds the legacy bookmark table into the eng-spa-dict favourites row
     * and the legacy history table into the eng-spa-dict history row, then copies the un-suffixed
     * cache preference to the eng-spa-dict key. Each migration step has its own try, so a missing
     * legacy table only skips that step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SharedClass.appendLog("HISTORY onUpgrade");

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        db.execSQL(UNI_CREATE_TABLE);

        /**
         * Transferring bookmarks from the old table to the unified table
         */
        try {
            // Bookmarks are read newest first so the first occurrence of each stringId fixes its
            // position in the migrated list.
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM " + b_db_name
                            + " ORDER BY textOrder DESC", null);

            ArrayList<Integer> checked = new ArrayList<Integer>();
            String content = "";

            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    do {

                        int tmpID = cursor.getInt(cursor.getColumnIndex("stringId"));
                        // Duplicates are dropped, keeping the newest position of each id.
                        if (!checked.contains(tmpID)) {
                            checked.add(tmpID);
                        }
                    } while (cursor.moveToNext());

                }

                // The legacy rows are deleted before the new row is written; until the insert
                // below runs, the ids exist only in the checked list.
                db.execSQL("DELETE FROM " + b_db_name);

                for (int i = 0; i < checked.size(); i++) {
                    String m_tmp = "";
                    int tmpID = checked.get(i);
                    // Only positive ids are migrated; ids of 0 or less produce no token and are
                    // left out.
                    if (tmpID > 0) {
                        m_tmp = encodeData(tmpID, "", "");
                    }
                    if (m_tmp.length() > 0) {
                        if (content.length() > 0) {
                            content += "|";
                        }
                        content += m_tmp;
                    }

                }

            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (content.length() > 0) {
                // The token list is concatenated into the SQL literal; Base64 characters and "|"
                // include no quote, so the literal stays well formed. The row is filed under
                // eng-spa-dict whatever dictionary is current.
                db.execSQL("insert into uni_bookmark (group_name, data) values ('eng-spa-dict_"
                        + favorite_id + "', '" + content + "')");
            }
            checked.clear();

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        /**
         * Transferring history from the old table to the unified table
         */
        try {
            // History rows are read newest first and deduplicated on the pair of id and word, so
            // one id with two different words yields two tokens.
            Cursor cursor = db.rawQuery(SELECT, null);

            ArrayList<String> checked = new ArrayList<String>();
            String content = "";
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        int tmpID = cursor.getInt(cursor
                                .getColumnIndex("stringId"));
                        String tmpWord = cursor.getString(cursor
                                .getColumnIndex("searchedText"));
                        if (!checked.contains(tmpID + "|" + tmpWord)) {
                            checked.add(tmpID + "|" + tmpWord);
                            String m_tmp = "";
                            // Dictionary entries keep their word in the token though encodeData
                            // drops the definition for positive ids; word entries take their
                            // definition from the legacy cache, or else from the old def column.
                            if (tmpID > 0) {
                                m_tmp = encodeData(tmpID, tmpWord, "");
                            } else {
                                String result = getCacheOld(tmpWord);
                                if (result.length() == 0) {
                                    result = cursor
                                            .getString(cursor
                                                    .getColumnIndex("def"));
                                }
                                m_tmp = encodeData(0, tmpWord, result);
                            }
                            if (m_tmp.length() > 0) {
                                if (content.length() > 0) {
                                    content += "|";
                                }
                                content += m_tmp;
                            }
                        }
                    } while (cursor.moveToNext());

                }
                // Legacy history is emptied only when it had rows; the new row follows once the
                // cursor is closed.
                db.execSQL(DEL_ALL);
                checked.clear();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (content.length() > 0) {
                db.execSQL("insert into uni_bookmark (group_name, data) values ('eng-spa-dict_"
                        + history_id
                        + "', '" + content + "')");

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        // Move the old cache into the per-dictionary key
        if (pref.contains("online_cache_data")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("online_cache_data_eng-spa-dict", pref.getString("online_cache_data", ""));
            editor.putString("online_cache_data", "");
            editor.commit();
        }
    }

    /**
     * Adds a word with its definition to the current dictionary's favourites as a word entry with
     * id 0.
     */
    public long b_insert(String search_text, String def) {
        return b_insert_dict(search_text, def, 0, LangConfig.current_dict);
    }

    public long b_insert(String search_text, String def, int stringId) {
        return b_insert_dict(search_text, def, stringId, LangConfig.current_dict);
    }

    public long b_insert_dict(String search_text, String def,
            String dictionary_name) {
        return b_insert_dict(search_text, def, 0, dictionary_name);
    }

    /**
     * Prepends an entry to dictionary_name's favourites row and removes older tokens whose word
     * equals search_text; unlike history there is no size limit and no check of the definition.
     * Returns the update's row count, or -1 after inserting a new row or on error.
     */
    public long b_insert_dict(String search_text, String def, int stringId,
            String dictionary_name) {

        try {

            if (db.isOpen()) {

                String result = encodeData(stringId, search_text, def);
                SQLiteStatement insert = null;
                int counter = 0;

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { dictionary_name + "_"
                                        + favorite_id });

                counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                // Old tokens follow the new one in stored order; id-only tokens split to one field
                // and are always kept.
                if (bookmarkData.length() > 0) {

                    String[] data = bookmarkData.split("\\|");

                    for (int begin = 0; begin < data.length; begin++) {
                        try {
                            String strData = new String(Base64.decode(
                                    data[begin].getBytes("UTF-8"), 0), "UTF-8");
                            String[] tmp2 = strData.split("\\|");
                            if (tmp2.length <= 1
                                    || !URLDecoder.decode(tmp2[1], "UTF-8")
                                            .equals(search_text)) {
                                if (result.length() > 0) {
                                    result += "|";
                                }
                                result += data[begin];
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                }

                // The cache is refreshed so b_query can later show this definition for the word.
                try {
                    addCache(search_text, def);

                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                // With an existing row the rebuilt list replaces data; otherwise a row is inserted
                // and the method falls through to return -1.
                if (counter != 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", result);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { dictionary_name + "_" + favorite_id });
                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    insert = db.compileStatement(sql);
                    insert.bindString(1, result);
                    insert.bindString(2, dictionary_name + "_" + favorite_id);
                    insert.execute();

                }

            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
        return -1;
    }

    /**
     * Adds the current dictionary's entry stringId to its favourites.
     */
    public long b_insert(int stringId) {

        return b_insert_dict(stringId, LangConfig.current_dict);

    }

    public long b_insert_dict(int stringId, String dictionary_name) {
        return b_insert_dict(stringId, dictionary_name, favorite_id);
    }

    /**
     * Moves the id-only token for stringId to the head of the row dictionary_name + "_" +
     * group_id, adding it if absent, using the same four-step cut as the history variant and no
     * size limit.
     */
    public long b_insert_dict(int stringId, String dictionary_name,
            String group_id) {
        try {

            if (db.isOpen()) {

                String result = encodeData(stringId, "", "");
                SQLiteStatement insert = null;
                int counter = 0;

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { dictionary_name + "_"
                                        + group_id });

                counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }

                if (bookmarkData.length() > 0) {

                    if (bookmarkData.contains(result)) {
                        if (bookmarkData.contains("|" + result + "|")) {
                            bookmarkData = bookmarkData.replace("|" + result
                                    + "|", "|");
                        }
                        if (bookmarkData.endsWith("|" + result)) {
                            bookmarkData = bookmarkData.substring(0, bookmarkData
                                    .lastIndexOf("|" + result));
                        }
                        if (bookmarkData.startsWith(result + "|")) {
                            bookmarkData = bookmarkData.substring((result + "|")
                                    .length());
                        }
                        if (bookmarkData.contains(result)) {
                            bookmarkData = bookmarkData.replace(result, "");
                        }
                        bookmarkData = result + "|" + bookmarkData;
                    } else {
                        bookmarkData = result + "|" + bookmarkData;
                    }
                } else {
                    bookmarkData = result;
                }
                // Returns the row count when updating; after inserting a new row, -1.
                if (counter != 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", bookmarkData);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { dictionary_name + "_" + group_id });
                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    insert = db.compileStatement(sql);
                    insert.bindString(1, bookmarkData);
                    insert.bindString(2, dictionary_name + "_" + group_id);
                    insert.execute();

                }

            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
        return -1;
    }

    /**
     * Deletes the current dictionary's favourites row; a missing table is created instead.
     */
    public void b_clear() {
        try {
            if (db.isOpen()) {

                SQLiteStatement deleteAll = db
                        .compileStatement("delete from uni_bookmark where group_name=?");
                deleteAll.bindString(1, LangConfig.current_dict + "_"
                        + favorite_id);
                deleteAll.execute();

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }
    }

    /**
     * Decodes the favourites row the same way query does for history, always with display indexes
     * and with no cap on the number of tokens read.
     */
    public ArrayList<SearchResultList> b_query() {
        ArrayList<SearchResultList> returnContentList = new ArrayList<SearchResultList>();
        Cursor cursor = null;
        try {

            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + favorite_id });

                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        String bookmarkData = cursor.getString(
                                cursor.getColumnIndex("data")).trim();
                        if (bookmarkData.length() == 0) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            return returnContentList;
                        }
                        String[] data = bookmarkData.split("\\|");
                        int displayIndex = 0;
                        for (int begin = 0; begin < data.length; begin++) {
                            try {
                                String[] tmp2 = new String(Base64.decode(data[begin].getBytes("UTF-8"), 0), "UTF-8")
                                                                                                                   .split("\\|");
                                int stringid = Integer.parseInt(URLDecoder.decode(tmp2[0], "UTF-8"));
                                if (stringid <= 0) {
                                    if (tmp2.length > 1) {
                                        String tmp = URLDecoder.decode(tmp2[1], "UTF-8");
                                        String cache = getCache(tmp);
                                        if (cache.length() == 0) {
                                            cache = getCacheOld(tmp);
                                        }
                                        if (cache.length() == 0) {
                                            if (tmp2.length > 2) {
                                                cache = URLDecoder.decode(tmp2[2], "UTF-8");
                                            }
                                        }
                                        // Favourites always use the five-argument constructor with
                                        // displayIndex first and the id last, so word entries keep
                                        // their id too.
                                        returnContentList.add(new SearchResultList(displayIndex, tmp, "", cache, stringid));
                                    }

                                } else if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                                    HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(stringid, SharedClass.chi_details);

                                    Iterator<Map.Entry<String, ArrayList<String>>> hashdefSetIterator = def.entrySet()
                                            .iterator();
                                    String key = "";
                                    String firstdef = "";
                                    String content = "";
                                    while (hashdefSetIterator.hasNext()) {
                                        Map.Entry pairs = (Map.Entry) hashdefSetIterator
                                                .next();
                                        if (!pairs.getKey().toString()
                                                .endsWith("_pinyin")) {
                                            key = pairs.getKey().toString();
                                            Iterator it = ((ArrayList<String>) pairs
                                                    .getValue()).iterator();
                                            while (it.hasNext()) {

                                                String tmp = (String) it.next();
                                                if (content.length() > 0) {
                                                    if (LangConfig.getLangType(LangConfig.current_dict)==1) {
                                                        content += " / ";
                                                    }else {
                                                        content += "; ";
                                                    }
                                                    
                                                }
                                                content += tmp;

                                            }
                                        } else {
                                            firstdef = ((ArrayList<String>) pairs
                                                    .getValue()).get(0);
                                        }
                                    }

                                    returnContentList
                                            .add(new SearchResultList(
                                                    displayIndex, key,
                                                    firstdef, content,
                                                    stringid));

                                    def.clear();
                                }

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                            displayIndex++;

                        }
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    return returnContentList;

                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
            return returnContentList;

        }

        return returnContentList;

    }

    /**
     * Counts tokens in the favourites row, returning 0 when the row is missing or blank or the
     * query fails.
     */
    public int checkBookmarkNum() {
        int offset = 0;
        Cursor cursor = null;
        try {
            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + favorite_id });

                if (cursor.moveToFirst()) {
                    String bookmarkData = cursor.getString(
                            cursor.getColumnIndex("data")).trim();

                    if (bookmarkData.length() > 0) {
                        String[] data = bookmarkData.split("\\|");
                        offset = data.length;
                    }

                }
                cursor.close();

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return offset;
    }

    /**
     * Adds a word entry with id 0 to the named custom group.
     */
    public long b_insert(String search_text, String def, String group_name) {
        return b_insert(search_text, def, group_name, 0);
    }

    /**
     * Same prepend-and-deduplicate step as b_insert_dict for words, but the row is current_dict +
     * "_" + group_name, so group_name is the bare group id without the dictionary prefix.
     */
    public long b_insert(String search_text, String def, String group_name,
            int bookmarkStringID) {

        try {

            if (db.isOpen()) {

                int counter = 0;

                String result = encodeData(bookmarkStringID, search_text, def);
                SQLiteStatement insert = null;

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + group_name });

                counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (bookmarkData.length() > 0) {

                    String[] data = bookmarkData.split("\\|");

                    for (int begin = 0; begin < data.length; begin++) {
                        try {
                            String strData = new String(Base64.decode(data[begin].getBytes("UTF-8"), 0), "UTF-8");
                            String[] tmp2 = strData.split("\\|");
                            if (tmp2.length <= 1 || !URLDecoder.decode(tmp2[1], "UTF-8").equals(search_text)) {
                                if (result.length() > 0) {
                                    result += "|";
                                }
                                result += data[begin];
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                try {
                    addCache(search_text, def);

                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }

                if (counter != 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", result);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { LangConfig.current_dict + "_"
                                    + group_name });
                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    insert = db.compileStatement(sql);
                    insert.bindString(1, result);
                    insert.bindString(2, LangConfig.current_dict + "_"
                            + group_name);
                    insert.execute();

                }

            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
        return -1;
    }

    /**
     * Moves the id-only token for stringId to the head of the named group of the current
     * dictionary, with the four-step cut.
     */
    public long b_insert(int stringId, String group_name) {
        try {

            if (db.isOpen()) {

                String result = encodeData(stringId, "", "");
                SQLiteStatement insert = null;
                int counter = 0;

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + group_name });

                counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }

                if (bookmarkData.length() > 0) {

                    if (bookmarkData.contains(result)) {
                        if (bookmarkData.contains("|" + result + "|")) {
                            bookmarkData = bookmarkData.replace("|" + result
                                    + "|", "|");
                        }
                        if (bookmarkData.endsWith("|" + result)) {
                            bookmarkData = bookmarkData.substring(0, bookmarkData
                                    .lastIndexOf("|" + result));
                        }
                        if (bookmarkData.startsWith(result + "|")) {
                            bookmarkData = bookmarkData.substring((result + "|")
                                    .length());
                        }
                        if (bookmarkData.contains(result)) {
                            bookmarkData = bookmarkData.replace(result, "");
                        }
                        bookmarkData = result + "|" + bookmarkData;
                    } else {
                        bookmarkData = result + "|" + bookmarkData;
                    }
                } else {
                    bookmarkData = result;
                }
                if (counter != 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", bookmarkData);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { LangConfig.current_dict + "_"
                                    + group_name });
                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    insert = db.compileStatement(sql);
                    insert.bindString(1, bookmarkData);
                    insert.bindString(2, LangConfig.current_dict + "_"
                            + group_name);
                    insert.execute();

                }

            }

        } catch (Exception e) {

            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return -1;
    }

    /**
     * Deletes the current dictionary's row for group_name.
     */
    public void b_clear(String group_name) {
        try {
            if (db.isOpen()) {

                SQLiteStatement deleteAll = db
                        .compileStatement("delete  from uni_bookmark where group_name=?");
                deleteAll.bindString(1, LangConfig.current_dict + "_"
                        + group_name);

                deleteAll.execute();

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }
    }

    /**
     * Lists a named group of the current dictionary like b_query does, tagging each item with
     * group_name through setBookmarkGroup.
     */
    public ArrayList<SearchResultList> b_query(String group_name) {
        ArrayList<SearchResultList> returnContentList = new ArrayList<SearchResultList>();
        Cursor cursor = null;
        try {

            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + group_name });

                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        String bookmarkData = cursor.getString(
                                cursor.getColumnIndex("data")).trim();
                        if (bookmarkData.length() == 0) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            return returnContentList;
                        }
                        String data[] = bookmarkData.split("\\|");
                        int displayIndex = 0;

                        for (int begin = 0; begin < data.length; begin++) {

                            try {
                                byte[] output = Base64.decode(data[begin].getBytes("UTF-8"), 0);
                                String upoutput = new String(output, "UTF-8");

                                String outputArray[] = upoutput.split("\\|");
                                int stringid = Integer.parseInt(URLDecoder
                                        .decode(outputArray[0], "UTF-8"));
                                if (stringid <= 0) {
                                    if (outputArray.length > 1) {
                                        String tmp = URLDecoder.decode(
                                                outputArray[1], "UTF-8");
                                        String cache = getCache(tmp);
                                        if (cache.length() == 0) {
                                            cache = getCacheOld(tmp);
                                        }
                                        if (cache.length() == 0) {
                                            if (outputArray.length > 2) {
                                                cache = URLDecoder.decode(
                                                        outputArray[2],
                                                        "UTF-8");
                                            }
                                        }
                                        SearchResultList con = new SearchResultList(
                                                displayIndex, tmp, "", cache,
                                                stringid);
                                        returnContentList.add(con);
                                        // The group is set after the item is added; the list holds
                                        // the same object, so the change shows in the returned
                                        // list.
                                        con.setBookmarkGroup(group_name);
                                    }

                                } else if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                                    HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(stringid, SharedClass.chi_details);
                                    String key = "";
                                    String firstdef = "";
                                    String content = "";
                                    Iterator<Map.Entry<String, ArrayList<String>>> hashdefSetIterator = def.entrySet()
                                            .iterator();
                                    while (hashdefSetIterator.hasNext()) {
                                        Map.Entry pairs = (Map.Entry) hashdefSetIterator
                                                .next();
                                        if (!pairs.getKey().toString()
                                                .endsWith("_pinyin")) {
                                            key = pairs.getKey().toString();
                                            Iterator it = ((ArrayList<String>) pairs
                                                    .getValue()).iterator();
                                            while (it.hasNext()) {
                                                String tmp = (String) it.next();
                                                if (content.length() > 0) {
                                                    if (LangConfig.getLangType(LangConfig.current_dict)==1) {
                                                        content += " / ";
                                                    }else {
                                                        content += "; ";
                                                    }
                                                    
                                                }
                                                content += tmp;
                                            }
                                        } else {
                                            firstdef = ((ArrayList<String>) pairs
                                                    .getValue()).get(0);
                                        }
                                    }
                                    SearchResultList con = new SearchResultList(
                                            displayIndex, key, firstdef,
                                            content, stringid);
                                    returnContentList.add(con);
                                    con.setBookmarkGroup(group_name);
                                    def.clear();
                                }

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                            displayIndex++;

                        }
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    return returnContentList;

                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
            return returnContentList;

        }

        return returnContentList;

    }

    /**
     * Counts tokens in the named group's row; 0 when the row is missing, blank or unreadable.
     */
    public int checkBookmarkNum(String group_name) {
        int offset = 0;
        Cursor cursor = null;
        try {
            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + group_name });
                if (cursor.moveToFirst()) {
                    String bookmarkData = cursor.getString(
                            cursor.getColumnIndex("data")).trim();
                    if (bookmarkData.length() > 0) {
                        String[] data = bookmarkData.split("\\|");
                        offset = data.length;
                    } else {
                        cursor.close();
                        return 0;
                    }

                }
                cursor.close();

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return offset;
    }

    /**
     * Tells whether stringId's id-only token appears in the row dictionary_name + "_" + group_id.
     * The test is a substring match on the encoded token text, not a decode of each entry.
     */
    public boolean isExist(int stringId, String group_id, String dictionary_name) {
        try {
            String temp = encodeData(stringId, "", "");
            Cursor bookmarkCursor = db
                    .rawQuery(
                            "select * from uni_bookmark where group_name=?",
                            new String[] { dictionary_name + "_" + group_id });
            int counter = 0;
            if (bookmarkCursor.moveToFirst()) {
                do {
                    // The query already fixes group_name, so this prefix test passes for every
                    // returned row.
                    if (bookmarkCursor.getString(
                            bookmarkCursor.getColumnIndex("group_name"))
                            .startsWith(dictionary_name)) {

                        String bookmarkData = bookmarkCursor
                                .getString(bookmarkCursor
                                        .getColumnIndex("data"));

                        if (bookmarkData.contains(temp)) {
                            counter++;
                            break;
                        }
                    }

                } while (bookmarkCursor.moveToNext());
            }
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                bookmarkCursor.close();

            }
            if (counter > 0) {
                return true;
            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return false;
    }

    /**
     * Tells whether the row group_name + "_" + note holds a token whose decoded word equals text;
     * here group_name is the dictionary part and note the group id. Each token is decoded, so
     * words are matched exactly rather than by substring.
     */
    public boolean isExist(String text, String note, String group_name) {
        try {
            encodeData(0, text, "");
            Cursor bookmarkCursor = db
                    .rawQuery(
                            "select * from uni_bookmark where group_name=?",
                            new String[] { group_name + "_" + note });
            int counter = 0;
            if (bookmarkCursor.moveToFirst()) {
                do {
                    if (bookmarkCursor
                            .getString(bookmarkCursor
                                    .getColumnIndex("group_name"))
                            .startsWith(group_name)) {

                        String bookmarkData = bookmarkCursor
                                .getString(bookmarkCursor
                                        .getColumnIndex("data"));

                        if (bookmarkData.length() > 0) {
                            String data[] = bookmarkData.split("\\|");
                            for (int begin = 0; begin < data.length; begin++) {

                                try {
                                    byte[] output = Base64.decode(data[begin]
                                            .getBytes("UTF-8"), 0);
                                    String upoutput = new String(output,
                                            "UTF-8");
                                    String outputArray[] = upoutput.split("\\|");

                                    if (outputArray.length > 1) {

                                        String tmp = URLDecoder.decode(
                                                outputArray[1], "UTF-8");
                                        SharedClass.appendLog(bookmarkCursor
                                                .getString(bookmarkCursor
                                                        .getColumnIndex("group_name"))
                                                + " " + tmp);
                                        // counter ends both loops: the break leaves the token loop
                                        // and the do-while condition stops the row loop.
                                        if (tmp.equals(text)) {
                                            counter++;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                            }
                        }
                    }

                } while (counter <= 0 && bookmarkCursor.moveToNext());
            }
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                bookmarkCursor.close();

            }
            if (counter > 0) {
                return true;
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return false;
    }

    /**
     * Tells whether stringId's token appears in any bookmark row of the current dictionary,
     * meaning each row whose group_name starts with current_dict except its history and notes
     * rows.
     */
    public boolean b_isExistAll(int stringId) {

        try {
            String temp = encodeData(stringId, "", "");
            Cursor bookmarkCursor = db
                    .rawQuery("select * from uni_bookmark ", new String[] {});
            int counter = 0;
            if (bookmarkCursor.moveToFirst()) {
                do {

                    String group = bookmarkCursor.getString(bookmarkCursor
                            .getColumnIndex("group_name"));
                    // History and notes rows are compared by full name, so only the current
                    // dictionary's rows of those kinds are excluded.
                    if (!group.equals(LangConfig.current_dict + "_" + history_id)
                            && !group.equals(LangConfig.current_dict + "_"
                                    + notes_id)) {
                        if (group.startsWith(LangConfig.current_dict)) {
                            if (bookmarkCursor.getString(
                                    bookmarkCursor.getColumnIndex("data"))
                                    .contains(temp)) {
                                counter++;
                                break;
                            }

                        }
                    }

                } while (bookmarkCursor.moveToNext());
            }
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                bookmarkCursor.close();

            }
            if (counter > 0) {
                return true;
            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return false;
    }

    /**
     * Removes stringId's token from each bookmark row of the current dictionary, history and notes
     * excepted, using the four-step cut; each changed row is written back under its own
     * group_name.
     */
    public void b_deleteAll(int stringId) {
        String data = "";
        try {
            if (db.isOpen()) {
                String temp2 = encodeData(stringId, "", "");
                Cursor bookmarkCursor = db
                        .rawQuery("select * from uni_bookmark ", new String[] {});
                if (bookmarkCursor.moveToFirst()) {
                    do {
                        String group = bookmarkCursor
                                .getString(bookmarkCursor
                                        .getColumnIndex("group_name"));
                        if (!group.equals(LangConfig.current_dict + "_" + history_id)
                                && !group.equals(LangConfig.current_dict + "_"
                                        + notes_id)) {
                            if (group.startsWith(LangConfig.current_dict)) {
                                data = bookmarkCursor
                                        .getString(bookmarkCursor
                                                .getColumnIndex("data"));
                                // Rows without the token are left untouched and not rewritten.
                                if (data.contains(temp2)) {
                                    if (data.contains("|" + temp2 + "|")) {
                                        data = data.replace("|" + temp2 + "|",
                                                "|");
                                    }
                                    if (data.endsWith("|" + temp2)) {
                                        data = data.substring(0,
                                                data.lastIndexOf("|" + temp2));
                                    }
                                    if (data.startsWith(temp2 + "|")) {
                                        data = data.substring((temp2 + "|")
                                                .length());
                                    }
                                    if (data.contains(temp2)) {
                                        data = data.replace(temp2, "");
                                    }
                                    ContentValues values = new ContentValues();
                                    values.put("data", data);
                                    db.update("uni_bookmark", values,
                                            "group_name=?",
                                            new String[] { group });
                                }
                            }
                        }

                    } while (bookmarkCursor.moveToNext());
                }
                if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                    bookmarkCursor.close();

                }

            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
    }

    /**
     * Word version of b_isExistAll: decodes each token of the same rows and compares its word with
     * word exactly.
     */
    public boolean b_isExistAll(String word) {

        try {
            encodeData(0, word, "");
            Cursor bookmarkCursor = db
                    .rawQuery("select * from uni_bookmark ", new String[] {});
            int counter = 0;
            if (bookmarkCursor.moveToFirst()) {
                do {

                    String group = bookmarkCursor.getString(bookmarkCursor
                            .getColumnIndex("group_name"));
                    if (!group.equals(LangConfig.current_dict + "_" + history_id)
                            && !group.equals(LangConfig.current_dict + "_"
                                    + notes_id)) {
                        if (group.startsWith(LangConfig.current_dict)) {
                            String data = bookmarkCursor.getString(bookmarkCursor
                                    .getColumnIndex("data"));
                            if (data.length() > 0) {
                                String data2[] = data.split("\\|");
                                for (int a = 0; a < data2.length; a++) {
                                    try {
                                        byte[] output = Base64.decode(data2[a]
                                                .getBytes("UTF-8"), 0);
                                        String upoutput = new String(output,
                                                "UTF-8");

                                        String outputArray[] = upoutput.split("\\|");
                                        if (outputArray.length > 1) {

                                            String tmp = URLDecoder.decode(
                                                    outputArray[1], "UTF-8");
                                            SharedClass
                                                    .appendLog(group + " " + tmp);
                                            if (tmp.equals(word)) {
                                                counter++;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }

                                }
                            }
                        }
                    }

                } while (counter <= 0 && bookmarkCursor.moveToNext());
            }
            if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                bookmarkCursor.close();

            }
            if (counter > 0) {
                return true;
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return false;
    }

    /**
     * Removes every token whose decoded word equals word from the current dictionary's bookmark
     * rows, history and notes excepted. Matches are cut from the row text with the four-step
     * removal, and each scanned row with non-blank data is written back even when nothing matched.
     */
    public void b_deleteAll(String word) {
        String data = "";
        try {
            if (db.isOpen()) {
                Cursor bookmarkCursor = db
                        .rawQuery("select * from uni_bookmark ", new String[] {});
                if (bookmarkCursor.moveToFirst()) {
                    do {
                        String group = bookmarkCursor
                                .getString(bookmarkCursor
                                        .getColumnIndex("group_name"));
                        if (!group.equals(LangConfig.current_dict + "_" + history_id)
                                && !group.equals(LangConfig.current_dict + "_"
                                        + notes_id)) {
                            if (group.startsWith(LangConfig.current_dict)) {
                                data = bookmarkCursor
                                        .getString(bookmarkCursor
                                                .getColumnIndex("data"));
                                if (data.length() > 0) {
                                    String data2[] = data.split("\\|");
                                    for (int a = 0; a < data2.length; a++) {
                                        byte[] output = Base64.decode(data2[a]
                                                .getBytes("UTF-8"), 0);
                                        String upoutput = new String(output,
                                                "UTF-8");
                                        String outputArray[] = upoutput.split("\\|");
                                        try {
                                            if (outputArray.length > 1) {

                                                String tmp = URLDecoder.decode(
                                                        outputArray[1],
                                                        "UTF-8");

                                                // data2 still holds the original tokens, so each
                                                // later match is cut from the already shortened data
                                                // string.
                                                if (tmp.equals(word)) {
                                                    if (data
                                                            .contains("|"
                                                                    + data2[a]
                                                                    + "|")) {
                                                        data = data
                                                                .replace(
                                                                        "|"
                                                                                + data2[a]
                                                                                + "|",
                                                                        "|");
                                                    }
                                                    if (data.endsWith("|"
                                                            + data2[a])) {
                                                        data = data
                                                                .substring(
                                                                        0,
                                                                        data.lastIndexOf("|"
                                                                                + data2[a]));
                                                    }
                                                    if (data.startsWith(data2[a]
                                                            + "|")) {
                                                        data = data
                                                                .substring((data2[a]
                                                                        + "|")
                                                                        .length());
                                                    }
                                                    if (data.contains(data2[a])) {
                                                        data = data.replace(
                                                                data2[a], "");
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                    }

                                    // The write uses the row's own group_name, so only that row
                                    // changes.
                                    ContentValues values = new ContentValues();
                                    values.put("data", data);
                                    db.update("uni_bookmark", values,
                                            "group_name=?",
                                            new String[] { group });
                                }
                            }
                        }

                    } while (bookmarkCursor.moveToNext());
                }
                if (bookmarkCursor != null && !bookmarkCursor.isClosed()) {

                    bookmarkCursor.close();

                }

            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
    }

    /**
     * Deletes the current dictionary's row for group_name, the same statement b_clear(String)
     * runs.
     */
    public void b_deleteGroup(String group_name) {
        try {
            if (db.isOpen()) {
                SQLiteStatement deleteAll = db
                        .compileStatement("DELETE FROM uni_bookmark WHERE group_name = ?");
                deleteAll.bindString(1, LangConfig.current_dict + "_"
                        + group_name);
                deleteAll.execute();
            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }
    }

    /**
     * Builds one list token: URL-encoded fields joined by "|", then Base64 with newlines removed.
     * URL encoding turns any "|" inside a field into %7C, so decoders can split on "|" without
     * breaking a field. Example: id 0, word "hola", definition "hi" is encoded from "0|hola|hi";
     * id 42 with an empty word from "42||", identical on every call. Returns "" on an encoding
     * error.
     */
    public static String encodeData(int stringId, String word, String definition) {
        try {
            String temp;
            // Dictionary entries keep only the id and the word, other words keep their definition too
            if (stringId > 0) {
                temp = (URLEncoder.encode(stringId + "", "UTF-8") + "|"
                        + URLEncoder.encode(word, "UTF-8") + "|");

            } else {
                temp = (URLEncoder.encode(stringId + "", "UTF-8") + "|"
                        + URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder
                            .encode(definition, "UTF-8"));

            }
            return Base64.encodeToString(temp.getBytes("UTF-8"), 0).replace(
                    "\n",
                    "");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Four-field token used for notes: id, word, note and a time, all kept even for positive ids,
     * so readers can rely on fields 2 and 3 being present.
     */
    public static String encodeData(int stringId, String word,
            String definition, long unix_time) {
        try {
            String temp;
            temp = (URLEncoder.encode(stringId + "", "UTF-8") + "|"
                    + URLEncoder.encode(word, "UTF-8") + "|"
                    + URLEncoder.encode(definition, "UTF-8") + "|" + URLEncoder
                        .encode(unix_time + "", "UTF-8"));

            return Base64.encodeToString(temp.getBytes("UTF-8"), 0).replace(
                    "\n",
                    "");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Serialises each group that SharedClass.getBookmarkGroup lists for each dictionary in
     * LangConfig.DICT_LIST into one "|"-joined string. A group without a row exports empty data,
     * and an exception inside one dictionary skips only its remaining groups.
     */
    public String export() {

        String finalNote = "";
        for (String dict : LangConfig.DICT_LIST) {
            try {
                for (String string : SharedClass.getBookmarkGroup(mContext, dict)) {

                    // Header token: Base64 of the URL-encoded "dict|group", naming where the data
                    // belongs.
                    String export = Base64.encodeToString(
                            URLEncoder.encode(dict + "|" + string, "UTF-8").getBytes("UTF-8"),
                            0).replace("\n", "");

                    String result = "";
                    if (db.isOpen()) {

                        Cursor c = db.rawQuery("select * from uni_bookmark where group_name=?", new String[] { dict + "_" + string });
                        if (c.moveToFirst()) {
                            result = c.getString(c.getColumnIndex("data"));
                        }

                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                    if (finalNote.length() > 0) {
                        finalNote += "|";
                    }
                    // Each record is Base64 of the URL-encoded header and Base64-wrapped row data
                    // joined by "|", so a whole record is one token free of "|" and the records
                    // can themselves be joined by "|".
                    finalNote += Base64.encodeToString(
                            URLEncoder.encode(export + "|"
                                    + Base64.encodeToString(
                                        URLEncoder.encode(result, "UTF-8").getBytes("UTF-8"),
                                        0).replace("\n", ""),
                                    "UTF-8").getBytes("UTF-8"), 0).replace("\n",
                            "");

                }

            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }

        return finalNote;

    }

    /**
     * Renames a group of the current dictionary by rewriting its group_name; the tokens are
     * unchanged. Returns the number of rows renamed, or -1 when the database is closed or the
     * update fails.
     */
    public int editGroup(String group_name, String orignal_name) {
        try {

            if (db.isOpen()) {

                ContentValues values = new ContentValues();

                values.put("group_name", LangConfig.current_dict + "_"
                        + group_name);

                return db.update("uni_bookmark", values, "group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + orignal_name });

            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return -1;
    }

    /**
     * Replaces a group's row with tokens built from list, in list order, inserting the row if the
     * update touched none. getCount() supplies each token's id. Returns the update's row count,
     * which is 0 also when a row was inserted, or -1 on a closed database or error.
     */
    public long batchUpdate(String group_name, ArrayList<SearchResultList> list) {
        try {

            if (db.isOpen()) {

                String newInitialData = "";
                Iterator<SearchResultList> iter = list.iterator();
                while (iter.hasNext()) {
                    SearchResultList tmp = iter.next();
                    String result;
                    if (group_name.equals(notes_id)) {
                        // Notes for dictionary entries store an empty word, as note_insert(int,
                        // String, long) writes them, while word notes keep the display word.
                        if (tmp.getCount() > 0) {
                            result = encodeData(tmp.getCount(), "",
                                    tmp.getNotes(), tmp.getDate());
                        } else {
                            result = encodeData(tmp.getCount(),
                                    tmp.getDisplayWord(), tmp.getNotes(),
                                    tmp.getDate());
                        }
                    } else {
                        if (tmp.getCount() > 0) {
                            result = encodeData(tmp.getCount(), "", "");
                        } else {
                            // Word entries store whatever getCache finds for the word now, "" when
                            // nothing is cached.
                            result = encodeData(tmp.getCount(),
                                    tmp.getDisplayWord(),
                                    getCache(tmp.getDisplayWord()));
                        }
                    }
                    // Entries whose encoding failed are skipped instead of leaving an empty slot
                    // between separators.
                    if (result.length() > 0) {
                        if (newInitialData.length() > 0) {
                            newInitialData += "|";
                        }
                        newInitialData += result;
                    }
                }

                ContentValues values = new ContentValues();
                values.put("data", newInitialData);
                int result = db.update("uni_bookmark", values, "group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + group_name });

                // update returns 0 when no row has this group_name, so a row is inserted; the
                // method still returns that 0.
                if (result == 0) {
                    db.execSQL("insert into uni_bookmark (group_name, data) values (?, ?)",
                            new Object[] { LangConfig.current_dict + "_" + group_name, newInitialData });
                }
                return result;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);

        }

        return -1;
    }

    /**
     * Same write as above, but group_name is used as the full key with no dictionary prefix and
     * bookmarkData is stored as given.
     */
    public long batchUpdate(String group_name, String bookmarkData) {

        try {

            if (db.isOpen()) {

                ContentValues values = new ContentValues();
                values.put("data", bookmarkData);
                int result = db.update("uni_bookmark", values, "group_name=?",
                        new String[] { group_name });

                if (result == 0) {
                    db.execSQL("insert into uni_bookmark (group_name, data) values (?, ?)",
                            new Object[] { group_name, bookmarkData });
                }
                return result;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);

        }

        return -1;
    }

    /**
     * Deletes the rows of each group SharedClass.getBookmarkGroup lists for language; rows of
     * groups not in that list stay, and errors are ignored.
     */
    public void clearAll(String language) {
        try {
            if (db.isOpen()) {

                for (String group : SharedClass.getBookmarkGroup(mContext, language)) {

                    SQLiteStatement deleteAll = db
                            .compileStatement("delete from uni_bookmark where group_name=?");
                    deleteAll.bindString(1, language + "_" + group);

                    deleteAll.execute();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes every row of every dictionary, then resets the group list of each dictionary in
     * DICT_LIST to empty through SharedClass.
     */
    public void clearAll() {

        try {
            if (db.isOpen()) {
                SQLiteStatement deleteRow = db
                        .compileStatement("delete from uni_bookmark");
                deleteRow.execute();
            }
        } catch (Exception e) {

        }
        // The reset runs even when the delete above failed, since that failure is swallowed.
        if (mContext != null) {
            for (String s : LangConfig.DICT_LIST) {
                SharedClass.updateBookmarkGroup(mContext, s, new ArrayList<String>());
            }
        }

    }

    /**
     * Looks text up in the legacy cache key without a dictionary suffix, ignoring dates; once
     * onUpgrade has blanked that key it returns "".
     */
    public String getCacheOld(String text) {
        try {

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            String store_data = pref.getString("online_cache_data", "");
            if (store_data.length() > 0) {
                String data[] = store_data.split("\\|");
                for (int begin = 0; begin < data.length; begin++) {
                    String strData = new String(Base64.decode(
                            data[begin].getBytes("UTF-8"), 0), "UTF8");

                    String tmp[] = strData.split("\\|");
                    if (URLDecoder.decode(tmp[0], "UTF-8").equals(text)) {
                        return URLDecoder.decode(tmp[1], "UTF-8");
                    }
                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return "";

    }

    /**
     * Counts the tokens in the current dictionary's notes row; 0 when missing, blank or
     * unreadable.
     */
    public int checkNotesNum() {

        int offset = 0;
        Cursor cursor = null;
        try {
            if (db.isOpen()) {

                cursor = db.rawQuery(
                        "select * from uni_bookmark where group_name=?",
                        new String[] { LangConfig.current_dict + "_"
                                + notes_id });

                if (cursor.moveToFirst()) {
                    String bookmarkData = cursor.getString(
                            cursor.getColumnIndex("data")).trim();
                    if (bookmarkData.length() > 0) {
                        String[] data = bookmarkData.split("\\|");
                        offset = data.length;
                    }

                }
                cursor.close();
            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return offset;
    }

    /**
     * Saves a note on a typed word, with id 0.
     */
    public long note_insert(String word, String note, long date) {
        return note_insert(word, note, 0, date);
    }

    /**
     * Puts a note token for word at the head of the current dictionary's notes row, replacing any
     * token whose word equals word; an empty note deletes that word's note. Returns the update's
     * row count, or -1 after inserting a new row or on error.
     */
    public long note_insert(String word, String note, int stringId, long date) {

        try {
            if (db.isOpen()) {
                String result = encodeData(stringId, word, note, date);

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + notes_id });

                int counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }

                if (c != null && !c.isClosed()) {
                    c.close();
                }

                // An empty note removes the entry
                result = (note.length() > 0) ? result : "";
                if (bookmarkData.length() > 0) {

                    String[] data = bookmarkData.split("\\|");
                    result = (note.length() > 0) ? result : "";
                    for (int begin = 0; begin < data.length; begin++) {
                        try {
                            String strData = new String(Base64.decode(
                                    data[begin].getBytes("UTF-8"), 0), "UTF-8");
                            String[] tmp2 = strData.split("\\|");
                            // Notes tokens for dictionary entries store an empty word, so they
                            // compare as "" and are kept unless word is empty too.
                            if (tmp2.length <= 1
                                    || !URLDecoder.decode(tmp2[1], "UTF-8")
                                            .equals(word)) {
                                if (result.length() > 0) {
                                    result += "|";
                                }
                                result += data[begin];
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }

                }

                SharedClass.appendLog("note_insert " + word + " " + result
                        + " " + counter);
                // An empty note with no row leads to an update that touches 0 rows, so no empty
                // row is created.
                if (counter != 0 || note.length() <= 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", result);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { LangConfig.current_dict + "_"
                                    + notes_id });

                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    SQLiteStatement insert = db.compileStatement(sql);
                    insert.bindString(1, result);
                    insert.bindString(2, LangConfig.current_dict + "_"
                            + notes_id);
                    insert.execute();
                }

            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return -1;
    }

    /**
     * Same as the word version but keyed on the id in field 0: the note for stringId is replaced,
     * or removed when note is empty, and the word field is left blank.
     */
    public long note_insert(int stringId, String note, long date) {

        try {
            String result = "";
            if (db.isOpen()) {
                result = encodeData(stringId, "", note, date);

                Cursor c = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + notes_id });

                int counter = c.getCount();
                String bookmarkData = "";
                if (c.moveToFirst()) {
                    bookmarkData = c.getString(c.getColumnIndex("data"));

                }

                if (c != null && !c.isClosed()) {
                    c.close();
                }

                // An empty note removes the entry
                result = (note.length() > 0) ? result : "";
                if (bookmarkData.length() > 0) {

                    String[] data = bookmarkData.split("\\|");
                    result = (note.length() > 0) ? result : "";
                    for (int begin = 0; begin < data.length; begin++) {
                        try {
                            String strData = new String(Base64.decode(
                                    data[begin].getBytes("UTF-8"), 0), "UTF-8");
                            String tmp[] = strData.split("\\|");
                            // Tokens are kept when their id differs from stringId; word notes with
                            // id 0 are dropped when stringId is 0.
                            if (tmp.length <= 0
                                    || Integer.parseInt(URLDecoder.decode(
                                            tmp[0], "UTF-8")) != stringId) {
                                if (result.length() > 0) {
                                    result += "|";
                                }
                                result += data[begin];
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }

                }

                // As in the word version, an empty note never inserts a row; it only rewrites an
                // existing one.
                if (counter != 0 || note.length() <= 0) {
                    ContentValues values = new ContentValues();
                    values.put("data", result);
                    return db.update("uni_bookmark", values, "group_name=?",
                            new String[] { LangConfig.current_dict + "_"
                                    + notes_id });

                } else {
                    String sql = "insert into uni_bookmark (data, group_name) values (?, ?)";
                    SQLiteStatement insert = db.compileStatement(sql);
                    insert.bindString(1, result);
                    insert.bindString(2, LangConfig.current_dict + "_"
                            + notes_id);
                    insert.execute();
                }

            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return -1;
    }

    /**
     * Deletes the current dictionary's notes row; a missing table is created instead.
     */
    public void notes_clear() {

        try {
            if (db.isOpen()) {

                SQLiteStatement deleteAll = db
                        .compileStatement("delete from uni_bookmark where group_name=?");
                deleteAll.bindString(1, LangConfig.current_dict + "_"
                        + notes_id);
                deleteAll.execute();

            }
        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

    }

    public ArrayList<SearchResultList> notes_query() {
        return notes_query(false);
    }

    /**
     * Lists the current dictionary's notes. Fields 2 and 3 are read before the id is checked, so a
     * token without four fields throws and is skipped. With is_cachesearch, word notes are listed
     * only when a cached definition exists and no note text is attached; otherwise only word notes
     * with non-empty text are listed.
     */
    public ArrayList<SearchResultList> notes_query(boolean is_cachesearch) {
        ArrayList<SearchResultList> returnContentList = new ArrayList<SearchResultList>();

        Cursor cursor = null;
        try {

            if (db.isOpen()) {

                cursor = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + notes_id });

                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        String bookmarkData = cursor.getString(
                                cursor.getColumnIndex("data")).trim();
                        if (bookmarkData.length() == 0) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            return returnContentList;
                        }

                        String[] data = bookmarkData.split("\\|");
                        SharedClass.appendLog(bookmarkData + "||||"
                                + data.length);
                        int displayIndex = 0;
                        for (int begin = 0; begin < data.length; begin++) {
                            try {
                                String[] tmp2 = new String(Base64.decode(data[begin].getBytes("UTF-8"), 0), "UTF-8")
                                                                                                                   .split("\\|");
                                int stringid = Integer.parseInt(URLDecoder.decode(tmp2[0], "UTF-8"));
                                // Newlines in the note are replaced by spaces in the listed text.
                                String tmpnote = URLDecoder.decode(tmp2[2], "UTF-8").replace("\n", " ");
                                long stringdate = Long.parseLong(URLDecoder.decode(tmp2[3], "UTF-8"));
                                // Word notes are resolved from the token and cache; positive ids
                                // go to the dictionary and are always listed.
                                if (stringid <= 0) {
                                    if (tmp2.length > 1) {
                                        String tmp = URLDecoder.decode(tmp2[1], "UTF-8");
                                        SearchResultList con = null;
                                        String cache = "";
                                        // The cache is read only for a cache search; a plain
                                        // listing leaves the definition "".
                                        if (is_cachesearch) {
                                            cache = getCache(tmp);
                                            if (cache.length() == 0) {
                                                cache = getCacheOld(tmp);
                                            }
                                            con = new SearchResultList(displayIndex, tmp, "", cache, stringid, stringdate);
                                        } else {
                                            con = new SearchResultList(displayIndex, tmp, "", cache, stringid, stringdate);
                                            con.setNotes(tmpnote);
                                        }
                                        if (is_cachesearch) {
                                            if (cache.length() > 0) {
                                                returnContentList.add(con);
                                            }
                                        } else {
                                            if (tmpnote.length() > 0) {
                                                returnContentList.add(con);
                                            }
                                        }

                                    }

                                } else if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                                    HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(stringid, SharedClass.chi_details);

                                    Iterator<Map.Entry<String, ArrayList<String>>> hashdefSetIterator = def.entrySet()
                                            .iterator();
                                    String key = "";
                                    String firstdef = "";
                                    String content = "";
                                    while (hashdefSetIterator.hasNext()) {
                                        Map.Entry pairs = (Map.Entry) hashdefSetIterator.next();
                                        if (!pairs.getKey().toString().endsWith("_pinyin")) {
                                            key = pairs.getKey().toString();
                                            Iterator it = ((ArrayList<String>) pairs.getValue()).iterator();
                                            // Only the definitions of the last entry are kept
                                            content = "";
                                            while (it.hasNext()) {

                                                String tmp = (String) it.next();
                                                if (content.length() > 0) {
                                                    if (LangConfig.getLangType(LangConfig.current_dict)==1) {
                                                        content += " / ";
                                                    }else {
                                                        content += "; ";
                                                    }
                                                    
                                                }
                                                content += tmp;

                                            }
                                        } else {
                                            firstdef = ((ArrayList<String>) pairs.getValue()).get(0);
                                        }
                                    }
                                    SearchResultList con = new SearchResultList(displayIndex, key, firstdef, content, stringid, stringdate);
                                    if (!is_cachesearch) {
                                        con.setNotes(tmpnote);
                                    }
                                    returnContentList.add(con);

                                    def.clear();
                                }
                            } catch (Exception e) {

                                SharedClass.appendLog(e);
                            }
                            displayIndex++;

                        }

                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    return returnContentList;

                }
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

            return returnContentList;

        }

        return returnContentList;
    }

    /**
     * Returns the note for dictionary entry stringid as a SearchResultList whose content is the
     * note, with headword and pinyin looked up in the dictionary, or null when no token matches or
     * the dictionary connection is closed.
     */
    public SearchResultList notes_get(int stringid) {
        SearchResultList returnContentList = null;

        Cursor cursor = null;
        try {

            if (db.isOpen()) {
                cursor = db
                        .rawQuery(
                                "select * from uni_bookmark where group_name=?",
                                new String[] { LangConfig.current_dict + "_"
                                        + notes_id });

                if (cursor.moveToFirst()) {
                    String bookmarkData = cursor.getString(
                            cursor.getColumnIndex("data")).trim();
                    if (bookmarkData.length() == 0) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        return returnContentList;
                    }

                    String[] data = bookmarkData.split("\\|");
                    int displayIndex = 0;

                    for (int begin = 0; begin < data.length; begin++) {
                        try {
                            byte[] output = Base64.decode(data[begin].getBytes("UTF-8"), 0);
                            String upoutput = new String(output, "UTF-8");

                            String[] tmp2 = upoutput.split("\\|");
                            int tmpstringid = Integer.parseInt(URLDecoder.decode(tmp2[0], "UTF-8"));
                            String tmpnote = URLDecoder.decode(tmp2[2], "UTF-8");
                            long stringdate = Long.parseLong(URLDecoder.decode(tmp2[3], "UTF-8"));
                            // Only dictionary-entry notes match; word notes have ids of 0 or less
                            // and are never returned here.
                            if (tmpstringid > 0 && tmpstringid == stringid) {
                                if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                                    HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(tmpstringid, SharedClass.chi_details);

                                    Iterator<Map.Entry<String, ArrayList<String>>> hashdefSetIterator = def.entrySet()
                                            .iterator();
                                    String key = "";
                                    String firstdef = "";
                                    // Stops at the first entry that is not a pinyin entry
                                    while (hashdefSetIterator.hasNext()) {
                                        Map.Entry pairs = (Map.Entry) hashdefSetIterator.next();
                                        if (!pairs.getKey().toString().endsWith("_pinyin")) {
                                            key = pairs.getKey().toString();
                                            break;
                                        }
                                        // firstdef takes the first value of each pinyin key met
                                        // before the first other key, so it may stay empty
                                        // depending on HashMap order.
                                        firstdef = ((ArrayList<String>) pairs.getValue()).get(0);
                                    }
                                    def.clear();
                                    returnContentList = new SearchResultList(displayIndex, key, firstdef, tmpnote, tmpstringid, stringdate);
                                    // Stops at the first match; when the dictionary is closed no
                                    // break happens and the scan runs on, ending with null.
                                    break;
                                }

                            }
                        } catch (Exception e) {

                            SharedClass.appendLog(e);
                        }
                        displayIndex++;

                    }

                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                return returnContentList;

            }

        } catch (Exception e) {
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }

        }

        return returnContentList;
    }

    /**
     * Returns the note on a typed word, matched exactly on the word field of tokens with an id of
     * 0 or less, or null when none matches. Unlike the id version it does not check isOpen or trim
     * the row.
     */
    public SearchResultList notes_get(String word) {
        SearchResultList returnContentList = null;

        try {
            Cursor cursor = db
                    .rawQuery(
                            "select * from uni_bookmark where group_name=?",
                            new String[] { LangConfig.current_dict + "_"
                                    + notes_id });

            if (cursor.moveToFirst()) {
                String bookmarkData = cursor.getString(
                        cursor.getColumnIndex("data"));

                String[] data = bookmarkData.split("\\|");
                int displayIndex = 0;

                for (int begin = 0; begin < data.length; begin++) {
                    try {
                        byte[] output = Base64.decode(data[begin].getBytes("UTF-8"), 0);
                        String upoutput = new String(output, "UTF-8");
                        String tmp2[] = upoutput.split("\\|");
                        int stringid = Integer.parseInt(URLDecoder.decode(tmp2[0], "UTF-8"));
                        String tmpnote = URLDecoder.decode(tmp2[2], "UTF-8");
                        long stringdate = Long.parseLong(URLDecoder.decode(tmp2[3], "UTF-8"));

                        // Only word notes are considered; dictionary-entry notes are passed over
                        // even when their empty word field equals word.
                        if (stringid <= 0) {
                            if (tmp2.length > 1) {
                                String tmp = URLDecoder.decode(tmp2[1], "UTF-8");
                                if (tmp.equals(word)) {
                                    returnContentList = new SearchResultList(displayIndex, tmp, "", tmpnote, stringid, stringdate);
                                    break;
                                }
                            }

                        }

                    } catch (Exception e) {

                        SharedClass.appendLog(e);
                    }
                    displayIndex++;

                }

            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (e.getMessage().toString().contains("no such table")
                    && db.isOpen()) {
                db.execSQL(UNI_CREATE_TABLE);
            }
        }

        return returnContentList;
    }

    public void setTracker(Activity activity) {
    }

}
