// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica.profile): named custom attributes
// of a user profile.
package com.yandex.metrica.profile;

public class Attribute {

    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }

    public static NumberAttribute customNumber(String key) {
        return new NumberAttribute(key);
    }

    /**
     * The SDK's string and number attributes also offer withValueIfUndefined and withValueReset;
     * this stub has only withValue.
     */
    public static class StringAttribute {

        private final String key;

        StringAttribute(String key) {
            this.key = key;
        }

        public UserProfileUpdate withValue(String value) {
            return new UserProfileUpdate(key, value);
        }
    }

    public static class NumberAttribute {

        private final String key;

        NumberAttribute(String key) {
            this.key = key;
        }

        public UserProfileUpdate withValue(double value) {
            return new UserProfileUpdate(key, value);
        }
    }
}
