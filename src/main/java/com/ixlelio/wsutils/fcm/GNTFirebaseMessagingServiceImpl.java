/*
 * Turns an incoming Firebase data message into a system notification that opens WSWorldShaking.
 * createDataNotification reads "title", "body" and "payload" from the data map and uses the
 * new_message string when the title is missing or empty. It puts the payload into an intent extra
 * with the action "resolve_from_json" and posts the notification through NotificationManager.
 */
package com.ixlelio.wsutils.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.fcm.GNTFirebaseMessagingService;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSWorldShaking;

import java.util.Map;

public class GNTFirebaseMessagingServiceImpl extends GNTFirebaseMessagingService {
    /**
     * Extra key under which the message's "payload" value reaches the launched activity.
     */
    public static final String KEY_NOTIFY_PAYLOAD = "GNT_Payload";

    @Override
    protected void createDataNotification(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("title");
            String body = data.get("body");

            if (title == null || title.isEmpty()) {
                title = getResources().getString(R.string.new_message);
            }

            Intent intent = new Intent(this, WSWorldShaking.class);
            intent.setAction("resolve_from_json");
            try {
                // A missing "payload" entry puts a null extra rather than throwing.
                intent.putExtra(KEY_NOTIFY_PAYLOAD, data.get("payload"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT allows this pending intent to be sent only once; FLAG_UPDATE_CURRENT gives
            // a still pending one this message's payload.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The vibration pattern {100, 100, 0, 0, 0} waits 100 ms, vibrates for 100 ms, then
            // adds zero-length steps; the accent color comes from the shared style's primary
            // color.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.ixlelio.gntutils.R.drawable.ic_icon_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            com.ixlelio.gntutils.R.drawable.ic_icon_user))
                    .setAutoCancel(true)
                    .setVibrate(new long[]{100, 100, 0, 0, 0})
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setColor(GNTDefaultSettings.getInstance().getStyle()
                            .getColors().getPrimary_color());

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id and the pending intent request code are both the constant 0, so
            // each new message replaces the previous notification instead of stacking beside it.
            notificationManager.notify(0 /* ID of notification */,
                    notificationBuilder.build());
        }
    }

}
