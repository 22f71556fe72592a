/*
 * Delivers one simulation entity from a load, or reports that the load failed.
 */
package edu.zalnero.phet.androidApp.category.favorites;

import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

public interface SimCallback {
    void onSimLoaded(SimulationEntity sim);
    void onFailure();
}
