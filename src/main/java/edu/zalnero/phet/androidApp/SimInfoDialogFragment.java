/*
 * Shows a dialog for one simulation with its screenshot, title, description, topic category
 * buttons, a favorite toggle, and play and back controls. newInstance packs the sim's data into
 * the argument bundle, and onCreateView reads it back, builds the views and reports clicks to the
 * target fragment through SimInfoListener. Favorite state lives in isFavorite: the bundle seeds
 * it, onResume replaces it with the SimRepository value, and the heart button flips it. onCreate
 * picks a modal or full-screen style, onStart dims what lies behind, onResume sizes the window on
 * tablets, and an orientation change detaches and re-attaches the fragment so its view is rebuilt.
 */
package edu.zalnero.phet.androidApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.zalnero.phet.androidApp.category.Category;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.simcollection.CategoryPillButton;

import java.util.HashMap;
import java.util.Map;

public class SimInfoDialogFragment extends DialogFragmentBase<SimInfoDialogFragment.SimInfoListener> {

    /**
     * Callbacks to the target fragment; onCreateView casts getTargetFragment() to this type, so
     * the target must implement it.
     */
    public interface SimInfoListener {
        void onPlayClicked(int phetid, boolean isFavorite);
        void onCategoryClicked(int id);
        void onFavoriteChanged(int phetid, boolean isFavorite);
    }
    /**
     * Upper bounds in pixels for the tablet window size set in onResume, which uses 85% of the
     * display until it exceeds these.
     */
    private int maxHeight = 1200;
    private int maxWidth = 1600;
    /**
     * Kept so onResume can redraw the icon; onCreateView assigns it, and that runs before
     * onResume.
     */
    private ImageButton favoriteButton = null;
    private boolean isFavorite = false;

    public SimInfoDialogFragment(){
        super();
    }
    /**
     * Builds the dialog's arguments from the sim. The favorite flag stored here is only an initial
     * value, because onResume reads it again from SimRepository.
     */
    public static SimInfoDialogFragment newInstance(
            SimulationEntity sim,
            String screenshotUrl) {
        SimInfoDialogFragment frag = new SimInfoDialogFragment();
        Bundle b = new Bundle();
        b.putInt("sim-phetid", sim.getId() );
        b.putString("sim-title", sim.getLocalization().getTitle());
        b.putString("sim-description", sim.getLocalization().getDescription());
        b.putBoolean("sim-is-favorite", SimRepository.isFavorite(sim.getId()));
        b.putString("sim-screenshot", screenshotUrl);

        // Only TOPIC categories are kept, as name to id; grade levels are dropped. The cast to
        // HashMap below is needed because putSerializable takes a Serializable and Map is not one,
        // and the key is left out entirely when no topic exists.
        Map<String, Integer> categories  = new HashMap<>();

        for (Category category : sim.getCategories()) {
            if(category.getType() == Category.CategoryType.TOPIC)
                categories.put(category.getName(), category.getId());
        }

        if(!categories.isEmpty()) {
            b.putSerializable("sim-categories", (HashMap<String, Integer>)categories);
        }
        frag.setArguments(b);
        return frag;
    }

