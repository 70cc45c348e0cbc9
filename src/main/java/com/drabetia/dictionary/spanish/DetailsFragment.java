package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The page every look-up ends on. It is only ever declared in R.layout.details_fragment, so the
 * hosts (ResultDetails, ResultDetailsSub, Examples, RelatedWords, EngDef, and the two-pane layouts
 * of BravoDict and SearchActivity) configure it through the setters right after setContentView.
 * The setters only store values; the page is read from the databases on a worker thread on the
 * first onStart, or when a two-pane host calls refreshView() and init().
 *
 * A dictionary word (id > 0) shows the headword with its Spanish article or English phonetics,
 * the senses by part of speech, grammar forms, English definitions, up to four example sentences,
 * related words and synonyms. Any other word is translated online. The hosts choose the mode:
 * setExamples (all examples of a sense), setRelated (all related words) or setEngDef (all English
 * definitions).
 */
public class DetailsFragment extends AdsFragment2 {
    // Page modes chosen by the host
    private static final int MODE_WORD = 0;
    private static final int MODE_EXAMPLES = 1;
    private static final int MODE_RELATED = 2;
    private static final int MODE_ENGDEF = 3;
    // 4 is the TTS data check that every host forwards to setTTS. 5 opens a word or a child
    // details screen; the hosts read it as "details returned". 20 is for screens whose result is
    // not read (note editor, flash card, part-of-speech help).
    private static final int REQ_TTS_CHECK = 4;
    private static final int REQ_DETAILS = 5;
    private static final int REQ_OTHER = 20;
    // English definitions shown per part of speech on the word page
    private static final int ENG_DEF_PREVIEW = 2;
    // Relation types of the extra database's relation table
    private static final int RELATION_SYNONYM = 1;
    private static final int RELATION_ANTONYM = 2;

    // The data check runs once per process; its answer is kept for every later page.
    private static boolean tts_checked = false;
    private static boolean tts_enabled = true;

    private int word_id = 0;
    private String word = "";
    private String def = null;
    private int index = 0;
    private boolean isEng = false;
    private boolean send_word = true;
    private boolean from_history = false;
    private int mode = MODE_WORD;
    private ArrayList<String> example_defs;
    private ArrayList<ExampleSentenceList> extra_examples;
    private int explain_order = 0;
    private LinkedHashMap<String, ArrayList<String>> engDef_map;
    private SearchFragment searchFragment;

    private TextToSpeech tts;
    private boolean tts_ready = false;
    private String pending_speech;
    private boolean pending_english;

    /**
     * Counts the loads. Results of a worker or a translation that started before the latest
     * refreshView carry an older value and are dropped.
     */
    private int load_time = 0;
    private boolean started = false;
    private boolean loaded = false;
    private boolean resumed_once = false;
    private boolean note_opened = false;
    private boolean reported = false;
    private boolean bookmarked = false;
    private String headword = "";
    // Text stored with bookmarks and history for words outside the dictionary, and reported
    // through sendword
    private String translation = "";
    // Free text: whether the language detection found English (null until it answers)
    private Boolean text_english;
    private ArrayList<String> sense_list = new ArrayList<String>();
    private DetailsListAdapter mAdapter;
    private TextView translation_view;

    private Toolbar toolbar;
    private View header, note_block, loading, hint_view, empty_view;
    private View btn_speak, btn_copy, btn_note, btn_flashcard, btn_home;
    private TextView btn_bookmark;
    private TextView word_text, phonetic_text, sub_title, note_text;
    private ViewGroup content, content2, ads_wrapper;
    private NestedScrollView scroll;
    private RecyclerView list;

    /**
     * What the worker thread read for one page.
     */
    private static class PageData {
        HashMap<String, String> basic;
        HashMap<String, String> phonetic;
        LinkedHashMap<String, ArrayList<String>> defs;
        ArrayList<Integer> explain_orders;
        LinkedHashMap<String, String> grammar;
        // Spanish words: "l" Spanish definition, "c"/"f" word forms
        LinkedHashMap<String, String> spa_defs;
        LinkedHashMap<String, ArrayList<String>> eng_defs;
        ArrayList<ExampleSentenceList> examples;
        ArrayList<SearchResultList> related;
        // relation type -> {part of speech text, words}
        LinkedHashMap<Integer, ArrayList<String[]>> synonyms;
        boolean bookmarked;
        String note;
    }

