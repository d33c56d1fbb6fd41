/*
 * Social config for Kakao with three yes-or-no flags. The constructor is private, so instances can
 * only come from Builder.build, which copies the builder's current flags. A builder can be changed
 * and built again to get a second, independent config. The fields have no getters, so nothing
 * outside this class can read them.
 */
package com.melvirio.mcare.new_framework.model.social.kakao;

import com.melvirio.mcare.new_framework.model.SocialConfig;

/**
 * Only Builder can create an instance. Each flag is false unless set; the Kakao login reads none of
 * them.
 */
public class KakaoConfig extends SocialConfig {

    /**
     * false unless setRequireEmail(true) was called before build.
     */
    private boolean requireEmail;

    private boolean requireGender;

    private boolean requireNickName;

    private KakaoConfig(Builder builder) {
        requireEmail = builder.requireEmail;
        requireGender = builder.requireGender;
        requireNickName = builder.requireNickName;
    }

    public static class Builder {
        private boolean requireEmail;
        private boolean requireGender;
        private boolean requireNickName;

        public Builder setRequireEmail(boolean isEmail) {
            requireEmail = isEmail;
            return this;
        }

        public Builder setRequireGender(boolean isGender) {
            requireGender = isGender;
            return this;
        }

        public Builder setRequireNickName(boolean isNickName) {
            requireNickName = isNickName;
            return this;
        }

        /**
         * Each call creates a new config from the flags as they are at that moment.
         */
        public KakaoConfig build() {
            return new KakaoConfig(this);
        }
    }
}
