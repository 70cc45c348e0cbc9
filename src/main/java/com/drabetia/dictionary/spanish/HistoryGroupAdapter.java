/*
 * Shows a list of group keys as rows, each with a label and an item count read from
 * HistoryDBHelper. Four fixed keys map to string resources. Any other key is a name plus "_" plus
 * a suffix, and its label is the text before the last underscore. When `editable` is VISIBLE,
 * bound rows gain a delete button, a rename tap and a drag grabber. A drag goes from the grabber
 * through the ItemTouchHelper to onItemMove, which swaps list entries. A confirmed delete removes
 * the key and posts an empty message to the handler. The context must be a HistoryGroup activity,
 * because bind code casts it to HistoryGroup and to Activity.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements ItemTouchHelperAdapter so a touch-helper callback can forward drag moves and swipe
 * dismissals here.
 */
public class HistoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter{

    /**
     * Cast to HistoryGroup and to Activity during binding, so the adapter must be built with that
     * activity as its context.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private HistoryDBHelper historyDB;
    /**
     * The constructor stores the caller's list reference as is, so swaps and removals made here
     * change that same list object.
     */
    private ArrayList<String> group_list;
    /**
     * Receives one empty Message after each confirmed deletion, so the owner can react to the
     * shortened list.
     */
    private Handler del_handler;
    private Typeface main_font,details_font;
    /**
     * Holds a View visibility constant: VISIBLE switches bound rows into edit mode, and GONE (the
     * default) hides the edit controls.
     */
    private int editable = View.GONE;
    /**
     * Must be set through setItemTouchHelper before a grabber is touched in edit mode, because the
     * grabber's listener calls startDrag on it.
     */
    private ItemTouchHelper mItemTouchHelper;

