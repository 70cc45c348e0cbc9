package com.drabetia.dictionary.spanish;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Screen with one page per group, where history, bookmarks, notes and any user-made groups share
 * one pager. It runs a multi-select action mode to delete, move or copy the selected items. The
 * page shown is page_id_list.get(current_page), and each branch below picks the adapter that
 * matches that id.
 */
public class History extends AdsActivity {
    private HistoryViewPagerAdapter pagerAdapter;

    ArrayList<SearchResultList> select_word_list;

    /**
     * Static so that code outside this instance can post to it. One empty Message is sent after a
     * delete so the page display refreshes.
     */
    public static Handler change_page_handler;
    /**
     * Static and shared. Any dialog still showing is cancelled and the field reset to null before
     * a new one is made, so only one is ever referenced.
     */
    public static ProgressDialog progressDialog;

    ArrayList<String> page_id_list;

    private ArrayList<HistoryCursorAdapter> page_adapter_list;
    private HistoryCursorAdapter historyCurAdapter, bookmarkCurAdapter, noteCurAdapter;
    private MenuItem btnSort;
    private MenuItem btnUndoAll;
    private MenuItem btnSelectAll, btnDel, btnMove, btnCopy;
    /**
     * selected is the number of checked items on the current page. It is 0 outside a selection,
     * and the action mode's destroy callback resets it to 0. action_count goes up by one for each
     * confirmed delete.
     */
    int selected, current_page, action_count;

    private boolean create;
    ActionMode mMode;

    Snackbar del_bar;

