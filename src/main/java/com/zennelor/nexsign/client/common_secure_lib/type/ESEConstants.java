/*
 * Collects fixed byte sequences for talking to the applet and has no logic. Each command array
 * holds the class byte, the instruction byte, P1, P2 and a zero length byte. Commands differ
 * mainly by instruction byte. Class 0x80 marks the proprietary commands, and class 0x00 the ISO
 * ones, GET RESPONSE (0xC0) and UPDATE BINARY (0xD6).
 */
package com.zennelor.nexsign.client.common_secure_lib.type;

/**
 * The command set of the FIDO applet on the embedded secure element: the applet's AID, the APDU
 * headers (CLA INS P1 P2 Lc) of its commands, its status word and the tags of its TLV data.
 * The arrays are shared and some commands set P1/P2 in place before sending.
 */
public final class ESEConstants {
    private ESEConstants() {
    }

    /**
     * An applet must be selected by its AID before its own commands reach it.
     */
    public static final byte[] APPLET_AID = {(byte) 0xF0, 0x4E, 0x45, 0x58, 0x53, 0x49, 0x47, 0x4E, 0x01};
    /**
     * 0x90 0x00 is the ISO 7816 status word for success at the end of a response APDU.
     */
    public static final byte[] APDU_UAF_CMD_STATUS_OK = {(byte) 0x90, 0x00};

    /**
     * A value written into P1, P2 or Lc stays in the shared array for every later sender of the
     * same command.
     */
    public static final byte[] CMD_GET_RESPONSE = {0x00, (byte) 0xC0, 0x00, 0x00, 0x00};
    public static final byte[] CMD_UPDATE_BINARY = {0x00, (byte) 0xD6, 0x00, 0x00, 0x00};
    public static final byte[] CMD_GET_ESID = {(byte) 0x80, 0x10, 0x00, 0x00, 0x00};
    public static final byte[] CMD_CHECK_EXTENDED_LENGTH = {(byte) 0x80, 0x12, 0x00, 0x00, 0x00};
    public static final byte[] CMD_GET_DETAIL_STATUS = {(byte) 0x80, 0x14, 0x00, 0x00, 0x00};
    public static final byte[] CMD_OPEN_SESSION = {(byte) 0x80, 0x20, 0x00, 0x00, 0x00};
    public static final byte[] CMD_CLOSE_SESSION = {(byte) 0x80, 0x22, 0x00, 0x00, 0x00};
    public static final byte[] CMD_CHECK_USER = {(byte) 0x80, 0x30, 0x00, 0x00, 0x00};
    public static final byte[] CMD_INSERT_PIN = {(byte) 0x80, 0x32, 0x00, 0x00, 0x00};
    public static final byte[] CMD_VERIFY_PIN = {(byte) 0x80, 0x34, 0x00, 0x00, 0x00};
    public static final byte[] CMD_DELETE_PIN = {(byte) 0x80, 0x36, 0x00, 0x00, 0x00};
    public static final byte[] CMD_GET_CHALLENGE_PIN = {(byte) 0x80, 0x38, 0x00, 0x00, 0x00};
    public static final byte[] CMD_GENERATE_KEY_PAIR = {(byte) 0x80, 0x40, 0x00, 0x00, 0x00};
    public static final byte[] CMD_SIGNATURE = {(byte) 0x80, 0x42, 0x00, 0x00, 0x00};
    public static final byte[] CMD_CIPHER = {(byte) 0x80, 0x44, 0x00, 0x00, 0x00};
    /**
     * The UAF commands use instruction bytes 0x50 to 0x54, apart from the key, PIN and session
     * commands above.
     */
    public static final byte[] CMD_UAF_COMMAND = {(byte) 0x80, 0x50, 0x00, 0x00, 0x00};
    public static final byte[] CMD_UAF_REGISTER_IGNORE_CERT_COMMAND = {(byte) 0x80, 0x52, 0x00, 0x00, 0x00};
    public static final byte[] CMD_UAF_GET_RESPONSE = {(byte) 0x80, 0x54, 0x00, 0x00, 0x00};

    /**
     * Each tag is two bytes and comes before a length and a value in the applet's TLV data.
     */
    public static final byte[] TAG_KEYHANDLE = {0x28, 0x01};
    public static final byte[] TAG_APPID = {0x28, 0x04};
    public static final byte[] TAG_SIGNATURE = {0x2E, 0x06};
    public static final byte[] TAG_KEYID = {0x2E, 0x09};
    public static final byte[] TAG_RAWDATA = {0x36, 0x01};
    public static final byte[] TAG_PIN_ID = {0x36, 0x02};
    public static final byte[] TAG_PIN_NUM = {0x36, 0x03};
    public static final byte[] TAG_UV_TYPE = {0x36, 0x04};
}