    public HistoryGroupAdapter(Context c, ArrayList<String> o, Handler del_h, HistoryDBHelper historyDB) {

        mContext = c;
        group_list = o;
        inflater = LayoutInflater.from(c);
        this.del_handler = del_h;
        this.historyDB = historyDB;

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move onto the same position is ignored, so no swap or notification happens.
        if (fromPosition != toPosition ) {
            // Swaps only the two entries: for example, moving row 1 to row 2 turns [a,b,c] into
            // [a,c,b], which matches notifyItemMoved for neighbouring rows.
            updateList(fromPosition,toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the key from the shared list first, so getItemCount already reflects the removal
        // when the row is animated out.
        group_list.remove(position);
        notifyItemRemoved(position);
    }

    public void setItemTouchHelper(ItemTouchHelper mItemTouchHelper) {
        this.mItemTouchHelper = mItemTouchHelper;
    }

    public void updateList(int fromPosition,int toPosition) {
        Collections.swap(group_list, fromPosition, toPosition);
    }
    /**
     * Replaces the backing list and then empties the old one, so anyone else holding the old
     * reference sees it cleared. The identity check stops the new data from being wiped when the
     * same list is passed in. The method sends no notify call.
     */
    public void updateList(ArrayList<String> info) {
        ArrayList<String> old_list = group_list;
        if (info == old_list) {
            return;
        }
        group_list = info;
        if (old_list != null) {
            old_list.clear();
        }
    }

    /**
     * Returns the label without its count. Fixed keys map to a string resource with every "%"
     * removed. Any other key is cut at its last underscore, for example "a_b_c" gives "a_b".
     */
    public String getItem(int i) {
        if (group_list.get(i).equals("history_olxnRqRzMEFBCrZE")) {
            return mContext.getString(R.string.history).replaceAll("%","");
        } else if (group_list.get(i).equals("favorite_dnbDHkhnMUABwrfR")) {
            return mContext.getString(R.string.bookmark).replaceAll("%","");
        } else if (group_list.get(i).equals("favorite_tXnBwLvwnkDrtFeD")) {
            return mContext.getString(R.string.bookmark).replaceAll("%","");
        }else if (group_list.get(i).equals("notes_SIYkjzAXNksUevvd")) {
            return mContext.getString(R.string.notes).replaceAll("%","");
        } else {
            String mykey = group_list.get(i);
            mykey = mykey.substring(0,mykey.lastIndexOf("_"));
            return mykey;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and ignores viewType, so empty and non-empty rows
        // share one layout.
        HistoryViewHolder holder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list,parent,false));
        return holder;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        if (group_list != null) {
            return group_list.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up and sizes each row's views once, when the holder is created. defaultColors keeps
     * the layout's original text colors so a recycled row can get them back.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mTextView2;
        public View del_v,grabber;
        public ColorStateList defaultColors;

        public HistoryViewHolder(View v) {
            super(v);

            mTextView = v.findViewById(R.id.word);
            mTextView2 = v.findViewById(R.id.def);
            defaultColors = mTextView.getTextColors();
            del_v = v.findViewById(R.id.del);
            grabber = v.findViewById(R.id.grabber);

            // double the vertical padding of the word row
            v.findViewById(R.id.word_wrapper).setPaddingRelative(v.findViewById(R.id.word_wrapper).getPaddingStart(), v.findViewById(R.id.word_wrapper).getPaddingTop() * 2, v.findViewById(R.id.word_wrapper).getPaddingEnd(), v.findViewById(R.id.word_wrapper).getPaddingBottom() * 2);

            // Scales padding and then text size on each part of the row through the shared
            // helpers.
            SharedClass.resizePadding(mTextView,mContext);
            SharedClass.resizePadding(mTextView2,mContext);
            SharedClass.resizePadding(del_v,mContext);
            SharedClass.resizePadding(grabber,mContext);
            SharedClass.resizePadding(v.findViewById(R.id.word_wrapper),mContext);

            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizeTextView(mTextView2,mContext);

            // The delete icon is tinted with a state selector, while the drag icon gets the same
            // theme color in every state.
            SharedClass.setTint(mContext,(ImageView)v.findViewById(R.id.del_icon),R.drawable.delete,R.color.selector_btn_speaker,SharedClass.getThemeColorResource(mContext,R.attr.word_color5),SharedClass.getThemeColorResource(mContext,R.attr.background_color2),true);

            SharedClass.setTint(mContext,(ImageView)v.findViewById(R.id.grabber_icon),R.drawable.drag,SharedClass.getThemeColorResource(mContext,R.attr.word_color5),SharedClass.getThemeColorResource(mContext,R.attr.word_color5),SharedClass.getThemeColorResource(mContext,R.attr.word_color5),false);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String word = group_list.get(position);

        // The holder is kept as the row's tag, and the position is kept on word_transit and the
        // word view. Click handlers parse the position from the clicked view's tag when the click
        // happens.
        holder.itemView.setTag(holder);

        holder.itemView.findViewById(R.id.word_transit).setTag(position);

        holder.itemView.findViewById(R.id.word_transit).setSelected(false);//unselect

        HistoryViewHolder myholder = (HistoryViewHolder)holder;
        TextView mTextView = myholder.mTextView;
        mTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        mTextView.setTag(position);
        ((HistoryViewHolder) holder).mTextView2.setVisibility(View.GONE);

        // The spacer is hidden first because a recycled view may still show it; it is then shown
        // only under the last row.
        holder.itemView.findViewById(R.id.spacer).setVisibility(View.GONE);
        SharedClass.resizePadding(mTextView,mContext);

        if (position == getItemCount()-1) {
            holder.itemView.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
        }

        // An empty key gets no label text and no edit controls; getItemViewType marks it as type
        // 1.
        if (word.length() > 0) {

            if (word.equals("history_olxnRqRzMEFBCrZE")) {
                // Each fixed key shows its resource string plus a count from a historyDB method
                // matched to that key.
                mTextView.setText(mContext.getString(R.string.history) + " (" + historyDB.checkHistoryNum() + ")");
                mTextView.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            } else if (word.equals("favorite_dnbDHkhnMUABwrfR")) {
                mTextView.setText(mContext.getString(R.string.bookmark) + " (" + historyDB.checkBookmarkNum() + ")");
                mTextView.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            } else if (word.equals("notes_SIYkjzAXNksUevvd")) {
                mTextView.setText(mContext.getString(R.string.notes) + " (" + historyDB.checkNotesNum() + ")");
                mTextView.setTextColor(SharedClass.getThemeColor(mContext, R.attr.word_color5));
            } else if (word.equals("favorite_tXnBwLvwnkDrtFeD")) {
                // This fixed key is counted with the key passed in and uses the holder's saved
                // default colors rather than a theme color.
                mTextView.setText(mContext.getString(R.string.bookmark) + " (" + historyDB.checkBookmarkNum("favorite_tXnBwLvwnkDrtFeD") + ")");
                mTextView.setTextColor(myholder.defaultColors);
            } else {
                // Custom groups show their name and bookmark count. If the activity's edit_list
                // maps this key, the count is taken for the mapped value instead, for example the
                // key after a pending rename.
                mTextView.setText(word.substring(0,word.lastIndexOf("_")) + " ("+ historyDB.checkBookmarkNum(word)+")");
                if (((HistoryGroup) mContext).edit_list != null && ((HistoryGroup) mContext).edit_list.containsKey(word)) {
                    mTextView.setText(word.substring(0,word.lastIndexOf("_")) + " ("+ historyDB.checkBookmarkNum(((HistoryGroup) mContext).edit_list.get(word))+")");
                }
                mTextView.setTextColor(SharedClass.getThemeColor(mContext, R.attr.search_word_fontcolor));
            }

            final View del_v = myholder.del_v;
            // Delete-button visibility follows edit mode, and its tag is refreshed with this row's
            // position on every bind.
            del_v.setVisibility(editable);
            del_v.setTag(position);

            if (editable == View.VISIBLE)  {
                if (!SharedClass.isLargeScreen((Activity) mContext)) {
                    // End padding on the row is smaller on screens that SharedClass does not treat
                    // as large.
                    holder.itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small), 0);
                } else {
                    holder.itemView.findViewById(R.id.word_transit).setPaddingRelative(0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half), 0);
                }

                // Empty listeners replace any listener left from an earlier bind of this recycled
                // view, so for the three fixed keys a tap does nothing.
                del_v.findViewById(R.id.del_box).setVisibility(View.GONE);
                del_v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                holder.itemView.findViewById(R.id.word_transit).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });


                // The history, first bookmark and notes keys keep an invisible delete icon and
                // cannot be deleted or renamed. Every other key, including the second bookmark
                // key, takes the else branch.
                if (word.equals("history_olxnRqRzMEFBCrZE")) {
                    del_v.findViewById(R.id.del_icon).setVisibility(View.INVISIBLE);
                } else if (word.equals("favorite_dnbDHkhnMUABwrfR")) {
                    del_v.findViewById(R.id.del_icon).setVisibility(View.INVISIBLE);
                } else if (word.equals("notes_SIYkjzAXNksUevvd")) {
                    del_v.findViewById(R.id.del_icon).setVisibility(View.INVISIBLE);
                } else {
                    del_v.findViewById(R.id.del_icon).setVisibility(View.VISIBLE);

                    del_v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                // The default message is delete_msg with each "%" replaced by the
                                // quoted label.
                                String del_str = mContext.getString(R.string.delete_msg).replaceAll("%"," \""+getItem(Integer.parseInt(v.getTag().toString()))+"\"");

                                // A group that still holds bookmarks switches the message to
                                // remove_group_msg, and the delete text moves into the title.
                                if (historyDB.checkBookmarkNum(group_list.get(Integer.parseInt(v.getTag().toString()))) > 0) {
                                    del_str = mContext.getString(R.string.remove_group_msg);
                                }

                                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Removes the entry at the tag's position, then redraws
                                        // every row so each position tag is renumbered before the
                                        // handler is told.
                                        group_list.remove(Integer.parseInt(v.getTag().toString()));
                                        notifyDataSetChanged();
                                        del_handler.sendMessage(new Message());
                                        dialog.cancel();
                                    }
                                };

                                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                if (historyDB.checkBookmarkNum(group_list.get(Integer.parseInt(v.getTag().toString()))) > 0) {
                                    builder.setTitle(mContext.getString(R.string.delete_msg).replaceAll("%"," \""+getItem(Integer.parseInt(v.getTag().toString()))+"\""));
                                }

