/*
 * Called by SimRepository.checkForUpdate when a simulation's local files, version or hashes
 * require downloading it again.
 */
package edu.zalnero.phet.androidApp.category.favorites;

import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.util.List;

public interface SyncCallback {
    void onNeedsUpdate(final SimulationEntity sim, List<Localization> localizations);
}
