/*
 * Connects to an applet on an embedded secure element through the Open Mobile API and implements
 * SecureStorage on top of it, passing plain key/value storage to SmInteractionManager.
 * initSecureElementService picks the "eSE" reader, opens a logical channel and probes
 * extended-length support. If the applet reports no key pair, loadSeIdHash and
 * establishSharedSecret run an ECDH exchange whose secret is kept in storage under masterKey.
 * openSession turns a fresh nonce and the applet's reply into sessionKey. Each command wraps its
 * payload with encryptWithMac, sends it through sendApdu, unwraps the reply with decryptWithMac
 * and follows continuation replies with readChunkedResponse. getInstance must run first, because
 * it builds interactionManager.
 */
package com.zennelor.nexsign.client.common_secure_lib.storage;

import android.content.Context;
import android.provider.Settings;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.common_secure_lib.SmInteractionManager;
import com.zennelor.nexsign.client.common_secure_lib.exception.SecurityMgrErrorException;
import com.zennelor.nexsign.client.common_secure_lib.exception.eSEAdapterException;
import com.zennelor.nexsign.client.common_secure_lib.type.DeviceStatusType;
import com.zennelor.nexsign.client.common_secure_lib.type.ESEConstants;
import com.zennelor.nexsign.client.common_secure_lib.util.CommonUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

import com.google.common.io.BaseEncoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.Mac;

/**
 * Keeps the channel, reader, capability flags, keys and session key in static fields, so every
 * call on the singleton works on one shared secure-element connection and one shared session.
 */
public class SeSecurityMgr implements SecureStorage {
    private static final String TAG = "SeSecurityMgr";
    /**
     * Created lazily by getInstance and then reused; the private constructor runs only once.
     */
    private static SeSecurityMgr instance = null;
    /**
     * Rebuilt on every getInstance call from the application's data directory and ANDROID_ID, so
     * the most recent Context passed in decides which store is used.
     */
    private static SmInteractionManager interactionManager = null;
    //////////////chan info
    private static Channel channel = null;
    /**
     * Set by selectEseReader; selectApplet reopens channels on this reader, so it must be set
     * before any reselection.
     */
    private static Reader seReader = null;
    /**
     * Fixed 32-byte prefix that loadSeIdHash places in front of the eSE identifier, so seIdHash is
     * SHA-256 over 32 plus identifier-length bytes.
     */
    private static final byte[] keyEncPrefix = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    //////////////key information
    private static byte[] masterKey = null;
    //////////////misc information
    private static byte[] response = new byte[257];
    /**
     * Holds the first five bytes of the applet's select response: bytes 0-1 go to appletVersion,
     * and bytes 2, 3 and 4 set hasKeyPair, hasFeature and sessionOpen.
     */
    private static byte[] selectResponse = new byte[5];
    //////////////session information
    private PrivateKey privateKey = null;
    private PublicKey publicKey = null;
    /**
     * ECDH output, either computed by establishSharedSecret or reloaded by openSession from
     * storage; it is the AES key for the open-session exchange.
     */
    private static byte[] sharedSecret = null;
    /**
     * Only the first 46 bytes are filled and hashed by openSession (14 header bytes, a 16-byte
     * nonce and 16 reply bytes).
     */
    private byte[] sessionContext = new byte[64];
    /**
     * SHA-256 result, 32 bytes, used by establishSharedSecret as the AES and CMAC key for the
     * public-key exchange.
     */
    private static byte[] seIdHash = null;
    /**
     * Shared buffer that encryptWithMac and decryptWithMac overwrite with the first 16 bytes of
     * their key on every call before using it as the CBC IV.
     */
    private byte[] iv = new byte[16];
    /**
     * SHA-256 of the session context, so it is always 32 bytes and selects AES-256 in
     * encryptWithMac/decryptWithMac; a null value makes the public commands call ensureInitialized
     * first.
     */
    private static byte[] sessionKey = null;
    /**
     * Filled from the select response and also placed into the session context, so a version
     * change changes the derived session key.
     */
    private static byte[] appletVersion = new byte[2];
    /**
     * Instance field, but because only the singleton exists it acts as global state; once true,
     * selectEseReader skips its reader scan.
     */
    private boolean selected = false;
    private static boolean hasKeyPair = false;
    private static boolean hasFeature = false;
    private static boolean sessionOpen = false;
    //////////////for chunked-package
    private static boolean extendedLengthSupported = false;
    private static int maxResponseLength = 0;
    //////////////hash algorithm
    private MessageDigest sha256Digest;

    /**
     * Appends one TLV at pos and returns the position after it: tag[1] and then tag[0], a two-byte
     * length with the low byte first, then the data. For example tag {0x01,0x02} with 3 data bytes
     * writes 02 01 03 00 d0 d1 d2 and returns pos+7. The caller must size dest at 4 bytes plus the
     * data length for each field; null data writes a zero length and no body.
     */
    private static int writeTlv(byte[] dest, int pos, byte[] tag, byte[] data) {
        // Write tag (little endian)
        dest[pos++] = tag[1];
        dest[pos++] = tag[0];

        // Write length (2 bytes, little endian)
        if (data != null) {
            // Only the low 16 bits of the length are written, so data longer than 65535 bytes
            // would be encoded with a wrapped length.
            dest[pos++] = (byte) data.length;
            dest[pos++] = (byte) (data.length >>> 8);
            ///////////////copy data
            System.arraycopy(data, 0, dest, pos, data.length);
            pos += data.length;
        } else {
            dest[pos++] = 0;
            dest[pos++] = 0;
        }
        return pos;
    }

