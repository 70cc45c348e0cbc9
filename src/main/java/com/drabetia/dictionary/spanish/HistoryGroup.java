package com.drabetia.dictionary.spanish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Editor of the bookmark groups of the current dictionary: add, rename, delete and reorder. The
 * changes stay in memory until they are saved (done option or back), then the database rows and
 * the "BOOKMARK_GROUP_" preference are updated and History gets RESULT_OK.
 */
public class HistoryGroup extends ActivityClass {
    /**
     * New group key -> key the group had when this screen opened. HistoryGroupAdapter reads it to
     * count a renamed group's bookmarks under its stored key.
     */
    HashMap<String, String> edit_list = new HashMap<String, String>();

    private ArrayList<String> group_list;
    private ArrayList<String> original_list;
    private HistoryGroupAdapter adapter;
    private ViewPager2 viewPager;
    private MenuItem btnUndoAll;
    private Handler delHandler;
    int action_count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history);

        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }

        SharedClass.openDB();
        if (SharedClass.historyDB != null && !SharedClass.historyDB.isOpen())
            SharedClass.historyDB.open();

        // Without the history database there is nothing to edit.
        if (SharedClass.historyDB == null) {
            finish();
            return;
        }

        setTitle(getString(R.string.screen_group_title));
        setActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT < 21) findViewById(R.id.shading).setVisibility(View.VISIBLE);

        // One page only: no tabs, and the content starts right under the toolbar.
        findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams prm = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
        prm.topMargin = 0;
        findViewById(R.id.content_area).setLayoutParams(prm);
        findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

        // The adapter removes the row itself and then sends an empty message.
        delHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                action_count++;
                if (btnUndoAll != null) btnUndoAll.setVisible(true);
            }
        };

        group_list = SharedClass.getBookmarkGroup(this);
        original_list = new ArrayList<String>(group_list);

        adapter = new HistoryGroupAdapter(this, group_list, delHandler, SharedClass.historyDB);
        adapter.setVisible(View.VISIBLE);

        viewPager = (ViewPager2) findViewById(R.id.viewpager);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new GroupPagerAdapter());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroup();
            }
        });
        fab.show();
    }

    @Override
    protected void onDestroy() {
        delHandler = null;
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_group_options, menu);
        btnUndoAll = menu.findItem(R.id.undo_all_option);
        btnUndoAll.setVisible(action_count > 0);
        SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), menu.findItem(R.id.done_option));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_option || item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.undo_all_option) {
            // Back to the groups as stored; nothing has been written yet.
            ArrayList<String> list = new ArrayList<String>(original_list);
            adapter.updateList(list);
            group_list = list;
            edit_list.clear();
            action_count = 0;
            adapter.notifyDataSetChanged();
            item.setVisible(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the changes, if any, and returns RESULT_OK so History rebuilds its pages.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && (!group_list.equals(original_list) || !edit_list.isEmpty())) {
            saveGroups();
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
        SharedClass.slideOutTransition(this, true);
    }

    private void saveGroups() {
        // Stored keys still in use, through a rename or unchanged.
        HashSet<String> kept = new HashSet<String>();
        for (String key : group_list)
            kept.add(edit_list.containsKey(key) ? edit_list.get(key) : key);

        for (String key : original_list)
            if (!kept.contains(key)) SharedClass.historyDB.b_deleteGroup(key);

        for (String key : group_list)
            if (edit_list.containsKey(key)) SharedClass.historyDB.editGroup(key, edit_list.get(key));

        // updateBookmarkGroup clears the list it is given.
        SharedClass.updateBookmarkGroup(this, new ArrayList<String>(group_list));
        original_list = new ArrayList<String>(group_list);
        edit_list.clear();
        action_count = 0;
    }

    private void addGroup() {
        // The three fixed groups (history, bookmark, notes) do not count against the limit.
        if (group_list.size() >= SharedClass.bookmarkgroup_limit + 3) {
            if (!SharedClass.pro) {
                SharedClass.openIapDialog(this);
            } else {
                Snackbar.make(findViewById(R.id.content_area), getString(R.string.full_bookmarkgroup_msg), Snackbar.LENGTH_SHORT).show();
            }
            return;
        }
        showNameDialog(getString(R.string.screen_group_add), "", null);
    }

    /**
     * Rename dialog, called by HistoryGroupAdapter with the shown name and the group key.
     */
    void editName(String displayName, String groupKey) {
        showNameDialog(getString(R.string.screen_group_rename), displayName, groupKey);
    }

    /**
     * groupKey null adds a group; otherwise renames it. A key is the name plus "_" and a random
     * suffix; a rename keeps the suffix.
     */
    private void showNameDialog(String title, String name, final String groupKey) {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setText(name);
        input.setHint(R.string.screen_group_name);
        input.setSelection(input.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String new_name = input.getText().toString().trim();
                dialog.dismiss();
                if (new_name.length() == 0) return;
                if (groupKey == null) {
                    String key = new_name + "_" + SharedClass.randomString(16);
                    while (group_list.contains(key))
                        key = new_name + "_" + SharedClass.randomString(16);
                    group_list.add(key);
                    adapter.notifyDataSetChanged();
                } else {
                    int index = group_list.indexOf(groupKey);
                    if (index < 0) return;
                    String key = new_name + groupKey.substring(groupKey.lastIndexOf("_"));
                    if (key.equals(groupKey)) return;
                    String stored = edit_list.containsKey(groupKey) ? edit_list.remove(groupKey) : groupKey;
                    // A group added on this screen has no stored row yet, so it needs no rename.
                    if (original_list.contains(stored) && !stored.equals(key))
                        edit_list.put(key, stored);
                    group_list.set(index, key);
                    adapter.notifyItemChanged(index);
                }
                action_count++;
                if (btnUndoAll != null) btnUndoAll.setVisible(true);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Counts drag steps as changes and redraws once the drag ends, because the rows keep their
     * position in view tags.
     */
    class GroupTouchCallback extends SimpleItemTouchHelperCallback {
        boolean moved = false;

        public GroupTouchCallback(ItemTouchHelperAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            moved = true;
            action_count++;
            if (btnUndoAll != null) btnUndoAll.setVisible(true);
            return super.onMove(recyclerView, source, target);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (moved && adapter != null) adapter.notifyDataSetChanged();
            moved = false;
        }
    }

    /**
     * The single page of R.layout.history: the group list in R.layout.history_page.
     */
    class GroupPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_page, parent, false);
            RecyclerView list = (RecyclerView) v.findViewById(R.id.historyList);
            list.setLayoutManager(new LinearLayoutManager(HistoryGroup.this));
            list.setAdapter(adapter);

            ItemTouchHelper helper = new ItemTouchHelper(new GroupTouchCallback(adapter));
            helper.attachToRecyclerView(list);
            adapter.setItemTouchHelper(helper);

            v.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(v) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
