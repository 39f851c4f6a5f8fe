// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reading position to keep: string and long values by key, stored as bytes.
 */
public final class StorytellingState {

    private static final byte STRING = 1;
    private static final byte LONG = 2;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                if (entry.getValue() instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) entry.getValue());
                } else {
                    out.writeByte(STRING);
                    out.writeUTF((String) entry.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads bytes written by toByteArray; anything else throws IOException. */
    public static StorytellingState fromByteArray(byte[] data) throws IOException {
        StorytellingState state = new StorytellingState();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                if (type == LONG) {
                    state.putLong(key, in.readLong());
                } else if (type == STRING) {
                    state.putString(key, in.readUTF());
                } else {
                    throw new IOException("Unknown value type " + type);
                }
            }
            if (in.read() != -1) {
                throw new IOException("Trailing bytes");
            }
        }
        return state;
    }
}
