package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class SharedClass {

    public static String chi_details = "";

    public static String DB_PATH;
    public static String DB_PATH_EXTRA;

    /**
     * Looks for an existing main database, first on external storage and then in the app's
     * internal databases folder. A copy is accepted only if its size is exactly DATABASE_SIZE or
     * DATABASE_SIZE2. If no copy is found, it picks where a new copy should go, requiring free
     * space greater than twice DATABASE_SIZE. Returns false only when neither location has room.
     */
    public static boolean setDB(Context context) {

        boolean dbExists = false;
        boolean externalAvailable = false;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = MyDBHelper.checkDataBase(db_path, context);

                if (num > 0) {
                    if (num == MyDBHelper.DATABASE_SIZE || num == MyDBHelper.DATABASE_SIZE2) {
                        dbExists = true;
                        DB_PATH = db_path;
                    } else {
                        // A file with any other size counts as stale or partial and is deleted, so
                        // a fresh copy replaces it rather than being reused.
                        File f = new File(db_path + MyDBHelper.DB_NAME);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }

                // This is reached only if the external lookup threw nothing. A null
                // getExternalFilesDir result throws before this line, which keeps a new copy off
                // external storage.
                externalAvailable = true;
            }
        } catch (Exception ex) {
            DB_PATH = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = MyDBHelper.checkDataBase(db_path, context);

            if (num > 0) {
                if (num == MyDBHelper.DATABASE_SIZE || num == MyDBHelper.DATABASE_SIZE2) {
                    dbExists = true;
                    DB_PATH = db_path;
                } else {
                    File f = new File(db_path + MyDBHelper.DB_NAME);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }

        if (!dbExists) {

            // Both amounts are read before branching so the failure events below can report them.
            double internalAvailableSpace = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
            double externalAvailableSpace = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
            boolean externalSpaceEnough = false;

            if (externalAvailable) {
                try {
                    appendLog(externalAvailableSpace + " sd " + (MyDBHelper.DATABASE_SIZE * 2.0));
                    externalSpaceEnough = externalAvailableSpace > (MyDBHelper.DATABASE_SIZE * 2.0);
                    if (externalSpaceEnough) {

                        DB_PATH = Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/databases/";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            DB_PATH = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                        }

                        File destPath = new File(DB_PATH);

                        if (!destPath.exists()) {
                            destPath.mkdirs();
                        }

                        try {
                            // The cast fails for a non-Activity context. Each tracker call has its
                            // own catch, so analytics can never change the result.
                            sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                    AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);
                        } catch (Exception ex2) {}

                        dbExists = true;
                    }
                } catch (Exception ex) {
                    DB_PATH = "";
                }
            }

            if (!dbExists) {
                appendLog(internalAvailableSpace + " root " + (MyDBHelper.DATABASE_SIZE * 2.0));
                if (internalAvailableSpace > (MyDBHelper.DATABASE_SIZE * 2.0)) {
                    dbExists = true;
                    // Choosing internal storage stores an empty path, not the /data/data path used
                    // by the lookup above.
                    DB_PATH = "";

                    try {
                        sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                    } catch (Exception ex2) {}
                }
            }

            if (!dbExists) {

                try {
                    if (externalSpaceEnough)
                        sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                                AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);

                    sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                            AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                } catch (Exception ex2) {}
            }
        }

        return dbExists;
    }

    public static boolean setDBExtra(Context context) {

        return setDBExtra(context, 0);

    }

    /**
     * Works like setDB for the extra database. It accepts three sizes and deletes a mismatched
     * eng_extra.jpg. A new copy needs more than twice requiredSize, which grows with
     * addDownloaded.
     */
    public static boolean setDBExtra(Context context, long addDownloaded) {

        boolean dbExists = false;
        boolean externalAvailable = false;
        long DATABASE_SIZE = 55446528;
        long DATABASE_SIZE_OLD = 33081344;
        // Space needed: largest known database size plus the extra download
        long requiredSize = addDownloaded + 63932416;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = ExtraDBHelper.checkDataBase(db_path, context);

                if (num > 0) {
                    // Exact size equality is the only validity test. A file whose size matches
                    // none of the three values is removed.
                    if (num == DATABASE_SIZE || num == DATABASE_SIZE_OLD || num == 63932416) {
                        dbExists = true;
                        DB_PATH_EXTRA = db_path;
                    } else {
                        File f = new File(db_path + "eng_extra.jpg");
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }

                externalAvailable = true;
            }
        } catch (Exception ex) {
            DB_PATH_EXTRA = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = ExtraDBHelper.checkDataBase(db_path, context);

            if (num > 0) {
                if (num == DATABASE_SIZE || num == DATABASE_SIZE_OLD || num == 63932416) {
                    dbExists = true;
                    DB_PATH_EXTRA = db_path;
                } else {
                    File f = new File(db_path + "eng_extra.jpg");
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }

        if (!dbExists) {

            double internalAvailableSpace = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
            double externalAvailableSpace = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
            boolean externalSpaceEnough = false;

            if (externalAvailable) {
                try {
                    appendLog(externalAvailableSpace + " sd " + (requiredSize * 2.0));
                    externalSpaceEnough = externalAvailableSpace > (requiredSize * 2.0);
                    if (externalSpaceEnough) {

                        DB_PATH_EXTRA = Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/databases/";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            DB_PATH_EXTRA = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                        }

                        File destPath = new File(DB_PATH_EXTRA);

                        if (!destPath.exists()) {
                            destPath.mkdirs();
                        }

                        try {
                            sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                    AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);
                        } catch (Exception ex2) {}

                        dbExists = true;
                    }
                } catch (Exception ex) {
                    DB_PATH_EXTRA = "";
                }
            }

            if (!dbExists) {
                appendLog(internalAvailableSpace + " root " + (requiredSize * 2.0));
                if (internalAvailableSpace > (requiredSize * 2.0)) {
                    dbExists = true;
                    DB_PATH_EXTRA = "";

                    try {
                        sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                    } catch (Exception ex2) {}
                }
            }

            if (!dbExists) {

                try {
                    if (externalSpaceEnough)
                        sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                                AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);

                    sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                            AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                } catch (Exception ex2) {}
            }
        }

        return dbExists;
    }

    /**
     * Read-only counterpart of setDBExtra. It uses checkDataBase2, sets no path on success and
     * deletes nothing. It only reports whether a copy with an accepted size exists in either
     * location.
     */
    public static boolean findDBExtra(Context context) {

        boolean dbExists = false;
        long DATABASE_SIZE = 55446528;
        long DATABASE_SIZE_OLD = 33081344;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = ExtraDBHelper.checkDataBase2(db_path, context);

                if (num > 0) {
                    if (num == DATABASE_SIZE || num == DATABASE_SIZE_OLD || num == 63932416) {
                        dbExists = true;
                    }
                }

            }
        } catch (Exception ex) {
            DB_PATH_EXTRA = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = ExtraDBHelper.checkDataBase2(db_path, context);

            if (num > 0) {
                if (num == DATABASE_SIZE || num == DATABASE_SIZE_OLD || num == 63932416) {
                    dbExists = true;
                }
            }
        }

        return dbExists;
    }


    // True between 6 March 2014 00:00:00 and 13 March 2014 23:59:59
    public static boolean inPeriod() {
        // The bounds start from the current time, so milliseconds are kept. The comparison is
        // inclusive at both ends.
        Calendar now = Calendar.getInstance();

        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 6);
        start.set(Calendar.MONTH, Calendar.MARCH);
        start.set(Calendar.YEAR, 2014);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, 13);
        end.set(Calendar.MONTH, Calendar.MARCH);
        end.set(Calendar.YEAR, 2014);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        return now.getTimeInMillis() >= start.getTimeInMillis()
                && now.getTimeInMillis() <= end.getTimeInMillis();
    }

    /**
     * Outside the period this reports true, so nothing treats the event as still pending.
     */
    public static boolean getCelebrated(Context context) {

        if (inPeriod()) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            return preferences.getBoolean("celebrated", false);
        } else {
            return true;
        }
    }

    public static void setCelebrated(Context context) {

        if (inPeriod()) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("celebrated", true);
            // commit() writes synchronously, so a following getCelebrated already sees true.
            editor.commit();
        }
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, float reqWidth, float reqHeight) {

        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The ratio uses the shorter side. For example, 1200x800 with a 300x300 request: width >
        // height, so round(800/300) = 3, which the power-of-two step raises to 4.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }

        }

        // Finds power of 2 >= requested inSampleSize
        if ((-inSampleSize & inSampleSize) != inSampleSize) {
            inSampleSize = (int) Math.pow(
                    2,
                    (int) Math.ceil(Math.log10(inSampleSize) / Math.log10(2)));
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, float reqWidth, float reqHeight) {

        InputStream inputStream = res.openRawResource(resId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth/outHeight for calculateInSampleSize. The returned
        // bitmap is normally null, so the recycle below only runs if a bitmap actually came back.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeStream(inputStream, null, options);

    }

    public static String getPreferredLanguage(Context context) {

        String languageStr = "";

        Locale locale = Locale.getDefault();

        if (locale.toString().startsWith("fr")) {
            languageStr = "fr";
        } else if ((locale.toString().equals("zh_TW")) || (locale.toString().equals("zh_HK"))) {
            languageStr = "zh_Hant";
        } else if ((locale.toString().equals("zh_SG")) || (locale.toString().equals("zh_CN")) || (locale.toString().startsWith("zh"))) {
            languageStr = "zh_Hans";
        } else if (locale.toString().startsWith("it")) {
            languageStr = "it";
        } else if (locale.toString().startsWith("de")) {
            languageStr = "de";
        } else if (locale.toString().startsWith("ja")) {
            languageStr = "ja";
        } else if (locale.toString().startsWith("ko")) {
            languageStr = "ko";
        } else if (locale.toString().startsWith("nl")) {
            languageStr = "nl";
        } else if (locale.toString().startsWith("tr")) {
            languageStr = "tr";
        } else if (locale.toString().startsWith("pt")) {
            languageStr = "pt";
        } else if (locale.toString().startsWith("ru")) {
            languageStr = "ru";
        } else if (locale.toString().startsWith("el")) {
            languageStr = "el";
        } else if (locale.toString().startsWith("en")) {
            languageStr = "en";
        } else if (locale.toString().startsWith("es")) {
            languageStr = "es";
        } else if (locale.toString().startsWith("ar")) {
            languageStr = "ar";
        } else if (locale.toString().startsWith("th")) {
            languageStr = "th";
        } else if (locale.toString().startsWith("ms")) {
            languageStr = "ms";
        } else if (locale.toString().startsWith("vi")) {
            languageStr = "vi";
        } else if (locale.toString().startsWith("id") || locale.toString().startsWith("in")) {
            languageStr = "id";
        } else if (locale.toString().startsWith("hi")) {
            languageStr = "hi";
        } else {
            // Locales not listed take their first two characters. A locale string shorter than two
            // characters throws and falls back to "en".
            try {
                languageStr = locale.toString().substring(0, 2);
            } catch (Exception ex) {
                languageStr = "en";
            }
        }
        return languageStr;
    }

    /**
     * Builds the ad unit id from ads_prefix, the secondary language and the UI language. For
     * example, with details "s+t" and a German locale listed in array_preferred_language, it gives
     * ads_prefix + "bvl_zhs_de_dict_android".
     */
    public static String getAdsId(Context context) {

        // The stored preference is read only when the field is null. The field starts out as an
        // empty string.
        if (SharedClass.chi_details == null) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedClass.chi_details = preferences.getString("details", context.getString(R.string.default_details));
        }

        // Both strings must be at least two characters long, or substring throws.
        String lang0 = context.getString(R.string.lang1).substring(0, 2);
        String lang1 = context.getString(R.string.lang2).substring(0, 2);

        String chi_details = SharedClass.chi_details;

        boolean self_chi = (chi_details.startsWith("s") || chi_details.equals("chs") || chi_details.equals("s") || chi_details.equals("s+t"));

        String other_chi;

        if (self_chi) {
            chi_details = "zhs";
        } else {
            chi_details = "zht";
        }

        String language = getPreferredLanguage(context);

        String[] languages_list = context.getResources().getStringArray(R.array.array_preferred_language);

        // A UI language missing from array_preferred_language is replaced by "en" before the id is
        // built.
        if (!new ArrayList<String>(Arrays.asList(languages_list)).contains(language)) {
            language = "en";
        }

        if (language.equals("zh_Hant")) {
            language = "zht";
        } else if (language.equals("zh_Hans")) {
            language = "zhs";
        }

        // A Chinese UI pairs with "en". Any other UI language pairs with the Chinese script chosen
        // above.
        if (language.startsWith("zh")) {
            other_chi = "en";
        } else {
            other_chi = chi_details;
        }

        String adsId = context.getString(R.string.ads_prefix) + "bvl_" + other_chi + "_" + language + "_dict_android";

        return adsId;
    }

    public static int dpToPx(float dp, Resources r) {

        // The result is truncated, not rounded. For example, 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Adds up getTop() up to the activity content view. The view must sit below
     * android.R.id.content; otherwise the walk reaches a parent that is not a View and the cast
     * throws.
     */
    public static int getRelativeTop(View myView) {

        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());

    }

    public static int getRelativeLeft(View myView) {

        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());

    }

    /**
     * From Lollipop on, the image is tinted with a colour filter and, when stateList is set, with
     * touch listeners. Earlier versions wrap the drawable with DrawableCompat and use colorId as a
     * tint list. colorId is read only on that path.
     */
    public static void setTint(final Context context, final ImageView v, int id, int colorId, final int normal_color, final int click_color, boolean stateList) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mutate() gives this view its own drawable state, so the filter does not tint
                // other users of the same resource.
                v.setImageDrawable(ContextCompat.getDrawable(context, id).getConstantState().newDrawable().mutate());
                if (stateList) {
                    v.setColorFilter(context.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                    v.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // UP and CANCEL restore the normal colour. Every other action,
                            // including DOWN and MOVE, shows the click colour.
                            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {

                                ((ImageView) v).clearColorFilter();
                                ((ImageView) v).setColorFilter(context.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);

                            } else {

                                ((ImageView) v).clearColorFilter();
                                ((ImageView) v).setColorFilter(context.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);

                            }

                            // Returning false leaves the event unconsumed, so click listeners
                            // still run.
                            return false;
                        }
                    });

                    // Forward touches on the parent to the image so it shows the pressed colour
                    ((View) v.getParent()).setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {

                            v.dispatchTouchEvent(event);

                            return false;
                        }
                    });
                } else {
                    v.clearColorFilter();
                    v.setColorFilter(context.getResources().getColor(normal_color));
                }
            } else {
                Drawable myDrawable;

                try {
                    myDrawable = ContextCompat.getDrawable(context, id);
                } catch (Exception ex) {
                    // Retried through AppCompatDrawableManager when ContextCompat throws for this
                    // resource.
                    myDrawable = AppCompatDrawableManager.get().getDrawable(context, id);
                }

                if (myDrawable != null) {

                    Drawable newResource = myDrawable.getConstantState().newDrawable().mutate();
                    if (newResource != null) {

                        Drawable tintDrawable = DrawableCompat.wrap(newResource);

                        if (stateList) {
                            DrawableCompat.setTintList(tintDrawable, context.getResources().getColorStateList(colorId));
                        } else {

                            DrawableCompat.setTint(tintDrawable, context.getResources().getColor(normal_color));
                        }

                        v.setImageDrawable(tintDrawable);
                    } else {
                        v.setImageResource(id);
                    }
                } else {
                    v.setImageResource(id);
                }
            }
        } catch (Exception ex) {
            if (v != null) {
                v.setImageResource(id);
            }
        } catch (OutOfMemoryError ex1) {
            if (v != null) {
                v.setVisibility(View.INVISIBLE);

            }
        }
    }

}
