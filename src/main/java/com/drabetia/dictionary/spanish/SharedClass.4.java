package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import java.util.Locale;

/**
 * Holds app-wide settings and limits as static fields. loadAndApplyPreferences fills them from the
 * default SharedPreferences, and other code reads them directly.
 */
public class SharedClass {
    public static String install_source = "";
    public static boolean from_google = false;

    public static int analyzer_limit = 1000;
    public static int grammer_ai_limit = 1000;
    public static int favorite_limit = 500;
    public static int bookmark_limit = 500;
    public static int bookmarkgroup_limit = 3;
    public static int image_translate_limit = 5;
    public static int image_translate_text_limit = Integer.MAX_VALUE;
    public static int notes_limit = 100;
    public static int image_translate_count = 5;

    public static boolean isSaveImage = true;

    public static boolean pinyin_search;
    public static boolean show_highlight;

    public static float sound_speed_tts = 0.6f;
    public static float sound_speed = 0;


    /**
     * Parallel to sound_speed_values; both arrays must stay the same length because
     * sound_speed_index selects from both.
     */
    public static float sound_speed_values_tts[] = {0.4f, 0.6f, 1, 1.4f, 1.6f};
    public static float sound_speed_values[] = {-30, -15, 0, 10, 20};

    public static int sound_speed_index = 2;

    public static int font_size_index = 2;

    public static boolean list_mode = true;

    public static boolean pro = false;

    public static String voice1 = "";
    public static String voice2 = "";


    public static String shareLink = "";

    public static String appLink = "";

    public static String suggest = "";
    public static String chi_details = "";

    public static int last_version = 0;

    public static int tap_count = 0;

    public static boolean show_phrasebook = true;

