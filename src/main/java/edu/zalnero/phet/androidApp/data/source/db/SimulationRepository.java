package edu.zalnero.phet.androidApp.data.source.db;

import edu.zalnero.phet.androidApp.data.source.db.dao.SimulationDao;
import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.category.favorites.SimCallback;
import edu.zalnero.phet.androidApp.category.favorites.SimListCallback;
import edu.zalnero.phet.androidApp.util.AppExecutors;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Repository to access cached simulations
 *
 */
public class SimulationRepository {

    private AppExecutors appExecutors;

    /**
     * Volatile so the double-checked read in getInstance never sees a half-built repository.
     */
    private static volatile SimulationRepository instance;

    private SimulationDao simulationDao;
    private SimulationRepository(AppExecutors appExecutors, SimulationDao simulationDao) {
        this.appExecutors = appExecutors;
        this.simulationDao = simulationDao;
    }

    /**
     * Get singleton instance
     * @param appExecutors executors used for database work and callbacks
     * @param simulationDao simulation database access object
     * @return SimulationRepository instance
     */
    public static SimulationRepository getInstance(AppExecutors appExecutors, SimulationDao simulationDao) {
        // Arguments are used only on the first call; later calls return the first instance and
        // ignore new executors or DAO.
        if (instance == null) {
            synchronized (SimulationRepository.class) {
                if (instance == null) {
                    instance = new SimulationRepository(appExecutors, simulationDao);
                }
            }
        }
        return instance;
    }

    /**
     * Load simulation from cache
     * @param id simulation id
     * @param localized if true, load on the single thread executor and deliver the result on the main thread
     * @param callback callback
     */
    public void loadSimulation(final int id, final boolean localized, final SimCallback callback) {
        // Localized loads run serially on the single thread and return results on the main thread;
        // other loads use disk IO and call back on a network IO thread.
        Executor executor = localized ? appExecutors.getSingleThread() : appExecutors.getDiskIO();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final SimulationEntity simulation = simulationDao.getSimulation(id);
                Executor callbackExecutor = localized ? appExecutors.getMainThread() : appExecutors.getNetworkIO();
                if (simulation!=null) {
                    final List<Localization> localizations = simulationDao.getLocalizedSimulations(id);
                    // An empty list leaves the entity's localizations as they were rather than
                    // setting an empty conversion.
                    if (localizations.size()>0) {
                        simulation.setLocalization(SimulationEntity.pickLocalization(localizations));
                    }
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSimLoaded(simulation);
                        }
                    });
                } else {
                    // Failure is reported on the same callback executor as success.
                    callbackExecutor.execute(() -> callback.onFailure());
                }

            }
        });
    }

    /**
     * Load list of simulations
     * @param callback callback
     */
    public void loadSimulations(final SimListCallback callback) {
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs one localization query per simulation, so the cost grows with the number of
                // cached rows.
                List<SimulationEntity> simulations = simulationDao.getSimulations();
                for (SimulationEntity simulation : simulations) {
                    simulation.setLocalization(SimulationEntity.pickLocalization(simulationDao.getLocalizedSimulations(simulation.getId())));
                }
                appExecutors.getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty cache is reported as failure, never as an empty list.
                        if (simulations.isEmpty()) {
                            callback.onFailure();
                        } else {
                            // The second argument is always null here.
                            callback.onLoaded(simulations, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Insert localized simulation into cache
     * @param localization localization to insert
     */
    public void insertLocalizedSimulation(Localization localization) {
        // Runs in the background with no callback, so a caller cannot learn when the insert
        // finishes or whether it failed.
        appExecutors.getDiskIO().execute(() -> simulationDao.insertLocalizedSimulation(localization));
    }

    /**
     * Insert simulation into cache
     * @param simulation simulation to insert
     */
    public void insertSimulation(SimulationEntity simulation) {
        appExecutors.getDiskIO().execute(() -> simulationDao.insertSimulation(simulation));
    }
}
