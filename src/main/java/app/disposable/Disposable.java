package app.disposable;

/**
 * Interface for something that can be disposed.
 */
public interface Disposable {

    /**
     * Disposes this {@link Disposable disposable}.
     */
    void dispose();

    /**
     * Checks whether this was already disposed.
     *
     * @return {@code true} if this is disposed, {@code false} otherwise
     */
    boolean isDisposed();
}
