/*
 * Lists what the presenter may do to the collection screen: show results or the no-results
 * message, update the filter bar, open dialogs or a simulation, redraw one heart and switch
 * between list and grid.
 */
package edu.zalnero.phet.androidApp.simcollection;

import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.util.List;

/**
 * View of the simulation collection screen, driven by its SimCollectionPresenter.
 */
public interface SimCollectionView {
    void attachPresenter(SimCollectionPresenter presenter);
    void showNoResults();
    void showSimulations(List<SimulationEntity> sims);
    void showFilterLabels(String topic, String grade, boolean favoriteOnly);
    void resetFilterBar();
    void clearFilters();
    void showInfoDialog();
    boolean isCollectionShown();
    void setFavoriteIcon(int id, boolean isFavorite);
    void showSimOptions(SimulationEntity sim, String screenshotUrl);
    void openSimulation(int id, boolean isFavorite);
    void showListView();
    void showGridView();
}
