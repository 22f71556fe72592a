/*
 * Shows simulations as a vertical list. onCreateView puts a LinearLayoutManager on the shared
 * recycler layout and adds a divider. bindListener supplies the list adapter for the base class to
 * install.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edu.zalnero.phet.androidApp.simcollection.BaseCollectionFragment;
import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

/**
 * Fragment for the List view collection
 */
public class SimListFragment extends BaseCollectionFragment<SimCollectionListItem> {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View recyclerView = inflater.inflate(R.layout.sim_collection_recycler_view, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        setupRecyclerView(recyclerView, layoutManager);

        RecyclerView list = recyclerView.findViewById(R.id.collection_recycler_view);
        // The divider takes the manager's orientation, vertical by default, so lines fall between
        // rows.
        list.addItemDecoration(new DividerItemDecoration(list.getContext(),
                layoutManager.getOrientation()));
        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void bindListener(Context context, SimCollectionFragment.SimulationItemListener listener) {

        SimCollectionListItem adapter = new SimCollectionListItem(context, listener);
        setAdapter(adapter);
    }
}
