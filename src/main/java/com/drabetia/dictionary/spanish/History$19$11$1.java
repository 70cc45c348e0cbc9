/*
 * Dialog click handler that moves items to another bookmark group. It dismisses the dialog and
 * rebuilds the target list from SharedClass.getBookmarkGroup. It then drops two fixed ids and the
 * current page's id and maps the tapped index onto what remains, calling moveToGroup with true.
 */
package com.drabetia.dictionary.spanish;

import android.content.DialogInterface;

import java.util.ArrayList;

class History$19$11$1 implements DialogInterface.OnClickListener {
         final History$19$11 outer;

         History$19$11$1(History$19$11 outer)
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
            // The current page is removed only when it differs from the first fixed id, which is
            // already gone. Take groups [P, X, Y, F, Q], where X and Y are the first two fixed
            // ids, F is the third and P is the current page: this leaves [F, Q], so 0 moves to ""
            // and 1 to Q.
            if(!outer.this$1.this$0.page_id_list.get(outer.this$1.this$0.current_page).equals("history_olxnRqRzMEFBCrZE"))
            {

                move_target_id_list_temp.remove(move_target_id_list_temp.indexOf(outer.this$1.this$0.page_id_list.get(outer.this$1.this$0.current_page)));
            }
            if(which<move_target_id_list_temp.size())
            {
                if(move_target_id_list_temp.get(which).equals("favorite_dnbDHkhnMUABwrfR"))
                {
                    outer.this$1.this$0.moveToGroup("", true);
                }
                else
                    outer.this$1.this$0.moveToGroup(move_target_id_list_temp.get(which), true);
            }
        }
    }
