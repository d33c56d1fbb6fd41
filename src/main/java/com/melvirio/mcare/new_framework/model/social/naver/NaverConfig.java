/*
 * Social config for Naver holding a client id, a client secret and a client name. The constructor
 * is private, so instances come only from Builder.build, which copies the builder's three values
 * at that moment. The getters return the stored values. Because build copies, later changes to the
 * builder do not reach configs already built. No value is checked, so empty or null text passes
 * through unchanged.
 */
package com.melvirio.mcare.new_framework.model.social.naver;

import com.melvirio.mcare.new_framework.model.SocialConfig;

/**
 * Only Builder can create an instance. Fields never set stay null.
 */
public class NaverConfig extends SocialConfig {

    private String authClientId;

    private String authClientSecret;

    private String clientName;

    public String getAuthClientId() {
        return authClientId;
    }

    public String getAuthClientSecret() {
        return authClientSecret;
    }

    public String getClientName() {
        return clientName;
    }

    private NaverConfig(Builder builder) {
        authClientId = builder.authClientId;
        authClientSecret = builder.authClientSecret;
        clientName = builder.clientName;
    }

    public static class Builder {
        private String authClientId;
        private String authClientSecret;
        private String clientName;

        public Builder setAuthClientId(String clientId) {
            authClientId = clientId;
            return this;
        }

        public Builder setAuthClientSecret(String clientSecret) {
            authClientSecret = clientSecret;
            return this;
        }

        public Builder setClientName(String name) {
            clientName = name;
            return this;
        }

        /**
         * Each call creates a separate config from the builder's current values.
         */
        public NaverConfig build() {
            return new NaverConfig(this);
        }
    }
}
