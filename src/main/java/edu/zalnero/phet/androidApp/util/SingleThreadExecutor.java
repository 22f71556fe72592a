/*
 * Forwards every command to one single-thread executor made in the constructor, so commands run
 * one at a time, in submission order, off the caller's thread.
 */
package edu.zalnero.phet.androidApp.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor that runs all commands on one background thread
 *
 */
class SingleThreadExecutor implements Executor {
    private final Executor singleThreadExecutor;

    public SingleThreadExecutor() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        singleThreadExecutor.execute(command);
    }
}
