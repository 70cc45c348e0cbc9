/*
 * RecyclerView adapter that lists translation language codes under section headings; an empty
 * string in the list marks a heading row and any other entry is a language row. Each language row
 * shows the name that SharedClass.getTranslateLangName gives for the code and a tick when the code
 * equals the current target. Row clicks go to the supplied click listener, and the row view's tag
 * holds the code. The first heading reads as a recently-used heading only while the selection list
 * is non-empty, and the other headings show the size of the language array.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class TranslateLangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Language codes in display order, with empty strings as heading rows; the swap overload
     * reorders it in place.
     */
    private ArrayList<String> group_list;
    /**
     * Recently used entries; only its size is read, and it decides how the heading at position 0
     * reads.
     */
    private ArrayList<String> select_list;
    private Context mContext;
    private LayoutInflater       inflater;
    private Handler del_handler;
    private View.OnClickListener click_listener;
    private int editable = View.GONE;
    /**
     * Code of the currently chosen language; the matching row gets the tick.
     */
    private String target = "";

    public TranslateLangAdapter(Context context,
                            ArrayList<String> arraylist,
                            Handler handler,
                            View.OnClickListener onClickListener,
                            ArrayList<String> arraylist2,
                            String language) {
        mContext = context;
        group_list=arraylist;
        select_list=arraylist2;
        inflater = LayoutInflater.from(context);
        del_handler=handler;
        click_listener=onClickListener;
        target = language;
    }
    public void updateList(int pos1, int pos2){
        // No change is reported to the RecyclerView here, so the moved rows redraw only after the
        // caller notifies the adapter.
        Collections.swap(group_list,pos1,pos2);
    }
    public void updateList(ArrayList<String> arraylist){
        // Passing the list already held returns early, so that list is not emptied by the clear
        // below.
        if (arraylist == select_list) return;
        // The given list becomes the selection list and is emptied, so the heading at position 0
        // switches to the all-languages text on the next bind.
        select_list=arraylist;
        if (select_list!=null) select_list.clear();
    }
    public String getItem(int pos){
        return group_list.get(pos);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) //title
        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.translate_list_title, parent, false));
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.translate_list_item_lang, parent, false));
    }
    @Override
    public int getItemCount() {
        if (group_list != null) return group_list.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    String item = group_list.get(position);
        int viewType = getItemViewType(position);
        // Heading rows (type 0) skip all of this and only get their text set in the else branch.
        if (viewType != 0) {
            holder.itemView.setTag(item);
            // The code is set as the tag on both the row and its word_transit child, so a listener
            // attached to either view can read which language was chosen.
            holder.itemView.findViewById(R.id.word_transit).setTag(item);
            holder.itemView.findViewById(R.id.word_transit).setSelected(false);
            ResultViewHolder holder2 = (ResultViewHolder) holder;
            TextView myTextView = holder2.mTextView;
            myTextView.setTag(position);
            // Rows are recycled, so the spacer is hidden first and shown again only on the very
            // last row.
            holder.itemView.findViewById(R.id.spacer).setVisibility(View.GONE);
            if (position == getItemCount()-1){
                holder.itemView.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
            }
            myTextView.setText(SharedClass.getTranslateLangName(mContext, item));
            // The tick is hidden first so a recycled row that used to hold the target does not
            // keep its tick.
            holder2.selet_type.setVisibility(View.GONE);
            if (item.equals(target)){
                // The tint colour comes from search_highlight_fontcolor on the standard theme and
                // from subtitle_fontcolor3 on the others.
                if (SharedClass.isStandardTheme)SharedClass.setTint(mContext, holder2.selet_type, R.drawable.tick, Color.WHITE, SharedClass.getThemeColorResource(mContext,R.attr.search_highlight_fontcolor), SharedClass.getThemeColorResource(mContext,R.attr.search_highlight_fontcolor), false);
                else SharedClass.setTint(mContext, holder2.selet_type, R.drawable.tick, Color.WHITE, SharedClass.getThemeColorResource(mContext,R.attr.subtitle_fontcolor3), SharedClass.getThemeColorResource(mContext,R.attr.subtitle_fontcolor3), false);
                holder2.selet_type.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(click_listener);
        }
        else{
            // The "%" in the all-languages text is replaced by the length of translate_lang_list,
            // minus one when "auto" is not in the list; for example, 100 entries give "100" with
            // auto and "99" without.
            if (select_list.size()>0 && position == 0)((TitleViewHolder)holder).mTextView.setText(R.string.recently_used);
            else if (group_list.contains("auto"))((TitleViewHolder)holder).mTextView.setText(
                    mContext.getString(R.string.all_languages).replace("%", mContext.getResources().getStringArray(R.array.translate_lang_list).length + ""));
            else ((TitleViewHolder)holder).mTextView.setText(
                    mContext.getString(R.string.all_languages).replace("%", (mContext.getResources().getStringArray(R.array.translate_lang_list).length-1) + ""));
        }
    }

    // store and recycle views as they are scrolled off screen
    class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView selet_type;
        public ResultViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.word);
            selet_type = itemView.findViewById(R.id.type);
        }
    }
    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.title);
        }
    }

    public void setVisible(int b){editable = b;}
    public int getVisible(){return editable;}
    /**
     * Returns false, so the touch is not consumed and normal click handling still runs.
     */
    public View.OnTouchListener dragTonch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }
    };

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so an entry's id changes when the entry is swapped to
        // another position.
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty code means a heading row (type 0); any other string is a language row (type 1).
        if (group_list.get(position).length() == 0) return 0;
        return 1;
    }

}
