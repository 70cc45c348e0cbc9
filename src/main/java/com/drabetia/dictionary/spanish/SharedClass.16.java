package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.os.Build;
import java.io.File;

public class SharedClass {
	
		/**
		 * Returns true when a database of the expected size already exists or there is room to
		 * create one. Without an existing match, the rest is a free-space check. With extra = 0
		 * the expected size is 63932416 bytes.
		 */
		public static boolean checkDBExtra(Context context,long extra){
        //eng_extra.jpg  //jar size=63932416
        //zip file size=33576330
        long extra2 = extra + 63932416L;
        boolean result = false;
        // Stays false if the external block throws before its end. That later skips the external
        // space check and goes straight to internal storage.
        boolean flagSdCard=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String path = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";

                // On SDK 8 and later the folder comes from getExternalFilesDir. Every "/files" in
                // that path is removed before "/databases/" is added, so it sits beside the files
                // folder.
                if (Build.VERSION.SDK_INT >= 8) {
                    path = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }

                long fileSize= ExtraDBHelper.checkDataBase2(path,context) ;

                // A value of zero or less means nothing was found here. It skips both the match
                // and the delete.
                if (fileSize>0){
                    if (fileSize==extra2){
                        //jar file ok
                        result=true;
                    }
                    else {
                        // A file of the wrong size is removed, so the next check in this folder
                        // finds nothing instead of the stale copy.
                        File file=new File(path+"eng_extra.jpg");
                        if (file.exists()){
                            file.delete();
                            result=false;
                        }
                    }
                }
                flagSdCard=true;
            } catch (Exception e){
            }

        }
        // Internal storage is checked only when external storage had no matching file. A match on
        // external storage wins.
        if (!result){//check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize=ExtraDBHelper.checkDataBase2(path0,context);
            if (filesize>0){
                if (filesize==extra2){
                    //jar file ok
                    result=true;
                }
                else {
                    File file=new File(path0+"eng_extra.jpg");
                    if (file.exists()){
                        file.delete();
                    }
                }
            }
        }
        // Reached only when neither location holds a matching file. True from here means "room to
        // create", not "file present".
        if (!result) {
            //check enough space internal and external space
            double sdAvailSize;
            double internalAvailSize=(double)AvailableSpaceHandler.
                        getInternalAvailableSpaceInBytes()*1.0;
            sdAvailSize = (double)AvailableSpaceHandler.
                            getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {

                    // Logs the free space and the required amount. The required amount is twice
                    // extra2, for example 127864832 bytes when extra is 0.
                    SharedClass.appendLog( sdAvailSize+" sd "+ (extra2 *2.0));

                    // Strictly greater than twice the expected size. Free space exactly equal to 2
                    // * extra2 is not enough.
                    if (sdAvailSize > (extra2*2.0)){
                        //create folder
                        // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                                path = context
                                        .getExternalFilesDir(null).getPath()
                                        .replace("/files", "") + "/databases/";
                        }
                        // The external databases folder is created here, so callers that get true
                        // can write into it directly.
                        File dir=new File(path);
                        if (!dir.exists()){
                            dir.mkdirs();
                        }
                        result=true;

                    }
                }
                catch (Exception e){
                }
            }//end if got sd card
            // Internal space is tested only when the external branch did not already return true.
            // It creates no folder.
            if (!result){
                SharedClass.appendLog( internalAvailSize+" root "+ (extra2 *2.0));
                //check internal storage
                if (internalAvailSize>(extra2*2.0))
                    result=true;

            }//end check internal

        }// end if check enough
        return result;
    }


    /**
     * Returns the folder holding a database file of one of three accepted sizes, or "" if none
     * matches. Unlike checkDBExtra, it never deletes mismatched files and never checks free space.
     */
    public static String getExtraDBPath2(Context context){
        String path="";
        boolean result=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8)     pathtmp = context.getExternalFilesDir(null).getPath()
                                                    .replace("/files", "") + "/databases/";

                long filesize= ExtraDBHelper.checkDataBase2(pathtmp,context) ;
                if (filesize>0){
                    // Only these exact byte counts are accepted. Any other size, even a close one,
                    // leaves this location unused.
                    if (filesize==63932416L
                              || filesize==33081344L
                              || filesize==55446528L   ){
                        //jar file ok
                        path=pathtmp;
                        result=true;
                    }
                }
            } catch (Exception e){
            }

        }
        // The internal folder is used only if external storage had no accepted file.
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize=ExtraDBHelper.checkDataBase2(path0,context);
            if (filesize>0){
                if (filesize==63932416L
                        || filesize==33081344L
                            || filesize==55446528L  ){
                    //jar file ok
                    path=path0;
                    result=true;
                }
            }
        }
        return path;
    }
    /**
     * True only if a zip of exactly 33576330 bytes exists in either location. Nothing is deleted,
     * and free space is not considered.
     */
    public static  boolean findExtraZipFile(Context context){
        boolean result=false;

        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String path = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8) {
                    path = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }

                long zipsize= ExtraDBHelper.checkZipFile(path,context) ;
                if (zipsize>0){
                    if (zipsize==33576330L){
                        //zip file ok
                        result=true;
                    }
                }
            } catch (Exception e){

            }

        }
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long zipsize= ExtraDBHelper.checkZipFile(path0,context) ;
            if (zipsize>0){
                if (zipsize==33576330L){
                    //zip file ok
                    result=true;
                }
            }

        }
        return result;
    }
    /**
     * Same as the two-argument form with no extra bytes.
     */
    public static boolean checkExtraZipFile(Context context){
        return checkExtraZipFile(context,0);
    }
    /**
     * Returns true when the zip has the expected size or there is room to hold it. Mismatched
     * contents in a location lead to eng_extra.jpg there being deleted.
     */
    public static boolean checkExtraZipFile(Context context, long extra){
        boolean result = false;
        boolean flagSdCard=false;
        //We can read and write the media
        long extra2 = extra + 97508746L;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {

            try {
                // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                         if (Build.VERSION.SDK_INT >= 8) {
                                 path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        long zipfilesize = ExtraDBHelper.checkZipFile(path, context);
                        if (zipfilesize > 0) {
                            // The zip size is fixed at 33576330. The extra argument only raises
                            // the free-space threshold, not this comparison.
                            if (zipfilesize == 33576330L) {
                                result = true;
                                    //zip file ok
                                } else {
                                    //delete the old file
                                  File   file = new File(path + "eng_extra.jpg");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            // Set only after the external block completes without an exception. It
                            // gates the external space check below.
                            flagSdCard = true;


            } catch (Exception e) {
            }

        }
        if (!result) {
            // /data/data/packagename/databases
                    String path0 = "/data/data/" + context.getPackageName()
                            + "/" + "databases/";
                    long zipfilesize = ExtraDBHelper.checkZipFile(path0, context);
                    if (zipfilesize > 0) {
                        if (zipfilesize == 33576330L) {
                            result = true;
                        } else {
                            //delete the old file
                            File file = new File(path0 + "eng_extra.jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

        }



        if (!result) {
            double sdAvailSize;
            double internalAvailSize=(double) AvailableSpaceHandler.
                        getInternalAvailableSpaceInBytes()*1.0;
           sdAvailSize = (double) AvailableSpaceHandler.
                        getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {
                 SharedClass.appendLog(sdAvailSize + " sd " + (extra2 * 2.0));
                    // With extra = 0 this needs more than 195017492 bytes free.
                    if (sdAvailSize > (extra2 * 2.0)) {
                        //create folder
                        // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                            path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        result=true;
                    }
                 }catch (Exception e) {
                 }


            }//end if got sd card
            if (!result){
                SharedClass.appendLog(internalAvailSize + " root " + (extra2 * 2.0));
                //check internal storage
                if (internalAvailSize>(extra2 *2.0))
                    result=true;

            }//end check internal
        }// end if check enough
        return  result;
    }

    /**
     * Same as the two-argument form with no extra bytes.
     */
    public static String getExtraZipPath(Context context){
        return getExtraZipPath(context,0);
    }
    /**
     * Returns the folder with a matching zip, or the newly created external folder when external
     * storage has room. Otherwise it returns "". Enough internal space alone sets result but still
     * returns "".
     */
    public static String getExtraZipPath(Context context, long extra){
        long extra2 = extra + 97508746L;
        String path="";
        boolean result=false;
        boolean flagSdCard=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8) {
                    pathtmp = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }
                // External storage is checked first. If it matches, the internal folder is never
                // examined.
                long zipfilesize = ExtraDBHelper.checkZipFile(pathtmp, context);
                if (zipfilesize > 0) {
                    if (zipfilesize == 33576330L) {
                        result = true;
                        path = pathtmp;
                        //zip file ok
                    }
                    else {
                        //delete the old file
                        File file = new File(pathtmp + "eng_extra.jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                flagSdCard=true;
            } catch (Exception e) {
            }

        }
        if (!result) {
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long zipfilesize = ExtraDBHelper.checkZipFile(path0, context);
            if (zipfilesize > 0) {
                if (zipfilesize == 33576330L) {
                    path = path0;
                    result = true;
                }
                else {
                    //delete the old file
                    File file = new File(path0 + "eng_extra.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }


        if (!result) {
            double sdAvailSize;
            double internalAvailSize=(double) AvailableSpaceHandler.
                    getInternalAvailableSpaceInBytes()*1.0;
            sdAvailSize = (double) AvailableSpaceHandler.
                    getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {
                    SharedClass.appendLog(sdAvailSize + " sd " + (extra2 * 2.0));
                    // Needs more than twice extra2 free, for example 195017492 bytes when extra is
                    // 0, before this folder is chosen.
                    if (sdAvailSize > (extra2 * 2.0)) {
                        //create folder
                        // sd-card
                        path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                            path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    // Keeps the method from returning a path whose folder may not have been
                    // created.
                    path = "";
                }
            }//end if got sd card
            // This only changes result. path is not set here, so the return value stays "" when
            // only internal space is enough.
            if (!result){
                SharedClass.appendLog(internalAvailSize + " root " + (extra2 * 2.0));
                //check internal storage
                if (internalAvailSize>(extra2*2.0))
                    result=true;

            }//end check internal

        }// end if check enough

        return  path;
    }
    /**
     * Returns the folder holding a zip of one of three accepted sizes, or "". It never deletes
     * files and never checks free space.
     */
    public static String getExtraZipPath2(Context context){
        String path="";
        boolean result=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8)     pathtmp = context.getExternalFilesDir(null).getPath()
                        .replace("/files", "") + "/databases/";

                long filesize= ExtraDBHelper.checkZipFile(pathtmp,context) ;
                if (filesize>0){
                    // Only these exact byte counts are accepted. Any other size leaves this
                    // location unused.
                    if (filesize==33576330L
                            || filesize==17216357L
                            || filesize==28951080L  ){
                        //zip file ok
                        path=pathtmp;
                        result=true;
                    }
                }

            } catch (Exception e){

            }

        }
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize= ExtraDBHelper.checkZipFile(path0,context);
            if (filesize>0){
                if (filesize==33576330L
                        || filesize==17216357L
                        || filesize==28951080L  ){
                    //zip file ok
                    path=path0;
                    result=true;
                }
            }
        }

        return path;
    }

		  /**
		   * Spaces and the listed punctuation are stripped before the check, so a string made only
		   * of them, or an empty string, returns true. A null original throws.
		   */
		  public static boolean isEnglishString(String original){
        // Regex alternation of punctuation to delete. Escaped entries are removed as literal
        // characters.
        String unwantedstr="~|-|'|\\.|,|!|@|#|$|%|^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\||\\\\|;|:|\"|<|>|\\?|\\/";

        // Lowercasing happens before the per-character test, so the character checks only ever see
        // lowercase input.
        String stringOnly = original.toLowerCase().replaceAll(" +", "").replaceAll(unwantedstr,"");

        for (int i = 0; i < stringOnly.length(); i++) {
            // The language type is read again for every character. A value of 1 selects
            // isNotEnglish, and any other value selects isNotEnglish2.
            if (LangConfig.getLangType("eng-ara-dict")!=1){
                if (isNotEnglish2(stringOnly.charAt(i)) ){
                    // Logs the index within the stripped string, not within original.
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
            else{
                if (isNotEnglish(stringOnly.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
        }
        SharedClass.appendLog(" Eng "+original);
        return true;
    }
    /**
     * Same language-type switch as isEnglishString. Every character of the raw input, including
     * spaces and punctuation, must pass. An empty string returns true.
     */
    public static boolean isEnglishString2(String original){
        String unwantedstr="~|-|'|\\.|,|!|@|#|$|%|^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\||\\\\|;|:|\"|<|>|\\?|\\/";
        String stringOnly = original.toLowerCase().replaceAll(" +", "").replaceAll(unwantedstr,"");

        // checks the original string, not the stripped one
        for (int i = 0; i < original.length(); i++) {
            if (LangConfig.getLangType("eng-ara-dict")!=1){
                if (isNotEnglish2(original.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
            else{
                if (isNotEnglish(original.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
        }

        SharedClass.appendLog(" Eng "+original);

        return true;
    }
    /**
     * Maps a language code to its localized display name by exact, case-sensitive match. Unknown
     * codes are returned unchanged, and a null langCode throws.
     */
    public static String getTranslateLangName(Context context, String langCode){
        String langname=langCode;
        // "auto" is not a language but maps to the detect-language label.
        if (langCode.equals("auto")) langname=context.getString(R.string.detect_language);
        else if (langCode.equals("af-ZA")) langname=context.getString(R.string.afrikaans);
        else if (langCode.equals("ar-EG")) langname=context.getString(R.string.arabic);
        else if (langCode.equals("ar-SA")) langname=context.getString(R.string.arabic_saudi_arabia);
        else if (langCode.equals("bn")) langname=context.getString(R.string.bangla);
        else if (langCode.equals("bs-Latn")) langname=context.getString(R.string.bosnian_latin);
        else if (langCode.equals("bg-BG")) langname=context.getString(R.string.bulgarian);
        else if (langCode.equals("ca-ES")) langname=context.getString(R.string.catalan);
        else if (langCode.equals("zh-HK")) langname=context.getString(R.string.chinese_traditional_cantonese);
        else if (langCode.equals("zh-TW")) langname=context.getString(R.string.chinese_taiwan);
        else if (langCode.equals("zh-CN")) langname=context.getString(R.string.chinese_mandarin);
        else if (langCode.equals("zh-yue")) langname=context.getString(R.string.chinese_cantonese);
        else if (langCode.equals("hr-HR")) langname=context.getString(R.string.croatian);
        else if (langCode.equals("cs-CZ")) langname=context.getString(R.string.czech);
        else if (langCode.equals("da-DK")) langname=context.getString(R.string.danish);
        else if (langCode.equals("nl-BE")) langname=context.getString(R.string.dutch_belgium);
        else if (langCode.equals("nl-NL")) langname=context.getString(R.string.dutch_netherlands);
        else if (langCode.equals("en-AU")) langname=context.getString(R.string.english_australia);
        else if (langCode.equals("en-CA")) langname=context.getString(R.string.english_canada);
        else if (langCode.equals("en-GB")) langname=context.getString(R.string.english_great_british);
        else if (langCode.equals("en-IN")) langname=context.getString(R.string.english_india);
        else if (langCode.equals("en-ZA")) langname=context.getString(R.string.english_south_africa);
        else if (langCode.equals("en-IE")) langname=context.getString(R.string.english_ireland);
        else if (langCode.equals("en-US"))langname=context.getString(R.string.english_united_status);
        else if (langCode.equals("et-EE"))langname=context.getString(R.string.estonian);
        else if (langCode.equals("fj-FJ"))langname=context.getString(R.string.fijian);
        else if (langCode.equals("fil-PH"))langname=context.getString(R.string.filipino);
        else if (langCode.equals("fi-FI"))langname=context.getString(R.string.finnish);
        else if (langCode.equals("fr-CA"))langname=context.getString(R.string.french_canada);
        else if (langCode.equals("fr-FR"))langname=context.getString(R.string.french);
        else if (langCode.equals("de-DE"))langname=context.getString(R.string.german);
        else if (langCode.equals("el-GR"))langname=context.getString(R.string.greek);
        else if (langCode.equals("ht"))langname=context.getString(R.string.haitian_creole);
        else if (langCode.equals("he-IL"))langname=context.getString(R.string.hebrew);
        else if (langCode.equals("hi-IN"))langname=context.getString(R.string.hindi);
        else if (langCode.equals("mww"))langname=context.getString(R.string.hmong_daw);
        else if (langCode.equals("hu-HU"))langname=context.getString(R.string.hungarian);
        else if (langCode.equals("id-ID"))langname=context.getString(R.string.indonesian);
        else if (langCode.equals("it-IT"))langname=context.getString(R.string.italian);
        else if (langCode.equals("ja-JP"))langname=context.getString(R.string.japanese);
        else if (langCode.equals("ko-KR"))langname=context.getString(R.string.korean);
        else if (langCode.equals("lv-LV"))langname=context.getString(R.string.latvian);
        else if (langCode.equals("lt-LT"))langname=context.getString(R.string.lithuanian);
        else if (langCode.equals("mg-MG"))langname=context.getString(R.string.malagasy);
        else if (langCode.equals("ms-MY"))langname=context.getString(R.string.malay);
        else if (langCode.equals("mt-MT"))langname=context.getString(R.string.maltese);
        else if (langCode.equals("nb-NO"))langname=context.getString(R.string.norwegian_bokmal);
        else if (langCode.equals("fa-IR"))langname=context.getString(R.string.persian);
        else if (langCode.equals("pl-PL"))langname=context.getString(R.string.polish);
        else if (langCode.equals("pt-BR"))langname=context.getString(R.string.portuguese_brazil);
        else if (langCode.equals("pt-PT"))langname=context.getString(R.string.portuguese_portugal);
        else if (langCode.equals("otq"))langname=context.getString(R.string.queretaro_otomi);
        else if (langCode.equals("ro-RO"))langname=context.getString(R.string.romanian);
        else if (langCode.equals("ru-RU"))langname=context.getString(R.string.russian);
        else if (langCode.equals("sm"))langname=context.getString(R.string.samoan);
        else if (langCode.equals("sr-Cyrl"))langname=context.getString(R.string.serbian_cyrillic);
        else if (langCode.equals("sr-Latn"))langname=context.getString(R.string.serbian_latin);
        else if (langCode.equals("sk-SK"))langname=context.getString(R.string.slovak);
        else if (langCode.equals("sl-SI"))langname=context.getString(R.string.slovenian);
        else if (langCode.equals("es-MX"))langname=context.getString(R.string.spanish_mexico);
        else if (langCode.equals("es-ES"))langname=context.getString(R.string.spanish_spain);
        else if (langCode.equals("se-KE"))langname=context.getString(R.string.swahili);
        else if (langCode.equals("sv-SE"))langname=context.getString(R.string.swedish);
        else if (langCode.equals("ty"))langname=context.getString(R.string.tahitian);
        else if (langCode.equals("th-TH"))langname=context.getString(R.string.thai);
        else if (langCode.equals("to-TO"))langname=context.getString(R.string.tongan);
        else if (langCode.equals("tr-TR"))langname=context.getString(R.string.turkish);
        else if (langCode.equals("uk-UA"))langname=context.getString(R.string.ukrainian);
        else if (langCode.equals("ur-PK"))langname=context.getString(R.string.urdu);
        else if (langCode.equals("vi-VN"))langname=context.getString(R.string.vietnamese);
        else if (langCode.equals("cy-GB"))langname=context.getString(R.string.welsh);
        else if (langCode.equals("yua"))langname=context.getString(R.string.yucatec_maya);

        // Equals langCode itself when no branch matched.
        return langname;
    }
}
