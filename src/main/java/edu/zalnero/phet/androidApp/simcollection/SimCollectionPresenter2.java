/*
 * Holds the simulation collection's filter state (topic, grade, favorites, search text) and turns
 * repository loads into what the collection view shows. The constructor registers this presenter
 * with both the view and the repository, so user actions arrive through the interface methods and
 * repository updates through the listener callbacks. Filter setters only record values. A later
 * setLoading call applies them by loading the full list, dropping entries that fail any active
 * filter, and passing the rest to the view along with the filter bar labels. The metadata is
 * marked stale when a reload is forced, was requested, or the device locales differ from the last
 * load.
 */
package edu.zalnero.phet.androidApp.simcollection;

import android.content.Context;
import android.content.Intent;

import androidx.core.os.LocaleListCompat;

import com.google.common.base.Preconditions;

import edu.zalnero.phet.androidApp.category.Category;
import edu.zalnero.phet.androidApp.category.favorites.SimListCallback;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.category.favorites.UpdateListener;
import edu.zalnero.phet.androidApp.cache.SimulationCache;
import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimCollectionPresenter2 implements SimCollectionPresenter, UpdateListener {

    private SimCollectionView view;
    private SimRepository repo;
    private Context context;
    /**
     * Static, so it is shared by every instance of this presenter; the first load after process
     * start always sees it null and counts as a locale change.
     */
    private static LocaleListCompat lastLocales;

    /**
     * Zero means no topic filter; a positive value is a category id that must resolve through
     * Category.findById when the labels are built.
     */
    private int topicFilter = 0;
    private int gradeFilter = 0;
    private boolean favoriteOnly = false;
    /**
     * Kept lowercased by setSearchQuery; the empty string means no search.
     */
    private String searchText = "";
    /**
     * Set by loadSimulations and consumed, then cleared, by the next setLoading.
     */
    private boolean needsReload = false;

    public SimCollectionPresenter2(SimCollectionView view, SimRepository repo, Context context) {
        // The context is not checked; it is only needed later, when showSimulationOptions looks up
        // a thumbnail path.
        this.view = Preconditions.checkNotNull(view, "the view cannot be null");
        this.repo = Preconditions.checkNotNull(repo, "the repo cannot be null");
        this.view.attachPresenter(this);
        this.repo.setListener(this);
        this.context = context;
    }

    /**
     * Called only from the load callback, after filtering; it also refreshes the filter bar, which
     * setLoading hid before the load started.
     */
    private void showResults(List<SimulationEntity> sims) {
        if (sims.isEmpty()) {
            view.showNoResults();
        } else {
            view.showSimulations(sims);
        }

        updateFilterLabels();
    }

    public boolean hasActiveFilters() {
        // Example: topic 0, grade 0, favorites off and an empty search give false, and the bar is
        // reset; any one of them set gives true.
        return gradeFilter > 0 || topicFilter > 0 || favoriteOnly || !searchText.isEmpty();
    }

    public void updateFilterLabels() {

        // A label is blank for an inactive filter, so the view gets "" for it, not a category
        // name.
        String topicFilterLabel = topicFilter > 0 ? Category.findById(topicFilter).getLocalizedName() : "";
        String gradeFilterLabel = gradeFilter > 0 ? Category.findById(gradeFilter).getLocalizedName() : "";

        if (hasActiveFilters()) {

            // Show the bar with active filters
            view.showFilterLabels(topicFilterLabel, gradeFilterLabel, favoriteOnly);

        } else {

            //Hide the bar if no active filters
            view.resetFilterBar();
        }

    }

    @Override
    public void refresh() {
        // Clears favorites in the repository, then reloads without forcing stale metadata.
        this.repo.clearFavorites();
        setLoading(false);
    }

    @Override
    public void onFavoriteChanged(int simId, boolean isFavorite) {
        this.repo.setFavorite(simId, isFavorite);
    }

    @Override
    public void restoreMetadata(String cachedMetadata) {
    }

    @Override
    public String getSearchQuery() { return searchText; }

    @Override
    public boolean isFavoriteFilter() {
        return favoriteOnly;
    }

    @Override
    public int getTopicFilter() {
        return topicFilter;
    }

    @Override
    public void setTopicFilter(int topicFilter) {
        // Records the value only; nothing is reloaded until setLoading or start runs.
        this.topicFilter = topicFilter;
    }

    @Override
    public int getGradeFilter() {
        return gradeFilter;
    }

    @Override
    public void setGradeFilter(int gradeFilter) {
        this.gradeFilter = gradeFilter;
    }

    @Override
    public void restoreFilters(int topicFilter, int gradeFilter, int favoriteFilter) {
        setTopicFilter(topicFilter);
        setGradeFilter(gradeFilter);
        // The int flag maps to a boolean: 0 gives false and any other value, such as 1, gives
        // true.
        setFavoriteFilter(favoriteFilter != 0);
    }

    @Override
    public void clearFilters() {
        // All filters and the search are reset before the view is cleared and the list reloaded,
        // so the reload sees no active filter.
        restoreFilters(0, 0, 0);
        setSearchQuery("");

        view.clearFilters();
        setLoading(false);
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onUpdateFinished(Boolean updateAvailable) {
        // Each repository update, whatever its result, triggers a non-forced reload; the locale or
        // pending-reload checks can still mark the metadata stale.
        setLoading(false);
    }

    /**
     * Show the information dialog
     */
    @Override
    public void showInfoDialog() {
        view.showInfoDialog();
    }

    /**
     * Marks the metadata to be reloaded on the next load
     */
    @Override
    public void loadSimulations() {
        // Nothing is loaded here; the flag takes effect on the next setLoading, which then marks
        // the metadata stale.
        needsReload = true;
    }

    /**
     * Loads the simulation list and shows the entries that pass the active filters
     */
    @Override
    public void setLoading(boolean forceReload) {

        // The device locales are compared with those of the previous load, held in a static field
        // so they outlive this presenter; a change, like a forced or pending reload, marks the
        // metadata stale.
        LocaleListCompat locales = LocaleListCompat.getDefault();

        boolean localesChanged = true;
        // Locales are compared by their language tag strings. For example, "en-US" against a
        // stored "en-US" means no change, while "fr-FR" replaces the stored list and marks the
        // metadata stale.
        if (lastLocales != null && locales.toLanguageTags().equals(lastLocales.toLanguageTags())) {
            localesChanged = false;
        } else {
            lastLocales = locales;
        }

        if (forceReload || localesChanged || needsReload) {
            repo.markMetadataStale();
        }

        // Cleared whatever the outcome, so one loadSimulations call causes at most one stale
        // marking.
        needsReload = false;

        // The bar stays hidden until showResults rebuilds it; if the collection is not shown when
        // results arrive, it stays hidden.
        view.resetFilterBar();
        repo.loadSimList(new SimListCallback() {
            @Override
            public void onLoaded(List<SimulationEntity> sims, List<Localization> localizations) {
                // Entries are removed from a copy while the original list is iterated, so the loop
                // is never disturbed by the removals.
                List<SimulationEntity> filtered = new ArrayList<>(sims);

                // Each filter is checked on its own; a simulation failing several is removed once,
                // and later remove calls on it return false.
                for (SimulationEntity sim : sims) {

                    if (topicFilter > 0 && !sim.getCategoryIds().contains(topicFilter)) {
                        filtered.remove(sim);
                    }

                    if (gradeFilter > 0 && !sim.getCategoryIds().contains(gradeFilter)) {
                        filtered.remove(sim);
                    }

                    if (favoriteOnly && !SimRepository.isFavorite(sim.getId())) {
                        filtered.remove(sim);
                    }

                    // A simulation passes the search when its lowercased title or its keywords
                    // contain the text. For example, the search "wave" matches the title "Wave
                    // Interference".
                    if (!searchText.isEmpty()
                            && !sim.getLocalization().getTitle().toLowerCase().contains(searchText)
                            && !sim.getLocalization().getKeywords().contains(searchText)) {
                        filtered.remove(sim);
                    }

                }

                // Results are only shown while the view shows its collection, as a grid or a list.
                if (!view.isCollectionShown()) return;

                showResults(filtered);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void setSearchQuery(String query) {
        // Null is treated as no search; any other query is lowercased to match the lowercased
        // titles.
        if (query == null) {
            searchText = "";
        } else {
            searchText = query.toLowerCase();
        }
    }

    @Override
    public void setFavoriteFilter(boolean favoriteOnly) {
        this.favoriteOnly = favoriteOnly;
    }

    @Override
    public void openSimulation(SimulationEntity sim) {
        // Favorite state is read from the repository at open time and passed along with the id.
        view.openSimulation(sim.getId(), SimRepository.isFavorite(sim.getId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for FILTER_REQUEST carry filter extras; missing extras, or no intent at
        // all, fall back to no filter. Every result triggers a reload.
        if (requestCode == SimCollectionFragment.FILTER_REQUEST) {
            if (data == null) data = new Intent();
            topicFilter = data.getIntExtra("topic-filter-key", 0);
            gradeFilter = data.getIntExtra("grade-level-filter-key", 0);
            favoriteOnly = data.getBooleanExtra("favorite-filter-key", false);
        }
        setLoading(false);
    }

    /**
     * Sets the favorite icon according to the state of the simulation
     */
    @Override
    public void toggleFavorite(SimulationEntity sim) {

        view.setFavoriteIcon(sim.getId(), SimRepository.isFavorite(sim.getId()));
    }

    @Override
    public void showSimulationOptions(SimulationEntity sim) {
        String screenshotUrl = null;
        try {
            // If the cache path lookup fails, the options are shown with a null screenshot URL.
            screenshotUrl = SimulationCache.getThumbnailUrl(sim.getName(), context.getFilesDir());
        } catch (IOException e) {
            e.printStackTrace();
        }

        view.showSimOptions(sim, screenshotUrl);
    }

    @Override
    public void removeFavorite(SimulationEntity sim) {
        SimRepository.removeFavorite(sim.getId());
    }

    @Override
    public void start() {
        // Starting loads with the current filters; the metadata is made stale only by a locale
        // change or a pending request.
        setLoading(false);
    }

    @Override
    public void showAsList() {
        view.showListView();
    }

    @Override
    public void showAsGrid() {
        view.showGridView();
    }
}
