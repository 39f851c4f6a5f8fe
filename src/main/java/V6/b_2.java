package V6;

/**
 * An extension value that does not change.
 */
public interface b_2 extends a_2 {
}
