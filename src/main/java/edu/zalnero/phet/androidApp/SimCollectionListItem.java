/*
 * Adapter variant that differs from SimCollectionAdapter only by returning the list-row layout
 * from layoutResId; the context and listener pass unchanged to the base constructor.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;

import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

public class SimCollectionListItem extends SimCollectionAdapter {

    public SimCollectionListItem(Context context, SimCollectionFragment.SimulationItemListener listener) {
        super(context, listener);
    }

    @Override
    protected int layoutResId() {
        return R.layout.sim_collection_list_item;
    }
}
