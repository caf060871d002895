// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica), which is not served by Maven
// Central: the activation settings, only kept.
package com.yandex.metrica;

public class YandexMetricaConfig {

    public final String apiKey;
    public final Integer sessionTimeout;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        sessionTimeout = builder.sessionTimeout;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {

        private final String apiKey;
        private Integer sessionTimeout;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withSessionTimeout(int sessionTimeout) {
            this.sessionTimeout = sessionTimeout;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
