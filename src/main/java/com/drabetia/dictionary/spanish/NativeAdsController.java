/*
 * Builds the views that show native ads from the Facebook Audience Network and Google Mobile Ads
 * SDKs, and picks which ad provider to use. Provider choice reads comma-separated bound lists and
 * provider lists from SharedClass static fields. One family of methods draws a random number
 * against cumulative bounds; the other returns the provider that follows a given one. Each
 * generate method reads the ad's texts and passes them to a setUp helper that inflates or fills a
 * layout. It then binds the result to the SDK object: clickable views are registered on the
 * Facebook side, and asset views are set before setNativeAd on the Google side. The remaining
 * helpers keep a capped history of shown ads in the default SharedPreferences, look up configured
 * ad unit ids, measure text lines and overlay a close button.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Holds only static members, so it keeps no per-instance state. Shared configuration comes from
 * SharedClass static fields, and the only persisted data is the record list stored in the default
 * SharedPreferences under RECORD_TAG.
 */
public class NativeAdsController {

    /**
     * Key in the default SharedPreferences for the record list. The stored value is a single
     * string of Base64 records joined by '|', with the newest first.
     */
    public static final String RECORD_TAG = "nativeRecord";
    /**
     * Maximum number of records kept by recordNativeAd. When a new record would make the list
     * longer than this, the oldest records at the end of the list are dropped.
     */
    public static final int total_record_limit = 100;

    /**
     * Drawable resource ids that generateAdmobCard indexes with the value of getRecommendImg when
     * an AdMob ad offers neither an icon drawable, an icon URI nor a first image.
     */
    public static int[] recommend_img_list = {

    };

