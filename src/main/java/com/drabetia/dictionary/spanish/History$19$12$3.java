/*
 * Dialog click handler that rebuilds the group list the same way as its sibling handler. It drops
 * two fixed ids and the current page's id, maps the tapped index onto the rest and calls
 * moveToGroup with false.
 */
package com.drabetia.dictionary.spanish;

import android.content.DialogInterface;

import java.util.ArrayList;

class History$19$12$3 implements DialogInterface.OnClickListener {
             final History$19$12 outer;

             History$19$12$3(History$19$12 outer)
             {
                this.outer=outer;
             }
            @Override
            public void	onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                ArrayList<String> move_target_id_list_temp=SharedClass.getBookmarkGroup(outer.this$1.this$0);
                move_target_id_list_temp.remove(move_target_id_list_temp.indexOf("history_olxnRqRzMEFBCrZE"));
                move_target_id_list_temp.remove(move_target_id_list_temp.indexOf("notes_SIYkjzAXNksUevvd"));
                // The current page is skipped unless it is the already removed first fixed id. An
                // index past the end is ignored, and the third fixed id is sent as an empty group
                // name.
                if(!outer.this$1.this$0.page_id_list.get(outer.this$1.this$0.current_page).equals("history_olxnRqRzMEFBCrZE"))
                {

                    move_target_id_list_temp.remove(move_target_id_list_temp.indexOf(outer.this$1.this$0.page_id_list.get(outer.this$1.this$0.current_page)));
                }
                if(which<move_target_id_list_temp.size())
                {
                    if(move_target_id_list_temp.get(which).equals("favorite_dnbDHkhnMUABwrfR"))
                    {
                        outer.this$1.this$0.moveToGroup("", false);
                    }
                    else
                        outer.this$1.this$0.moveToGroup(move_target_id_list_temp.get(which), false);
                }
            }
        }
