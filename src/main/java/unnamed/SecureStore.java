/*
 * Contract for byte-array records kept under key handles: callers read, store, remove and test
 * records by handle, sign with the record a handle names, bump its use counter, and run register,
 * reset and unregister steps that answer with data or short status codes.
 */
package unnamed;

import com.zennelor.nexsign.client.common_secure_lib.vo.RegistrationInfoData;
import com.zennelor.nexsign.spec.uaf.v1tlv.AttestationCert;

import java.util.List;

/**
 * The registration records of one authenticator, kept in secure storage under their key handles.
 */
interface SecureStore {
    byte[] readData(byte[] handle);

    boolean storeData(byte[] handle, byte[] data);

    boolean removeData(byte[] handle);

    byte[] signData(byte[] salt, byte[] hash, byte[] handle);

    boolean exists(byte[] handle);

    List<byte[]> readAll(List<byte[]> registries);

    byte[] emptyHandle(byte[] handle, byte[] command, byte[] chanHash);

    AttestationCert getAttestation(byte[] indices);

    int incrementCounter(byte[] handle);

    RegistrationInfoData register(byte[] ch, byte[] un, byte[] kc);

    short reset(byte[] chan);

    short unregister(byte[] ch, byte[] handle);

    byte[] readPayload(byte[] handle);
}
