/*
 * Declares the storage operations for simulation records and their localizations: two inserts, a
 * name-sorted listing, a lookup by id, and a fetch of every localization for one simulation id.
 */
package edu.zalnero.phet.androidApp.data.source.db.dao;

import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.util.List;

public interface SimulationDao {

    void insertSimulation(SimulationEntity simulationEntity);

    void insertLocalizedSimulation(Localization localizedSimulation);

    List<SimulationEntity> getSimulations();

    SimulationEntity getSimulation(int simulationId);

    List<Localization> getLocalizedSimulations(int simulationId);
}