    /**
     * Returns today's date as eight digits: year, month, then day, in the device's default time
     * zone. A new formatter is created on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared between threads.
     */
    private static String getTodayCode() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(new Date());
    }

    /**
     * Prepends one record for the given ad to the stored list and trims the list to
     * total_record_limit entries. The provider argument does not enter the record; only the ad id,
     * today's day code and range do. Any exception, for example an unsupported encoding, is
     * swallowed and leaves the stored list unchanged.
     */
    public static void recordNativeAd(Context mContext, String adId, String provider, int range) {
        SharedPreferences sharedpreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);

        // An absent key reads as the empty string, which sends the code down the path that stores
        // the new record alone.
        String nativeRecord = sharedpreferences.getString(RECORD_TAG, "");
        // Holds the encoded new record first, and later the joined list that gets written back.
        String id = "";
        try {
            // Record format: encoded ad id | day code | range
            String recordTmp = URLEncoder.encode(adId, "UTF-8");
            // URL-encoding the id first turns any '|' in it into %7C. After Base64 decoding, the
            // record therefore still splits into exactly three fields: encoded id, day code and
            // range.
            recordTmp = recordTmp + "|" + getTodayCode();
            recordTmp = recordTmp + "|" + range;

            // Base64.DEFAULT wraps its output into lines and ends it with a newline. The two
            // replace calls strip those breaks so each stored record is one unbroken token.
            // Because the Base64 alphabet has no '|', the list separator never appears inside a
            // record.
            String encodeNumber = Base64.encodeToString(recordTmp.getBytes("UTF-8"), Base64.DEFAULT);
            encodeNumber = encodeNumber.replace("\r\n", "");
            encodeNumber = encodeNumber.replace("\n", "");
            id = encodeNumber;
            // With an empty stored list, the new record is written alone. Otherwise the new record
            // is placed before the old list, so index 0 is always the most recent ad.
            if (nativeRecord.length() > 0) {
                // Splitting the combined string on the escaped '|' gives one element per record,
                // because records contain no '|' of their own.
                String[] list = (id + "|" + nativeRecord).split("\\|");
                id = "";
                // Example: 100 stored records plus the new one give 101 elements. The loop keeps
                // indexes 0 to 99, so the new record stays and the oldest one is dropped. The
                // separator is added only between items, so no leading or trailing '|' is written.
                for (int i = 0; i < Math.min(total_record_limit, list.length); i++) {
                    if (id.length() > 0) id += "|";
                    id += list[i];
                }
            }

            // commit writes synchronously on the calling thread. Its boolean result is not
            // checked.
            SharedPreferences.Editor edit = sharedpreferences.edit();
            edit.putString(RECORD_TAG, id);
            edit.commit();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the stored records, newest first, as raw Base64 tokens. To read one, Base64-decode
     * it and split it on '|' into encoded ad id, day code and range, the layout recordNativeAd
     * writes.
     */
    public static String[] getNativeAdRecordList(Context mContext) {
        SharedPreferences sharedpreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);

        String nativeRecord = sharedpreferences.getString(RECORD_TAG, "");
        // Both a missing key and a value of only whitespace return null instead of an empty array,
        // so callers must check for null before iterating.
        if (nativeRecord.trim().length() > 0) {
            return nativeRecord.split("\\|");
        }
        return null;
    }

    /**
     * Same as the two-argument form with raw set to false, so it always reads the default range
     * and provider pair.
     */
    public static String getNativeAdsProvider(String provider) {
        return getNativeAdsProvider(provider, false);
    }

    /**
     * Returns the provider that comes after the given one in the configured comma-separated
     * provider list, or the empty string when there is none. It is used to pick the next provider
     * after a given one. Only the provider list decides the result; the range list is parsed but
     * used only in the log lines.
     */
    public static String getNativeAdsProvider(String provider, boolean raw) {

        String native_ad_range = "";
        String native_ad_provider = "";

        // With raw false, only the default pair is read. If either its range string or its
        // provider string is empty, no provider is configured and "" is returned.
        if (!raw) {
            if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
                return "";
            }
            native_ad_range = SharedClass.native_ad_range;
            native_ad_provider = SharedClass.native_ad_provider;
        } else {
            // With raw true, the rect pair is used only when both of its strings are set.
            // Otherwise the method falls back to the default pair, and returns "" if that pair is
            // incomplete too.
            if (SharedClass.native_ad_range_rect.length() == 0 || SharedClass.native_ad_provider_rect.length() == 0) {
                if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
                    return "";
                }
                native_ad_range = SharedClass.native_ad_range;
                native_ad_provider = SharedClass.native_ad_provider;
            } else {
                native_ad_range = SharedClass.native_ad_range_rect;
                native_ad_provider = SharedClass.native_ad_provider_rect;
            }
        }

        // Math.min clamps each index to the last element, so a list shorter than fifteen repeats
        // its final value. For "30,70,100", ww1 is 30, ww2 is 70 and ww3 through ww15 are all 100.
        // A non-numeric entry throws NumberFormatException out of this method.
        String[] native_ad_range_str = native_ad_range.split(",");
        Integer ww1 = Integer.parseInt(native_ad_range_str[Math.min(0, native_ad_range_str.length - 1)].trim());
        Integer ww2 = Integer.parseInt(native_ad_range_str[Math.min(1, native_ad_range_str.length - 1)].trim());
        Integer ww3 = Integer.parseInt(native_ad_range_str[Math.min(2, native_ad_range_str.length - 1)].trim());
        Integer ww4 = Integer.parseInt(native_ad_range_str[Math.min(3, native_ad_range_str.length - 1)].trim());
        Integer ww5 = Integer.parseInt(native_ad_range_str[Math.min(4, native_ad_range_str.length - 1)].trim());
        Integer ww6 = Integer.parseInt(native_ad_range_str[Math.min(5, native_ad_range_str.length - 1)].trim());
        Integer ww7 = Integer.parseInt(native_ad_range_str[Math.min(6, native_ad_range_str.length - 1)].trim());
        Integer ww8 = Integer.parseInt(native_ad_range_str[Math.min(7, native_ad_range_str.length - 1)].trim());
        Integer ww9 = Integer.parseInt(native_ad_range_str[Math.min(8, native_ad_range_str.length - 1)].trim());
        Integer ww10 = Integer.parseInt(native_ad_range_str[Math.min(9, native_ad_range_str.length - 1)].trim());
        Integer ww11 = Integer.parseInt(native_ad_range_str[Math.min(10, native_ad_range_str.length - 1)].trim());
        Integer ww12 = Integer.parseInt(native_ad_range_str[Math.min(11, native_ad_range_str.length - 1)].trim());
        Integer ww13 = Integer.parseInt(native_ad_range_str[Math.min(12, native_ad_range_str.length - 1)].trim());
        Integer ww14 = Integer.parseInt(native_ad_range_str[Math.min(13, native_ad_range_str.length - 1)].trim());
        Integer ww15 = Integer.parseInt(native_ad_range_str[Math.min(14, native_ad_range_str.length - 1)].trim());

        // The provider list is padded the same way: "A,B,C" gives p1 "A", p2 "B" and p3 through
        // p15 "C". The padding matters because the chain below compares each entry with the one
        // after it.
        String[] provider_str = native_ad_provider.split(",");
        String p1 = provider_str[Math.min(0, provider_str.length - 1)].trim();
        String p2 = provider_str[Math.min(1, provider_str.length - 1)].trim();
        String p3 = provider_str[Math.min(2, provider_str.length - 1)].trim();
        String p4 = provider_str[Math.min(3, provider_str.length - 1)].trim();
        String p5 = provider_str[Math.min(4, provider_str.length - 1)].trim();
        String p6 = provider_str[Math.min(5, provider_str.length - 1)].trim();
        String p7 = provider_str[Math.min(6, provider_str.length - 1)].trim();
        String p8 = provider_str[Math.min(7, provider_str.length - 1)].trim();
        String p9 = provider_str[Math.min(8, provider_str.length - 1)].trim();
        String p10 = provider_str[Math.min(9, provider_str.length - 1)].trim();
        String p11 = provider_str[Math.min(10, provider_str.length - 1)].trim();
        String p12 = provider_str[Math.min(11, provider_str.length - 1)].trim();
        String p13 = provider_str[Math.min(12, provider_str.length - 1)].trim();
        String p14 = provider_str[Math.min(13, provider_str.length - 1)].trim();
        String p15 = provider_str[Math.min(14, provider_str.length - 1)].trim();

        // Logs the first three bounds and the provider being replaced.
        SharedClass.appendLog(ww1 + " " + ww2 + " " + ww3 + " " + provider);

        // Fall back to the provider that follows the given one in the list
        if (provider.equals(p1) && !provider.equals(p2)) {
            // Each branch needs the provider to match one entry and differ from the next, so
            // padded copies of the last entry never count as a "next" provider. Example with
            // "A,B,C": provider "A" returns "B", and provider "B" returns "C".
            p15 = p2;
        } else if (provider.equals(p2) && !provider.equals(p3)) {
            p15 = p3;
        } else if (provider.equals(p3) && !provider.equals(p4)) {
            p15 = p4;
        } else if (provider.equals(p4) && !provider.equals(p5)) {
            p15 = p5;
        } else if (provider.equals(p5) && !provider.equals(p6)) {
            p15 = p6;
        } else if (provider.equals(p6) && !provider.equals(p7)) {
            p15 = p7;
        } else if (provider.equals(p7) && !provider.equals(p8)) {
            p15 = p8;
        } else if (provider.equals(p8) && !provider.equals(p9)) {
            p15 = p9;
        } else if (provider.equals(p9) && !provider.equals(p10)) {
            p15 = p10;
        } else if (provider.equals(p10) && !provider.equals(p11)) {
            p15 = p11;
        } else if (provider.equals(p11) && !provider.equals(p12)) {
            p15 = p12;
        } else if (provider.equals(p12) && !provider.equals(p13)) {
            p15 = p13;
        } else if (provider.equals(p13) && !provider.equals(p14)) {
            p15 = p14;
        } else if (!provider.equals(p14) || provider.equals(p15)) {
            // This branch is reached only when no earlier pair matched. With "A,B,C", provider "C"
            // equals p14 and p15, so the second test holds and the result is "". A provider that
            // is not in the list fails the first test and also gets "". With exactly fifteen
            // distinct entries, a provider equal to p14 fails both tests and keeps p15, the
            // fifteenth entry.
            p15 = "";
        }

        SharedClass.appendLog(p15 + " ????????? " + ww1 + " " + ww2 + " " + ww3 + " " + provider);

        // The result is either a trimmed entry of the provider list or the empty string that means
        // no further provider.
        return p15;
    }

    /**
     * Same as the one-argument form with raw false, which draws from the default range and
     * provider pair.
     */
    public static String getNativeAdsProvider() {
        return getNativeAdsProvider(false);
    }

    /**
     * Picks one provider at random, weighted by cumulative upper bounds in the range list. Each
     * provider owns the values from the previous bound up to its own bound, minus one. The last
     * range entry is the exclusive upper end of the draw. It returns "" when the chosen
     * configuration pair is incomplete.
     */
    public static String getNativeAdsProvider(boolean raw) {

        String native_ad_range = "";
        String native_ad_provider = "";

        if (!raw) {
            if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
                return "";
            }
            native_ad_range = SharedClass.native_ad_range;
            native_ad_provider = SharedClass.native_ad_provider;
        } else {
            if (SharedClass.native_ad_range_rect.length() == 0 || SharedClass.native_ad_provider_rect.length() == 0) {
                if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
                    return "";
                }
                native_ad_range = SharedClass.native_ad_range;
                native_ad_provider = SharedClass.native_ad_provider;
            } else {
                native_ad_range = SharedClass.native_ad_range_rect;
                native_ad_provider = SharedClass.native_ad_provider_rect;
            }
        }

        String[] native_ad_range_str = native_ad_range.split(",");
        Integer ww1 = Integer.parseInt(native_ad_range_str[Math.min(0, native_ad_range_str.length - 1)].trim());
        Integer ww2 = Integer.parseInt(native_ad_range_str[Math.min(1, native_ad_range_str.length - 1)].trim());
        Integer ww3 = Integer.parseInt(native_ad_range_str[Math.min(2, native_ad_range_str.length - 1)].trim());
        Integer ww4 = Integer.parseInt(native_ad_range_str[Math.min(3, native_ad_range_str.length - 1)].trim());
        Integer ww5 = Integer.parseInt(native_ad_range_str[Math.min(4, native_ad_range_str.length - 1)].trim());
        Integer ww6 = Integer.parseInt(native_ad_range_str[Math.min(5, native_ad_range_str.length - 1)].trim());
        Integer ww7 = Integer.parseInt(native_ad_range_str[Math.min(6, native_ad_range_str.length - 1)].trim());
        Integer ww8 = Integer.parseInt(native_ad_range_str[Math.min(7, native_ad_range_str.length - 1)].trim());
        Integer ww9 = Integer.parseInt(native_ad_range_str[Math.min(8, native_ad_range_str.length - 1)].trim());
        Integer ww10 = Integer.parseInt(native_ad_range_str[Math.min(9, native_ad_range_str.length - 1)].trim());
        Integer ww11 = Integer.parseInt(native_ad_range_str[Math.min(10, native_ad_range_str.length - 1)].trim());
        Integer ww12 = Integer.parseInt(native_ad_range_str[Math.min(11, native_ad_range_str.length - 1)].trim());
        Integer ww13 = Integer.parseInt(native_ad_range_str[Math.min(12, native_ad_range_str.length - 1)].trim());
        Integer ww14 = Integer.parseInt(native_ad_range_str[Math.min(13, native_ad_range_str.length - 1)].trim());
        Integer ww15 = Integer.parseInt(native_ad_range_str[Math.min(14, native_ad_range_str.length - 1)].trim());
        // The last range entry, not the fifteenth, is the bound passed to nextInt. It must be
        // positive: nextInt throws IllegalArgumentException for zero or a negative bound, and
        // nothing here catches it.
        Integer ww = Integer.parseInt(native_ad_range_str[native_ad_range_str.length - 1].trim());

        // Draws uniformly from 0 up to ww minus one. The inner Random only supplies a seed for the
        // outer one.
        int randomInt = new Random(new Random().nextInt()).nextInt(ww);

        // Provider entries line up by index with the range entries, so the nth bound belongs to
        // the nth provider.
        String[] provider_str = native_ad_provider.split(",");
        String p1 = provider_str[Math.min(0, provider_str.length - 1)].trim();
        String p2 = provider_str[Math.min(1, provider_str.length - 1)].trim();
        String p3 = provider_str[Math.min(2, provider_str.length - 1)].trim();
        String p4 = provider_str[Math.min(3, provider_str.length - 1)].trim();
        String p5 = provider_str[Math.min(4, provider_str.length - 1)].trim();
        String p6 = provider_str[Math.min(5, provider_str.length - 1)].trim();
        String p7 = provider_str[Math.min(6, provider_str.length - 1)].trim();
        String p8 = provider_str[Math.min(7, provider_str.length - 1)].trim();
        String p9 = provider_str[Math.min(8, provider_str.length - 1)].trim();
        String p10 = provider_str[Math.min(9, provider_str.length - 1)].trim();
        String p11 = provider_str[Math.min(10, provider_str.length - 1)].trim();
        String p12 = provider_str[Math.min(11, provider_str.length - 1)].trim();
        String p13 = provider_str[Math.min(12, provider_str.length - 1)].trim();
        String p14 = provider_str[Math.min(13, provider_str.length - 1)].trim();
        String p15 = provider_str[Math.min(14, provider_str.length - 1)].trim();

        // Logs the first two bounds, the raw provider list and the drawn value.
        SharedClass.appendLog("????????? " + ww1 + " " + ww2 + " " + native_ad_provider + " " + randomInt);

        // Pick the first provider whose cumulative range bound exceeds the random value
        if (ww1 > randomInt) {
            // Example with range "25,60,100" and providers "A,B,C": draws 0 to 24 give "A", 25 to
            // 59 give "B", and 60 to 99 give "C". That is a 25, 35 and 40 percent split. Bounds
            // must ascend for these shares to hold, because the first bound above the draw wins.
            p15 = p1;
        } else if (ww2 > randomInt && !ww1.equals(ww2)) {
            // A provider whose bound equals the previous one has a zero-width slot. Any draw below
            // it was already caught by the earlier branch, so such a provider is never chosen.
            p15 = p2;
        } else if (ww3 > randomInt && !ww3.equals(ww2)) {
            p15 = p3;
        } else if (ww4 > randomInt && !ww3.equals(ww4)) {
            p15 = p4;
        } else if (ww5 > randomInt && !ww5.equals(ww4)) {
            p15 = p5;
        } else if (ww6 > randomInt && !ww6.equals(ww5)) {
            p15 = p6;
        } else if (ww7 > randomInt && !ww7.equals(ww6)) {
            p15 = p7;
        } else if (ww8 > randomInt && !ww8.equals(ww7)) {
            p15 = p8;
        } else if (ww9 > randomInt && !ww9.equals(ww8)) {
            p15 = p9;
        } else if (ww10 > randomInt && !ww10.equals(ww9)) {
            p15 = p10;
        } else if (ww11 > randomInt && !ww11.equals(ww10)) {
            p15 = p11;
        } else if (ww12 > randomInt && !ww12.equals(ww11)) {
            p15 = p12;
        } else if (ww13 > randomInt && !ww13.equals(ww12)) {
            p15 = p13;
        } else if (ww14 > randomInt && !ww14.equals(ww13)) {
            p15 = p14;
        } else if (ww15 <= randomInt || ww15.equals(ww14)) {
            // Reached only when no bound above the draw was found. With fourteen or fewer entries,
            // ww14 and ww15 are both the padded last value, so this yields "". With fifteen
            // entries, ww15 is the draw bound and is always above the draw, so if it differs from
            // ww14, p15 keeps the fifteenth provider.
            p15 = "";
        }

        SharedClass.appendLog(p15 + " ????????? " + ww1 + " " + ww2 + " " + ww3 + " " + randomInt);

        // Returns a trimmed provider name, or "" when the draw matched none.
        return p15;
    }

    /**
     * Does the same weighted draw as getNativeAdsProvider(boolean), but reads only the _main range
     * and provider pair and has no rect fallback.
     */
    public static String getNativeAdsProviderMain() {

        String native_ad_range = "";
        String native_ad_provider = "";

        // Either _main string being empty means there is no main configuration, and "" is returned
        // before any parsing.
        if (SharedClass.native_ad_range_main.length() == 0 || SharedClass.native_ad_provider_main.length() == 0) {
            return "";
        }
        native_ad_range = SharedClass.native_ad_range_main;
        native_ad_provider = SharedClass.native_ad_provider_main;

        String[] native_ad_range_str = native_ad_range.split(",");
        Integer ww1 = Integer.parseInt(native_ad_range_str[Math.min(0, native_ad_range_str.length - 1)].trim());
        Integer ww2 = Integer.parseInt(native_ad_range_str[Math.min(1, native_ad_range_str.length - 1)].trim());
        Integer ww3 = Integer.parseInt(native_ad_range_str[Math.min(2, native_ad_range_str.length - 1)].trim());
        Integer ww4 = Integer.parseInt(native_ad_range_str[Math.min(3, native_ad_range_str.length - 1)].trim());
        Integer ww5 = Integer.parseInt(native_ad_range_str[Math.min(4, native_ad_range_str.length - 1)].trim());
        Integer ww6 = Integer.parseInt(native_ad_range_str[Math.min(5, native_ad_range_str.length - 1)].trim());
        Integer ww7 = Integer.parseInt(native_ad_range_str[Math.min(6, native_ad_range_str.length - 1)].trim());
        Integer ww8 = Integer.parseInt(native_ad_range_str[Math.min(7, native_ad_range_str.length - 1)].trim());
        Integer ww9 = Integer.parseInt(native_ad_range_str[Math.min(8, native_ad_range_str.length - 1)].trim());
        Integer ww10 = Integer.parseInt(native_ad_range_str[Math.min(9, native_ad_range_str.length - 1)].trim());
        Integer ww11 = Integer.parseInt(native_ad_range_str[Math.min(10, native_ad_range_str.length - 1)].trim());
        Integer ww12 = Integer.parseInt(native_ad_range_str[Math.min(11, native_ad_range_str.length - 1)].trim());
        Integer ww13 = Integer.parseInt(native_ad_range_str[Math.min(12, native_ad_range_str.length - 1)].trim());
        Integer ww14 = Integer.parseInt(native_ad_range_str[Math.min(13, native_ad_range_str.length - 1)].trim());
        Integer ww15 = Integer.parseInt(native_ad_range_str[Math.min(14, native_ad_range_str.length - 1)].trim());
        // As in the other draw, the last entry is the exclusive bound and must be positive.
        Integer ww = Integer.parseInt(native_ad_range_str[native_ad_range_str.length - 1].trim());

        // Produces a value from 0 to ww minus one, which the chain below maps to a provider slot.
        int randomInt = new Random(new Random().nextInt()).nextInt(ww);

        String[] provider_str = native_ad_provider.split(",");
        String p1 = provider_str[Math.min(0, provider_str.length - 1)].trim();
        String p2 = provider_str[Math.min(1, provider_str.length - 1)].trim();
        String p3 = provider_str[Math.min(2, provider_str.length - 1)].trim();
        String p4 = provider_str[Math.min(3, provider_str.length - 1)].trim();
        String p5 = provider_str[Math.min(4, provider_str.length - 1)].trim();
        String p6 = provider_str[Math.min(5, provider_str.length - 1)].trim();
        String p7 = provider_str[Math.min(6, provider_str.length - 1)].trim();
        String p8 = provider_str[Math.min(7, provider_str.length - 1)].trim();
        String p9 = provider_str[Math.min(8, provider_str.length - 1)].trim();
        String p10 = provider_str[Math.min(9, provider_str.length - 1)].trim();
        String p11 = provider_str[Math.min(10, provider_str.length - 1)].trim();
        String p12 = provider_str[Math.min(11, provider_str.length - 1)].trim();
        String p13 = provider_str[Math.min(12, provider_str.length - 1)].trim();
        String p14 = provider_str[Math.min(13, provider_str.length - 1)].trim();
        String p15 = provider_str[Math.min(14, provider_str.length - 1)].trim();

        SharedClass.appendLog("????????? " + ww1 + " " + ww2 + " " + native_ad_provider + " " + randomInt);

        if (ww1 > randomInt) {
            // Example with "10,100" and "A,B": draws 0 to 9 give "A" and 10 to 99 give "B", a
            // 10/90 split.
            p15 = p1;
        } else if (ww2 > randomInt && !ww1.equals(ww2)) {
            p15 = p2;
        } else if (ww3 > randomInt && !ww3.equals(ww2)) {
            p15 = p3;
        } else if (ww4 > randomInt && !ww3.equals(ww4)) {
            p15 = p4;
        } else if (ww5 > randomInt && !ww5.equals(ww4)) {
            p15 = p5;
        } else if (ww6 > randomInt && !ww6.equals(ww5)) {
            p15 = p6;
        } else if (ww7 > randomInt && !ww7.equals(ww6)) {
            p15 = p7;
        } else if (ww8 > randomInt && !ww8.equals(ww7)) {
            p15 = p8;
        } else if (ww9 > randomInt && !ww9.equals(ww8)) {
            p15 = p9;
        } else if (ww10 > randomInt && !ww10.equals(ww9)) {
            p15 = p10;
        } else if (ww11 > randomInt && !ww11.equals(ww10)) {
            p15 = p11;
        } else if (ww12 > randomInt && !ww12.equals(ww11)) {
            p15 = p12;
        } else if (ww13 > randomInt && !ww13.equals(ww12)) {
            p15 = p13;
        } else if (ww14 > randomInt && !ww14.equals(ww13)) {
            p15 = p14;
        } else if (ww15 <= randomInt || ww15.equals(ww14)) {
            // With fourteen or fewer entries the padded ww14 and ww15 are equal, so an unmatched
            // draw ends here with "".
            p15 = "";
        }

        SharedClass.appendLog(p15 + " MAIN ????????? " + ww1 + " " + ww2 + " " + ww3 + " " + randomInt);

        // Returns a trimmed provider name or "".
        return p15;
    }

    /**
     * Next-provider lookup that reads the _main configuration pair. The fallback chain is the same
     * as getNativeAdsProvider(String, boolean).
     */
    public static String getNativeAdsProviderMain(String provider) {

        String native_ad_range = "";
        String native_ad_provider = "";

        // An incomplete _main pair returns "" without parsing either list.
        if (SharedClass.native_ad_range_main.length() == 0 || SharedClass.native_ad_provider_main.length() == 0) {
            return "";
        }
        native_ad_range = SharedClass.native_ad_range_main;
        native_ad_provider = SharedClass.native_ad_provider_main;

        String[] native_ad_range_str = native_ad_range.split(",");
        Integer ww1 = Integer.parseInt(native_ad_range_str[Math.min(0, native_ad_range_str.length - 1)].trim());
        Integer ww2 = Integer.parseInt(native_ad_range_str[Math.min(1, native_ad_range_str.length - 1)].trim());
        Integer ww3 = Integer.parseInt(native_ad_range_str[Math.min(2, native_ad_range_str.length - 1)].trim());
        Integer ww4 = Integer.parseInt(native_ad_range_str[Math.min(3, native_ad_range_str.length - 1)].trim());
        Integer ww5 = Integer.parseInt(native_ad_range_str[Math.min(4, native_ad_range_str.length - 1)].trim());
        Integer ww6 = Integer.parseInt(native_ad_range_str[Math.min(5, native_ad_range_str.length - 1)].trim());
        Integer ww7 = Integer.parseInt(native_ad_range_str[Math.min(6, native_ad_range_str.length - 1)].trim());
        Integer ww8 = Integer.parseInt(native_ad_range_str[Math.min(7, native_ad_range_str.length - 1)].trim());
        Integer ww9 = Integer.parseInt(native_ad_range_str[Math.min(8, native_ad_range_str.length - 1)].trim());
        Integer ww10 = Integer.parseInt(native_ad_range_str[Math.min(9, native_ad_range_str.length - 1)].trim());
        Integer ww11 = Integer.parseInt(native_ad_range_str[Math.min(10, native_ad_range_str.length - 1)].trim());
        Integer ww12 = Integer.parseInt(native_ad_range_str[Math.min(11, native_ad_range_str.length - 1)].trim());
        Integer ww13 = Integer.parseInt(native_ad_range_str[Math.min(12, native_ad_range_str.length - 1)].trim());
        Integer ww14 = Integer.parseInt(native_ad_range_str[Math.min(13, native_ad_range_str.length - 1)].trim());
        // As elsewhere, a non-numeric range entry throws NumberFormatException, even though only
        // the first three bounds are used, and only for logging.
        Integer ww15 = Integer.parseInt(native_ad_range_str[Math.min(14, native_ad_range_str.length - 1)].trim());

        String[] provider_str = native_ad_provider.split(",");
        String p1 = provider_str[Math.min(0, provider_str.length - 1)].trim();
        String p2 = provider_str[Math.min(1, provider_str.length - 1)].trim();
        String p3 = provider_str[Math.min(2, provider_str.length - 1)].trim();
        String p4 = provider_str[Math.min(3, provider_str.length - 1)].trim();
        String p5 = provider_str[Math.min(4, provider_str.length - 1)].trim();
        String p6 = provider_str[Math.min(5, provider_str.length - 1)].trim();
        String p7 = provider_str[Math.min(6, provider_str.length - 1)].trim();
        String p8 = provider_str[Math.min(7, provider_str.length - 1)].trim();
        String p9 = provider_str[Math.min(8, provider_str.length - 1)].trim();
        String p10 = provider_str[Math.min(9, provider_str.length - 1)].trim();
        String p11 = provider_str[Math.min(10, provider_str.length - 1)].trim();
        String p12 = provider_str[Math.min(11, provider_str.length - 1)].trim();
        String p13 = provider_str[Math.min(12, provider_str.length - 1)].trim();
        String p14 = provider_str[Math.min(13, provider_str.length - 1)].trim();
        String p15 = provider_str[Math.min(14, provider_str.length - 1)].trim();

        SharedClass.appendLog(ww1 + " " + ww2 + " " + ww3 + " " + provider);

        if (provider.equals(p1) && !provider.equals(p2)) {
            // Example with "A,B,A": provider "A" matches p1 and differs from p2, so the result is
            // "B". Only the first matching position is used.
            p15 = p2;
        } else if (provider.equals(p2) && !provider.equals(p3)) {
            p15 = p3;
        } else if (provider.equals(p3) && !provider.equals(p4)) {
            p15 = p4;
        } else if (provider.equals(p4) && !provider.equals(p5)) {
            p15 = p5;
        } else if (provider.equals(p5) && !provider.equals(p6)) {
            p15 = p6;
        } else if (provider.equals(p6) && !provider.equals(p7)) {
            p15 = p7;
        } else if (provider.equals(p7) && !provider.equals(p8)) {
            p15 = p8;
        } else if (provider.equals(p8) && !provider.equals(p9)) {
            p15 = p9;
        } else if (provider.equals(p9) && !provider.equals(p10)) {
            p15 = p10;
        } else if (provider.equals(p10) && !provider.equals(p11)) {
            p15 = p11;
        } else if (provider.equals(p11) && !provider.equals(p12)) {
            p15 = p12;
        } else if (provider.equals(p12) && !provider.equals(p13)) {
            p15 = p13;
        } else if (provider.equals(p13) && !provider.equals(p14)) {
            p15 = p14;
        } else if (!provider.equals(p14) || provider.equals(p15)) {
            // The last provider, or a provider missing from the list, returns ""; for example "C"
            // in "A,B,C". A provider equal to p14 in a fifteen-entry list keeps the fifteenth
            // entry.
            p15 = "";
        }

        SharedClass.appendLog(p15 + "  MAIN ????????? " + ww1 + " " + ww2 + " " + ww3 + " " + provider);

        // The empty string tells the caller there is no next provider in the main list.
        return p15;
    }

    /**
     * Adds a tappable close icon to the top right of the card_ads view inside ads_layout and sends
     * its clicks to listener. The work waits for the first global layout after the call. The
     * listener then removes itself, so the icon is added once even though adding views triggers
     * further layout passes.
     */
    public static void addCloseButton(Context mContext, final ViewGroup ads_layout, final View.OnClickListener listener) {
        // The listener is attached to the tree that ads_layout belongs to, and it fires after the
        // next layout pass of that tree.
        ads_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (ads_layout == null) return;

                if (mContext == null) return;
                try {
                    // removeOnGlobalLayoutListener was added in API 16. Older releases only have
                    // the deprecated removeGlobalOnLayoutListener, which does the same job.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        ads_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (NoSuchMethodError sme) {
                    // If the newer method is missing at runtime, this falls back to the deprecated
                    // name. Without the removal, each later layout pass would add another close
                    // icon.
                    ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception ee) {
                    try {

                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e2) {

                    }
                }
                // Any failure while building the icon, such as card_ads missing or not being a
                // ViewGroup, is swallowed, and the ad is left without a close icon.
                try {
                    ImageView img = new ImageView(mContext);
                    img.setBackgroundResource(R.color.greye);
                    // Passes the clear icon resource and word_color5, once for each state
                    // argument, to SharedClass.setTint together with the ImageView.
                    SharedClass.setTint(mContext, img, R.drawable.abc_ic_clear_material, R.color.word_color5, R.color.word_color5, R.color.word_color5, false);

                    RelativeLayout wrapper = new RelativeLayout(mContext);

                    // card_ads must be a descendant of ads_layout. A missing id returns null, and
                    // the NullPointerException on the next call lands in the catch.
                    ViewGroup cardview = ads_layout.findViewById(R.id.card_ads);
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // The wrapper is added as the last child of card_ads, after the ad content,
                    // with wrap_content in both directions.
                    cardview.addView(wrapper, lp1);

                    FrameLayout fl = new FrameLayout(mContext);
                    // The padding at the start and bottom sits inside the clickable FrameLayout.
                    // The touch area is therefore larger than the icon by content_margin on those
                    // two sides.
                    fl.setPaddingRelative((int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin)));
                    fl.setOnClickListener(listener);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // ALIGN_PARENT_RIGHT stays on the physical right even in right-to-left
                    // layouts, unlike ALIGN_PARENT_END.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    wrapper.addView(fl, lp);

                    // The icon is twice as wide as it is tall. Example: a
                    // native_ads_icon_size_small2 of 24 px gives a 48 by 24 px image.
                    fl.addView(img, new FrameLayout.LayoutParams(
                            (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size_small2)) * 2,
                            (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size_small2))));
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Works like addCloseButton, with two differences: the clickable frame has no padding, so only
     * the icon itself responds to taps, and the icon is a square of img_icon_size.
     */
    public static void addCloseButton2(Context mContext, final ViewGroup ads_layout, final View.OnClickListener listener) {
        ads_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (ads_layout == null) return;

                if (mContext == null) return;
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        ads_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (NoSuchMethodError sme) {
                    ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception ee) {
                    try {

                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e2) {

                    }
                }
                try {
                    ImageView img = new ImageView(mContext);
                    img.setBackgroundResource(R.color.greye);
                    SharedClass.setTint(mContext, img, R.drawable.abc_ic_clear_material, R.color.word_color5, R.color.word_color5, R.color.word_color5, false);

                    RelativeLayout wrapper = new RelativeLayout(mContext);

                    ViewGroup cardview = ads_layout.findViewById(R.id.card_ads);
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    cardview.addView(wrapper, lp1);

                    FrameLayout fl = new FrameLayout(mContext);
                    // Zero padding makes the clickable area exactly the size of the icon.
                    fl.setPaddingRelative(0, 0, 0, 0);
                    fl.setOnClickListener(listener);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    wrapper.addView(fl, lp);

                    // Width and height both come from img_icon_size, so the icon is square.
                    fl.addView(img, new FrameLayout.LayoutParams(
                            (int) (mContext.getResources().getDimension(R.dimen.img_icon_size)),
                            (int) (mContext.getResources().getDimension(R.dimen.img_icon_size))));
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Builds a Facebook native ad view from the item_native_ad_layout template filled by
     * setUpNativeAd1. A MediaView is used as the ad icon. The result is wrapped in a
     * NativeAdLayout that hosts the AdOptionsView. It returns null if filling the template fails
     * or any step throws.
     */
    public static View generateFBNative(Activity mContext, NativeAdFbBanner nativeAd) {
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        String body = nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        // Any earlier view registration of this ad is released before the ad is registered with
        // the new views below.
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final List<View> clickableViews;
            clickableViews = new ArrayList<>();

            // Inflated without a parent, so the root's layout_ attributes are not applied until a
            // caller adds the view somewhere.
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_native_ad_layout, null);
            // These lookups run on the raw template. setUpNativeAd1 returns the same object it was
            // given, so hiding these views later affects the returned tree.
            ImageView img = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon);
            NetworkImageView imgNetwork = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon_network);

            // Returns null when setUpNativeAd1 caught an exception, in which case this method also
            // returns null.
            ViewGroup ads_layout = setUpNativeAd1(mContext, layout, title, body, btn, provider);

            if (ads_layout != null) {
                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);

                // The static icon views are hidden and this MediaView takes their place. It is
                // passed to registerViewForInteraction as the icon view, so the SDK draws the ad
                // icon into it.
                MediaView nativeAdIcon = new MediaView(mContext);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The MATCH_PARENT values set just above are replaced by a fixed square of
                // native_ads_icon_size.
                llp.width = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                llp.height = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                ((LinearLayout) ads_layout.findViewById(R.id.first_area)).addView(
                        nativeAdIcon, llp);

                clickableViews.add(nativeAdIcon);
                if (btn.length() > 0) {
                    // Reports the advertiser's call-to-action text as a tracker event. It is sent
                    // only when that text is not empty.
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
                }

                NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                // The options view is tied to both the ad and the NativeAdLayout that will wrap
                // the content. It is placed inside the provider_icon container.
                AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);

                // Only views added to clickableViews open the ad when tapped. Parts of ads_layout
                // that are not in the list do not respond.
                clickableViews.add(ads_layout.findViewById(R.id.call_to_action));
                if (ads_layout.findViewById(R.id.text).findViewById(R.id.title) != null) {
                    clickableViews.add(ads_layout.findViewById(R.id.text).findViewById(R.id.title));
                    // Setting the title to wrap_content shrinks it to its text, so the clickable
                    // region ends where the text ends.
                    ViewGroup.LayoutParams lp = ads_layout.findViewById(R.id.text).findViewById(R.id.title).getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ads_layout.findViewById(R.id.text).findViewById(R.id.title).setLayoutParams(lp);
                }
                ViewGroup group = ads_layout.findViewById(R.id.text);
                ViewGroup group2 = ads_layout.findViewById(R.id.wrapper);
                // Each body-line row that setUpNativeAd1 placed beside the title has a word view.
                // It is shrunk to its text and the whole row becomes clickable.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View po2 = (group.getChildAt(i));
                    if (po2.findViewById(R.id.word) != null) {
                        ViewGroup.LayoutParams lp = po2.findViewById(R.id.word).getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        po2.findViewById(R.id.word).setLayoutParams(lp);
                        clickableViews.add(po2);
                    }

                }
                // The same treatment for body lines that setUpNativeAd1 moved into the wrapper
                // below the title area.
                for (int i = 0; i < group2.getChildCount(); i++) {
                    View po2 = (group2.getChildAt(i));
                    if (po2.findViewById(R.id.word) != null) {
                        ViewGroup.LayoutParams lp = po2.findViewById(R.id.word).getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        po2.findViewById(R.id.word).setLayoutParams(lp);
                        clickableViews.add(po2);
                    }

                }

                // Registers ads_layout as the ad container, the MediaView as the icon view, and
                // the collected clickable views.
                nativeAd.registerViewForInteraction(ads_layout, nativeAdIcon, clickableViews);

                // The filled content becomes the NativeAdLayout's child, and the NativeAdLayout is
                // what the caller places.
                nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return nativeAdLayout;

            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        // Also reached when setUpNativeAd1 returned null.
        return null;
    }

    /**
     * Builds a Facebook native ad like generateFBNative, but uses setUpNativeAd2. In that layout
     * the call-to-action text sits in the header and the body rows are not shrunk one by one;
     * whole containers are registered as clickable instead.
     */
    public static ViewGroup generateFBNative2(Activity mContext, NativeAdFbBanner nativeAd) {
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        String body = nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final List<View> clickableViews;
            clickableViews = new ArrayList<>();

            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_native_ad_layout, null);
            ImageView img = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon);
            NetworkImageView imgNetwork = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon_network);

            // setUpNativeAd2 fills the same template object and returns it, or null after an
            // exception.
            ViewGroup ads_layout = setUpNativeAd2(mContext, layout, title, body, btn, provider);

            if (ads_layout != null) {
                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);

                MediaView nativeAdIcon = new MediaView(mContext);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llp.width = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                llp.height = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                ((LinearLayout) ads_layout.findViewById(R.id.first_area)).addView(
                        nativeAdIcon, llp);

                clickableViews.add(nativeAdIcon);

                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);
                if (btn.length() > 0) {
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
                }

                NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);

                // Whole containers are registered as clickable: the header title, the button, the
                // text holder and the wrapper, so a tap anywhere in them opens the ad.
                clickableViews.add(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title));
                clickableViews.add(ads_layout.findViewById(R.id.call_to_action));
                clickableViews.add(ads_layout.findViewById(R.id.text));
                clickableViews.add(ads_layout.findViewById(R.id.wrapper));

                // The MediaView added to first_area is registered as the ad's icon view.
                nativeAd.registerViewForInteraction(ads_layout, nativeAdIcon, clickableViews);

                nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                // Returns the NativeAdLayout that wraps the filled content.
                return nativeAdLayout;

            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a larger Facebook card. The content comes from setUpNativeAd3 in primary mode and is
     * nested inside a separately inflated item_native_ad_layout2 outer card. Either a
     * caller-supplied bitmap or a MediaView fills the image area. Returns null for a null ad or on
     * failure.
     */
    public static ViewGroup generateFBNative3(Activity mContext, NativeAdFb nativeAd, Bitmap icon, float imgWidth) {
        if (nativeAd == null) return null;
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        String body = nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final List<View> clickableViews;
            clickableViews = new ArrayList<>();

            // This outer template only supplies the card_ads container. The ad content is inflated
            // separately by setUpNativeAd3.
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_native_ad_layout2, null);

            // The overload without a layout argument inflates native_ad_layout2 itself. Passing
            // true fills the primary content block.
            ViewGroup ads_layout = setUpNativeAd3(mContext, title, body, btn, provider, true);

            if (ads_layout != null) {
                MediaView nativeAdIcon = new MediaView(mContext);
                ImageView img = ads_layout.findViewById(R.id.icon);
                NetworkImageView imgNetwork = ads_layout.findViewById(R.id.icon_network);
                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);

                // A supplied bitmap is shown in the plain ImageView. Otherwise a MediaView is
                // added to img_area for the SDK to draw into.
                if (icon != null) {
                    img.setImageBitmap(icon);

                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    clickableViews.add(img);
                } else {
                    ((ViewGroup) ads_layout.findViewById(R.id.img_area)).addView(nativeAdIcon, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (imgWidth / 1.8f)));
                    // The MediaView's height is imgWidth divided by 1.8. Example: an imgWidth of
                    // 360 px gives a 200 px tall image area.
                    nativeAdIcon.setVisibility(View.VISIBLE);
                    clickableViews.add(nativeAdIcon);
                }

                if (btn.length() > 0) {
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
                }

                // Shrinking the headline to wrap_content keeps its clickable area to the text
                // itself.
                ViewGroup.LayoutParams lp = ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title).setLayoutParams(lp);
                clickableViews.add(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title));

                NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                // The cast requires provider_icon's parent to use FrameLayout parameters. The
                // options icon is placed at the bottom end corner.
                FrameLayout.LayoutParams lp2 = ((FrameLayout.LayoutParams) ads_layout.findViewById(R.id.provider_icon).getLayoutParams());
                lp2.gravity = Gravity.END | Gravity.BOTTOM;
                ads_layout.findViewById(R.id.provider_icon).setLayoutParams(lp2);
                ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);

                // The body text and the call-to-action text are clickable. The sponsor line joins
                // them only when an advertiser name exists, because setUpNativeAd3 fills it in
                // either case.
                clickableViews.add(ads_layout.findViewById(R.id.body_text).findViewById(R.id.word));
                if (provider.length() > 0) {
                    clickableViews.add(ads_layout.findViewById(R.id.sponsor_title));
                }
                ViewGroup.LayoutParams lp3 = ads_layout.findViewById(R.id.body_text).findViewById(R.id.word).getLayoutParams();
                lp3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.body_text).findViewById(R.id.word).setLayoutParams(lp3);
                clickableViews.add(ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv));

                // The MediaView is passed as the icon view in both branches, even when the bitmap
                // branch left it out of the layout.
                nativeAd.registerViewForInteraction(ads_layout, nativeAdIcon, clickableViews);

                nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                // The NativeAdLayout goes into the outer card, and the outer layout is returned
                // instead of the NativeAdLayout.
                ViewGroup cv = layout.findViewById(R.id.card_ads);
                cv.addView(nativeAdLayout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                // The caller receives item_native_ad_layout2 with the ad nested in its card_ads.
                return layout;

            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a Facebook ad in the card_word_layout2 style through setUpNativeAdViewCard. The img
     * view is registered as the icon, and the options view sits at the top start. Returns null for
     * a null ad or on any failure.
     */
    public static View generateFBNativeCard(Context mContext, NativeAdFbBanner nativeAd) {
        if (nativeAd == null) return null;
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        String body = nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            // The tracker call casts the Context to Activity. A Context that is not an Activity
            // throws ClassCastException, which the catch below turns into a null return.
            if (btn != null && btn.length() > 0) {
                SharedClass.sendTrackerEvent((Activity) mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
            } else {
                // An empty or null call-to-action is replaced with the learn_more string before
                // the layout is filled.
                btn = mContext.getString(R.string.learn_more);
            }

            // This overload inflates card_word_layout2 and returns null if filling it throws.
            final ViewGroup ads_layout = setUpNativeAdViewCard(mContext, title, body, btn, provider);
            if (ads_layout != null) {
                final List<View> clickableViews;
                clickableViews = new ArrayList<>();

                ImageView img = (ads_layout.findViewById(R.id.img));
                NetworkImageView imgNetwork = (ads_layout.findViewById(R.id.img_network));
                img.setVisibility(View.VISIBLE);
                imgNetwork.setVisibility(View.GONE);
                // The image's wrapper, not the image itself, is registered as clickable, so taps
                // on the padding around the image count too.
                clickableViews.add(ads_layout.findViewById(R.id.img_wrapper));

                ViewGroup.LayoutParams lp = ads_layout.findViewById(R.id.card_title).findViewById(R.id.title).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.card_title).findViewById(R.id.title).setLayoutParams(lp);

                // The body text view shrinks to its content in both directions.
                ViewGroup.LayoutParams lp2 = ads_layout.findViewById(R.id.text).getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.text).setLayoutParams(lp2);

                NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);
                FrameLayout.LayoutParams lp4 = ((FrameLayout.LayoutParams) ads_layout.findViewById(R.id.provider_icon).getLayoutParams());
                // The options icon is placed at the top start corner of provider_icon's frame.
                lp4.gravity = Gravity.START | Gravity.TOP;
                ads_layout.findViewById(R.id.provider_icon).setLayoutParams(lp4);

                clickableViews.add(ads_layout.findViewById(R.id.sub_title));
                clickableViews.add(ads_layout.findViewById(R.id.text));
                clickableViews.add(ads_layout.findViewById(R.id.text2));
                clickableViews.add(ads_layout.findViewById(R.id.call_to_action));
                clickableViews.add(ads_layout.findViewById(R.id.card_title).findViewById(R.id.title));

                // The img view is passed as the icon view, so the SDK fills it with the ad icon.
                nativeAd.registerViewForInteraction(ads_layout, img, clickableViews);

                nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return nativeAdLayout;

            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a compact Facebook banner using setUpNativeBanner in mini mode, with a fixed
     * ImageView icon and the options view at the top end. The width argument is not read. Returns
     * null for a null ad or on failure.
     */
    public static View generateFBNativeBanner(Activity mContext, NativeAdFbBanner nativeAd, float width, boolean darkTheme) {
        if (nativeAd == null) return null;
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            if (btn != null && btn.length() > 0) {
                SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
            }

            final List<View> clickableViews;
            clickableViews = new ArrayList<>();
            // Arguments go in as title = advertiser name, body = headline, placeholder =
            // call-to-action, and provider = "". setUpNativeBanner therefore shows the advertiser
            // in the title slot, the headline as content, and its default ads label in the sponsor
            // slot.
            final ViewGroup ads_layout = setUpNativeBanner(mContext, provider, title, btn, "", darkTheme, true);

            // A null layout from setUpNativeBanner throws NullPointerException here, and the catch
            // turns it into a null return.
            ImageView img = ((ImageView) ads_layout.findViewById(R.id.icon));
            NetworkImageView imgNetwork = ((NetworkImageView) ads_layout.findViewById(R.id.icon_network));
            img.setVisibility(View.VISIBLE);
            imgNetwork.setVisibility(View.GONE);
            clickableViews.add(img);
            TextView titleTV = (TextView) ads_layout.findViewById(R.id.title);
            TextView contentTV = (TextView) ads_layout.findViewById(R.id.content);
            // Title and content are shrunk to wrap_content, so their clickable areas cover only
            // the text.
            ViewGroup.LayoutParams lp = titleTV.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleTV.setLayoutParams(lp);
            ViewGroup.LayoutParams lp2 = contentTV.getLayoutParams();
            lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentTV.setLayoutParams(lp2);

            // The icon is added twice, once here and once earlier. The list only needs each view
            // once, so the second addition has no further effect on which views respond.
            clickableViews.add(ads_layout.findViewById(R.id.title));
            clickableViews.add(ads_layout.findViewById(R.id.call_to_action));
            clickableViews.add(contentTV);
            clickableViews.add(img);

            NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
            AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
            ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);
            FrameLayout.LayoutParams lp4 = ((FrameLayout.LayoutParams) ads_layout.findViewById(R.id.provider_icon).getLayoutParams());
            // The options icon goes to the top end corner of provider_icon's frame.
            lp4.gravity = Gravity.END | Gravity.TOP;
            ads_layout.findViewById(R.id.provider_icon).setLayoutParams(lp4);

            // The ImageView is registered as the icon view, so the SDK loads the ad icon into it.
            nativeAd.registerViewForInteraction(ads_layout, img, clickableViews);

            nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            return nativeAdLayout;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a Facebook rectangle banner with setUpNativeAdBannerRect. A MediaView in img_area
     * shows the ad image, and the small icon view shows the ad icon. The icon and imgWidth
     * arguments are not used for the image itself, only the width for sizing. The ad must not be
     * null; there is no check before its getters are called.
     */
    public static ViewGroup generateFBNativeRectBanner(Activity mContext, NativeAdFb nativeAd, Bitmap icon, float imgWidth) {
        String title = nativeAd.getAdHeadline();
        String btn = nativeAd.getAdCallToAction();
        String body = nativeAd.getAdBodyText();
        String provider = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            if (btn != null && btn.length() > 0) {
                SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", btn);
            }

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean full_image = true;
            SharedClass.appendLog("full_image " + full_image);
            // Passing true reserves img_area. setUpNativeAdBannerRect also adds a layout listener
            // that later sizes content_area to match the image.
            final ViewGroup ads_layout = setUpNativeAdBannerRect(mContext, title, body, btn, provider, true, imgWidth);
            final List<View> clickableViews;
            clickableViews = new ArrayList<>();
            if (ads_layout != null) {
                MediaView nativeAdIcon = new MediaView(mContext);

                ImageView img = ((ImageView) ads_layout.findViewById(R.id.image));
                NetworkImageView imgNetwork = ((NetworkImageView) ads_layout.findViewById(R.id.image_network));
                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);

                // The media view takes the image area's share of the given width
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) (ads_layout.findViewById(R.id.img_area).getLayoutParams());
                LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) (ads_layout.findViewById(R.id.content_area).getLayoutParams());
                // The MediaView gets img_area's share of the total width, based on the two layout
                // weights. Example: imgWidth 600 with weights 1 and 2 gives 200 px wide, and 200 /
                // 1.8 gives a height of 111 px.
                float imgWidth2 = imgWidth * (llp1.weight / ((llp1.weight + llp2.weight) * 1.0f));
                ((ViewGroup) ads_layout.findViewById(R.id.img_area)).addView(
                        nativeAdIcon, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (imgWidth2 / 1.8f)));
                nativeAdIcon.setVisibility(View.VISIBLE);
                // The whole img_area is clickable, not just the MediaView inside it.
                clickableViews.add(ads_layout.findViewById(R.id.img_area));

                ImageView img2 = (ImageView) ads_layout.findViewById(R.id.icon);
                NetworkImageView imgNetwork2 = ads_layout.findViewById(R.id.icon_network);
                img2.setVisibility(View.VISIBLE);
                // The icon area, title and sponsor texts are always registered as clickable.
                clickableViews.add(ads_layout.findViewById(R.id.icon_area));
                clickableViews.add(ads_layout.findViewById(R.id.title));
                clickableViews.add(ads_layout.findViewById(R.id.sponsor));

                // These checks see the visibility that setUpNativeAdBannerRect set. Its layout
                // listener, which may move the headline into content_title2, runs only after the
                // view is laid out, so it runs after this registration.
                if (ads_layout.findViewById(R.id.content_title).getVisibility() == View.VISIBLE) {
                    clickableViews.add(ads_layout.findViewById(R.id.content_title));
                }
                if (ads_layout.findViewById(R.id.content_title2).getVisibility() == View.VISIBLE) {
                    clickableViews.add(ads_layout.findViewById(R.id.content_title2));
                }
                clickableViews.add(ads_layout.findViewById(R.id.content));

                // The title and sponsor shrink to wrap_content so taps beside their text do not
                // open the ad.
                ViewGroup.LayoutParams lp = ads_layout.findViewById(R.id.title).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.title).setLayoutParams(lp);

                lp = ads_layout.findViewById(R.id.sponsor).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ads_layout.findViewById(R.id.sponsor).setLayoutParams(lp);

                NativeAdLayout nativeAdLayout = new NativeAdLayout(mContext);
                AdOptionsView optionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                ((ViewGroup) ads_layout.findViewById(R.id.provider_icon)).addView(optionsView);
                FrameLayout.LayoutParams lp4 = ((FrameLayout.LayoutParams) ads_layout.findViewById(R.id.provider_icon).getLayoutParams());
                lp4.gravity = Gravity.END | Gravity.TOP;
                ads_layout.findViewById(R.id.provider_icon).setLayoutParams(lp4);


                // This overload takes both a media view for the main image and a separate icon
                // view, img2, for the ad icon.
                nativeAd.registerViewForInteraction(ads_layout, nativeAdIcon, img2, clickableViews);

                nativeAdLayout.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return nativeAdLayout;

            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Estimates the height of text wrapped to width. It multiplies the line count from getTextLine
     * by the height of the text measured as one line with newlines removed. Example: 4 lines with
     * a measured height of 20 px give 80.
     */
    public static float getTextHeight(Paint paint, float width, String text) {
        int lineCount = getTextLine(paint, width, text);

        Rect bounds = new Rect();
        // Removing the newlines makes getTextBounds report the height of one line containing all
        // the glyphs, which is then used as the height of each line.
        paint.getTextBounds(text.replace("\n", ""), 0, text.replace("\n", "").length(), bounds);
        float rh = bounds.height() * lineCount;
        return rh;
    }

    /**
     * Counts newline characters, then adds the measured single-line width divided by width,
     * rounded up. Example: "ab\ncd" measured at 250 px in a width of 100 gives 1 + 3 = 4. width
     * must be positive.
     */
    public static int getTextLine(Paint paint, float width, String text) {
        int lineCount = 0;

        for (int i = 0; i < text.length(); i++) {
            char a = text.charAt(i);
            if (a == '\n') {
                lineCount++;
            }
        }

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Math.ceil counts a partly filled row as a full line: 250 / 100 = 2.5 becomes 3.
        lineCount += (int) Math.ceil(bounds.width() * 1.0 / (width * 1.0));
        return lineCount;
    }

    /**
     * Same measurement as getTextLine without rounding up. The "ab\ncd" example at 250 px in a
     * width of 100 gives 1 + 2.5 = 3.5.
     */
    public static float getTextLineRatio(Paint paint, float width, String text) {
        int lineCount = 0;

        for (int i = 0; i < text.length(); i++) {
            char a = text.charAt(i);
            if (a == '\n') {
                lineCount++;
            }
        }

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return lineCount + bounds.width() * 1.0f / (width * 1.0f);
    }

    /**
     * The second getTextBounds call overwrites the first, so the height returned is measured on
     * the text with its newlines in place.
     */
    public static int getTextLineHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text.replace("\n", ""), 0, text.replace("\n", "").length(), bounds);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Always returns -1.
     */
    public static int getRecommendImg() {
        return -1;
    }

    /**
     * Builds a Google Mobile Ads native view from item_admob_ad_layout filled by setUpNativeAd1.
     * It picks an icon from the ad's assets, assigns each asset view to the NativeAdView, then
     * calls setNativeAd. Returns the filled layout or null.
     */
    public static ViewGroup generateAdmobNative(Activity mContext, NativeAd nativeAd) {
        // Headline, call-to-action and body must be non-null. These toString calls run before the
        // try, so a null throws to the caller. The advertiser is optional and defaults to "".
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The template must contain a NativeAdView with the id native_ads, which gets the
            // asset views.
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_admob_ad_layout, null);
            ImageView img = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon);
            NetworkImageView imgNetwork = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon_network);

            ViewGroup ads_layout = setUpNativeAd1(mContext, layout, title, body, btn, provider);

            if (ads_layout != null) {
                NativeAdView nativeAdView = ads_layout.findViewById(R.id.native_ads);

                Drawable icon = null;
                Uri icon_link = null;

                // Prefer the icon drawable, then the icon uri, then the first image
                if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null
                        && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0
                        && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                    // The size checks reject drawables that report no intrinsic size, since those
                    // return -1 or 0, so such icons fall through to the URI and image options.
                    icon = nativeAd.getIcon().getDrawable();
                } else {
                    if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null
                            && nativeAd.getIcon().getUri().toString().length() > 0) {
                        icon_link = nativeAd.getIcon().getUri();
                    } else {
                        // Only the first image of the ad is considered as an icon substitute,
                        // first as a drawable and then as a URI.
                        if (nativeAd.getImages().size() > 0) {
                            if (nativeAd.getImages().get(0).getDrawable() != null) {
                                icon = nativeAd.getImages().get(0).getDrawable();
                            } else {
                                if (nativeAd.getImages().get(0).getUri() != null
                                        && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                                    icon_link = nativeAd.getImages().get(0).getUri();
                                }
                            }
                        }
                    }
                }

                if (icon_link != null) {
                    try {
                        // The "http" prefix also matches "https". Web URLs load through the Volley
                        // ImageLoader from MySingleton into the NetworkImageView. Other schemes,
                        // such as content or file, go to setImageURI on the plain ImageView.
                        if (icon_link.toString().startsWith("http")) {
                            LinearLayout.LayoutParams layout_param = ((LinearLayout.LayoutParams) imgNetwork.getLayoutParams());
                            layout_param.width = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                            layout_param.height = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                            imgNetwork.setLayoutParams(layout_param);
                            ImageLoader mImageLoader;

                            mImageLoader = MySingleton.getInstance(mContext).getImageLoader();
                            imgNetwork.setImageUrl(icon_link.toString(), mImageLoader);


                            img.setVisibility(View.GONE);
                            imgNetwork.setVisibility(View.VISIBLE);
                            // setIconView tells the SDK which view shows the icon asset. Only the
                            // view actually made visible is registered.
                            nativeAdView.setIconView(imgNetwork);
                        } else {
                            LinearLayout.LayoutParams layout_param = ((LinearLayout.LayoutParams) img.getLayoutParams());
                            layout_param.width = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                            layout_param.height = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                            img.setLayoutParams(layout_param);

                            img.setImageURI(icon_link);

                            img.setVisibility(View.VISIBLE);
                            imgNetwork.setVisibility(View.GONE);
                            nativeAdView.setIconView(img);
                        }
                    } catch (Exception e) {
                        // A failure while loading the icon hides both icon views and leaves no
                        // icon view registered. The rest of the ad still binds.
                        SharedClass.appendLog(e);
                        img.setVisibility(View.GONE);
                        imgNetwork.setVisibility(View.GONE);
                    }

                } else {
                    // A drawable icon, from either the icon asset or the first image, goes into
                    // the fixed-size ImageView.
                    if (icon != null && icon.getIntrinsicWidth() > 0
                            && icon.getIntrinsicHeight() > 0) {
                        img.setImageDrawable(icon);
                        img.setVisibility(View.VISIBLE);
                        imgNetwork.setVisibility(View.GONE);
                        nativeAdView.setIconView(img);

                        LinearLayout.LayoutParams layout_param = ((LinearLayout.LayoutParams) img.getLayoutParams());
                        layout_param.width = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                        layout_param.height = (int) (mContext.getResources().getDimension(R.dimen.native_ads_icon_size));
                        img.setLayoutParams(layout_param);
                        img.setImageDrawable(icon);
                        img.setVisibility(View.VISIBLE);
                        imgNetwork.setVisibility(View.GONE);


                    } else {
                        img.setVisibility(View.GONE);
                        imgNetwork.setVisibility(View.GONE);
                    }
                }

                // The tracker event records the call-to-action text of AdMob ads.
                if (btn.length() > 0) {
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", btn);
                }

                // The header title that setUpNativeAd1 filled with the advertiser name, or the ads
                // label, is registered as the advertiser view.
                nativeAdView.setAdvertiserView(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title));

                if (ads_layout.findViewById(R.id.text).findViewById(R.id.title) != null) {
                    nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.text).findViewById(R.id.title));
                }

                // When the wrapper holds a body row, the wrapper is the body view. Otherwise the
                // text holder, which has the title and the first body lines, is used.
                if (ads_layout.findViewById(R.id.wrapper).findViewById(R.id.word) != null) {
                    nativeAdView.setBodyView(ads_layout.findViewById(R.id.wrapper));
                } else if (ads_layout.findViewById(R.id.text).findViewById(R.id.word) != null) {
                    nativeAdView.setBodyView(ads_layout.findViewById(R.id.text));
                }

                nativeAdView.setCallToActionView(ads_layout.findViewById(R.id.call_to_action));

                // setNativeAd runs last, after every asset view has been assigned, so the SDK sees
                // the complete set of views.
                nativeAdView.setNativeAd(nativeAd);

                // Returns the filled template, whose native_ads view now carries the ad.
                return ads_layout;
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a Google native view with setUpNativeAd2. No icon is shown; only the advertiser,
     * headline, body and call-to-action views are bound.
     */
    public static ViewGroup generateAdmobNative2(Activity mContext, NativeAd nativeAd) {
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }

        // This tracker event is sent before the try, so it goes out even when building the view
        // later fails.
        if (btn != null && btn.length() > 0) {
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", btn);
        }
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_admob_ad_layout, null);
            ImageView img = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon);
            NetworkImageView imgNetwork = layout.findViewById(R.id.first_area).findViewById(
                    R.id.icon_network);

            ViewGroup ads_layout = setUpNativeAd2(mContext, layout, title, body, btn, provider);

            if (ads_layout != null) {
                NativeAdView nativeAdView = ads_layout.findViewById(R.id.native_ads);

                // setUpNativeAd2 has no icon slot, so both icon views are hidden.
                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);


                nativeAdView.setAdvertiserView(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title));

                nativeAdView.setCallToActionView(ads_layout.findViewById(R.id.call_to_action));

                // The whole text holder is the headline view and the wrapper is the body view.
                nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.text));
                nativeAdView.setBodyView(ads_layout.findViewById(R.id.wrapper));
                nativeAdView.setNativeAd(nativeAd);
                return ads_layout;
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a large Google card. The content is filled by setUpNativeAd3 in primary mode, bound
     * to the caller's NativeAdView, and nested in an outer item_native_ad_layout2 card. A supplied
     * bitmap becomes the image view; otherwise a Google MediaView shows the media content.
     */
    public static ViewGroup generateAdmobNative3(Activity mContext, NativeAd nativeAd, NativeAdView nativeAdView, Bitmap icon, float controller_width) {
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_native_ad_layout2, null);

            if (btn != null && btn.length() > 0) {
                SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", btn);
            }
            boolean full_image = true;
            SharedClass.appendLog("full_image " + full_image);

            // The ad content is inflated separately from the outer card. setUpNativeAd3 fills it
            // and returns the same object.
            ViewGroup layout_ad = (ViewGroup) inflater.inflate(
                    R.layout.native_ad_layout2, null);

            ViewGroup ads_layout = setUpNativeAd3(mContext, layout_ad, title, body, btn, provider, true);

            if (ads_layout != null) {

                ImageView img = ((ViewGroup) ads_layout).findViewById(
                        R.id.icon);
                NetworkImageView imgNetwork = ((ViewGroup) ads_layout).findViewById(
                        R.id.icon_network);

                img.setVisibility(View.GONE);
                imgNetwork.setVisibility(View.GONE);

                if (icon != null) {
                    img.setImageBitmap(icon);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    // A supplied bitmap is registered as the ad's image view, and no MediaView is
                    // created.
                    nativeAdView.setImageView(img);
                } else {
                    com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(mContext);
                    mediaView.setVisibility(View.VISIBLE);
                    ((ViewGroup) ads_layout.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (controller_width / 1.8f)));
                    nativeAdView.setMediaView(mediaView);
                    // The media content is set after the MediaView has been registered with the
                    // NativeAdView. FIT_CENTER scales the image to fit without cropping.
                    mediaView.setMediaContent(nativeAd.getMediaContent());
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                }


                nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title));

                nativeAdView.setBodyView(ads_layout.findViewById(R.id.body_text).findViewById(R.id.word));

                nativeAdView.setAdvertiserView(ads_layout.findViewById(R.id.sponsor_title));

                nativeAdView.setCallToActionView(ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv));


                // Here setNativeAd comes before the content is added to the NativeAdView. The
                // asset views are already assigned at this point.
                nativeAdView.setNativeAd(nativeAd);

                nativeAdView.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));


                // The NativeAdView is placed in the outer card's card_ads, and the outer layout is
                // returned.
                ViewGroup cv = layout.findViewById(R.id.card_ads);
                cv.addView(nativeAdView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return layout;
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Fills card_word_layout2 through setUpNativeAdViewCard and binds it to the caller's
     * NativeAdView, choosing an icon as generateAdmobNative does. Unlike the other generate
     * methods it has no try block, so exceptions reach the caller. Returns null only when
     * setUpNativeAdViewCard fails.
     */
    public static View generateAdmobCard(Context mContext, NativeAd nativeAd, NativeAdView nativeAdView) {
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }
        if (btn != null && btn.length() > 0) {
            // The Context is cast to Activity for the tracker. A Context that is not an Activity
            // throws here when the ad has call-to-action text.
            SharedClass.sendTrackerEvent((Activity) mContext, "Native Ad behavior", "CTA Text by Admob Ad", nativeAd.getCallToAction().toString());
        } else {
            // An empty call-to-action is replaced with the learn_more string for display.
            btn = mContext.getString(R.string.learn_more);
        }
        final View ads_layout = setUpNativeAdViewCard(mContext, title, body, btn, provider);
        Uri icon_link = null;
        Drawable icon_drawable = null;
        if (ads_layout != null) {

            // The icon is chosen in this order: the icon drawable with a real size, the icon URI,
            // the first image's drawable, then the first image's URI.
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null
                    && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0
                    && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                icon_drawable = nativeAd.getIcon().getDrawable();
            } else {

                if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null
                        && nativeAd.getIcon().getUri().toString().length() > 0) {
                    icon_link = nativeAd.getIcon().getUri();
                } else {
                    if (nativeAd.getImages().size() > 0) {
                        if (nativeAd.getImages().get(0).getDrawable() != null) {
                            icon_drawable = nativeAd.getImages().get(0).getDrawable();
                        } else {
                            if (nativeAd.getImages().get(0).getUri() != null
                                    && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                                icon_link = nativeAd.getImages().get(0).getUri();
                            }
                        }
                    }
                }
            }

            ImageView img = (ads_layout.findViewById(R.id.img));
            NetworkImageView imgNetwork = (ads_layout.findViewById(R.id.img_network));

            if (icon_link != null) {
                // Web URLs go through the Volley loader into the NetworkImageView. Other URIs are
                // set directly on the ImageView.
                if (icon_link.toString().startsWith("http")) {
                    ImageLoader mImageLoader = MySingleton.getInstance(mContext).getImageLoader();
                    imgNetwork.setImageUrl(icon_link.toString(), mImageLoader);
                    imgNetwork.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    nativeAdView.setIconView(imgNetwork);
                } else {
                    img.setImageURI(icon_link);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    nativeAdView.setIconView(img);
                }

            } else {
                if (icon_drawable != null && icon_drawable.getIntrinsicWidth() > 0 && icon_drawable.getIntrinsicHeight() > 0) {
                    img.setImageDrawable(icon_drawable);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    nativeAdView.setIconView(img);
                } else {
                    img.setVisibility(View.GONE);
                    imgNetwork.setVisibility(View.GONE);



                    // With no icon source at all, an image is taken from recommend_img_list at the
                    // index that getRecommendImg returns.
                    int img_res = getRecommendImg();
                    try {
                        // The drawable is scaled to a native_ads_icon_size3 square. If it is not a
                        // BitmapDrawable, the cast throws and the catch sets the resource unscaled
                        // instead.
                        img.setImageBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(mContext, recommend_img_list[img_res])).getBitmap(), (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size3),
                                (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size3), false));
                    } catch (Exception e) {
                        img.setImageResource(recommend_img_list[img_res]);
                    }
                    nativeAdView.setIconView(img);
                    img.setVisibility(View.VISIBLE);
                }
            }


            // The card title container is the headline view, the container the body, and the
            // sub-title the advertiser.
            nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.card_title));

            nativeAdView.setBodyView(ads_layout.findViewById(R.id.container));

            nativeAdView.setCallToActionView(ads_layout.findViewById(R.id.call_to_action));

            nativeAdView.setAdvertiserView(ads_layout.findViewById(R.id.sub_title));

            nativeAdView.setNativeAd(nativeAd);


            // The returned view becomes the NativeAdView's child. Adding it to another parent
            // would throw, so callers place the NativeAdView, not the returned view.
            nativeAdView.addView(ads_layout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            return ads_layout;
        }
        return null;
    }

    /**
     * Builds a Google banner through setUpNativeBanner in mini mode and binds it to the caller's
     * NativeAdView. It picks the icon with the same four-step order as the card. imgWidth is not
     * read. Returns the banner content or null on failure.
     */
    public static View generateAdmobAdBanner(Activity mContext, NativeAd nativeAd, NativeAdView nativeAdView, float imgWidth, boolean darkTheme) {
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }
        if (btn != null && btn.length() > 0) {
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob Ad", nativeAd.getCallToAction().toString());
        }
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Texts are passed in the order setUpNativeBanner declares: title, body,
            // call-to-action, provider. A null result throws NullPointerException at the first
            // lookup, which the catch turns into null.
            final View ads_layout = setUpNativeBanner(mContext, title, body, btn, provider, darkTheme, true);
            Drawable icon_drawable = null;
            Uri icon_link = null;

            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null
                    && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0
                    && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                icon_drawable = nativeAd.getIcon().getDrawable();
            } else {
                if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null
                        && nativeAd.getIcon().getUri().toString().length() > 0) {
                    icon_link = nativeAd.getIcon().getUri();
                } else {
                    if (nativeAd.getImages().size() > 0) {
                        if (nativeAd.getImages().get(0).getDrawable() != null) {
                            icon_drawable = nativeAd.getImages().get(0).getDrawable();
                        } else {
                            if (nativeAd.getImages().get(0).getUri() != null
                                    && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                                icon_link = nativeAd.getImages().get(0).getUri();
                            }
                        }
                    }
                }
            }

            ImageView img = (ads_layout.findViewById(R.id.icon));
            NetworkImageView imgNetwork = (ads_layout.findViewById(R.id.icon_network));

            // Web icon URLs load through Volley. Other URIs and drawables go to the ImageView.
            // Without any source, both icon views stay hidden.
            if (icon_link != null) {
                if (icon_link.toString().startsWith("http")) {
                    ImageLoader mImageLoader = MySingleton.getInstance(mContext).getImageLoader();
                    imgNetwork.setImageUrl(icon_link.toString(), mImageLoader);
                    imgNetwork.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    nativeAdView.setIconView(imgNetwork);
                } else {
                    img.setImageURI(icon_link);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    nativeAdView.setIconView(img);
                }
            } else {
                if (icon_drawable != null && icon_drawable.getIntrinsicWidth() > 0 && icon_drawable.getIntrinsicHeight() > 0) {
                    img.setImageDrawable(icon_drawable);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    nativeAdView.setIconView(img);
                } else {
                    img.setVisibility(View.GONE);
                    imgNetwork.setVisibility(View.GONE);
                }
            }

            TextView title_tv = (TextView) ads_layout.findViewById(R.id.title);
            TextView content_tv = (TextView) ads_layout.findViewById(R.id.content);

            // The asset views are assigned before setNativeAd so the SDK binds each text to its
            // view.
            nativeAdView.setCallToActionView(ads_layout.findViewById(R.id.call_to_action));
            nativeAdView.setHeadlineView(title_tv);
            nativeAdView.setBodyView(content_tv);
            nativeAdView.setNativeAd(nativeAd);

            // Unlike the card builders, the banner fills the NativeAdView in both directions.
            nativeAdView.addView(ads_layout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            return ads_layout;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds a Google rectangle banner with setUpNativeAdBannerRect. A supplied bitmap or a
     * MediaView fills img_area, and the small icon view shows the ad icon. Returns the caller's
     * NativeAdView, which stays empty if filling the layout failed.
     */
    public static ViewGroup generateAdmobNativeRectBanner(Activity mContext, NativeAd nativeAd, NativeAdView nativeAdView, Bitmap icon, float imgWidth) {
        String title = nativeAd.getHeadline().toString();
        String btn = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String provider = "";
        if (nativeAd.getAdvertiser() != null) {
            provider = nativeAd.getAdvertiser().toString();
        }
        if (btn != null && btn.length() > 0) {
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", btn);
        }
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean full_image = true;
            SharedClass.appendLog("full_image " + full_image);
            final ViewGroup ads_layout = setUpNativeAdBannerRect(mContext, title, body, btn, provider, true, imgWidth);
            if (ads_layout != null) {

                ImageView img = ((ImageView) ads_layout.findViewById(R.id.image));
                NetworkImageView imgNetwork = ((NetworkImageView) ads_layout.findViewById(R.id.image_network));
                // A bitmap argument replaces the MediaView and is registered as the image view.
                if (icon != null) {
                    img.setImageBitmap(icon);
                    img.setVisibility(View.VISIBLE);
                    imgNetwork.setVisibility(View.GONE);
                    nativeAdView.setImageView(img);
                } else {
                    com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(mContext);
                    mediaView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) (ads_layout.findViewById(R.id.img_area).getLayoutParams());
                    LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) (ads_layout.findViewById(R.id.content_area).getLayoutParams());
                    // The MediaView gets img_area's share of the width. Example: imgWidth 540 with
                    // weights 1 and 2 gives 180 px, and a height of 180 / 1.8 = 100 px.
                    float imgWidth2 = imgWidth * (llp1.weight / ((llp1.weight + llp2.weight) * 1.0f));
                    ((ViewGroup) ads_layout.findViewById(R.id.img_area)).addView(
                            mediaView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) (imgWidth2 / 1.8f)));

                    nativeAdView.setMediaView(mediaView);
                    mediaView.setMediaContent(nativeAd.getMediaContent());
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);


                }

                ImageView img2 = (ImageView) ads_layout.findViewById(R.id.icon);
                NetworkImageView imgNetwork2 = ads_layout.findViewById(R.id.icon_network);
                // The small icon uses the same order as the other builders: icon drawable, icon
                // URI, first image drawable, first image URI.
                Drawable icon_drawable = null;
                Uri icon_link = null;

                if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null
                        && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0
                        && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                    icon_drawable = nativeAd.getIcon().getDrawable();
                } else {
                    if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null
                            && nativeAd.getIcon().getUri().toString().length() > 0) {
                        icon_link = nativeAd.getIcon().getUri();
                    } else {
                        if (nativeAd.getImages().size() > 0) {
                            if (nativeAd.getImages().get(0).getDrawable() != null) {
                                icon_drawable = nativeAd.getImages().get(0).getDrawable();
                            } else {
                                if (nativeAd.getImages().get(0).getUri() != null
                                        && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                                    icon_link = nativeAd.getImages().get(0).getUri();
                                }
                            }
                        }
                    }
                }

                if (icon_link != null) {
                    if (icon_link.toString().startsWith("http")) {
                        ImageLoader mImageLoader = MySingleton.getInstance(mContext).getImageLoader();
                        imgNetwork2.setImageUrl(icon_link.toString(), mImageLoader);
                        imgNetwork2.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        nativeAdView.setIconView(imgNetwork2);
                    } else {
                        img2.setImageURI(icon_link);
                        img2.setVisibility(View.VISIBLE);
                        imgNetwork2.setVisibility(View.GONE);
                        nativeAdView.setIconView(img2);
                    }
                } else {
                    if (icon_drawable != null && icon_drawable.getIntrinsicWidth() > 0 && icon_drawable.getIntrinsicHeight() > 0) {
                        img2.setImageDrawable(icon_drawable);
                        img2.setVisibility(View.VISIBLE);
                        imgNetwork2.setVisibility(View.GONE);
                        nativeAdView.setIconView(img2);
                    } else {
                        img2.setVisibility(View.GONE);
                        imgNetwork2.setVisibility(View.GONE);
                        // With no icon source, icon_area itself is hidden, so the title row takes
                        // the freed space.
                        ads_layout.findViewById(R.id.icon_area).setVisibility(View.GONE);
                    }
                }


                // The whole title area, which holds the advertiser name or the headline, is the
                // advertiser view.
                nativeAdView.setAdvertiserView(ads_layout.findViewById(R.id.title_area));

                if (ads_layout.findViewById(R.id.content_title).getVisibility() == View.VISIBLE) {
                    nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.content_title));
                }
                // If both title views are visible, content_title2 wins as the headline view
                // because it is assigned last.
                if (ads_layout.findViewById(R.id.content_title2).getVisibility() == View.VISIBLE) {
                    nativeAdView.setHeadlineView(ads_layout.findViewById(R.id.content_title2));
                }
                nativeAdView.setBodyView(ads_layout.findViewById(R.id.content));

                nativeAdView.setNativeAd(nativeAd);
                nativeAdView.addView(ads_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

            }
            // Returns the NativeAdView even when ads_layout is null. In that case setNativeAd and
            // addView were skipped and the view is empty.
            return nativeAdView;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Inflates card_word_layout2 and fills it. Returns null if inflation or filling throws.
     */
    private static ViewGroup setUpNativeAdViewCard(Context mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider) {
        ViewGroup ads_layout = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ads_layout = (ViewGroup) inflater.inflate(
                    R.layout.card_word_layout2, null);

            ads_layout = setUpNativeAdViewCard(mContext, ads_layout, titleForAd, textForAdBody, placeHolderText, provider);
        } catch (Exception e) {
            SharedClass.appendLog(e);
            ads_layout = null;
        }
        return ads_layout;

    }

    /**
     * Fills the card's title, body, call-to-action and advertiser views, and sets the button text
     * colors for the current theme. Returns the same layout, or null after an exception.
     * titleForAd and textForAdBody must not be null, or the replace calls below throw and the
     * result is null.
     */
    private static ViewGroup setUpNativeAdViewCard(Context mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider) {

        // Null advertiser and call-to-action texts become empty strings, so the length checks
        // below are safe.
        if (provider == null) provider = "";
        if (placeHolderText == null) placeHolderText = "";
        try {
            boolean native_in_card = SharedClass.isStandardTheme;

            TextView titleTV = (TextView) ads_layout.findViewById(R.id.card_title).findViewById(R.id.title);
            titleTV.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            titleTV.setEllipsize(TextUtils.TruncateAt.END);

            TextView contentTV = (TextView) ads_layout.findViewById(R.id.text);
            if (SharedClass.isStandardTheme) {
                // The standard theme forces black body text; other themes keep the layout's color.
                contentTV.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            TextView sponsorTV = (TextView) ads_layout.findViewById(R.id.card_title).findViewById(R.id.btn_more);

            TextView callToActionTV = (TextView) ads_layout.findViewById(R.id.call_to_action_tv);

            TextView providerTV = (TextView) ads_layout.findViewById(R.id.sub_title);

            providerTV.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            // Newlines are removed from both texts so each shows as one flowing paragraph.
            titleForAd = titleForAd.replace("\n", "");
            textForAdBody = textForAdBody.replace("\n", "");

            // Translate known call-to-action texts into their display strings
            String placeHolderText_trim = placeHolderText.trim();
            if (placeHolderText_trim.length() > 0) {
                String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);

                // The two string arrays are paired by index: the first entry of cta_list equal to
                // the trimmed text is replaced by the cta_str_list entry at the same index.
                // cta_str_list must be at least as long as cta_list. Text without a match is shown
                // as it arrived.
                for (int kk = 0; kk < btn_text_list1.length; kk++) {
                    if (btn_text_list1[kk].equals(placeHolderText_trim)) {
                        placeHolderText_trim = btn_text_list2[kk];
                        break;
                    }
                }
            }
            // Placement rules: with both texts, the title shows the headline and the body shows
            // the body text. With only a headline, the headline moves into the body and the title
            // shows the ads label. With only a body, the title also shows the ads label. With
            // neither, both views keep their template text.
            if (titleForAd.trim().length() > 0) {
                if (textForAdBody.trim().length() > 0) {
                    titleTV.setText(titleForAd.trim());
                } else {
                    contentTV.setText(titleForAd.trim());
                    titleTV.setText(R.string.ads);
                }
            }
            if (textForAdBody.trim().length() > 0) {
                if (titleForAd.trim().length() > 0) {
                    contentTV.setText(textForAdBody.trim());
                } else {
                    contentTV.setText(textForAdBody.trim());
                    titleTV.setText(R.string.ads);
                }
            }
            // toUpperCase without an argument uses the device's default locale.
            callToActionTV.setText(placeHolderText_trim.toUpperCase());
            sponsorTV.setText(R.string.ads);

            // An advertiser name shows the sub-title row. Without one, the row is hidden and the
            // call-to-action stretches to the full width.
            if (provider.length() > 0) {

                ads_layout.findViewById(R.id.sub_title_container).setVisibility(View.VISIBLE);
                providerTV.setText(provider);
            } else {
                ads_layout.findViewById(R.id.sub_title_container).setVisibility(View.GONE);

                ViewGroup.LayoutParams lp = ads_layout.findViewById(R.id.call_to_action).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ads_layout.findViewById(R.id.call_to_action).setLayoutParams(lp);
            }

            // Entries are matched in order, and the empty state array matches everything, so it
            // must come last as the default. Pressed, focused and selected use word_color3; the
            // normal state uses title_color3.
            ColorStateList btn_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.title_color3)
                    }
            );

            // The standard theme replaces the active-state color with white and keeps title_color3
            // for the normal state.
            if (SharedClass.isStandardTheme) {
                btn_color = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                SharedClass.getThemeColor(mContext, R.attr.title_color3)
                        }
                );
            }
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            ads_layout = null;
        }
        return ads_layout;

    }


    /**
     * Inflates native_ad_layout_banner3 and fills it with the overload below.
     */
    private static ViewGroup setUpNativeBanner(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {
        return setUpNativeBanner(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner3, null), titleForAd, textForAdBody, placeHolderText, provider, darkTheme, miniMode);
    }

    /**
     * Fills a banner: the call-to-action text and colors, the title and content texts, and the
     * sponsor label, which may move to a wide slot. Returns the same layout, or null after an
     * exception.
     */
    private static ViewGroup setUpNativeBanner(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {

        if (provider == null) provider = "";
        try {
            // Counts the non-empty texts among title and body, giving 0, 1 or 2. With 2, both
            // texts are shown; otherwise one text goes into the title slot.
            int full_image = 0;
            if (titleForAd != null && titleForAd.replace("\n", "").trim().length() > 0) {
                full_image++;
            }
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
                full_image++;
            }

            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setText(mContext.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
            // Before any ad text is considered, the button shows learn_more with its first space
            // turned into a line break, uppercased.
            ads_layout.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);

            // A non-empty call-to-action replaces the default. It is first translated through the
            // paired cta_list and cta_str_list arrays, matching the untrimmed text.
            if (placeHolderText != null && placeHolderText.trim().length() > 0) {
                String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);
                String btn_text = placeHolderText;
                for (int kk = 0; kk < btn_text_list1.length; kk++) {
                    if (btn_text_list1[kk].equals(placeHolderText)) {
                        btn_text = btn_text_list2[kk];
                        break;
                    }
                }
                SharedClass.appendLog("btn mopub " + btn_text.split("\n").length);
                // A label with one or two newline-separated parts, which covers every label
                // without newlines, gets its first space turned into a break, so "Install now"
                // shows as "INSTALL" over "NOW". Labels with three or more parts stay as they are
                // unless the screen is large.
                if (btn_text.split("\n").length <= 2 || SharedClass.isLargeScreen(mContext)) {
                    SharedClass.appendLog("btn mopub " + btn_text.split("\n").length + " " + btn_text);
                    ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setText(btn_text.replaceFirst(" ", "\n").toUpperCase());
                } else {
                    ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setText(btn_text.toUpperCase());
                }
            }
            // These colors apply in the light case: theme_color4 for active states and word_color3
            // for the normal state.
            ColorStateList btn_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            SharedClass.getThemeColor(mContext, R.attr.theme_color4),
                            SharedClass.getThemeColor(mContext, R.attr.theme_color4),
                            SharedClass.getThemeColor(mContext, R.attr.theme_color4),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3)
                    }
            );
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);

            // The dark theme changes the button background to bg_round3 and switches to the
            // word_color3/title_color3 pair, or to white for active states in the standard theme.
            if (darkTheme) {
                ads_layout.findViewById(R.id.call_to_action).setBackgroundResource(R.drawable.bg_round3);
                ColorStateList btn_color2 = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                SharedClass.getThemeColor(mContext, R.attr.word_color3),
                                SharedClass.getThemeColor(mContext, R.attr.word_color3),
                                SharedClass.getThemeColor(mContext, R.attr.word_color3),
                                SharedClass.getThemeColor(mContext, R.attr.title_color3)
                        }
                );

                if (SharedClass.isStandardTheme) {
                    btn_color2 = new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused},
                                    new int[]{android.R.attr.state_selected},
                                    new int[]{}
                            },
                            new int[]{
                                    mContext.getResources().getColor(R.color.white),
                                    mContext.getResources().getColor(R.color.white),
                                    mContext.getResources().getColor(R.color.white),
                                    SharedClass.getThemeColor(mContext, R.attr.title_color3)
                            }
                    );
                }
                ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setTextColor(btn_color2);
            }
            // With both texts present, each view shows its own text and is shrunk slightly.
            // Example: a 40 px title becomes 36 px and a 40 px body becomes 34 px.
            if (full_image == 2) {
                ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
                ((TextView) ads_layout.findViewById(R.id.content)).setText(textForAdBody);
                ((TextView) ads_layout.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ads_layout.findViewById(R.id.title)).getTextSize() * 0.9f);
                ((TextView) ads_layout.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ads_layout.findViewById(R.id.content)).getTextSize() * 0.85f);

            } else {
                // With only one text, the right column gets content_margin of top padding and the
                // content view is hidden.
                ads_layout.findViewById(R.id.right).setPaddingRelative(ads_layout.findViewById(R.id.right).getPaddingStart(),
                        (int) (mContext.getResources().getDimension(R.dimen.content_margin)),
                        ads_layout.findViewById(R.id.right).getPaddingEnd(),
                        ads_layout.findViewById(R.id.right).getPaddingBottom());
                ads_layout.findViewById(R.id.content).setVisibility(View.GONE);

                if (titleForAd != null && titleForAd.replace("\n", "").trim().length() > 0) {
                    ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
                }
                // Whichever single text is non-empty goes into the title view. If both checks
                // passed, the body would overwrite the headline, but this branch runs only when at
                // most one is set.
                if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
                    ((TextView) ads_layout.findViewById(R.id.title)).setText(textForAdBody);
                }
            }
            TextView body_view = (TextView) ads_layout.findViewById(R.id.content);
            TextView title_view = (TextView) ads_layout.findViewById(R.id.title);
            body_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            title_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // Body text defaults to greyc. The dark theme then overrides both the title color and
            // the body color.
            body_view.setTextColor(mContext.getResources().getColor(R.color.greyc));
            if (darkTheme) {
                title_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color));
                body_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            }

            // The sponsor slot always becomes visible with the ads label. An advertiser name
            // replaces the label below.
            TextView btn_more_view = (TextView) ads_layout.findViewById(R.id.sponsor);
            View btn_more = ads_layout.findViewById(R.id.sponsor_wrapper);
            btn_more.setVisibility(View.VISIBLE);
            btn_more_view.setVisibility(View.VISIBLE);
            btn_more_view.setText(R.string.ads);


            if (provider.length() > 0) {
                // Long advertiser names move to the wide sponsor slot, or are replaced in mini mode
                boolean displayWide = false;
                // A name is wide if it is longer than 9 characters or contains a space, so "Acme
                // Foods" is wide. A name that SharedClass.isEnglish rejects is also wide once it
                // is longer than 7 characters.
                if (provider.length() > 9 || provider.contains(" ")) {
                    displayWide = true;
                }
                if (!SharedClass.isEnglish(provider) && provider.length() > 7) {
                    displayWide = true;
                }

                // Outside mini mode, a wide name hides the normal sponsor slot and the
                // call-to-action button and uses the wide sponsor_wrapper2 slot instead.
                if (displayWide && !miniMode) {
                    btn_more.setVisibility(View.GONE);
                    btn_more_view.setVisibility(View.GONE);
                    ads_layout.findViewById(R.id.call_to_action).setVisibility(View.GONE);
                    btn_more_view = (TextView) ads_layout.findViewById(R.id.sponsor2);
                    btn_more = ads_layout.findViewById(R.id.sponsor_wrapper2);
                    btn_more.setVisibility(View.VISIBLE);
                    btn_more_view.setVisibility(View.VISIBLE);
                } else if (displayWide) {
                    // In mini mode, a wide name is replaced with the ads label instead of changing
                    // the layout.
                    provider = mContext.getString(R.string.ads);
                }
                btn_more_view.setText(provider);
            }

            // btn_more_view and btn_more now point to whichever sponsor slot was chosen, so the
            // color and background go to the visible one.
            btn_more_view.setTextColor(mContext.getResources().getColor(R.color.grey9));
            if (darkTheme) {
                btn_more_view.setTextColor(mContext.getResources().getColor(R.color.white));
                btn_more.setBackgroundResource(R.drawable.bg_round4);
            }


        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            ads_layout = null;
        }
        return ads_layout;

    }


    /**
     * Inflates item_native_ad_layout and fills it with the overload below.
     */
    private static ViewGroup setUpNativeAd1(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider) {
        return setUpNativeAd1(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout, null), titleForAd, textForAdBody, placeHolderText, provider);
    }

    /**
     * Fills the list-style layout: advertiser header, optional button, headline, and body lines
     * split on newlines. The first lines sit next to the headline and the rest go into the wrapper
     * below. Returns the same layout, or null after an exception. provider and placeHolderText
     * must be non-null.
     */
    private static ViewGroup setUpNativeAd1(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider) {
        try {
            LayoutInflater inflater4 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
            // The header shows the advertiser name, or the ads label when there is none.
            if (provider.length() > 0) {
                ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(provider);
            }

            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);
            SharedClass.resizeTextView(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);


            // The header's btn_more is always hidden in this layout.
            ads_layout.findViewById(R.id.btn_more).setVisibility(View.GONE);
            Button callToActionLayout = (Button) ads_layout.findViewById(R.id.call_to_action);
            if (placeHolderText.length() > 0) {
                if (placeHolderText.length() > 0) {
                    String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);
                    String btn_text = placeHolderText;
                    // The raw text is set first and replaced only if a cta_list entry matches it
                    // exactly.
                    callToActionLayout.setText(placeHolderText);
                    for (int kk = 0; kk < btn_text_list1.length; kk++) {
                        if (btn_text_list1[kk].equals(placeHolderText)) {
                            btn_text = btn_text_list2[kk];
                            callToActionLayout.setText(btn_text);
                            break;
                        }
                    }
                }
                callToActionLayout.setVisibility(View.VISIBLE);
                SharedClass.resizeTextView(callToActionLayout, mContext);
                SharedClass.resizePadding(callToActionLayout, mContext);

            } else {
                // Without call-to-action text the button is hidden, and the wrapper gets
                // content_margin_half of bottom padding in its place.
                callToActionLayout.setVisibility(View.GONE);
                ads_layout.findViewById(R.id.wrapper).setPaddingRelative(0, 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half)));
                SharedClass.resizePadding(ads_layout.findViewById(R.id.wrapper), mContext);
            }
            ViewGroup title_view_holder = (ViewGroup) ads_layout.findViewById(R.id.text);
            ViewGroup view_holder = (ViewGroup) ads_layout.findViewById(R.id.wrapper);

            // A title row is always added to the text holder, even when the headline is empty. The
            // first body line may fill it later.
            View title_view = inflater4.inflate(R.layout.word_list_title2, null);
            TextView title_text_view = title_view.findViewById(R.id.title);
            title_text_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            SharedClass.resizeTextView((TextView) title_view.findViewById(R.id.title), mContext);
            SharedClass.resizePadding(title_view, mContext);
            title_view_holder.addView(title_view);

            titleForAd = titleForAd.replace("\n", "");
            int line_count = 0;
            if (titleForAd.trim().length() > 0) {
                title_text_view.setText(titleForAd.trim());
                title_text_view.setSingleLine(false);
            }

            // An empty or missing body centers the text holder and the first area and returns
            // early, so only the headline shows.
            if (textForAdBody == null || textForAdBody.replace("\n", "").trim().length() == 0) {
                ((LinearLayout) ads_layout.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                ((LinearLayout) ads_layout.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
                return ads_layout;
            }
            String[] tmpList = textForAdBody.split("\n");

            // The first lines go next to the title, the rest into the wrapper below
            for (int index = 0; index < tmpList.length; index++) {
                // Blank lines are skipped without being counted, so they do not use up the line
                // limit.
                if (tmpList[index].trim().length() == 0) continue;
                // At most native_line_limit body rows are added. Later lines are dropped.
                if (line_count >= SharedClass.native_line_limit) break;

                View view = inflater4.inflate(R.layout.word_list_item2, null);
                ((TextView) view.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
                ((TextView) view.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
                ((TextView) view.findViewById(R.id.word)).setTextDirection(View.TEXT_DIRECTION_LOCALE);
                // Each row gets content_margin on both the start and the end side.
                view.setPaddingRelative((int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0);
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.word), mContext);
                SharedClass.resizePadding(((TextView) view.findViewById(R.id.word)), mContext);
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.bullet), mContext);
                SharedClass.resizePadding(((TextView) view.findViewById(R.id.bullet)), mContext);
                view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                if (line_count != 0 && (line_count != 1 || SharedClass.font_size_index >= 2)) {
                    view_holder.addView(view);
                } else {
                    // With no headline, the first body line becomes the title text. continue skips
                    // the row and leaves the count at 0, so the next line is still placed as the
                    // first row.
                    if (line_count == 0 && titleForAd.trim().length() == 0) {
                        titleForAd = tmpList[index];
                        title_text_view.setText(tmpList[index]);
                        title_text_view.setSingleLine(false);
                        continue;
                    }
                    title_view_holder.addView(view);
                }

                ((TextView) view.findViewById(R.id.word)).setText(tmpList[index]);
                ((TextView) view.findViewById(R.id.word)).setVisibility(View.VISIBLE);
                // Only rows that were actually added are counted toward the limit.
                line_count++;
            }

            // Small font indexes center the text holder and first area vertically, matching the
            // short content beside the icon.
            if (SharedClass.font_size_index < 2) {
                ((LinearLayout) ads_layout.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                ((LinearLayout) ads_layout.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
            }
            return ads_layout;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Inflates item_native_ad_layout and fills it with the overload below.
     */
    public static ViewGroup setUpNativeAd2(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider) {
        return setUpNativeAd2(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout, null), titleForAd, textForAdBody, placeHolderText, provider);
    }

    /**
     * Fills the same template in a header-button style. The call-to-action text goes into the
     * header's btn_more, and the big button is always hidden. How the headline and body are laid
     * out depends on how many of the two texts exist. Returns the same layout, or null after an
     * exception.
     */
    public static ViewGroup setUpNativeAd2(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider) {
        try {
            LayoutInflater inflater4 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);

            if (provider.length() > 0) {
                ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(provider);
            }
            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);
            SharedClass.resizeTextView(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);


            ((Button) ads_layout.findViewById(R.id.call_to_action)).setVisibility(View.GONE);
            // Because the big button is always hidden here, the wrapper always gets the
            // half-margin bottom padding.
            ads_layout.findViewById(R.id.wrapper).setPaddingRelative(0, 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half)));
            SharedClass.resizePadding(ads_layout.findViewById(R.id.wrapper), mContext);

            // The call-to-action text goes into the header's btn_more, translated through the
            // paired arrays when a cta_list entry matches.
            if (placeHolderText != null && placeHolderText.length() > 0) {
                String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);
                ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(placeHolderText);
                for (int kk = 0; kk < btn_text_list1.length; kk++) {
                    if (btn_text_list1[kk].equals(placeHolderText)) {
                        ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(btn_text_list2[kk]);

                        break;
                    }
                }

            }
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), mContext);
            SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), mContext);
            ViewGroup title_view_holder = (ViewGroup) ads_layout.findViewById(R.id.text);
            ViewGroup view_holder = (ViewGroup) ads_layout.findViewById(R.id.wrapper);

            // The headline loses its newlines and outer spaces before the count below. A null
            // headline throws here, and the catch returns null.
            titleForAd = titleForAd.replace("\n", "").trim();

            // Number of non-empty texts among title and body
            int full_image = 0;
            if (titleForAd != null && titleForAd.length() > 0) {
                full_image++;
            }
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
                full_image++;
            }
            // With both texts, a bold title row from word_list_title2 holds the headline. With
            // only a headline, a plain bullet-less body row shows it.
            if (full_image > 1) {
                View title_view = inflater4.inflate(R.layout.word_list_title2, null);
                TextView title_text_view = (TextView) title_view.findViewById(R.id.title);
                SharedClass.resizeTextView((TextView) title_view.findViewById(R.id.title), mContext);
                SharedClass.resizePadding(title_view, mContext);
                title_view_holder.addView(title_view);
                title_text_view.setText(titleForAd);
                title_text_view.setSingleLine(false);
            } else if (titleForAd.length() > 0) {
                View view = inflater4.inflate(R.layout.word_list_item2, null);
                view.setPaddingRelative((int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0);

                view.findViewById(R.id.bullet).setVisibility(View.GONE);
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.word), mContext);
                SharedClass.resizePadding((TextView) view.findViewById(R.id.word), mContext);
                view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.word)).setText(titleForAd);
                title_view_holder.addView(view);
            }
            // Counts added body rows for the native_line_limit2 cap and the placement below.
            int line_count = 0;
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {

                String[] tmpList = textForAdBody.split("\n");

                // Blank lines are skipped, and at most native_line_limit2 rows are added.
                for (int index = 0; index < tmpList.length; index++) {
                    if (tmpList[index].trim().length() == 0) continue;
                    if (line_count >= SharedClass.native_line_limit2) break;

                    View view = inflater4.inflate(R.layout.word_list_item2, null);
                    view.setPaddingRelative((int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin)), 0);
                    // Bullets and a per-row limit of native_line_limit lines appear only when a
                    // separate headline exists. A body shown alone loses its bullets.
                    if (full_image > 1) {
                        ((TextView) view.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
                        SharedClass.resizeTextView((TextView) view.findViewById(R.id.bullet), mContext);
                        SharedClass.resizePadding(((TextView) view.findViewById(R.id.bullet)), mContext);
                        ((TextView) view.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
                    } else {
                        view.findViewById(R.id.bullet).setVisibility(View.GONE);
                    }
                    SharedClass.resizeTextView((TextView) view.findViewById(R.id.word), mContext);
                    SharedClass.resizePadding(((TextView) view.findViewById(R.id.word)), mContext);
                    view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                    // The first body row sits with the headline in the text holder; the rest go to
                    // the wrapper.
                    if (line_count == 0) {
                        title_view_holder.addView(view);
                    } else {
                        view_holder.addView(view);
                    }

                    ((TextView) view.findViewById(R.id.word)).setText(tmpList[index]);
                    ((TextView) view.findViewById(R.id.word)).setVisibility(View.VISIBLE);
                    line_count++;
                }
            }

            // With exactly one text, the text holder gets half a margin of top padding.
            if (full_image == 1) {
                title_view_holder.setPaddingRelative(0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half)), 0, 0);
                SharedClass.resizePadding(ads_layout.findViewById(R.id.wrapper), mContext);
            }
            return ads_layout;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Inflates native_ad_layout2 and fills it with the overload below.
     */
    public static ViewGroup setUpNativeAd3(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean primaryAdView) {
        return setUpNativeAd3(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout2, null), titleForAd, textForAdBody, placeHolderText, provider, primaryAdView);
    }

    /**
     * Fills the card layout, which has two content blocks. primaryAdView selects which block is
     * filled and shown, body_text with sponsor_title or body_text2 with sponsor_title2, and the
     * other block is hidden. Returns the same layout, or null after an exception.
     */
    public static ViewGroup setUpNativeAd3(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean primaryAdView) {
        try {
            LayoutInflater inflater4 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (provider == null) provider = "";

            // The header's more-button becomes transparent and shows the ads label instead of its
            // icon.
            ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more).setBackgroundColor(mContext.getResources().getColor(R.color.transparency));

            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more_text)).setText(R.string.ads);
            ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more_text).setVisibility(View.VISIBLE);
            ads_layout.findViewById(R.id.ads_title).findViewById(R.id.icon_more).setVisibility(View.GONE);

            SharedClass.resizePadding(ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), mContext);
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more_text), mContext);
            SharedClass.resizePadding((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more_text), mContext);
            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setTextDirection(View.TEXT_DIRECTION_LOCALE);

            // A null headline throws on this replace, and the catch returns null.
            titleForAd = titleForAd.replace("\n", "");
            // With a headline, the header shows the headline and the selected sponsor line shows
            // the advertiser or the ads label. Without one, the header shows the advertiser or the
            // ads label and the sponsor line is hidden.
            if (titleForAd != null && titleForAd.trim().length() > 0) {
                ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(titleForAd.trim());
                if (primaryAdView) {
                    ((TextView) ads_layout.findViewById(R.id.sponsor_title)).setText(R.string.ads);
                    if (provider.length() > 0) {
                        ((TextView) ads_layout.findViewById(R.id.sponsor_title)).setText(provider);
                    }
                    SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.sponsor_title), mContext);
                    ads_layout.findViewById(R.id.sponsor_title).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) ads_layout.findViewById(R.id.sponsor_title2)).setText(R.string.ads);
                    if (provider.length() > 0) {
                        ((TextView) ads_layout.findViewById(R.id.sponsor_title2)).setText(provider);
                    }
                    SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.sponsor_title2), mContext);
                    ads_layout.findViewById(R.id.sponsor_title2).setVisibility(View.VISIBLE);
                }
            } else {
                ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
                if (provider.length() > 0) {
                    ((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(provider);
                }

                if (primaryAdView) {
                    ads_layout.findViewById(R.id.sponsor_title).setVisibility(View.GONE);
                } else {
                    ads_layout.findViewById(R.id.sponsor_title2).setVisibility(View.GONE);
                }
            }

            SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.ads_title).findViewById(R.id.title), mContext);

            // A null body becomes "", so the branch below hides the body block.
            textForAdBody = textForAdBody == null ? "" : textForAdBody;
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
                // When the sponsor line of the selected block is visible, the body gets
                // content_margin_half_small of bottom padding as a gap.
                if (ads_layout.findViewById(R.id.sponsor_title).getVisibility() == View.VISIBLE && primaryAdView) {
                    ads_layout.findViewById(R.id.body_text).setPaddingRelative(0, 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
                } else if (ads_layout.findViewById(R.id.sponsor_title2).getVisibility() == View.VISIBLE && !primaryAdView) {
                    ads_layout.findViewById(R.id.body_text2).setPaddingRelative(0, 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
                }

                // The body text loses its newlines, is capped at native_line_limit2 lines, and
                // ends with an ellipsis when cut.
                if (primaryAdView) {
                    SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word), mContext);
                    SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)), mContext);
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setText(textForAdBody.replace("\n", "").trim());
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                } else {
                    SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word), mContext);
                    SharedClass.resizePadding(((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)), mContext);
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setText(textForAdBody.replace("\n", "").trim());
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                }
            } else {
                if (primaryAdView) {
                    ads_layout.findViewById(R.id.body_text).setVisibility(View.GONE);
                } else {
                    ads_layout.findViewById(R.id.body_text2).setVisibility(View.GONE);
                }
            }


            // These colors use the same pattern as the card: word_color3 for active states and
            // title_color3 for the normal state, or white for active states in the standard theme.
            ColorStateList btn_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.title_color3)
                    }
            );
            if (SharedClass.isStandardTheme) {
                btn_color = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                SharedClass.getThemeColor(mContext, R.attr.title_color3)
                        }
                );
            }
            // The primary block is shown and the other hidden. The body text is enlarged by a
            // fifth after resizing, so 30 px becomes 36 px.
            if (primaryAdView) {
                ads_layout.findViewById(R.id.ads_content2).setVisibility(View.GONE);
                ads_layout.findViewById(R.id.ads_content).setVisibility(View.VISIBLE);
                ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.word)).getTextSize() * 1.2f);
                ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setVisibility(View.GONE);

                // The call-to-action text view stays hidden unless there is text. The text is then
                // translated through the paired arrays, uppercased and shown.
                if (placeHolderText != null && placeHolderText.length() > 0) {

                    String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setText(placeHolderText.toUpperCase());
                    for (int kk = 0; kk < btn_text_list1.length; kk++) {
                        if (btn_text_list1[kk].equals(placeHolderText)) {
                            ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setText(btn_text_list2[kk].toUpperCase());

                            break;
                        }
                    }

                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);

                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);
                    ((TextView) ads_layout.findViewById(R.id.body_text).findViewById(R.id.call_to_action_tv)).setVisibility(View.VISIBLE);
                }
            } else {
                // The mirror of the primary branch for the second block: the same enlargement and
                // the same call-to-action handling.
                ads_layout.findViewById(R.id.ads_content).setVisibility(View.GONE);
                ads_layout.findViewById(R.id.ads_content2).setVisibility(View.VISIBLE);

                ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).getTextSize() * 1.2f);
                ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setVisibility(View.GONE);

                if (placeHolderText != null && placeHolderText.length() > 0) {

                    String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setText(placeHolderText.toUpperCase());
                    for (int kk = 0; kk < btn_text_list1.length; kk++) {
                        if (btn_text_list1[kk].equals(placeHolderText)) {
                            ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setText(btn_text_list2[kk].toUpperCase());

                            break;
                        }
                    }

                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);

                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);
                    ((TextView) ads_layout.findViewById(R.id.body_text2).findViewById(R.id.call_to_action_tv)).setVisibility(View.VISIBLE);
                }

            }

            return ads_layout;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Same as the three-argument form with rectangle false.
     */
    public static String getNativeAdsId(String network, String default_id) {
        return getNativeAdsId(network, default_id, false);
    }

    /**
     * Returns the configured ad unit id for the network key, or default_id when the matching
     * SharedClass field is null or empty, or when the key is unknown. rectangle chooses between
     * the rectangle and banner fields for those keys that have both. A null network throws
     * NullPointerException.
     */
    public static String getNativeAdsId(String network, String default_id, boolean rectangle) {
        String ads_id = default_id;
        // The first two keys both read admob_native_id and ignore rectangle.
        if (network.equals("Admob")) {
            if (SharedClass.admob_native_id != null && SharedClass.admob_native_id.length() > 0) {
                ads_id = SharedClass.admob_native_id;
            }
        } else if (network.equals("NativeOB")) {
            if (SharedClass.admob_native_id != null && SharedClass.admob_native_id.length() > 0) {
                ads_id = SharedClass.admob_native_id;
            }
        } else if (network.equals("Flurry")) {
            // From here on, each key reads its own pair of fields, with rectangle choosing between
            // them.
            if (rectangle) {
                if (SharedClass.flurry_native_rectangle_id != null && SharedClass.flurry_native_rectangle_id.length() > 0) {
                    ads_id = SharedClass.flurry_native_rectangle_id;
                }
            } else {
                if (SharedClass.flurry_native_banner_id != null && SharedClass.flurry_native_banner_id.length() > 0) {
                    ads_id = SharedClass.flurry_native_banner_id;
                }
            }
        } else if (network.equals("Facebook")) {
            // Logs the default id before it may be replaced.
            SharedClass.appendLog("getFBNativeAds() " + ads_id);
            if (rectangle) {
                if (SharedClass.facebook_native_rectangle_id != null && SharedClass.facebook_native_rectangle_id.length() > 0) {
                    ads_id = SharedClass.facebook_native_rectangle_id;
                }
            } else {
                if (SharedClass.facebook_native_banner_id != null && SharedClass.facebook_native_banner_id.length() > 0) {
                    ads_id = SharedClass.facebook_native_banner_id;
                }
            }
        } else if (network.equals("MoPub")) {
            if (rectangle) {
                if (SharedClass.mopub_native_rectangle_id != null && SharedClass.mopub_native_rectangle_id.length() > 0) {
                    ads_id = SharedClass.mopub_native_rectangle_id;
                }
            } else {
                if (SharedClass.mopub_native_banner_id != null && SharedClass.mopub_native_banner_id.length() > 0) {
                    ads_id = SharedClass.mopub_native_banner_id;
                }
            }
        } else if (network.equals("MopubOB")) {
            if (rectangle) {
                if (SharedClass.mopub_standard_rectangle_id != null && SharedClass.mopub_standard_rectangle_id.length() > 0) {
                    ads_id = SharedClass.mopub_standard_rectangle_id;
                }

            } else {
                if (SharedClass.mopub_standard_banner_id != null && SharedClass.mopub_standard_banner_id.length() > 0) {
                    ads_id = SharedClass.mopub_standard_banner_id;
                }
            }
        } else if (network.equals("Max")) {
            if (rectangle) {
                if (SharedClass.max_standard_rectangle_id != null && SharedClass.max_standard_rectangle_id.length() > 0) {
                    ads_id = SharedClass.max_standard_rectangle_id;
                }

            } else {
                if (SharedClass.max_standard_banner_id != null && SharedClass.max_standard_banner_id.length() > 0) {
                    ads_id = SharedClass.max_standard_banner_id;
                }
            }
        }
        // The configured id wins only when it is non-empty; otherwise the caller's default comes
        // back unchanged.
        return ads_id;
    }

    /**
     * Inflates native_ad_layout_banner_rect and fills it with the overload below.
     */
    public static ViewGroup setUpNativeAdBannerRect(final Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, final String provider, final boolean with_image, final float width) {
        return setUpNativeAdBannerRect(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner_rect, null), titleForAd, textForAdBody, placeHolderText, provider, with_image, width);
    }

    /**
     * Fills the rectangle banner. It scales some areas for large fonts and places the advertiser,
     * headline and body. It then adds a one-time layout listener that sizes content_area to the
     * image height and moves an overly tall headline into content_title2. Returns the same layout,
     * or null after an exception.
     */
    public static ViewGroup setUpNativeAdBannerRect(final Activity mContext, final ViewGroup ads_layout_main, String titleForAd, String textForAdBody, String placeHolderText, String provider, final boolean with_image, final float width) {
        try {
            LayoutInflater inflater4 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            SharedClass.appendLog(" titleForAd " + titleForAd);
            SharedClass.appendLog(" textForAdBody " + textForAdBody);
            // Font indexes above 2 scale the top row's height and the icon area's width by
            // font_size_values at that index. Example: a 120 px row with a factor of 1.3 becomes
            // 156 px.
            if (SharedClass.font_size_index > 2) {
                LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) ads_layout_main.findViewById(R.id.top).getLayoutParams();
                lp5.height = (int) (lp5.height * SharedClass.font_size_values[SharedClass.font_size_index]);
                ads_layout_main.findViewById(R.id.top).setLayoutParams(lp5);

                LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) ads_layout_main.findViewById(R.id.icon_area).getLayoutParams();
                lp6.width = (int) (lp6.width * SharedClass.font_size_values[SharedClass.font_size_index]);
                ads_layout_main.findViewById(R.id.icon_area).setLayoutParams(lp6);
            }

            if (provider == null) provider = "";

            TextView btn_more = ((TextView) ads_layout_main.findViewById(R.id.sponsor));
            btn_more.setText(R.string.ads);
            ((TextView) ads_layout_main.findViewById(R.id.sponsor)).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            TextView provider_view = (TextView) ads_layout_main.findViewById(R.id.title);
            // The title view shows the advertiser name, or is hidden when there is none.
            if (provider.length() > 0) {
                provider_view.setText(provider);
            } else {
                provider_view.setVisibility(View.GONE);
            }
            provider_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            TextView content_title = (TextView) ads_layout_main.findViewById(R.id.content_title);
            TextView content = (TextView) ads_layout_main.findViewById(R.id.content);
            content_title.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            content.setTextDirection(View.TEXT_DIRECTION_LOCALE);

            // A null headline throws on replace, and the catch returns null.
            titleForAd = titleForAd.replace("\n", "").trim();

            // With an advertiser, the headline goes to content_title. Without one, the headline
            // takes the title slot and content_title is hidden.
            if (titleForAd != null && titleForAd.length() > 0) {
                if (provider.length() > 0) {
                    content_title.setText(titleForAd);
                } else {
                    provider_view.setText(titleForAd);
                    provider_view.setVisibility(View.VISIBLE);
                    content_title.setVisibility(View.GONE);
                }
            } else {
                // With no headline, both content_title and the spacer are hidden.
                content_title.setVisibility(View.GONE);
                ads_layout_main.findViewById(R.id.spacer).setVisibility(View.GONE);
            }
            // Resizing comes before the line spacing and size changes below, so those changes
            // apply on top of the resized sizes.
            SharedClass.resizeTextView((TextView) ads_layout_main.findViewById(R.id.content_title), mContext);
            SharedClass.resizeTextView((TextView) ads_layout_main.findViewById(R.id.content), mContext);
            SharedClass.resizeTextView((TextView) ads_layout_main.findViewById(R.id.title), mContext);
            SharedClass.resizeTextView(((TextView) ads_layout_main.findViewById(R.id.sponsor)), mContext);

            ((EllipsizingTextView) ads_layout_main.findViewById(R.id.content)).setLineSpacing(0.0f, 0.85f);
            ((TextView) ads_layout_main.findViewById(R.id.content_title)).setLineSpacing(0.0f, 0.85f);
            ((EllipsizingTextView) ads_layout_main.findViewById(R.id.content_title2)).setLineSpacing(0.0f, 0.85f);
            ((TextView) ads_layout_main.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ads_layout_main.findViewById(R.id.content)).getTextSize() * 0.9f);

            // An empty body hides the content view and the spacer.
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
                ((TextView) ads_layout_main.findViewById(R.id.content)).setText(textForAdBody);
            } else {
                ((TextView) ads_layout_main.findViewById(R.id.content)).setVisibility(View.GONE);
                ads_layout_main.findViewById(R.id.spacer).setVisibility(View.GONE);
            }

            if (with_image) {
                ads_layout_main.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps content_area measured and laid out, so the
                // listener can read the real height of content_title. A GONE area would report 0.
                ads_layout_main.findViewById(R.id.content_area).setVisibility(View.INVISIBLE);
            } else {
                ads_layout_main.findViewById(R.id.img_area).setVisibility(View.GONE);
            }

            // Once laid out, match the content area height to the image area and show it
            ads_layout_main.findViewById(R.id.content_area).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The layout passed in is captured by this listener, which runs once after the
                    // first layout of the content area's tree.
                    if (ads_layout_main == null) return;


                    try {
                        // The listener removes itself first, so the size changes below, which
                        // trigger another layout, do not run it again.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            ads_layout_main.findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            ads_layout_main.findViewById(R.id.content_area).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (NoSuchMethodError sme) {
                        ads_layout_main.findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception ee) {
                        if (ads_layout_main == null) return;
                        if (ads_layout_main.findViewById(R.id.content_area) != null) {
                            ads_layout_main.findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                    // The cast requires both areas to be children of a LinearLayout, since their
                    // weights are read.
                    LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) (ads_layout_main.findViewById(R.id.img_area).getLayoutParams());
                    LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) (ads_layout_main.findViewById(R.id.content_area).getLayoutParams());
                    // The image area's share of the width is computed from the weights. Example:
                    // width 540 with weights 1 and 2 gives 180.
                    float imgWidth2 = width * (llp1.weight / ((llp1.weight + llp2.weight) * 1.0f));
                    try {


                        if (ads_layout_main.findViewById(R.id.img_area).getVisibility() == View.VISIBLE) {

                            float h1 = ads_layout_main.findViewById(R.id.img_area).getHeight();
                            // If img_area has not been measured yet, its height falls back to the
                            // image's expected height, 180 / 1.8 = 100 px in the example above.
                            if (h1 == 0.0f) {
                                h1 = imgWidth2 / 1.8f;
                            }
                            SharedClass.appendLog(" >? " + ads_layout_main.findViewById(R.id.img_area).getHeight());
                            int h = ((TextView) ads_layout_main.findViewById(R.id.content_title)).getHeight();
                            SharedClass.appendLog(h + " >? " + h1 * 0.9f);

                            // A title taller than the image moves to the second, flexible title view
                            if (ads_layout_main.findViewById(R.id.content_title).getVisibility() == View.VISIBLE && ((TextView) ads_layout_main.findViewById(R.id.content_title)).getHeight() > h1 * 0.9f) {

                                // A headline taller than 90 percent of the image, for example 95
                                // px against 90, moves to content_title2. With height 0 and weight
                                // 1, that view takes only the space left over in the column.
                                LinearLayout.LayoutParams llp23 = (LinearLayout.LayoutParams) ads_layout_main.findViewById(R.id.content_title2).getLayoutParams();
                                llp23.height = 0;
                                llp23.weight = 1;
                                ads_layout_main.findViewById(R.id.content_title2).setLayoutParams(llp23);

                                ((TextView) ads_layout_main.findViewById(R.id.content_title2)).setText(((TextView) ads_layout_main.findViewById(R.id.content_title)).getText().toString());
                                ((TextView) ads_layout_main.findViewById(R.id.content_title)).setVisibility(View.GONE);
                                ((TextView) ads_layout_main.findViewById(R.id.content_title2)).setVisibility(View.VISIBLE);
                            }
                            LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) ads_layout_main.findViewById(R.id.content_area).getLayoutParams();
                            // content_area is set to the image height plus
                            // content_margin_half_small, so the text column lines up with the
                            // image.
                            llp3.height = (int) (h1 + mContext.getResources().getDimension(R.dimen.content_margin_half_small));
                            ads_layout_main.findViewById(R.id.content_area).setLayoutParams(llp3);

                            // Setting the same text again makes the content view lay itself out
                            // again at the new height.
                            if (ads_layout_main.findViewById(R.id.content).getVisibility() == View.VISIBLE) {
                                ((TextView) ads_layout_main.findViewById(R.id.content)).setText(((TextView) ads_layout_main.findViewById(R.id.content)).getText());
                            }
                        }

                        // Reveals the content area now that it is sized. An exception earlier in
                        // this try skips this line and leaves the area INVISIBLE.
                        ads_layout_main.findViewById(R.id.content_area).setVisibility(View.VISIBLE);
                    } catch (Exception ee) {
                    }
                }
            });

            // Returns right away; the resizing happens later, in the listener.
            return ads_layout_main;

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }


    /**
     * Inflates native_ad_layout_banner3b and fills it with the overload below.
     */
    private static ViewGroup setUpNativeSmallBanner(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {
        return setUpNativeSmallBanner(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner3b, null), titleForAd, textForAdBody, placeHolderText, provider, darkTheme, miniMode);
    }

    /**
     * Fills a small banner: the call-to-action text and colors, the title and content, and the
     * sponsor label with theme colors. miniMode is not read. Returns the same layout, or null
     * after an exception.
     */
    private static ViewGroup setUpNativeSmallBanner(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {

        if (provider == null) provider = "";
        try {

            if (titleForAd != null && titleForAd.replace("\n", "").trim().length() > 0) {
            }
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
            }

            // A null call-to-action throws on trim, and the catch returns null.
            String placeHolderText_trim = placeHolderText.trim();
            if (placeHolderText_trim.length() > 0) {
                String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);

                for (int kk = 0; kk < btn_text_list1.length; kk++) {
                    if (btn_text_list1[kk].equals(placeHolderText_trim)) {
                        placeHolderText_trim = btn_text_list2[kk];
                        break;
                    }
                }
            }

            ColorStateList btn_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.title_color3)
                    }
            );
            if (SharedClass.isStandardTheme) {
                btn_color = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                SharedClass.getThemeColor(mContext, R.attr.title_color3)
                        }
                );
            }

            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setText(placeHolderText_trim);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);
            // The call-to-action text and colors are set, but the button itself is hidden in this
            // banner.
            ads_layout.findViewById(R.id.call_to_action).setVisibility(View.GONE);

            ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
            ((TextView) ads_layout.findViewById(R.id.content)).setText(textForAdBody);

            ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
            ((TextView) ads_layout.findViewById(R.id.content)).setText(textForAdBody);
            // Title and content take the raw texts, with newlines kept.
            TextView body_view = (TextView) ads_layout.findViewById(R.id.content);
            TextView title_view = (TextView) ads_layout.findViewById(R.id.title);
            body_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            title_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // Both texts are resized to the user's font setting before colors are applied.
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.title), mContext);
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.content), mContext);
            body_view.setTextColor(mContext.getResources().getColor(R.color.greyc));
            if (darkTheme) {
                title_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color));
                body_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            }

            TextView btn_more_view = (TextView) ads_layout.findViewById(R.id.sponsor);
            View btn_more = ads_layout.findViewById(R.id.sponsor_wrapper);
            btn_more.setVisibility(View.VISIBLE);
            btn_more_view.setVisibility(View.VISIBLE);
            btn_more_view.setText(R.string.ads);


            // The sponsor slot shows the advertiser name, or the ads label when there is none.
            // There is no wide-slot logic here.
            if (provider.length() > 0) {

                btn_more_view.setText(provider);
            }

            // greyc is the default sponsor color. The dark theme switches it to white on
            // bg_round4.
            btn_more_view.setTextColor(mContext.getResources().getColor(R.color.grey9));
            if (darkTheme) {
                btn_more_view.setTextColor(mContext.getResources().getColor(R.color.white));
                btn_more.setBackgroundResource(R.drawable.bg_round4);
            }


        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            ads_layout = null;
        }
        return ads_layout;

    }


    /**
     * Inflates native_ad_layout_banner3c and fills it with the overload below.
     */
    private static ViewGroup setUpNativeSmallBanner2(Activity mContext, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {
        return setUpNativeSmallBanner2(mContext, (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner3c, null), titleForAd, textForAdBody, placeHolderText, provider, darkTheme, miniMode);
    }

    /**
     * Fills the banner3c template the same way setUpNativeSmallBanner fills banner3b. Here the
     * text resizing comes before the direction and color settings. Returns the same layout, or
     * null after an exception.
     */
    private static ViewGroup setUpNativeSmallBanner2(Activity mContext, ViewGroup ads_layout, String titleForAd, String textForAdBody, String placeHolderText, String provider, boolean darkTheme, boolean miniMode) {

        if (provider == null) provider = "";
        try {

            if (titleForAd != null && titleForAd.replace("\n", "").trim().length() > 0) {
            }
            if (textForAdBody != null && textForAdBody.replace("\n", "").trim().length() > 0) {
            }

            // A null call-to-action throws here, and the method returns null.
            String placeHolderText_trim = placeHolderText.trim();
            if (placeHolderText_trim.length() > 0) {
                String[] btn_text_list1 = mContext.getResources().getStringArray(R.array.cta_list);
                String[] btn_text_list2 = mContext.getResources().getStringArray(R.array.cta_str_list);

                for (int kk = 0; kk < btn_text_list1.length; kk++) {
                    if (btn_text_list1[kk].equals(placeHolderText_trim)) {
                        placeHolderText_trim = btn_text_list2[kk];
                        break;
                    }
                }
            }

            ColorStateList btn_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.word_color3),
                            SharedClass.getThemeColor(mContext, R.attr.title_color3)
                    }
            );
            if (SharedClass.isStandardTheme) {
                btn_color = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                mContext.getResources().getColor(R.color.white),
                                SharedClass.getThemeColor(mContext, R.attr.title_color3)
                        }
                );
            }

            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setText(placeHolderText_trim);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setTextColor(btn_color);
            ((TextView) ads_layout.findViewById(R.id.call_to_action_tv)).setDuplicateParentStateEnabled(true);
            // As in the other small banner, the button stays hidden after its text is set.
            ads_layout.findViewById(R.id.call_to_action).setVisibility(View.GONE);

            ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
            ((TextView) ads_layout.findViewById(R.id.content)).setText(textForAdBody);

            ((TextView) ads_layout.findViewById(R.id.title)).setText(titleForAd);
            ((TextView) ads_layout.findViewById(R.id.content)).setText(textForAdBody);
            TextView body_view = (ads_layout.findViewById(R.id.content));
            TextView title_view = (ads_layout.findViewById(R.id.title));

            // Resizing runs before the color changes, so the colors apply to the resized views.
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.title), mContext);
            SharedClass.resizeTextView((TextView) ads_layout.findViewById(R.id.content), mContext);

            body_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            title_view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            body_view.setTextColor(mContext.getResources().getColor(R.color.greyc));
            if (darkTheme) {
                title_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color));
                body_view.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            }

            TextView btn_more_view = (ads_layout.findViewById(R.id.sponsor));
            View btn_more = ads_layout.findViewById(R.id.sponsor_wrapper);
            btn_more.setVisibility(View.VISIBLE);
            btn_more_view.setVisibility(View.VISIBLE);
            btn_more_view.setText(R.string.ads);


            // An advertiser name replaces the ads label in the sponsor slot.
            if (provider.length() > 0) {

                btn_more_view.setText(provider);
            }

            btn_more_view.setTextColor(mContext.getResources().getColor(R.color.grey9));
            if (darkTheme) {
                btn_more_view.setTextColor(mContext.getResources().getColor(R.color.white));
                btn_more.setBackgroundResource(R.drawable.bg_round4);
            }


        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            ads_layout = null;
        }
        // Returns the filled layout, or null when any step threw.
        return ads_layout;

    }

}
