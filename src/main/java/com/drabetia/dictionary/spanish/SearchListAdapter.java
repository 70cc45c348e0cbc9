/*
 * Builds a sectioned RecyclerView list for dictionary search. The constructor flattens
 * SearchResults groups into one list of rows, adds title rows (id -4), fills in missing
 * translations from the open dictionary or the history cache in pro mode, and ends the list with a
 * footer sentinel (id -99). getItemViewType maps each row's id, its pinyin and the type of the
 * last section to a view type; onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder draws the text with search-term highlighting and a language badge. A list of
 * Base64-encoded ids is built in the same pass and passed, with the tapped row's tag, to
 * SharedClass.openWord on click.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RecyclerView adapter class for Search list. Handles the search result list, recent, suggestions and online search results.
 * <p>
 * <li>{@link #onCreateViewHolder(ViewGroup, int)} - Initialize the RecyclerView view holder</li>
 * <li>{@link #onBindViewHolder(RecyclerView.ViewHolder, int)} - Bind RecyclerView view holder values to it</li>
 * <li>{@link #getItemCount()} - Get Total number of items to display</li>
 * <li>{@link #getItemViewType(int)} - Get view type to know which view type to use from onCreateViewHolder</li>
 */
public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * context to manipulate elements
     */
    private Context mContext;
    /**
     * Set to -1 in the constructor and not changed anywhere in this class, so getLang returns -1
     * for every instance.
     */
    private int lang;
    /**
     * view of the result item matching the chosen translation
     */
    private View selected_view;
    /**
     * first item view of the list
     */
    private View first_view;
    /**
     * Flattened rows in display order: title rows (id -4), result rows, and a final footer
     * sentinel (id -99); getItemViewType and onBindViewHolder both index into it by adapter
     * position.
     */
    private ArrayList<SearchResultList> results;
    /**
     * Encoded ids of the result rows with duplicates dropped, in first-seen order; passed to
     * SharedClass.openWord on every click, together with the clicked row's tag.
     */
    private ArrayList<String> results_pass;
    /**
     * SearchFragment passed to the click listeners
     */
    private SearchFragment mf;
    /**
     * class of footerHolder to display space in bottom of the view
     */
    FooterHolder footer;

    /**
     * height of the footer space below the list
     */
    static int footer_h = 0;
    /**
     * search results type. Suggestions, recent and online results
     */
    private String type = "";
    /**
     * Regex built from the search string, used to find the span to highlight; SQL-style wildcards
     * become regex ("ca%a" turns into "ca.*a", "c_sa" into "c.{1}sa").
     */
    private String match_pattern;
    /**
     * Raw search string, used as a plain indexOf fallback when match_pattern fails to compile or
     * match.
     */
    private String word;

    /**
     * Consumes the given groups in order: each group adds an optional title row and then its rows.
     * Each group's list is cleared after copying, so the caller's SearchResults arrive here full
     * and leave empty.
     */
    public SearchListAdapter(Context context, SearchResults[] res, SearchFragment mf, String sc) {
        word = sc;
        mContext = context;
        lang = -1;
        selected_view = null;
        first_view = null;
        // footer_h is static and shared across instances, so the default margin is loaded only
        // while no height has been set yet; a value already set by setFooter is kept.
        if (footer_h == 0) {
            footer_h = (int) mContext.getResources().getDimension((R.dimen.content_margin));
        }
        results = new ArrayList<>();
        results_pass = new ArrayList<>();
        this.mf = mf;
        // Other regex metacharacters in the search string are not escaped, so a compile error is
        // possible; the bind code catches it and falls back to a plain indexOf of word.
        match_pattern = SearchResultList.removeAccents(sc.toLowerCase()).replace("%", ".*").replace("_", ".{1}");
        // For dictionaries of language type 1, if any character of the search string is
        // non-English, the pattern keeps its accents, because stripping them would no longer match
        // the display word.
        if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
            for (int i = 0; i < sc.length(); i++) {
                if (SharedClass.isNotEnglish(sc.charAt(i))) {
                    match_pattern = sc.toLowerCase().replace("%", ".*").replace("_", ".{1}");
                    break;
                }
            }
        }

        // No results at all: a single online row (id -3) carrying the search string is built, and
        // the pattern is quoted so that wildcards and metacharacters match literally.
        if (res.length == 0) {
            match_pattern = Pattern.quote(SearchResultList.removeAccents(sc.toLowerCase()));
            ArrayList<SearchResultList> list = new ArrayList<>();
            list.add(new SearchResultList(-3, sc, sc));
            res = new SearchResults[]{new SearchResults("online", list)};
        }

        // type is overwritten by every group, so after the loop it holds the nature of the last
        // group, and getItemViewType applies it to every row, including earlier sections.
        for (SearchResults sr : res) {
            //titles
            if (sr.getNature().equals("online") || sr.getNature().equals("cache")) {
                this.results.add(new SearchResultList(-4, mContext.getString(R.string.online_title), mContext.getString(R.string.online_title)));
                type = "online";
            } else if (sr.getNature().equals("history")) {
                if (sr.getList().size() > 0) {
                    this.results.add(new SearchResultList(-4, mContext.getString(R.string.recent_title), mContext.getString(R.string.recent_title)));
                }
                type = "history";
            } else if (this.results.size() == 0) {
                this.results.add(new SearchResultList(-4, mContext.getString(R.string.suggestions), mContext.getString(R.string.suggestions)));
                type = "search";
            } else {
                type = "search";
            }
            SharedClass.appendLog(sr.getList().size()+" "+sr.getNature());
            for (SearchResultList str : sr.getList()) {
                // In pro mode, rows with an empty translation get one here. Dictionary rows (id >
                // 0) take it from the database; other rows take it from the history cache, keyed
                // by display word.
                if (SharedClass.pro) {
                    if (str.getId() > 0) {
                        if (str.getTranslate().length() == 0 && SharedClass.dbConnect!=null && SharedClass.dbConnect.isOpen()) {
                            HashMap<String, ArrayList<String>> def = SharedClass.dbConnect.getFirstDefinitionForPos(str.getId(), SharedClass.chi_details);
                            String str_def = "";
                            // Entries whose key ends in _pinyin add nothing to the text. All other
                            // definitions are joined with " / " for language type 1 and with "; "
                            // otherwise; for example, ["dog","hound"] gives "dog; hound". HashMap
                            // iteration order is unspecified, so the order of the groups is not
                            // fixed.
                            for (Map.Entry<String, ArrayList<String>> e : def.entrySet()) {
                                if (e.getKey().endsWith("_pinyin")) {
                                    String pinyin_str = e.getValue().get(0);
                                } else {
                                    for (String df : e.getValue()) {
                                        if (str_def.length() > 0) {

                                                if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
                                                    str_def += " / ";
                                                } else str_def += "; ";

                                        }
                                        str_def += df;
                                    }
                                }
                            }
                            str.setTranslate(str_def);
                            def.clear();
                        }
                    } else {
                        if (str.getTranslate().length() == 0 && str.getDisplayWord().length() > 0 && SharedClass.historyDB != null) {
                            str.setTranslate(SharedClass.historyDB.getCache(str.getDisplayWord()));
                        }
                    }
                }
                this.results.add(str);
                // The encoding is the decimal id for dictionary rows and "id|displayWord" for
                // other rows, so non-positive ids stay unique per word. For example, id 42 encodes
                // "42" to "NDI="; Base64.DEFAULT appends a newline, which is stripped.
                try {
                    String str_id;
                    byte[] data;
                    if (str.getId() > 0) {
                        data = ("" + str.getId()).getBytes("UTF-8");
                        str_id = Base64.encodeToString(data, Base64.DEFAULT).replace("\n", "");
                    } else {
                        data = (str.getId() + "|" + str.getDisplayWord()).getBytes("UTF-8");
                        str_id = Base64.encodeToString(data, Base64.DEFAULT).replace("\n", "");
                    }
                    // contains is a linear scan, so this check costs time proportional to the
                    // list's size for each row.
                    if (!results_pass.contains(str_id)) results_pass.add(str_id);
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
            sr.getList().clear();
        }
        // Footer sentinel: getItemViewType returns its id, -99, which falls to the else branch of
        // onCreateViewHolder and binds as the footer spacer.
        this.results.add(new SearchResultList(-99, "", ""));
    }

    // Override this method to initialize the ViewHolder class to bind
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 1, 2 and 4 share ResultViewHolder and type 3 uses ResultViewHolder2. Language
        // type 1 uses result_list_item; other types use result_list_item_lang, the layout that the
        // badge code expects to contain R.id.type.
        if (viewType == 0) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_title, parent, false));
        } else if (viewType == 1 || viewType == 2) {
            if (LangConfig.getLangType(LangConfig.current_dict) == 1)
                return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false));
            else
                return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_lang, parent, false));
        } else if (viewType ==3) {
            if (LangConfig.getLangType(LangConfig.current_dict) == 1)
                return new ResultViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false));
            else
                return new ResultViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_lang, parent, false));
        } else if (viewType == 4) {
            if (LangConfig.getLangType(LangConfig.current_dict) == 1)
                return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false));
            else
                return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_lang, parent, false));
        }
        else {
        // Any other view type, meaning the negative sentinel ids, gets a bare LinearLayout spacer;
        // the most recently created holder is kept in footer.
        return footer = new FooterHolder(new LinearLayout(parent.getContext()));
    }
    }

    /**
     * Every row's tag is set to its id as a string. ResultListListener.onClick reads that tag back
     * and passes it to openWord, so the tag must stay set for clicks to work.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final SearchResultList _r = results.get(i);
        viewHolder.itemView.setTag("" + _r.getId());
        // Records position 1, which is the first result row when a title row sits at position 0.
        // Only the first view bound there is kept, even if that view is later recycled.
        if (i == 1 && first_view == null) first_view = viewHolder.itemView;

        switch (getItemViewType(i)) {
            // The header icon is chosen by comparing the title text with the three localized title
            // strings; a title that matches none keeps whatever icon the recycled view had.
            case 0: //title
                TitleViewHolder vh = (TitleViewHolder) viewHolder;
                vh.mTextView.setText(_r.getDisplayWord());
                if (_r.getDisplayWord().equals(mContext.getString(R.string.suggestions))) {
                    SharedClass.setTint(mContext, vh.mIconView, R.drawable.suggestion, -1, SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), false);
                } else if (_r.getDisplayWord().equals(mContext.getString(R.string.recent_title))) {
                    SharedClass.setTint(mContext, vh.mIconView, R.drawable.recent, -1, SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), false);
                } else if (_r.getDisplayWord().equals(mContext.getString(R.string.online_title))) {
                    SharedClass.setTint(mContext, vh.mIconView, R.drawable.online, -1, SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), SharedClass.getThemeColorResource(mContext, R.attr.search_heading_fontcolor), false);
                }

                break;
            // Draws the display word, two spaces and the translation, colouring the translation
            // from display length + 2 to the end. For example, "casa" with "house" colours indices
            // 6 to 11.
            case 4: //word followed by its translation
                Spannable txt4 = new SpannableString(_r.getDisplayWord() + "  " + _r.getTranslate());
                txt4.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_def_fontcolor)), _r.getDisplayWord().length() + 2, (_r.getDisplayWord() + "  " + _r.getTranslate()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (SharedClass.show_highlight) {
                    try {
                        // The match runs on the accent-free lowercase word, but its start and end
                        // are applied to the display word's text.
                        Matcher m1 = Pattern.compile(match_pattern).matcher(_r.getRemovedDisplayWord().toLowerCase());
                        if (m1.find()) {
                            txt4.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        // Fallback when the pattern is invalid: a case-sensitive search for the
                        // raw search string in the display word, highlighting only an exact
                        // substring.
                        int x = _r.getDisplayWord().indexOf(word);
                        if (x > -1) {
                            txt4.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), x, x + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                ((ResultViewHolder) viewHolder).mTextView.setText(txt4);
                ((ResultViewHolder) viewHolder).mTextView.setPaintFlags(((ResultViewHolder) viewHolder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

                // The last bound row whose display word equals SearchFragment.chosen_translate
                // becomes selected_view; because views are recycled, that view may now be showing
                // another row.
                if (SearchFragment.chosen_translate != null && SearchFragment.chosen_translate.equals(_r.getDisplayWord()))
                    selected_view = viewHolder.itemView;
                ((ResultViewHolder) viewHolder).itemView.setOnClickListener(new ResultListListener(mf, _r.getDisplayWord()));
                // setTransitionName needs API 21; each row gets a per-id name for the
                // shared-element transition when openWord opens the word.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder) viewHolder).itemView.setTransitionName("WordTransition" + _r.getId());
                // The badge appears only for language types other than 1 and dictionaries other
                // than "eng-dict". Positive ids ask MyDBHelper.isEnglish, -2 means English, -1
                // means the current dictionary, and any other id hides it.
                if (LangConfig.getLangType(LangConfig.current_dict) != 1) {
                    if (LangConfig.current_dict.equals("eng-dict")) {
                        ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                    } else {
                        if (_r.getId() > 0) {
                            if (MyDBHelper.isEnglish(_r.getId())) {
                                //English type textview
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                            } else {
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                                // Assumes bg_round_translate inflates to a GradientDrawable.
                                // Color.parseColor throws IllegalArgumentException if the
                                // dictionary colour string cannot be parsed.
                                GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                                gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                            }
                        } else if (_r.getId() == -2) {
                            //English text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                        } else if (_r.getId() == -1) {
                            //Translation text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                            GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                            gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                        } else {
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case 2:
                // For language type 1 the pinyin sound follows the word after two spaces and is
                // drawn in the pinyin colour; for other types only the word is shown.
                Spannable txt = LangConfig.getLangType(LangConfig.current_dict) == 1 ? new SpannableString(_r.getDisplayWord() + "  " + _r.getPinyinSound()):new SpannableString(_r.getDisplayWord());
                if (LangConfig.getLangType(LangConfig.current_dict) == 1)
                    txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_pinyin_fontcolor)), _r.getDisplayWord().length() + 2, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (SharedClass.show_highlight) {
                    try {
                        // Digits and colons are removed from both the pattern and the pinyin, so
                        // "ni3" searched against "ni3 hao3" becomes "ni" against "ni hao" and
                        // matches at 0..2. The offset is shifted by word length + 2 to land in the
                        // pinyin part.
                        String pattern2 = match_pattern.replaceAll("\\d|:", "");
                        String pinyin = _r.getPinyin().replaceAll("\\d|:", "");
                        SharedClass.appendLog("match_pattern "+pattern2+" "+pinyin+" "+_r.getPinyin());
                        final Matcher m1 = Pattern.compile(pattern2).matcher(pinyin.toLowerCase());
                        if (m1.find() && LangConfig.getLangType(LangConfig.current_dict) == 1) {
                            txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), _r.getDisplayWord().length() + 2 + m1.start(), _r.getDisplayWord().length() + 2 + m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
                            // Second attempt: the same stripped pattern against the pinyin with
                            // accents removed, for searches typed without tone marks.
                            pattern2 = match_pattern.replaceAll("\\d|:", "");
                            pinyin = SearchResultList.removeAccents(_r.getPinyin()).replaceAll("\\d|:", "");
                            final Matcher m2 = Pattern.compile(pattern2).matcher(pinyin.toLowerCase());
                            if (m2.find()) {
                                txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), _r.getDisplayWord().length() + 2 + m2.start(), _r.getDisplayWord().length() + 2 + m2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Last attempt: the unmodified pattern against the display word
                                // itself; no offset is needed because the word starts at index 0.
                                Matcher m22 = Pattern.compile(match_pattern).matcher(_r.getDisplayWord().toLowerCase());
                                if (m22.find()) {
                                    txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m22.start(), m22.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    if (SharedClass.dbConnect != null) {
                                        Matcher m3 = Pattern.compile(match_pattern).matcher(_r.getDisplayWord().toLowerCase());
                                        if (m3.find()) {
                                            txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m3.start(), m3.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Types other than 1 have no pinyin in the text, so the pattern is
                            // matched only against the lowercase display word.
                            Matcher m3 = Pattern.compile(match_pattern).matcher(_r.getDisplayWord().toLowerCase());
                            if (m3.find()) {
                                txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m3.start(), m3.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                if (SharedClass.dbConnect != null) {
                                    Matcher m4 = Pattern.compile(match_pattern).matcher(_r.getDisplayWord().toLowerCase());
                                    if (m4.find()) {
                                        txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m4.start(), m4.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }

                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in the matching above, such as an invalid pattern, lands
                        // here and falls back to an exact substring search for the raw search
                        // string.
                        SharedClass.appendLog(e);
                        int x = _r.getDisplayWord().indexOf(word);
                        if (x > -1) {
                            txt.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), x, x + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                ((ResultViewHolder) viewHolder).mTextView.setText(txt);

                ((ResultViewHolder) viewHolder).mTextView.setPaintFlags(((ResultViewHolder) viewHolder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

                // selected_view and the click listener are set the same way as for view type 4.
                if (SearchFragment.chosen_translate != null && SearchFragment.chosen_translate.equals(_r.getDisplayWord()))
                    selected_view = viewHolder.itemView;
                ((ResultViewHolder) viewHolder).itemView.setOnClickListener(new ResultListListener(mf, _r.getDisplayWord()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder) viewHolder).itemView.setTransitionName("WordTransition" + _r.getId());
                // Same badge rules as view type 4.
                if (LangConfig.getLangType(LangConfig.current_dict) != 1) {
                    if (LangConfig.current_dict.equals("eng-dict")) {
                        ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                    } else {
                        if (_r.getId() > 0) {
                            if (MyDBHelper.isEnglish(_r.getId())) {
                                //English type textview
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                            } else {
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                                GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                                gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                            }
                        } else if (_r.getId() == -2) {
                            //English text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                        } else if (_r.getId() == -1) {
                            //Translation text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                            GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                            gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                        } else {
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                        }
                    }
                }
                // The translation line is hidden when empty, so a recycled view does not keep the
                // previous row's definition.
                String tr = _r.getTranslate();
                if (tr.length() > 0) {
                    ((ResultViewHolder) viewHolder).mTextView2.setText(tr);
                    ((ResultViewHolder) viewHolder).mTextView2.setVisibility(View.VISIBLE);
                } else {
                    ((ResultViewHolder) viewHolder).mTextView2.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Highlighting is optional; with it off, the plain display word is shown.
                if (SharedClass.show_highlight) {
                    if (LangConfig.getLangType(LangConfig.current_dict) == 1) {
                        try {
                            // For language type 1 the match indices from the accent-free word are
                            // used on the display word as they are, with no extension.
                            Matcher m1 = Pattern.compile(match_pattern).matcher(_r.getRemovedDisplayWord().toLowerCase());
                            if (m1.find()) {
                                Spannable txt1 = new SpannableString(_r.getDisplayWord());
                                txt1.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ResultViewHolder) viewHolder).mTextView.setText(txt1);
                            } else
                                ((ResultViewHolder) viewHolder).mTextView.setText(_r.getDisplayWord());
                        } catch (Exception e) {
                            int x = _r.getDisplayWord().indexOf(word);
                            if (x > -1) {
                                Spannable txt1 = new SpannableString(_r.getDisplayWord());
                                txt1.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), x, x + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ResultViewHolder) viewHolder).mTextView.setText(txt1);
                            } else
                                ((ResultViewHolder) viewHolder).mTextView.setText(_r.getDisplayWord());
                        }
                    } else {
                        try {
                            Matcher m1 = Pattern.compile(match_pattern).matcher(_r.getRemovedDisplayWord().toLowerCase());
                            if (m1.find()) {
                                // The end is stretched to the position in the display word of the
                                // accent-free character that follows the match. For example, with
                                // accent-free "cafes" and a display word that has one extra
                                // character before "s", the match "cafe" ends at 4, "s" is found
                                // at 5, and 0..5 is highlighted.
                                int end = m1.end(), start = m1.start();
                                // extend the highlight up to the next character of the accent-free word
                                String nextChar = "";
                                if (end < _r.getRemovedDisplayWord().length()) {
                                    nextChar = _r.getRemovedDisplayWord().toLowerCase().substring(end, end + 1);
                                }
                                // If nothing follows the match, the highlight runs to the end of
                                // the display word; if the next character is missing from the
                                // display word, the end stays at m1.end().
                                if (nextChar.length() > 0) {
                                    end = _r.getDisplayWord().toLowerCase().indexOf(nextChar, m1.end());
                                    if (end == -1) end = m1.end();
                                } else {
                                    end = _r.getDisplayWord().length();
                                }
                                Spannable txt1 = new SpannableString(_r.getDisplayWord());
                                txt1.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ResultViewHolder) viewHolder).mTextView.setText(txt1);
                            } else
                                ((ResultViewHolder) viewHolder).mTextView.setText(_r.getDisplayWord());
                        } catch (Exception e) {
                            // In this fallback, if the next character is not found, the highlight
                            // runs to the end of the display word instead of ending at the matched
                            // text.
                            SharedClass.appendLog(e);
                            int x = _r.getDisplayWord().indexOf(word);
                            if (x > -1) {
                                String nextChar = "";
                                int end;
                                if (word.length() + x < _r.getRemovedDisplayWord().length()) {
                                    nextChar = _r.getRemovedDisplayWord().toLowerCase().substring(word.length() + x, word.length() + x + 1);
                                }
                                if (nextChar.length() > 0) {
                                    end = _r.getDisplayWord().toLowerCase().indexOf(nextChar, word.length() + x);
                                    if (end == -1) end = _r.getDisplayWord().length();
                                } else {
                                    end = _r.getDisplayWord().length();
                                }
                                Spannable txt2 = new SpannableString(_r.getDisplayWord());
                                txt2.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_highlight_fontcolor)), x, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ResultViewHolder) viewHolder).mTextView.setText(txt2);
                            } else
                                ((ResultViewHolder) viewHolder).mTextView.setText(_r.getDisplayWord());
                        }
                    }
                } else {
                    ((ResultViewHolder) viewHolder).mTextView.setText(_r.getDisplayWord());
                }
                ((ResultViewHolder) viewHolder).itemView.setOnClickListener(new ResultListListener(mf, _r.getDisplayWord()));
                // The transition name follows the same per-id rule as the other result rows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder) viewHolder).itemView.setTransitionName("WordTransition" + _r.getId());
                ((ResultViewHolder) viewHolder).mTextView.setPaintFlags(((ResultViewHolder) viewHolder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);


                // selected_view tracking and badge rules match the other result view types.
                if (SearchFragment.chosen_translate != null && SearchFragment.chosen_translate.equals(_r.getDisplayWord()))
                    selected_view = viewHolder.itemView;
                if (LangConfig.getLangType(LangConfig.current_dict) != 1) {
                    if (LangConfig.current_dict.equals("eng-dict")) {
                        ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                    } else {
                        if (_r.getId() > 0) {
                            if (MyDBHelper.isEnglish(_r.getId())) {
                                //English type textview
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                            } else {
                                ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                                ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                                GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                                gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                            }
                        } else if (_r.getId() == -2) {
                            //English text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                        } else if (_r.getId() == -1) {
                            //Translation text
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                            ((ResultViewHolder) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                            GradientDrawable gd = (GradientDrawable) ((ResultViewHolder) viewHolder).mTextView_type.getBackground();
                            gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                        } else {
                            ((ResultViewHolder) viewHolder).mTextView_type.setVisibility(View.GONE);
                        }
                    }
                }
                // Empty translations hide the second line, as in view type 2.
                String tr1 = _r.getTranslate();
                if (tr1.length() > 0) {
                    ((ResultViewHolder) viewHolder).mTextView2.setText(tr1);
                    ((ResultViewHolder) viewHolder).mTextView2.setVisibility(View.VISIBLE);
                } else {
                    ((ResultViewHolder) viewHolder).mTextView2.setVisibility(View.GONE);
                }
                break;
            // History rows: the word, plus the pinyin sound for language type 1 when pinyin
            // exists, and the translation line always visible, even when empty.
            case 3:
                String def = _r.getTranslate();
                // Shadows the field word only inside this case; the fallback code in other cases
                // still reads the field.
                String word = _r.getDisplayWord();
                if (_r.getPinyin().length() > 0 && LangConfig.getLangType(LangConfig.current_dict) == 1)
                    word = _r.getDisplayWord() + "  " + _r.getPinyinSound();
                Spannable txt3 = new SpannableString(word);
                if (_r.getPinyin().length() > 0 && LangConfig.getLangType(LangConfig.current_dict) == 1)
                    txt3.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext, R.attr.search_pinyin_fontcolor)), _r.getDisplayWord().length() + 2, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ResultViewHolder2) viewHolder).mTextView.setText(txt3);
                ((ResultViewHolder2) viewHolder).mTextView.setPaintFlags(((ResultViewHolder2) viewHolder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                ((ResultViewHolder2) viewHolder).mTextView2.setText(def);
                ((ResultViewHolder2) viewHolder).mTextView2.setVisibility(View.VISIBLE);

                ((ResultViewHolder2) viewHolder).itemView.setOnClickListener(new ResultListListener(mf, _r.getDisplayWord()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder2) viewHolder).itemView.setTransitionName("WordTransition" + _r.getId());
                // selected_view and the badge follow the same rules as the ResultViewHolder rows.
                if (SearchFragment.chosen_translate != null && SearchFragment.chosen_translate.equals(_r.getDisplayWord()))
                    selected_view = viewHolder.itemView;
                if (LangConfig.getLangType(LangConfig.current_dict) != 1) {
                    if (LangConfig.current_dict.equals("eng-dict")) {
                        ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.GONE);
                    } else {
                        if (_r.getId() > 0) {
                            if (MyDBHelper.isEnglish(_r.getId())) {
                                //English type textview
                                ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder2) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                                ((ResultViewHolder2) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                            } else {
                                ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                                ((ResultViewHolder2) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                                ((ResultViewHolder2) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                                GradientDrawable gd = (GradientDrawable) ((ResultViewHolder2) viewHolder).mTextView_type.getBackground();
                                gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                            }
                        } else if (_r.getId() == -2) {
                            //English text
                            ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder2) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                            ((ResultViewHolder2) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, "eng-dict"));
                        } else if (_r.getId() == -1) {
                            //Translation text
                            ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.VISIBLE);
                            ((ResultViewHolder2) viewHolder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                            ((ResultViewHolder2) viewHolder).mTextView_type.setText(LangConfig.getLangSymbol(mContext, LangConfig.current_dict));
                            GradientDrawable gd = (GradientDrawable) ((ResultViewHolder2) viewHolder).mTextView_type.getBackground();
                            gd.setColor(Color.parseColor(LangConfig.getDictColor()));
                        } else {
                            ((ResultViewHolder2) viewHolder).mTextView_type.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Only the sentinel rows reach here. footer_h is applied on every bind, so a height
            // changed through setFooter takes effect once the footer is rebound.
            default:
                ((FooterHolder) viewHolder).itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer_h));

                break;
        }
    }

    // inner class to hold a reference to each item of RecyclerView
    class ResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * Word line, holding the display word plus highlight, pinyin or translation spans.
         */
        public TextView mTextView;
        /**
         * Translation line, shown or hidden by the binder.
         */
        public TextView mTextView2;
        /**
         * Language badge; null when the inflated layout has no R.id.type, so the badge code must
         * run only with layouts that define it.
         */
        public TextView mTextView_type;

        /**
         * The SharedClass helpers adjust text sizes and padding to the current settings; locale
         * text direction lets both lines follow the device's reading direction.
         */
        public ResultViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.word);
            mTextView2 = (TextView) itemView.findViewById(R.id.def);
            SharedClass.resizePadding(itemView.findViewById(R.id.word_transit), mContext);
            SharedClass.resizeTextView(mTextView, mContext);
            SharedClass.resizeTextView(mTextView2, mContext);
            SharedClass.resizePadding(mTextView2, mContext);
            mTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            mTextView2.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            if (itemView.findViewById(R.id.type) != null) {
                mTextView_type = (TextView) itemView.findViewById(R.id.type);
                SharedClass.resizeTextView(mTextView_type, mContext);
                // On the standard theme the badge text is white.
                if (SharedClass.isStandardTheme)
                    mTextView_type.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * Same fields and setup as ResultViewHolder, used only for view type 3 (history rows), so
     * RecyclerView recycles history and search rows in separate pools.
     */
    class ResultViewHolder2 extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public TextView mTextView2;
        public TextView mTextView_type;

        public ResultViewHolder2(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.word);
            mTextView2 = (TextView) itemView.findViewById(R.id.def);
            SharedClass.resizePadding(itemView.findViewById(R.id.word_transit), mContext);
            SharedClass.resizePadding(mTextView2, mContext);
            SharedClass.resizeTextView(mTextView, mContext);
            SharedClass.resizeTextView(mTextView2, mContext);
            mTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            mTextView2.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            if (itemView.findViewById(R.id.type) != null) {
                mTextView_type = (TextView) itemView.findViewById(R.id.type);
                SharedClass.resizeTextView(mTextView_type, mContext);
                if (SharedClass.isStandardTheme)
                    mTextView_type.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * Section header holder: the title text and an icon tinted by the binder.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public ImageView mIconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.title);
            mIconView = (ImageView) itemView.findViewById(R.id.icon);
            SharedClass.resizeTextView(mTextView, mContext);
        }

    }

    /**
     * Spacer holder whose height is set in onBindViewHolder through layout params.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Includes title rows and the footer sentinel, so it is always one more than the number of
        // result and title rows. It throws once clear() has set results to null.
        return results.size();
    }

    public int getLang() {
        return lang;
    }

    /**
     * Rows with id > 0 give 3 in a history list, 2 when they have pinyin under language type 1,
     * and 1 otherwise. Id -3 gives 1; ids 0, -1 and -2 give 3 for history and 1 otherwise; -4
     * gives 0. Any other negative id is returned as is, for example -99 for the footer.
     */
    @Override
    public int getItemViewType(int position) {
        SearchResultList sr = results.get(position);
        if (sr.getId() > 0) {
            if (type.equals("history")) return 3;
            else if ((sr.getPinyin().length() > 0 && LangConfig.getLangType(LangConfig.current_dict) == 1)) {
                return 2;
            }
            else return 1;
        } else {
            if (sr.getId() == -3) return 1;
            if (sr.getId() == 0||sr.getId() == -1||sr.getId() == -2) {
            if (type.equals("history")) return 3;
            else return 1;
            }
            else if (sr.getId() == -4) return 0;
            else {
                if (sr.getId() < 0) {
                    return sr.getId();
                }
            }
        }
        return 0;
    }

    public String getWord() {
        return word;
    }

    /**
     * Returns null when the list has been cleared or the position is past the end.
     */
    public SearchResultList getItem(int position) {
        if (results != null && position < results.size()) return results.get(position);
        else return null;
    }

    /**
     * The row view that last matched SearchFragment.chosen_translate during binding, or null if
     * none has been bound.
     */
    public View getSelectedView() {
        return selected_view;
    }

    /**
     * The view first bound at position 1; null until that position is bound.
     */
    public View getFirstView() {
        return first_view;
    }

    /**
     * Returns the live list, not a copy, and clear() empties it.
     */
    public ArrayList<String> getResultsList() {
        return results_pass;
    }
    /**
     * Drops the references to context, rows, encoded ids and fragment. After this, getItemCount
     * and binding would fail on the null results list, so call it only once the adapter is
     * detached from its RecyclerView.
     */
    public void clear() {
        mContext = null;
        if (results != null) results.clear();
        results = null;
        if (results_pass != null) results_pass.clear();
        results_pass = null;
        selected_view = null;
        mf = null;
    }

    /**
     * Both branches set the same height: content_margin plus f pixels. The context must be an
     * Activity because of the cast, and the static value affects every adapter's footer.
     */
    static public void setFooter(Context context, int f) {
        SharedClass.appendLog("setfooter "+f);
        if (SharedClass.isLargeScreen((Activity) context))
            footer_h = (int) context.getResources().getDimension((R.dimen.content_margin)) + f;
        else
            footer_h = (int) context.getResources().getDimension((R.dimen.content_margin)) + f;
    }

    /**
     * Captures the fragment and display word when the row is bound. It reads the adapter's
     * mContext and results_pass when clicked, so a click after clear() passes nulls.
     */
    class ResultListListener implements View.OnClickListener {
        SearchFragment mf;
        String word;

        public ResultListListener(SearchFragment mf, String word) {
            this.mf = mf;
            this.word = word;
        }

        @Override
        public void onClick(View view) {
            // The tag is the row id string set in onBindViewHolder; views without a tag do nothing
            // when clicked.
            if (view.getTag() != null) {
                SharedClass.appendLog("onClick OwnTransition" + view.getTag());
                SharedClass.openWord(mContext, view.getTag().toString(), word, view, results_pass);
            }
        }
    }
}
