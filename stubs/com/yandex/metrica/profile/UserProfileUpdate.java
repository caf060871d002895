// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica.profile): one attribute value of
// a user profile.
package com.yandex.metrica.profile;

public class UserProfileUpdate {

    public final String key;
    public final Object value;

    UserProfileUpdate(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
