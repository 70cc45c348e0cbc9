package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipInputStream;

public class ExtraDBHelper extends SQLiteOpenHelper {
	public static final String ZIP_NAME="eng_extra.jpg";
	public static final String DB_NAME="eng_extra.jpg";
	public static final long ZIP_SIZE=33576330;
	public static final long ZIP_SIZE2=17216357;
	public static final long ZIP_SIZE3=28951080;
	public static final long DATABASE_SIZE=63932416;
	public static final long DATABASE_SIZE2=33081344;
	public static final long DATABASE_SIZE3=55446528;
	private static final int DATABASE_VERSION_INTERNAL=12;
	private static final int DATABASE_VERSION=1;
    private final Context myContext;
    private SQLiteDatabase myDataBase; 
    
    private final String DB_PATH;
	public static final String POS_DELIMILTER = "\u0002";
	public static final String DEF_DELIMILTER = "\u0003";
	boolean closed;
	boolean latest=false;
	
    public ExtraDBHelper(Context context,String PATH) {
    	super(context, PATH+ExtraDBHelper.DB_NAME, null, DATABASE_VERSION);
    	myContext = context;
      	DB_PATH = PATH;
      	closed=false;
    }	
    
    
    public int createDataBase() {
    	if(!checkDataBase())
    	{
    		int res=0;
			try 
			{
				res= copyDataBase();
			} 
			catch (Exception e) 
			{
				res=-2;
			}
			return(res);
		}
		return(0);
    }
 
