/*
 * Exposes the running Application through a static accessor that returns null until onCreate
 * stores it.
 */
package edu.zalnero.phet.androidApp;

import android.app.Application;

public class PhetApplication extends Application {

    private static PhetApplication instance;

    public static PhetApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
