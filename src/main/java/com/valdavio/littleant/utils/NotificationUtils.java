/*
 * Builds and posts a status-bar notice for one incoming message. On Android 8.0 and later a
 * channel is registered first, since a notice without one is not shown there. The title is the
 * sender's name, the text is the message content or a placeholder when there is an attachment, and
 * the notice id comes from the sender's id.
 */
package com.valdavio.littleant.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.modle.Message;

/**
 * Status-bar notices of incoming messages; one notice per sender, replaced by the sender's next
 * message. A tap opens the main screen.
 */
public class NotificationUtils {

    private static final String CHANNEL = "message";

    public static void showMessageNotification(Context context, Message message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so calling this for every
            // message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A message with no sender gets an empty title.
        String title = message.getFromUser() == null ? "" : message.getFromUser().getUserName();
        String text = message.getContent();
        if (message.getAttachment() != null) {
            // An attachment replaces the text: type 1 gets one placeholder, every other type gets
            // the other.
            text = message.getAttachment().getType() == 1 ? "[图片]" : "[语音]";
        }
        Intent intent = new Intent(context, ElearningMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // A message with no sender uses id 0. The cast keeps only the low 32 bits of a larger id.
        int id = message.getFromUser() == null ? 0 : (int) message.getFromUser().getColUid();
        // notify with an id that is already showing replaces that notice.
        manager.notify(id, builder.build());
    }
}
