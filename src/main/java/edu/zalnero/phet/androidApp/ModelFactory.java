/*
 * Wires a SimRepository from the app database's simulation DAO, the metadata repository, a
 * simulation cache under the app's files directory and a private preferences file. All of them
 * share one new AppExecutors instance, and each comes from a getInstance call.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;

import com.google.common.base.Preconditions;

import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.cache.SimulationCache;
import edu.zalnero.phet.androidApp.network.MetadataRepository;
import edu.zalnero.phet.androidApp.data.source.db.PhetDatabase;
import edu.zalnero.phet.androidApp.data.source.db.SimulationRepository;
import edu.zalnero.phet.androidApp.util.AppExecutors;

public class ModelFactory {


    public static SimRepository create(Context context) {

        // A null context fails here, before the database is opened.
        Preconditions.checkNotNull(context);
        PhetDatabase database = PhetDatabase.getDatabase(context);

        AppExecutors appExecutors = new AppExecutors();

        return SimRepository.getInstance(
                SimulationRepository.getInstance(
                        appExecutors,
                        database.getSimulationDao()
                ),
                MetadataRepository.getInstance(appExecutors),
                SimulationCache.getInstance(context.getFilesDir(), appExecutors),
                context.getSharedPreferences(context.getString(R.string.preference_key), Context.MODE_PRIVATE),
                appExecutors
        );
    }
}
