package V6;

/**
 * A MessagePack extension value: a type byte and its payload.
 */
public interface a_2 extends c_2 {

    byte getType();

    byte[] getData();
}
