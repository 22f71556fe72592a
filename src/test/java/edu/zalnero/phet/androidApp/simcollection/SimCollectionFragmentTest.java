/*
 * Drives the collection screen through its real views under Robolectric: layout switching, search,
 * the filter, details and info dialogs, the heart button and starting a simulation. Each test
 * launches MainActivity afresh and waits for the three starting simulations. Helpers click a view
 * and run the looper, wait for a dialog by its tag, and read titles or the heart drawable from the
 * laid-out list. Favorite state is read through SimRepository's static methods, so the heart tests
 * work from the state they find rather than assuming one.
 */
package edu.zalnero.phet.androidApp.simcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edu.zalnero.phet.androidApp.Host;
import edu.zalnero.phet.androidApp.MainActivity;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.SimInfoDialogFragment;
import edu.zalnero.phet.androidApp.SimulationRadioButton;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.simulation.SimulationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimCollectionFragmentTest {

    /**
     * Orbit Lab's phet id, which identifies the simulation that the per-item tests act on.
     */
    private static final int ORBIT_LAB = 1001;

    private MainActivity activity;

    @Before
    public void startApp() {
        Host.startProviders();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> list().getAdapter().getItemCount() == 3));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.collection_recycler_view);
    }

    /**
     * The titles must match in order, not only as a set.
     */
    private boolean shows(String... titles) {
        return Host.titles(list()).equals(List.of(titles));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true runs the main looper once and then returns.
        Host.idleUntil(() -> true);
    }

    private View item(String title) {
        return Host.item(list(), title);
    }

    private DialogFragment dialog(String tag) {
        // Waits until a fragment with this tag is added; the tags are the "filter", "info" and
        // "sim-info" that the screen uses.
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private int heart(String title) {
        // Reads the drawable resource that the heart button's image was created from, for
        // comparison with heart_empty and heart_filled.
        return shadowOf(((ImageButton) item(title).findViewById(R.id.favorite_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesToListAndBack() {
        click(R.id.list_button);
        // Only the grid uses a GridLayoutManager, and the count stays 3 across each switch because
        // the current results are handed to the new adapter.
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, list().getAdapter().getItemCount());

        click(R.id.grid_button);
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, list().getAdapter().getItemCount());

        click(R.id.list_button);
        ((EditText) activity.findViewById(R.id.search_field)).setText("ORBIT");
        assertTrue(Host.idleUntil(() -> shows("Orbit Lab")));
    }

    @Test
    public void searchShowsMatchesOrNoResults() {
        EditText search = activity.findViewById(R.id.search_field);
        // The upper-case query "ORBIT" finds "Orbit Lab".
        search.setText("ORBIT");
        assertTrue(Host.idleUntil(() -> shows("Orbit Lab")));

        search.setText("no such simulation");
        // A query that matches nothing shows the no-results view.
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.no_results).getVisibility() == View.VISIBLE));

        // Clearing the query hides that view and brings back all three.
        search.setText("");
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.no_results).getVisibility() == View.GONE
                && list().getAdapter().getItemCount() == 3));
    }

    @Test
    public void filtersByTopicThroughTheDialogThenClears() {
        click(R.id.filter_button);
        View dialog = dialog("filter").requireView();
        RadioGroup topics = dialog.findViewById(R.id.category_radio_group);
        for (int i = 0; i < topics.getChildCount(); i++) {
            SimulationRadioButton button = (SimulationRadioButton) topics.getChildAt(i);
            // The button with topic id 13 is chosen, which leaves only Acid Mixer under the label
            // Chemistry.
            if (button.getPhetId() == 13) button.performClick();
        }
        // Confirming returns the choice through the dialog's target fragment.
        dialog.findViewById(R.id.continue_text).performClick();

        assertTrue(Host.idleUntil(() -> shows("Acid Mixer")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_bar).getVisibility());
        assertEquals("Chemistry", ((TextView) activity.findViewById(R.id.topic_filter_label)).getText().toString());
        // No grade was picked, so the empty grade label is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.grade_filter_label).getVisibility());

        // Clearing hides the filter bar and brings back all three simulations.
        click(R.id.clear_filters_button);
        assertTrue(Host.idleUntil(() -> list().getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_bar).getVisibility());
    }

    @Test
    public void aFilterResultWithoutAnIntentMeansNoFilter() {
        // Calls the result handler directly, and a cancelled result with a null intent must leave
        // every filter off.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(SimCollectionFragment.FILTER_REQUEST, Activity.RESULT_CANCELED, null);
        assertTrue(Host.idleUntil(() -> list().getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_bar).getVisibility());
    }

    @Test
    public void heartTogglesAndPersists() {
        boolean before = SimRepository.isFavorite(ORBIT_LAB);
        item("Orbit Lab").findViewById(R.id.favorite_button).performClick();

        assertEquals(!before, SimRepository.isFavorite(ORBIT_LAB));
        // After the toggle the heart shows the new state, so a simulation that was a favorite
        // shows heart_empty.
        assertEquals(before ? R.drawable.heart_empty : R.drawable.heart_filled, heart("Orbit Lab"));

        // The second click restores the starting state.
        item("Orbit Lab").findViewById(R.id.favorite_button).performClick();
        assertEquals(before, SimRepository.isFavorite(ORBIT_LAB));
    }

    @Test
    public void detailsDialogOpensAndItsPillFilters() {
        // The image button opens the details dialog through onInfoClicked.
        item("Orbit Lab").findViewById(R.id.sim_info_image).performClick();
        View dialog = dialog("sim-info").requireView();
        assertEquals("Orbit Lab", ((TextView) dialog.findViewById(R.id.sim_info_title)).getText().toString());

        ViewGroup pills = dialog.findViewById(R.id.category_wrapper);
        // Orbit Lab has two categories, and each gets one pill.
        assertEquals(2, pills.getChildCount());
        for (int i = 0; i < pills.getChildCount(); i++) {
            CategoryPillButton pill = (CategoryPillButton) pills.getChildAt(i);
            // Pill id 4 filters by Physics, which leaves Orbit Lab alone in the list.
            if (pill.getPhetId() == 4) pill.performClick();
        }
        assertTrue(Host.idleUntil(() -> shows("Orbit Lab")));
        assertEquals("Physics", ((TextView) activity.findViewById(R.id.topic_filter_label)).getText().toString());
    }

    @Test
    public void detailsOfASimulationWithoutCategoriesHaveNoPills() {
        SimulationEntity sim = new SimulationEntity(7, "bare", null, null, null, "1", null, null);
        sim.setCategories(List.of());
        sim.setLocalization(new Localization());
        // With an empty category list, the arguments have no "sim-categories" key at all.
        assertFalse(SimInfoDialogFragment.newInstance(sim, null).getArguments().containsKey("sim-categories"));
    }

    @Test
    public void playAndTitleStartTheSimulation() {
        boolean favorite = SimRepository.isFavorite(ORBIT_LAB);
        for (int button : new int[] {R.id.collection_item_play_button, R.id.title}) {
            item("Orbit Lab").findViewById(button).performClick();
            // Each click starts one activity, and this call takes them in order.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SimulationActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(ORBIT_LAB, started.getIntExtra("SIMULATION_ID", 0));
            // The default is the opposite value, so a missing extra fails the check.
            assertEquals(favorite, started.getBooleanExtra("SIMULATION_IS_FAVORITE", !favorite));
        }
    }

    @Test
    public void infoDialogResetsFavorites() {
        // Makes Orbit Lab a favorite first, whatever state earlier clicks left it in.
        if (!SimRepository.isFavorite(ORBIT_LAB)) item("Orbit Lab").findViewById(R.id.favorite_button).performClick();
        assertTrue(SimRepository.isFavorite(ORBIT_LAB));

        click(R.id.info_button);
        dialog("info").requireView().findViewById(R.id.reset_favorites_text).performClick();

        // The reset takes effect at once, while the redrawn heart has to be awaited below.
        assertFalse(SimRepository.isFavorite(ORBIT_LAB));
        assertTrue(Host.idleUntil(() -> heart("Orbit Lab") == R.drawable.heart_empty));
    }
}
