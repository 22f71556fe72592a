package edu.zalnero.phet.androidApp.simcollection;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.SimCollectionAdapter;

/**
 * A fragment that shows the simulation collection in a RecyclerView through an adapter of type T.
 */
public abstract class BaseCollectionFragment<T extends SimCollectionAdapter> extends Fragment {

    /**
     * Null until bindListener or setAdapter sets it; SimCollectionFragment reads it right after
     * calling bindListener.
     */
    private T adapter;

    /**
     * Attaches the adapter set at call time; a later setAdapter does not reach this RecyclerView.
     */
    protected void setupRecyclerView(View view, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = view.findViewById(R.id.collection_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    /**
     * Creates this fragment's adapter, reporting item clicks to the listener.
     */
    public abstract void bindListener(Context context, SimCollectionFragment.SimulationItemListener listener);
}