    /**
     * Starts the action mode on the first call. Later calls only refresh the buttons and the
     * title, so call it again after each change to selected. Any open delete snackbar is dismissed
     * first so it does not show alongside the action bar.
     */
    private void startMode() {
        try {
            if (del_bar != null) del_bar.dismiss();
        } catch (Exception ignored) {
        }
        del_bar = null;
        // Only one action mode exists at a time. mMode goes back to null in onDestroyActionMode,
        // and the next call then builds a new one.
        if (mMode == null) {
            mMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // The menu items are kept in fields so that startMode and onPrepareActionMode
                    // can toggle them. They stay null until this runs, which is why every use
                    // checks for null.
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.history_select_options, menu);

                    btnDel = menu.findItem(R.id.del_option);
                    btnMove = menu.findItem(R.id.move_option);
                    btnCopy = menu.findItem(R.id.copy_to_fav_option);

                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                    // The bar color is set on the decor view after 100 ms rather than inline, so
                    // it runs after this prepare pass returns. History pages are green, notes
                    // yellow, and all other groups use the theme color.
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                        ((ViewGroup) getWindow().getDecorView()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeActionModeColor(Color.parseColor("#248A3D"));
                            }
                        }, 100);
                    } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                        ((ViewGroup) getWindow().getDecorView()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeActionModeColor(Color.parseColor("#FFCC00"));
                            }
                        }, 100);
                    } else {
                        ((ViewGroup) getWindow().getDecorView()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeActionModeColor(SharedClass.getThemeColor(History.this, R.attr.theme_color4));
                            }
                        }, 100);
                    }
                    // The copy item is hidden by default. Further down it is shown only on the
                    // notes page while something is selected.
                    if (btnCopy != null) {
                        btnCopy.setVisible(false);
                    }
                    // With nothing selected, delete and move are hidden. Only select all remains
                    // usable.
                    if (selected <= 0) {
                        if (btnDel != null)
                            btnDel.setVisible(false);
                        if (btnMove != null)
                            btnMove.setVisible(false);
                    } else {
                        if (btnDel != null)
                            btnDel.setVisible(true);
                        if (btnMove != null) {
                            if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                // Only offer moving bookmarks when a group exists besides history, bookmarks and notes
                                if (SharedClass.getBookmarkGroupNum(History.this) > 3) {
                                    btnMove.setVisible(true);
                                } else {
                                    btnMove.setVisible(false);
                                }
                            } else {
                                btnMove.setVisible(true);
                            }

                            // Notes cannot be moved, only copied. The move item the branches above
                            // just showed is hidden again here.
                            if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                                btnMove.setVisible(false);
                                btnCopy.setVisible(true);
                            }
                        }
                    }

                    // If the adapters are not ready yet, the select-all title is left as it is.
                    if (historyCurAdapter == null || noteCurAdapter == null || bookmarkCurAdapter == null || page_adapter_list == null || page_adapter_list.size() == 0)
                        return false;

                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                        // When every item on the page is checked, the select-all item acts as
                        // "deselect all", so its title switches to cancel.
                        if (selected == historyCurAdapter.getItemCount()) {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.cancel);
                        } else {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.select_all);
                        }
                    } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                        if (selected == bookmarkCurAdapter.getItemCount()) {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.cancel);
                        } else {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.select_all);
                        }
                    } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                        if (selected == noteCurAdapter.getItemCount()) {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.cancel);
                        } else {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.select_all);
                        }
                    } else {
                        if (selected == page_adapter_list.get(current_page).getItemCount()) {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.cancel);
                        } else {
                            menu.findItem(R.id.select_all_option).setTitle(R.string.select_all);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.move_option: {
                            // tmp ends up holding only user-made groups, with history, bookmark
                            // and notes removed. Its size picks the button labels. With 0 user
                            // groups the target can only be the bookmark group, so the labels name
                            // it.
                            ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                            tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                            tmp.remove(tmp.indexOf("favorite_dnbDHkhnMUABwrfR"));
                            tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                            String[] select_opt = new String[3];
                            select_opt[2] = getString(R.string.cancel);
                            if (tmp.size() == 0) {
                                // R.string.move_to and copy_to contain "...", which is replaced
                                // with the target name when there is exactly one possible target.
                                select_opt[0] = getString(R.string.move_to).replace("...", getString(R.string.bookmark));
                                select_opt[1] = getString(R.string.copy_to).replace("...", getString(R.string.bookmark));
                            } else if (tmp.size() == 1) {
                                // On the bookmark page with one user group, that group is the only
                                // target. Its label is the id up to the last underscore, e.g.
                                // "Travel_x1" gives "Travel".
                                if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                    select_opt[0] = getString(R.string.move_to).replace("...", tmp.get(0).substring(0, tmp.get(0).lastIndexOf("_")));
                                    select_opt[1] = getString(R.string.copy_to).replace("...", tmp.get(0).substring(0, tmp.get(0).lastIndexOf("_")));
                                } else if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                                    // From history with one user group, both bookmark and that
                                    // group are targets. The generic labels are kept and the group
                                    // picker decides later.
                                    select_opt[0] = getString(R.string.move_to);
                                    select_opt[1] = getString(R.string.copy_to);

                                } else {
                                    select_opt[0] = getString(R.string.move_to).replace("...", getString(R.string.bookmark));
                                    select_opt[1] = getString(R.string.copy_to).replace("...", getString(R.string.bookmark));
                                }
                            } else if (tmp.size() > 1) {
                                select_opt[0] = getString(R.string.move_to);
                                select_opt[1] = getString(R.string.copy_to);
                            }
                            // The list is cleared because each click handler below fetches a new
                            // group list instead of using this one.
                            tmp.clear();
                            try {
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.center_dialog, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                                builder.setView(view);
                                builder.setTitle(R.string.move_or_copy);
                                builder.setMessage(R.string.move_or_copy_msg);
                                builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                // The back key does not close this dialog, but a tap outside it
                                // does (set below). Cancel closes it without changes.
                                builder.setCancelable(false);

                                final ViewGroup dlgDictionaryClick = view.findViewById(R.id.wrapper_content);

                                final AlertDialog alertDialog = builder.create();
                                alertDialog.setCanceledOnTouchOutside(true);

                                // First button is move: every moveToGroup call it makes passes
                                // false as the second argument.
                                @SuppressLint("InflateParams") Button btn = (Button) inflater.inflate(R.layout.btn, null, false);
                                btn.setText(select_opt[0]);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        // Targets here are every group except history, notes and
                                        // the current page. The bookmark id stays unless the user
                                        // is on the bookmark page. From history nothing extra is
                                        // removed, because history is already gone.
                                        ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                                        tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                                        tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                                        if (!page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                                            tmp.remove(tmp.indexOf(page_id_list.get(current_page)));
                                        if (tmp.size() == 0) {
                                            // No other target remains, so the move goes to the
                                            // bookmark group. An empty group id stands for the
                                            // bookmark group, as the picker below also maps the
                                            // bookmark entry to "".
                                            moveToGroup("", false);
                                        } else if (tmp.size() == 1 && !page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE") && !page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                            moveToGroup("", false);
                                        } else if (tmp.size() == 1) {
                                            if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                // On the bookmark page with one target left, the
                                                // target is the single user group, so its id is
                                                // passed.
                                                moveToGroup(tmp.get(0), false);
                                            } else {
                                                moveToGroup("", false);
                                            }
                                        } else {
                                            // Two or more targets means the user picks one. The
                                            // labels follow tmp's order: the bookmark id becomes
                                            // the bookmark string, and other ids are cut at the
                                            // last underscore.
                                            final String[] select_opt = new String[tmp.size()];
                                            int i = 0;
                                            for (String s : tmp) {
                                                if (s.equals("favorite_dnbDHkhnMUABwrfR")) {
                                                    select_opt[i] = getString(R.string.bookmark);
                                                } else {
                                                    select_opt[i] = s.substring(0, s.lastIndexOf('_'));
                                                }
                                                i++;
                                            }

                                            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                                            dialog_builder.setTitle(getString(R.string.select_a_group))
                                                    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setItems(select_opt, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // The group list is rebuilt with the same removals
                                                            // so that which lines up with the labels. The bound
                                                            // check skips the move if the group list has shrunk
                                                            // since the picker opened.
                                                            ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                                                            tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                                                            tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                                                            if (!page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                                                                tmp.remove(tmp.indexOf(page_id_list.get(current_page)));
                                                            if (which < tmp.size()) {
                                                                // Picking the bookmark entry maps to the empty group
                                                                // id. Any other pick passes the group's own id.
                                                                if (tmp.get(which).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                                    moveToGroup("", false);
                                                                } else {
                                                                    moveToGroup(tmp.get(which), false);
                                                                }
                                                            }
                                                        }
                                                    });
                                            final AlertDialog alertDialog = dialog_builder.create();
                                            alertDialog.show();
                                        }
                                        tmp.clear();
                                    }
                                });
                                dlgDictionaryClick.addView(btn);

                                // Second button is copy: every moveToGroup call it makes passes
                                // true as the second argument. Target selection matches the move
                                // button above.
                                @SuppressLint("InflateParams") Button btn2 = (Button) inflater.inflate(R.layout.btn, null, false);
                                btn2.setText(select_opt[1]);
                                btn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                                        tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                                        tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                                        if (!page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                                            tmp.remove(tmp.indexOf(page_id_list.get(current_page)));
                                        // No other target remains, so the copy goes to the
                                        // bookmark group.
                                        if (tmp.size() == 0) {
                                            moveToGroup("", true);
                                        } else if (tmp.size() == 1) {
                                            // With one target left, only the bookmark page sends
                                            // to a named user group. From history or a user group
                                            // page the single target is the bookmark group, so ""
                                            // is passed.
                                            if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                moveToGroup(tmp.get(0), true);
                                            } else {
                                                moveToGroup("", true);
                                            }
                                        } else if (tmp.size() == 1 && !page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE") && !page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                            moveToGroup("", true);
                                        } else {
                                            // Two or more targets open a picker built the same way
                                            // as the one for move.
                                            final String[] select_opt = new String[tmp.size()];
                                            int i = 0;
                                            for (String s : tmp) {
                                                if (s.equals("favorite_dnbDHkhnMUABwrfR")) {
                                                    select_opt[i] = getString(R.string.bookmark);
                                                } else {
                                                    select_opt[i] = s.substring(0, s.lastIndexOf('_'));
                                                }
                                                i++;
                                            }

                                            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                                            dialog_builder.setTitle(getString(R.string.select_a_group))
                                                    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setItems(select_opt, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Rebuilt as in the move picker so that which
                                                            // indexes the same order as the labels shown.
                                                            ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                                                            tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                                                            tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                                                            if (!page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                                                                tmp.remove(tmp.indexOf(page_id_list.get(current_page)));
                                                            if (which < tmp.size()) {
                                                                if (tmp.get(which).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                                    moveToGroup("", true);
                                                                } else {
                                                                    moveToGroup(tmp.get(which), true);
                                                                }
                                                            }
                                                        }
                                                    });
                                            final AlertDialog alertDialog = dialog_builder.create();
                                            alertDialog.show();
                                        }
                                        tmp.clear();
                                    }
                                });
                                dlgDictionaryClick.addView(btn2);

                                // Any exception while building or showing the dialog is swallowed.
                                // The selection and the action mode then stay as they were.
                                alertDialog.show();
                            } catch (Exception ignored) {
                            }

                            return true;
                        }
                        // Copy from notes. Targets are all groups except history and notes, so the
                        // bookmark group is always among them.
                        case R.id.copy_to_fav_option: {

                            ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                            tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                            tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                            // A single target can only be the bookmark group. The user confirms
                            // with yes instead of picking, and the copy passes "" as the group id.
                            if(tmp.size() == 1) {
                                try {
                                    DialogInterface.OnClickListener dialog_sure = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            moveToGroup("", true);
                                        }
                                    };

                                    DialogInterface.OnClickListener dialog_cancel = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    };
                                    AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                                    builder.setMessage(R.string.copy_to_fav_msg)
                                    .setPositiveButton(getString(R.string.yes), dialog_sure)
                                    .setNegativeButton(getString(R.string.cancel), dialog_cancel);

                                    AlertDialog dictionaryClickDialog = builder.create();
                                    dictionaryClickDialog.show();
                                }catch(Exception e){}
                            }else {

                                // With user groups present, a picker lists the bookmark group and
                                // each user group by the text before the last underscore.
                                String[] select_opt = new String[tmp.size()];
                                int i = 0;
                                for (String s : tmp) {
                                    if (s.equals("favorite_dnbDHkhnMUABwrfR")) {
                                        select_opt[i] = getString(R.string.bookmark);
                                    } else {
                                        select_opt[i] = s.substring(0, s.lastIndexOf('_'));
                                    }
                                    i++;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                                builder.setTitle(getString(R.string.select_a_group))
                                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setItems(select_opt, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Rebuilt with the same removals so which matches
                                                // the order of the labels. An index beyond a
                                                // shrunken list copies nothing.
                                                ArrayList<String> tmp = SharedClass.getBookmarkGroup(History.this);
                                                tmp.remove(tmp.indexOf("history_olxnRqRzMEFBCrZE"));
                                                tmp.remove(tmp.indexOf("notes_SIYkjzAXNksUevvd"));
                                                if (which < tmp.size()) {

                                                    if (tmp.get(which).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                        moveToGroup("", true);
                                                    } else {
                                                        moveToGroup(tmp.get(which), true);
                                                    }
                                                }
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                            tmp.clear();

                            return true;
                        }
                        // Delete asks for confirmation first. The removal below only rebuilds the
                        // page's adapter list, and the undo-all item is shown once it runs.
                        case R.id.del_option: {
                            AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                            builder.setMessage(getString(R.string.del_selection));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The adapters may be gone by the time OK is tapped. In that
                                    // case nothing is deleted.
                                    if (historyCurAdapter == null || noteCurAdapter == null || bookmarkCurAdapter == null || page_adapter_list == null || page_adapter_list.size() == 0)
                                        return;
                                    try {
                                        // An older progress dialog is closed before this one
                                        // replaces the shared static reference.
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.cancel();
                                    } catch (Exception ignored) {
                                    }
                                    progressDialog = null;
                                    progressDialog = new ProgressDialog(History.this);
                                    progressDialog.setMessage(getString(R.string.loading_msg2));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    int original_sel_size = selected;
                                    action_count++;
                                    // Keep only the unselected items on the current page
                                    ArrayList<SearchResultList> list = new ArrayList<>();
                                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                                        for (int i = 0; i < historyCurAdapter.getItemCount(); i++) {
                                            SearchResultList search_item = historyCurAdapter.getItem(i);
                                            if (!search_item.isSelected()) {
                                                list.add(search_item);
                                            }
                                        }
                                        historyCurAdapter.updateList(list);
                                    } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                        for (int i = 0; i < bookmarkCurAdapter.getItemCount(); i++) {
                                            SearchResultList search_item = bookmarkCurAdapter.getItem(i);
                                            if (!search_item.isSelected()) {
                                                list.add(search_item);
                                            }
                                        }
                                        bookmarkCurAdapter.updateList(list);
                                    } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                                        for (int i = 0; i < noteCurAdapter.getItemCount(); i++) {
                                            SearchResultList search_item = noteCurAdapter.getItem(i);
                                            if (!search_item.isSelected()) {
                                                list.add(search_item);
                                            }
                                        }
                                        noteCurAdapter.updateList(list);
                                    } else {
                                        for (int i = 0; i < page_adapter_list.get(current_page).getItemCount(); i++) {
                                            SearchResultList search_item = page_adapter_list.get(current_page).getItem(i);
                                            if (!search_item.isSelected()) {
                                                list.add(search_item);
                                            }
                                        }
                                        page_adapter_list.get(current_page).updateList(list);
                                    }
                                    // The action mode is closed only after the list is replaced.
                                    // Closing it clears the remaining selection flags and resets
                                    // selected to 0.
                                    closeMode();

                                    if (btnUndoAll != null) btnUndoAll.setVisible(true);
                                    if (btnSelectAll != null)
                                        btnSelectAll.setTitle(R.string.select_all);
                                    // An empty page offers nothing to select or sort, so both
                                    // items are hidden.
                                    if (list.size() == 0) {
                                        if (btnSelectAll != null) btnSelectAll.setVisible(false);
                                        if (btnSort != null) btnSort.setVisible(false);
                                    }

                                    // The pager and any listener on the handler are told that the
                                    // page content changed.
                                    if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
                                    if (change_page_handler != null)
                                        change_page_handler.sendMessage(new Message());
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.cancel();
                                    } catch (Exception ignored) {
                                    }
                                    progressDialog = null;
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return true;
                        }
                        case R.id.select_all_option:
                            // If the adapters are missing, the click is consumed without changing
                            // anything.
                            if (historyCurAdapter == null || noteCurAdapter == null || bookmarkCurAdapter == null || page_adapter_list == null || page_adapter_list.size() == 0)
                                return true;
                            // select_word_list is rebuilt from scratch on every select-all, so it
                            // never holds items twice.
                            if (select_word_list != null) select_word_list.clear();
                            if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                                // Pressed while everything is already checked, this deselects all
                                // and ends the action mode.
                                if (selected == historyCurAdapter.getItemCount()) {
                                    historyCurAdapter.clearAll();
                                    selected = 0;
                                    item.setTitle(R.string.select_all);
                                    if (btnSelectAll != null)
                                        btnSelectAll.setTitle(R.string.select_all);
                                    closeMode();
                                } else {
                                    historyCurAdapter.selectAll();
                                    selected = historyCurAdapter.getItemCount();
                                    item.setTitle(R.string.cancel);
                                    if (btnSelectAll != null)
                                        btnSelectAll.setTitle(R.string.cancel);
                                    // After selectAll, selected equals the item count, so this
                                    // loop copies every item on the page into select_word_list.
                                    for (int i = 0; i < selected; i++) {
                                        select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                                    }
                                    // The action mode is already open, so this call only updates
                                    // the title and the menu for the new count.
                                    startMode();
                                }
                                historyCurAdapter.notifyDataSetChanged();
                            } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                                if (selected == bookmarkCurAdapter.getItemCount()) {
                                    bookmarkCurAdapter.clearAll();
                                    selected = 0;
                                    item.setTitle(R.string.select_all);
                                    closeMode();
                                } else {
                                    bookmarkCurAdapter.selectAll();
                                    selected = bookmarkCurAdapter.getItemCount();
                                    item.setTitle(R.string.cancel);
                                    for (int i = 0; i < selected; i++) {
                                        select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                                    }
                                    startMode();
                                }
                                bookmarkCurAdapter.notifyDataSetChanged();
                            } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                                if (selected == noteCurAdapter.getItemCount()) {
                                    noteCurAdapter.clearAll();
                                    selected = 0;
                                    item.setTitle(R.string.select_all);
                                    closeMode();
                                } else {
                                    noteCurAdapter.selectAll();
                                    selected = noteCurAdapter.getItemCount();
                                    item.setTitle(R.string.cancel);
                                    for (int i = 0; i < selected; i++) {
                                        select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                                    }
                                    startMode();
                                }
                                noteCurAdapter.notifyDataSetChanged();
                            } else {
                                if (selected == page_adapter_list.get(current_page).getItemCount()) {
                                    page_adapter_list.get(current_page).clearAll();
                                    selected = 0;
                                    item.setTitle(R.string.select_all);

                                    closeMode();
                                } else {
                                    page_adapter_list.get(current_page).selectAll();
                                    selected = page_adapter_list.get(current_page).getItemCount();
                                    item.setTitle(R.string.cancel);
                                    for (int i = 0; i < selected; i++) {
                                        select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                                    }
                                    startMode();
                                }
                                page_adapter_list.get(current_page).notifyDataSetChanged();
                            }
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // The count is reset before the adapter check so it is always back to 0, even
                    // when the adapters are not ready.
                    selected = 0;
                    if (historyCurAdapter == null || noteCurAdapter == null || bookmarkCurAdapter == null || page_adapter_list == null || page_adapter_list.size() == 0)
                        return;
                    SharedClass.appendLog("onDestroyActionMode");
                    // Errors while clearing the selection are logged and not thrown, so closing
                    // the mode always finishes.
                    try {
                        if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                            historyCurAdapter.clearAll();
                            if (btnSelectAll != null)
                                btnSelectAll.setTitle(R.string.select_all);
                            historyCurAdapter.notifyDataSetChanged();
                        } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                            bookmarkCurAdapter.clearAll();
                            if (btnSelectAll != null)
                                btnSelectAll.setTitle(R.string.select_all);
                            bookmarkCurAdapter.notifyDataSetChanged();
                        } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                            noteCurAdapter.clearAll();
                            if (btnSelectAll != null)
                                btnSelectAll.setTitle(R.string.select_all);
                            noteCurAdapter.notifyDataSetChanged();
                        } else {
                            page_adapter_list.get(current_page).clearAll();
                            if (btnSelectAll != null)
                                btnSelectAll.setTitle(R.string.select_all);
                            page_adapter_list.get(current_page).notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        SharedClass.appendLog(e);
                    }
                    if (select_word_list != null) select_word_list.clear();
                    // The delete and move items belong to the menu being destroyed. They are
                    // nulled so later startMode calls skip them until a new mode creates them
                    // again.
                    btnDel = null;
                    btnMove = null;
                    mMode = null;
                }
            });
        }
        // This is the same visibility rule as in onPrepareActionMode. It is applied here too
        // because startMode can run while the mode is already open.
        if (btnCopy != null) {
            btnCopy.setVisible(false);
        }
        if (selected <= 0) {
            if (btnDel != null)
                btnDel.setVisible(false);
            if (btnMove != null)
                btnMove.setVisible(false);
            // With nothing checked, the title asks the user to select and select all keeps its
            // normal title.
            mMode.setTitle(getString(R.string.please_select));
            mMode.getMenu().findItem(R.id.select_all_option).setTitle(R.string.select_all);
        } else {
            if (btnDel != null)
                btnDel.setVisible(true);
            if (btnMove != null) {
                if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                    // Only offer moving bookmarks when a group exists besides history, bookmarks and notes
                    if (SharedClass.getBookmarkGroupNum(History.this) > 3) {
                        btnMove.setVisible(true);
                    } else {
                        btnMove.setVisible(false);
                    }
                } else {
                    btnMove.setVisible(true);
                }

                if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                    btnMove.setVisible(false);
                    btnCopy.setVisible(true);
                }

            }
            // With items checked, the title shows the count, e.g. "3" for three checked items.
            mMode.setTitle("" + selected);
            // This compares against page_adapter_list for every page, including history, bookmarks
            // and notes, unlike the per-adapter checks in onPrepareActionMode.
            if (selected == page_adapter_list.get(current_page).getItemCount()) {
                mMode.getMenu().findItem(R.id.select_all_option).setTitle(R.string.cancel);
            } else {
                mMode.getMenu().findItem(R.id.select_all_option).setTitle(R.string.select_all);
            }
        }
    }
}