    public boolean checkDataBase(){

		try
		{
			boolean res=false;
			SQLiteDatabase checkDB = null;
			String myPath = null;
        	myPath = DB_PATH;
        	if(myPath.trim().length()==0)
        		myPath = "/data/data/" + myContext.getPackageName() + "/databases/";
        	try
        	{
        		checkDB = SQLiteDatabase.openDatabase(myPath + DB_NAME, null,SQLiteDatabase.OPEN_READONLY);
        	}
        	catch(SQLiteException e)
        	{
        		SharedClass.appendLog(e);	
        		//database does't exist yet.
        	}
        	if(checkDB != null)
        	{
        		res=true;
        		File file_db=new File(myPath + DB_NAME);
        		long package_len=file_db.length();
        		if(package_len==DATABASE_SIZE && checkDB.getVersion()==DATABASE_VERSION)
        		{
        			latest=true;
        		}
        		else if(package_len==DATABASE_SIZE2 && checkDB.getVersion()==DATABASE_VERSION)
        		{
        			latest=false;
        		}
        		else if(package_len==DATABASE_SIZE3 && checkDB.getVersion()==DATABASE_VERSION)
        		{
        			latest=false;
        		}
        		else
        		{
        			if(file_db.exists())
        				file_db.delete();
        			res=false;	
        		}
        		checkDB.close();
        	}
        	return res;
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
			return(false);
		}
	}
    public static long checkDataBase(String PATH,Context con){
 
    	SQLiteDatabase checkDB = null;
    	long file_size=0;
    	try
    	{
    		checkDB = SQLiteDatabase.openDatabase(PATH+ExtraDBHelper.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	}
		catch(SQLiteException e)
		{
			SharedClass.appendLog(e);
    		//database does't exist yet.
    	}
    	if(checkDB != null)
    	{
    		checkDB.close();
    		File file_db=new File(PATH+ExtraDBHelper.DB_NAME);
    		if(file_db.exists())
    			file_size=file_db.length();
    	}
    	return(file_size);
    }    
    public static long checkDataBase2(String PATH,Context context){
    	long file_size=0;
		File file_db=new File(PATH+ExtraDBHelper.DB_NAME);
		if(file_db.exists())
		{
			file_size=file_db.length();
		}
    	
    	return(file_size);
    }
    
    private int copyDataBase() 
	{
    	
    	InputStream myInput=null;
    	boolean install=false;
    	int res=0;
    	try
    	{
    		myInput = myContext.getAssets().open(DB_NAME);
    	}
    	catch(Exception err)
    	{
    		SharedClass.appendLog(err);
    		try
    		{
    			File file=new File(SharedClass.ZIP_PATH_EXTRA +DB_NAME);
    			myInput = new FileInputStream(file);
    			install=true;
    		}
    		catch(Exception err2)
    		{
    			SharedClass.appendLog(err2);
    			res=-1;
    		}
    	}
    	if(myInput!=null)
    	{
    		ZipInputStream in=null;
    		try
    		{
    			in=new ZipInputStream(myInput);
    			String outFileName=null;
	    		String myPath = null;
	    		myPath = DB_PATH;
	    		if (myPath.trim().length() == 0)
	    			myPath = "/data/data/" + myContext.getPackageName() + "/databases/";
	    		outFileName = myPath + DB_NAME;
    	    	File mPath=new File(myPath);
    	    	if(!mPath.exists())
    	    		mPath.mkdirs();
    	    	while(in.getNextEntry()!=null)
    	    	{
    	    			OutputStream myOutput = new FileOutputStream(outFileName);
    	    			try
    	    			{
    	    			int length = 1024;
    	    			byte[]buffer=new byte[length];
           	        	while ((length = in.read(buffer))>0)
           	        	{
           	        		myOutput.write(buffer, 0, length);
           	        	}
           	        	in.closeEntry();
           	        	myOutput.flush();
    	    			}
    	    			finally
    	    			{
           	        	myOutput.close();
    	    			}
    	    	}
    	    	myInput.close();
				in.close();
    	    	File file=new File(outFileName);
    	    	if(file.length()==DATABASE_SIZE)
    	    	{
    	    		res=0;
    	    		latest=true;
    	    		if(install)
    	    		{
    	    			File file2= new File(SharedClass.ZIP_PATH_EXTRA+DB_NAME);
    	    			file2.delete();
    	    		}
    	    	}
    	    	else
    	    	{
    	    		res=-1;
    	    	}
    	    }
    		catch(Exception err2)
    		{
    			SharedClass.appendLog(err2);
    			res=-1;
    		}
    		finally
    		{
    			try
    			{
    				if(in!=null)
    					in.close();
    				myInput.close();
    			}
    			catch(Exception err3)
    			{
    				SharedClass.appendLog(err3);
    			}
    		}
    	}
    	else
    		res=-1;
		return(res);	    	
    }
    
    public String getFilePath()
    {
    	String myPath = DB_PATH;
    	if(myPath.trim().length()==0)
    		myPath = "/data/data/" + myContext.getPackageName() + "/databases/";
    	return(myPath+ExtraDBHelper.DB_NAME);
    }
    public static long checkZipFile(String PATH,Context context){
    	long file_size=0;
    	try
    	{
	    	String myPath = PATH+ExtraDBHelper.ZIP_NAME;
	    	File file = new File(myPath);
	    	if(file.exists())
	    	{
	    		file_size=file.length();
	    	}
    	}
    	catch(Exception err)
    	{
    		SharedClass.appendLog(err);
    	}
    	return(file_size);
    }
	
    
    @Override
	public synchronized void close() {
 
    	    if(myDataBase != null)
    		    myDataBase.close(); 
    	    closed=true;
    	    super.close();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion>oldVersion)
    	{
    		String myPath = DB_PATH;
    		if (myPath.trim().length() == 0)
    			myPath = "/data/data/" + myContext.getPackageName() + "/databases/";
    		File file = new File(myPath + DB_NAME);
    		if (file.exists()) {
    			file.delete();
    		}
    	}
	}
	public int	open()
	{
		int res=-1;
		int created;
		try
		{
			created=createDataBase();
		} 
		catch (Exception e) 
		{
			SharedClass.appendLog(e);
			created=-1;
		}
		try
		{
			myDataBase=getWritableDatabase();
			myDataBase.close();
			myDataBase=getReadableDatabase();
			res=created;
		}
		catch(Exception err 	)
		{
			SharedClass.appendLog(err);
		}
		SharedClass.appendLog(" "+res);
		return(res);
	}
	public boolean	isOpen()
	{
		try
		{
			if(myDataBase!=null)
				return(myDataBase.isOpen());
		}
		catch(Exception err)
		{
			SharedClass.appendLog(err);
		}
		return(false);
	}
 	public HashMap<String, String> getPhonetic(int word_id)
	{
		HashMap<String, String> hash = new HashMap<String, String>();

		if (!isOpen())
			return(hash);
		
		String usChs = "";
		String respellChs = "";
		String ukChs="";
		String tips = "";
		String where_phonetic="";
		if(latest)
		{
			if (SharedClass.eng_phonetic
					.equals(myContext.getString(R.string.ipa_value))||SharedClass.eng_phonetic
					.equals(myContext.getString(R.string.respell_value))) 
			{
				where_phonetic=" AND (phoneticType_id=3 OR phoneticType_id=1 OR phoneticType_id=2 OR phoneticType_id=4);";
			} 
			else if (SharedClass.eng_phonetic.equals(myContext
						.getString(R.string.kkdj_value))) 
			{
					where_phonetic=" AND (phoneticType_id=3 OR phoneticType_id=5 OR phoneticType_id=6);";
			}
		}
		String sql="SELECT phonetic, phoneticType_id FROM phoneticList WHERE wordList_id = ? "+where_phonetic;
		Cursor c = myDataBase.rawQuery(sql, new String[]{""+word_id});
		if (c != null) 
		{
			if (c.getCount() > 0) 
			{
				c.moveToFirst();
				do 
				{
					if(c.getString(1).equals("1")) 
					{
						ukChs = StringDecrypterExtra.decrypt(c
								.getString(0));
					}
					else if (c.getString(1).equals("2")) 
					{
						usChs = StringDecrypterExtra
								.decrypt(c.getString(0));
					}else if (c.getString(1).equals("3")) 
					{
						tips = StringDecrypterExtra.decrypt(c.getString(0));
					} 
					else if (c.getString(1).equals("4")) 
					{
						respellChs = StringDecrypterExtra.decrypt(c
							.getString(0));
					}
					else if(c.getString(1).equals("5"))
					{
						usChs = StringDecrypterExtra.decrypt(c.getString(0));
					}
					else if(c.getString(1).equals("6"))
					{
						ukChs = StringDecrypterExtra.decrypt(c.getString(0));
					}

				} 
				while (c.moveToNext());
			}
			c.close();
		}
		if(ukChs.length()>0)
		{
			hash.put("UK_pinyin",ukChs);
		}
		if(latest)
		{
			if (SharedClass.eng_phonetic
					.equals(myContext.getString(R.string.ipa_value))) 
			{
				if(usChs.length()>0)
					hash.put("US_chsWord", usChs);
			} 
			else if (SharedClass.eng_phonetic
						.equals(myContext.getString(R.string.respell_value))) 
			{
				
				if(respellChs.length()>0)
						hash.put("US_chsWord", respellChs);
			} 
			else 
			{
				
				if(usChs.length()>0)
					hash.put("US_chsWord", usChs);
			}
		}
		else 
		{
			if(usChs.length()>0)
					hash.put("US_chsWord", usChs);
		}
		if(tips.length()>0)
			hash.put("tips", tips);
		return(hash);
	}	
	public int getIdByWord(String word)
	{
		if (!isOpen())
			return(-1);
		int id=-1;
		String sql="SELECT _id FROM wordList WHERE displayWord = ?;";
		Cursor c = myDataBase.rawQuery(sql, new String[]{word});
		if (c != null) 
		{
			if (c.getCount() > 0) 
			{
				c.moveToFirst();
				id=c.getInt(0);
				c.close();
			}
			else
				c.close();
		}
		return(id);
	}
	public String getShortPOS(int posid)
	{
		if (!isOpen())
			return("");
		String shortPos="";
		String sql="SELECT shortterm FROM posType WHERE _id = ?;";
		Cursor c = myDataBase.rawQuery(sql, new String[]{""+posid});
		if (c != null) 
		{
			if (c.getCount() > 0) 
			{
				c.moveToFirst();
				shortPos = StringDecrypterExtra.decrypt(c.getString(0));
				c.close();
			}
			else
				c.close();
		}
		return(shortPos);
	}	
	public LinkedHashMap<String, String> getGrammarById(int id) 
	{
		LinkedHashMap<String, String> grammarHash = new LinkedHashMap<String, String>();
		if (!isOpen())
			return(grammarHash);
		String grammarType_id = "";
		String grammarType = "";
		Cursor c_grammar = myDataBase.rawQuery(
				"select grammarType._id id , grammar from grammarList, " +
						"grammarType where wordList_id= ? " +
								"and grammarList.grammarType_id=grammarType._id order by grammarList.grammarType_id, grammarList._id",
						new String[] { "" + id });
		if (c_grammar.getCount() > 0) {
				c_grammar.moveToFirst();
				do {
					grammarType_id = c_grammar.getString(0);
					grammarType = StringDecrypterExtra.decrypt(c_grammar
							.getString(1));

					if (grammarHash.containsKey(grammarType_id)) {
						String tempgGrammar = grammarHash.get(grammarType_id);
						tempgGrammar = tempgGrammar + ", " + grammarType;
						grammarHash.put(grammarType_id, tempgGrammar);
					} else {
						grammarHash.put(grammarType_id, grammarType);
					}
				} while (c_grammar.moveToNext());
			}
			c_grammar.close();
		return (grammarHash);
	}
	public LinkedHashMap<Integer,ArrayList<String>> getSynonymById(int id)
	{
		LinkedHashMap<Integer,ArrayList<String>> relation_hash=new LinkedHashMap<Integer,ArrayList<String>>();
		if (!isOpen())
			return(relation_hash);
		String posList_id="";
		String posWord = "";
		int relationId = 0;
		String chsWord = "";
		String temp = "";
		Cursor c_relation;
		Cursor c_relationlist = myDataBase
				.rawQuery(
						"select * from posList where wordList_id=? order by _id",
						new String[] { "" + id });
		if (c_relationlist.getCount() > 0) {

			c_relationlist.moveToFirst();
			do {
				posList_id = c_relationlist.getString(0);
				posWord = c_relationlist.getString(1);
				c_relation = myDataBase
						.rawQuery(
								"select relationType._id id2,relation._id id, relation.relationList relation from relation " +
										", relationType where relation.posList_id=? and relation.relationType_id=relationType._id " +
												"order by id2 asc, id asc",
								new String[] { "" + posList_id });
				if (c_relation.getCount() > 0) {
					c_relation.moveToFirst();
					do {
						relationId = c_relation.getInt(0);
						chsWord = StringDecrypterExtra.decrypt(c_relation
								.getString(2));
						temp=posWord+"|"+chsWord;

						if (!relation_hash.containsKey(relationId)) {
							relation_hash.put(relationId, new ArrayList<String>());
						}
						relation_hash.get(relationId).add(temp);

					} while (c_relation.moveToNext());
				}

				c_relation.close();

			} while (c_relationlist.moveToNext());
		}
		c_relationlist.close();
		return(relation_hash);
	}
	public boolean isLatest()
	{
		return(latest);
	}
	public String getPosTextFromShort(String shortPos)
	{
		String[]list_display=myContext.getResources().getStringArray(R.array.pos_type_extra_list);
		String[]list_values=myContext.getResources().getStringArray(R.array.pos_values_extra_list);
		for(int i=0;i<list_values.length;i++)
		{
			if(list_values[i].equals(shortPos))
				return(list_display[i]);
		}
		return(myContext.getString(R.string.definitions));
	}
}
