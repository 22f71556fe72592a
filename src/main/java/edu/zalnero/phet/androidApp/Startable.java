package edu.zalnero.phet.androidApp;

/**
 * Provides a way to start
 */
public interface Startable<T> {
    /**
     * The type parameter T is not used by this method.
     */
    void start();
}