                                builder.setMessage(del_str);
                                builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), deleteListener);
                                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), cancelListener);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } catch (Exception e ) {

                            }
                        }
                    });

                    //edit history group name
                    holder.itemView.findViewById(R.id.word_transit).setOnClickListener(new View.OnClickListener() {
                        // Tapping the label in edit mode passes the display name and the full key
                        // to the activity's editName.
                        @Override
                        public void onClick(View v) {
                            ((HistoryGroup)mContext).editName(group_list.get(Integer.parseInt(v.getTag().toString())).substring(0,group_list.get(Integer.parseInt(v.getTag().toString())).lastIndexOf("_")),group_list.get(Integer.parseInt(v.getTag().toString())));
                        }
                    });
                }

                //grabber
                myholder.grabber.setVisibility(View.VISIBLE);

                // A finger-down on the grabber starts a drag of this holder. Returning false
                // leaves the event unconsumed.
                myholder.grabber.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(holder);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        }
                        return false;
                    }
                });

            }
        } else { //empty
            ((HistoryViewHolder)holder).del_v.setVisibility(View.GONE);
            ((HistoryViewHolder)holder).grabber.setVisibility(View.GONE);
        }


    }

    /**
     * Public touch listener that returns false for every event, so it never consumes a touch.
     */
    public View.OnTouchListener dragTonch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }

    };

    /**
     * Only takes effect for rows bound after the call, so the caller must refresh the list to
     * switch modes.
     */
    public void setVisible(int v) {
        editable = v;
    }

    public int getVisible() {
        return editable;
    }

    /**
     * Empty keys report type 1 and all others type 0. onCreateViewHolder builds the same holder
     * for both.
     */
    @Override
    public int getItemViewType(int position) {
        if (group_list.get(position).length() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
