/*
 * Keeps premium expiry times as longs in the default shared preferences, one per store key, where
 * -1 means no expiry. updateExpiry writes under CURRENT_TAG, while checkPro reads the other keys
 * in STORE_LIST and reports premium if any of them has not yet expired.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CheckPremiumHelper {

    public static final String TAG_HMS = "HMS_PREMIUM_EXPIRY";
    public static final String CURRENT_TAG = "GMS_PREMIUM_EXPIRY";

    public static final String TAG_GMS = "GMS_PREMIUM_EXPIRY";

    public static final String[] STORE_LIST = {TAG_HMS, TAG_GMS};

    public static boolean checkPro(Context context) {
        //Purchase Checker
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long expiry_time;
        for (String TAG_check : STORE_LIST) {
            // CURRENT_TAG equals TAG_GMS, so with these values only the TAG_HMS entry is read; a
            // missing key gives 0, which counts as expired.
            if (!TAG_check.equals(CURRENT_TAG)) {
                try {
                    expiry_time = pref.getLong(TAG_check, 0);
                    SharedClass.appendLog(TAG_check + " " + expiry_time);
                    if (expiry_time == -1) {
                        return true;
                    } else {
                        if (expiry_time >= System.currentTimeMillis()) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        }
        return false;
    }

    public static void updateExpiry(Context context, long expiry_time) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long expiry_time_pref = 0;
        try {
            // getLong throws if the key holds a non-long value; the catch logs it and keeps 0 as
            // the stored time.
            expiry_time_pref = pref.getLong(CURRENT_TAG, 0);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        // A new positive time is written only if it is later than the stored one and the stored
        // one is not -1: stored 1000 with new 2000 writes 2000, with new 500 nothing. A value of 0
        // is always written by the branch below.
        if (expiry_time > expiry_time_pref && expiry_time_pref != -1 && expiry_time > 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(CURRENT_TAG, expiry_time);
            editor.commit();
        } else if (expiry_time == 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(CURRENT_TAG, expiry_time);
            editor.commit();
        }

    }
}
