/*
 * Grid form of SimCollectionAdapter that only supplies the grid item layout.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;

import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

public class SimGridAdapter extends SimCollectionAdapter {

    public SimGridAdapter(Context context, SimCollectionFragment.SimulationItemListener listener) {
        super(context, listener);
    }

    @Override
    protected int layoutResId() {
        return R.layout.sim_collection_grid_item;
    }
}
