/*
 * Shows one simulation full screen in a WebView, with a favorite button. The simulation id and
 * initial favorite state come from the launching intent. A presenter built on the ModelFactory
 * repository fetches the simulation and calls back into showSimulationHtml, which loads the HTML
 * under a base URL built from the simulation's name and locale. The favorite button flips a local
 * flag, updates its icon and description, and passes the new state to the presenter to store.
 */
package edu.zalnero.phet.androidApp.simulation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import edu.zalnero.phet.androidApp.ModelFactory;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

public class SimulationActivity extends FragmentActivity
        implements SimulationView {

    private SimulationPresenterImpl presenter;

    private WebView webView;
    private boolean isFavorite;

    /**
     * Returns the decor view, so installUiVisibilityListener can attach its listener to the same
     * view it just configured.
     */
    private View hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar to maximize sim size
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        // This snippet hides the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return decorView;
    }

    private void installUiVisibilityListener() {
        hideSystemUi().setOnSystemUiVisibilityChangeListener
                (
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Re-applies full-screen mode each time the system UI visibility
                                // changes, such as when the bars are revealed.
                                hideSystemUi();
                            }
                        }
                );
    }

    public void done(View view) {
        // Calls the superclass back handling directly, so it behaves like the system back action
        // for this activity.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after finishing so the closing slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simulation_activity);

        installUiVisibilityListener();

        //load data from intent
        Intent intent = getIntent();
        // A missing extra gives id 0, which is passed on to the presenter unchanged.
        final int simulationId = intent.getIntExtra("SIMULATION_ID", 0);

        //prepare presenter
        presenter = new SimulationPresenterImpl(simulationId, this,
                ModelFactory.create(this), getApplicationContext());

        // hide the soft keyboard
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, a new, unattached View stands in, so the call below never runs on
        // a null reference.
        View currentFocussedView = getCurrentFocus();
        if (currentFocussedView == null) {
            currentFocussedView = new View(this);
        }
        inputManager.hideSoftInputFromWindow(currentFocussedView.getWindowToken(), 0);

        //load sim
        presenter.loadSimulation(simulationId);

        // Initialize the webview
        webView = findViewById(R.id.webview);

        // load external links in browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is handed to an ACTION_VIEW intent. Returning
                // true keeps the WebView on the simulation.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        // enable javascript (sims rely on javascript)
        webView.getSettings().setJavaScriptEnabled(true);

        // enable local storage
        webView.getSettings().setDomStorageEnabled( true );

        // black background behind the simulation
        webView.setBackgroundColor(Color.BLACK);

        // The initial icon and accessibility text come from the intent extra, defaulting to not
        // favorite, and must agree with isFavorite for toggleFavorite to flip them correctly.
        isFavorite = intent.getBooleanExtra("SIMULATION_IS_FAVORITE", false);
        ImageButton favoriteButton = this.findViewById(R.id.favorite_button);

        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.heart_filled);
            favoriteButton.setContentDescription(getResources().getString(R.string.selected_favorite_a11y));

        } else {
            favoriteButton.setImageResource(R.drawable.heart_empty);
            favoriteButton.setContentDescription(getResources().getString(R.string.unselected_favorite_a11y));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hide system bars to maximize sim size
        hideSystemUi();
    }

    public void toggleFavorite(View view) {

        // findViewById also returns the view itself when its id matches, so this works when the
        // clicked view is the favorite button.
        ImageButton favoriteButton = view.findViewById(R.id.favorite_button);
        if (isFavorite) {
            favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_empty));
            favoriteButton.setContentDescription(getResources().getString(R.string.unselected_favorite_a11y));

        } else {
            favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_filled));
            favoriteButton.setContentDescription(getResources().getString(R.string.selected_favorite_a11y));

        }
        // The icon is set from the old state before the flip. For example, true shows the empty
        // heart, becomes false, and setFavorite(false) is stored.
        isFavorite = !isFavorite;
        presenter.setFavorite(isFavorite);
    }

    @Override
    public void showSimulationHtml(String html, SimulationEntity sim) {

        // The page URL joins the name and locale; a simulation named "sim" with locale "en" gives
        // the page part "sim_all.html?locale=en&phet-android-app".
        String root = "https://sims.example/sims/html/" + sim.getName() + "/latest/";
        String page = sim.getName() + "_all.html?locale=" + sim.getLocalization().getLocale() + "&phet-android-app";
        String url = root + page;

        // The built URL serves as both base and history URL, so relative resources in the local
        // HTML resolve against it.
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);

    }

    @Override
    public void accept(SimulationPresenter presenter) {
    }
}
