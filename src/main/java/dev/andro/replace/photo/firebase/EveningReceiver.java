/*
 * On each broadcast it posts the evening text through MorningReceiver.Notify with id 2, so it does
 * not overwrite the morning reminder, which uses id 1.
 */
package dev.andro.replace.photo.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ActivityStart's 18:00 alarm.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.Notify(context, 2, "Good evening! Cut out a photo and set it on a new background.");
    }
}
