/*
 * Settings object that can only be made through the nested Builder, because its constructor is
 * private. The builder collects the rp URL and the app, tenant, client and service ids, and build
 * copies them into a new instance. The instance has getters and no setters, so its values are
 * fixed once it is built.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

import config.ServerUrls;

public class FingerConfig extends FidoConfig {

    /**
     * Set by the field initializer on every construction rather than by the builder, so no builder
     * call can change it.
     */
    private String umaUrl = ServerUrls.onThisMachine("https://ncp-nexsign.zennelor.com/nexsign-server/");
    private String appId;
    private String rpUrl;

    private String clientId;

    /**
     * 서비스 구분값
     */
    private String tenantId;

    /**
     * 서비스 키 설정
     */
    private String serviceId;

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRpUrl() {
        return rpUrl;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUmaUrl() {
        return umaUrl;
    }

    /**
     * Copies the five builder values; any value the builder never set stays null.
     */
    private FingerConfig(Builder builder) {
        rpUrl = builder.rpUrl;
        appId = builder.appId;
        tenantId = builder.tenantId;
        clientId = builder.clientId;
        serviceId = builder.serviceId;
    }


    public static class Builder {
        private String rpUrl;
        private String appId;
        private String tenantId;
        private String clientId;
        private String serviceId;


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Note the lower-case u in setRpurl; it fills rpUrl.
         */
        public Builder setRpurl(String rpUrl) {
            this.rpUrl = rpUrl;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several configs, and later
         * setter calls do not affect configs already built.
         */
        public FingerConfig build() {
            return new FingerConfig(this);
        }

    }
}
