/*
 * Shared RecyclerView adapter for simulation items. Subclasses choose the item layout through
 * layoutResId, and this class binds each entity's title, cached thumbnail and favorite state to a
 * SimViewHolder. Clicks on title, thumbnail, favorite and info go to the SimulationItemListener.
 * The list is replaced as a whole through updateItems, which redraws every row.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.cache.SimulationCache;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract recycler view adapter, common between the grid and the list layout
 */
public abstract class SimCollectionAdapter extends RecyclerView.Adapter<SimCollectionAdapter.SimViewHolder> {


    /**
     * The list of Simulations in the collection
     */
    private List<SimulationEntity> items = new ArrayList<>();

    /**
     * Listener to notify of interaction when clicking an item
     */
    private SimCollectionFragment.SimulationItemListener listener;

    /**
     * Context used to get the files directory for image retrieval
     */
    private Context context;

    private static final String TAG = SimCollectionAdapter.class.getSimpleName();

    SimCollectionAdapter(Context context, SimCollectionFragment.SimulationItemListener listener) {

        this.listener = listener;
        this.context = context;
    }

    private void setItems(List<SimulationEntity> items) {
        // Rejects null so getItemCount and onBindViewHolder can always read the list.
        this.items = Preconditions.checkNotNull(items);
    }

    @Override public SimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId(), parent, false);

        return new SimViewHolder(view);
    }

    public void updateItems(List<SimulationEntity> items) {
        setItems(items);
        // Signals a full data change, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void updateFavoriteIcon(SimulationEntity entity, SimViewHolder holder) {
        // Reads favorite state from the repository by id, not from the entity, so the icon follows
        // the latest toggle.
        if (SimRepository.isFavorite(entity.getId())) {
            holder.favoriteButton.setImageResource(R.drawable.heart_filled);
        } else {
            holder.favoriteButton.setImageResource(R.drawable.heart_empty);
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Implements Picasso image loading and sets up the click listeners
     */
    @Override public void onBindViewHolder(SimViewHolder holder, int position) {

        SimulationEntity entity = items.get(position);

        holder.titleView.setText(entity.getLocalization().getTitle());

        String imageURL;
        try {
            // The thumbnail location comes from the simulation cache for this name under the app's
            // files directory.
            imageURL = SimulationCache.getThumbnailUrl(entity.getName(), context.getFilesDir());
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            // On failure the URL stays null, and the request below still carries the grey logo
            // placeholder.
            imageURL = null;

        }
        RequestCreator request = Picasso.get().load(imageURL);
        request.placeholder(R.drawable.phet_logo_grey);
        request.into(holder.playButton);

        updateFavoriteIcon(entity, holder);

        // Spoken label is the localized play string followed by the title.
        holder.playButton.setContentDescription(context.getString(R.string.play_simulation) + " " + entity.getLocalization().getTitle());

        // Listeners are set again on every bind, so a recycled holder always acts on the entity at
        // its current position.
        holder.favoriteButton.setOnClickListener(v -> {
            listener.onFavoriteClicked(entity);
            // Runs after the listener so the icon shows the state the listener just stored.
            updateFavoriteIcon(entity, holder);
        });

        holder.playButton.setOnClickListener(v -> {
            listener.onPlayClicked(entity);
        });

        holder.infoButton.setOnClickListener(v -> {
            listener.onInfoClicked(entity);
        });

        holder.titleView.setOnClickListener(v -> {
            listener.onTitleClicked(entity);
        });

    }

    /**
     * Gets the layout resource id to be used by this adapter to displays data
     * @return the layout resource ID
     */
    abstract int layoutResId();

    /**
     * Holds the views of a single simulation item
     */
    class SimViewHolder extends RecyclerView.ViewHolder {
        Button titleView;
        ImageButton playButton;
        ImageButton favoriteButton;
        ImageButton infoButton;

        /**
         * Views are looked up once per holder and reused on every bind; each id has to exist in
         * the layout returned by layoutResId.
         */
        SimViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            playButton = view.findViewById(R.id.collection_item_play_button);
            favoriteButton = view.findViewById(R.id.favorite_button);
            infoButton = view.findViewById(R.id.sim_info_image);
        }
    }
}
