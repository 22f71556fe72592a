/*
 * Declares what the collection screen asks of its presenter: filter and search state, loading,
 * favorites, opening simulations and switching between grid and list. The start method comes from
 * Startable, and the fragment calls it on every resume. It calls the other methods from clicks,
 * search edits, dialog callbacks and onActivityResult.
 */
package edu.zalnero.phet.androidApp.simcollection;

import android.content.Intent;

import edu.zalnero.phet.androidApp.Startable;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

/**
 * Presenter of the simulation collection screen.
 */
public interface SimCollectionPresenter extends Startable<SimCollectionView> {
    void refresh();
    void onFavoriteChanged(int simId, boolean isFavorite);
    void restoreMetadata(String cachedMetadata);
    String getSearchQuery();
    boolean isFavoriteFilter();
    int getTopicFilter();
    void setTopicFilter(int topicFilter);
    int getGradeFilter();
    void setGradeFilter(int gradeFilter);
    void restoreFilters(int topicFilter, int gradeFilter, int favoriteFilter);
    void clearFilters();
    void showInfoDialog();
    void loadSimulations();
    /**
     * The fragment passes true only from onUpdateSimulations, and false after each query, topic or
     * favorite change.
     */
    void setLoading(boolean forceReload);
    void setSearchQuery(String query);
    void setFavoriteFilter(boolean favoriteOnly);
    void openSimulation(SimulationEntity sim);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void toggleFavorite(SimulationEntity sim);
    void removeFavorite(SimulationEntity sim);
    void showSimulationOptions(SimulationEntity sim);
    void showAsList();
    void showAsGrid();
}
