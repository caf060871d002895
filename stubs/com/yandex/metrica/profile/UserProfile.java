// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica.profile): a user profile, the
// attribute values it was built from.
package com.yandex.metrica.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserProfile {

    public final List<UserProfileUpdate> updates;

    private UserProfile(List<UserProfileUpdate> updates) {
        this.updates = Collections.unmodifiableList(updates);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final List<UserProfileUpdate> updates = new ArrayList<>();

        public Builder apply(UserProfileUpdate update) {
            updates.add(update);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(new ArrayList<>(updates));
        }
    }
}
