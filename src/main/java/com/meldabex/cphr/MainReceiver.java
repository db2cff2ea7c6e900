package com.meldabex.cphr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Alarm target that turns the fired broadcast back into a MainService command 1, carrying execute
 * and period along, and runs it here (API 26+ refuses startService from the background).
 */
public class MainReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle b1 = intent.getExtras();

        Intent intent2 = new Intent(context, MainService.class);
        Bundle b2 = new Bundle();
        b2.putInt("command", 1);
        // The extras come from the PendingIntent MainService built, so execute is true and period
        // repeats the interval.
        b2.putBoolean("execute", b1.getBoolean("execute", false));
        b2.putInt("period", b1.getInt("period", 0));
        intent2.putExtras(b2);
        MainService.runFromReceiver(context, intent2, goAsync());
    }
}