    /**
     * On API 21 and above, a state list is emulated with a touch listener. It shows color at rest
     * and color1 while pressed. Below 21, the colorId state list or color is applied as a tint.
     * Any exception falls back to the untinted drawable, and running out of memory hides the
     * image.
     */
    public static void setTint(final Context context, final ImageView image, Drawable drawable, final int colorId, final int color, final int color1, boolean state_list) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                image.setImageDrawable(drawable);
                if (state_list) {
                    image.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
                    image.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)  {
                                ((ImageView)v).clearColorFilter();
                                ((ImageView)v).setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
                            } else {
                                ((ImageView)v).clearColorFilter();
                                ((ImageView)v).setColorFilter(context.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
                            }
                            // Returning false leaves the event unconsumed, so the view's own click
                            // handling still runs.
                            return false;
                        }
                    });
                    ((View)image.getParent()).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touches on the parent are forwarded so the icon also recolors when
                            // the surrounding area is pressed.
                            image.dispatchTouchEvent(event);
                            return false;
                        }
                    });
                } else {
                    image.clearColorFilter();
                    image.setColorFilter(context.getResources().getColor(color));
                }
            } else {
                // mutate keeps the tint from changing other users of the same drawable resource.
                Drawable wrappedDrawable = drawable.getConstantState().newDrawable().mutate();
                if (wrappedDrawable != null) {
                    wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
                    if (state_list) {
                        ColorStateList list = context.getResources().getColorStateList(colorId);
                        DrawableCompat.setTintList(wrappedDrawable, list);
                    } else {
                        int c = context.getResources().getColor(color);
                        DrawableCompat.setTint(wrappedDrawable, c);
                    }
                    image.setImageDrawable(wrappedDrawable);
                }
            }
        } catch (Exception e) {
            if (image != null) {
                image.setImageDrawable(drawable);
            }
        } catch (OutOfMemoryError e) {
            if (image != null) {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static String getShareLink(Context context) {
        // A market_link2 ending in "=" gets the package name appended. Otherwise it is used
        // unchanged.
        return context.getString(R.string.market_link2) + ((context.getString(R.string.market_link2).endsWith("=")) ? context.getPackageName() : "");
    }

    public static String getShareLink2(Context context) {
        return shareLink;
    }

    public static String getAppLink(Context context) {
        // An empty appLink falls back to market_link followed by the package name.
        return (appLink.length() > 0) ? appLink : context.getString(R.string.market_link) + context.getPackageName();
    }

    public static void routeToAppStore(Activity mainActivity) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getAppLink(mainActivity)));
            // Request code 7. If no activity can open the app link, the share link is opened
            // instead with custom tabs extras.
            mainActivity.startActivityForResult(intent, 7);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getShareLink(mainActivity)));
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getThemeColor(mainActivity, R.attr.theme_color));
                intent.putExtras(bundle);
            }
            mainActivity.startActivityForResult(intent, 7);
        }
    }

    /**
     * Same as routeToAppStore, except that no result is delivered back.
     */
    public static void routeToAppStore2(Activity mainActivity) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getAppLink(mainActivity)));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getShareLink(mainActivity)));
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getThemeColor(mainActivity, R.attr.theme_color));
                intent.putExtras(bundle);
            }
            mainActivity.startActivity(intent);
        }
    }

    public static void loadAndApplyPreferences(Activity mainActivity) {

        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = Setting.edit();

        chi_details = Setting.getString("details", ((Activity) mainActivity).getString(R.string.default_details));
        // Only the first character is kept and saved, so "abc" becomes "a". Empty or one-character
        // values are left as they are.
        if (chi_details.length() > 1) {
            editor.putString("details", chi_details.substring(0, 1));
            editor.commit();
            chi_details = chi_details.substring(0, 1);
        }

        // The legacy "suggest" key runs only once because it is removed afterwards. "trs" becomes
        // "eng" and any other value becomes "chi", stored under the eng-chi-dict key.
        if (Setting.contains("suggest")) {
            if (Setting.getString("suggest", "").equals("trs")) {
                editor.putString("suggest_eng-chi-dict", "eng");
                editor.commit();
                if (LangConfig.current_dict.equals("eng-chi-dict")) {
                    suggest = "eng";
                }
            } else {
                editor.putString("suggest_eng-chi-dict", "chi");
                editor.commit();
                if (LangConfig.current_dict.equals("eng-chi-dict")) {
                    suggest = "chi";
                }
            }
            editor.remove("suggest");
            editor.commit();
        }
        suggest = Setting.getString("suggest_" + LangConfig.current_dict, mainActivity.getString(R.string.default_suggest));
        voice1 = Setting.getString("voice1", mainActivity.getString(R.string.default_voice1));

        // Moves the legacy "voice2" value to the eng-chi-dict key, then removes it so this runs
        // once.
        if (Setting.contains("voice2")) {
            editor.putString("voice2_eng-chi-dict", Setting.getString("voice2", ""));
            editor.commit();
            editor.remove("voice2");
            editor.commit();
        }
        voice2 = Setting.getString("voice2_" + LangConfig.current_dict, LangConfig.getSoundLang2(mainActivity, LangConfig.current_dict));
        // Either resource value is normalized to yue_hk and saved for the current dictionary.
        if (voice2.equals(mainActivity.getString(R.string.yue_hk)) || voice2.equals(mainActivity.getString(R.string.zh_hk))) {
            voice2 = mainActivity.getString(R.string.yue_hk);
            editor.putString("voice2_" + LangConfig.current_dict, voice2);
            editor.commit();
        }

        // The eng-dict dictionary always speaks with voice1; this is not saved.
        if (LangConfig.current_dict.equals("eng-dict"))
            voice2 = voice1;
        font_size_index = Setting.getInt("font_size", 2);

        sound_speed_index = Setting.getInt("sound_speed", 2);
        // The stored index must be 0 to 4 or the lookup throws. Both arrays are indexed together,
        // so index 2 gives a speed offset of 0 and a TTS rate of 1.
        sound_speed = sound_speed_values[sound_speed_index];
        sound_speed_tts = sound_speed_values_tts[sound_speed_index];

        show_highlight = true;

        // The stored value is read but always overridden
        Setting.getBoolean("pinyin_search", true);
        pinyin_search = true;

        list_mode = Setting.getBoolean("list_mode", true);

        show_phrasebook = Setting.getBoolean("show_phrasebook", true);

        isSaveImage = Setting.getBoolean("SAVE_IMAGE", true);

        int version = Setting.getInt("version", 0);
        tap_count = Setting.getInt("tap_count", 0);

        // Stored versions below 18 send the device info events once. The version is then written
        // as 18, so later launches take the else branch.
        if (version < 18) {
            sendTrackerEvent(mainActivity, "Device Info", "Device Language", Locale.getDefault().toString(), 1);
            sendTrackerEvent(mainActivity, "Device Info", "OS version", Build.VERSION.RELEASE, 1);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String deviceName = (model.startsWith(manufacturer)) ? capitalize(model) : capitalize(manufacturer) + " " + model;
            sendTrackerEvent(mainActivity, "Device Info", "Device Type", deviceName, 1);
            // A tap_count of -3 or lower is kept; anything higher resets tap_count to 0 and rated
            // to false.
            if (tap_count > -3) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putBoolean("rated", false);
                ed.putInt("tap_count", 0);
                ed.commit();
                tap_count = 0;
            }
        } else {
            tap_count = Setting.getInt("tap_count", 0);
        }

        // Any stored version other than 18 is rewritten as 18, including a higher one.
        if (version != 18) {
            SharedPreferences.Editor ed = Setting.edit();
            ed.putInt("version", 18);
            ed.commit();
        }

        last_version = Setting.getInt("version_major", 0);
        try {
            // The major version is the text before the first dot, so "3.2.1" gives 3. Non-numeric
            // text throws NumberFormatException, which leaves version_major unchanged.
            // last_version keeps the value read before this update.
            int v = Integer.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName.split("\\.")[0]);
            if (last_version == 0 || last_version < v) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putInt("version_major", Integer.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName.split("\\.")[0]));
                ed.commit();
            }
        } catch (NumberFormatException e) {
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Keep setLimitParameters before the daily image-translate check below, which uses
        // image_translate_limit as its default and reset value.
        loadConfig(mainActivity);
        updateSoundCache(mainActivity);
        setLimitParameters(mainActivity);

        if (!pro) {
            image_translate_count = Setting.getInt("IMAGE_TRANSLATE_LIMIT_COUNT", image_translate_limit);
            int imageCountDate = Setting.getInt("IMAGE_TRANSLATE_LIMIT_DATE", 0);
            // When the stored date code is below today's, the count returns to the full limit and
            // is saved.
            if (imageCountDate < Integer.parseInt(getTodayCode())) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putInt("IMAGE_TRANSLATE_LIMIT_DATE", Integer.parseInt(getTodayCode()));
                ed.commit();
                image_translate_count = image_translate_limit;
                updateImageTranslateLimit(mainActivity, image_translate_count);
            }
        }

        appendLog("IMAGE_TRANSLATE_LIMIT_COUNT " + image_translate_limit + " " + image_translate_limit);

        try {
            final String package_name = mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName());
            // A null installer leaves install_source unchanged. from_google is only ever set to
            // true here.
            if (package_name != null) {
                if (package_name.equals("com.android.vending")) {
                    from_google = true;
                    install_source = package_name;
                } else{
                    install_source = package_name;
                }
            }
        } catch (final Exception e) {
        }
    }

    public static void updateImageTranslateLimit(Activity mainActivity, int c) {
        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = Setting.edit();
        editor.putInt("IMAGE_TRANSLATE_LIMIT_COUNT", c);
        editor.commit();
    }

    /**
     * getInt throws when a key holds another type. Each catch restores the built-in defaults for
     * its whole group. Pro overrides most values with fixed limits.
     */
    public static void setLimitParameters(Context context) {
        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(context);
        appendLog("setLimitParameters");
        try {
            image_translate_limit = Setting.getInt("IMAGE_TRANSLATE_LIMIT", 5);
            image_translate_text_limit = Setting.getInt("IMAGE_TRANSLATE_TEXT_LIMIT", Integer.MAX_VALUE);
        } catch (Exception e) {
            image_translate_limit = 5;
            image_translate_text_limit = Integer.MAX_VALUE;
        }
        try {
            notes_limit = Setting.getInt("NOTES_LIMIT", 100);
            analyzer_limit = Setting.getInt("ANALYZER_LIMIT", 1000);
            favorite_limit = Setting.getInt("FAVORITE_LIMIT", 500);
            bookmark_limit = Setting.getInt("BOOKMARK_LIMIT", 500);
            bookmarkgroup_limit = Setting.getInt("BOOKMARKGROUP_LIMIT", 3);
            grammer_ai_limit = Setting.getInt("GRAMMER_AI_LIMIT", 1000);
        } catch (Exception e) {
            notes_limit = 100;
            analyzer_limit = 1000;
            favorite_limit = 500;
            bookmark_limit = 500;
            bookmarkgroup_limit = 3;
            grammer_ai_limit = 1000;
        }

        if (pro) {
            analyzer_limit = 2000;
            favorite_limit = 10000;
            bookmark_limit = 10000;
            bookmarkgroup_limit = 100;
            image_translate_limit = Integer.MAX_VALUE;
            image_translate_text_limit = Integer.MAX_VALUE;
            notes_limit = 10000;
            // Pro reads the grammar limit from its own key, with a default of 2000.
            grammer_ai_limit = Setting.getInt("GRAMMER_AI_LIMIT_PRO_STR", 2000);
        } else {
            try {
                image_translate_count = Setting.getInt("IMAGE_TRANSLATE_LIMIT_COUNT", image_translate_limit);
                // A stored count of exactly 5, the built-in default limit, is replaced by the
                // current limit and written back. The cast throws when context is not an Activity,
                // and the empty catch then keeps the count as read.
                if (image_translate_count == 5) {
                    image_translate_count = image_translate_limit;
                    updateImageTranslateLimit((Activity) context, image_translate_limit);
                }
            } catch (Exception e) {
            }
        }
    }

}
