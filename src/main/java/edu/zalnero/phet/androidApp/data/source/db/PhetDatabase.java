/*
 * Room database for the cached simulation data, reached through one process-wide instance that
 * getDatabase builds lazily; callers get simulation reads and writes from the SimulationDao it
 * returns.
 */
package edu.zalnero.phet.androidApp.data.source.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import edu.zalnero.phet.androidApp.data.source.db.dao.SimulationDao;

/**
 * Database to cache simulation data
 *
 */
public abstract class PhetDatabase extends RoomDatabase {

    private static final Object lock = new Object();

    private static PhetDatabase instance;

    /**
     * Only the first caller's context builds the instance, and later calls ignore theirs. Taking
     * the lock on every call, not just on creation, keeps two threads from opening two databases
     * on "simulations.db".
     */
    public static PhetDatabase getDatabase(final Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = Room.databaseBuilder(context, PhetDatabase.class, "simulations.db").build();
            }
            return instance;
        }
    }

    public abstract SimulationDao getSimulationDao();
}
