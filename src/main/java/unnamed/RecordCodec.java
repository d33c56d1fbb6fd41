/*
 * Converts one Serializable object to bytes with Java object serialization and back, so
 * decode(encode(r)) gives a copy of r's object graph; stream failures become unchecked exceptions
 * in both directions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a stored record into bytes for secure storage and back.
 */
final class RecordCodec {
    private RecordCodec() {
    }

    static byte[] encode(Serializable record) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(record);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The bytes are read only after the try block has closed out, which flushes the last
        // buffered block; reading them inside the block could miss it.
        return bytes.toByteArray();
    }

    static Object decode(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("not a stored record", e);
        }
    }
}
