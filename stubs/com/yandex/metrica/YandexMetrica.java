// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica), which is not served by Maven
// Central. It sends and keeps nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.profile.UserProfile;

public class YandexMetrica {

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportUserProfile(UserProfile profile) {
    }
}
