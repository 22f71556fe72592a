/*
 * Loads one simulation for the simulation screen and stores its favorite state, both through the
 * repository it is given. It fetches the simulation entity by id, then reads its stored HTML
 * content and passes both to the view. start() and the activity both load the id given at
 * construction.
 */
package edu.zalnero.phet.androidApp.simulation;

import android.content.Context;

import edu.zalnero.phet.androidApp.category.favorites.SimCallback;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

public class SimulationPresenterImpl implements SimulationPresenter {

    private SimulationView view;
    private SimRepository repository;
    private int simulationId;
    private Context context;

    public SimulationPresenterImpl(int simulationId, SimulationView view,
                                   SimRepository simRepository, Context context) {
        this.simulationId = simulationId;
        setView(view);
        repository = simRepository;
        this.context = context;
    }

    /**
     * Fetches simulation with local html from repository and delegates
     * sim html to view
     */
    public void loadSimulation( int simulationId ) {
        // The fetch uses the argument id, while the content read below uses the id stored at
        // construction; the two agree for the callers shown, which pass that same id.
        repository.fetchSim( simulationId, true, new SimCallback() {

            @Override
            public void onSimLoaded( SimulationEntity simulation ) {
                String localHtmlString = repository.readSimContent(SimulationPresenterImpl.this.simulationId, context);
                view.showSimulationHtml( localHtmlString, simulation );
            }

            @Override
            public void onFailure() {
            }
        } );
    }

    public void setView(SimulationView view) {
        // The view is only used inside the fetch callback, so replacing it here changes where
        // later results are sent.
        this.view = view;
    }

    @Override
    public void start() {
        // Loads the simulation for the id given to the constructor.
        this.loadSimulation( simulationId );
    }

    /**
     * Stores the favorite state of this simulation
     */
    public void setFavorite( boolean value ) {
        // The id is the one fixed at construction, so each call updates that one simulation.
        repository.setFavorite( simulationId, value );
    }
}
