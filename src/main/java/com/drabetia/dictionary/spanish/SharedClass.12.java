package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import java.util.HashMap;
import java.util.Locale;

public class SharedClass {

    //0 = 70% | 1 = 90% | 2 = 100% | 3 = 110% | 4 = 130% font size list
    public static float font_size_values[] = {0.7f, 0.9f, 1f, 1.1f, 1.3f};
    /**
     * Index 2 is the 1.0 factor, so the default leaves sizes unchanged.
     */
    public static int font_size_index = 2;
    public static String appLink = "";

    // Returns false when a mandatory (mode 2) dialog was prepared, true otherwise.
    public static boolean checkUpdateInformation(final Activity activity, HashMap<String, String> hashMap, boolean forceToShow) {
        int updateMode = -1;
        if (hashMap.containsKey("UPDATE_MODE")) {
            // The values for UPDATE_MODE, NEW_UPDATE_MODE and MINIMUM_OS must be integer strings,
            // or parseInt throws.
            updateMode = Integer.parseInt(hashMap.get("UPDATE_MODE"));
        }
        int newUpdateMode = -1;
        if (hashMap.containsKey("NEW_UPDATE_MODE")) {
            newUpdateMode = Integer.parseInt(hashMap.get("NEW_UPDATE_MODE"));
        }
        int minimumOS = 0;
        if (hashMap.containsKey("MINIMUM_OS")) {
            minimumOS = Integer.parseInt(hashMap.get("MINIMUM_OS"));
        }
        // stays true while no update dialog has been shown
        boolean isError = true;
        boolean isRated = true;
        String app_id = "";
        if (hashMap.containsKey("APP_LINK")) {
            app_id = hashMap.get("APP_LINK");
        }
        // No update dialog is considered unless MINIMUM_OS is present, positive and at most the
        // device SDK. Without it, only the forced version dialog can appear.
        if ((Build.VERSION.SDK_INT >= minimumOS) && (minimumOS > 0)) {
            // The new-app prompt takes priority over the update prompt. It also needs a non-empty
            // APP_LINK for which isExist returns false.
            if ((newUpdateMode > 0) && (hashMap.containsKey("APP_LINK")) && (app_id.length() > 0) && (!isExist(app_id, activity))) {
                String update_msg = hashMap.get("NEW_APP_MESSAGE");
                final String mLink = hashMap.get("APP_LINK");
                // Without NEW_APP_MESSAGE, mode 1 uses the normal text and every other positive
                // mode uses the forced text.
                if (update_msg == null) {
                    if (newUpdateMode == 1) {
                        update_msg = activity.getString(R.string.upgrade_alert);
                    }
                    else {
                        update_msg = activity.getString(R.string.upgrade_alert_force);
                    }
                }
                try {
                    AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    demobuilder.setTitle(R.string.upgrade_title);
                    DialogInterface.OnClickListener demoListener1 = null;
                    DialogInterface.OnClickListener demoListener2 = null;
                    AlertDialog alert;
                    // Every mode other than 2, including 1 and 3 or higher, gets a dismissable
                    // dialog with a later option.
                    if (newUpdateMode != 2) {
                        demoListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "1", 1);
                                openNewApp(activity, mLink);
                            }
                        };
                        demoListener2 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                                dialog.cancel();
                            }
                        };
                        demobuilder.setMessage(update_msg);
                        demobuilder.setPositiveButton(activity.getString(R.string.ok), demoListener1);
                        demobuilder.setNeutralButton(activity.getString(R.string.download_later), demoListener2);
                        alert = demobuilder.create();
                        // cancel() also dismisses, so this listener fires after either button as
                        // well as on back or outside touch. A tap on OK therefore also logs a
                        // cancel event.
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                            }
                        });
                        isError = false;
                        alert.show();
                    }
                    else {
                        demoListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "2", 1);
                                openNewApp(activity, mLink);
                                Intent returnIntent = new Intent();
                                activity.setResult(Activity.RESULT_OK,returnIntent);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("close", true);
                                returnIntent.putExtras(bundle);
                                activity.finish();
                            }
                        };
                        demobuilder.setMessage(update_msg);
                        demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                        isRated = false;
                        alert = demobuilder.create();
                        // The dialog cannot be cancelled, so the only way out is OK. That opens
                        // the link and finishes the activity with RESULT_OK.
                        alert.setCancelable(false);
                        isError = false;
                        alert.show();
                    }
                } catch (Exception e) {
                    appendLog(e);
                }
            }
            else if (updateMode > 0 && (hashMap.containsKey("UPDATE_MODE"))) {
                String version = "";
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (Exception e) {
                    appendLog(e);
                }
                // An exact string match with VERSION skips the comparison. An empty installed
                // version, from a failed lookup, counts as newer.
                if ((!version.equals(hashMap.get("VERSION"))) && (updateMode > 0 || forceToShow)) {
                    // true when the published version is newer than the installed one (or the installed one is unknown)
                    boolean hasNewVersion = true;
                    if (!version.equals("")) {
                        hasNewVersion = false;
                        // Every part of VERSION and of the installed name is parsed as an integer.
                        // A non-numeric part throws NumberFormatException out of this method,
                        // since no try surrounds it.
                        String[] instList = hashMap.get("VERSION").split("\\.");
                        String[] curList = version.split("\\.");
                        // When the part counts differ, missing parts count as 0 and parts are
                        // compared left to right. For example, "1.2.1" against installed "1.2"
                        // gives 1 > 0, so it is newer; "1.2" against "1.2.0" is not.
                        if (instList.length != curList.length) {
                            for (int i = 0; i < Math.max(instList.length, curList.length); i++) {
                                int v1 = 0;
                                int v2 = 0;
                                if (i < instList.length) {
                                    v1 = Integer.parseInt(instList[i]);
                                }
                                if (i < curList.length) {
                                    v2 = Integer.parseInt(curList[i]);
                                }
                                if (v1 > v2) {
                                    hasNewVersion = true;
                                    break;
                                }
                                else if (v1 < v2) {
                                    break;
                                }
                            }
                        }
                        else if ((Integer.parseInt(instList[0]) > Integer.parseInt(curList[0]))) {
                            hasNewVersion = true;
                        }
                        else if (Integer.parseInt(instList[0]) == Integer.parseInt(curList[0])) {
                            if ((Integer.parseInt(instList[1]) > Integer.parseInt(curList[1]))) {
                                hasNewVersion = true;
                            }
                            else if (Integer.parseInt(instList[1]) == Integer.parseInt(curList[1])) {
                                if ((Integer.parseInt(instList[2]) > Integer.parseInt(curList[2]))) {
                                    hasNewVersion = true;
                                }
                            }
                        }
                    }
                    if (hasNewVersion) {
                        // Every "%" in the text is replaced by VERSION.
                        String update_msg = activity.getString(R.string.update_alert).replace("%", hashMap.get("VERSION"));
                        try {
                            AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                            demobuilder.setTitle(R.string.update_title);
                            DialogInterface.OnClickListener demoListener1 = null;
                            DialogInterface.OnClickListener demoListener2 = null;
                            AlertDialog alert;
                            // Only mode 2 blocks the user; any other positive mode can be
                            // postponed.
                            if (!(updateMode == 2)) {
                                demoListener1 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        sendTrackerEvent(activity, "Track rating", "Tap Update App", "1", 1);
                                        routeToAppStore2(activity);
                                    }
                                };
                                demoListener2 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                        dialog.cancel();
                                    }
                                };
                                demobuilder.setMessage(update_msg);
                                demobuilder.setPositiveButton(activity.getString(R.string.ok), demoListener1);
                                demobuilder.setNeutralButton(activity.getString(R.string.remind_later), demoListener2);
                                alert = demobuilder.create();
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                        sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                    }
                                });
                                isError = false;
                                alert.show();
                            }
                            else {
                                demoListener1 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        sendTrackerEvent(activity, "Track rating", "Tap Update App", "2", 1);
                                        routeToAppStore2(activity);
                                        Intent returnIntent = new Intent();
                                        activity.setResult(Activity.RESULT_OK,returnIntent);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("close", true);
                                        returnIntent.putExtras(bundle);
                                        activity.finish();
                                    }
                                };
                                demobuilder.setMessage(update_msg);
                                demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                                isRated = false;
                                alert = demobuilder.create();
                                alert.setCancelable(false);
                                isError = false;
                                alert.show();
                            }
                        } catch (Exception e) {
                            // Resetting this lets the version dialog below appear when forceToShow
                            // is set.
                            isError = true;
                            appendLog(e);
                        }
                    }
                }
            }
        }
        // This runs when no update dialog was flagged as shown and the caller forced a check. It
        // shows the installed version with the "latest" message.
        if (isError && forceToShow) {
            try {
                AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                demobuilder.setTitle(activity.getString(R.string.version).replace("%", pInfo.versionName));
                DialogInterface.OnClickListener demoListener1 = null;
                demoListener1 = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                };
                demobuilder.setMessage(R.string.version_latest);
                demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                AlertDialog alert = demobuilder.create();
                alert.show();
            } catch (Exception e) {
                appendLog(e);
            }
        }
        return isRated;
    }

    public static void resizeTextView(TextView tv, Context context) {
        // getAutoSizeMaxTextSize returns -1 when auto-sizing is off, so only the plain size is
        // scaled. Each call multiplies the view's current size again, so calling it twice on one
        // view compounds the scale; at index 4 that gives 1.3 × 1.3 ≈ 1.69.
        if (TextViewCompat.getAutoSizeMaxTextSize(tv) == -1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * font_size_values[font_size_index]);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * font_size_values[font_size_index]);
            try {
                // The minimum uses at most the 100% factor, so it can shrink but never grow. At
                // index 4, min 12px stays 12 while max 40px becomes 52, with a 1px step.
                int smlSize = (int)(TextViewCompat.getAutoSizeMinTextSize(tv) * font_size_values[Math.min(font_size_index, 2)]);
                int bigSize = (int)(TextViewCompat.getAutoSizeMaxTextSize(tv) * font_size_values[font_size_index]);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, smlSize, bigSize, 1, TypedValue.COMPLEX_UNIT_PX);
            }
            catch (Exception e) {
                appendLog(e);
            }
        }
        // Line spacing is set only for 100% or smaller. It uses the line_space dimension in pixels
        // as the extra space and the scale factor as the multiplier.
        if (font_size_index <= 2) {
            tv.setLineSpacing(context.getResources().getDimension(R.dimen.line_space), font_size_values[font_size_index]);
        }
    }

    public static void resizePadding(View view, Context context) {
        // Below 100%, only start and end padding shrink, and top and bottom keep their size. From
        // 100% up, all four sides scale. The int cast truncates, so 15px at 0.9 becomes 13.
        if (font_size_index < 2) {
            view.setPaddingRelative((int)(view.getPaddingStart() * font_size_values[font_size_index]), (int)(view.getPaddingTop() * font_size_values[2]), (int)(view.getPaddingEnd() * font_size_values[font_size_index]), (int)(view.getPaddingBottom() * font_size_values[2]));
        }
        else {
            view.setPaddingRelative((int)(view.getPaddingStart() * font_size_values[font_size_index]), (int)(view.getPaddingTop() * font_size_values[font_size_index]), (int)(view.getPaddingEnd() * font_size_values[font_size_index]), (int)(view.getPaddingBottom() * font_size_values[font_size_index]));
        }
    }

    public static String getLocation(Context context) {
        // The default locale's country is the fallback and may be an empty string.
        String result = Locale.getDefault().getCountry();
        try {
            // An exception from the system service, for example a missing TelephonyManager, is
            // caught and leaves the locale country in result.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mSim = tm.getSimCountryIso();
            // Only codes of 1 to 3 characters are accepted, and they are upper-cased with
            // Locale.US so the result does not depend on the device language.
            if (mSim != null && mSim.length() <= 3 && mSim.length() > 0) {
                result = mSim.toUpperCase(Locale.US);
            }
            else if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String mNet = tm.getNetworkCountryIso();
                if (mNet != null && mNet.length() <= 3 && mNet.length() > 0) {
                    result = mNet.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
