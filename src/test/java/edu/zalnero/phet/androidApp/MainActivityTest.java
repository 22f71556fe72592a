/*
 * Starts MainActivity as a fresh launch under Robolectric and checks that the collection lists
 * exactly Acid Mixer, Fraction Pies and Orbit Lab. The providers are created before the activity,
 * and the main looper runs until the adapter holds three items before any titles are read; the set
 * comparison ignores their order.
 */
package edu.zalnero.phet.androidApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsTheBundledSimulations() {
        Host.startProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_recycler_view);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(Set.of("Acid Mixer", "Fraction Pies", "Orbit Lab"), new HashSet<>(Host.titles(list)));
    }
}
