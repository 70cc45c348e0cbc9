package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * AI grammar check. The endpoints, commands, token limits and keys are the preferences written
 * by SharedClass.getAIConfiguration: endpoint 1 is an OpenAI-style chat completion, endpoint 2 an
 * Azure-style one. Premium users send the paid keys, others the free keys. Attempts alternate
 * between the two endpoints, grammarOpenAITrial times in all.
 */
public class Analyzer2 extends AdsActivity {
    private EditText input;
    private TextView result_view;
    private View loading;
    private int check_time = 0;

    /** what 0 with the corrected text in obj, -1 on failure; arg1 is the request number. */
    private final Handler result_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || msg.arg1 != check_time) return;
            loading.setVisibility(View.GONE);
            if (msg.what == 0 && msg.obj != null) {
                String corrected = msg.obj.toString().trim();
                if (corrected.replaceAll("\\s+", " ").equalsIgnoreCase(input.getText().toString().trim().replaceAll("\\s+", " ")))
                    result_view.setText(getString(R.string.online_grammar_no_mistake) + "\n\n" + corrected);
                else
                    result_view.setText(corrected);
            } else {
                result_view.setText(R.string.online_grammar_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened with a vertical slide (SharedClass.openAnalyzer2), so it also leaves with one.
        slide = false;

        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }

        setContentView(R.layout.analyzer_grammar);
        setActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.ai_grammar));

        input = (EditText) findViewById(R.id.input_text);
        result_view = (TextView) findViewById(R.id.result);
        loading = findViewById(R.id.loading);

        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check_time++;
                input.setText("");
                result_view.setText("");
                loading.setVisibility(View.GONE);
            }
        });

        isBanner = true;
        banner_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adView_wrapper == null || adView_wrapper.getParent() == null) return;
                ((View) adView_wrapper.getParent()).setVisibility(msg.what > 0 ? View.VISIBLE : View.GONE);
                if (msg.what > 0) adView_wrapper.setVisibility(View.VISIBLE);
            }
        };
        native_callback = banner_callback;
        adView_wrapper = findViewById(R.id.adView);
        ads_width = screen_w;
        if (!SharedClass.pro)
            getNativeAds();
        else
            ((View) adView_wrapper.getParent()).setVisibility(View.GONE);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || input == null) return;
        String text = intent.getStringExtra("input_text");
        if (text != null && text.trim().length() > 0) {
            input.setText(text.trim());
            check();
        }
    }

    /** Text longer than grammer_ai_limit is refused with the premium dialog (or a notice). */
    private void check() {
        final String text = input.getText().toString().trim();
        if (text.length() == 0) return;
        if (text.length() > SharedClass.grammer_ai_limit) {
            showLimitDialog();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

        check_time++;
        final int time = check_time;
        result_view.setText("");
        if (!checkInternetConnection()) {
            result_view.setText(R.string.error_internet);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = time;
                String corrected = requestGrammar(context, text);
                msg.what = corrected.length() > 0 ? 0 : -1;
                msg.obj = corrected;
                result_handler.sendMessage(msg);
            }
        }.start();
    }

    /** Tries the configured endpoints in turn; returns the corrected text or "". */
    static String requestGrammar(Context context, String text) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int trial = Math.max(1, sp.getInt(SharedClass.GRAMMAR_AI_TRIAL, 2));
        int timeout = sp.getInt(SharedClass.GRAMMAR_AI_TIMEOUT, 30) * 1000;
        for (int i = 0; i < trial; i++) {
            int type = (i % 2 == 0) ? 1 : 2;
            String link = sp.getString(type == 1 ? SharedClass.GRAMMAR_OPENAI_LINK1 : SharedClass.GRAMMAR_OPENAI_LINK2, "");
            if (link.length() == 0) continue;
            String command = sp.getString(type == 1 ? SharedClass.GRAMMAR_OPENAI_COMMAND1 : SharedClass.GRAMMAR_OPENAI_COMMAND2, "");
            int max_token = sp.getInt(type == 1 ? SharedClass.GRAMMAR_OPENAI_MAX_TOKEN1 : SharedClass.GRAMMAR_OPENAI_MAX_TOKEN2, 1000);
            String key;
            if (SharedClass.pro) {
                key = sp.getString(type == 1 ? SharedClass.OPENAI_KEY_PAID1 : SharedClass.OPENAI_KEY_PAID2, "");
                if (type == 2 && sp.getString(SharedClass.AZUREAI_KEY_PAID, "").length() > 0)
                    key = sp.getString(SharedClass.AZUREAI_KEY_PAID, "");
            } else
                key = sp.getString(type == 1 ? SharedClass.OPENAI_KEY_FREE1 : SharedClass.OPENAI_KEY_FREE2, "");
            try {
                String corrected = postChat(link, type, command, text, max_token, key, timeout);
                if (corrected.trim().length() > 0) return corrected.trim();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
        return "";
    }

    /**
     * POSTs one chat request: the command as the system message (or, when it holds "%1", the
     * command with the text in place of "%1" as the only message) and the text as the user
     * message. Returns choices[0].message.content, or "" for any status other than 200.
     */
    private static String postChat(String link, int type, String command, String text, int max_token, String key, int timeout) throws Exception {
        JSONArray messages = new JSONArray();
        if (command.contains("%1")) {
            messages.put(new JSONObject().put("role", "user").put("content", command.replace("%1", text)));
        } else {
            if (command.length() > 0)
                messages.put(new JSONObject().put("role", "system").put("content", command));
            messages.put(new JSONObject().put("role", "user").put("content", text));
        }
        JSONObject body = new JSONObject();
        if (type == 1) body.put("model", "gpt-3.5-turbo");
        body.put("messages", messages);
        body.put("max_tokens", max_token);
        body.put("temperature", 0);

        HttpURLConnection conn;
        if (link.startsWith("https://"))
            conn = (HttpsURLConnection) new URL(link).openConnection();
        else
            conn = (HttpURLConnection) new URL(link).openConnection();
        conn.setReadTimeout(timeout > 0 ? timeout : SharedClass.session_timeout);
        conn.setConnectTimeout(SharedClass.socket_timeout);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", DictTranslate.getUserAgent());
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (key.length() > 0) {
            if (type == 2) conn.setRequestProperty("api-key", key);
            else conn.setRequestProperty("Authorization", "Bearer " + key);
        }
        conn.setDoOutput(true);
        StringBuilder sb = new StringBuilder();
        try {
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body.toString().getBytes("UTF-8"));
                os.flush();
            } finally {
                os.close();
            }

            int status = conn.getResponseCode();
            SharedClass.appendLog("grammar " + type + " " + status);
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = br.readLine()) != null)
                    sb.append(line).append("\n");
            } finally {
                br.close();
            }
        } finally {
            conn.disconnect();
        }

        JSONArray choices = new JSONObject(sb.toString()).getJSONArray("choices");
        if (choices.length() == 0) return "";
        return choices.getJSONObject(0).getJSONObject("message").optString("content", "");
    }

    private void showLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.online_text_limit, SharedClass.grammer_ai_limit));
        if (SharedClass.pro) {
            builder.setPositiveButton(getString(R.string.ok), null);
        } else {
            builder.setTitle(R.string.premium_locked);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.know_more), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    SharedClass.openIapDialog(Analyzer2.this);
                }
            });
        }
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        SharedClass.slideOutTransition(this, true);
    }

    @Override
    public void onDestroy() {
        check_time++;
        super.onDestroy();
    }
}
