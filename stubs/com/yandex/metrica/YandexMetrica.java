// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica), which is not served by Maven
// Central. It sends nothing: it only keeps what it is given.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class YandexMetrica {

    static YandexMetricaConfig config;
    static Application autoTrackedApplication;
    static final List<UserProfile> reportedProfiles = new ArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        autoTrackedApplication = application;
    }

    public static void reportUserProfile(UserProfile profile) {
        reportedProfiles.add(profile);
    }
}
