/*
 * Launches the app: it gets the repository from ModelFactory, imports the packaged assets into it
 * only when isCacheReady reports false, and then shows a SimCollectionFragment over the whole
 * content area.
 */
package edu.zalnero.phet.androidApp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;
import edu.zalnero.phet.androidApp.util.FragmentHelper;

/**
 * Launcher: seeds the repository from the bundled assets on first run and shows the collection.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimRepository repo = ModelFactory.create(this);
        if (!repo.isCacheReady()) {
            repo.importFromAssets(getAssets());
        }
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already holds, and replacing it again would throw that one away.
        if (savedInstanceState == null) {
            FragmentHelper.replaceFragment(getSupportFragmentManager(), new SimCollectionFragment(), android.R.id.content);
        }
    }
}
