/*
 * Declares the presenter type for the simulation screen as a Startable bound to a SimulationView.
 */
package edu.zalnero.phet.androidApp.simulation;

import edu.zalnero.phet.androidApp.Startable;

public interface SimulationPresenter extends Startable<SimulationView> { }
