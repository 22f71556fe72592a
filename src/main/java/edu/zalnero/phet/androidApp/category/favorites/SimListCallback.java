/*
 * Delivers a simulation list with its localizations, which are null when served from the in-memory
 * cache, or reports a failure.
 */
package edu.zalnero.phet.androidApp.category.favorites;

import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.util.List;

public interface SimListCallback {
    void onLoaded(List<SimulationEntity> simList, List<Localization> localizations);
    void onFailure();
}
