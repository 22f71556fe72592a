/*
 * Runs the collection screen as the passive view of a SimCollectionPresenter. Clicks, search
 * edits, dialog callbacks and activity results go to the presenter, which calls back through the
 * SimCollectionView methods to show results, filter labels and dialogs. The list itself lives in a
 * child BaseCollectionFragment, grid or list, and each new one is refilled from the sims field.
 * onViewCreated builds the presenter and the grid before onResume calls start, so collection is
 * set before any showSimulations arrives. Dialogs report back through their target fragment,
 * either by onActivityResult or by the listener interfaces this class implements.
 */
package edu.zalnero.phet.androidApp.simcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import edu.zalnero.phet.androidApp.FilterDialogFragment;
import edu.zalnero.phet.androidApp.InfoDialogFragment;
import edu.zalnero.phet.androidApp.ModelFactory;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.SimCollectionGridFragment;
import edu.zalnero.phet.androidApp.SimInfoDialogFragment;
import edu.zalnero.phet.androidApp.SimListFragment;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.simulation.SimulationActivity;
import edu.zalnero.phet.androidApp.util.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection screen: search, filters, grid or list of simulations and the dialogs they open.
 */
public class SimCollectionFragment extends Fragment implements SimCollectionView,
        InfoDialogFragment.InfoListener, SimInfoDialogFragment.SimInfoListener {

    /**
     * Clicks on the buttons of one item.
     */
    public interface SimulationItemListener {
        /** The heart button. */
        void onFavoriteClicked(SimulationEntity sim);
        /** The thumbnail (play) button. */
        void onPlayClicked(SimulationEntity sim);
        /** The info button. */
        void onInfoClicked(SimulationEntity sim);
        /** The title. */
        void onTitleClicked(SimulationEntity sim);
    }

    /**
     * These request codes go with the filter and info dialogs, and onActivityResult hands them to
     * the presenter unchanged; the details dialog uses 0 instead.
     */
    public static final int FILTER_REQUEST = 55;
    public static final int INFO_REQUEST = 101;

    /**
     * Every collection fragment receives this one listener through bindListener, so grid and list
     * items report to the same handlers.
     */
    private final SimulationItemListener itemListener = new SimulationItemListener() {
        @Override
        public void onFavoriteClicked(SimulationEntity sim) {
            // Flips the stored state: a simulation that SimRepository reports as a favorite is
            // sent with false, and any other with true.
            presenter.onFavoriteChanged(sim.getId(), !SimRepository.isFavorite(sim.getId()));
        }

        @Override
        public void onPlayClicked(SimulationEntity sim) {
            // Play and title clicks both go to openSimulation, so they start the same screen with
            // the same extras.
            presenter.openSimulation(sim);
        }

        @Override
        public void onInfoClicked(SimulationEntity sim) {
            // The info button opens the per-simulation options through the presenter rather than
            // showing a dialog directly.
            presenter.showSimulationOptions(sim);
        }

        @Override
        public void onTitleClicked(SimulationEntity sim) {
            presenter.openSimulation(sim);
        }
    };

    /**
     * This field is set only by attachPresenter, and every handler below reads it when it runs,
     * not when it is registered.
     */
    private SimCollectionPresenter presenter;
    /**
     * Holds the child fragment now shown and is null until the first showCollection, which
     * onViewCreated triggers through showGridView.
     */
    private BaseCollectionFragment<?> collection;
    /**
     * Holds the last results shown. It starts empty, so a collection shown before the first result
     * gets an empty list, and it is handed to each new collection on a layout switch.
     */
    private List<SimulationEntity> sims = new ArrayList<>();

    private EditText searchField;
    private View filterBar;
    private TextView topicLabel;
    private TextView gradeLabel;
    private View favoritesLabel;
    private View noResults;
    private View container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.sim_collection_fragment, parent, false);
        searchField = view.findViewById(R.id.search_field);
        filterBar = view.findViewById(R.id.filter_bar);
        topicLabel = view.findViewById(R.id.topic_filter_label);
        gradeLabel = view.findViewById(R.id.grade_filter_label);
        favoritesLabel = view.findViewById(R.id.favorites_filter_label);
        noResults = view.findViewById(R.id.no_results);
        container = view.findViewById(R.id.collection_container);

        // Each lambda looks up presenter only when clicked, so presenter may be assigned after
        // these listeners are set.
        view.findViewById(R.id.list_button).setOnClickListener(v -> presenter.showAsList());
        view.findViewById(R.id.grid_button).setOnClickListener(v -> presenter.showAsGrid());
        view.findViewById(R.id.filter_button).setOnClickListener(v -> showFilterDialog());
        view.findViewById(R.id.info_button).setOnClickListener(v -> presenter.showInfoDialog());
        view.findViewById(R.id.clear_filters_button).setOnClickListener(v -> presenter.clearFilters());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear that clearFilters performs, sends the full text
                // as the query and then calls setLoading with forceReload false;
                // onUpdateSimulations is the only caller that passes true.
                presenter.setSearchQuery(s.toString());
                presenter.setLoading(false);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is not stored here. The field is filled only through attachPresenter, and
        // the handlers and onResume rely on that call having happened.
        new SimCollectionPresenter2(this, ModelFactory.create(requireContext()), requireContext());
        // Builds the first collection here, before onResume calls start, so showSimulations does
        // not find collection null.
        showGridView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // favorites may have changed in the simulation screen
        presenter.start();
    }

    private void showFilterDialog() {
        Bundle args = new Bundle();
        // The current topic, grade and favorite filters travel to the dialog under these three
        // keys.
        args.putInt("topic-filter-key", presenter.getTopicFilter());
        args.putInt("grade-level-filter-key", presenter.getGradeFilter());
        args.putBoolean("favorite-filter-key", presenter.isFavoriteFilter());
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.setArguments(args);
        // The dialog's result comes back to onActivityResult below, carrying FILTER_REQUEST as its
        // request code.
        dialog.setTargetFragment(this, FILTER_REQUEST);
        dialog.show(getParentFragmentManager(), "filter");
    }

    @Override
    public void openSimulation(int id, boolean isFavorite) {
        // The simulation screen receives the id and the favorite flag as extras under these two
        // names.
        Intent intent = new Intent(requireContext(), SimulationActivity.class);
        intent.putExtra("SIMULATION_ID", id);
        intent.putExtra("SIMULATION_IS_FAVORITE", isFavorite);
        startActivity(intent);
    }

    private void showCollection(BaseCollectionFragment<?> fragment) {
        // bindListener creates the fragment's adapter, so it must run before getAdapter on the
        // next line.
        fragment.bindListener(requireContext(), itemListener);
        // Giving the new adapter the current sims keeps the results across a grid/list switch
        // without asking the presenter again.
        fragment.getAdapter().updateItems(sims);
        FragmentHelper.replaceFragment(getChildFragmentManager(), fragment, R.id.collection_container);
        // Runs the replace at once, so the new fragment is already added when collection is
        // reassigned and isCollectionShown is asked.
        getChildFragmentManager().executePendingTransactions();
        collection = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded as it is, whether it comes from the filter dialog, the
        // info dialog or elsewhere.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    //region SimCollectionView
    @Override
    public void attachPresenter(SimCollectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNoResults() {
        // The no-results message and the collection container are never visible together, and
        // showSimulations reverses these two settings.
        noResults.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    @Override
    public void showSimulations(List<SimulationEntity> sims) {
        // Kept so that setFavoriteIcon can find positions and a later layout switch can refill the
        // new adapter.
        this.sims = sims;
        noResults.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        // Relies on collection having been set by showGridView in onViewCreated.
        collection.getAdapter().updateItems(sims);
    }

    @Override
    public void showFilterLabels(String topic, String grade, boolean favoriteOnly) {
        filterBar.setVisibility(View.VISIBLE);
        topicLabel.setText(topic);
        // An empty string hides its label: a topic filter with no grade shows "Chemistry" and
        // hides the grade label.
        topicLabel.setVisibility(topic.isEmpty() ? View.GONE : View.VISIBLE);
        gradeLabel.setText(grade);
        gradeLabel.setVisibility(grade.isEmpty() ? View.GONE : View.VISIBLE);
        favoritesLabel.setVisibility(favoriteOnly ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resetFilterBar() {
        filterBar.setVisibility(View.GONE);
    }

    @Override
    public void clearFilters() {
        // Setting the text fires afterTextChanged, so clearing filters also sends an empty query
        // to the presenter and calls setLoading(false).
        searchField.setText("");
    }

    @Override
    public void showInfoDialog() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setTargetFragment(this, INFO_REQUEST);
        dialog.show(getParentFragmentManager(), "info");
    }

    @Override
    public boolean isCollectionShown() {
        // Returns false before any collection exists and while the current one is not added to its
        // fragment manager.
        return collection != null && collection.isAdded();
    }

    @Override
    public void setFavoriteIcon(int id, boolean isFavorite) {
        // Scans the shown list and redraws each position with that id; if no position matches,
        // nothing is redrawn.
        for (int i = 0; i < sims.size(); i++) {
            if (sims.get(i).getId() == id) {
                collection.getAdapter().notifyItemChanged(i);
            }
        }
    }

    @Override
    public void showSimOptions(SimulationEntity sim, String screenshotUrl) {
        SimInfoDialogFragment dialog = SimInfoDialogFragment.newInstance(sim, screenshotUrl);
        // Uses request code 0, and the dialog's answers come through the SimInfoListener methods
        // this fragment implements.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "sim-info");
    }

    @Override
    public void showListView() {
        // Each switch builds a new fragment, and showCollection binds it and fills it with the
        // current results.
        showCollection(new SimListFragment());
    }

    @Override
    public void showGridView() {
        showCollection(new SimCollectionGridFragment());
    }
    //endregion

    //region InfoListener
    @Override
    public void onResetFavorites() {
        // Lets the presenter reload after the info dialog has reset the favorites.
        presenter.refresh();
    }

    @Override
    public void onUpdateSimulations() {
        // This is the only place where setLoading gets forceReload true.
        presenter.setLoading(true);
    }
    //endregion

    //region SimInfoListener
    @Override
    public void onPlayClicked(int phetid, boolean isFavorite) {
        // Play from the details dialog skips the presenter and opens the simulation with the
        // dialog's own favorite flag.
        openSimulation(phetid, isFavorite);
    }

    @Override
    public void onCategoryClicked(int id) {
        // A category pill in the details dialog becomes the topic filter; picking id 4 on Orbit
        // Lab leaves only Orbit Lab listed, under the label Physics.
        presenter.setTopicFilter(id);
        presenter.setLoading(false);
    }

    @Override
    public void onFavoriteChanged(int phetid, boolean isFavorite) {
        presenter.onFavoriteChanged(phetid, isFavorite);
        presenter.setLoading(false);
    }
    //endregion
}
