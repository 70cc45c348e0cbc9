package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Word exercise: a short quiz where each question shows a word and four meanings, one of them
 * right. The first question is the word passed in the "word"/"id" extras (from an exercise card),
 * the others are random dictionary words of the same side; with no extras every word is random.
 * The other three meanings come from random words of the question's side.
 */
public class GameActivity extends ActivityClass {
    static final int QUESTION_NUM = 5;
    static final int CHOICE_NUM = 4;
    static final int COLOR_RIGHT = 0xFF43A047;
    static final int COLOR_WRONG = 0xFFE53935;

    private String word = "", word2 = "";
    private int word_id = -1;
    // "eng", the other side's code, or "" for either side at random
    private String lang = "";
    private int question_no = 0, score = 0;
    private String answer;
    private boolean answered = true;
    private Button[] choices;
    private ColorStateList default_tint;
    private Handler game_handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        slide = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_activity);

        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        SharedClass.openDB();
        if (SharedClass.dbConnect == null) {
            finish();
            return;
        }

        setTitle(getString(R.string.word_exercise));
        setActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        if (intent.getStringExtra("word") != null) word = intent.getStringExtra("word");
        if (intent.getStringExtra("word2") != null) word2 = intent.getStringExtra("word2");
        word_id = intent.getIntExtra("id", -1);
        if (word_id > 0)
            lang = MyDBHelper.isEnglish(word_id) ? "eng" : LangConfig.current_dict.substring(4, 7);

        choices = new Button[] {
                (Button) findViewById(R.id.game_choice1), (Button) findViewById(R.id.game_choice2),
                (Button) findViewById(R.id.game_choice3), (Button) findViewById(R.id.game_choice4)};
        default_tint = ViewCompat.getBackgroundTintList(choices[0]);
        for (Button btn : choices) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAnswer((Button) v);
                }
            });
        }

        findViewById(R.id.game_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question_no >= QUESTION_NUM) onBackPressed();
                else loadQuestion();
            }
        });

        // obj is the question as {shown word, answer, choice...}, or null when none was found.
        game_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                findViewById(R.id.game_loading).setVisibility(View.GONE);
                if (msg.obj == null) {
                    ((TextView) findViewById(R.id.game_result)).setText(R.string.screen_game_no_word);
                    return;
                }
                showQuestion((ArrayList<String>) msg.obj);
            }
        };

        loadQuestion();
    }

    @Override
    protected void onDestroy() {
        game_handler = null;
        super.onDestroy();
    }

    private void loadQuestion() {
        final boolean given = question_no == 0 && word_id > 0;
        findViewById(R.id.game_next).setVisibility(View.GONE);
        findViewById(R.id.game_loading).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.game_result)).setText("");
        for (Button btn : choices) btn.setVisibility(View.INVISIBLE);

        new Thread() {
            @Override
            public void run() {
                ArrayList<String> question = null;
                try {
                    question = buildQuestion(given);
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                Handler h = game_handler;
                if (h != null) h.sendMessage(h.obtainMessage(0, question));
            }
        }.start();
    }

    /**
     * Returns {shown word, answer, choices in random order} or null.
     */
    private ArrayList<String> buildQuestion(boolean given) {
        LinkedHashMap<String, ArrayList<String>> map = null;
        String def = null;
        for (int t = 0; t < 10 && def == null; t++) {
            if (given && t == 0) map = SharedClass.dbConnect.getSelectedDefinition(word_id, word);
            else map = SharedClass.dbConnect.getRandomWord(lang);
            def = firstDefinition(map);
        }
        if (def == null) return null;

        ArrayList<String> word_key = map.get("WORD_KEY");
        String shown = word_key.get(0);
        if (given && word2.length() > 0) shown = word2 + " (" + word + ")";
        int id = Integer.parseInt(word_key.get(1));
        String side = MyDBHelper.isEnglish(id) ? "eng" : LangConfig.current_dict.substring(4, 7);

        ArrayList<String> options = new ArrayList<String>();
        options.add(def);
        for (int t = 0; t < 30 && options.size() < CHOICE_NUM; t++) {
            String other = firstDefinition(SharedClass.dbConnect.getRandomWord(side));
            if (other != null && !options.contains(other)) options.add(other);
        }
        Collections.shuffle(options);

        ArrayList<String> question = new ArrayList<String>();
        question.add(shown);
        question.add(def);
        question.addAll(options);
        return question;
    }

    /**
     * The first meaning of a getSelectedDefinition/getRandomWord result (the keys after
     * "WORD_KEY"), or null if it has none.
     */
    private static String firstDefinition(LinkedHashMap<String, ArrayList<String>> map) {
        if (map == null || !map.containsKey("WORD_KEY") || map.get("WORD_KEY").size() < 2) return null;
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            if (!entry.getKey().equals("WORD_KEY") && entry.getKey().trim().length() > 0)
                return entry.getKey().trim();
        }
        return null;
    }

    private void showQuestion(ArrayList<String> question) {
        question_no++;
        answered = false;
        answer = question.get(1);
        ((TextView) findViewById(R.id.game_progress)).setText(getString(R.string.screen_game_progress, question_no, QUESTION_NUM));
        ((TextView) findViewById(R.id.game_word)).setText(question.get(0));
        for (int i = 0; i < choices.length; i++) {
            ViewCompat.setBackgroundTintList(choices[i], default_tint);
            choices[i].setEnabled(true);
            if (i + 2 < question.size()) {
                choices[i].setText(question.get(i + 2));
                choices[i].setVisibility(View.VISIBLE);
            } else {
                choices[i].setVisibility(View.GONE);
            }
        }
    }

    private void checkAnswer(Button chosen) {
        if (answered) return;
        answered = true;

        boolean right = chosen.getText().toString().equals(answer);
        if (right) score++;
        for (Button btn : choices) {
            btn.setEnabled(false);
            if (btn.getText().toString().equals(answer))
                ViewCompat.setBackgroundTintList(btn, ColorStateList.valueOf(COLOR_RIGHT));
        }
        if (!right) ViewCompat.setBackgroundTintList(chosen, ColorStateList.valueOf(COLOR_WRONG));

        String result = right ? getString(R.string.screen_game_correct) : getString(R.string.screen_game_wrong, answer);
        Button next = (Button) findViewById(R.id.game_next);
        if (question_no >= QUESTION_NUM) {
            result = result + "\n" + getString(R.string.screen_game_score, score, QUESTION_NUM);
            next.setText(R.string.done);
        } else {
            next.setText(R.string.screen_game_next);
        }
        ((TextView) findViewById(R.id.game_result)).setText(result);
        next.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * BravoDict's request 8 only refreshes its ads, so the result carries no data.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        slide = false;
        super.onBackPressed();
        SharedClass.slideOutTransition(this);
    }
}
