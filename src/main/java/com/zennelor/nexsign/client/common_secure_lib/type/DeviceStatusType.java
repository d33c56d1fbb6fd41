/*
 * Two states; FileSecureStorage always reports NORMAL.
 */
package com.zennelor.nexsign.client.common_secure_lib.type;

/**
 * The state of the device a secure storage reports.
 */
public enum DeviceStatusType {
    NORMAL,
    ROOTED
}
