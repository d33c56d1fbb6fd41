/*
 * Serializable holder of one record's payload bytes and a mutable counter, so RecordCodec can turn
 * it into bytes.
 */
package unnamed;

import java.io.Serializable;

/**
 * One registration record: its payload and its use counter.
 */
final class StoredRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    final byte[] payload;
    int counter;

    StoredRecord(byte[] payload) {
        this.payload = payload;
    }
}
