package edu.zalnero.phet.androidApp.simulation;

import edu.zalnero.phet.androidApp.ValueCallback;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

/**
 * View that displays one simulation; it is given its presenter through the ValueCallback it
 * extends.
 */
public interface SimulationView extends ValueCallback<SimulationPresenter> {

    /**
     * transforms a html string into a view
     * @param html html string that represents the view
     */
    void showSimulationHtml(String html, SimulationEntity simulationEntity);
}
