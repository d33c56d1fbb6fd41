/*
 * Holds the parameters of one operation, either passed field by field or unpacked from an
 * encrypted, signed string. The string constructor derives three values with
 * TimeBasedOneTimePasswordUtil from the device serial (its first half, its second half and the
 * whole). It uses them as AES key, signature key and IV through CryptoUtil, parses the plaintext
 * into key=value pairs, checks the signature over those pairs, and only then copies the fields.
 * Callers then read values through the getters and change the mutable ones, such as device id,
 * extension or shared-device flag, through setters.
 */
package com.zennelor.nexsign.client.uma.devkit;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.common.base.Splitter;
import com.zennelor.nexsign.client.uma.sdk.util.CryptoUtil;
import com.zennelor.nexsign.client.uma.sdk.util.TimeBasedOneTimePasswordUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UmaParameters implements Serializable {
    private final String operation;
    private final String tenant;
    private final String app;
    private final String userId;

    private String deviceId;
    private final String serviceId;
    private final ArrayList<String> targetAuthenticators;

    private final String clientId;
    private String authorizationCode;
    private String passBizType;
    private final String txData;
    private final String tcType;

    private String otpId;
    private String transactionIdHash;
    /**
     * Raw Map; the string constructor fills it with String keys and values only when an
     * httpHeaderValues entry is present, otherwise it stays null unless set later.
     */
    private Map httpHeaderValues;

    private Map<String, String> extension;
    private String systemTypeCode;

    /* shared device */
    private boolean isSharedDeviceOp;

    /**
     * Throws IllegalStateException when the signature check fails; the exception is thrown before
     * any final field is assigned.
     */
    public UmaParameters(String params, Context context) {
        final String deviceId = Build.SERIAL;
        // Splits the serial in two with the extra character going to the second half, e.g. length
        // 9 gives middleIndex 4, so a first part of 4 characters and a second of 5.
        int middleIndex = deviceId.length() >> 1;

        String transformationKey = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(deviceId.substring(0, middleIndex));
        String signatureKey = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(deviceId.substring(middleIndex, deviceId.length()));
        String ivKey = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(deviceId);
        // Each key and the IV are passed as the string concatenated with itself; verifySignature
        // below receives the same doubled IV.
        String decryptData = decryptAES(transformationKey + transformationKey, params, ivKey + ivKey);
        String[] dataItems = decryptData.split("&");
        Map<String, String> dataItemsSet = new HashMap<String, String>();

        for (String item : dataItems) {
            // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; an item without
            // "=" gives idx -1 and substring throws; a repeated key keeps its last value.
            int idx = item.indexOf("=");
            dataItemsSet.put(item.substring(0, idx), item.substring(idx + 1));
        }

        /* signature Verification */
        if (!verifySignature(dataItemsSet, signatureKey + signatureKey, ivKey + ivKey)) {
            throw new IllegalStateException("signature error");
        }

        // Fields read with a plain get keep empty strings and the literal "null" as they are,
        // unlike the getNonEmptyValue fields below; the user id comes from the "username" key.
        this.operation = dataItemsSet.get("operation");
        this.tenant = dataItemsSet.get("tenant");
        this.app = dataItemsSet.get("app");
        this.userId = dataItemsSet.get("username");
        this.deviceId = dataItemsSet.get("deviceId");
        this.serviceId = dataItemsSet.get("serviceId");
        // "authenticators" must be present or split throws NullPointerException; the plus is
        // escaped because split takes a regex, so "A+B" gives A and B.
        String[] hubDiscoveries = dataItemsSet.get("authenticators").split("\\+");

        // Copied into a new ArrayList because Arrays.asList returns a fixed-size list.
        this.targetAuthenticators = new ArrayList<String>(Arrays.asList(hubDiscoveries));
        this.clientId = dataItemsSet.get("clientId");
        this.authorizationCode = getNonEmptyValue(dataItemsSet, "authorizationCode");
        this.passBizType = getNonEmptyValue(dataItemsSet, "passBizType");
        this.txData = getNonEmptyValue(dataItemsSet, "txData");
        this.tcType = getNonEmptyValue(dataItemsSet, "tcType");
        this.otpId = getNonEmptyValue(dataItemsSet, "otpId");
        this.transactionIdHash = getNonEmptyValue(dataItemsSet, "transactionIdHash");

        String headerValue = getNonEmptyValue(dataItemsSet, "httpHeaderValues");

        if(headerValue != null) {
            // Base64 URL-safe decoding is followed by Guava splitting: entries on "|", key and
            // value on "_", so a decoded "X_1|Y_2" gives {X=1, Y=2}; Guava throws
            // IllegalArgumentException on an entry without "_" or a repeated key.
            this.httpHeaderValues = new HashMap<String, String>(Splitter.on("|").withKeyValueSeparator("_").split(new String(Base64.decode(headerValue, Base64.URL_SAFE))));
        }
    }

    /**
     * Takes values directly with no decryption or signature check; authorizationCode, otpId,
     * transactionIdHash and httpHeaderValues stay null, and the list is stored as given, not
     * copied.
     */
    public UmaParameters(final String operation, final String tenant, final String app, final String userId, final String deviceId,
                         final String serviceId, final ArrayList<String> targetAuthenticators, final String clientId, final String passBizType,
                         final String txData, final String tcType) {
        this.operation = operation;
        this.tenant = tenant;
        this.app = app;
        this.userId = userId;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.targetAuthenticators = targetAuthenticators;
        this.clientId = clientId;
        this.passBizType = passBizType;
        this.txData = txData;
        this.tcType = tcType;
    }

    private String decryptAES(String key, String cipherText, String iv) {
        return CryptoUtil.decodeAES(key, cipherText, iv);
    }

    /**
     * Maps a missing key, an empty string or "null" in any letter case to null, so callers test
     * absence with a single null check.
     */
    private String getNonEmptyValue(Map<String, String> map, String key) {
        String value = map.get(key);
        if ((value == null) || value.isEmpty() || value.equalsIgnoreCase("null")) {
            return null;
        }
        return value;
    }

    /**
     * Decrypts the "signature" entry and compares it with the pipe-joined plain values it must
     * equal.
     */
    private boolean verifySignature(Map<String, String> dataItemsSet, String key, String iv) {

        String checkedData = decryptAES(key, dataItemsSet.get("signature"), iv);
        StringBuilder plainData = new StringBuilder();
        // The fixed order of fifteen fields must match the signed text exactly; a missing key is
        // appended by StringBuilder as the text "null", so absent fields still hold their place.
        plainData.append(dataItemsSet.get("operation")).append("|").append(dataItemsSet.get("tenant")).append("|").append(dataItemsSet.get("app")).append("|")
                .append(dataItemsSet.get("serviceId")).append("|").append(dataItemsSet.get("authenticators")).append("|").append(dataItemsSet.get("clientId"))
                .append("|").append(dataItemsSet.get("authorizationCode")).append("|").append(dataItemsSet.get("deviceId")).append("|")
                .append(dataItemsSet.get("username")).append("|").append(dataItemsSet.get("txData")).append("|").append(dataItemsSet.get("tcType")).append("|").append(dataItemsSet.get("otpId"))
                .append("|").append(dataItemsSet.get("transactionIdHash")).append("|").append(dataItemsSet.get("httpHeaderValues")).append("|")
                .append(dataItemsSet.get("passBizType"));

        // Exact, case-sensitive match of the raw values, before any getNonEmptyValue
        // normalisation.
        return plainData.toString().equals(checkedData);
    }

    public String getApp() {
        return app;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public Map getHttpHeaderValues() {
        return httpHeaderValues;
    }

    public String getOperation() {
        return operation;
    }

    public String getOtpId() {
        return otpId;
    }

    public String getPassBizType() {
        return passBizType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSystemTypeCode() {
        return systemTypeCode;
    }

    /**
     * Returns the internal list, so changes made by the caller show in this object.
     */
    public ArrayList<String> getTargetAuthenticators() {
        return targetAuthenticators;
    }

    public String getTcType() {
        return tcType;
    }

    public String getTenant() {
        return tenant;
    }

    public String getTransactionIdHash() {
        return transactionIdHash;
    }

    public String getTxData() {
        return txData;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSharedDeviceOp() {
        return isSharedDeviceOp;
    }

    public void setAuthorizationCode(final String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public void setHttpHeaderValues(Map httpHeaderValues) {
        this.httpHeaderValues = httpHeaderValues;
    }

    // the OTP id may only be set for operation "21"
    public boolean setOtpId(String otpId) {
        // Constant-first equals returns false when operation is null instead of throwing; a false
        // result leaves otpId unchanged.
        if ("21".equals(operation)) {
            this.otpId = otpId;

            return true;
        }

        return false;
    }

    public void setPassBizType(final String passBizType) {
        this.passBizType = passBizType;
    }

    public void setSharedDeviceOp(boolean isSharedDeviceOp) {
        this.isSharedDeviceOp = isSharedDeviceOp;
    }

    public void setSystemTypeCode(String systemTypeCode) {
        this.systemTypeCode = systemTypeCode;
    }

    public void setTransactionIdHash(final String transactionIdHash) {
        this.transactionIdHash = transactionIdHash;
    }
}
