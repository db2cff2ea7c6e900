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
        Bundle extras = intent.getExtras();

        Intent serviceIntent = new Intent(context, MainService.class);
        Bundle serviceExtras = new Bundle();
        serviceExtras.putInt("command", 1);
        // The extras come from the PendingIntent MainService built, so execute is true and period
        // repeats the interval.
        serviceExtras.putBoolean("execute", extras.getBoolean("execute", false));
        serviceExtras.putInt("period", extras.getInt("period", 0));
        serviceIntent.putExtras(serviceExtras);
        MainService.runFromReceiver(context, serviceIntent, goAsync());
    }
}
