/*
 * On each broadcast it posts the morning text with id 1. Notify, which EveningReceiver also calls,
 * builds every reminder on the single "daily_reminder" channel. The id serves as both the
 * notification id and the PendingIntent request code, so a later post with the same id replaces
 * only that reminder.
 */
package dev.andro.replace.photo.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dev.andro.replace.photo.ActivityStart;
import dev.andro.replace.photo.R;

/**
 * ActivityStart's 10:00 alarm.
 */
public class MorningReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notify(context, 1, "Good morning! Give one of your photos a new background today.");
    }

    // posts a reminder that opens ActivityStart when tapped
    static void Notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating one again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Because the request code is the id, the morning and evening reminders each keep their
        // own PendingIntent instead of sharing one.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, ActivityStart.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true);
        // The NotificationCompat builder takes the channel id, which older versions ignore.
        manager.notify(id, builder.build());
    }
}
