package com.drabetia.dictionary.spanish;

import android.content.DialogInterface;

/**
 * Cancel handler that only dismisses the dialog, so no item is moved and the group lists are left
 * untouched.
 */
class History$19$12$4 implements DialogInterface.OnClickListener {
             final History$19$12 outer;

             History$19$12$4(History$19$12 outer)
             {
                this.outer=outer;
             }
            @Override
            public void	onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }
