package com.altavik.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The game's Telegram channel and Instagram page.
 */
public class SocialNetworksHelper {

    static final String TELEGRAM_ID = "YOUR_TELEGRAM_CHANNEL_ID";
    static final String INSTAGRAM_LINK = "https://instagram.com/YOUR_INSTAGRAM_PAGE";

    public interface OnReadyForCallJoinMethodListener {
        void onReady();
    }

    /**
     * Makes the links current, then calls the listener. The links are constants, so the listener
     * is called at once.
     */
    public static void updateSocialNetworksLink(Context context, OnReadyForCallJoinMethodListener listener) {
        if (listener != null)
            listener.onReady();
    }

    public static String getTelegramId(Context context) {
        return TELEGRAM_ID;
    }

    public static String getInstagramLink(Context context) {
        return INSTAGRAM_LINK;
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
