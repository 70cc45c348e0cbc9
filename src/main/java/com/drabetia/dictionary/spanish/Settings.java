/*
 * Builds the dictionary's settings screen: each row from the layout is wired once to a
 * single-choice dialog, a switch or a launched screen, and each choice is written to the default
 * SharedPreferences and copied into the matching static field of SharedClass. onCreate first
 * builds the code and label arrays and their lookup maps, then calls initUI, which wires the rows.
 * onResume then calls updateUI, which shows the current preference values and decides which
 * premium rows are visible. When the user is not pro, a BillingController is created and
 * CheckPriceTask waits on it in the background. Purchase and restore results arrive as messages on
 * purchaseresult_timeHandler, and backup-file results arrive on driveHandler. Both handlers end by
 * showing a result dialog and refreshing the screen.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.drabetia.dictionary.spanish.util.Base64;
import com.drabetia.dictionary.spanish.util.Base64DecoderException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Settings extends ActivityClass {
  /**
   * Static reference to the running instance. onCreate sets it and onDestroy clears it.
   */
  private static Activity activity;
  public static Handler finish_handler;
  
  /**
   * Suggestion setting, kept as parallel arrays: suggests holds the stored codes and suggest_str
   * holds the labels at the same index. suggest_map maps a code to its label for the value text.
   * suggest_id2 maps a code to its index so the dialog can preselect the current choice; it is
   * filled only when the dialog is first built.
   */
  private String[] suggests;
  private String[] suggest_str;
  private HashMap<Integer, String> suggest_id;
  private HashMap<String, Integer> suggest_id2;
  private HashMap<String, String> suggest_map;
  
  /**
   * Chinese-detail setting for eng-chi-dict, in the same layout as the suggestion group: codes,
   * labels at the same index, code-to-label map and code-to-index map.
   */
  private String[] details;
  private String[] detail_str;
  private HashMap<Integer, String> details_id;
  private HashMap<String, Integer> details_id2;
  private HashMap<String, String> details_map;
  
  /**
   * English accent setting, in the same layout as the suggestion group. It is loaded for every
   * dictionary.
   */
  private String[] voice1;
  private String[] voice1_str;
  private HashMap<Integer, String> voice1_id;
  private HashMap<String, Integer> voice1_id2;
  private HashMap<String, String> voice1_map;
  
  /**
   * Second-language voice setting, in the same layout as the suggestion group. It is loaded only
   * when the dictionary has several sounds and is not eng-dict.
   */
  private String[] voice2;
  private String[] voice2_str;
  private HashMap<Integer, String> voice2_id;
  private HashMap<String, Integer> voice2_id2;
  private HashMap<String, String> voice2_map;
  
  /**
   * When true, suggestion labels lose their line breaks, and a touch outside the window finishes
   * the activity with RESULT_OK (see onTouchEvent).
   */
  private boolean isDialog;
  /**
   * Set at the end of initUI. It stops initUI from running twice, stops updateUI before the row
   * views are wired, and ends one of the waits in CheckPriceTask.
   */
  private boolean init = false;
  
  /**
   * Receives purchase, restore and backup outcomes as a Bundle holding an "action" string and a
   * "message" string. For "cloud" it starts a background query and shows nothing. For any other
   * action it shows a dialog whose title depends on the action, then re-runs onResume so the
   * premium rows reflect the new state.
   */
  Handler purchaseresult_timeHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      Bundle result = message.getData();
      SharedClass.appendLog("purchaseresult_timeHandler " + result.getString("action"));
      
      String titlemsg = getResources().getString(R.string.purchase_result);
      // The "cloud" case calls query() on a new thread so the handler's thread is not blocked.
      // working is set first, and driveHandler clears it once the backup result comes back.
      if (result.getString("action").equals("cloud")) {
        //upgrade to sync version, need to backup purchase information
        Runnable mutithread = new Runnable() {
          public void run() {
            working = true;
            SharedClass.appendLog("purchaseresult_timeHandler query");
            query();
          }
        };
        Thread t = new Thread(mutithread);
        t.start();
        return;
      } else if (result.getString("action").equals("paid")) {
        titlemsg = getResources().getString(R.string.thanks);
      } else if (result.getString("action").equals("refunded")) {
        //refunds keep the default title
      }
      
      // Any exception while inflating, building or showing the dialog, such as a window that no
      // longer exists, is swallowed. The refresh below still runs.
      try {
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String pay_message = result.getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
        builder.setTitle(titlemsg);
        builder.setMessage(pay_message);
        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int button) {
            dialog.dismiss();
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      } catch (Exception err) {}
      
      // Calls the lifecycle method directly. This re-creates the billing controller if it is null
      // and the user is not pro, then re-runs updateUI so the upgrade and restore rows match
      // SharedClass.pro.
      onResume();//re-check upgrade status
    }
  };
  
  /**
   * Receives the result of a configuration fetch. A non-negative what carrying a HashMap in obj
   * passes the map to SharedClass.checkUpdateInformation. A negative what shows the "no config"
   * notice. The progress dialog is closed in both cases.
   */
  private Handler configHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      // If the activity is finishing, the handler stops before touching dialogs, so a late reply
      // cannot show a window on a dying activity.
      if (isFinishing()) {
        return;
      }
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      progressDialog = null;
      if (message.what >= 0) {
        if (message.obj != null) {
          HashMap config = (HashMap) message.obj;
          SharedClass.checkUpdateInformation(Settings.this, config, true);
          // The map is emptied right after it is handed over, so the sender must not read it
          // again.
          config.clear();
        }
      } else {
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
          builder.setTitle(R.string.notice);
          DialogInterface.OnClickListener cancel_click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          };
          builder.setMessage(R.string.no_config);
          builder.setNeutralButton(getResources().getString(R.string.ok), cancel_click);
          builder.create().show();
        } catch (Exception err) {
          SharedClass.appendLog(err);
        }
      }
    }
  };
  
  /**
   * Roots of the setting sections. setting_item is reused as the current row while initUI wires
   * the rows one by one.
   */
  private View setting_about, setting_help, setting_other, setting_camera, setting_input, setting_font, setting_voice;
  private LayoutInflater inflater;
  private View remove_ads, remove_ads_spacer, setting_item;
  private SharedPreferences sharedPrefs;
  
  private TextView details_value, suggest_value, font_value, voice_value, voice_value2;
  private TextView eng_phonetic_value, def_value, theme_value, price_value;
  /**
   * Option dialogs are built on the first tap and cached, so later taps reuse them. The phonetic
   * dialog is the only one reset after each show, so it is rebuilt with fresh labels.
   */
  private Dialog details_dialog, suggest_dialog, font_dialog, voice_dialog1, voice_dialog2;
  private Dialog eng_phonetic_dialog, def_dialog, theme_dialog;
  private String[] def_str;
  private SeekBar voice_bar;
  private SwitchCompat search_phonetic_toggle;
  /**
   * A single progress dialog shared by configHandler, driveHandler and onDestroy. Each of them
   * dismisses it and sets the field to null.
   */
  private ProgressDialog progressDialog;
  /**
   * Created only when the user is not pro, in onCreate or onResume. updateUI and the restore row
   * rely on it being non-null in that case.
   */
  private BillingController biller;
  private Bundle fb_params;
  
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The flag is set before super.onCreate so any code that runs during the parent's setup sees
    // the non-dialog mode.
    isDialog = false;
    super.onCreate(savedInstanceState);
    // On large screens the user's rotation setting is honoured instead of a fixed orientation.
    if (isLarge) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
    setContentView(R.layout.setting);
    setActionBar();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    // Before Lollipop, view elevation is not available, so the separate shading view is shown
    // instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      findViewById(R.id.shading).setVisibility(View.VISIBLE);
    }
    
    activity = this;
    // A non-null saved state means the activity is being recreated, possibly in a new process. The
    // static SharedClass fields it depends on are reloaded: database settings, package name,
    // product id and the public key. The key is Base64-decoded, and on a decode error the raw
    // resource string is kept.
    if (savedInstanceState != null) {
      SharedClass.loadDatabaseSettings(this);
      SharedClass.package_name = getPackageName();
      SharedClass.pro_id = getResources().getString(R.string.pro_id_life);
      SharedClass.public_key = getResources().getString(R.string.public_key);
      try {
        SharedClass.public_key = new String(Base64.decode(SharedClass.public_key));
      } catch (Base64DecoderException e) {}
    }
    // Pro status and preferences are loaded before any billing or row setup, because the code
    // below branches on SharedClass.pro and the SharedClass settings.
    SharedClass.checkPro(this);
    SharedClass.loadAndApplyPreferences(this);
    
    // A task that is still running is cancelled before a new CheckPriceTask is started. This keeps
    // only one task polling the controller. onResume repeats the same steps.
    if (!SharedClass.pro) {
      //also check if can support billing
      biller = new BillingController(this);
      biller.init(false);
      if (price_task != null && !price_task.isCancelled()) {
        price_task.cancel(true);
      }
      price_task = new CheckPriceTask();
      price_task.execute(biller);
    }
    
    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    
    // The Chinese-detail arrays exist only for eng-chi-dict. initUI and updateUI check the same
    // dictionary before using them.
    if (LangConfig.current_dict.equals("eng-chi-dict")) {
      details = getResources().getStringArray(R.array.output_details_values);
      detail_str = getResources().getStringArray(R.array.output_details);
      details_id = new HashMap<Integer, String>();
      details_id2 = new HashMap<String, Integer>();
      details_map = new HashMap<String, String>();
      //make sure all these are put into hashmap
      for (int a=0;a<details.length;a++) {
        // The screen-size bits are masked out of screenLayout and compared with XLARGE. On
        // extra-large screens the line breaks in the labels are removed before they go into the
        // map.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
          detail_str[a] = detail_str[a].replace("\n", "");
        }
        
        details_map.put(details[a], detail_str[a]);
      }
    }
    
    // For language type 1, the code and label arrays are chosen per dictionary. The map is then
    // filled so each code resolves to the label at the same index.
    if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
      if (LangConfig.current_dict.equals("eng-chi-dict")) {
        suggests = getResources().getStringArray(R.array.suggest_values_engchi);
        suggest_str = getResources().getStringArray(R.array.suggest_strings_engchi);
      } else if (LangConfig.current_dict.equals("eng-jap-dict")) {
        suggests = getResources().getStringArray(R.array.suggest_values_engjap);
        suggest_str = getResources().getStringArray(R.array.suggest_strings_engjap);
      } else if (LangConfig.current_dict.equals("eng-kor-dict")) {
        suggests = getResources().getStringArray(R.array.suggest_values_engkor);
        suggest_str = getResources().getStringArray(R.array.suggest_strings_engkor);
      }
      suggest_id = new HashMap<Integer, String>();
      suggest_id2 = new HashMap<String, Integer>();
      suggest_map = new HashMap<String, String>();
      //make sure all these are put into hashmap
      for (int a=0;a<suggests.length;a++) {
        if (isDialog) {
          suggest_str[a] = suggest_str[a].replace("\n", "");
        }
        suggest_map.put(suggests[a], suggest_str[a]);
      }
    }
  
    //put first english voice
    voice1 = getResources().getStringArray(R.array.voice_choice);
    voice1_str = getResources().getStringArray(R.array.voice_choice_str);
    voice1_id = new HashMap<Integer, String>();
    voice1_id2 = new HashMap<String, Integer>();
    voice1_map = new HashMap<String, String>();
    for (int a=0;a<voice1.length;a++) {
      voice1_map.put(voice1[a], voice1_str[a]);
    }
  
    //put second voice
    if (LangConfig.isMultipleSound(this, LangConfig.current_dict) && !LangConfig.current_dict.equals("eng-dict")) {
      voice2 = LangConfig.getVoiceIDs(this, LangConfig.current_dict);
      voice2_str = LangConfig.getVoices(this, LangConfig.current_dict);
      voice2_id = new HashMap<Integer, String>();
      voice2_id2 = new HashMap<String, Integer>();
      voice2_map = new HashMap<String, String>();
      
      for (int a=0;a<voice2.length;a++) {
        voice2_map.put(voice2[a], voice2_str[a]);
      }
    }
    
    // Index 0 is the label for list mode (list_mode true) and index 1 is the label for the other
    // mode. The definitions row and updateUI both rely on this order.
    def_str = getResources().getStringArray(R.array.definition_str);
  
    setting_voice = findViewById(R.id.setting_voice);
    setting_input = findViewById(R.id.setting_input);
    setting_font = findViewById(R.id.setting_font);
    setting_other = findViewById(R.id.setting_other);
    setting_about = findViewById(R.id.setting_about);
    setting_help = findViewById(R.id.setting_help);
    setting_camera = findViewById(R.id.setting_camera);
  
    // initUI runs only after every array and map above is ready, because its click handlers and
    // updateUI read them.
    initUI();
    // In landscape on a large screen, the content column is narrowed to screen_w2 and centred.
    if (isLandscape() && isLarge) {
      CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
      lp.width = (int) screen_w2;
      lp.gravity = Gravity.CENTER_HORIZONTAL;
      findViewById(R.id.content_area).setLayoutParams(lp);
    }
    
    // Handles backup-file results. The Bundle carries "action", "content" and "show_progress";
    // what > 0 means success, what < 0 means failure, and what == 0 means a progress update. An
    // action of 0 is ignored. On success for action 1 or 5, the remote content is compared with
    // the local pro backup before anything is closed.
    driveHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        Bundle result = message.getData();
        SharedClass.appendLog("driveHandler " + action + " " + message.what);
        SharedClass.appendLog("driveHandler " + result.getBoolean("show_progress", false));
        
        int action;
        boolean show_progress = result.getBoolean("show_progress", false);
        action = result.getInt("action", 0);
        if (action==0) {
          return;
        } else if (message.what > 0) {//success
          // For actions 1 and 5, the received content is stored as the second backup copy and its
          // length is compared with the local backup. If a remote copy of 120 characters meets a
          // local one of 118, the file is saved again, or searched for if no file id is known, and
          // the handler returns with the progress dialog still open.
          if (action==1 || action==5) {
            String backup2 = result.getString("content",  "");
            SharedClass.getProBackupFile(Settings.this);
            SharedClass.setProBackupFile2(Settings.this, backup2);
            String backup1 = SharedClass.getProBackupFile(Settings.this);
            if (backup2.length() != backup1.length()) {
              //backup size does not match, save it again
              if (SharedClass.getProBackupFileID(Settings.this).length() > 0) {
                saveFile(SharedClass.getProBackupFileID(Settings.this));
              } else {
                findFile();//no file
              }
              return;
            }//then, size match, now check close dialog
          }
          
          try {
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            progressDialog = null;
          } catch (Exception err) {}
          
          // A non-empty local backup is taken as proof of purchase: the app is unlocked unless
          // finishing, pro is set, expiry is updated with -1, and a "paid" message triggers the
          // thanks dialog and refresh. An empty backup sends an "error" message with the
          // restore-failed text.
          if (SharedClass.getProBackupFile(Settings.this).length() > 0) {
            if (!isFinishing()) {
              SharedClass.unLock(Settings.this, false);
            }
            SharedClass.pro = true;
            CheckPremiumHelper.updateExpiry(Settings.this, -1L);
            SharedClass.pro = true;
            String msg = getString(R.string.purchase_result_success2) + "\n\n" + getString(R.string.purchase_result_success);
            
            Message msg2 = new Message();
            Bundle data = new Bundle();
            data.putString("action", "paid");
            data.putString("message", "" + msg);
            msg2.setData(data);
            // The handler field is set to null in onDestroy, so this check stops a late result
            // from posting to a torn-down screen.
            if (purchaseresult_timeHandler != null) {
              purchaseresult_timeHandler.sendMessage(msg2);
            }
          } else {//otherwise, no backup found
            String msg = "" + getString(R.string.purchase_result_fail_restore);
            Message msg2 = new Message();
            Bundle data = new Bundle();
            data.putString("action", "error");
            data.putString("message", "" + msg);
            msg2.setData(data);
            if (purchaseresult_timeHandler != null) {
              purchaseresult_timeHandler.sendMessage(msg2);
            }
          }
          working = false;
        } else if (message.what < 0) {//failed
          try {
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            progressDialog = null;
          } catch (Exception err) {}
          working = false;
          String msg = "" + getString(R.string.purchase_result_fail_restore);
          Message msg2 = new Message();
          Bundle data = new Bundle();
          data.putString("action", "error");
          data.putString("message", "" + msg);
          msg2.setData(data);
          if (purchaseresult_timeHandler != null) {
            purchaseresult_timeHandler.sendMessage(msg2);
          }
        } else {
          // A what of 0 with show_progress set toggles the spinner: an open dialog is closed and a
          // missing one is opened, and it cannot be cancelled.
          if (show_progress) {
            if (progressDialog != null && progressDialog.isShowing()) {
              //turn off
              if (progressDialog != null) {
                progressDialog.dismiss();
              }
              progressDialog = null;
            } else {
              //show progress
              progressDialog = new ProgressDialog(Settings.this);
              progressDialog.setMessage(getString(R.string.loading_msg2));
              progressDialog.setCancelable(false);
              progressDialog.show();
            }
          } else {
            // A what of 0 without show_progress is treated like a failure: working is cleared, the
            // spinner is closed and the restore-failed message is posted.
            working = false;
            try {
              if (progressDialog != null) {
                progressDialog.dismiss();
              }
              progressDialog = null;
            } catch (Exception err) {}
            String msg = "" + getString(R.string.purchase_result_fail_restore);
            Message msg2 = new Message();
            Bundle data = new Bundle();
            data.putString("action", "error");
            data.putString("message", "" + msg);
            msg2.setData(data);
            if (purchaseresult_timeHandler != null) {
              purchaseresult_timeHandler.sendMessage(msg2);
            }
          }
        }
      }
    };
  }
  
  /**
   * Wires every settings row once. Each row layout holds icon, name, value and "toogle" children,
   * and this method hides or fills them for the row's kind. Value texts are left empty here and
   * filled by updateUI.
   */
  private void initUI() {
    if (init) {
      return;
    }
  
    // The speed slider row is shown only on API 23 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      findViewById(R.id.voice_speed).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.voice_speed).setVisibility(View.GONE);
    }
  
    findViewById(R.id.container_voice);
  
    //first set sound speed
    setting_item = findViewById(R.id.voice_speed);
    setting_item.findViewById(R.id.setting_type_normal).setVisibility(View.GONE);
    setting_item.findViewById(R.id.setting_type_slide).setVisibility(View.VISIBLE);
  
    SharedClass.setTint(this, (ImageView)setting_item.findViewById(R.id.left_img), R.drawable.slow, SharedClass.getThemeColorResource(this, R.attr.word_color5), SharedClass.getThemeColorResource(this, R.attr.word_color5), SharedClass.getThemeColorResource(this, R.attr.word_color5), false);
    SharedClass.setTint(this, (ImageView)setting_item.findViewById(R.id.right_img), R.drawable.fast, SharedClass.getThemeColorResource(this, R.attr.word_color5), SharedClass.getThemeColorResource(this, R.attr.word_color5), SharedClass.getThemeColorResource(this, R.attr.word_color5), false);
    voice_bar = (SeekBar)setting_item.findViewById(R.id.slide_bar);
    // The maximum is one less than the number of speed values, so each slider position is an
    // index. With 5 values the positions are 0 to 4, and the default of 2 is the middle one.
    voice_bar.setMax(SharedClass.sound_speed_values.length-1);
    voice_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The choice is saved only when the user releases the thumb. The index is clamped to the
        // last entry and written to "sound_speed", and the matching speed value is copied into
        // SharedClass.sound_speed.
        int des = seekBar.getProgress();
        if (seekBar.getProgress() >= SharedClass.sound_speed_values.length) {
          des = SharedClass.sound_speed_values.length-1;
        }
        
        if (sharedPrefs != null) {
          SharedPreferences.Editor edit = sharedPrefs.edit();
          edit.putInt("sound_speed", des);
          edit.commit();
        }
        SharedClass.sound_speed_index = des;
        SharedClass.sound_speed = SharedClass.sound_speed_values[SharedClass.sound_speed_index];
      }
    });
    
    //english accent
    setting_item = findViewById(R.id.voice_1);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.voice1_type));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    voice_value = (TextView)setting_item.findViewById(R.id.value);
    voice_value.setVisibility(View.VISIBLE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (voice_dialog1 == null) {
          try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
            builder1.setCancelable(false);
            builder1.setTitle(R.string.voice1_type);
            // The current accent is read from "voice1", falling back to default_voice1. The
            // code-to-index map is filled here so the dialog can preselect that code's position.
            String current_voice = sharedPrefs.getString("voice1", getString(R.string.default_voice1));
            for (int a=0;a<voice1.length;a++) {
              voice1_id2.put(voice1[a], a);
            }
            builder1.setSingleChoiceItems(voice1_str, voice1_id2.get(current_voice), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int value) {
                SharedPreferences.Editor edit = sharedPrefs.edit();
                String v1 = voice1[value];
                edit.putString("voice1", v1);
                edit.commit();
                voice_value.setText(voice1_map.get(v1));
                // Changing the accent changes the labels returned by getEngPhoneticList, so the
                // phonetic row's value is looked up again by matching SharedClass.eng_phonetic
                // against the phonetic codes.
                SharedClass.voice1 = v1;
                String[] codes = getResources().getStringArray(R.array.phonetic_display);
                String[] displays = getEngPhoneticList();
                for (int a=0;a<codes.length;a++) {
                  if (codes[a].equals(SharedClass.eng_phonetic)) {
                    eng_phonetic_value.setText(displays[a]);
                    break;
                  }
                }
                dialog.dismiss();
              }
            });
            builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int button) {
                dialog.dismiss();
              }
            });
            voice_dialog1 = builder1.create();
            voice_dialog1.setCanceledOnTouchOutside(true);
          } catch (Exception err) {}
        }
        if (voice_dialog1 != null) {
          voice_dialog1.show();
        }
      }
    });
  
    //eng_phonetic
    setting_item = findViewById(R.id.phonetic_1);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.show_phonetic));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    eng_phonetic_value = (TextView)setting_item.findViewById(R.id.value);
    eng_phonetic_value.setVisibility(View.VISIBLE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (eng_phonetic_dialog == null) {
          try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
            builder1.setCancelable(false);
            builder1.setTitle(R.string.show_phonetic);
  
            String[] displays = getEngPhoneticList();
            String[] codes = getResources().getStringArray(R.array.phonetic_display);
            // Stays -1 when the stored phonetic code matches no entry, and then the dialog opens
            // with nothing selected.
            int selected = -1;
            for (int a=0;a<codes.length;a++) {
              if (codes[a].equals(SharedClass.eng_phonetic)) {
                selected = a;
                break;
              }
            }
    
            builder1.setSingleChoiceItems(displays, selected, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int value) {
                // Codes and labels are read again at click time, and the chosen index picks the
                // same position in both. The code is saved under "ENG_PHONETIC" and the label is
                // shown on the row.
                String[] codes = getResources().getStringArray(R.array.phonetic_display);
                String[] displays = getEngPhoneticList();
                
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("ENG_PHONETIC", codes[value]);
                edit.commit();
                eng_phonetic_value.setText(displays[value]);
                SharedClass.eng_phonetic = codes[value];
  
                dialog.dismiss();
              }
            });
            builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int button) {
                dialog.dismiss();
              }
            });
            eng_phonetic_dialog = builder1.create();
            eng_phonetic_dialog.setCanceledOnTouchOutside(true);
          } catch (Exception err) {
            SharedClass.appendLog(err);
          }
        }
        if (eng_phonetic_dialog != null) {
          eng_phonetic_dialog.show();
        }
        // Dropping the cached dialog after each show means the next tap rebuilds it, so its labels
        // follow the current accent chosen in the accent dialog.
        eng_phonetic_dialog = null;
      }
    });
    
    //second voice
    setting_item = findViewById(R.id.voice_2);
    if (LangConfig.isMultipleSound(this, LangConfig.current_dict) && !LangConfig.current_dict.equals("eng-dict")) {
      ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
      ((TextView)setting_item.findViewById(R.id.name)).setText(LangConfig.getVoiceTitle(this, LangConfig.current_dict));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setting_item.setBackgroundResource(R.drawable.button);
      }
      voice_value2 = (TextView)setting_item.findViewById(R.id.value);
      voice_value2.setVisibility(View.VISIBLE);
      setting_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          if (voice_dialog2 == null) {
            try {
              AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder1.setCancelable(false);
              builder1.setTitle(LangConfig.getVoiceTitle(Settings.this, LangConfig.current_dict));
              // The second voice is stored per dictionary under "voice2_" followed by the
              // dictionary name. The default comes from LangConfig.getSoundLang2 for that
              // dictionary.
              String current_voice = sharedPrefs.getString("voice2_" + LangConfig.current_dict, LangConfig.getSoundLang2(Settings.this, LangConfig.current_dict));
              for (int a=0;a<voice2.length;a++) {
                voice2_id2.put(voice2[a], a);
              }
              builder1.setSingleChoiceItems(voice2_str, voice2_id2.get(current_voice), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int value) {
                  SharedPreferences.Editor edit = sharedPrefs.edit();
                  String v2 = voice2[value];
                  edit.putString("voice2_" + LangConfig.current_dict, v2);
                  edit.commit();
                  voice_value2.setText(voice2_map.get(v2));
                  SharedClass.voice2 = v2;
                  dialog.dismiss();
                }
              });
              builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                  dialog.dismiss();
                }
              });
              voice_dialog2 = builder1.create();
              voice_dialog2.setCanceledOnTouchOutside(true);
            } catch (Exception err) {}
          }
          if (voice_dialog2 != null) {
            voice_dialog2.show();
          }
        }
      });
      
      // The divider under the second-voice row is hidden whether or not the row is shown.
      findViewById(R.id.voice_divider).setVisibility(View.GONE);
    } else {
      setting_item.setVisibility(View.GONE);
      findViewById(R.id.voice_divider).setVisibility(View.GONE);
    }
  
    ViewGroup container_input = (ViewGroup)findViewById(R.id.container_input);
    findViewById(R.id.setting_input).setVisibility(View.GONE);//hide this for now
  
    findViewById(R.id.container_font);
  
    //search suggestion
    setting_item = findViewById(R.id.search_suggest);
    if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
      ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setting_item.setBackgroundResource(R.drawable.button);
      }
      ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.suggest_summary));
      suggest_value = (TextView)setting_item.findViewById(R.id.value);
      suggest_value.setVisibility(View.VISIBLE);
      setting_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          if (suggest_dialog == null) {
            try {
              AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder1.setCancelable(false);
              builder1.setTitle(R.string.suggest_summary);
              for (int a=0;a<suggests.length;a++) {
                suggest_id2.put(suggests[a], a);
              }
              // The suggestion setting is also stored per dictionary, under "suggest_" followed by
              // the dictionary name, with default_suggest as the fallback. The saved code is
              // mirrored into SharedClass.suggest.
              builder1.setSingleChoiceItems(suggest_str, suggest_id2.get(sharedPrefs.getString("suggest_" + LangConfig.current_dict, getString(R.string.default_suggest))), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int value) {
                  SharedPreferences.Editor edit = sharedPrefs.edit();
                  String s2 = suggests[value];
                  edit.putString("suggest_" + LangConfig.current_dict, s2);
                  SharedClass.suggest = s2;
                  edit.commit();
                  suggest_value.setText(suggest_map.get(s2));
                  dialog.dismiss();
                }
              });
              builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                  dialog.dismiss();
                }
              });
              suggest_dialog = builder1.create();
              suggest_dialog.setCanceledOnTouchOutside(true);
            } catch (Exception err) {}
          }
          if (suggest_dialog != null) {
            suggest_dialog.show();
          }
        }
      });
    } else {
      setting_item.setVisibility(View.GONE);
      findViewById(R.id.suggest_divider).setVisibility(View.GONE);
    }
  
    //reset
    setting_item = findViewById(R.id.reset);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.reset));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Opens the reset screen with the shared slide-in transition.
        Intent i = new Intent(Settings.this, ResetActivity.class);
        startActivity(i);
        SharedClass.slideInTransition(Settings.this);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    
    //tips
    setting_item = findViewById(R.id.search_tips);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.tips));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // GeneralInfo is reused for several static pages: the layout and title resource ids in the
        // extras choose which page it shows.
        Intent i = new Intent(Settings.this, GeneralInfo.class);
        i.putExtra("layout", R.layout.tips);
        i.putExtra("title", R.string.tips_title);
        startActivity(i);
        SharedClass.slideInTransition(Settings.this);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //font size
    setting_item = findViewById(R.id.font_size);
    (setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    font_value = (TextView)setting_item.findViewById(R.id.value);
    setting_item.findViewById(R.id.value).setVisibility(View.VISIBLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    ((TextView)setting_item.findViewById(R.id.name)).setText(R.string.font_size);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (font_dialog == null) {
          // The labels are added from extra small to extra large, so a tapped position from 0 to 4
          // is also the stored "font_size" value. updateUI reads the same numbering back.
          ArrayList<String> font_size_list = new ArrayList<String>();
          font_size_list.add(getString(R.string.font_size_extra_small));
          font_size_list.add(getString(R.string.font_size_small));
          font_size_list.add(getString(R.string.font_size_normal));
          font_size_list.add(getString(R.string.font_size_large));
          font_size_list.add(getString(R.string.font_size_extra_large));
  
          try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
            builder1.setCancelable(false);
            builder1.setTitle(R.string.font_size);
            // setAdapter is used instead of a plain single-choice list so each label is drawn at
            // its own size. The adapter reads SharedClass.font_size_index when it draws, so the
            // check mark follows the saved size even though the dialog is cached.
            builder1.setAdapter(new FontSizeAdapter(Settings.this, font_size_list), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int value) {
                SharedPreferences.Editor edit = sharedPrefs.edit();
    
                edit.putInt("font_size", value);
                edit.commit();
                SharedClass.font_size_index = value;
                dialog.dismiss();
                font_value.setText(font_size_list.get(value));//value from 0 to 4
              }
            });
            builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int button) {
                dialog.dismiss();
              }
            });
            font_dialog = builder1.create();
            font_dialog.setCanceledOnTouchOutside(true);
          } catch (Exception err) {}
        }
        if (font_dialog != null) {
          font_dialog.show();
        }
      }
    });
  
    //chi type
    setting_item = findViewById(R.id.details_type);
    if (LangConfig.current_dict.equals("eng-chi-dict")) {
      ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
      ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.chi_type));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setting_item.setBackgroundResource(R.drawable.button);
      }
      details_value = (TextView)setting_item.findViewById(R.id.value);
      details_value.setVisibility(View.VISIBLE);
      setting_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          if (details_dialog == null) {
            try {
              AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder1.setCancelable(false);
              builder1.setTitle(R.string.chi_type);
              // The detail level is read from "details", with default_details as the fallback. The
              // choice is mirrored into SharedClass.chi_details.
              String current_details = sharedPrefs.getString("details", getString(R.string.default_details));
              for (int a=0;a<details.length;a++) {
                details_id2.put(details[a], a);
              }
              builder1.setSingleChoiceItems(detail_str, details_id2.get(current_details), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int value) {
                  SharedPreferences.Editor edit = sharedPrefs.edit();
                  String des = details[value];
                  edit.putString("details", des);
                  edit.commit();
                  SharedClass.chi_details = des;
                  details_value.setText(details_map.get(des));
                  dialog.dismiss();
                }
              });
              builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                  dialog.dismiss();
                }
              });
              details_dialog = builder1.create();
              details_dialog.setCanceledOnTouchOutside(true);
            } catch (Exception err) {}
          }
          if (details_dialog != null) {
            details_dialog.show();
          }
        }
      });
    } else {
      setting_item.setVisibility(View.GONE);
      // Without the Chinese-detail row, the divider above the definitions row is hidden as well.
      findViewById(R.id.def_divider).setVisibility(View.GONE);
    }
  
    //def
    setting_item = findViewById(R.id.def_type);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.show_definitions));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    def_value = (TextView)setting_item.findViewById(R.id.value);
    def_value.setVisibility(View.VISIBLE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (def_dialog == null) {
          try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
            builder1.setCancelable(false);
            builder1.setTitle(R.string.show_definitions);
            int check = 0;
            // The preference holds a boolean, which maps onto the two choices: true, the default,
            // selects index 0, and false selects index 1.
            if (!sharedPrefs.getBoolean("list_mode", true)) {
              check = 1;
            }
            
            builder1.setSingleChoiceItems(def_str, check, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int value) {
                SharedPreferences.Editor edit = sharedPrefs.edit();
                boolean check = true;
                // Only index 1 turns list mode off. Any other index stores true.
                if (value == 1) {
                  check = false;
                }
                edit.putBoolean("list_mode", check);
                edit.commit();
                SharedClass.list_mode = check;
                if (check) {
                  def_value.setText(def_str[0]);
                } else {
                  def_value.setText(def_str[1]);
                }
                dialog.dismiss();
              }
            });
            builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int button) {
                dialog.dismiss();
              }
            });
            def_dialog = builder1.create();
            def_dialog.setCanceledOnTouchOutside(true);
          } catch (Exception err) {}
        }
        if (def_dialog != null) {
          def_dialog.show();
        }
      }
    });
    
    //theme
    setting_item = findViewById(R.id.theme_type);
    // The theme row is hidden before the version check, and neither branch below makes it visible
    // again.
    setting_item.setVisibility(View.GONE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
      ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.theme_style));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setting_item.setBackgroundResource(R.drawable.button);
      }
      theme_value = (TextView) setting_item.findViewById(R.id.value);
      theme_value.setVisibility(View.VISIBLE);
      setting_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          if (theme_dialog == null) {
            try {
              AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder1.setCancelable(false);
              builder1.setTitle(R.string.theme_style);
              int check = 0;
              if (!SharedClass.isStandardTheme) {
                check = 1;
              }
  
              builder1.setSingleChoiceItems(new String[]{getString(R.string.font_size_normal), getString(R.string.original)}, check, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int value) {
                  SharedPreferences.Editor edit = sharedPrefs.edit();
                  boolean new_value = true;
                  // Option 0 means the standard theme. The change is applied only when the pick
                  // differs from the current state. With isStandardTheme true, picking 1 calls
                  // updateThemeSetting with false. Picking 0 changes nothing and only closes the
                  // dialog.
                  if ((value == 0 && !SharedClass.isStandardTheme) || (value == 1 && SharedClass.isStandardTheme)) {
                    new_value = false;
                  }
                  
                  if (!new_value) {
                    SharedClass.updateThemeSetting(Settings.this, !SharedClass.isStandardTheme);
                  }
    
                  dialog.dismiss();
                }
              });
              builder1.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                  dialog.dismiss();
                }
              });
              theme_dialog = builder1.create();
              theme_dialog.setCanceledOnTouchOutside(true);
            } catch (Exception err) {}
          }
          if (theme_dialog != null) {
            theme_dialog.show();
          }
        }
      });
    } else {//disable on older version
      setting_item.setVisibility(View.GONE);
    }
  
    ViewGroup container_other = (ViewGroup)findViewById(R.id.container_other);
  
    //upgrade premium for google iab
    setting_item = findViewById(R.id.upgrade_premium);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.upgrade_to_premium));
    // The price text is kept hidden. CheckPriceTask uses the price only to decide whether the
    // premium section is shown.
    price_value = (TextView)setting_item.findViewById(R.id.value);
    price_value.setVisibility(View.GONE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SharedClass.openIapDialog(Settings.this);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    remove_ads = setting_item;
  
    //restore
    setting_item = findViewById(R.id.restore_premium);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.purchase_restore));
    setting_item.findViewById(R.id.value).setVisibility(View.GONE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A restore needs a network connection. Its outcome arrives on purchaseresult_timeHandler.
        // When the user is already pro there is no controller and the tap does nothing.
        if (checkInternetConnection()) {
          if (biller != null) {
            biller.startRestore(purchaseresult_timeHandler);
          }
        } else {
          Toast.makeText(Settings.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //show phrasebook
    setting_item = findViewById(R.id.show_phrasebook);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.show_phrasebook));
    setting_item.findViewById(R.id.value).setVisibility(View.GONE);
    setting_item.findViewById(R.id.toogle).setVisibility(View.VISIBLE);
    ((SwitchCompat) setting_item.findViewById(R.id.toogle)).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedClass.updateShowPhrasebook(Settings.this, isChecked);
      }
    });
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SwitchCompat sw = (SwitchCompat)v.findViewById(R.id.toogle);
        sw.setChecked(!sw.isChecked());
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //manage subscription
    setting_item = findViewById(R.id.mange_subs);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.manage_subscription));
    setting_item.findViewById(R.id.value).setVisibility(View.GONE);
    setting_item.findViewById(R.id.toogle).setVisibility(View.GONE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_subs)));
          // On API 18 and later, putting a session extra into the intent asks a browser that
          // supports custom tabs to open the page as a tab. The toolbar colour extra takes the
          // theme colour. Any launch error is swallowed.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //ask for a custom tab with the theme color
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(Settings.this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {}
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //save capture photo
    setting_item = findViewById(R.id.save_photo);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.save_capture_image));
    setting_item.findViewById(R.id.value).setVisibility(View.GONE);
    setting_item.findViewById(R.id.toogle).setVisibility(View.VISIBLE);
    ((SwitchCompat) setting_item.findViewById(R.id.toogle)).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedClass.updateSaveImage(Settings.this, isChecked);
      }
    });
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SwitchCompat sw = (SwitchCompat)v.findViewById(R.id.toogle);
        sw.setChecked(!sw.isChecked());
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //image search enable
    setting_item = findViewById(R.id.image_search);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.image_search));
    setting_item.findViewById(R.id.value).setVisibility(View.GONE);
    setting_item.findViewById(R.id.toogle).setVisibility(View.VISIBLE);
    
    ((SwitchCompat) setting_item.findViewById(R.id.toogle)).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedClass.updateImageSearchEnable(Settings.this, isChecked);
      }
    });
    
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SwitchCompat sw = (SwitchCompat)v.findViewById(R.id.toogle);
        sw.setChecked(!sw.isChecked());
      }
    });
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //migrate
    setting_item = findViewById(R.id.migrate);
    ((ImageView) setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView) setting_item.findViewById(R.id.name)).setText(getString(R.string.data_migration));
    setting_item.findViewById(R.id.value).setVisibility(View.VISIBLE);
    setting_item.findViewById(R.id.toogle).setVisibility(View.GONE);
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The other app counts as present only if SharedClass.isUpdate accepts it against
        // check_migrate_version. Otherwise the user is sent to install it, and a "Need Install"
        // analytics event is logged.
        boolean foundUniDict = SharedClass.isUpdate(getString(R.string.unidict_package), SharedClass.check_migrate_version, Settings.this);
        if (foundUniDict) {
          AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
          DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
              try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Settings.this);
                Bundle bundle = new Bundle();
                bundle.putString("action_migrate", "Start Migrate");
                mFirebaseAnalytics.logEvent("Data_Migrate", bundle);
              } catch (Exception | NoSuchMethodError err) {}
  
              try {
                // The launch intent carries the package name of this dictionary, the exported
                // bookmarks or an empty string when the history database is not open, and the
                // lifetime product id when a pro purchase is held. NEW_TASK and CLEAR_TASK start
                // the other app in a fresh task.
                Intent i = getPackageManager().getLaunchIntentForPackage(getString(R.string.unidict_package));
                i.putExtra("dict", getPackageName());
                if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                  i.putExtra("bookmark", SharedClass.historyDB.export());
                } else {
                  i.putExtra("bookmark", "");
                }
                if (BillingController.containPro()) {
                  i.putExtra("iap", getString(R.string.pro_id_life));
                }
                if (i != null) {
                  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  startActivity(i);
                }
              } catch (Exception err) {}
            }
          };
          DialogInterface.OnClickListener neutral = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Settings.this);
                Bundle bundle = new Bundle();
                bundle.putString("action_migrate", "Cancel");
                mFirebaseAnalytics.logEvent("Data_Migrate", bundle);
              } catch (Exception | NoSuchMethodError err) {}
              dialog.cancel();
            }
          };
          builder.setMessage(R.string.unidict_msg2);
          builder.setPositiveButton(getString(R.string.ok), positive);
          builder.setNeutralButton(getString(R.string.later), neutral);
          AlertDialog alert = builder.create();
          // Backing out of the dialog logs the same "Cancel" event as the Later button, so every
          // way of declining is counted.
          alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Settings.this);
                Bundle bundle = new Bundle();
                bundle.putString("action_migrate", "Cancel");
                mFirebaseAnalytics.logEvent("Data_Migrate", bundle);
              } catch (Exception | NoSuchMethodError err) {}
            }
          });
          alert.setCancelable(true);
          alert.show();
        } else {
          try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Settings.this);
            Bundle bundle = new Bundle();
            bundle.putString("action_migrate", "Need Install");
            mFirebaseAnalytics.logEvent("Data_Migrate", bundle);
          } catch (Exception | NoSuchMethodError err) {}
          SharedClass.openUniDict(Settings.this);
        }
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    //share
    setting_item = findViewById(R.id.share);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.sharing));
    // The tag names which menu onCreateContextMenu builds. The click handler here sends a
    // plain-text share chooser directly.
    setting_item.setTag("share");
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if (SharedClass.isFullTracker) {
            sendTrackerEvent("Button Action", "Tap Share", "" + SharedClass.tap_count, 1L);
          }
          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra(
              android.content.Intent.EXTRA_SUBJECT,
              Settings.this.getString(R.string.share_title));
          intent.putExtra(
              android.content.Intent.EXTRA_TEXT,
              Settings.this.getString(R.string.share_msg) + "\n" + SharedClass.getShareLink2(Settings.this));
          startActivity(Intent.createChooser(intent,
              Settings.this.getString(R.string.sharing)));
        } catch (Exception err) {}
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
  
    ViewGroup container_about = (ViewGroup)findViewById(R.id.container_about);
    setting_item = findViewById(R.id.about);
    setting_item.setTag("about");
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.pref_cat_3));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is registered only for the moment it is opened, so a long press on the row does
        // not open it later. Its content depends on the view's tag.
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    
    setting_item = findViewById(R.id.feedback);
    setting_item.setTag("feedback");
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.feedback_support));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }

    //acknowledgement
    setting_item = findViewById(R.id.ack);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.ack_title));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(Settings.this, GeneralInfo.class);
        i.putExtra("layout", R.layout.ack);
        i.putExtra("title", R.string.ack_title);
        startActivity(i);
        SharedClass.slideInTransition(Settings.this);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }

    //privacy
    setting_item = findViewById(R.id.privacy);
    ((ImageView)setting_item.findViewById(R.id.icon)).setVisibility(View.GONE);
    ((TextView)setting_item.findViewById(R.id.name)).setText(getString(R.string.privacy_policy));
    setting_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.policyLink));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(Settings.this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {}
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setting_item.setBackgroundResource(R.drawable.button);
    }
    
    //version
    try {
      View version = findViewById(R.id.version);
      // The version row is reshaped: top padding halved and bottom padding multiplied by four. The
      // second name view replaces "%" in the version string with "versionName (versionCode)", so
      // "Version %" could become "Version 3.1 (45)". That view also gets 0.9 times the normal text
      // size.
      version.setPaddingRelative(version.getPaddingStart(), version.getPaddingTop()/2, version.getPaddingEnd(), version.getPaddingBottom()*4);
      ((ImageView)version.findViewById(R.id.icon)).setVisibility(View.GONE);
      version.findViewById(R.id.name).setVisibility(View.GONE);
      version.findViewById(R.id.name2).setVisibility(View.VISIBLE);
      ((TextView)version.findViewById(R.id.name2)).setText(getString(R.string.version).replace("%", getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " (" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")"));
      ((TextView)version.findViewById(R.id.name2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)version.findViewById(R.id.name)).getTextSize()*0.9f);
      ((TextView)version.findViewById(R.id.name2)).setTextColor(SharedClass.getThemeColor(this, R.attr.word_color5));
      version.findViewById(R.id.value).setVisibility(View.GONE);
      android.widget.LinearLayout.LayoutParams vlp = (android.widget.LinearLayout.LayoutParams)version.findViewById(R.id.setting_type_normal).getLayoutParams();
      vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      version.findViewById(R.id.setting_type_normal).setLayoutParams(vlp);
      vlp = (android.widget.LinearLayout.LayoutParams)version.findViewById(R.id.name2).getLayoutParams();
      vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      version.findViewById(R.id.name2).setLayoutParams(vlp);
      vlp = (android.widget.LinearLayout.LayoutParams)version.findViewById(R.id.setting_first).getLayoutParams();
      vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      version.findViewById(R.id.setting_first).setLayoutParams(vlp);
    } catch (Exception err) {}
    // Set only after every row is wired, so updateUI and CheckPriceTask can rely on the views.
    init = true;
  }
  
  /**
   * Refreshes the screen from the current state: premium-section visibility from SharedClass.pro
   * and the billing controller, then each row's value text from the preferences. Any exception is
   * logged and leaves the remaining rows as they were.
   */
  private void updateUI() {
    if (!init) {
      return;
    }
    if (SharedClass.pro) {
      findViewById(R.id.setting_premium).setVisibility(View.VISIBLE);
      findViewById(R.id.divider_premium).setVisibility(View.GONE);
      findViewById(R.id.upgrade_premium).setVisibility(View.GONE);
      findViewById(R.id.restore_premium).setVisibility(View.GONE);
      findViewById(R.id.show_phrasebook).setVisibility(View.VISIBLE);
      findViewById(R.id.mange_subs).setVisibility(View.GONE);
    } else {
      // When the user is not pro, the premium section depends on billing support: hidden without
      // billing, only the restore row with subscriptions, and upgrade plus restore otherwise.
      if (!biller.getSupportBilling()) {
        findViewById(R.id.setting_premium).setVisibility(View.GONE);
        findViewById(R.id.show_phrasebook).setVisibility(View.GONE);
        findViewById(R.id.mange_subs).setVisibility(View.GONE);
      } else if (biller.supportSubscription()) {
        findViewById(R.id.setting_premium).setVisibility(View.VISIBLE);
        findViewById(R.id.show_phrasebook).setVisibility(View.GONE);
        findViewById(R.id.mange_subs).setVisibility(View.GONE);
        findViewById(R.id.divider_premium).setVisibility(View.GONE);
        findViewById(R.id.restore_premium).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.setting_premium).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_premium).setVisibility(View.GONE);
        findViewById(R.id.upgrade_premium).setVisibility(View.VISIBLE);
        findViewById(R.id.restore_premium).setVisibility(View.VISIBLE);
        findViewById(R.id.show_phrasebook).setVisibility(View.GONE);
        findViewById(R.id.mange_subs).setVisibility(View.GONE);
      }
      findViewById(R.id.mange_subs).setVisibility(View.GONE);//disable this for now
    }
    try {
      if (LangConfig.current_dict.equals("eng-chi-dict")) {
        String value1 = sharedPrefs.getString("details", getString(R.string.default_details));
        details_value.setText(details_map.get(value1));
      }
      if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
        String value1 = sharedPrefs.getString("suggest_" + LangConfig.current_dict, getString(R.string.default_suggest));
        suggest_value.setText(suggest_map.get(value1));
      }
      String value1 = sharedPrefs.getString("voice1", getString(R.string.default_voice1));
      voice_value.setText(voice1_map.get(value1));
      if (LangConfig.isMultipleSound(this, LangConfig.current_dict) && !LangConfig.current_dict.equals("eng-dict")) {
        value1 = sharedPrefs.getString("voice2_" + LangConfig.current_dict, LangConfig.getSoundLang2(this, LangConfig.current_dict));
        voice_value2.setText(voice2_map.get(value1));
      }
  
      // Uses the same 0 to 4 numbering as the font dialog, with 2 (normal) as the default. A
      // stored value outside that range leaves the text unchanged.
      int size = sharedPrefs.getInt("font_size", 2);
      switch (size) {
        case 0://extra small
          font_value.setText(getString(R.string.font_size_extra_small));
          break;
        case 1://small
          font_value.setText(getString(R.string.font_size_small));
          break;
        case 2://medium
          font_value.setText(getString(R.string.font_size_normal));
          break;
        case 3://large
          font_value.setText(getString(R.string.font_size_large));
          break;
        case 4://extra large
          font_value.setText(getString(R.string.font_size_extra_large));
      }
  
      // The slider position is the stored speed index, with 2 as the default, matching the index
      // saved by the slider listener.
      int speed = sharedPrefs.getInt("sound_speed", 2);
      voice_bar.setProgress(speed);
  
      //list mode
      boolean list_mode = sharedPrefs.getBoolean("list_mode", true);
      if (list_mode) {
        def_value.setText(def_str[0]);
      } else {
        def_value.setText(def_str[1]);
      }
      
      ((SwitchCompat)findViewById(R.id.show_phrasebook).findViewById(R.id.toogle)).setChecked(sharedPrefs.getBoolean("show_phrasebook", true));
      ((SwitchCompat)findViewById(R.id.save_photo).findViewById(R.id.toogle)).setChecked(SharedClass.isSaveImage);
      ((SwitchCompat)findViewById(R.id.image_search).findViewById(R.id.toogle)).setChecked(SharedClass.enable_img_search);
      
      if (SharedClass.isStandardTheme) {
       theme_value.setText(R.string.font_size_normal);
      } else {
        theme_value.setText(R.string.original);
      }
      
      //check if can phonetic
      if (SharedClass.dbExtra != null && SharedClass.dbExtra.isLatest()) {
        findViewById(R.id.phonetic_1).setVisibility(View.VISIBLE);
        String codes = SharedClass.eng_phonetic;
        String[] sourceCodes = getResources().getStringArray(R.array.phonetic_display);
        String[] displays = getEngPhoneticList();
        for (int a=0;a<sourceCodes.length;a++) {
          if (sourceCodes[a].equals(codes)) {
            eng_phonetic_value.setText(displays[a]);
            break;
          }
        }
      } else {
        findViewById(R.id.phonetic_1).setVisibility(View.GONE);
      }
      
      if (SharedClass.show_migrate) {
        findViewById(R.id.migrate).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.migrate).setVisibility(View.GONE);
      }
    } catch (Exception err) {
      SharedClass.appendLog(err);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // The billing controller is rebuilt here when it is missing and the user is not pro. This time
    // the two-argument init is used, and a fresh price task is started after any running one is
    // cancelled.
    if (biller == null && !SharedClass.pro) {
      //also check if can support billing
      biller = new BillingController(this);
      biller.init(false, Settings.this);
      if (price_task != null && !price_task.isCancelled()) {
        price_task.cancel(true);
      }
      price_task = new CheckPriceTask();
      price_task.execute(biller);
    }
    
    updateUI();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    SharedClass.appendLog(requestCode + " " + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onDestroy() {
    // The price task is cancelled first so its polling loop can exit. The billing controller is
    // cleared only when it exists for a non-pro user.
    if (price_task != null && !price_task.isCancelled()) {
      price_task.cancel(true);
    }
  
    if (biller != null && !SharedClass.pro) {
      if (biller.getBiller() != null) {
        biller.clear();
      }
      biller = null;
    }
  
    // Views, arrays, maps and dialogs are dropped so that handlers or tasks finishing after
    // destruction do not keep the activity in memory.
    setting_voice = null;
    setting_help = null;
    setting_input = null;
    setting_about = null;
    setting_other = null;
    setting_font = null;
    setting_camera = null;
    inflater = null;
    setting_item = null;
    remove_ads = null;
    remove_ads_spacer = null;
  
    details = null;
    detail_str = null;
    suggests = null;
    suggest_str = null;
    voice1 = null;
    voice1_str = null;
    voice2 = null;
    voice2_str = null;
    sharedPrefs = null;
    details_value = null;
    suggest_value = null;
    font_value = null;
    voice_value = null;
    voice_value2 = null;
  
    suggest_dialog = null;
    details_dialog = null;
    font_dialog = null;
    voice_dialog1 = null;
    voice_dialog2 = null;
    eng_phonetic_dialog = null;
  
    if (suggest_id != null) {
      suggest_id.clear();
    }
    suggest_id = null;
    if (details_id != null) {
      details_id.clear();
    }
    details_id = null;
    if (voice1_id != null) {
      voice1_id.clear();
    }
    voice1_id = null;
    if (voice2_id != null) {
      voice2_id.clear();
    }
    voice2_id = null;
    if (suggest_id2 != null) {
      suggest_id2.clear();
    }
    suggest_id2 = null;
    if (details_id2 != null) {
      details_id2.clear();
    }
    details_id2 = null;
    if (voice1_id2 != null) {
      voice1_id2.clear();
    }
    voice1_id2 = null;
    if (voice2_id2 != null) {
      voice2_id2.clear();
    }
    voice2_id2 = null;
  
    if (suggest_map != null) {
      suggest_map.clear();
    }
    suggest_map = null;
    if (details_map != null) {
      details_map.clear();
    }
    details_map = null;
    if (voice1_map != null) {
      voice1_map.clear();
    }
    voice1_map = null;
    if (voice2_map != null) {
      voice2_map.clear();
    }
    voice2_map = null;
  
    fb_params = null;
    activity = null;
    
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = null;
  
    price_value = null;
    voice_bar = null;
    search_phonetic_toggle = null;
  
    def_value = null;
    def_dialog = null;
    def_str = null;
  
    theme_dialog = null;
    theme_value = null;
  
    // With this handler set to null, driveHandler's null checks skip posting results once the
    // activity is destroyed.
    purchaseresult_timeHandler = null;
    super.onDestroy();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // ACTION_OUTSIDE is used only in dialog mode: the activity finishes with an empty RESULT_OK
    // intent.
    if (isDialog && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      setResult(RESULT_OK, new Intent());
      finish();
      return true;
    }
    return super.onTouchEvent(event);
  }
  
  @Override
  public void onBackPressed() {
    // slide is cleared before the parent handles back, and the shared slide-out transition is
    // applied after it.
    slide = false;
    super.onBackPressed();
    SharedClass.slideOutTransition(this, true);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    
    // The menu is built from the clicked view's tag. A view without a tag gets no menu, and every
    // built menu ends with a Cancel entry of id -1.
    if (v.getTag() == null) {
      return;
    }
    if (v.getTag().equals("share")) {
      menu.setHeaderTitle(getResources().getString(R.string.sharing));
      menu.add(0, 0, 0, getResources().getString(R.string.email));
      // The id-1 share entry is added only when the package named by twit_name is installed.
      if (isExist(getString(R.string.twit_name), this)) {
        menu.add(0, 1, 0, getResources().getString(R.string.twit));
      }
      menu.add(0, 2, 0, getResources().getString(R.string.fb_name));
    } else if (v.getTag().equals("about")) {
      menu.setHeaderTitle(getResources().getString(R.string.pref_cat_3));
      menu.add(0, 3, 0, getResources().getString(R.string.about_bravolol));
      menu.add(0, 9, 0, getResources().getString(R.string.instagram));
      menu.add(0, 4, 0, getResources().getString(R.string.twitter));
      menu.add(0, 5, 0, getResources().getString(R.string.facebook));
    } else if (v.getTag().equals("feedback")) {
      menu.setHeaderTitle(getResources().getString(R.string.feedback_support));
      menu.add(0, 6, 0, getResources().getString(R.string.report_problem));
      menu.add(0, 7, 0, getResources().getString(R.string.make_suggest));
      menu.add(0, 10, 0, getResources().getString(R.string.rate_experience));
    }
    menu.add(0, -1, 0, getResources().getString(R.string.cancel));
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Each item id matches one added in onCreateContextMenu. Ids with no case, including the -1
    // Cancel entry, go to the parent implementation. Every handled id returns true.
    switch (item.getItemId()) {
      case 0: {//email
        try {
          Intent email = new Intent(Intent.ACTION_SEND);
          // The recipient list holds one empty string, and the icon file returned by
          // SharedClass.getIconFile is attached as the stream.
          email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
          email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_email));
          email.putExtra(Intent.EXTRA_STREAM, SharedClass.getIconFile(this));
          email.setType("png/image");
          startActivity(email);
        } catch (Exception err) {
          SharedClass.appendLog(err);
        }
        break;
      }
      case 1: {//twit
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("*/*");
        share.setPackage(getString(R.string.twit_name));
        share.putExtra(android.content.Intent.EXTRA_STREAM, SharedClass.getIconFile(this));
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(share);
        break;
      }
      case 2: {
        break;
      }
      case 8: {//feedback
        SharedClass.sendFeedback(this,
            "" + getString(R.string.feedback_email).replace("$2", getString(R.string.app_name)).replace("$1", getString(R.string.feedback)));
        sendTrackerEvent("Track rating", "Send feedback via Settings", "" + SharedClass.tap_count, 1L);
        break;
      }
      case 6: {//report problem
        SharedClass.sendFeedback(this,
            "" + getString(R.string.feedback_email).replace("$2", getString(R.string.app_name)).replace("$1", getString(R.string.problem)));
        sendTrackerEvent("Track rating", "Send problem via Settings", "" + SharedClass.tap_count, 1L);
        break;
      }
      case 7: {//make suggest
        SharedClass.sendFeedback(this,
            "" + getString(R.string.feedback_email).replace("$2", getString(R.string.app_name)).replace("$1", getString(R.string.suggestion)));
        sendTrackerEvent("Track rating", "Send suggestion via Settings", "" + SharedClass.tap_count, 1L);
        break;
      }
      case 3: {
        try {
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.homePage));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {
        }
        break;
      }
      case 4: {//twitter
        try {
          if (isExist(getString(R.string.twit_name), this)) {//already install
            try {
              // If the installed app is present, its page is tried first. If that launch throws,
              // the code falls through to the web page in a custom tab.
              Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.twitAppPage));
              rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(rateIntent);
              return true;
            } catch (Exception err) {
              SharedClass.appendLog(err);
            }
          }

          SharedClass.appendLog(SharedClass.twitPage);
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.twitPage));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {
          SharedClass.appendLog(err);
        }
        break;
      }
      case 5: {//facebook
        try {
          if (isExist(getString(R.string.fb_package), this)) {//already install
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.fbAppPage));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
            return true;
          }
          
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.fbPage));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {
        }
        break;
      }
      case 9: {//instagram
        try {
          if (isExist(getString(R.string.instagram_name), this)) {//already install
            // When the app is installed, the profile link is rewritten to the app's user-path form
            // and pinned to that package. Otherwise the unchanged link opens in a custom tab.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page.replace("www.instagram.com/", "www.instagram.com/_u/")));
            rateIntent.setPackage(getString(R.string.instagram_name));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
            return true;
          }
          
          Intent btIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            btIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(this, R.attr.theme_color));
            btIntent.putExtras(extras);
          }
          startActivity(btIntent);
        } catch (Exception err) {
        }
        break;
      }
      case 10: {//rate
        View layout = inflater.inflate(R.layout.center_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setView(layout);
        builder.setTitle(R.string.experience_title);
        builder.setMessage(R.string.experience_msg);
        layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        layout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
        layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
        layout.findViewById(R.id.dialog_msg).setPaddingRelative(0, 0, 0, (int)getResources().getDimension(R.dimen.content_margin));
        ViewGroup layout2 = (ViewGroup) layout.findViewById(R.id.wrapper_content);
        builder.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        final AlertDialog alertDialog = builder.create();
        // The RatingBar is added to the dialog's content wrapper, which is centred. Any rating
        // change closes this dialog at once and logs the stars.
        RatingBar rateBar = new RatingBar(this);
        rateBar.setNumStars(5);
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
          @Override
          public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            alertDialog.cancel();
            sendTrackerEvent("Track rating", "Rate stars for user experience", ratingBar.getRating() + "", 1L);
            // More than 3 stars, while compareStarRating returns false, leads to the store-review
            // prompt. Any other case leads to the feedback prompt. For example, 4 stars asks for a
            // review and 3 stars asks for comments.
            if (ratingBar.getRating() > 3 && !SharedClass.compareStarRating(Settings.this)) {
              DialogInterface.OnClickListener cancel_click = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  sendTrackerEvent("Track rating", "Tap later via Settings", "" + SharedClass.tap_count);
                  dialog.cancel();
                }
              };
              AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder.setMessage(getString(R.string.rate_msg));
              builder.setTitle(getString(R.string.rate_result));
              builder.setPositiveButton(getResources().getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  SharedClass.rateReview(Settings.this);
                  sendTrackerEvent("Track rating", "Go app store via Settings", "" + SharedClass.tap_count);
                  dialog.cancel();
                }
              });
              builder.setNegativeButton(getResources().getString(R.string.later), cancel_click);
              AlertDialog alert = builder.create();
              alert.setCancelable(false);
              alert.show();
            } else {
              DialogInterface.OnClickListener cancel_click = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              };
              AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
              builder.setMessage(getString(R.string.feedback_msg));
              builder.setTitle(getString(R.string.feedback_received));
              builder.setPositiveButton(getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  SharedClass.sendFeedback(Settings.this,
                      getString(R.string.feedback_email).replace("$2", getString(R.string.app_name)).replace("$1", getString(R.string.comments)));
                  sendTrackerEvent("Track rating", "Send comments via Settings", "" + SharedClass.tap_count, 1L);
                  dialog.cancel();
                }
              });
              builder.setNegativeButton(getResources().getString(R.string.no_thanks), cancel_click);
              AlertDialog alert = builder.create();
              alert.setCancelable(false);
              alert.show();
            }
          }
        });
        ((LinearLayout)layout2).setGravity(Gravity.CENTER);
        layout2.addView(rateBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        break;
      }
      default: {
        return super.onContextItemSelected(item);
      }
    }
    return true;
  }
  
  private boolean isExist(String pkg, Context context) {
    return SharedClass.isExist(pkg, context);
  }
  
  //top buttons click
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case android.R.id.home: {
        onBackPressed();
        return true;
      }
    }
    
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Builds the labels for the three phonetic choices by overwriting the first three entries of the
   * phonetic code array; their positions still match the codes callers read separately. When the
   * accent is not en_uk, the UK and US labels and the DJ and KK labels are swapped, so the chosen
   * accent is named first. In both cases IPA stays with UK and respelling with US in option 1.
   */
  private String[] getEngPhoneticList() {
    String lang = Locale.getDefault().getLanguage();
    String[] items = getResources().getStringArray(R.array.phonetic_display);
    String uk, us, dj, kk;
    if (SharedClass.voice1.equals(getString(R.string.en_uk))) {
      uk = getString(R.string.UK);
      us = getString(R.string.US);
      dj = getString(R.string.DJ);
      kk = getString(R.string.KK);
    } else {
      uk = getString(R.string.US);
      us = getString(R.string.UK);
      kk = getString(R.string.DJ);
      dj = getString(R.string.KK);
    }
    // Chinese locales put the script name after the accent pair, for example "UK / US IPA". Other
    // locales put it before each accent, for example "IPA UK / IPA US". Option 2 gets an extra
    // phonetic suffix only in Chinese.
    if (lang.startsWith("zh")) {
      items[0] = uk + " / " + us + " " + getString(R.string.ipa);
      if (SharedClass.voice1.equals(getString(R.string.en_uk))) {
        items[1] = uk + " " + getString(R.string.ipa) + " / " + us + " " + getString(R.string.respell);
      } else {
        items[1] = uk + " " + getString(R.string.respell) + " / " + us + " " + getString(R.string.ipa);
      }
      items[2] = dj + " / " + kk + " " + getString(R.string.phonetic);
    } else {
      items[0] = getString(R.string.ipa) + " " + uk + " / " + getString(R.string.ipa) + " " + us;
      if (SharedClass.voice1.equals(getString(R.string.en_uk))) {
        items[1] = getString(R.string.ipa) + " " + uk + " / " + getString(R.string.respell) + " " + us;
      } else {
        items[1] = getString(R.string.respell) + " " + uk + " / " + getString(R.string.ipa) + " " + us;
      }
      items[2] = dj + " / " + kk;
    }
    return items;
  }
  
  CheckPriceTask price_task = null;
  
  /**
   * Waits in the background for the billing controller to be ready and for the rows to exist, then
   * fetches the price. It returns an empty string on cancellation or error. onPostExecute shows
   * the premium section only when the price is non-empty, the user is not pro, and both
   * subscriptions and billing are supported.
   */
  class CheckPriceTask extends AsyncTask<BillingController, String, String> {
    @Override
    protected void onPreExecute() {
      if (price_value != null) {
        price_value.setVisibility(View.GONE);
      }
    }
    @Override
    protected String doInBackground(BillingController... params) {
      try {
        //wait for the billing controller
        do {
          if (isCancelled()) {
            return "";
          }
        } while (!params[0].isReady());
        // The second wait ends as soon as price_value is set or init is true. Both checks call
        // isCancelled, so onDestroy's cancel ends them.
        while (price_value == null && !init) {
          if (isCancelled()) {
            return "";
          }
        }
        return params[0].getPrice();
      } catch (Exception err) {
        SharedClass.appendLog(err);
        return "";
      }
    }
    @Override
    protected void onProgressUpdate(String... values) {
      super.onProgressUpdate(values);
    }
    @Override
    protected void onPostExecute(String price) {
      try {
        // An empty price, caused by cancellation or an error, leaves the premium section's
        // visibility as updateUI set it.
        if (price.length() > 0) {
          if (SharedClass.pro) {
            findViewById(R.id.setting_premium).setVisibility(View.GONE);
          } else {
            if (biller.supportSubscription() && biller.getSupportBilling()) {
              findViewById(R.id.setting_premium).setVisibility(View.VISIBLE);
            } else {
              findViewById(R.id.setting_premium).setVisibility(View.GONE);
            }
          }
        }
      } catch (Exception err) {}
      super.onPostExecute(price);
    }
  }
  
  /**
   * Draws the font-size options, each at the size it names. The list is passed in as a field
   * rather than to the parent constructor, so getCount reads size_list and the parent's own
   * storage stays empty.
   */
  private class FontSizeAdapter extends ArrayAdapter<String> {
    ArrayList<String> size_list;
  
    public FontSizeAdapter(Context activity, ArrayList<String> list) {
      super(activity, R.layout.font_size_layout);
      this.size_list = list;
      c = activity;
    }
  
    @Override
    public int getCount() {
      return size_list.size();
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = ((Activity)c).getLayoutInflater().inflate(R.layout.font_size_layout, null, false);
      }
      convertView.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2,
          getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2);
      CheckedTextView name = (CheckedTextView)convertView.findViewById(R.id.name);
      name.setText(size_list.get(position));
      if (isLarge) {
        // The text size is the size factor at that position times 24 sp on large screens and 22 sp
        // otherwise. A factor of 1.0 gives 24 sp or 22 sp.
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 24);
      } else {
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 22);
      }
      // The check is reset before each row is shown, so a recycled view does not keep an old check
      // mark. Only the row at SharedClass.font_size_index is checked.
      name.setChecked(false);
      if (position == SharedClass.font_size_index) {
        name.setChecked(true);
      }
      return convertView;
    }
  
    Context c;
  
    @Override
    public void clear() {
      // Unlike the parent's clear, this empties the label list and drops both the list and the
      // context reference.
      if (size_list != null) {
        size_list.clear();
      }
      size_list = null;
      c = null;
    }
  }
}
