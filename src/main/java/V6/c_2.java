package V6;

import java.io.IOException;
import org.msgpack.core.MessagePacker;
import org.msgpack.value.ValueType;

/**
 * A MessagePack value, with only the members the value classes in org.msgpack.value.impl use.
 */
public interface c_2 {

    ValueType getValueType();

    /** Whether this is an extension value. */
    boolean b();

    /** This value as an extension value. */
    b_2 c();

    /** Packs this value. */
    void a(MessagePacker packer) throws IOException;
}
