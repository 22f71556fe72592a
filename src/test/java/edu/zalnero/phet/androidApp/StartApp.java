package edu.zalnero.phet.androidApp;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as a device would and prints what the collection screen lists. Not part of the
 * test run: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.startProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_recycler_view);
        // settled: the listed titles stayed the same for five seconds
        List<String>[] shown = new List[] {Host.titles(list)};
        // One-element arrays let the lambda keep the last titles and the time they changed.
        long[] since = {System.currentTimeMillis()};
        Host.idleUntil(() -> {
            List<String> titles = Host.titles(list);
            if (!titles.equals(shown[0])) {
                shown[0] = titles;
                since[0] = System.currentTimeMillis();
            }
            // An empty list never counts as settled; after thirty seconds the last titles print
            // anyway, since the result is ignored.
            return !titles.isEmpty() && System.currentTimeMillis() - since[0] > 5000;
        });
        System.out.println("Simulations:");
        for (String title : shown[0]) {
            System.out.println("  " + title);
        }
    }
}