    /**
     * Picks the filled or empty heart and a matching accessibility description from the isFavorite
     * field, not from any argument.
     */
    private void updateFavoriteIcon(ImageView favoriteButtonView) {
        if (isFavorite) {
            favoriteButtonView.setImageResource(R.drawable.heart_filled);
            favoriteButtonView.setContentDescription(getResources().getString(R.string.selected_favorite_a11y));
        }
        else {
            favoriteButtonView.setImageResource(R.drawable.heart_empty);
            favoriteButtonView.setContentDescription(getResources().getString(R.string.unselected_favorite_a11y));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sim_info_fragment, container, false);

        // Every click handler below calls through this listener, which is taken from the target
        // fragment the caller set.
        setListener((SimInfoListener) getTargetFragment());

        requireDialog().setCanceledOnTouchOutside(true);

        Bundle b = getArguments();
        String simName = b.getString("sim-title");
        final int phetid = b.getInt("sim-phetid");
        String simDescription = b.getString("sim-description");
        final String screenshotUrl = b.getString("sim-screenshot");
        // Null when newInstance found no topic categories, because the key is then never written;
        // the check further down covers that case.
        HashMap<String, Integer> simCategories = (HashMap<String, Integer>) b.getSerializable("sim-categories");
        isFavorite = b.getBoolean("sim-is-favorite");
        ImageView screenshotView = view.findViewById(R.id.screenshot);
        RequestCreator requestCreator = Picasso.get().load(screenshotUrl);
        requestCreator.placeholder(R.drawable.phet_logo_non_transparent);
        requestCreator.into(screenshotView);

        screenshotView.setContentDescription(getString(R.string.play_simulation) + " " + simName);
        // Tapping the screenshot starts the sim the same way the play button does, passing
        // isFavorite as it is at click time.
        screenshotView.setOnClickListener(v -> {
            listener.onPlayClicked(phetid, isFavorite);
        });

        TextView simNameView = view.findViewById(R.id.sim_info_title);
        simNameView.setText(simName);

        FlexboxLayout categoryWrapper = view.findViewById(R.id.category_wrapper);
        if(simCategories != null && !simCategories.isEmpty()) {
            for(Map.Entry<String, Integer> entry : simCategories.entrySet()) {
                CategoryPillButton catButton = (CategoryPillButton)inflater.inflate(
                    R.layout.category_pill_button, categoryWrapper, false);
                catButton.setPhetId(entry.getValue());
                // The visible label comes from the localized string resource found by id, while
                // the content description below uses the stored name key, so a category named
                // "physics" is described as "PHYSICS filter button".
                String categoryName = Category.findById(entry.getValue()).getLocalizedName();
                catButton.setText(categoryName);
                catButton.setCloseable(false);

                catButton.setContentDescription(entry.getKey().toUpperCase() + " filter button");
                catButton.setFocusable(true);
                catButton.setOnClickListener(v -> {
                    CategoryPillButton clicked = (CategoryPillButton) v;
                    listener.onCategoryClicked(clicked.getPhetId());

                    // dismiss self
                    dismiss();
                });
                categoryWrapper.addView(catButton);
            }

            // move focus from the last category button to the favorite button
            CategoryPillButton lastChild = (CategoryPillButton) categoryWrapper.getChildAt(categoryWrapper.getChildCount()-1);
            // The map is non-empty in this branch, so at least one pill was added and the
            // last-child lookup finds one.
            lastChild.setNextFocusForwardId(R.id.sim_info_favorite_image);
            lastChild.setNextFocusRightId(R.id.sim_info_favorite_image);
        } else {
            // GONE rather than INVISIBLE, so the empty wrapper takes no space.
            categoryWrapper.setVisibility(View.GONE);
        }

        favoriteButton = view.findViewById(R.id.sim_info_favorite_image);
        updateFavoriteIcon(favoriteButton);
        // Flips the local state, redraws, then reports the new value; because onResume re-reads
        // SimRepository, the toggle survives a resume only if the change is stored there.
        favoriteButton.setOnClickListener(favView -> {
            isFavorite = !isFavorite;
            updateFavoriteIcon((ImageView) favView);
            listener.onFavoriteChanged(phetid, isFavorite);
        });

        TextView simDescriptionView = view.findViewById(R.id.sim_description);
        simDescriptionView.setText(simDescription);

        View back = view.findViewById(R.id.sim_info_back);
        back.setOnClickListener(v -> {
            // Back reports RESULT_OK with request code 54 straight to the target fragment's
            // onActivityResult before dismissing.
            getTargetFragment().onActivityResult(54, Activity.RESULT_OK,null);
            dismiss();
        });

        View simPlay = view.findViewById(R.id.sim_info_play);
        simPlay.setOnClickListener(v -> {
            listener.onPlayClicked(phetid, isFavorite);
        });

        ConstraintLayout simInfoWrapper = view.findViewById(R.id.sim_info_wrapper);
        ViewGroup.LayoutParams params = simInfoWrapper.getLayoutParams();

        // landscape wraps the content, portrait fills the parent
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        simInfoWrapper.setLayoutParams(params);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ModelFactory.create(getContext());
        // The repository value replaces both the bundle value and any toggle that was not stored,
        // each time the dialog resumes.
        if(SimRepository.isFavorite(getArguments().getInt("sim-phetid"))) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }

        updateFavoriteIcon(favoriteButton);

        // get displayed size
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Only tablets reach this; phones keep the window size of the full-screen style set in
            // onCreate.
            Point p = new Point();
            requireDialog().getWindow().getWindowManager().getDefaultDisplay().getSize(p);

            // use 85% of the display in each direction
            p.y = (int) (p.y * .85);
            p.x = (int) (p.x * .85);

            // clamp to the maximum dialog size
            int finalX = p.x > maxWidth ? maxWidth : p.x;
            int finalY = p.y > maxHeight ? maxHeight : p.y;
            // For a 2560×1600 display, 85% gives 2176×1360, clamped to 1600×1200; a 1280×800
            // display gives 1088×680, under both caps.
            requireDialog().getWindow().setLayout(finalX, finalY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The 0.6 dim amount takes effect only because FLAG_DIM_BEHIND is also set below.
        params.dimAmount = .6f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // re-attach the fragment so its layout is rebuilt for the new orientation
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                // With reordering disabled on API 26 and above, the detach and attach run as
                // separate steps, so the view is really torn down and onCreateView picks the
                // layout height for the new orientation.
                if (Build.VERSION.SDK_INT >= 26) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        Fragment containingFragment = getTargetFragment();
        if(containingFragment instanceof DialogInterface.OnDismissListener){
            ((DialogInterface.OnDismissListener) containingFragment).onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tablets get a modal dialog, phones a full-screen one
        int style = getResources().getBoolean(R.bool.is_tablet) ? R.style.ModalDialogStyle : R.style.FullScreenDialogStyle;
        // setStyle has to run here in onCreate, before the dialog is built, for the chosen style
        // to apply.
        setStyle(STYLE_NORMAL, style);
    }
}
