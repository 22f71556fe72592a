/*
 * Holds four executors that split app work between background threads and the main thread. The
 * no-argument constructor supplies defaults, while the other lets callers pass their own
 * executors. diskIO runs tasks one at a time in order, networkIO runs up to three at once, and
 * mainThread posts work to the UI thread.
 */
package edu.zalnero.phet.androidApp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    private final Executor singleThread;

    public Executor getSingleThread() {
        return singleThread;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public AppExecutors(Executor diskIO, Executor networkIO,
                        Executor mainThread, Executor singleThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.singleThread = singleThread;
    }

    public AppExecutors() {
        // diskIO and singleThread are two separate single threads. Each one keeps its own tasks in
        // order, but tasks on one can run alongside tasks on the other.
        this(new SingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor(),
                Executors.newSingleThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post queues the command on the main looper, so it runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }
}
