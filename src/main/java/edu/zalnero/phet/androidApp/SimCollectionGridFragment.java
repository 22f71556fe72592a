/*
 * Shows simulations in a grid whose column count follows the screen width in density-independent
 * pixels. The grid manager is built in onCreateView. onConfigurationChanged rebuilds it with a
 * fresh span count on the saved root view. bindListener creates the SimGridAdapter that the base
 * class installs.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import edu.zalnero.phet.androidApp.simcollection.BaseCollectionFragment;
import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

/**
 * Fragment showing the simulation collection as a grid
 */
public class SimCollectionGridFragment extends BaseCollectionFragment<SimGridAdapter> {

    private View collectionView;

    /**
     * Below 480dp one column, below 960dp two, otherwise one per 320dp truncated: 600dp gives 2,
     * 1000dp gives 3 and 1280dp gives 4.
     */
    private int spanCount() {
        int spanCount;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dividing pixels by density converts to dp, so the thresholds hold across screen
        // densities.
        float widthDP = metrics.widthPixels / metrics.density;
        if (widthDP < 480) {
            spanCount = 1;
        } else if (widthDP < 960) {
            spanCount = 2;
        } else {
            spanCount = (int) (widthDP / 320);
        }
        return spanCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        collectionView = inflater.inflate(R.layout.sim_collection_recycler_view, container, false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount());

        setupRecyclerView(collectionView, manager);
        return collectionView;
    }

    @Override
    public void bindListener(Context context, SimCollectionFragment.SimulationItemListener listener) {
        SimGridAdapter adapter = new SimGridAdapter(context, listener);
        setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columns for the new width and gives a new manager to the same view; relies on
        // onCreateView having set collectionView.
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount());
        setupRecyclerView(collectionView, manager);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

    }
}
