package com.altavik.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The game's Telegram channel and Instagram page. The links are kept in preferences, so a newer
 * link once stored there replaces the placeholders below.
 */
public class SocialNetworksHelper {

    static final String PREFERENCES_NAME = "social_networks";
    static final String TELEGRAM_ID_KEY = "telegram_id";
    static final String INSTAGRAM_LINK_KEY = "instagram_link";
    static final String DEFAULT_TELEGRAM_ID = "YOUR_TELEGRAM_CHANNEL_ID";
    static final String DEFAULT_INSTAGRAM_LINK = "https://instagram.com/YOUR_INSTAGRAM_PAGE";

    public interface OnReadyForCallJoinMethodListener {
        void onReady();
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes the links current, then calls the listener. The stored links are the current ones, so
     * the listener is called at once.
     */
    public static void updateSocialNetworksLink(Context context, OnReadyForCallJoinMethodListener listener) {
        if (listener != null)
            listener.onReady();
    }

    public static String getTelegramId(Context context) {
        return getPreferences(context).getString(TELEGRAM_ID_KEY, DEFAULT_TELEGRAM_ID);
    }

    public static String getInstagramLink(Context context) {
        return getPreferences(context).getString(INSTAGRAM_LINK_KEY, DEFAULT_INSTAGRAM_LINK);
    }

    /**
     * Opens the channel's join link in Telegram, or in the browser when Telegram is missing.
     */
    public static void joinTelegramPrivateChannel(Context context, String telegramId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/" + telegramId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openInstagramLink(Context context, String instagramLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
