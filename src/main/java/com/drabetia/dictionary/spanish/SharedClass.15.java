package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import java.io.File;

public class SharedClass {

	public static void loadDatabaseSettings(Activity activity) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The dictionary is set to a fixed value, so the length check below always passes.
		LangConfig.current_dict = "eng-spa-dict";
		appendLog("loadDatabaseSettings " + LangConfig.current_dict);
		if (LangConfig.current_dict.length() > 0) {
			LangConfig.setDatabaseParameters();
		}
	}
	
	public static void updateDatabaseSettings(Activity activity, String dict) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		appendLog("updateDatabaseSettings " + dict);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("dict_lang", dict);
		// commit writes synchronously, so the choice is stored before selectDict runs. An empty
		// dict is still stored but skips the setup below.
		editor.commit();
		LangConfig.current_dict = dict;
		if (LangConfig.current_dict.length() > 0) {
			LangConfig.selectDict(activity, dict);
			LangConfig.setDatabaseParameters();
			
			// This is read after current_dict is updated, so the target language follows the newly
			// chosen dictionary.
			String lang2 = LangConfig.getCacheLang2(LangConfig.current_dict);
			updateTranslateTargetLang(activity, lang2);
		}
	}

	
	/**
	 * Returns the size found at the last place probed, not a match flag. That is the external size
	 * when it equals getDBSize, otherwise the internal size, which may be -1 or a size that does
	 * not match. Only getDBSize is compared here, not getDBSize2.
	 */
	public static long findDBSize(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				// getExternalFilesDir ends in /files, and stripping it gives the sibling databases
				// folder. For example, .../Android/data/<package>/files becomes
				// .../Android/data/<package>/databases/. replace removes every /files in the path.
				// A null directory throws here and lands in the catch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				// A size of zero or below counts as no file at this location.
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		// This also runs when an external file exists with the wrong size, so a valid internal
		// copy can still be used.
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size) {
					founded = true;
				}
			}
		}
		
		return db_size2;
	}
	
	
	/**
	 * A file is accepted at either the getDBSize or the getDBSize2 size, checking external storage
	 * first and then internal. Nothing is deleted.
	 */
	public static boolean findDB(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	/**
	 * Returns true when a valid database exists or there is room to place one. Files of any other
	 * size are deleted along the way, so calling this can remove data.
	 */
	public static boolean checkDB(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
					}
				}	
				//the sdcard counts as usable only when its check went through
				SDMounted = true;
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					//delete invalid db file
					File db_file = new File(path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		// This needs free space above twice the database size. For example, a 50 MB database needs
		// more than 100 MB free. External storage is tried first, and its folder is created here.
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				// SDMounted stays false if the first external probe threw. External storage is
				// then skipped even when it is mounted.
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				
			}
			//if sdcard dont have enough size, look at root
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
				// No internal folder is created here. A true result only means there is room.
				if (root_free_space > db_size * 2.0) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	//returns the folder holding a valid db, or a new sdcard folder with enough space, otherwise ""
	public static String getDBPath(Context context, String dict) {
		// The path starts empty, so no valid copy and no external room give "". Enough internal
		// space alone never yields the internal path.
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
						// This is cleared so that a rejected external path is not returned when
						// the internal probe also fails.
						path = "";
					}
				}
				else {
					path = "";
				}
				SDMounted = true;
			} catch (Exception e) {
				// An exception discards any external path found before it.
				path = "";
			}
		}
		if (!founded) {
			String root_path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, root_path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					path = root_path;
					founded = true;
				}
				else {
					//delete invalid db file
					File db_file = new File(root_path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				path = "";
			}
			//if sdcard dont have enough size, only the root free space is logged
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
			}
		}
		
		return path;
	}
	
	/**
	 * This is the same lookup as getDBPath but with no deleting and no space check. It returns the
	 * valid external path, else the valid internal path, else "".
	 */
	public static String getDBPath2(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						// The internal probe that follows always overwrites this.
						path = "";
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					path = "";
				}
			}
			else {
				path = "";
			}
		}
		
		return path;
	}
	
	/**
	 * Only the exact zip size counts, and nothing is deleted.
	 */
	public static boolean findZipFile(Context context, String dict) {
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	public static boolean checkZipFile(Context context, String dict) {
		// The required room covers both the zip and the extracted database. For example, a 20 MB
		// zip and a 50 MB database need more than 140 MB free.
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					// Mismatched zip files are deleted below, so this check can remove a partial
					// download.
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db zip file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
					}
				}	
				//the sdcard counts as usable only when its check went through
				SDMounted = true;
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					//delete invalid db zip file
					File db_file = new File(path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				
			}
			//if sdcard dont have enough size, look at root
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
				if (root_free_space > db_size * 2.0) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	//returns the folder holding a valid zip, or a new sdcard folder with enough space, otherwise ""
	public static String getZipPath(Context context, String dict) {
		// The zip and database sizes are summed as in checkZipFile, so the space test needs twice
		// their total.
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db zip file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
						// This is cleared so that a rejected external path is not returned when
						// the internal probe also fails.
						path = "";
					}
				}
				else {
					path = "";
				}
				SDMounted = true;
			} catch (Exception e) {
				path = "";
			}
		}
		if (!founded) {
			String root_path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, root_path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					path = root_path;
					founded = true;
				}
				else {
					//delete invalid db zip file
					File db_file = new File(root_path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				path = "";
			}
			//if sdcard dont have enough size, only the root free space is logged
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
			}
		}
		
		return path;
	}
	
	/**
	 * This is the zip counterpart of getDBPath2: the valid external path, else the valid internal
	 * path, else "". Nothing is deleted.
	 */
	public static String getZipPath2(Context context, String dict) {
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						// The internal probe that follows always overwrites this.
						path = "";
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					path = "";
				}
			}
			else {
				path = "";
			}
		}
		
		return path;
	}
	
	public static boolean checkDBExtra(Context context) {
		// Uses 0 for the second argument.
		return checkDBExtra(context, 0);
	}
	
	
}
