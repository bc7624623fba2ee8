/*
 * Starts PowerSavingService on boot completion or on the start broadcast sent by
 * PowerSavingModeActivity; any other action is only logged.
 */
package com.huawei.powersavingmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {

    public ServiceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PowerSavingMode", "ServiceReceiver Start !!!");

        // Both accepted actions write the same log line naming boot completion, so the log does
        // not tell them apart.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                || intent.getAction().equals("android.intent.action.STARTBYAPK")) {
            Log.i("PowerSavingMode", "Received ACTION_BOOT_COMPLETED");

            Intent serviceIntent = new Intent(context,PowerSavingService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceIntent);
        }
    }
}
