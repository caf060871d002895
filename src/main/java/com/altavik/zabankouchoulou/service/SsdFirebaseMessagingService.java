/*
 * Receives push messages and device tokens from Firebase Cloud Messaging. Each message becomes a
 * PushMessage, is stored through DataBaseTools, and is shown as a system notification whose tap
 * opens PushMessagesActivity with the message's extras. On Jelly Bean and later the platform
 * builder is used, and a big picture is added from a URL through Glide or from a named drawable.
 * Older versions use NotificationCompat without a picture. From Oreo the notification is posted on
 * a high-importance channel. New registration tokens are handed to HostDataRepository.
 */
package com.altavik.zabankouchoulou.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableString;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameDbOpenHelper;
import com.altavik.zabankouchoulou.onesignal.HostDataRepository;
import com.altavik.zabankouchoulou.onesignal.PushManager;
import com.altavik.zabankouchoulou.onesignal.PushMessage;
import com.altavik.zabankouchoulou.ui.activity.PushMessagesActivity;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.TextStyler;

import java.util.Random;

public class SsdFirebaseMessagingService extends FirebaseMessagingService {


    static final String TAG = "MessagingService";

    @Override
    public void onNewToken(String s) {
        // Firebase calls this when it issues a new registration token; the token is kept through
        // HostDataRepository with the application context.
        HostDataRepository.setDevicePushToken(getApplicationContext(), s);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(" ssd", " Ssd");
        // A null message ends handling before anything is stored or shown.
        if (message == null) {
            return;
        }

        PushMessage pushMessage = PushManager.getPushMessageFromFirebase(message);
        GameDbOpenHelper mDbOpenHelper = null;
        // Opening the helper's database, first readable and then writable, runs any pending create
        // or upgrade before the insert below uses the tables; both handles are closed at once.
        mDbOpenHelper = new GameDbOpenHelper(this);
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        db.close();
        db = mDbOpenHelper.getWritableDatabase();
        db.close();


        // The message is stored before the notification is built.
        DataBaseTools.PushMessageTools.insert(this, pushMessage);
        Intent pushNotificationIntent = null;
        // NEW_APP and Discount both open PushMessagesActivity.
        switch (pushMessage.getTypTypeMsg()) {

            case NEW_APP:
                pushNotificationIntent = new Intent(getApplicationContext(), PushMessagesActivity.class);
                break;
            case Discount:
                pushNotificationIntent = new Intent(getApplicationContext(), PushMessagesActivity.class);
                break;
            default:
                break;
        }
        // The launcher icon is the default large icon; a big picture loaded below replaces it.
        Bitmap bigIcon = BackgroundHelper.getBitmapFromDrawable(this, R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Random rand = new Random();
        // Ids fall in 0 to 99, so a new message can take the id of one still in the tray and
        // replace it there.
        int notificationId = rand.nextInt(100);
        // PushMessagesActivity reads the message from the extras, as a tray notification gives them.
        pushNotificationIntent.putExtras(message.toIntent());
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK makes the
        // opened activity the only one in its task.
        pushNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification uses its id as request code, so it gets its own PendingIntent;
        // FLAG_CANCEL_CURRENT only replaces the one of an earlier notification with the same id.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, pushNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Jelly Bean and later get the platform builder with the optional big picture style; older
        // versions get a plain NotificationCompat notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            final Notification.Builder builder = new Notification.Builder(
                    getApplicationContext()).setContentTitle(setTextNotification(pushMessage.getDesTitleMsg())).setContentText(setTextNotification(pushMessage.getDesBodyMsg()))
                    .setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setLargeIcon(bigIcon);

            String bigPictureName = pushMessage.getDesBigPictureMsg();

            if (bigPictureName != null && !bigPictureName.isEmpty()) {
                Bitmap bmp;
                // Values starting with http are downloaded; anything else is taken as the name of
                // a drawable in this package.
                if (bigPictureName.startsWith("http")) {
                    bmp = getBitmapFromUrl(bigPictureName);
                } else {
                    bmp = BitmapFactory.decodeResource(getResources(), getImage(pushMessage.getDesBigPictureMsg(), getApplicationContext()));
                }
                // When no bitmap could be got, the notification keeps the launcher icon and the
                // default style.
                if (bmp != null) {
                    builder.setLargeIcon(bmp);
                    Notification.BigPictureStyle style = new Notification.BigPictureStyle();
                    style.bigPicture(bmp);
                    builder.setStyle(style);
                }
            }


            // From Oreo a notification needs a channel; creating a channel whose id already exists
            // leaves that channel's importance and vibration as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);

            }
            notificationManager.notify(notificationId, builder.build());

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(setTextNotification(pushMessage.getDesTitleMsg()));
            builder.setContentText(setTextNotification(pushMessage.getDesBodyMsg()));
            builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
            builder.setLargeIcon(bigIcon);
            builder.setContentIntent(resultPendingIntent);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            // submit().get() blocks until Glide has loaded the image, which Glide allows only off
            // the main thread, where onMessageReceived runs; any failure returns null.
            return Glide.with(getApplicationContext()).asBitmap().load(imageUrl).submit().get();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getImage(String imageName, Context context) {

        // getIdentifier returns 0 when no drawable of that name exists in this package.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * The one channel id for every notification this service posts on Oreo and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    public String setTextNotification(String desTitleMsg) {
        // The text is styled with the KOODAK font, then String.valueOf returns the span's
        // characters, so the notification receives plain text.
        SpannableString normalText = TextStyler.styleWithTypeface(this, desTitleMsg, Font.KOODAK);
        return String.valueOf(normalText);
    }
}
