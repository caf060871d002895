/*
 * Turns incoming push payloads from several sources into PushMessage objects, stores them through
 * the app's content provider, and posts them as system notifications. The sources are a JSON spec
 * pair, a Firebase RemoteMessage, a Bundle, and Intent extras. Each getPushMessageFrom… method
 * fills the title, body, icons, picture, launch URL and type from its own key set. Except when the
 * first parser stops on a JSON error, each then stamps a receive date from CalendarTool and clears
 * the seen and favorite flags. insert maps those same fields onto columns of
 * GameContract.PushMessageTable, while showNotification and showNotification2 build a
 * PendingIntent that opens either the launch URL or PushMessagesActivity and post it on the shared
 * channel id. Every public member is static; the two private helpers are instance methods.
 */
package com.altavik.zabankouchoulou.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;
import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.CalendarTool;
import com.altavik.game.util.ToastHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameContract;
import com.altavik.zabankouchoulou.ui.activity.PushMessagesActivity;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.TextStyler;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * org.json's getString returns the text "null" for a JSON null value rather than a Java null,
     * so the first parser compares URLs against this literal, ignoring case, to treat them as
     * absent.
     */
    public static final String NULL_STRING_IN_JSON = "null";

    /**
     * Keys of the spec object given to getPushMessageFromPushe; of these, only title, content,
     * iconUrl and imageUrl are read in this class.
     */
    public static final String PUSHE_TITLE_KEY = "title";
    public static final String PUSHE_SUMMARY_KEY = "summary";
    public static final String PUSHE_BIG_TITLE_KEY = "bigTitle";
    public static final String PUSHE_BIG_CONTENT_KEY = "bigContent";
    public static final String PUSHE_CONTENT_KEY = "content";
    public static final String PUSHE_TICKER_KEY = "ticker";
    public static final String PUSHE_TYPE_KEY = "types";
    public static final String PUSHE_ICON_URL_KEY = "iconUrl";
    public static final String PUSHE_IMAGE_URL_KEY = "imageUrl";


    /**
     * Builds a message from a spec object and an optional extra-data object. getString throws
     * JSONException when title, content, iconUrl or imageUrl is missing. The catch only prints the
     * trace, so every step after the failing key is skipped and the caller still gets a partly
     * filled message. For example, without imageUrl the message has title, body and icon but no
     * receive date, flags or type.
     */
    public static PushMessage getPushMessageFromPushe(JSONObject messageSpecs, JSONObject messageAdditionalData) {

        PushMessage pushMessage = new PushMessage();
        // Messages from this parser always carry id 0.
        pushMessage.setId((long) 0);
        try {
            pushMessage.setDesTitleMsg(messageSpecs.getString(PUSHE_TITLE_KEY));
            pushMessage.setDesBodyMsg(messageSpecs.getString(PUSHE_CONTENT_KEY));

            // The extra data is kept as JSON text only when it has at least one key; an empty
            // object leaves the field unset.
            if (messageAdditionalData != null && messageAdditionalData.length() != 0)
                pushMessage.setDesAdditionalDateMsg(messageAdditionalData.toString());

            // A JSON null here arrives as the text "null", is filtered out below, and leaves the
            // large icon unset.
            String iconUrl = messageSpecs.getString(PUSHE_ICON_URL_KEY);
            if (iconUrl != null && !iconUrl.equalsIgnoreCase(NULL_STRING_IN_JSON))
                pushMessage.setDesLargeIconMsg(iconUrl);

            String bigImageUrl = messageSpecs.getString(PUSHE_IMAGE_URL_KEY);
            if (bigImageUrl != null && !bigImageUrl.equalsIgnoreCase(NULL_STRING_IN_JSON))
                pushMessage.setDesBigPictureMsg(bigImageUrl);

            // The raw payload is the PushMessage's own toString() at this point. It reflects only
            // the fields set above, not the receive date, flags or type set afterwards.
            pushMessage.setDesRawPayloadMsg(pushMessage.toString());

            pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

            pushMessage.setFlgSeenMsg(false);

            pushMessage.setFlgFavorite(false);

            PushMessage.PushMessageType pushMessageType;

            // The type is set only when extra data is present. optInt falls back to 1 when
            // typ_type_msg is missing or not numeric, so such messages become Discount. Values
            // other than 1 and 2 leave the type null, and insert then writes no type column.
            if (messageAdditionalData != null && messageAdditionalData.length() != 0) {
                switch (messageAdditionalData.optInt("typ_type_msg", 1)) {
                    case 1:
                        pushMessageType = PushMessage.PushMessageType.Discount;
                        pushMessage.setTypTypeMsg(pushMessageType);
                        break;
                    case 2:
                        pushMessageType = PushMessage.PushMessageType.NEW_APP;
                        pushMessage.setTypTypeMsg(pushMessageType);
                        break;
                }
            }


        } catch (JSONException ex) {
            // The exception is printed and not rethrown, so callers cannot tell a complete message
            // from a partial one.
            ex.printStackTrace();
        }

        return pushMessage;
    }

    /**
     * Writes one row through the content resolver and returns the new row's Uri. The column names
     * here must stay in step with the table behind GameContract.PushMessageTable and with the
     * des_/typ_ keys the parsers read. The seen and favorite flags are stored as booleans.
     */
    public static android.net.Uri insert(Context context, PushMessage pushMessage) {

        ContentValues values = new ContentValues();

        values.put("cod_notificationid_msg", pushMessage.getCodNotificationIdMsg());
        values.put("des_title_msg", pushMessage.getDesTitleMsg());
        values.put("des_body_msg", pushMessage.getDesBodyMsg());
        values.put("des_launchurl_msg", pushMessage.getDesLaunchUrlMsg());
        values.put("des_additionaldata_msg", pushMessage.getDesAdditionalDateMsg());
        values.put("des_smallicon_msg", pushMessage.getDesSmallIconMsg());
        values.put("des_largeicon_msg", pushMessage.getDesLargeIconMsg());
        values.put("des_bigpicture_msg", pushMessage.getDesBigPictureMsg());
        values.put("des_sound_msg", pushMessage.getDesSoundMsg());
        values.put("des_groupkey_msg", pushMessage.getDesGroupKeyMsg());
        values.put("des_groupmessage_msg", pushMessage.getDesGroupMessageMsg());
        values.put("des_rawpayload_msg", pushMessage.getDesRawPayloadMsg());
        values.put("dat_receivedate_msg", pushMessage.getDatReceiveDateMsg());
        values.put("flg_seen_msg", pushMessage.isFlgSeenMsg());

        // A null type puts no value for typ_type_msg into the row from this code.
        if (pushMessage.getTypTypeMsg() != null)
            values.put("typ_type_msg", pushMessage.getTypTypeMsg().getValue());

        values.put("flg_favorite_msg", pushMessage.isFlgFavorite());

        Uri uri = context.getContentResolver().insert(
                GameContract.PushMessageTable.CONTENT_URI,
                values
        );

        Log.d("PUSH", uri.toString());

        return uri;
    }


    /**
     * The notification payload is read first and the data map second, so data keys override it.
     * For example, a notification title "A" with data des_title_msg "B" is stored as "B". The
     * message id and collapse key are recorded only for messages that carry a notification
     * payload.
     */
    public static PushMessage getPushMessageFromFirebase(RemoteMessage message) {

        PushMessage pushMessage = new PushMessage();

        if (message.getNotification() != null) {

            pushMessage.setCodNotificationIdMsg(message.getMessageId());

            // The title is copied even when null, whereas body and sound are copied only when
            // present.
            pushMessage.setDesTitleMsg(message.getNotification().getTitle());

            if (message.getNotification().getBody() != null) {
                pushMessage.setDesBodyMsg(message.getNotification().getBody());
            }

            if (message.getCollapseKey() != null)
                pushMessage.setDesGroupKeyMsg(message.getCollapseKey());

            if (message.getNotification().getSound() != null) {
                pushMessage.setDesSoundMsg(message.getNotification().getSound());
            }

        }

        Map<String, String> additionalData = message.getData();

        // The date and flags are stamped before the data map is read; nothing below changes them.
        pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

        pushMessage.setFlgSeenMsg(false);

        pushMessage.setFlgFavorite(false);

        PushMessage.PushMessageType pushMessageType;

        // The whole data block is skipped when the map is empty. A notification-only message
        // therefore keeps a null type, unlike the Bundle and JSON parsers that default to
        // Discount.
        if (additionalData != null && additionalData.size() > 0) {

            if (additionalData.get("des_title_msg") != null)
                pushMessage.setDesTitleMsg(String.valueOf(additionalData.get("des_title_msg")));

            if (additionalData.get("des_body_msg") != null)
                pushMessage.setDesBodyMsg(String.valueOf(additionalData.get("des_body_msg")));

            if (additionalData.get("des_smallicon_msg") != null)
                pushMessage.setDesSmallIconMsg(String.valueOf(additionalData.get("des_smallicon_msg")));

            if (additionalData.get("des_largeicon_msg") != null)
                pushMessage.setDesLargeIconMsg(String.valueOf(additionalData.get("des_largeicon_msg")));

            if (additionalData.get("typ_type_msg") != null) {

                // Integer.parseInt throws NumberFormatException on non-numeric text and nothing
                // here catches it, so the exception leaves this method. Numbers other than 1 and 2
                // leave the type unset, while a missing key gives Discount.
                switch (Integer.parseInt(additionalData.get("typ_type_msg"))) {
                    case 1:
                        pushMessageType = PushMessage.PushMessageType.Discount;
                        pushMessage.setTypTypeMsg(pushMessageType);
                        break;
                    case 2:
                        pushMessageType = PushMessage.PushMessageType.NEW_APP;
                        pushMessage.setTypTypeMsg(pushMessageType);
                        break;
                }

            } else
                pushMessage.setTypTypeMsg(PushMessage.PushMessageType.Discount);

            if (additionalData.get("des_bigpicture_msg") != null)
                pushMessage.setDesBigPictureMsg(additionalData.get("des_bigpicture_msg"));

            if (additionalData.get("des_launchurl_msg") != null)
                pushMessage.setDesLaunchUrlMsg(additionalData.get("des_launchurl_msg"));

            if (additionalData.get("des_additionaldata_msg") != null)
                pushMessage.setDesAdditionalDateMsg(additionalData.get("des_additionaldata_msg"));

        }

        return pushMessage;
    }


    /**
     * Reads the same des_/typ_ keys as the Firebase data map, but from a Bundle. It returns null
     * only for a null bundle. Unlike the map version, it sets the type to Discount even when the
     * bundle holds no other keys.
     */
    public static PushMessage getDataFromFirebaseNotification(Bundle additionalMessageData) {
        PushMessage pushMessage = new PushMessage();
        if (additionalMessageData == null) {
            return null;
        }
        Log.d("cheshamak", additionalMessageData.toString());
        // Bundle.getString returns null both for an absent key and for a value that is not a
        // String. A title stored under another type is therefore treated as missing.
        if (additionalMessageData.getString("des_title_msg") != null) {
            pushMessage.setDesTitleMsg(additionalMessageData.getString("des_title_msg"));
            Log.d("fcm", pushMessage.getDesTitleMsg());
        }

        if (additionalMessageData.getString("des_body_msg") != null)
            pushMessage.setDesBodyMsg(additionalMessageData.getString("des_body_msg"));

        if (additionalMessageData.getString("des_smallicon_msg") != null)
            pushMessage.setDesSmallIconMsg(additionalMessageData.getString("des_smallicon_msg"));

        if (additionalMessageData.getString("des_largeicon_msg") != null)
            pushMessage.setDesLargeIconMsg(additionalMessageData.getString("des_largeicon_msg"));

        PushMessage.PushMessageType pushMessageType;
        // As above, a typ_type_msg stored as an int rather than a String reads as null and yields
        // Discount. A non-numeric string makes parseInt throw out of this method.
        if (additionalMessageData.getString("typ_type_msg") != null) {
            switch (Integer.parseInt(additionalMessageData.getString("typ_type_msg"))) {
                case 1:
                    pushMessageType = PushMessage.PushMessageType.Discount;
                    pushMessage.setTypTypeMsg(pushMessageType);
                    break;
                case 2:
                    pushMessageType = PushMessage.PushMessageType.NEW_APP;
                    pushMessage.setTypTypeMsg(pushMessageType);
                    break;
            }
        } else
            pushMessage.setTypTypeMsg(PushMessage.PushMessageType.Discount);

        if (additionalMessageData.getString("des_bigpicture_msg") != null)
            pushMessage.setDesBigPictureMsg(additionalMessageData.getString("des_bigpicture_msg"));

        if (additionalMessageData.getString("des_launchurl_msg") != null)
            pushMessage.setDesLaunchUrlMsg(additionalMessageData.getString("des_launchurl_msg"));

        if (additionalMessageData.getString("des_additionaldata_msg") != null)
            pushMessage.setDesAdditionalDateMsg(additionalMessageData.getString("des_additionaldata_msg"));


        // The date and flags are stamped last, after all optional fields.
        pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

        pushMessage.setFlgSeenMsg(false);

        pushMessage.setFlgFavorite(false);

        return pushMessage;
    }

    /**
     * Reads one JSON string from the "data" extra and returns null when the bundle or that extra
     * is missing. The raw string is stored as additional data before parsing. Malformed JSON
     * therefore still leaves a message holding the raw text plus the date and flags, because the
     * empty catch below swallows every parse or type error.
     */
    public static PushMessage getPushMessageFromFirebaseData(Context context, Bundle data) {
        if (data == null) {
            return null;
        }

        // Logs the raw bundle contents every time this runs.
        Log.d("fcm", data.toString());

        String jsonData = data.getString("data");

        if (jsonData == null) {
            return null;
        }

        PushMessage pushMessage = new PushMessage();

        if (jsonData != null) {
            try {
                pushMessage.setDesAdditionalDateMsg(jsonData);
                // Any exception from here on skips the remaining keys but keeps the fields already
                // set.
                JSONObject json = new JSONObject(jsonData);

                Log.d("fcm", json.toString());

                if (json.has("des_title_msg")) {
                    pushMessage.setDesTitleMsg(json.getString("des_title_msg"));
                    Log.d("fcm", pushMessage.getDesTitleMsg());
                }

                if (json.has("des_body_msg"))
                    pushMessage.setDesBodyMsg(json.getString("des_body_msg"));

                if (json.has("des_smallicon_msg"))
                    pushMessage.setDesSmallIconMsg(json.getString("des_smallicon_msg"));

                if (json.has("des_largeicon_msg"))
                    pushMessage.setDesLargeIconMsg(json.getString("des_largeicon_msg"));


                PushMessage.PushMessageType pushMessageType;
                if (json.has("typ_type_msg")) {
                    // getInt accepts a JSON number or numeric text, so "2" maps to NEW_APP.
                    // Non-numeric text throws JSONException, which is caught below and also skips
                    // the picture and launch URL.
                    switch (json.getInt("typ_type_msg")) {
                        case 1:
                            pushMessageType = PushMessage.PushMessageType.Discount;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                        case 2:
                            pushMessageType = PushMessage.PushMessageType.NEW_APP;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                    }

                } else
                    pushMessage.setTypTypeMsg(PushMessage.PushMessageType.Discount);


                if (json.has("des_bigpicture_msg")) {
                    pushMessage.setDesBigPictureMsg(json.getString("des_bigpicture_msg"));
                    Log.d("fcm", pushMessage.getDesBigPictureMsg());
                }


                if (json.has("des_launchurl_msg"))
                    pushMessage.setDesLaunchUrlMsg(json.getString("des_launchurl_msg"));

            } catch (Exception e) {
            }
        }

        pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

        pushMessage.setFlgSeenMsg(false);

        pushMessage.setFlgFavorite(false);

        return pushMessage;
    }

    /**
     * Takes title and body only from the plain "title" and "message" extras, never from the JSON.
     * The JSON data extra supplies icons, type, picture and launch URL. It returns null when the
     * intent has no extras. Without the data extra the type stays null, because the Discount
     * default lives inside that block.
     */
    public static PushMessage getPushMessageFromCheshmakNotification(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return null;
        }

        PushMessage pushMessage = new PushMessage();


        // getString returns null for absent extras, so title and body may both be null here.
        pushMessage.setDesTitleMsg(bundle.getString("title"));
        pushMessage.setDesBodyMsg(bundle.getString("message"));

        String additionalMessageData = bundle.getString("me.cheshmak.data");


        // Log.d throws on a null message, so the title goes through String.valueOf.
        Log.d("cheshamak", String.valueOf(pushMessage.getDesTitleMsg()));
        if (additionalMessageData != null) {
            try {
                // The raw JSON is stored before parsing, so a parse failure still leaves it in the
                // additional-data field.
                pushMessage.setDesAdditionalDateMsg(additionalMessageData);
                JSONObject json = new JSONObject(additionalMessageData);

                if (json.has("des_smallicon_msg"))
                    pushMessage.setDesSmallIconMsg(json.getString("des_smallicon_msg"));

                if (json.has("des_largeicon_msg"))
                    pushMessage.setDesLargeIconMsg(json.getString("des_largeicon_msg"));


                PushMessage.PushMessageType pushMessageType;
                if (json.has("typ_type_msg")) {
                    switch (json.getInt("typ_type_msg")) {
                        case 1:
                            pushMessageType = PushMessage.PushMessageType.Discount;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                        case 2:
                            pushMessageType = PushMessage.PushMessageType.NEW_APP;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                    }

                } else
                    pushMessage.setTypTypeMsg(PushMessage.PushMessageType.Discount);


                if (json.has("des_bigpicture_msg"))
                    pushMessage.setDesBigPictureMsg(json.getString("des_bigpicture_msg"));


                if (json.has("des_launchurl_msg"))
                    pushMessage.setDesLaunchUrlMsg(json.getString("des_launchurl_msg"));

            } catch (Exception e) {
            }
        }

        pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

        pushMessage.setFlgSeenMsg(false);

        pushMessage.setFlgFavorite(false);

        return pushMessage;
    }


    /**
     * Parses the same data extra as the method above, but takes the title and body from the JSON
     * keys instead of plain extras. It returns null when extras or the data extra are missing.
     * Parse errors are swallowed, leaving just the raw JSON, the date and the flags.
     */
    public static PushMessage getPushMessageFromCheshmakData(Intent data) {


        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return null;
        }

        String jsonData = bundle.getString("me.cheshmak.data");

        if (jsonData == null) {
            return null;
        }

        PushMessage pushMessage = new PushMessage();

        if (jsonData != null) {
            try {
                pushMessage.setDesAdditionalDateMsg(jsonData);
                JSONObject json = new JSONObject(jsonData);


                if (json.has("des_title_msg"))
                    pushMessage.setDesTitleMsg(json.getString("des_title_msg"));

                if (json.has("des_body_msg"))
                    pushMessage.setDesBodyMsg(json.getString("des_body_msg"));

                if (json.has("des_smallicon_msg"))
                    pushMessage.setDesSmallIconMsg(json.getString("des_smallicon_msg"));

                if (json.has("des_largeicon_msg"))
                    pushMessage.setDesLargeIconMsg(json.getString("des_largeicon_msg"));


                PushMessage.PushMessageType pushMessageType;
                if (json.has("typ_type_msg")) {
                    switch (json.getInt("typ_type_msg")) {
                        case 1:
                            pushMessageType = PushMessage.PushMessageType.Discount;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                        case 2:
                            pushMessageType = PushMessage.PushMessageType.NEW_APP;
                            pushMessage.setTypTypeMsg(pushMessageType);
                            break;
                    }

                } else
                    pushMessage.setTypTypeMsg(PushMessage.PushMessageType.Discount);


                if (json.has("des_bigpicture_msg"))
                    pushMessage.setDesBigPictureMsg(json.getString("des_bigpicture_msg"));


                if (json.has("des_launchurl_msg"))
                    pushMessage.setDesLaunchUrlMsg(json.getString("des_launchurl_msg"));

            } catch (Exception e) {
            }
        }

        pushMessage.setDatReceiveDateMsg(new CalendarTool().getSimpleIranianDateTime());

        pushMessage.setFlgSeenMsg(false);

        pushMessage.setFlgFavorite(false);

        return pushMessage;
    }

    /**
     * Reports expired only when expireDate is exactly 14 characters and, read as a number, is
     * below CalendarTool's current value. A missing key, a JSON null (optString yields the text
     * "null", four characters) or a value such as "12345" fails the length test and returns false
     * without parsing. Fourteen characters that are not all digits make Long.valueOf throw
     * NumberFormatException.
     */
    private boolean isMessageExpired(JSONObject data) {
        String expireDateString = data.optString("expireDate", null);
        return expireDateString != null && expireDateString.length() == 14 && Long.valueOf(expireDateString) < new CalendarTool().getSimpleIranianDateTime();
    }

    /**
     * Saves an update-availability window only when both PUS_DATE and PUE_DATE are present and
     * exactly 14 characters long. Otherwise nothing is written; this method never records false.
     * The start value is passed before the end value.
     */
    private void checkPackagesUpdateState(Context context, JSONObject data) {
        String puStartDate = data.optString("PUS_DATE", null);
        String puEndDate = data.optString("PUE_DATE", null);

        if (puStartDate != null && puEndDate != null && puStartDate.length() == 14 && puEndDate.length() == 14)
            GamePackageManager.saveGamePackagesUpdateAvailability(context, true, Long.valueOf(puStartDate), Long.valueOf(puEndDate));
    }


    /**
     * Both notification builders post under this channel id; showNotification2 is the only method
     * here that creates the channel, on Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * Resolves the message's own picture, builds the tap intent, and posts the notification. The
     * largImage argument is used only as a fallback when the message's picture cannot be produced,
     * and the picture slot is null when both are missing.
     */
    public static void showNotification2(Context context, PushMessage pushMessage, Bitmap largImage) {
        Intent notificationIntent;

        // A launch URL wins. The title, body and additional-data extras for PushMessagesActivity
        // are attached only when there is no launch URL.
        if (pushMessage.getDesLaunchUrlMsg() != null)
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.getDesLaunchUrlMsg()));
        else {
            notificationIntent = new Intent(context.getApplicationContext(), PushMessagesActivity.class);
            notificationIntent.putExtra("des_title_msg", pushMessage.getDesTitleMsg());
            notificationIntent.putExtra("des_body_msg", pushMessage.getDesBodyMsg());
            notificationIntent.putExtra("des_additionaldata_msg", pushMessage.getDesAdditionalDateMsg());
        }


        // The launcher icon is used as the large icon, and the status drawable as the small icon.
        Bitmap bitmapSmallImage = BackgroundHelper.getBitmapFromDrawable(context, R.mipmap.ic_launcher);
        Bitmap bitmapLargImage = null;
        if (pushMessage.getDesBigPictureMsg() != null) {

            // Values starting with "http", which also covers "https", are fetched through Glide,
            // blocking this thread until the load ends. Any other value is looked up as a drawable
            // name in this package.
            if (pushMessage.getDesBigPictureMsg().startsWith("http")) {
                bitmapLargImage = getBitmapFromUrl(context, pushMessage.getDesBigPictureMsg());
            } else {
                // When no drawable matches, getImage returns 0 and no picture from the message is
                // used.
                bitmapLargImage = BitmapFactory.decodeResource(context.getResources(), getImage(pushMessage.getDesBigPictureMsg(), context.getApplicationContext()));
            }
        }

        Log.i("recieveMsg", "recievded");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // nextInt(100) gives ids 0 to 99. Two messages drawing the same id share one notification
        // slot, and the later one replaces the earlier on screen.
        int notificationId = new Random().nextInt(100);
        // A PendingIntent activity starts outside any existing activity, so NEW_TASK is needed.
        // CLEAR_TASK together with it clears the target's existing task before launching.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id is the request code, so FLAG_CANCEL_CURRENT cancels only a
        // PendingIntent that shared that id.
        PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        // Jelly Bean and later use the platform builder with plain title and body text. Older
        // releases fall to the compat branch, which styles the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
                    .setContentTitle(pushMessage.getDesTitleMsg())
                    .setContentText(pushMessage.getDesBodyMsg())
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(bitmapLargImage != null ? bitmapLargImage : largImage))
                    .setLargeIcon(bitmapSmallImage);


            // On Android O and later a notification needs an existing channel, so the channel is
            // created before notify on every call. Each call uses the same id, so it always refers
            // to one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableVibration(true);
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(notificationId /* ID of notification */, builder.build());
        }
        else
        {
                // The same notification is posted twice with the same id, through the platform
                // manager and then through the compat manager. The second post replaces the first
                // rather than adding another.
                NotificationCompat.Builder n = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
                n.setContentTitle(setTextNotification(context, pushMessage.getDesTitleMsg()));
                n.setContentText(setTextNotification(context, pushMessage.getDesBodyMsg()));
                n.setSmallIcon(R.drawable.ic_stat_onesignal_default);
                n.setLargeIcon(bitmapSmallImage);
                n.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapLargImage != null ? bitmapLargImage : largImage));

                n.setContentIntent(intent);
                notificationManager.notify(notificationId, n.build());

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

                notificationManagerCompat.notify(notificationId, n.build());
        }

    }


    /**
     * Always uses the compat builder, and the notification is cancelled when tapped. It shows a
     * big picture only when the caller supplies largImage, and never downloads the message's own
     * picture. Otherwise it uses big-text style so a long body expands. The additional data goes
     * under the data extra key rather than des_additionaldata_msg, so PushMessagesActivity sees a
     * different key depending on which method posted.
     */
    public static void showNotification(Context context, PushMessage pushMessage, Bitmap largImage) {

        Intent intent;
        // The id comes from the same 0 to 99 draw as showNotification2 and doubles as the
        // PendingIntent request code, so the collision rules there apply here too.
        int notificationId = new Random().nextInt(100);
        if (pushMessage.getDesLaunchUrlMsg() != null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.getDesLaunchUrlMsg()));
        else {
            intent = new Intent(context.getApplicationContext(), PushMessagesActivity.class);
            intent.putExtra("des_title_msg", pushMessage.getDesTitleMsg());
            intent.putExtra("des_body_msg", pushMessage.getDesBodyMsg());
            intent.putExtra("me.cheshmak.data", pushMessage.getDesAdditionalDateMsg());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Bitmap bitmapSmallImage = BackgroundHelper.getBitmapFromDrawable(context, R.mipmap.ic_launcher);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(bitmapSmallImage)
                .setContentTitle(pushMessage.getDesTitleMsg())
                .setContentText(pushMessage.getDesBodyMsg())
                .setAutoCancel(true);


        // With a picture, the expanded view shows the title and uses the body as summary text.
        // Without one, the whole body is shown as big text.
        if (largImage != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(pushMessage.getDesTitleMsg())
                    .setSummaryText(pushMessage.getDesBodyMsg())
                    .bigPicture(largImage));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(pushMessage.getDesTitleMsg())
                    .bigText(pushMessage.getDesBodyMsg()));
        }


        Notification notification = builder.build();

        // No channel is created here. On Android O and later the post therefore needs a channel
        // with NOTIFICATION_CHANNEL_ID to already exist, for example from an earlier
        // showNotification2 call.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Loads the URL synchronously through Glide with submit().get(), using the application
     * context. Any failure, including network, decode or interruption errors, is printed and
     * yields null, which showNotification2 then treats as "use the fallback picture".
     */
    public static Bitmap getBitmapFromUrl(Context context, String url) {
        Bitmap imageDownloaded = null;
        try {
            imageDownloaded = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imageDownloaded;
    }

    /**
     * Resolves a drawable by name in this app's package. getIdentifier returns 0 when nothing
     * matches, so a name such as "banner" with no such drawable gives 0.
     */
    public static int getImage(String imageName, Context context) {

        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return drawableResourceId;
    }

    /**
     * Styles the text with the KOODAK font through TextStyler, then turns the result into a String
     * with String.valueOf before it is handed to the compat builder.
     */
    public static String setTextNotification(Context context, String text) {
        return String.valueOf(TextStyler.styleWithTypeface(context, text, Font.KOODAK));
    }
}