    // Receives the worker's PageData; msg.what is the load_time the worker started with.
    private final Handler load_handler = new Handler(Looper.getMainLooper(), msg -> {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing() && parent_view != null && msg.what == load_time)
            showPage((PageData) msg.obj);
        return true;
    });

    public DetailsFragment() {
    }

    public void setId(int id) {
        word_id = id;
    }

    public void setWord(String w) {
        word = w == null ? "" : w;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setIsEng() {
        isEng = true;
    }

    public void setDef(String d) {
        def = d;
    }

    public void setSendWord(boolean send) {
        send_word = send;
    }

    public void setFromHistory(boolean history) {
        from_history = history;
    }

    public void setSearchFragment(SearchFragment sf) {
        searchFragment = sf;
    }

    public void setExplainOrder(int order) {
        explain_order = order;
    }

    /**
     * Examples screen: defs are the senses the examples belong to, extra an optional list of
     * ExampleSentenceList to show instead of reading the database.
     */
    public void setExamples(ArrayList<String> defs, ArrayList<?> extra) {
        mode = MODE_EXAMPLES;
        example_defs = defs;
        extra_examples = null;
        if (extra != null) {
            extra_examples = new ArrayList<ExampleSentenceList>();
            for (Object o : extra) {
                if (o instanceof ExampleSentenceList)
                    extra_examples.add((ExampleSentenceList) o);
            }
        }
    }

    public void setRelated() {
        mode = MODE_RELATED;
    }

    /**
     * EngDef screen with the map passed by the caller (part of speech -> English definitions).
     */
    public void setEngDef(LinkedHashMap<String, ArrayList<String>> map) {
        mode = MODE_ENGDEF;
        engDef_map = map;
    }

    /**
     * EngDef screen that reads the English definitions itself.
     */
    public void setEngDef() {
        mode = MODE_ENGDEF;
        engDef_map = null;
    }

    /**
     * Result of the TTS data check (request 4), forwarded by the hosts.
     */
    public void setTTS(boolean enable) {
        tts_enabled = enable;
        tts_checked = true;
        if (enable) {
            initTTS();
        } else {
            releaseTTS();
        }
    }

    /**
     * The hint overlay; the hosts close it on back while it is VISIBLE.
     */
    public View getHintView() {
        if (parent_view == null)
            return null;
        return hint_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.details_page, container, false);

        toolbar = parent_view.findViewById(R.id.toolbar);
        header = parent_view.findViewById(R.id.details_header);
        word_text = parent_view.findViewById(R.id.details_word);
        phonetic_text = parent_view.findViewById(R.id.details_phonetic);
        sub_title = parent_view.findViewById(R.id.details_sub_title);
        btn_speak = parent_view.findViewById(R.id.details_speak);
        btn_bookmark = parent_view.findViewById(R.id.details_bookmark);
        btn_copy = parent_view.findViewById(R.id.details_copy);
        btn_note = parent_view.findViewById(R.id.details_note);
        btn_flashcard = parent_view.findViewById(R.id.details_flashcard);
        btn_home = parent_view.findViewById(R.id.details_home);
        note_block = parent_view.findViewById(R.id.details_note_block);
        note_text = parent_view.findViewById(R.id.details_note_text);
        content = parent_view.findViewById(R.id.details_content);
        content2 = parent_view.findViewById(R.id.details_content2);
        ads_wrapper = parent_view.findViewById(R.id.details_ads_wrapper);
        scroll = parent_view.findViewById(R.id.details_scroll);
        list = parent_view.findViewById(R.id.details_list);
        loading = parent_view.findViewById(R.id.details_loading);
        empty_view = parent_view.findViewById(R.id.details_empty);
        hint_view = parent_view.findViewById(R.id.details_hint);

        word_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_headline) * SharedClass.font_size_values[SharedClass.font_size_index]);
        applyColor(word_text, R.attr.title_color3);
        SharedClass.resizeTextView(phonetic_text, inflater.getContext());
        SharedClass.resizeTextView(sub_title, inflater.getContext());
        SharedClass.resizeTextView(note_text, inflater.getContext());

        btn_speak.setOnClickListener(v -> speak(shownWord(), isSourceEnglish()));
        btn_bookmark.setOnClickListener(v -> toggleBookmark());
        btn_copy.setOnClickListener(v -> copyText(shownWord()));
        btn_note.setOnClickListener(v -> openNote());
        btn_flashcard.setOnClickListener(v -> openFlashCard());
        note_block.setOnClickListener(v -> openNote());
        btn_home.setOnClickListener(v -> goHome());
        parent_view.findViewById(R.id.details_hint_ok).setOnClickListener(v -> {
            // The hint is shown until the user confirms it once.
            SharedClass.updateShowHint(getActivity(), false);
            hint_view.setVisibility(View.GONE);
        });

        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        bindAdCard(ads_wrapper);
        // Closing an ad offers the premium dialog; the hosts hide the slot when it returns (19).
        closeAdsListener = v -> SharedClass.openIapDialogAds(getActivity());
        return parent_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isStandalone()) {
            // The page's toolbar is the host's action bar; its up arrow goes through the host's
            // back handling (ready flag, hint).
            try {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
                toolbar.setNavigationOnClickListener(v -> {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                });
            } catch (Exception e) {
                // The window already has an action bar.
                SharedClass.appendLog(e);
                toolbar.setVisibility(View.GONE);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
        checkTTS();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started)
            init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the note editor or another screen that may change the bookmarks: read the
        // note and the bookmark state again.
        if (resumed_once && loaded)
            refreshUserData();
        resumed_once = true;
    }

    @Override
    public void onDestroy() {
        load_handler.removeCallbacksAndMessages(null);
        load_time++;
        releaseTTS();
        if (mAdapter != null) {
            if (list != null)
                list.setAdapter(null);
            mAdapter.clear();
        }
        mAdapter = null;
        searchFragment = null;
        super.onDestroy();
    }

    /**
     * Clears the page for a new word (two-pane search). init() loads it.
     */
    public void refreshView() {
        load_time++;
        loaded = false;
        reported = false;
        bookmarked = false;
        headword = "";
        translation = "";
        text_english = null;
        translation_view = null;
        def = null;
        sense_list.clear();
        if (parent_view == null)
            return;
        // Ads of the old page are dropped; a pending request is settled first.
        get_native_ads = true;
        if (native_timer != null)
            native_timer.cancel();
        native_timer = null;
        destroyAdsClass();
        adView_wrapper = null;
        adView_wrapper2 = null;
        ads_wrapper.removeAllViews();
        ads_wrapper.setVisibility(View.GONE);
        ViewGroup ads_block = parent_view.findViewById(R.id.ads_block);
        ads_block.removeAllViews();

        content.removeAllViews();
        content2.removeAllViews();
        if (mAdapter != null) {
            list.setAdapter(null);
            mAdapter.clear();
            mAdapter = null;
        }
        note_block.setVisibility(View.GONE);
        phonetic_text.setVisibility(View.GONE);
        sub_title.setVisibility(View.GONE);
        empty_view.setVisibility(View.GONE);
        hint_view.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        word_text.setText("");
        scroll.scrollTo(0, 0);
    }

    /**
     * Loads the current id and word.
     */
    public void init() {
        started = true;
        if (parent_view == null || getActivity() == null)
            return;
        load_time++;
        loaded = false;
        final int time = load_time;

        if (word_id <= 0 && word.trim().length() == 0) {
            // Two-pane layouts start without a word.
            header.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            finishLoading();
            return;
        }
        header.setVisibility(View.VISIBLE);
        word_text.setText(word);
        loading.setVisibility(View.VISIBLE);
        updateHeaderButtons();

        final int id = word_id;
        final String w = word;
        final int m = mode;
        final int order = explain_order;
        final LinkedHashMap<String, ArrayList<String>> eng_map = engDef_map;
        final ArrayList<ExampleSentenceList> extra = extra_examples;
        new Thread(() -> load_handler.sendMessage(load_handler.obtainMessage(time, readPage(id, w, m, order, eng_map, extra)))).start();
    }

    /**
     * Runs on the worker thread.
     */
    private PageData readPage(int id, String w, int m, int order, LinkedHashMap<String, ArrayList<String>> eng_map, ArrayList<ExampleSentenceList> extra) {
        PageData d = new PageData();
        try {
            MyDBHelper db = SharedClass.dbConnect;
            if (id > 0 && db != null && db.isOpen()) {
                d.basic = db.getBasicInfoForWord(id);
                String head = d.basic.get("word") != null && d.basic.get("word").length() > 0 ? d.basic.get("word") : w;
                if (MyDBHelper.isEnglish(id))
                    d.phonetic = readPhonetic(head, d.basic);
                if (m == MODE_WORD) {
                    d.defs = db.getDefinitionForWord(id);
                    d.explain_orders = db.getExplanationOrderForWord(id, "");
                    d.grammar = db.getGrammarById(id);
                    if (!MyDBHelper.isEnglish(id) && db instanceof EngSpaDBHelper)
                        d.spa_defs = ((EngSpaDBHelper) db).getChiDefById(id);
                    d.eng_defs = db.getEnglishExplanation(id, true);
                    d.examples = db.getExampleSentence(id, "", true);
                    d.related = db.getRelatedWords(id, "", true);
                    if (MyDBHelper.isEnglish(id))
                        d.synonyms = readSynonyms(head);
                } else if (m == MODE_EXAMPLES) {
                    d.examples = extra != null ? new ArrayList<ExampleSentenceList>(extra) : db.getExampleSentence(id, "", false, order);
                } else if (m == MODE_RELATED) {
                    d.related = db.getRelatedWords(id, "", false);
                } else if (m == MODE_ENGDEF) {
                    d.eng_defs = eng_map != null ? eng_map : db.getEnglishExplanation(id, true);
                }
            } else if (m == MODE_EXAMPLES && extra != null) {
                d.examples = new ArrayList<ExampleSentenceList>(extra);
            } else if (m == MODE_ENGDEF && eng_map != null) {
                d.eng_defs = eng_map;
            }
            readUserData(d, id, w);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return d;
    }

    /**
     * Bookmark state and note of the word.
     */
    private void readUserData(PageData d, int id, String w) {
        HistoryDBHelper h = SharedClass.historyDB;
        if (h == null || !h.isOpen())
            return;
        d.bookmarked = id > 0 ? h.b_isExistAll(id) : h.b_isExistAll(w);
        SearchResultList note = id > 0 ? h.notes_get(id) : h.notes_get(w);
        if (note != null && note.getTranslate() != null && note.getTranslate().trim().length() > 0)
            d.note = note.getTranslate();
    }

    /**
     * US/UK phonetics from the extra database, else from the dictionary row.
     */
    private HashMap<String, String> readPhonetic(String head, HashMap<String, String> basic) {
        HashMap<String, String> ph = new HashMap<String, String>();
        ExtraDBHelper extra = SharedClass.dbExtra;
        if (extra != null && extra.isOpen()) {
            int extra_id = extra.getIdByWord(head);
            if (extra_id > -1)
                ph = extra.getPhonetic(extra_id);
        }
        for (String key : new String[]{"US_chsWord", "UK_pinyin"}) {
            if (!ph.containsKey(key) && basic.get(key) != null && basic.get(key).trim().length() > 0)
                ph.put(key, basic.get(key).trim());
        }
        return ph;
    }

    /**
     * Synonyms and antonyms of an English word from the extra database, grouped by relation type.
     */
    private LinkedHashMap<Integer, ArrayList<String[]>> readSynonyms(String head) {
        LinkedHashMap<Integer, ArrayList<String[]>> result = new LinkedHashMap<Integer, ArrayList<String[]>>();
        ExtraDBHelper extra = SharedClass.dbExtra;
        if (extra == null || !extra.isOpen())
            return result;
        int extra_id = extra.getIdByWord(head);
        if (extra_id <= -1)
            return result;
        LinkedHashMap<Integer, ArrayList<String>> relations = extra.getSynonymById(extra_id);
        for (Map.Entry<Integer, ArrayList<String>> e : relations.entrySet()) {
            ArrayList<String[]> rows = new ArrayList<String[]>();
            for (String s : e.getValue()) {
                // "part of speech|words"
                int bar = s.indexOf("|");
                String pos = bar > 0 ? s.substring(0, bar) : "";
                String words = bar >= 0 ? s.substring(bar + 1) : s;
                if (words.trim().length() == 0)
                    continue;
                rows.add(new String[]{pos.length() > 0 ? extra.getPosTextFromShort(pos) : "", words.trim()});
            }
            if (rows.size() > 0)
                result.put(e.getKey(), rows);
        }
        relations.clear();
        return result;
    }

    /**
     * Builds the page from the worker's data, on the main thread.
     */
    private void showPage(PageData d) {
        loaded = true;
        loading.setVisibility(View.GONE);

        headword = word;
        String article = null;
        if (d.basic != null) {
            if (d.basic.get("word") != null && d.basic.get("word").length() > 0)
                headword = d.basic.get("word");
            article = d.basic.get("article");
        }
        word_text.setText(styleHeadword(headword, article));
        if (d.phonetic != null && d.phonetic.size() > 0) {
            CharSequence ph = phoneticText(d.phonetic);
            if (ph.length() > 0) {
                phonetic_text.setText(ph);
                phonetic_text.setVisibility(View.VISIBLE);
            }
        }
        bookmarked = d.bookmarked;
        showNote(d.note);
        updateHeaderButtons();

        if (mode == MODE_EXAMPLES) {
            showExampleList(d.examples);
        } else if (mode == MODE_RELATED) {
            showRelatedList(d.related);
        } else if (mode == MODE_ENGDEF) {
            if (d.eng_defs == null || d.eng_defs.size() == 0)
                empty_view.setVisibility(View.VISIBLE);
            else
                addEngDefs(content, d.eng_defs, Integer.MAX_VALUE, false);
            startAds();
        } else if (word_id > 0) {
            showWord(d);
            recordHistory();
            reportWord(sense_list.size() > 0 ? sense_list.get(0) : "");
            startAds();
            showHint();
        } else {
            showOnline();
            startAds();
        }

        setOnTouch(content);
        setOnTouch(content2);
        finishLoading();

        // "open_note" from the History notes tab opens the editor at once, one time.
        if (!note_opened && isStandalone() && mode == MODE_WORD && getActivity().getIntent().getBooleanExtra("open_note", false)) {
            note_opened = true;
            openNote();
        }
    }

    private void finishLoading() {
        if (searchFragment != null)
            searchFragment.detailsFinishUpdate();
    }

    /**
     * Dictionary word: senses, grammar and English definitions before the ad slot; examples,
     * related words and synonyms after it.
     */
    private void showWord(PageData d) {
        boolean any = false;
        if (d.defs != null)
            any = addDefinitions(content, d.defs, d.explain_orders);
        ArrayList<String> forms = new ArrayList<String>();
        if (d.grammar != null)
            forms.addAll(d.grammar.values());
        if (d.spa_defs != null) {
            for (Map.Entry<String, String> e : d.spa_defs.entrySet()) {
                if (!e.getKey().equals("l"))
                    forms.add(e.getValue());
            }
            if (d.spa_defs.get("l") != null) {
                addTitle(content, getString(R.string.definition), null);
                addItem(content, d.spa_defs.get("l"), Boolean.FALSE, true);
                any = true;
            }
        }
        if (forms.size() > 0) {
            addTitle(content, getString(R.string.details_grammar), null);
            for (String f : forms)
                addItem(content, f, null, false);
            any = true;
        }
        if (d.eng_defs != null && d.eng_defs.size() > 0) {
            addTitle(content, getString(R.string.details_english), null);
            addEngDefs(content, d.eng_defs, ENG_DEF_PREVIEW, true);
            any = true;
        }
        if (d.examples != null && d.examples.size() > 0) {
            addTitle(content2, getString(R.string.details_examples), null);
            for (ExampleSentenceList e : d.examples)
                generateExample(addBlock(content2), e);
            addLink(content2, getString(R.string.details_all_examples), v -> openExamples(new ArrayList<String>(sense_list), 0));
            any = true;
        }
        if (d.related != null && d.related.size() > 0) {
            addTitle(content2, getString(R.string.details_related), null);
            for (SearchResultList r : d.related)
                generateRelatedWord(addBlock(content2), r);
            addLink(content2, getString(R.string.details_all_related), v -> openRelated());
            any = true;
        }
        if (d.synonyms != null && d.synonyms.size() > 0) {
            addSynonyms(content2, d.synonyms);
            any = true;
        }
        if (!any)
            empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Senses grouped by part of speech. Senses are counted across all parts of speech from 1,
     * the numbering of exampleList.explainOrder; a sense with examples gets a link to them.
     * Returns whether anything was added.
     */
    private boolean addDefinitions(ViewGroup parent, LinkedHashMap<String, ArrayList<String>> defs, ArrayList<Integer> orders) {
        boolean any = false;
        int sense_no = 0;
        for (Map.Entry<String, ArrayList<String>> e : defs.entrySet()) {
            if (e.getValue().size() == 0)
                continue;
            final String pos = e.getKey();
            View.OnClickListener pos_help = null;
            final String code = posCode(pos);
            if (code != null && SharedClass.wordUsageDetails(getActivity(), code).length() > 0) {
                pos_help = v -> openPosDetails(code);
            }
            String title = pos.length() == 0 ? getString(R.string.definitions) : code != null ? SharedClass.wordUsageText(getActivity(), code) : pos;
            addTitle(parent, title, pos_help);
            for (final String sense : e.getValue()) {
                sense_no++;
                sense_list.add(sense);
                View item = addItem(parent, sense, null, true);
                if (isChosenSense(sense))
                    ((TextView) item.findViewById(R.id.word)).setTypeface(null, Typeface.BOLD);
                if (orders != null && orders.contains(sense_no)) {
                    final int order = sense_no;
                    addLink(parent, getString(R.string.details_sense_examples), v -> {
                        ArrayList<String> one = new ArrayList<String>();
                        one.add(sense);
                        openExamples(one, order);
                    });
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * The caller's definition (a card's "def") marks the senses it names.
     */
    private boolean isChosenSense(String sense) {
        if (def == null || def.trim().length() == 0)
            return false;
        String s = sense.trim().toLowerCase(Locale.ROOT);
        for (String part : def.toLowerCase(Locale.ROOT).split("[;/]")) {
            if (part.trim().length() > 0 && part.trim().equals(s))
                return true;
        }
        return false;
    }

    /**
     * The numeric code of a part-of-speech label from getDefinitionForWord, or null. PosDetails
     * takes codes.
     */
    private String posCode(String label) {
        if (label.length() == 0 || getActivity() == null)
            return null;
        try {
            int count = getResources().getStringArray(R.array.pos_values).length;
            for (int i = 0; i < count; i++) {
                if (SharedClass.wordUsageType(getActivity(), "" + i).equals(label))
                    return "" + i;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * English definitions: a part-of-speech heading, then up to limit definitions each. With
     * preview a link opens them on the EngDef screen.
     */
    private void addEngDefs(ViewGroup parent, final LinkedHashMap<String, ArrayList<String>> map, int limit, boolean preview) {
        for (Map.Entry<String, ArrayList<String>> e : map.entrySet()) {
            if (e.getValue().size() == 0)
                continue;
            if (preview) {
                TextView pos = makeText(e.getKey(), R.attr.subtitle_fontcolor3, R.dimen.text_size);
                pos.setTypeface(null, Typeface.ITALIC);
                pos.setPaddingRelative((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, 0);
                parent.addView(pos);
            } else {
                addTitle(parent, e.getKey(), null);
            }
            int n = 0;
            for (String d : e.getValue()) {
                if (n >= limit)
                    break;
                addItem(parent, d, Boolean.TRUE, true);
                n++;
            }
        }
        if (preview)
            addLink(parent, getString(R.string.details_all_english), v -> openEngDef(map));
    }

    /**
     * Synonyms/antonyms rows: "part of speech: w1, w2".
     */
    private void addSynonyms(ViewGroup parent, LinkedHashMap<Integer, ArrayList<String[]>> synonyms) {
        for (Map.Entry<Integer, ArrayList<String[]>> e : synonyms.entrySet()) {
            int title = R.string.details_similar;
            if (e.getKey() == RELATION_SYNONYM)
                title = R.string.details_synonyms;
            else if (e.getKey() == RELATION_ANTONYM)
                title = R.string.details_antonyms;
            addTitle(parent, getString(title), null);
            for (String[] row : e.getValue()) {
                SpannableString text = new SpannableString(row[0].length() > 0 ? row[0] + ": " + row[1] : row[1]);
                if (row[0].length() > 0)
                    text.setSpan(new StyleSpan(Typeface.ITALIC), 0, row[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addItem(parent, text, Boolean.TRUE, true);
            }
        }
    }

    /**
     * A word outside the dictionary: the caller's definition, else an online translation.
     */
    private void showOnline() {
        addTitle(content, getString(R.string.details_translation), null);
        View item = addItem(content, getString(R.string.details_translating), null, true);
        translation_view = item.findViewById(R.id.word);
        if (def != null && def.trim().length() > 0) {
            onTranslated(def.trim(), false);
            return;
        }
        startTranslation();
    }

    private void startTranslation() {
        final int token = load_time;
        if (word_id <= 0 && word_id != -2 && !isEng && text_english == null) {
            // Free text: its language is detected first (the "lang" of SharedClass.localeConverter).
            final Activity activity = getActivity();
            final Handler detected = new Handler(Looper.getMainLooper(), msg -> {
                if (token != load_time || parent_view == null || !isAdded())
                    return true;
                text_english = msg.getData().getString("lang", "").startsWith("en");
                startTranslation();
                return true;
            });
            new Thread(() -> SharedClass.localeConverter("auto", word, activity, detected)).start();
            return;
        }
        final boolean forward = isSourceEnglish();
        // Reply protocol of SharedClass.getOnlineTranslation: what == time + 1 with the text in
        // obj on success, a negative what on failure.
        Handler reply = new Handler(Looper.getMainLooper(), msg -> {
            if (token != load_time || parent_view == null || !isAdded())
                return true;
            if (msg.what == token + 1 && msg.obj != null && msg.obj.toString().trim().length() > 0)
                onTranslated(msg.obj.toString().trim(), true);
            else
                onTranslateFailed();
            return true;
        });
        try {
            SharedClass.getOnlineTranslation(reply, forward, word, token, getActivity());
        } catch (Exception e) {
            SharedClass.appendLog(e);
            onTranslateFailed();
        }
    }

    private void onTranslated(String text, boolean fresh) {
        translation = text;
        if (translation_view != null)
            translation_view.setText(text);
        recordHistory();
        if (fresh) {
            // Listed in the search page's "Online" section: -2 English text, -1 Spanish text.
            SharedClass.addOnlineCache(getActivity(), word, isSourceEnglish() ? -2 : -1);
            reportWord(text);
        }
    }

    /**
     * Offline or refused: the definition cached with the history, else an error and a retry link.
     */
    private void onTranslateFailed() {
        String cache = "";
        try {
            if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
                cache = SharedClass.historyDB.getCache(word);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        if (cache != null && cache.trim().length() > 0) {
            onTranslated(cache.trim(), false);
            return;
        }
        if (translation_view != null)
            translation_view.setText(R.string.details_translation_failed);
        addLink(content, getString(R.string.details_retry), v -> {
            v.setVisibility(View.GONE);
            if (translation_view != null)
                translation_view.setText(R.string.details_translating);
            startTranslation();
        });
    }

    /**
     * Examples screen: the senses above, every example sentence in the list.
     */
    private void showExampleList(ArrayList<ExampleSentenceList> examples) {
        if (example_defs != null && example_defs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String d : example_defs) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(d);
            }
            sub_title.setText(sb.toString());
            sub_title.setVisibility(View.VISIBLE);
        }
        if (examples == null || examples.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        scroll.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        mAdapter = new DetailsListAdapter(getActivity(), this, examples, null);
        list.setAdapter(mAdapter);
    }

    /**
     * RelatedWords screen: every related word in the list.
     */
    private void showRelatedList(ArrayList<SearchResultList> related) {
        if (related == null || related.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        scroll.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        mAdapter = new DetailsListAdapter(getActivity(), this, null, related);
        list.setAdapter(mAdapter);
    }

    /**
     * One example block: the sentence, then its translation. Tapping a line speaks it, holding
     * copies both.
     */
    public void generateExample(ViewGroup container, final ExampleSentenceList e) {
        if (getActivity() == null || e == null)
            return;
        LinearLayout block = newBlock();

        final String sentence = e.getSentence() == null ? "" : e.getSentence();
        final String trans = e.getTranslation() == null ? "" : e.getTranslation();
        View.OnLongClickListener copy = v -> {
            copyText(trans.length() > 0 ? sentence + "\n" + trans : sentence);
            return true;
        };
        // sentenceList keeps the English sentence in "english" and the Spanish one in
        // "translation".
        TextView s = makeText(sentence, R.attr.word_color, R.dimen.text_size);
        s.setOnClickListener(v -> speak(sentence, true));
        s.setOnLongClickListener(copy);
        block.addView(s);
        if (trans.length() > 0) {
            TextView t = makeText(trans, R.attr.subtitle_fontcolor3, R.dimen.text_size);
            t.setOnClickListener(v -> speak(trans, false));
            t.setOnLongClickListener(copy);
            block.addView(t);
        }
        container.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * One related word block: the word and its definitions; tapping opens the word.
     */
    public void generateRelatedWord(ViewGroup container, final SearchResultList r) {
        if (getActivity() == null || r == null)
            return;
        LinearLayout block = newBlock();
        setClickBackground(block);

        TextView w = makeText(r.getDisplayWord(), R.attr.theme_color, R.dimen.text_size);
        w.setTypeface(null, Typeface.BOLD);
        block.addView(w);
        if (r.getTranslate() != null && r.getTranslate().length() > 0)
            block.addView(makeText(r.getTranslate(), R.attr.subtitle_fontcolor3, R.dimen.text_size));
        block.setOnClickListener(v -> SharedClass.openWordSub(getActivity(), headword, "" + r.getId(), r.getDisplayWord(), v, REQ_DETAILS, index + 1));
        block.setOnLongClickListener(v -> {
            copyText(r.getDisplayWord());
            return true;
        });
        container.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Any touch on the page closes the hint overlay. The listener returns false, so the touch
     * still reaches the view.
     */
    public void setOnTouch(View v) {
        if (v == null)
            return;
        v.setOnTouchListener((view, event) -> {
            if (hint_view != null && hint_view.getVisibility() == View.VISIBLE)
                hint_view.setVisibility(View.GONE);
            return false;
        });
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                setOnTouch(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * The ad row of DetailsListAdapter: one container for both slots.
     */
    public void setAdsWrapper(ViewGroup banner, ViewGroup rect) {
        adView_wrapper = banner;
        adView_wrapper2 = rect;
        if (rect != null)
            bindAdCard(rect);
        if (!SharedClass.pro)
            getNativeAds();
    }

    private View addTitle(ViewGroup parent, String text, View.OnClickListener click) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.word_list_title2, parent, false);
        TextView title = item.findViewById(R.id.title);
        title.setText(text);
        SharedClass.resizeTextView(title, getActivity());
        SharedClass.resizePadding(item, getActivity());
        if (click != null) {
            setClickBackground(item);
            item.setOnClickListener(click);
        }
        parent.addView(item);
        return item;
    }

    /**
     * A bulleted row. Its speaker reads it in English (speakEnglish true), Spanish (false), or the
     * language opposite the headword (null, for senses and translations); rows that are not
     * copyable have no speaker and no copy on long press.
     */
    private View addItem(ViewGroup parent, final CharSequence text, Boolean speakEnglish, boolean copyable) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.word_list_item, parent, false);
        final TextView tv = item.findViewById(R.id.word);
        tv.setText(text);
        SharedClass.resizePadding(item, getActivity());
        SharedClass.resizeTextView(tv, getActivity());
        SharedClass.resizePadding(tv, getActivity());
        View bullet = item.findViewById(R.id.bullet);
        if (bullet instanceof TextView) {
            SharedClass.resizePadding(bullet, getActivity());
            SharedClass.resizeTextView((TextView) bullet, getActivity());
        }
        View speaker = item.findViewById(R.id.btn_speak);
        final boolean english = speakEnglish != null ? speakEnglish : !isSourceEnglish();
        if (speaker != null) {
            if (copyable && tts_enabled) {
                if (speaker instanceof ImageView && ((ImageView) speaker).getDrawable() == null)
                    ((ImageView) speaker).setImageResource(R.drawable.speaker);
                speaker.setOnClickListener(v -> speak(tv.getText().toString(), english));
            } else {
                speaker.setVisibility(View.GONE);
            }
        }
        if (copyable) {
            item.setOnLongClickListener(v -> {
                copyText(tv.getText().toString());
                return true;
            });
        }
        parent.addView(item);
        return item;
    }

    /**
     * A container like def_block's "content" (which has side padding of its own) for the rows
     * of the word page.
     */
    private ViewGroup addBlock(ViewGroup parent) {
        LinearLayout block = new LinearLayout(getActivity());
        block.setOrientation(LinearLayout.VERTICAL);
        int margin = (int) getResources().getDimension(R.dimen.content_margin);
        block.setPaddingRelative(margin, 0, margin, 0);
        parent.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    private LinearLayout newBlock() {
        LinearLayout block = new LinearLayout(getActivity());
        block.setOrientation(LinearLayout.VERTICAL);
        int half = (int) getResources().getDimension(R.dimen.content_margin_half_small);
        block.setPaddingRelative(0, half, 0, half);
        return block;
    }

    private void addLink(ViewGroup parent, String text, View.OnClickListener click) {
        TextView link = makeText(text, R.attr.theme_color, R.dimen.text_size);
        int margin = (int) getResources().getDimension(R.dimen.content_margin);
        link.setPaddingRelative(margin, (int) getResources().getDimension(R.dimen.content_margin_half_small), margin, (int) getResources().getDimension(R.dimen.content_margin_half));
        setClickBackground(link);
        link.setOnClickListener(click);
        parent.addView(link);
    }

    private TextView makeText(CharSequence text, int colorAttr, int sizeRes) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
        applyColor(tv, colorAttr);
        SharedClass.resizeTextView(tv, getActivity());
        return tv;
    }

    /**
     * Theme color of attr, leaving the default color when the theme does not define it
     * (SharedClass.getThemeColor answers white then).
     */
    private void applyColor(TextView tv, int attr) {
        TypedValue value = new TypedValue();
        if (tv.getContext().getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0)
            tv.setTextColor(SharedClass.getThemeColor(tv.getContext(), attr));
    }

    private void setClickBackground(View v) {
        TypedValue value = new TypedValue();
        if (v.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
            v.setBackgroundResource(value.resourceId);
    }

    /**
     * "el %@ (m)": the article before the word in italics, the gender mark after it in small
     * italics.
     */
    private CharSequence styleHeadword(String head, String article) {
        if (article == null || !article.contains("%@"))
            return head;
        int at = article.indexOf("%@");
        String prefix = article.substring(0, at);
        String suffix = article.substring(at + 2);
        SpannableString span = new SpannableString(prefix + head + suffix);
        if (prefix.length() > 0)
            span.setSpan(new StyleSpan(Typeface.ITALIC), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (suffix.trim().length() > 0) {
            int start = prefix.length() + head.length();
            span.setSpan(new StyleSpan(Typeface.ITALIC), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new RelativeSizeSpan(0.6f), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private CharSequence phoneticText(HashMap<String, String> ph) {
        StringBuilder sb = new StringBuilder();
        String us = ph.get("US_chsWord");
        String uk = ph.get("UK_pinyin");
        if (us != null && us.trim().length() > 0)
            sb.append(getString(R.string.US)).append(" ").append(slashed(us.trim()));
        if (uk != null && uk.trim().length() > 0) {
            if (sb.length() > 0)
                sb.append("   ");
            sb.append(getString(R.string.UK)).append(" ").append(slashed(uk.trim()));
        }
        return sb.toString();
    }

    private String slashed(String ph) {
        if (ph.startsWith("/") || ph.startsWith("["))
            return ph;
        return "/" + ph + "/";
    }

    private void updateHeaderButtons() {
        if (parent_view == null)
            return;
        btn_bookmark.setText(bookmarked ? R.string.details_bookmarked : R.string.details_bookmark);
        btn_speak.setVisibility(tts_enabled ? View.VISIBLE : View.GONE);
        // Home unwinds a chain of sub-screens; the hosts pass the "home" result up while index > 0.
        btn_home.setVisibility(index > 1 ? View.VISIBLE : View.GONE);
    }

    private void showNote(String note) {
        if (note != null && note.length() > 0) {
            note_text.setText(note);
            note_block.setVisibility(View.VISIBLE);
        } else {
            note_block.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the note and the bookmark state again.
     */
    private void refreshUserData() {
        PageData d = new PageData();
        try {
            readUserData(d, word_id, word);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        bookmarked = d.bookmarked;
        showNote(d.note);
        updateHeaderButtons();
    }

    /**
     * The overlay explaining the page's gestures, while the remote setting SHOW_HINT is on.
     */
    private void showHint() {
        if (SharedClass.show_hint && hint_view != null)
            hint_view.setVisibility(View.VISIBLE);
    }

    /**
     * The hosts' title. Standalone pages use the host's "title" extra (History tab, analyser)
     * or the word; two-pane hosts keep their own title.
     */
    public void initTitle() {
        if (parent_view == null || getActivity() == null || !isStandalone())
            return;
        String title;
        if (mode == MODE_EXAMPLES)
            title = getString(R.string.details_examples);
        else if (mode == MODE_RELATED)
            title = getString(R.string.details_related);
        else if (mode == MODE_ENGDEF)
            title = getString(R.string.details_english);
        else {
            title = getActivity().getIntent().getStringExtra("title");
            if (title == null || title.length() == 0)
                title = word;
        }
        setTitle(title);
    }

    private void recordHistory() {
        if (from_history || mode != MODE_WORD)
            return;
        HistoryDBHelper h = SharedClass.historyDB;
        if (h == null || !h.isOpen())
            return;
        try {
            if (word_id > 0)
                h.insert(word_id, shownWord());
            else if (translation.length() > 0)
                h.insert(word, translation);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Reports the look-up once per page (SharedClass.sendword blocks, so it runs on a thread).
     */
    private void reportWord(final String definition) {
        if (!send_word || reported || getActivity() == null)
            return;
        reported = true;
        final Context context = getActivity().getApplicationContext();
        final boolean english = isSourceEnglish();
        final String lang1 = LangConfig.getCacheLang1(LangConfig.current_dict);
        final String lang2 = LangConfig.getCacheLang2(LangConfig.current_dict);
        final int wid = Math.max(word_id, 0);
        final String w = shownWord();
        new Thread(() -> SharedClass.sendword(context, wid, w, definition, english ? lang1 : lang2, english ? lang2 : lang1)).start();
    }

    /**
     * Adds the word to the favourites, within favorite_limit (free or pro), or removes it from
     * every bookmark group.
     */
    private void toggleBookmark() {
        HistoryDBHelper h = SharedClass.historyDB;
        if (h == null || !h.isOpen() || getActivity() == null || !loaded)
            return;
        if (bookmarked) {
            if (word_id > 0)
                h.b_deleteAll(word_id);
            else
                h.b_deleteAll(word);
            bookmarked = false;
            Snackbar.make(parent_view, R.string.details_bookmark_removed, Snackbar.LENGTH_SHORT).show();
        } else {
            if (h.checkBookmarkNum() >= SharedClass.favorite_limit) {
                if (!SharedClass.pro) {
                    SharedClass.openIapDialog(getActivity());
                } else {
                    showMessage(getString(R.string.full_bookmark_msg));
                }
                return;
            }
            if (word_id > 0)
                h.b_insert(word_id);
            else
                h.b_insert(word, translation);
            bookmarked = true;
            Snackbar.make(parent_view, R.string.details_bookmark_added, Snackbar.LENGTH_SHORT).show();
        }
        updateHeaderButtons();
    }

    /**
     * The note editor. A word without a note needs room under notes_limit; over it the free
     * version opens the premium dialog.
     */
    private void openNote() {
        HistoryDBHelper h = SharedClass.historyDB;
        if (h == null || !h.isOpen() || getActivity() == null)
            return;
        boolean has_note = note_block.getVisibility() == View.VISIBLE;
        if (!has_note && h.checkNotesNum() >= SharedClass.notes_limit) {
            if (!SharedClass.pro)
                SharedClass.openIapDialogNote(getActivity());
            else
                showMessage(getString(R.string.details_note_full));
            return;
        }
        Intent intent = new Intent(getActivity(), AddNote.class);
        intent.putExtra("id", Math.max(word_id, 0));
        intent.putExtra("word", shownWord());
        intent.putExtra("index", index + 1);
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, REQ_OTHER);
        SharedClass.slideInTransition(getActivity(), true);
    }

    private void showMessage(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            builder.setMessage(message);
            builder.setNeutralButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    private void copyText(String text) {
        if (getActivity() == null || parent_view == null || text == null || text.length() == 0)
            return;
        SharedClass.copyClipboard(getActivity(), text, parent_view);
    }

    private void openExamples(ArrayList<String> defs, int order) {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), Examples.class);
        intent.putExtra("id", word_id);
        intent.putExtra("word", shownWord());
        intent.putStringArrayListExtra("def", defs);
        intent.putExtra("explain_order", order);
        intent.putExtra("index", index + 1);
        intent.putExtra("isEng", isSourceEnglish());
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, REQ_DETAILS);
        SharedClass.slideInTransition(getActivity());
    }

    private void openRelated() {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), RelatedWords.class);
        intent.putExtra("id", word_id);
        intent.putExtra("word", shownWord());
        intent.putExtra("index", index + 1);
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, REQ_DETAILS);
        SharedClass.slideInTransition(getActivity());
    }

    private void openEngDef(LinkedHashMap<String, ArrayList<String>> map) {
        if (getActivity() == null)
            return;
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
        for (Map.Entry<String, ArrayList<String>> e : map.entrySet()) {
            keys.add(e.getKey());
            values.add(new ArrayList<String>(e.getValue()));
        }
        Intent intent = new Intent(getActivity(), EngDef.class);
        intent.putExtra("id", word_id);
        intent.putExtra("word", shownWord());
        intent.putExtra("index", index + 1);
        intent.putExtra("isEng", true);
        intent.putExtra("engDefKey", keys);
        intent.putExtra("engDefValue", values);
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, REQ_DETAILS);
        SharedClass.slideInTransition(getActivity());
    }

    private void openPosDetails(String code) {
        if (getActivity() == null)
            return;
        ArrayList<String> codes = new ArrayList<String>();
        codes.add(code);
        Intent intent = new Intent(getActivity(), PosDetails.class);
        intent.putExtra("title", SharedClass.wordUsageText(getActivity(), code));
        intent.putStringArrayListExtra("list", codes);
        getActivity().startActivityForResult(intent, REQ_OTHER);
        SharedClass.slideInTransition(getActivity(), true);
    }

    private void openFlashCard() {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), FlashCard.class);
        intent.putExtra("word", shownWord());
        intent.putExtra("orientation", getResources().getConfiguration().orientation);
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, REQ_OTHER);
        SharedClass.slideInTransition(getActivity(), true);
    }

    /**
     * Returns "home" to the host's caller; every sub-screen with index > 0 passes it on.
     */
    private void goHome() {
        if (getActivity() == null)
            return;
        Intent result = new Intent();
        result.putExtra("home", true);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
        SharedClass.slideOutTransition(getActivity());
    }

    /**
     * Asks the engine whether voice data is installed, once per process; the hosts pass the
     * answer (request 4) to setTTS. Without a checker the engine is simply started.
     */
    private void checkTTS() {
        if (getActivity() == null)
            return;
        if (tts_checked) {
            if (tts_enabled)
                initTTS();
            return;
        }
        tts_checked = true;
        try {
            Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            if (check.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(check, REQ_TTS_CHECK);
                return;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        initTTS();
    }

    private void initTTS() {
        if (tts != null || getActivity() == null)
            return;
        tts_ready = false;
        tts = new TextToSpeech(getActivity().getApplicationContext(), status -> {
            if (status != TextToSpeech.SUCCESS) {
                releaseTTS();
                return;
            }
            tts_ready = true;
            if (pending_speech != null) {
                String text = pending_speech;
                pending_speech = null;
                speak(text, pending_english);
            }
        });
        updateHeaderButtons();
    }

    private void releaseTTS() {
        tts_ready = false;
        pending_speech = null;
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
        tts = null;
        updateHeaderButtons();
    }

    /**
     * Speaks text with the English voice (SharedClass.voice1) or the Spanish one (voice2) at the
     * speed chosen in the settings (the rate of sound_speed_index, which Settings sets).
     */
    private void speak(String text, boolean english) {
        if (text == null || text.trim().length() == 0 || getActivity() == null)
            return;
        if (!tts_enabled) {
            Toast.makeText(getActivity(), R.string.details_no_tts, Toast.LENGTH_SHORT).show();
            return;
        }
        if (tts == null || !tts_ready) {
            pending_speech = text;
            pending_english = english;
            initTTS();
            return;
        }
        int result = tts.setLanguage(voiceLocale(english));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(getActivity(), R.string.details_no_tts, Toast.LENGTH_SHORT).show();
            return;
        }
        tts.setSpeechRate(SharedClass.sound_speed_values_tts[SharedClass.sound_speed_index]);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "details");
    }

    private Locale voiceLocale(boolean english) {
        String voice = english ? SharedClass.voice1 : SharedClass.voice2;
        if (voice != null && voice.trim().length() > 0) {
            Locale locale = Locale.forLanguageTag(voice.trim().replace('_', '-'));
            if (locale.getLanguage().length() > 0)
                return locale;
        }
        return english ? Locale.US : new Locale("es", "ES");
    }

    @Override
    protected void setHandler() {
        // what 1: the slot has an ad; -1: the request failed; 99: translator promotion instead of
        // an ad, which this page does not show.
        native_callback = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1)
                showSlot(adView_wrapper, true);
            else if (msg.what == 99)
                showSlot(adView_wrapper2, false);
            return true;
        });
        rect_callback = new Handler(Looper.getMainLooper(), msg -> showSlot(adView_wrapper2, msg.what == 1));
        banner_callback = new Handler(Looper.getMainLooper(), msg -> showSlot(adView_wrapper, msg.what == 1));
    }

    private boolean showSlot(ViewGroup slot, boolean show) {
        if (parent_view != null && slot != null)
            slot.setVisibility(show ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * The page's own ad slot (word and English-definition pages; the lists get theirs from
     * DetailsListAdapter).
     */
    private void startAds() {
        if (SharedClass.pro || parent_view == null)
            return;
        ads_wrapper.removeAllViews();
        adView_wrapper = null;
        adView_wrapper2 = ads_wrapper;
        getNativeAds();
    }

    /**
     * AdsFragment2 shows and hides the slot itself; its card (the slot's parent) follows it.
     */
    private void bindAdCard(final ViewGroup wrapper) {
        final View card = (View) wrapper.getParent();
        if (card == null)
            return;
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int visibility = wrapper.getVisibility() == View.VISIBLE && !SharedClass.pro ? View.VISIBLE : View.GONE;
            if (card.getVisibility() != visibility)
                card.setVisibility(visibility);
        });
    }

    /**
     * False in the two-pane layouts of BravoDict and SearchActivity, where the host keeps its own
     * toolbar and intent.
     */
    private boolean isStandalone() {
        Activity a = getActivity();
        return a instanceof ResultDetails || a instanceof ResultDetailsSub || a instanceof Examples
                || a instanceof EngDef || a instanceof RelatedWords;
    }

    private String shownWord() {
        return headword.length() > 0 ? headword : word;
    }

    /**
     * Whether the word is English: by id for dictionary words; otherwise -2 (English row of the
     * online cache), setIsEng, the detected language of free text, or until it is known a text
     * without non-English letters.
     */
    private boolean isSourceEnglish() {
        if (word_id > 0)
            return MyDBHelper.isEnglish(word_id);
        if (word_id == -2 || isEng)
            return true;
        if (text_english != null)
            return text_english;
        return SharedClass.isEnglishString(word);
    }
}
