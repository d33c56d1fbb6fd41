/*
 * Holds two options for the Google social config, an email requirement flag and an OAuth client
 * id. It is built through the nested Builder because the constructor is private.
 */
package com.melvirio.mcare.new_framework.model.social.google;

import com.melvirio.mcare.new_framework.model.SocialConfig;

public class GoogleConfig extends SocialConfig {

    private boolean requireEmail;

    private String oAuthClientId;

    public String getoAuthClientId() {
        return oAuthClientId;
    }

    public boolean isRequireEmail() {
        return requireEmail;
    }

    private GoogleConfig(Builder builder) {
        requireEmail = builder.requireEmail;
        oAuthClientId = builder.oAuthClientId;
    }

    public static class Builder {
        /**
         * Defaults to false when setRequireEmail is never called; the client id likewise stays
         * null unless it is set.
         */
        private boolean requireEmail;
        private String oAuthClientId;

        public Builder setRequireEmail(boolean isEmail) {
            requireEmail = isEmail;
            return this;
        }

        /**
         * Fills oAuthClientId, which is read back through getoAuthClientId.
         */
        public Builder setAuthClientId(String clientId) {
            oAuthClientId = clientId;
            return this;
        }

        public GoogleConfig build() {
            return new GoogleConfig(this);
        }
    }
}
