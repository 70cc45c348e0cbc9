/*
 * Adapts an in-memory list of SearchResultList entries, which are history, bookmark or note
 * records, into RecyclerView rows, reloading that list from HistoryDBHelper through updateList.
 * The editable field holds a View visibility constant and switches every bound row between normal
 * mode and an edit mode with a selection checkbox and, for favorites, a drag grabber that drives
 * the ItemTouchHelper set through setItemTouchHelper. In normal mode the row at ads_index becomes
 * target_view, and showAds moves the single ads_view supplied by setAdsContent into that row's
 * ads_wrapper. The sort, select and setter methods only change fields or the list in place and
 * never notify, so callers must trigger a rebind afterwards.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * Implements ItemTouchHelperAdapter so that drag moves and swipe dismissals reported by the touch
 * helper arrive in onItemMove and onItemDismiss.
 */
public class HistoryCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * The grabber's touch listener calls startDrag on this helper, so it must be set before
     * favorites are shown in edit mode, or that touch throws a NullPointerException.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Backing list, used as passed in; updateList replaces it and then clears the list it
     * replaced.
     */
    private ArrayList<SearchResultList> word_list;
    /**
     * Applied unchanged as the delete view's visibility in onBindViewHolder; VISIBLE means edit
     * mode and any other value means normal mode.
     */
    private int editable = View.GONE;
    private HistoryDBHelper historyDB;
    private LayoutInflater inflater;
    private Handler del_handler;
    private Context mContext;
    /**
     * Set only through the six-argument constructor; when true, rows in edit mode show the drag
     * grabber.
     */
    private boolean isFav = false;
    /**
     * Empty selects history or all bookmarks in updateList; the notes key selects the notes table;
     * any other value is passed to b_query as a group name.
     */
    private String bookmark_group = "";
    private View.OnClickListener click_listener;
    private Typeface details_font;
    private Typeface main_font;
    /**
     * padding1 is the word wrapper's start padding in normal mode and padding2 its start padding
     * in edit mode; the constructor picks both by screen size.
     */
    private float padding1, padding2;
    /**
     * Row view that currently hosts the ad slot, marked with the tag "adsView"; null when no bound
     * row hosts it.
     */
    public View target_view = null;
    /**
     * The single ad view, moved from row to row by showAds; it must be a ViewGroup, because
     * showAds casts it to one.
     */
    public View ads_view = null;
    /**
     * Adapter position of the row that hosts the ad, or -1 for none; updateList lowers it to the
     * last valid index.
     */
    public int ads_index = -1;
    public boolean isBanner = false;
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition!=toPosition) {
            updateList(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        word_list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Looks up the row's views and applies the SharedClass padding and text sizing once per
     * created view, not on every bind.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView , mTextView2 , mTextView_type ;
        public View del_v;
        public View grabber;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView)itemView.findViewById(R.id.word);
            mTextView2 = (TextView)itemView.findViewById(R.id.def);
            del_v = (View)itemView.findViewById(R.id.del);
            grabber = (View)itemView.findViewById(R.id.grabber);
            SharedClass.resizePadding(mTextView,mContext);
            SharedClass.resizePadding(mTextView2,mContext);
            SharedClass.resizePadding(del_v,mContext);
            SharedClass.resizePadding(grabber,mContext);
            SharedClass.resizePadding(itemView.findViewById(R.id.word_wrapper),mContext);
            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizeTextView(mTextView2,mContext);
            // The type badge is looked up only when the inflated layout contains it, so
            // mTextView_type stays null otherwise; onBindViewHolder reads it only for dictionaries
            // whose type is not 1.
            if(itemView.findViewById(R.id.type)!=null){
                mTextView_type  = (TextView)itemView.findViewById(R.id.type);
                SharedClass.resizeTextView(mTextView_type,mContext);
                if(SharedClass.isStandardTheme)
                    mTextView_type.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // The drag icon gets the same theme colour for all three colour arguments, so it looks
            // the same in every state.
            SharedClass.setTint(mContext, (ImageView)itemView.findViewById(R.id.grabber_icon),
                    R.drawable.drag,
                    SharedClass.getThemeColorResource(mContext,R.attr.word_color5),
                    SharedClass.getThemeColorResource(mContext,R.attr.word_color5),
                    SharedClass.getThemeColorResource(mContext,R.attr.word_color5), false);

        }
    }

    /**
     * Because of the cast passed to isLargeScreen, c must be an Activity or this constructor
     * throws ClassCastException.
     */
    public HistoryCursorAdapter(Context c, ArrayList<SearchResultList> list, HistoryDBHelper db, View.OnClickListener cl, Handler h) {
        mContext = c;
        historyDB = db;
        word_list = list;
        inflater = LayoutInflater.from(c);
        click_listener = cl;
        del_handler = h;

        padding1 = mContext.getResources().getDimension(R.dimen.content_margin2);
        padding2 = mContext.getResources().getDimension(R.dimen.content_margin_half3);

        // Large screens swap in their own pair of margins for both paddings.
        if (SharedClass.isLargeScreen((Activity) mContext)) {

            padding1 = mContext.getResources().getDimension(R.dimen.content_margin3);
            padding2 = mContext.getResources().getDimension(R.dimen.content_margin_half_small);
        }
    }

    /**
     * Same as the five-argument constructor, plus the favorites flag, which enables the grabber in
     * edit mode; the group starts empty.
     */
    public HistoryCursorAdapter(Context c, ArrayList<SearchResultList> list, HistoryDBHelper db, View.OnClickListener cl, Handler h, boolean is_fav) {
        this(c, list, db, cl, h);
        isFav = is_fav;
        bookmark_group = "";
    }


    public void setItemTouchHelper(ItemTouchHelper helper) {
        mItemTouchHelper = helper;

    }


    /**
     * Replaces the list with a fresh query; when no group is set, is chooses b_query (all
     * bookmarks) over query (history).
     */
    public void updateList(boolean is) {
        ArrayList<SearchResultList> old = word_list;
        if (bookmark_group.length() > 0) {
            // the notes pseudo-group is read from the notes table
            if (bookmark_group.equals("notes_SIYkjzAXNksUevvd"))
                word_list = historyDB.notes_query();
            else
                word_list = historyDB.b_query(bookmark_group);

        } else {
            if (is)
                word_list = historyDB.b_query();
            else
                word_list = historyDB.query();
        }
        // Keeps the ad index inside the new list: an index of 7 with 5 results becomes 4, and with
        // 0 results it becomes -1, which matches no position.
        ads_index=Math.min(ads_index,word_list.size()-1);
        // Clearing the replaced list empties any reference to it obtained earlier through getList,
        // so callers must fetch the list again after reloading.
        if(old!=null)
            old.clear();

    }

    /**
     * Swaps two entries in place with no notify call; onItemMove sends the matching
     * notifyItemMoved.
     */
    public void updateList(int i, int j) {
        Collections.swap(word_list, i, j);
    }


    public void updateList(ArrayList<SearchResultList> list) {
        // Without this identity check the clear at the end would empty the very list just
        // installed.
        if (list == word_list)
            return;
        // The old list is cleared only after the new one is installed, with the ad index clamped
        // the same way as in updateList(boolean).
        ArrayList<SearchResultList> old = word_list;
        word_list = list;
        ads_index=Math.min(ads_index,word_list.size()-1);
        if(old!=null)
            old.clear();

    }

    /**
     * Returns null for a null or empty list; for any other list, an out-of-range position throws
     * from ArrayList.get.
     */
    public SearchResultList getItem(int position) {
        if(word_list==null)
            return null;
        if(word_list.size()==0)
            return null;
         return word_list.get(position);
     }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Dictionaries of type 1 inflate history_list; every other type inflates
        // history_list_lang, and the bind code reads the type badge only for those types.
        if(LangConfig.getLangType(LangConfig.current_dict)==1)

            return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.history_list, viewGroup, false));
        return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.history_list_lang, viewGroup, false));
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty, so the RecyclerView shows no rows and never calls
        // onBindViewHolder.
        return word_list != null? word_list.size():0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        SearchResultList data = word_list.get(position);
        if (data != null) {
            final View itemView = holder.itemView;
            // The holder is stored as a tag so that click_listener can find the row that was
            // tapped; selection is reset because views are recycled.
            itemView.findViewById(R.id.word_transit).setTag(holder);
            itemView.findViewById(R.id.word_transit).setSelected(false);
            TextView mTextView = null , mTextView2 = null , mTextView_type =null;
            View del_v = null;
            View grabber = null;
            if(holder instanceof HistoryViewHolder) {
                mTextView = ((HistoryViewHolder) holder).mTextView;
            }
            else if(holder instanceof HistoryViewHolder) {
                mTextView = ((HistoryViewHolder) holder).mTextView;
            }
            mTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            String def = data.getTranslate();
            String query = data.getDisplayWord();
            // The pinyin sound follows the word after two spaces, and the span starts after those
            // spaces: a 3-character word with a 2-character sound gives a 7-character string
            // coloured from 5 to 7.
            if (data.getPinyin().length() > 0) {
                query = data.getDisplayWord() + "  " + data.getPinyinSound();
            }
            Spannable word = new SpannableString(query);
            if (data.getPinyin().length() > 0) {
                word.setSpan(new ForegroundColorSpan(SharedClass.getThemeColor(mContext,R.attr.search_pinyin_fontcolor)), ((data.getDisplayWord().length()) + 2), query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView.setText(word);
            // The position tag lets click handlers map the text view back to a list entry.
            mTextView.setTag(position);


            if(holder instanceof HistoryViewHolder) {
                mTextView2 = ((HistoryViewHolder) holder).mTextView2;
            }
            else if(holder instanceof HistoryViewHolder) {
                mTextView2 = ((HistoryViewHolder) holder).mTextView2;
            }
                mTextView2.setText(def);

            mTextView2.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // In the notes group the definition line shows the note text instead of the
            // translation, and in edit mode it is prefixed with a relative date.
            if (bookmark_group.equals("notes_SIYkjzAXNksUevvd")) {

                if (bookmark_group.equals("notes_SIYkjzAXNksUevvd")) {
                    def = data.getNotes();
                    mTextView2.setText(def);
                }

                if (editable == View.VISIBLE) {
                    long def_time = System.currentTimeMillis();
                    long delta = def_time - data.getDate();
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    cal.setTime(new java.util.Date(def_time));
                    String date = DateFormat.getDateTimeInstance().format(new java.util.Date(data.getDate()));

                    long delta_day = TimeUnit.MILLISECONDS.toDays(delta);
                    long delta_sec = TimeUnit.MILLISECONDS.toSeconds(delta);

                    // seconds elapsed up to the start of the day delta_day days ago
                    long d_sec = (((delta_day * 24 * 3600) + cal.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + cal.get(java.util.Calendar.MINUTE) * 60 + cal.get(java.util.Calendar.SECOND)));

                    // If the entry is older than the time since the start of that day, it falls
                    // before midnight. At 09:00, an entry from 22:00 the evening before is 39600 s
                    // old, d_sec is 32400, so delta_day goes from 0 to 1 and the row shows
                    // "yesterday".
                    if (delta_sec > d_sec)
                        delta_day += 1;

                    // Age 0 shows the short time, 1 shows the yesterday string, 2 to 4 show the
                    // weekday name, and 5 or more show a medium date.
                    if (delta_day == 0)
                        date = DateFormat.getTimeInstance(DateFormat.SHORT).format(new java.util.Date(data.getDate()));
                    else if (delta_day == 1)
                        date = mContext.getString(R.string.yesterday);
                    else if (delta_day < 5)
                        date = new SimpleDateFormat("EEEE").format(new java.util.Date(data.getDate()));
                    else
                        date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new java.util.Date(data.getDate()));

                    Spannable d = new SpannableString(date + "  " + def);
                    // Only the note text after the date and its two spaces is greyed, starting at
                    // date.length() + 2.
                    d.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), (date.length() + 2), (date + "  " + def).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTextView2.setText(d);
                }

                mTextView2.setVisibility(View.VISIBLE);

            } else {
                mTextView2.setVisibility(View.VISIBLE);
            }

            // The badge appears only for dictionaries whose type is not 1 and is hidden for
            // eng-dict. Positive counts are classified by MyDBHelper.isEnglish, -2 gets the
            // English badge and -1 the dictionary badge; only these cases set text and background
            // here.
            if (LangConfig.getLangType(LangConfig.current_dict)!=1) {
                if( LangConfig.current_dict.equals("eng-dict") ){
                     ((HistoryViewHolder) holder).mTextView_type.setVisibility(View.GONE);

                }else{
                      ((HistoryViewHolder) holder).mTextView_type.setVisibility(View.VISIBLE);
                      if(data.getCount()>0){
                          if(MyDBHelper.isEnglish(data.getCount())) {
                              ((HistoryViewHolder) holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                              ((HistoryViewHolder) holder).mTextView_type.setText(LangConfig.getLangSymbol(mContext,"eng-dict"));
                          }else {
                              ((HistoryViewHolder) holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                              ((HistoryViewHolder) holder).mTextView_type.setText(LangConfig.getLangSymbol(mContext,LangConfig.current_dict));
                              // The cast needs bg_round_translate to load as a GradientDrawable;
                              // because the background resource is set first, the colour is
                              // applied to the newly loaded drawable on every bind.
                              GradientDrawable bgShape = (GradientDrawable)((HistoryViewHolder) holder).mTextView_type.getBackground();
                              bgShape.setColor(Color.parseColor(LangConfig.getDictColor()));

                          }
                      }else if(data.getCount()==-2) {
                          ((HistoryViewHolder) holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                          ((HistoryViewHolder) holder).mTextView_type.setText(LangConfig.getLangSymbol(mContext,"eng-dict"));
                      }else if(data.getCount()==-1) {
                          ((HistoryViewHolder) holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                          ((HistoryViewHolder) holder).mTextView_type.setText(LangConfig.getLangSymbol(mContext,LangConfig.current_dict));
                          GradientDrawable bgShape = (GradientDrawable)((HistoryViewHolder) holder).mTextView_type.getBackground();
                          bgShape.setColor(Color.parseColor(LangConfig.getDictColor()));
                      }
                 }

             }

            // The spacer is hidden first because a recycled row may have been the last one before.
            itemView.findViewById(R.id.spacer).setVisibility(View.GONE);
            if(position==getItemCount()-1)
                itemView.findViewById(R.id.spacer).setVisibility(View.VISIBLE);

            if(holder instanceof HistoryViewHolder) {
                del_v = ((HistoryViewHolder) holder).del_v;
            }
            else if(holder instanceof HistoryViewHolder) {
                del_v = ((HistoryViewHolder) holder).del_v;
            }
            // Uses editable directly as a visibility, and the position tag tells the delete
            // handling which entry was hit.
            del_v.setVisibility(editable);
            del_v.setTag(position);

            if(holder instanceof HistoryViewHolder) {
                grabber = ((HistoryViewHolder) holder).grabber;
            }
            else if(holder instanceof HistoryViewHolder) {
                grabber = ((HistoryViewHolder) holder).grabber;
            }

            // Not every layout has spacer2, so each access checks for null first.
            if( itemView.findViewById(R.id.spacer2) !=null)
                itemView.findViewById(R.id.spacer2).setVisibility(View.VISIBLE);

            // In edit mode ads are hidden, and the checkbox mirrors data.isSelected but is not
            // clickable, so taps reach word_transit's click_listener, which can find the row
            // through the checkbox's item-view tag.
            if (editable == View.VISIBLE) {
                itemView.findViewById(R.id.ads_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.word_transit).setSelected(data.isSelected());
                holder.itemView.findViewById(R.id.word_transit).setOnClickListener(click_listener);
                ((CheckBox) del_v.findViewById(R.id.del_box)).setChecked(data.isSelected());
                ((CheckBox) del_v.findViewById(R.id.del_box)).setClickable(false);
                ((CheckBox) del_v.findViewById(R.id.del_box)).setTag(holder.itemView);
                SharedClass.resizePadding(mTextView, mContext);

                // Only the start padding changes; top, end and bottom are read back from the view
                // so they stay as they are.
                itemView.findViewById(R.id.word_wrapper).setPaddingRelative((int) padding2, itemView.findViewById(R.id.word_wrapper).getPaddingTop(), itemView.findViewById(R.id.word_wrapper).getPaddingEnd(), itemView.findViewById(R.id.word_wrapper).getPaddingBottom());

                // Favorites can be reordered, so the grabber takes the place of spacer2, and
                // word_transit's end padding is zero on small screens and content_margin_half on
                // large ones.
                if (isFav) {
                    grabber.setVisibility(View.VISIBLE);
                    if( itemView.findViewById(R.id.spacer2) !=null)
                        itemView.findViewById(R.id.spacer2).setVisibility(View.GONE);

                    if(!SharedClass.isLargeScreen((Activity) mContext))
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, 0, 0);
                    else
                    if(LangConfig.getLangType(LangConfig.current_dict)==1)
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0);
                    else if(LangConfig.current_dict.equals("eng-dict"))
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0);
                    else
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0);
                } else {
                    grabber.setVisibility(View.GONE);
                    if( itemView.findViewById(R.id.spacer2) !=null)
                        itemView.findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
                    else{
                        // Without spacer2, the end padding copies word_wrapper's start padding for
                        // type-1 and eng-dict dictionaries, and otherwise is zero on small screens
                        // or content_margin_half on large ones.
                        if(!SharedClass.isLargeScreen((Activity) mContext))
                        {
                            if(LangConfig.getLangType(LangConfig.current_dict)==1)
                                itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                            else if(LangConfig.current_dict.equals("eng-dict"))
                                itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                            else
                                itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, 0, 0);
                        }
                        else
                        if(LangConfig.getLangType(LangConfig.current_dict)==1)
                                itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                        else if(LangConfig.current_dict.equals("eng-dict"))
                            itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                        else
                            itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0);

                    }

                }

                    // The drag starts on ACTION_DOWN, and returning false leaves the event
                    // unconsumed, so the view's other touch handling still runs.
                    grabber.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getActionMasked()==MotionEvent.ACTION_DOWN) {
                                mItemTouchHelper.startDrag(holder);
                            }
                            return false;
                        }
                    });
            } else {

                // The ad row claims target_view and shows the ad. A recycled view that still
                // carries the "adsView" tag but now shows another position releases target_view,
                // so the ad is never shown in a row at the wrong position.
                if(position==ads_index) {
                    itemView.setTag("adsView");
                    target_view = itemView;
                    showAds(itemView);
                }else {
                    itemView.findViewById(R.id.ads_container).setVisibility(View.GONE);
                    if(itemView.getTag()!=null) {
                        if (itemView.getTag().equals("adsView"))
                            target_view = null;
                    }
                    itemView.setTag("view");
                }

                // Normal mode restores the wider start padding, padding1, which edit mode replaced
                // with padding2.
                itemView.findViewById(R.id.word_wrapper).setPaddingRelative((int) padding1, itemView.findViewById(R.id.word_wrapper).getPaddingTop(), itemView.findViewById(R.id.word_wrapper).getPaddingEnd(), itemView.findViewById(R.id.word_wrapper).getPaddingBottom());


                // Normal rows get the same end padding as edit-mode rows without spacer2.
                if(!SharedClass.isLargeScreen((Activity) mContext))
                {
                    if(LangConfig.getLangType(LangConfig.current_dict)==1)
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                    else if(LangConfig.current_dict.equals("eng-dict"))
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                     else
                        itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, 0, 0);
                }
                else
                if(LangConfig.getLangType(LangConfig.current_dict)==1)
                    itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                else if(LangConfig.current_dict.equals("eng-dict"))
                    itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, itemView.findViewById(R.id.word_wrapper).getPaddingStart(), 0);
                else
                    itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0);

                holder.itemView.findViewById(R.id.word_transit).setOnClickListener(click_listener);


                SharedClass.resizePadding(mTextView, mContext);
                // Any grabber left visible by an edit-mode bind of this recycled view is hidden
                // again.
                grabber.setVisibility(View.GONE);
            }

            // Logs each bind with word, position and mode.
            SharedClass.appendLog(data.getDisplayWord()+" "+position+" "+editable);
        }
    }

    /**
     * Only stores the mode; rows change after the caller rebinds them, for example with
     * notifyDataSetChanged.
     */
    public void setVisible(int visible) {
        editable = visible;
    }

    public int getVisible() {
        return editable;
    }

    /**
     * Marks every entry as selected; bound checkboxes update only after a rebind.
     */
    public void selectAll() {

        for (SearchResultList list : word_list) {
            list.setSelected(true);
        }
    }

    public void clearAll() {
        // Unmarks every entry; as with selectAll, rows update only after a rebind.
        for (SearchResultList list : word_list) {
            list.setSelected(false);
        }
    }


    /**
     * Orders by String.compareTo, which is case-sensitive and compares UTF-16 code units, so
     * "Zebra" comes before "apple".
     */
    public void sortByLetter() {
        Collections.sort(word_list, new Comparator<SearchResultList>() {
            @Override
            public int compare(SearchResultList o1, SearchResultList o2) {
                int i = o1.getDisplayWord().compareTo(o2.getDisplayWord());
                if (0 == i) {
                    if (o1.getDisplayWord().toLowerCase().length() > o2.getDisplayWord().toLowerCase().length())
                        return 1;

                    else if (o1.getDisplayWord().toLowerCase().length() < o2.getDisplayWord().toLowerCase().length())
                        return -1;

                    else
                        return o1.getDisplayWord().compareTo(o2.getDisplayWord());
                }
                return i;
            }
        });
    }

    /**
     * Puts English entries first and then orders each group by compareTo. For type-1 dictionaries
     * a word counts as English when no lower-cased character fails isNotEnglish; otherwise the
     * count decides, where -2 and 0 count as English, -1 does not, and positive counts go through
     * MyDBHelper.isEnglish.
     */
    public void sortByEnglish() {
        Collections.sort(word_list, new Comparator<SearchResultList>() {
            @Override
            public int compare(SearchResultList o1, SearchResultList o2) {
                boolean is_eng1, is_eng2;
                if(LangConfig.getLangType(LangConfig.current_dict) == 1) {
                    is_eng1 = true;
                    for (int i = 0; i < o1.getDisplayWord().length(); i++) {
                        if (SharedClass.isNotEnglish(o1.getDisplayWord().toLowerCase().charAt(i))) {
                            is_eng1 = false;
                            break;
                        }
                    }
                    is_eng2 = true;
                    for (int i = 0; i < o2.getDisplayWord().length(); i++) {
                        if (SharedClass.isNotEnglish(o2.getDisplayWord().toLowerCase().charAt(i))) {
                            is_eng2 = false;
                            break;
                        }
                    }
                }else{
                    is_eng1=(o1.getCount()<=0 || MyDBHelper.isEnglish(o1.getCount())) && o1.getCount()!=-1;
                    is_eng2=(o2.getCount()<=0 || MyDBHelper.isEnglish(o2.getCount())) && o2.getCount()!=-1;
                }

                // If both entries are in the same group they are compared as words; if only o1 is
                // English it sorts before o2.
                if (is_eng1 == is_eng2) {
                    int i = o1.getDisplayWord().compareTo(o2.getDisplayWord());
                    if (0 == i) {
                        if (o1.getDisplayWord().toLowerCase().length() > o2.getDisplayWord().toLowerCase().length())
                            return 1;

                        else if (o1.getDisplayWord().toLowerCase().length() < o2.getDisplayWord().toLowerCase().length())
                            return -1;

                        else
                            return o1.getDisplayWord().compareTo(o2.getDisplayWord());
                    }
                    return i;
                } else if (is_eng1)
                    return -1;
                else if (is_eng2)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * Classifies entries exactly as sortByEnglish does but reverses the group order, so entries in
     * other languages come first.
     */
    public void sortByOtherLang() {
        Collections.sort(word_list, new Comparator<SearchResultList>() {
            @Override
            public int compare(SearchResultList o1, SearchResultList o2) {
                boolean is_eng1, is_eng2;
                if(LangConfig.getLangType(LangConfig.current_dict) == 1) {
                    is_eng1 = true;
                    for (int i = 0; i < o1.getDisplayWord().length(); i++) {
                        if (SharedClass.isNotEnglish(o1.getDisplayWord().toLowerCase().charAt(i))) {
                            is_eng1 = false;
                            break;
                        }
                    }

                    is_eng2 = true;
                    for (int i = 0; i < o2.getDisplayWord().length(); i++) {
                        if (SharedClass.isNotEnglish(o2.getDisplayWord().toLowerCase().charAt(i))) {
                            is_eng2 = false;
                            break;
                        }
                    }
                }else{
                    is_eng1=(o1.getCount()<=0 || MyDBHelper.isEnglish(o1.getCount())) && o1.getCount()!=-1;
                    is_eng2=(o2.getCount()<=0 || MyDBHelper.isEnglish(o2.getCount())) && o2.getCount()!=-1;
                }

                if (is_eng1 == is_eng2) {
                    int i = o1.getDisplayWord().compareTo(o2.getDisplayWord());
                    if (0 == i) {
                        if (o1.getDisplayWord().toLowerCase().length() > o2.getDisplayWord().toLowerCase().length())
                            return 1;
                        else if (o1.getDisplayWord().toLowerCase().length() < o2.getDisplayWord().toLowerCase().length())
                            return -1;
                        else
                            return o1.getDisplayWord().compareTo(o2.getDisplayWord());
                    }
                    return i;
                } else if (is_eng1)
                    return 1;
                else if (is_eng2)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * Newest date first; entries with equal dates are ordered by word with compareTo.
     */
    public void sortByDate() {
        Collections.sort(word_list, new Comparator<SearchResultList>() {
            @Override
            public int compare(SearchResultList o1, SearchResultList o2) {
                if (o1.getDate() > o2.getDate())
                    return -1;
                else if (o1.getDate() < o2.getDate())
                    return 1;


                else
                    return o1.getDisplayWord().compareTo(o2.getDisplayWord());

            }
        });
    }



    /**
     * Only stores the group; the next updateList call reads it to choose the query.
     */
    public void setGroup(String group) {
        bookmark_group = group;
    }

    public String getGroup() {
        return bookmark_group;
    }

    /**
     * Returns the live list, not a copy; updateList later clears it.
     */
    public ArrayList<SearchResultList> getList() {
        return word_list;
    }
    /**
     * When the index changes, the old host row hides its ad container and is retagged, so the next
     * bind at the new index can claim target_view.
     */
    public void setAdsIndex(int ads_index){
        if(ads_index!=this.ads_index){
            if(target_view!=null) {
                target_view.setTag("view");
                target_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
            }
            target_view=null;
        }

        this.ads_index = ads_index;
    }

    /**
     * Adopts the given view as host only while no row holds the slot.
     */
    public void setAdsView(View adsView) {

        if(this.target_view==null ){
            if(adsView!=null) {
                this.target_view = adsView;
                this.target_view.setTag("adsView");
            }

        }
    }

    /**
     * A null view is ignored. The previous ad and the new one are both detached from their parents
     * first, because a view can have only one parent when showAds adds it to a wrapper.
     */
    public void setAdsContent(View adsView,boolean isBanner) {

        if(adsView==null)
            return;

        if(this.ads_view!=null) {
            if (this.ads_view.getParent() != null)
                ((ViewGroup) this.ads_view.getParent()).removeView(this.ads_view);
        }

        if(adsView!=null){
            if (adsView.getParent() != null)
                ((ViewGroup) adsView.getParent()).removeView(adsView);

        }
        this.ads_view = adsView;
        this.isBanner = isBanner;
        // Shows the new ad at once if a row already hosts the slot; otherwise the next bind of the
        // ad row shows it.
        if(target_view!=null){
                    showAds(target_view);
        }

        if(isBanner)
            SharedClass.appendLog("Banner AdView popular");
        else
            SharedClass.appendLog(" AdView popular");
    }

    /**
     * Does nothing in edit mode or without a parent. An ad is shown only when ads_view has
     * children; it is added directly if it has no parent, just made visible if it already sits in
     * this row's wrapper, and otherwise moved here. mContext must be a History activity, which is
     * told the current wrapper.
     */
    public void showAds(View parent) {
        if(parent==null)
            return;

        if(editable==View.VISIBLE){
            return;
        }
        try {
            if (ads_view != null && ((ViewGroup) ads_view).getChildCount() > 0) {
                if(mContext!=null)
                    ((History) mContext).ads_wrapper_target = (RelativeLayout) parent.findViewById(R.id.ads_wrapper);
                if (ads_view.getParent() == null) {
                    ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).removeAllViews();
                    if (isBanner) {
                        // Banner ads are centred in the wrapper; other ads fill its width without
                        // a centring rule.
                        RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).addView(ads_view,lp);
                    } else
                        ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).addView(ads_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                    parent.findViewById(R.id.ads_wrapper).setVisibility(View.VISIBLE);
                    parent.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                } else {
                    if (ads_view.getParent() == parent.findViewById(R.id.ads_wrapper)) {
                        parent.findViewById(R.id.ads_wrapper).setVisibility(View.VISIBLE);
                        parent.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup) ads_view.getParent()).removeView(ads_view);
                        ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).removeAllViews();
                        if (isBanner) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).addView
                                    (ads_view,lp);
                        } else {
                            ((RelativeLayout) parent.findViewById(R.id.ads_wrapper)).addView(ads_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                        }

                        parent.findViewById(R.id.ads_wrapper).setVisibility(View.VISIBLE);
                        parent.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An ad view with no children, or none at all, hides the container so the row
                // shows no empty slot.
                parent.findViewById(R.id.ads_container).setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any failure, such as a failed cast, is logged and History's wrapper reference is
            // cleared.
            SharedClass.appendLog(e);
            if(mContext!=null)
                ((History) mContext).ads_wrapper_target = null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an entry's id changes whenever sorting or dragging moves
        // it.
        return position;
    }

    /**
     * Returns false for every event, so it consumes nothing and leaves the view's normal touch
     * handling in place.
     */
    public  View.OnTouchListener dragTonch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

}
