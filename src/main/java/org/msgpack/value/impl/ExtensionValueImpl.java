/*
 * Immutable MessagePack extension value made of a signed type byte and a payload array. writeTo
 * emits the extension header with the payload length and then the raw bytes. equals and hashCode
 * both use the type and the payload contents. toJson and toString render the payload as
 * hexadecimal in two different formats.
 */
package org.msgpack.value.impl;

import java.io.IOException;
import java.util.Arrays;

import org.msgpack.core.MessagePacker;
import org.msgpack.value.ExtensionValue;
import org.msgpack.value.ImmutableExtensionValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueType;

public class ExtensionValueImpl
        extends AbstractValueImpl
        implements ImmutableExtensionValue
{
    private final byte type;
    /**
     * Holds the caller's array as given, and getData returns that same array.
     */
    private final byte[] data;

    public ExtensionValueImpl(byte type, byte[] data)
    {
        this.type = type;
        this.data = data;
    }

    @Override
    public void writeTo(MessagePacker packer)
            throws IOException
    {
        // The header carries the payload length, so exactly that many bytes must follow it.
        packer.packExtensionTypeHeader(this.type, this.data.length);
        packer.writePayload(this.data);
    }

    @Override
    public ImmutableExtensionValue asExtensionValue()
    {
        return this;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (o == this) {
            return true;
        }
        // Equality accepts any extension value, not only ExtensionValueImpl, and compares the type byte and
        // payload contents.
        if (!(o instanceof Value)) {
            return false;
        }

        Value v = (Value) o;
        if (!v.isExtensionValue()) {
            return false;
        }

        final ExtensionValue ev = v.asExtensionValue();
        return (this.type == ev.getType()) && Arrays.equals(this.data, ev.getData());
    }

    @Override
    public byte[] getData()
    {
        return this.data;
    }

    @Override
    public byte getType()
    {
        return this.type;
    }

    @Override
    public ValueType getValueType()
    {
        return ValueType.EXTENSION;
    }

    @Override
    public ImmutableExtensionValue immutableValue()
    {
        return this;
    }

    @Override
    public int hashCode()
    {
        // Folds the type, then each byte, with multiplier 31. For example, type 1 with data {2}
        // gives 31 + 1 = 32, then 32 * 31 + 2 = 994.
        int result = 31 + this.type;
        for (final byte element : this.data) {
            result = 31 * result + element;
        }

        return result;
    }

    @Override
    public String toJson()
    {
        // A JSON array of the type and the payload as hex digits, two per byte.
        final StringBuilder sb = new StringBuilder();
        sb.append('[').append(Byte.toString(this.type)).append(",\"");
        for (final byte b : this.data) {
            // %02x formats a negative byte as unsigned, so type 1 with bytes 10 and -1 yields
            // [1,"0aff"].
            sb.append(String.format("%02x", b));
        }

        sb.append("\"]");
        return sb.toString();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(Byte.toString(this.type));
        sb.append(",0x");
        for (final byte b : this.data) {
            // Each byte is written in signed base 16 without padding, so type 3 with bytes 10 and
            // -1 yields "(3,0xa-1)".
            sb.append(Integer.toString(b, 16));
        }

        sb.append(")");
        return sb.toString();
    }
}
