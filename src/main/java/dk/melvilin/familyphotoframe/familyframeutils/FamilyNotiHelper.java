/*
 * A broadcast receiver that switches on one stored preference value. When
 * "dateLoadingFamilyFrames" compares equal to "888" (case-insensitively, and "888" is also the
 * fallback passed to getString), it posts a high-priority notification whose tap opens
 * FamilyMainActivity. Otherwise it writes "888" back, so the next broadcast posts the
 * notification. The prefs field is rebuilt from the incoming context on each broadcast.
 */
package dk.melvilin.familyphotoframe.familyframeutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import dk.melvilin.familyphotoframe.FamilyMainActivity;
import dk.melvilin.familyphotoframe.R;

import java.util.Random;

public class FamilyNotiHelper extends BroadcastReceiver{

    AppPreferences  prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new AppPreferences(context);
        String notiMessage = prefs.getString("dateLoadingFamilyFrames", "888");

        if (notiMessage.equalsIgnoreCase("888")){
            long when = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Set up an intent so that tapping the notifications returns to this app:
            Intent intentResult = new Intent(context, FamilyMainActivity.class);
            // CLEAR_TOP closes any activities above an existing FamilyMainActivity instead of
            // stacking a second one.
            intentResult.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With request code 0 every broadcast maps to the same PendingIntent, and
            // UPDATE_CURRENT refreshes it in place; FLAG_IMMUTABLE is required for apps targeting
            // Android 12 or later.
            PendingIntent pending = PendingIntent.getActivity(context, 0,
                    intentResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // A random notification id makes each post a separate notification rather than
            // replacing the last one, unless two ids happen to collide.
            int random = new Random().nextInt();

            // Channels exist only from API 26. Re-creating the channel with the same id on each
            // broadcast does not create a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "default";
                String CHANNEL_NAME = "Channel name";

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                mChannel.setDescription("Channel description");

                notificationManager.createNotificationChannel(mChannel);
            }

            // The channel id passed here must match CHANNEL_ID above, or the notification will not
            // show on API 26+.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "default")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Make your family photo frame")
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(pending);

            notificationManager.notify(random, notification.build());

        } else {
            // Resetting the value means the next broadcast takes the notification branch.
            prefs.putString("dateLoadingFamilyFrames", "888");
        }
    }
}
