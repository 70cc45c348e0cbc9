package com.drabetia.dictionary.spanish;

import android.content.DialogInterface;

/**
 * Negative-button handler that only closes the dialog, so choosing it leaves every group
 * unchanged.
 */
class History$19$11$2 implements DialogInterface.OnClickListener {
         final History$19$11 outer;

         History$19$11$2(History$19$11 outer)
         {
            this.outer=outer;
         }
        @Override
        public void	onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
