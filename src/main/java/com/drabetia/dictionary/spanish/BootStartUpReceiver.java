/*
 * Starts DictService on every broadcast this receiver gets, logging the call first; the intent's
 * action is not checked.
 */
package com.drabetia.dictionary.spanish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStartUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedClass.appendLog("BootStartUpReceiver onReceive ");
        context.startService(new Intent(context, DictService.class));
    }
}