    /**
     * Opens a session on the reader and a logical channel that selects APPLET_AID, then parses the
     * select response into the static flag fields. It returns null when the session or channel
     * cannot be opened, when the select status is not OK, or on IOException. Callers treat null as
     * "not selected".
     */
    private static Channel openChannel(Reader seReader) {
        Session session = null;
        Channel channel = null;
        try {
            /* Open channel/session */
            session = seReader.openSession();
        } catch (Exception e) {
            // A failure to open the session is swallowed here, and the null check below turns it
            // into a null result.
            e.toString();
        }
        if (session == null) {
            return null;
        }
        try {
            byte[] aid = ESEConstants.APPLET_AID;
            String aidStr = hexToString(aid);
            channel = session.openLogicalChannel(aid);
            if (channel == null) {
                return null;
            }
            // Only the first status byte, found two bytes from the end, is compared with the OK
            // status. The five-byte copy below expects at least five data bytes ahead of the
            // status word.
            if (channel.getSelectResponse()[channel.getSelectResponse().length -2 ] == ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                System.arraycopy(channel.getSelectResponse(), 0, selectResponse, 0, 5);
                System.arraycopy(selectResponse, 0, appletVersion, 0, 2);
                // Each flag is a signed byte test, so 0x01-0x7F count as set and 0x00 or 0x80-0xFF
                // as not set.
                hasKeyPair = selectResponse[2] > 0;
                hasFeature = selectResponse[3] > 0;
                sessionOpen = selectResponse[4] > 0;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.toString();
            return null;
        }
        return channel;
    }

    /**
     * Sends the fixed five-byte detail-status command on the current channel. The reply is only
     * turned into local strings and is neither returned nor stored, and an IOException is ignored.
     * sendApdu and readChunkedResponse call it just before throwing on a bad status word.
     */
    private static void checkDetailStatus() {
        try {
            byte[] cmd = new byte[5];
            System.arraycopy(ESEConstants.CMD_GET_DETAIL_STATUS, 0, cmd, 0, 5);
            String cmdStr = hexToString(cmd);
            byte[] resData = null;
            byte[] statusWord = null;
            resData = channel.transmit(cmd);
            String lengthStr = Integer.toString(resData.length);
            String dataStr = hexToString(resData);
            statusWord = getStatusWord(resData);
            if (statusWord[0] == ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                dataStr = hexToString(resData);
            } else {
                String statusStr = hexToString(statusWord);
            }
        } catch (IOException e) {
            e.getMessage();
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    private static void setExtendedLength(Boolean supported, int maxLength) {
        // Records the probe result from selectEseReader; sendApdu reads extendedLengthSupported to
        // choose between one extended APDU and 255-byte chunks.
        extendedLengthSupported = supported;
        maxResponseLength = maxLength;

    }

    /**
     * Scans the readers that have a secure element present and uses only those whose name starts
     * with "eSE". For each one it opens the applet channel and sends a seven-byte probe. If the
     * reply's first byte is 1, bytes 1-2 give a big-endian maximum length, so 01 10 00 gives 4096;
     * any other first byte means no extended length. When several readers qualify, each later one
     * overwrites seReader and the result.
     */
    private boolean selectEseReader(SEService service) {
        // After one successful selection, later calls return true at once without touching the
        // readers or channel.
        if(false == selected) {
            for (Reader reader : service.getReaders()) {
                if (reader.isSecureElementPresent()) {
                    String name = reader.getName();
                    if (!name.startsWith("eSE")) {
                        name = reader.toString();
                    } else {
                        seReader = reader;
                        String seStr = seReader.toString();
                        Channel openedChannel = openChannel(seReader);
                        if (openedChannel != null) {
                            channel = openedChannel;
                            byte[] cmd = new byte[7];
                            System.arraycopy(ESEConstants.CMD_CHECK_EXTENDED_LENGTH, 0, cmd, 0, 5);
                            clearBuffer(response);
                            // The probe keeps the first four header bytes of
                            // CMD_CHECK_EXTENDED_LENGTH and replaces byte 4 onward with the three
                            // bytes set here.
                            cmd[4] = 0x00;
                            cmd[5] = 0x28;
                            cmd[6] = 0x00;
                            String cmdStr = hexToString(cmd);
                            try {
                                // Replaces the shared response array with the card's reply, so its
                                // length is now whatever the card returned.
                                response = channel.transmit(cmd);
                            } catch (IOException e) {
                                String msgStr = e.getMessage();
                                selected = false;
                                return selected;
                            }
                            String resStr = Integer.toString(response.length);
                            String tmpstr = hexToString(response);
                            if (response[0] != 1) {
                                setExtendedLength(Boolean.FALSE, 0);
                            } else {
                                // response[1] is shifted without masking, so a high byte of 0x80
                                // or more gives a negative maximum.
                                int maxLen = (response[1] << 8) | (response[2] & 0x000000ff);
                                setExtendedLength(Boolean.TRUE, maxLen);
                            }
                            selected = true;
                        } else {
                            selected = false;
                        }
                    }
                }
            }
        }
        return selected;
    }

    // Methods to read byte value from byte array
    private static byte[] getStatusWord(byte[] response) {
        // Returns the last two bytes as the status word; for a null or shorter reply it returns
        // {0,0}, which never matches a non-zero OK status byte.
        byte[] rtnVal = new byte[2];
        if (response != null && response.length >= 2) {
            System.arraycopy(response, response.length - 2, rtnVal, 0, 2);
        }

        return rtnVal;
    }

    /**
     * Looks for the byte pair 0x03 0x42 and returns everything starting three bytes after the pair
     * begins, up to dataLength. If the pair starts at index 23 of a 91-byte input, the result is
     * the 65 bytes from index 26. If no pair is found before the last byte, it returns null.
     */
    private static byte[] extractTlvData(byte[] tlvData, short dataLength) {
        byte[] rawData = null;
        short i = 0;
        // The bound stops one byte early so that reading tlvData[i + 1] stays inside the data.
        while (i < (short) (dataLength - 1) &&
                !(tlvData[i] == 0x03 && tlvData[(short) (i + 1)] == 0x42)) {
            i++;
        }

        if (i != (short) (dataLength - 1)) {
            i = (i + 3) == 0 ? (short) (i + 4) : (short) (i + 3);
            rawData = new byte[(short) (dataLength - i)];
            System.arraycopy(tlvData, i, rawData, 0, rawData.length);
        }
        return rawData;
    }

    /**
     * Encrypt-then-MAC with one key: AES/CBC/PKCS5Padding using the key's first 16 bytes as IV,
     * then a 16-byte AES-CMAC over the ciphertext, which is appended. A 20-byte plaintext pads to
     * 32 bytes and returns 48. The key must be at least 16 bytes and a valid AES length. Null
     * input raises code -96, and any JCE failure is rethrown as -96.
     */
    private byte[] encryptWithMac(byte[] plainData, byte[] key) throws eSEAdapterException {
        if (plainData == null || key == null) {
            throw new eSEAdapterException(-96,
                    "Invalid Input Parameter");
        }
        try {
            byte[] cipherData = null;
            byte[] mac = null;
            // The key must be at least 16 bytes here, or arraycopy throws an unchecked exception
            // that is not mapped to eSEAdapterException.
            System.arraycopy(key, 0, iv, 0, 16);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            cipherData = c.doFinal(plainData);
            AESEngine tmpEngine = new AESEngine();
            Mac mActiveMac = new CMac(tmpEngine, 128);
            mActiveMac.init(new KeyParameter(key));
            mActiveMac.update(cipherData, 0, cipherData.length);
            mac = new byte[16];
            mActiveMac.doFinal(mac, 0);
            byte[] encryptWithMac = new byte[cipherData.length + mac.length];
            System.arraycopy(cipherData, 0, encryptWithMac, 0, cipherData.length);
            System.arraycopy(mac, 0, encryptWithMac, cipherData.length, mac.length);
            return encryptWithMac;
        } catch (NoSuchAlgorithmException e) {
            throw new eSEAdapterException(-96,
                    "NoSuchAlgorithmException" + e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new eSEAdapterException(-96,
                    "GeneralSecurityException" + e.getMessage());
        }
    }

    /**
     * Asks the applet for its identifier with a header-only APDU and stores SHA-256(prefix || id)
     * in seIdHash. An empty reply makes sendApdu return null, which leaves seIdHash as it was. It
     * must run before establishSharedSecret, which uses seIdHash as its key.
     */
    private static void loadSeIdHash() throws eSEAdapterException {
        byte[] keyId = sendApdu(ESEConstants.CMD_GET_ESID, null);
        String keyIdStr = hexToString(keyId);
        if (keyId != null) {
            byte[] combinedKeyId = new byte[keyEncPrefix.length + keyId.length];
            System.arraycopy(keyEncPrefix, 0, combinedKeyId, 0, keyEncPrefix.length);
            System.arraycopy(keyId, 0, combinedKeyId, keyEncPrefix.length, keyId.length);
            seIdHash = sha256(combinedKeyId);
        }
    }

    /**
     * Returns the 32-byte digest, or null for null input or when SHA-256 is unavailable; callers
     * such as signData and verifyData rely on that null.
     */
    private static byte[] sha256(byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(input);
        } catch (NoSuchAlgorithmException e) {
            String msgStr = e.getMessage();
        }
        return null;
    }

    /**
     * Reverses encryptWithMac with the same key. The last 16 bytes are taken as the CMAC tag, the
     * tag is recomputed over the rest, and only on an exact match is the ciphertext decrypted. A
     * 48-byte input splits into 32 cipher bytes and a 16-byte tag. It returns null for inputs
     * under 16 bytes or a tag mismatch, and raises -96 for a bad key or bad padding.
     */
    private byte[] decryptWithMac(byte[] encyptData, byte[] sessionKey) throws eSEAdapterException {
        if (encyptData == null || sessionKey == null) {
            throw new eSEAdapterException(-96,
                    "Invalid Input Parameter");
        }
        byte[] mData = null;
        try {
            System.arraycopy(sessionKey, 0, iv, 0, 16);
            SecretKeySpec key = new SecretKeySpec(sessionKey, "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The cipher is set up before the length check, so an unusable key fails with -96 even
            // when the input is too short.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            if (encyptData.length < 16) {
                return null;
            }
            byte[] data = new byte[encyptData.length - 16];
            byte[] tmpMac = new byte[16];
            System.arraycopy(encyptData, 0, data, 0, encyptData.length - 16);
            System.arraycopy(encyptData, encyptData.length - 16, tmpMac, 0, 16);
            AESEngine tmpEngine = new AESEngine();
            Mac mActiveMac = new CMac(tmpEngine, 128);
            mActiveMac.init(new KeyParameter(sessionKey));
            mActiveMac.update(data, 0, data.length);
            byte[] macResult = new byte[16];
            mActiveMac.doFinal(macResult, 0);
            // The tag is checked before decryption, so altered ciphertext returns null without
            // reaching the padding check.
            if (!Arrays.equals(tmpMac, macResult)) {
                return null;
            }
            mData = c.doFinal(data);
            String tmpStr = Integer.toString(mData.length);
            String testStr = hexToString(mData);
            return mData;
        } catch (NoSuchAlgorithmException e) {
            throw new eSEAdapterException(-96,
                    "NoSuchAlgorithmException" + e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new eSEAdapterException(-96,
                    "GeneralSecurityException" + e.getMessage());
        }
    }

    /**
     * Generates an ephemeral secp256r1 key pair and sends its encoded point, wrapped under
     * seIdHash, with UPDATE_BINARY. The applet's reply is unwrapped under the same key and read as
     * its point. ECDH between the two gives sharedSecret, which is then saved in
     * interactionManager with type 6 under masterKey. An empty reply returns with no secret and no
     * error; a reply that fails the MAC check raises -250.
     */
    private void establishSharedSecret() throws eSEAdapterException {
        try {
            ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
            keyPairGenerator.initialize(ecSpec);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();
            String tmpStr = hexToString(privateKey.getEncoded());
            tmpStr = hexToString(publicKey.getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new eSEAdapterException(-96,
                    "NoSuchAlgorithmException" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            throw new eSEAdapterException(-96,
                    "InvalidAlgorithmParameterException" + e.getMessage());
        }
        // The local array hides the field of the same name; it holds the point bytes cut from this
        // device's encoded public key.
        byte[] publicKey = extractTlvData(this.publicKey.getEncoded(), (short) this.publicKey.getEncoded().length);
        publicKey = encryptWithMac(publicKey, seIdHash);
        byte[] res = sendApdu(ESEConstants.CMD_UPDATE_BINARY, publicKey);
        String tmpStr = hexToString(res);
        if (res == null) {
            return;
        }
        res = decryptWithMac(res, seIdHash);
        if (res == null) {
            throw new eSEAdapterException(-250,
                    "decryptedData is null");
        }
        tmpStr = hexToString(res != null ? res : new byte[0]);
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            // Byte 0 of the reply is skipped; X is bytes 1-32 and Y bytes 33-64. A reply shorter
            // than 65 bytes has its missing positions filled with zeros by copyOfRange.
            byte[] x = Arrays.copyOfRange(res, 1, 33);
            byte[] y = Arrays.copyOfRange(res, 33, 65);
            // Going through hex text makes BigInteger read the bytes as unsigned, so a coordinate
            // with its top bit set stays positive.
            String tmpCurveStr = BaseEncoding.base16().encode(x);
            String tmpY = BaseEncoding.base16().encode(y);
            BigInteger tempX = new BigInteger(tmpCurveStr,16);
            BigInteger tempY = new BigInteger(tmpY,16);
            ECPoint ecPoint = new ECPoint(tempX, tempY);
            ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(ecPoint, parameters.getParameterSpec(ECParameterSpec.class));
            KeyFactory factory = KeyFactory.getInstance("EC");
            PublicKey remotePublicKey = factory.generatePublic(pubKeySpec);
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(remotePublicKey, true);
            sharedSecret = keyAgreement.generateSecret();
        } catch (NoSuchAlgorithmException e) {
            throw new eSEAdapterException(-250,
                    "NoSuchAlgorithmException: " + e.getMessage());
        } catch (InvalidParameterSpecException e) {
            throw new eSEAdapterException(-250,
                    "InvalidParameterSpecException: " + e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new eSEAdapterException(-250,
                    "InvalidKeySpecException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            throw new eSEAdapterException(-250,
                    "InvalidKeyException: " + e.getMessage());
        }
        try {
            // Stored with the same arguments (0, 6, masterKey) that openSession uses to read the
            // secret back after a restart.
            interactionManager.store(0, 6, masterKey, sharedSecret);
        } catch (SecurityMgrErrorException e) {
            throw new eSEAdapterException(-250,
                    "SecurityMgrErrorException: " + e.getMessage());
        }
    }

    private static void clearBuffer(byte[] buffer) {
        // The null test looks at the shared response field, but the array that is zeroed is the
        // argument; every call in this class passes response itself.
        if (response != null) {
            Arrays.fill(buffer, (byte) 0);
        }
    }

    /**
     * Fetches a reply that arrived in parts. Bytes 4-5 of the first decrypted reply give the total
     * length N big-endian, and the buffer is sized N. Each request copies the first four header
     * bytes of command and then sends 00 and N+32 as two bytes. Every reply must have an OK
     * status; the status is stripped, the body decrypted with sessionKey and copied at the running
     * offset. The loop stops when the decrypted lengths add up to N. With bytes 4-5 = 01 2C, N is
     * 300 and the request carries 01 4C.
     */
    private byte[] readChunkedResponse(byte[] command, byte[] initialResponse)
            throws eSEAdapterException {
        byte[] chunkHeader = new byte[2];
        chunkHeader[0] = initialResponse[4];
        chunkHeader[1] = initialResponse[5];
        // Both bytes are masked so the high byte is not sign-extended; N must stay below 32768 to
        // fit the short.
        short payloadLength = (short) (((short) (chunkHeader[0] << 8) & 0xFFFF) | ((short) chunkHeader[1] & 0x00FF));
        byte[] buffer = new byte[payloadLength];
        short totalLength = payloadLength;
        payloadLength = (short) (payloadLength + 32);
        chunkHeader[0] = (byte) ((payloadLength & 0xFF00) >>> 8);
        chunkHeader[1] = (byte) (payloadLength & 0x00FF);
        short remaining = (short) (payloadLength - 32);

        int offset = 0;
        boolean hasMoreData = true;
        while (hasMoreData) {
            byte[] request = new byte[7];
            System.arraycopy(command, 0, request, 0, 5);
            request[4] = 0x00;
            request[5] = chunkHeader[0];
            request[6] = chunkHeader[1];
            try {
                String reqStr = hexToString(request);
                response = channel.transmit(request);
                String resStr = Integer.toString(response.length);
                String tmpStr = hexToString(response);
            } catch (Exception e) {
                e.getMessage();
            }
            if (getStatusWord(response)[0] != ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                checkDetailStatus();
                throw new eSEAdapterException(-250,
                        hexToString(response));
            }
            byte[] encryptedData = new byte[response.length - 2];
            System.arraycopy(response, 0, encryptedData, 0, response.length - 2);
            byte[] decryptedData = decryptWithMac(encryptedData, sessionKey);
            if (decryptedData == null) {
                throw new eSEAdapterException(-250,
                        "decryptedData is null");
            }
            totalLength = (short) decryptedData.length;
            String tmpStr = hexToString(decryptedData);
            System.arraycopy(decryptedData, 0, buffer, offset, decryptedData.length);
            // totalLength now holds this chunk's decrypted size. For N = 300, chunks of 200 and
            // 100 bytes leave remaining at 100 and then 0, and the loop stops.
            remaining = (short) (remaining - totalLength);
            offset = (offset + totalLength);

            hasMoreData = remaining > 0;
        }

        return buffer;
    }

    /**
     * Creates a 16-byte random nonce, wraps it under sharedSecret and sends OPEN_SESSION. The
     * reply is unwrapped under the same secret and its first 16 bytes are mixed with the nonce
     * into sessionKey. If sharedSecret is not in memory it is loaded from interactionManager. On
     * any failure it returns false and leaves sessionKey unchanged, so callers that check only
     * sessionKey for null may go on with an earlier key.
     */
    private boolean openSession() {
        // Generate random nonce
        SecureRandom random = new SecureRandom();
        byte[] nonce = new byte[16];
        for (int i = 0; i < 16; i++) {
            random.nextBytes(nonce);
        }

        // Get shared secret from store
        if (!(sharedSecret != null)) {
            try {
                sharedSecret = interactionManager.getData(0, 6,
                        masterKey);
            } catch (SecurityMgrErrorException e) {
                e.getMessage();
                return false;
            }
        }

        // Open session on the eSE and derive the session key
        try {
            byte[] sendData = encryptWithMac(nonce, sharedSecret);
            byte[] response = sendApdu(ESEConstants.CMD_OPEN_SESSION, sendData);
            if (response == null) {
                return false;
            }
            response = decryptWithMac(response, sharedSecret);
            if (response == null) {
                return false;
            }
            // The context starts with eleven fixed bytes, then applet version byte 0, a fixed byte
            // and version byte 1, for 14 header bytes in all. The applet must build the same
            // context to reach the same key.
            sessionContext[0] = 0x4E;
            sessionContext[1] = 0x45;
            sessionContext[2] = 0x58;
            sessionContext[3] = 0x53;
            sessionContext[4] = 0x49;
            sessionContext[5] = 0x47;
            sessionContext[6] = 0x4E;
            sessionContext[7] = 0x45;
            sessionContext[8] = 0x53;
            sessionContext[9] = 0x45;
            sessionContext[10] = 0x76;
            sessionContext[11] = appletVersion[0];
            sessionContext[12] = 0x2E;
            sessionContext[13] = appletVersion[1];
            // The nonce fills bytes 14-29 and the first 16 reply bytes fill bytes 30-45. The reply
            // must therefore decrypt to at least 16 bytes, or arraycopy throws.
            System.arraycopy(nonce, 0, sessionContext, 14, nonce.length);
            System.arraycopy(response, 0, sessionContext, 14 + nonce.length, 16);
            byte[] subContext = new byte[14 + nonce.length + 16];
            System.arraycopy(sessionContext, 0, subContext, 0, subContext.length);
            // Hashes the 46 bytes 14 + 16 + 16, giving a 32-byte AES-256 session key.
            sessionKey = sha256Digest.digest(subContext);
        } catch (eSEAdapterException e) {
            e.getMessage();
            sessionOpen = false;
            return sessionOpen;
        }
        sessionOpen = true;
        return sessionOpen;
    }

    /**
     * Sends one logical command and returns the reply data without its two status bytes, or null
     * when the card returned only a status word. Null data sends the whole header unchanged. Up to
     * 255 bytes of data go in one short APDU. Longer data goes in one extended APDU with a
     * two-byte big-endian length when the probe found support, and otherwise in 255-byte chunks.
     * Every failure comes out as eSEAdapterException -250.
     */
    private static byte[] sendApdu(byte[] apduHeader, byte[] data)
            throws eSEAdapterException {
        byte[] res = null;
        clearBuffer(response);
        try {
            if (data != null) {
                if (data.length > 255) {
                    clearBuffer(response);
                    if (extendedLengthSupported) {
                        byte[] buffer = new byte[data.length + 7];
                        System.arraycopy(apduHeader, 0, buffer, 0, 5);
                        // Extended form: byte 4 becomes zero and bytes 5-6 hold the length
                        // big-endian. For 600 data bytes that gives 00 02 58 before the data.
                        buffer[4] = 0x00;
                        buffer[5] = (byte) (data.length >>> 8);
                        buffer[6] = (byte) data.length;
                        System.arraycopy(data, 0, buffer, 7, data.length);
                        String reqStr = hexToString(buffer);
                        response = channel.transmit(buffer);
                        String resStr = Integer.toString(response.length);
                        String tmpStr = hexToString(response);
                        if (getStatusWord(response)[0] != ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                            checkDetailStatus();
                            throw new eSEAdapterException(-250,
                                    hexToString(response));
                        }
                    } else {
                        byte[] buffer = new byte[260];
                        System.arraycopy(apduHeader, 0, buffer, 0, 5);
                        // Chunked form for 600 bytes: two 255-byte APDUs from offsets 0 and 255,
                        // each with byte 2 set to 0x10, then a last APDU of 90 bytes with the
                        // header's own byte 2. If the length is an exact multiple of 255, the last
                        // APDU carries no data and a length byte of 0.
                        int chunkCount = data.length / 255;
                        int remainingLength = data.length % 255;

                        for (int i = 0; i < chunkCount; i++) {
                            clearBuffer(response);
                            buffer[2] = 0x10;
                            buffer[4] = (byte) 255;
                            System.arraycopy(data, i * 255, buffer, 5, 255);
                            String reqStr = hexToString(buffer);
                            response = channel.transmit(buffer);
                            String resStr = Integer.toString(response.length);
                            String tmpStr = hexToString(response);
                            if (getStatusWord(response)[0] != ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                                checkDetailStatus();
                                throw new eSEAdapterException(-250,
                                        hexToString(response));
                            }
                        }
                        byte[] finalData = new byte[remainingLength + 5];
                        System.arraycopy(apduHeader, 0, finalData, 0, 5);
                        finalData[4] = (byte) remainingLength;
                        // The status of this last chunk is checked by the common test after the
                        // branches, not here.
                        System.arraycopy(data, chunkCount * 255, finalData, 5, remainingLength);
                        String reqStr = hexToString(finalData);
                        response = channel.transmit(finalData);
                        String resStr = Integer.toString(response.length);
                        String tmpStr = hexToString(response);
                    }
                } else {
                    byte[] cmd;
                    // Empty but non-null data sends only the five header bytes, exactly as given;
                    // byte 2 is changed to zero only when data is present.
                    if (data.length != 0) {
                        cmd = new byte[5 + data.length];
                    } else {
                        cmd = new byte[5];
                    }
                    System.arraycopy(apduHeader, 0, cmd, 0, 5);
                    if (data.length != 0) {
                        cmd[2] = 0x00;
                        cmd[4] = (byte) data.length;
                        System.arraycopy(data, 0, cmd, 5, data.length);
                    }
                    String reqStr = hexToString(cmd);
                    response = channel.transmit(cmd);
                    String resStr = Integer.toString(response.length);
                    String tmpStr = hexToString(response);
                }
            } else {
                byte[] cmd = new byte[apduHeader.length];
                System.arraycopy(apduHeader, 0, cmd, 0, apduHeader.length);
                String reqStr = hexToString(cmd);
                response = channel.transmit(cmd);
                String resStr = Integer.toString(response.length);
                String tmpStr = hexToString(response);
            }
            // Only the first status byte is compared with the OK status; on a mismatch the
            // detail-status command runs before the throw.
            if (getStatusWord(response)[0] != ESEConstants.APDU_UAF_CMD_STATUS_OK[0]) {
                checkDetailStatus();
                throw new eSEAdapterException(-250,
                        hexToString(response));
            }
            if (response.length - 2 > 0) {
                res = new byte[response.length - 2];
                System.arraycopy(response, 0, res, 0, response.length - 2);
            }
        } catch (IOException e) {
            throw new eSEAdapterException(-250,
                    "IOException: " + e.getMessage());
        } catch (Exception e) {
            throw new eSEAdapterException(-250, e.toString());
        }
        return res;
    }

    /**
     * Does nothing unless a session is marked open and a session key exists. The flag is cleared
     * before sending, so a failed CLOSE_SESSION still leaves the session reported as closed. The
     * payload is the session key wrapped under itself. sessionKey itself is not cleared, so later
     * calls do not reinitialize automatically.
     */
    private void closeSession() {
        if (!sessionOpen || sessionKey == null) {
            return;
        }
        sessionOpen = false;
        try {
            byte[] closeSessionData = encryptWithMac(sessionKey, sessionKey);
            response = sendApdu(ESEConstants.CMD_CLOSE_SESSION, closeSessionData);
        } catch (eSEAdapterException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reselects the applet, which reopens the channel and runs openSession. It then runs the key
     * exchange only if the fresh select response says the applet has no key pair. Because the
     * session is opened before that check, openSession must find a shared secret in memory or in
     * storage. Any failure gives FALSE; a SecurityException also zeroes the cached applet version.
     */
    private Boolean ensureInitialized() {
        try {
            if (!selectApplet()) {
                return Boolean.FALSE;
            }
            if (!hasKeyPair) {
                loadSeIdHash();
                establishSharedSecret();
            }
        } catch (eSEAdapterException e) {
            e.getMessage();
            return Boolean.FALSE;
        } catch (SecurityException e) {
            appletVersion[0] = 0;
            appletVersion[1] = 0;
            e.getMessage();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
    ////////get singleton function
    public static synchronized SeSecurityMgr getInstance(Context context) {
        // Only the first call constructs the instance; the interactionManager lines below run on
        // every call.
        if (instance == null) {
            instance = new SeSecurityMgr();
        }
        String filePath = context.getApplicationInfo().dataDir;
        // The ANDROID_ID string must be non-null, because its bytes are passed to
        // SmInteractionManager without a check.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        interactionManager = new SmInteractionManager(context,
                filePath, androidId.getBytes());
        return instance;
    }

    /**
     * Like the other public applet commands, it first calls ensureInitialized when no session key
     * exists. The reply is not passed through decryptWithMac, so its first byte is tested exactly
     * as returned: non-zero means true. An empty reply or any failure gives false.
     */
    public boolean checkUser(byte[] password) {
        String pwdStr = Integer.toString(password.length);
        pwdStr = hexToString(password);
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return false;
            }
        }
        byte[] wrappedData = null;
        byte[] res = null;
        try {
            wrappedData = encryptWithMac(password, sessionKey);
            res = sendApdu(ESEConstants.CMD_CHECK_USER, wrappedData);
            if (res == null) {
                return false;
            }
            return res[0] != 0;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Accepts at most 4132 bytes. That limit pads to 4144 cipher bytes plus a 16-byte tag, 4160
     * wrapped bytes, which sendApdu sends in the extended or chunked form. Bytes 2-3 of the shared
     * CMD_CIPHER array are written in place (00 02 here, 00 01 in encrypt), so the last caller
     * decides what the array holds.
     */
    public byte[] decrypt(byte[] encryptedData) {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        if (encryptedData == null) {
            return null;
        }
        if (encryptedData.length > 4132) {
            return null;
        }
        try {
            ESEConstants.CMD_CIPHER[2] = 0x00;
            ESEConstants.CMD_CIPHER[3] = 0x02;
            wrappedData = encryptWithMac(encryptedData, sessionKey);
            res = sendApdu(ESEConstants.CMD_CIPHER, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            // A decrypted reply starting with 0x13 0x28 is taken as a continuation marker, and the
            // full result is fetched with GET_RESPONSE. A failed fetch gives null.
            if (res != null && res[0] == 0x13 && res[1] == 0x28) {
                try {
                    res = readChunkedResponse(ESEConstants.CMD_GET_RESPONSE, res);
                } catch (eSEAdapterException e) {
                    e.getMessage();
                    res = null;
                }
            }
            return res;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * The applet's reply and any failure are both dropped, so callers cannot tell whether the PIN
     * was deleted.
     */
    public void deletePin(byte[] pinId) {
        String tmpStr = Integer.toString(pinId.length);
        tmpStr = hexToString(pinId);
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                 return;
            }
        }
        byte[] wrappedData = null;
        try {
            wrappedData = encryptWithMac(pinId, sessionKey);
            sendApdu(ESEConstants.CMD_DELETE_PIN, wrappedData);
        } catch (eSEAdapterException e) {
            e.getMessage();
            return;
        }
    }

    /**
     * Sends a caller-built UAF command and follows a continuation marker with UAF_GET_RESPONSE. On
     * success it clears sessionOpen but keeps sessionKey, so getSessionStatus reports false while
     * later commands keep using the same key.
     */
    public byte[] deregister(byte[] apduCommand) {
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        byte[] wrappedData = null;
        try {
            wrappedData = encryptWithMac(apduCommand, sessionKey);
            res = sendApdu(ESEConstants.CMD_UAF_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null) {
                if (res[0] == 0x13 && res[1] == 0x28) {
                    try {
                        res = readChunkedResponse(ESEConstants.CMD_UAF_GET_RESPONSE, res);
                    } catch (eSEAdapterException e) {
                        e.getMessage();
                        res = null;
                    }
                }
            } else {
                return null;
            }
            sessionOpen = false;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
        return res;
    }

    /**
     * Any exception from closing is ignored, including a channel that was never opened; selected
     * is always cleared.
     */
    public void deselect() {
        try {
            channel.close();
        } catch (Exception e) {
            e.getMessage();
        }
        selected = false;
    }

    /**
     * Same flow and 4132-byte limit as decrypt, but it sets CMD_CIPHER bytes 2-3 to 00 01.
     */
    public byte[] encrypt(byte[] data) {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        if (data == null) {
            return null;
        }
        if (data.length > 4132) {
            return null;
        }
        try {
            ESEConstants.CMD_CIPHER[2] = 0x00;
            ESEConstants.CMD_CIPHER[3] = 0x01;
            wrappedData = encryptWithMac(data, sessionKey);
            res = sendApdu(ESEConstants.CMD_CIPHER, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null && res[0] == 0x13 && res[1] == 0x28) {
                try {
                    res = readChunkedResponse(ESEConstants.CMD_GET_RESPONSE, res);
                } catch (eSEAdapterException e) {
                    e.getMessage();
                    res = null;
                }
            }
            return res;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Runs openSession every time, so a fresh nonce and session key are derived when it succeeds.
     * It sends SHA-256(alias) and reads the decrypted reply as [n][n public-key bytes][m][m
     * key-handle bytes]. With n = 65 and m = 40, the public key is bytes 1-65, m sits at byte 66
     * and the handle at bytes 67-106. The handle is stored under the alias with type 5, the slot
     * getData reads, and the public key is returned. Both lengths are signed bytes, so each must
     * be at most 127.
     */
    @Override
    public byte[] generateKeyPair(byte[] alias, int keyAttr) {
        openSession();
        if (sessionKey == null) {
            return null;
        }
        try {
            byte[] keyId = sha256(alias);
            byte[] wrappedData = encryptWithMac(keyId, sessionKey);
            byte[] res = sendApdu(ESEConstants.CMD_GENERATE_KEY_PAIR, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null) {
                byte[] publicKey = new byte[res[0]];
                System.arraycopy(res, 0, publicKey, 0, res[0]);
                byte[] privateKey = new byte[res[res[0] + 1]];
                // This copy from offset 1 overwrites the one just above, so the returned key skips
                // the length byte.
                System.arraycopy(res, 1, publicKey, 0, res[0]);
                System.arraycopy(res, res[0] + 2, privateKey, 0, res[res[0] + 1]);
                try {
                    interactionManager.store(0,
                            5, alias, privateKey);
                    return publicKey;
                } catch (SecurityMgrErrorException e) {
                    String msgStr = e.getMessage();
                }
            }
        } catch (eSEAdapterException e) {
            String msgStr = e.getMessage();
            closeSession();
            return null;
        }
        closeSession();
        return null;
    }

    /**
     * Returns the shared static array itself, so callers see later reselections and the zeroing
     * done on SecurityException.
     */
    public byte[] getAppletVersion() {
        return appletVersion;
    }

    public byte[] getAttestationCert(String aaid) {
        // String.matches needs the whole aaid to match the pattern; any other id gets null.
        if (aaid.matches("53D5#1750") != true) {
            return null;
        }
        return BaseEncoding.base64().decode(" ");
    }

    /**
     * Builds four TLVs: pinId, maxUvType, appIdHash and pinCode. The buffer is sized for a
     * one-byte maxUvType. With a 4-byte pinId, a 32-byte appIdHash and a 6-byte PIN, the size is
     * 8+5+36+10 = 59, matching what writeTlv writes. A null pinCode still writes a zero-length
     * TLV, whose four bytes are counted. The reply is returned decrypted, or null.
     */
    public byte[] getChallengePin(byte[] pinId, byte[] maxUvType, byte[] appIdHash, byte[] pinCode) {
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        int pos = 0;
        int bufferSize = 4 + pinId.length + 4 + 1 + 4 + appIdHash.length + 4;
        if (pinCode != null) {
            bufferSize += pinCode.length;
        }
        byte[] buffer = new byte[bufferSize];
        pos = writeTlv(buffer, pos, ESEConstants.TAG_PIN_ID, pinId);
        pos = writeTlv(buffer, pos, ESEConstants.TAG_UV_TYPE, maxUvType);
        pos = writeTlv(buffer, pos, ESEConstants.TAG_APPID, appIdHash);
        pos = writeTlv(buffer, pos, ESEConstants.TAG_PIN_NUM, pinCode);
        String tmpStr = hexToString(buffer);
        try {
            byte[] wrappedData = encryptWithMac(buffer, sessionKey);
            byte[] res = sendApdu(ESEConstants.CMD_GET_CHALLENGE_PIN, wrappedData);
            if (res == null) {
                return null;
            }
            return decryptWithMac(res, sessionKey);
        } catch (eSEAdapterException e) {
            String msgStr = e.getMessage();
            return null;
        }
    }

    /**
     * Reads from interactionManager with type 5, the same slot used by store, modify and
     * generateKeyPair, so it returns the key handle that signData needs.
     */
    @Override
    public byte[] getData(byte[] key) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.getData(0,
                    5, key);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return null;
        }
    }

    @Override
    public DeviceStatusType getDeviceStatus(Context context) {
        return null;
    }
    @Override
    public boolean setFilePath(String filepath) {
        return false;
    }

    /**
     * Sends a fixed four-byte UAF payload and handles the reply like register: it follows a
     * continuation marker and clears sessionOpen on success.
     */
    public byte[] getInfo() {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        try {
            byte[] getInfoCmd = new byte[4];
            getInfoCmd[0] = 0x01;
            getInfoCmd[1] = 0x34;
            getInfoCmd[2] = (byte) 0x80;
            getInfoCmd[3] = 0x00;

            wrappedData = encryptWithMac(getInfoCmd, sessionKey);

            res = sendApdu(ESEConstants.CMD_UAF_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);

            if (res != null) {
                if (res[0] == 0x13 && res[1] == 0x28) {
                    try {
                        res = readChunkedResponse(ESEConstants.CMD_UAF_GET_RESPONSE, res);
                    } catch (eSEAdapterException e) {
                        e.getMessage();
                        res = null;
                    }
                }
            } else {
                return null;
            }

            sessionOpen = false;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }

        return res;
    }

    public boolean getSessionStatus() {
        return sessionOpen;
    }

    /**
     * Must run before the other applet operations, because it chooses seReader and opens the first
     * channel. The result of isConnected is not checked. Unlike ensureInitialized, it opens no
     * session; the first command that finds sessionKey null does that.
     */
    public Boolean initSecureElementService(SEService seSvc) {
        try {
            seSvc.isConnected();
            String seTypeStr = seSvc.getClass().toString();
            String rvalStr = seSvc.toString();
            if (false == selectEseReader(seSvc)) {
                return Boolean.FALSE;
            }
            if (!hasKeyPair) {
                loadSeIdHash();
                establishSharedSecret();
            }
        } catch (eSEAdapterException e) {
            e.getMessage();
            return Boolean.FALSE;
        } catch (SecurityException e) {
            appletVersion[0] = 0;
            appletVersion[1] = 0;
            e.getMessage();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * When the applet returns only a status word, it returns CommonUtil.getSha256HashedValue of
     * the PIN instead of applet data. Otherwise it returns the decrypted reply, and null on
     * failure.
     */
    public byte[] insertPin(byte[] pinCode) {
        String tmpStr;
        tmpStr = Integer.toString(pinCode.length);
        tmpStr = hexToString(pinCode);
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        byte[] wrappedData = null;
        byte[] res = null;
        try {
            wrappedData = encryptWithMac(pinCode, sessionKey);
            res = sendApdu(ESEConstants.CMD_INSERT_PIN, wrappedData);
            if (res == null) {
                tmpStr = Integer.toString(pinCode.length);
                return CommonUtil.getSha256HashedValue(pinCode);
            }
            return decryptWithMac(res, sessionKey);
        } catch (eSEAdapterException e) {
            e.getMessage();
        }
        return null;
    }

    @Override
    public boolean isExist(byte[] key) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.isExist(0, key);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    @Override
    public boolean isKeyExist(byte[] key) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.isExist(0, key);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    @Override
    public boolean modify(byte[] alias, byte[] data) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.store(0,
                    5, alias, data);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    /**
     * Unlike register, it does not follow a continuation marker; the decrypted reply is returned
     * as it is.
     */
    public byte[] openSettings(byte[] apduCommand) {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        try {
            wrappedData = encryptWithMac(apduCommand, sessionKey);
            res = sendApdu(ESEConstants.CMD_UAF_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            sessionOpen = false;

            return decryptWithMac(res, sessionKey);
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Wraps a caller-built UAF command, sends it with CMD_UAF_COMMAND and fetches long replies
     * through UAF_GET_RESPONSE. It clears sessionOpen after a successful exchange.
     */
    public byte[] register(byte[] apduCommand) {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        try {
            wrappedData = encryptWithMac(apduCommand, sessionKey);
            res = sendApdu(ESEConstants.CMD_UAF_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null) {
                if (res[0] == 0x13 && res[1] == 0x28) {
                    try {
                        res = readChunkedResponse(ESEConstants.CMD_UAF_GET_RESPONSE, res);
                    } catch (eSEAdapterException e) {
                        e.getMessage();
                        res = null;
                    }
                }
            } else {
                return null;
            }
            sessionOpen = false;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
        return res;
    }

    /**
     * Same flow as register but with its own APDU header, so the applet treats the payload as a
     * registration that skips the certificate.
     */
    public byte[] registerIgnoreCert(byte[] rawData) {
        byte[] wrappedData = null;
        byte[] res = null;
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        try {
            wrappedData = encryptWithMac(rawData, sessionKey);
            res = sendApdu(ESEConstants.CMD_UAF_REGISTER_IGNORE_CERT_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null) {
                if (res[0] == 0x13 && res[1] == 0x28) {
                    try {
                        res = readChunkedResponse(ESEConstants.CMD_UAF_GET_RESPONSE, res);
                    } catch (eSEAdapterException e) {
                        e.getMessage();
                        res = null;
                    }
                }
            } else {
                return null;
            }
            sessionOpen = false;
        } catch (eSEAdapterException e) {
            e.getMessage();
            return null;
        }
        return res;
    }

    @Override
    public boolean provisioning(SecureStorage.CommonInterface commonInterface) {
        return false;
    }

    @Override
    public boolean remove(byte[] key) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.remove(0, key);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    @Override
    public boolean removeKey(byte[] key) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.remove(0, key);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    /**
     * Closes any open channel, reselects the applet on seReader, which also refreshes the key-pair
     * and version flags, and runs openSession. It returns true only when both steps succeed. With
     * no reader chosen, openChannel returns null and this returns false.
     */
    public boolean selectApplet() {
        if (selected) {
            deselect();
        }
        Channel openedChannel = openChannel(seReader);
        if (openedChannel == null) {
            selected = false;
        } else {
            channel = openedChannel;
            if (!openSession()) {
                selected = false;
            } else {
                selected = true;
            }
        }
        return selected;
    }

    @Override
    public void setMainContext(Context context) {
    }

    /**
     * Sends caller-built signing parameters as a UAF command, with the same continuation handling
     * and sessionOpen reset as register.
     */
    public byte[] sign(byte[] signParams) {
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }

        byte[] wrappedData = null;
        byte[] res = null;

        try {
            wrappedData = encryptWithMac(signParams, sessionKey);
            res = sendApdu(ESEConstants.CMD_UAF_COMMAND, wrappedData);
            if (res == null) {
                return null;
            }
            res = decryptWithMac(res, sessionKey);
            if (res != null) {
                if (res[0] == 0x13 && res[1] == 0x28) {
                    try {
                        res = readChunkedResponse(ESEConstants.CMD_UAF_GET_RESPONSE, res);
                    } catch (eSEAdapterException e) {
                        String msgStr = e.getMessage();
                        res = null;
                    }
                }
            } else {
                return null;
            }
            sessionOpen = false;
        } catch (eSEAdapterException e) {
            String msgStr = e.getMessage();
            return null;
        }
        return res;
    }

    /**
     * Calls openSession first, then ensureInitialized if there is still no key. It sets byte 3 of
     * the shared CMD_SIGNATURE array to 0x01 (verifyData sets 0x02) and sends TLVs for the data,
     * SHA-256(alias) and the stored key handle. For 32 data bytes and a 40-byte handle, the
     * payload is 36+36+44 = 116 bytes. If the handle or hash is missing, the payload stays null,
     * so encryptWithMac raises -96 and this closes the session and returns null.
     */
    @Override
    public byte[] signData(byte[] alias, byte[] data, int keyAttr) {
        byte[] command;
        byte[] keyId;
        byte[] keyHandle = null;
        openSession();
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        try {
            command = ESEConstants.CMD_SIGNATURE;
            command[3] = 0x01;

            keyHandle = getData(alias);
            keyId = sha256(alias);
            byte[] dataToSign = null;
            if (keyId != null && keyHandle != null) {
                dataToSign = new byte[data.length + 4 +
                        4 + keyId.length + 4 + keyHandle.length];
                int pos = 0;
                pos = writeTlv(dataToSign, pos, ESEConstants.TAG_RAWDATA, data);
                pos = writeTlv(dataToSign, pos, ESEConstants.TAG_KEYID, keyId);
                pos = writeTlv(dataToSign, pos, ESEConstants.TAG_KEYHANDLE, keyHandle);
            }

            byte[] encryptData = encryptWithMac(dataToSign, sessionKey);
            byte[] res = sendApdu(command, encryptData);
            if (res == null) {
                return null;
            }
            return decryptWithMac(res, sessionKey);
        } catch (eSEAdapterException e) {
            e.getMessage();
            closeSession();
            return null;
        }
    }

    @Override
    public boolean store(byte[] key, byte[] data) {
        String storageTypeStr = SecureStorageManager.StorageType.SE.toString();
        try {
            return interactionManager.store(0,
                    5, key, data);
        } catch (SecurityMgrErrorException e) {
            String msgStr = e.getMessage();
            return false;
        }
    }

    /**
     * Sends TLVs for the data, SHA-256(key), param as the key handle and the signature, using
     * CMD_SIGNATURE with byte 3 = 0x02. data, param and sign must be non-null, because their
     * lengths are read without a check. The result is true only when the decrypted reply equals
     * SHA-256(key); a null reply compares unequal.
     */
    @Override
    public boolean verifyData(byte[] key, byte[] data, byte[] sign, int keytype, byte[] param) {
        byte[] command;
        byte[] keyId;

        openSession();
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return false;
            }
        }
        try {
            command = ESEConstants.CMD_SIGNATURE;
            command[3] = 0x02;

            keyId = sha256(key);
            if (keyId != null) {
                byte[] dataToVerify = new byte[data.length + 4 +
                        4 + keyId.length + 4 + param.length +
                        4 + sign.length];

                int pos = 0;
                pos = writeTlv(dataToVerify, pos, ESEConstants.TAG_RAWDATA, data);
                pos = writeTlv(dataToVerify, pos, ESEConstants.TAG_KEYID, keyId);
                pos = writeTlv(dataToVerify, pos, ESEConstants.TAG_KEYHANDLE, param);
                pos = writeTlv(dataToVerify, pos, ESEConstants.TAG_SIGNATURE, sign);

                byte[] encryptData = encryptWithMac(dataToVerify, sessionKey);
                byte[] res = sendApdu(command, encryptData);
                if (res == null) {
                    return false;
                }
                res = decryptWithMac(res, sessionKey);
                return Arrays.equals(res, sha256(key));
            }
        } catch (eSEAdapterException e) {
            e.getMessage();
            return false;
        }
        return false;
    }

    /**
     * Same flow as insertPin but with CMD_VERIFY_PIN: a status-only reply yields
     * CommonUtil.getSha256HashedValue of the PIN, a data reply is decrypted, and failures give
     * null.
     */
    public byte[] verifyPin(byte[] pinCode) {
        String tmpStr;

        tmpStr = Integer.toString(pinCode.length);
        tmpStr = hexToString(pinCode);
        if (sessionKey == null) {
            if (!ensureInitialized()) {
                return null;
            }
        }
        byte[] wrappedData = null;
        byte[] res = null;
        try {
            wrappedData = encryptWithMac(pinCode, sessionKey);
            res = sendApdu(ESEConstants.CMD_VERIFY_PIN, wrappedData);
            if (res == null) {
                tmpStr = Integer.toString(pinCode.length);
                return CommonUtil.getSha256HashedValue(pinCode);
            }
            return decryptWithMac(res, sessionKey);
        } catch (eSEAdapterException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Sets up the digest used for session keys and derives masterKey, the lookup key for the
     * stored shared secret, as SHA-256 of a constant string. If SHA-256 is unavailable, both
     * sha256Digest and masterKey stay null.
     */
    private SeSecurityMgr() {
        try {
            sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
            return;
        }
        masterKey = sha256Digest.digest("SeMasterSessionKey".getBytes());
    }

    /**
     * Two uppercase hex digits per byte, so {0x0A, 0xFF} becomes "0AFF"; a null array gives null
     * rather than an empty string.
     */
    public static String hexToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return null;
        }
        for (byte aData : data) {
            sb.append(String.format("%02X", aData));
        }
        return sb.toString();
    }
    //////////////////Secure Storage functions
    @Override
    public boolean checkRooting() {
        // Returns false unconditionally; this class does no rooting check.
        return false;
    }
}
