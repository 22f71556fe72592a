package edu.zalnero.phet.androidApp;

/**
 * Callback receiving a single value
 */
public interface ValueCallback<T> {
    /**
     * Receives one value of type T.
     */
    void accept(T value);
}
