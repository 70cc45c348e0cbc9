/*
 * Shows one side's popular words as a list. onCreate sets up the screen and ads, then starts a
 * thread that runs loadWords, which filters the stored JSON by side and blacklist and, for rows
 * with a database id, takes the word and definition keys from the database. The finished list is
 * posted to load_handler, which swaps it into rows and redraws the adapter on the main thread.
 * Tapping a row opens the word, and leaving by back or the up button returns RESULT_OK.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The full list of popular words stored under TOP_WORD_DATA_V2, for the side named by the "type"
 * extra ("source" = the "eng" entries, "target" = the others). A row opens the word.
 */
public class PopularWord extends AdsActivity {
    private String type;
    private RecyclerView listView;
    /** Each row: w_id, word shown, definition shown, definition from the JSON. */
    private final ArrayList<String[]> rows = new ArrayList<String[]>();

    /**
     * The handler is created on the main thread with that thread's looper, so handleMessage runs
     * there and may touch rows and views. rows is changed only here, after the background load has
     * finished, so the adapter never sees a half-built list.
     */
    private final Handler load_handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The load may finish after the activity has started closing, and then the result is
            // dropped. A null obj leaves the list empty and shows the empty view.
            if (isFinishing() || listView == null) return;
            findViewById(R.id.loading).setVisibility(View.GONE);
            rows.clear();
            if (msg.obj != null) rows.addAll((ArrayList<String[]>) msg.obj);
            listView.getAdapter().notifyDataSetChanged();
            findViewById(R.id.empty).setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slide = false;

        // When the activity is recreated from saved state, the shared settings, pro flag and
        // database are set up again before openDB. On a normal start these calls are skipped here.
        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        SharedClass.openDB();

        type = getIntent().getStringExtra("type");
        // Without the extra, the side comes from LangConfig.getPopularLang. Any value other than
        // "source" is treated as the target side, both here and in loadWords.
        if (type == null) type = LangConfig.getPopularLang(this);

        setContentView(R.layout.popular_word);
        setActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (type.equals("source"))
            setTitle(getString(R.string.popular_title) + " - " + LangConfig.getLangName1(this, LangConfig.current_dict));
        else
            setTitle(getString(R.string.popular_title) + " - " + LangConfig.getLangName2(this, LangConfig.current_dict));

        listView = (RecyclerView) findViewById(R.id.popular_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new WordAdapter());

        isBanner = true;
        // msg.what > 0 shows the ad area's parent and the wrapper, and zero or less hides the
        // parent. The same handler serves both banner and native ads.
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
        ads_width2 = screen_w;
        // Pro users get no ad request, and the ad area is hidden at once.
        if (!SharedClass.pro)
            getNativeAds();
        else
            ((View) adView_wrapper.getParent()).setVisibility(View.GONE);

        // Words with an id are read from the database, so the list is built off the main thread.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = loadWords();
                load_handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Reads the words of this side, leaving out the blacklisted ones (same key as the home card:
     * Base64 of the URL-encoded "w_id|word|def", or of "w_id||" when w_id > 0).
     */
    private ArrayList<String[]> loadWords() {
        // Any exception, such as an entry that is not a JSON object, is logged, and the rows
        // collected before it are still returned.
        ArrayList<String[]> list = new ArrayList<String[]>();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String data = sp.getString("TOP_WORD_DATA_V2", "");
            // No stored data gives an empty list, which load_handler shows as the empty view.
            if (data.length() == 0) return list;
            // There is one blacklist string per dictionary and side. An entry counts as
            // blacklisted when its key occurs anywhere in that string.
            String blacklist = sp.getString(SharedClass.TOP_WORD_BLACKLIST + LangConfig.current_dict + "_" + type, "");
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                boolean source = obj.getString("lang").equals("eng");
                // An entry belongs to the source side only when its lang is "eng". With the
                // eng-dict dictionary, the target side gets no entries at all.
                if (type.equals("source") != source) continue;
                if (!source && LangConfig.current_dict.equals("eng-dict")) continue;
                JSONArray words = obj.optJSONArray("list");
                if (words == null) continue;
                for (int j = 0; j < words.length(); j++) {
                    JSONObject item = words.getJSONObject(j);
                    // A missing w_id counts as 0, and then the row uses the word and def from the
                    // JSON as they are.
                    int w_id = item.optInt("w_id", 0);
                    String word = item.optString("word", "");
                    String def = item.optString("def", "");
                    if (blacklist.length() > 0) {
                        String check = (w_id > 0) ? URLEncoder.encode(w_id + "", "UTF-8") + "||"
                                : URLEncoder.encode(w_id + "", "UTF-8") + "|" + URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder.encode(def, "UTF-8");
                        // Base64.DEFAULT wraps long output into lines, so the newlines are removed
                        // to match the stored key.
                        if (blacklist.contains(Base64.encodeToString(check.getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "")))
                            continue;
                    }
                    String shown_def = def;
                    // With a positive id and an open database, the word is replaced by the
                    // database's word, and every definition key except WORD_KEY is appended with
                    // "; ". For example, def "" with keys WORD_KEY, a and b gives "a; b", and def
                    // "x" gives "x; a; b". If the database is closed, the JSON word and def are
                    // kept.
                    if (w_id > 0 && SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                        word = SharedClass.dbConnect.getWordById(w_id + "");
                        LinkedHashMap<String, ArrayList<String>> result = SharedClass.dbConnect.getSelectedDefinition(w_id, word);
                        for (Map.Entry<String, ArrayList<String>> entry : result.entrySet()) {
                            if (entry.getKey().equals("WORD_KEY")) continue;
                            if (shown_def.length() > 0) shown_def += "; ";
                            shown_def += entry.getKey();
                        }
                        result.clear();
                    }
                    // Rows whose word is null or blank after the lookup are left out.
                    if (word == null || word.trim().length() == 0) continue;
                    // The untrimmed JSON def is kept as the fourth element for openWord, separate
                    // from the shown text.
                    list.add(new String[]{w_id + "", word.trim(), shown_def.trim(), def});
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return list;
    }

    class WordAdapter extends RecyclerView.Adapter<WordAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_word_line, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final String[] row = rows.get(position);
            holder.word.setText("・ " + row[1]);
            holder.text.setText(row[2]);
            // An empty definition hides the second line, so the row shows the word alone.
            holder.text.setVisibility(row[2].length() > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the word with its id, the shown word, the tapped view, 5 and the JSON
                    // def.
                    SharedClass.openWord(PopularWord.this, row[0], row[1], v, 5, row[3]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView word, text;

            Holder(View v) {
                super(v);
                word = (TextView) v.findViewById(R.id.word);
                text = (TextView) v.findViewById(R.id.text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button goes through onBackPressed, so it also sets the result and plays the
            // slide-out transition.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** BravoDict refreshes the home card on request 16 whatever the result. */
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, and the transition
        // is applied after that.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        SharedClass.slideOutTransition(this, true);
    }
}
