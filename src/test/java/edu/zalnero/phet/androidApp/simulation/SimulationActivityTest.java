/*
 * Robolectric tests that drive the collection and simulation screens together. startMain waits for
 * the collection to list Orbit Lab, and playOrbitLab taps its play button and builds the
 * simulation screen from the intent that tap started. The tests check the WebView content, the
 * favorite heart and how done ends each screen, reading favorite state before each toggle so
 * expectations hold either way. They also check that a failed fetch reports on the main thread,
 * and exercise SimulationWebActivity's link rewriting and back navigation.
 */
package edu.zalnero.phet.androidApp.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import edu.zalnero.phet.androidApp.Host;
import edu.zalnero.phet.androidApp.MainActivity;
import edu.zalnero.phet.androidApp.ModelFactory;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.category.favorites.SimCallback;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimulationActivityTest {

    /** Starts the app and waits until the collection screen lists Orbit Lab. */
    private static ActivityController<MainActivity> startMain() {
        Host.startProviders();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Items load asynchronously; the assertion fails if Host.idleUntil reports false before
        // Orbit Lab appears.
        assertTrue(Host.idleUntil(() -> Host.titles(list(main)).contains("Orbit Lab")));
        return main;
    }

    private static RecyclerView list(ActivityController<MainActivity> main) {
        return main.get().findViewById(R.id.collection_recycler_view);
    }

    /** Taps Orbit Lab's play button and returns the simulation screen it starts. */
    private static ActivityController<SimulationActivity> playOrbitLab(ActivityController<MainActivity> main) {
        Host.item(list(main), "Orbit Lab").findViewById(R.id.collection_item_play_button).performClick();
        // Robolectric records the started intent instead of launching it, so the next line builds
        // the simulation screen from it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SimulationActivity.class, intent).setup();
    }

    private static boolean shows(ImageButton button, int drawable) {
        // Each getDrawable call makes a new Drawable, so images are matched by constant state, not
        // identity.
        return button.getDrawable().getConstantState().equals(button.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void playsTheBundledHtmlAndStoresTheHeart() {
        SimulationActivity activity = playOrbitLab(startMain()).get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The page reaches the WebView asynchronously; waiting avoids reading a null load record.
        assertTrue(Host.idleUntil(() -> webView.getLastLoadDataWithBaseURL() != null));
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("<h1>Orbit Lab</h1>"));
        // The bundled HTML is loaded with the online page address as base URL, carrying locale=en
        // and the bare phet-android-app flag.
        assertEquals("https://sims.example/sims/html/orbit-lab/latest/orbit-lab_all.html?locale=en&phet-android-app",
                webView.getLastLoadDataWithBaseURL().baseUrl);

        ImageButton heart = activity.findViewById(R.id.favorite_button);
        // The stored state may start either way, so expectations are relative to before: one click
        // flips both the repository value and the heart.
        boolean before = SimRepository.isFavorite(1001);
        assertTrue(shows(heart, before ? R.drawable.heart_filled : R.drawable.heart_empty));
        heart.performClick();
        assertEquals(!before, SimRepository.isFavorite(1001));
        assertTrue(shows(heart, before ? R.drawable.heart_empty : R.drawable.heart_filled));

        activity.done(heart);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnToTheCollectionShowsTheHeartSetInTheSimulation() {
        ActivityController<MainActivity> main = startMain();
        boolean before = SimRepository.isFavorite(1001);
        // The collection pauses before the simulation is built, stops once it shows, and resumes
        // only after the simulation pauses, so its return path runs after the toggle.
        main.pause();
        ActivityController<SimulationActivity> simulation = playOrbitLab(main);
        main.stop();
        ImageButton heart = simulation.get().findViewById(R.id.favorite_button);
        heart.performClick();
        simulation.get().done(heart);
        simulation.pause();
        main.restart().start().resume();
        simulation.stop().destroy();
        // The list refreshes asynchronously after resume, so the item's heart is polled until it
        // flips.
        assertTrue(Host.idleUntil(() -> shows(Host.item(list(main), "Orbit Lab").findViewById(R.id.favorite_button),
                before ? R.drawable.heart_empty : R.drawable.heart_filled)));
    }

    @Test
    public void anUnknownSimulationFailsOnTheMainThread() {
        // A one-element array lets the anonymous callback record the thread, since captured locals
        // must be effectively final.
        Thread[] failedOn = {null};
        ModelFactory.create(RuntimeEnvironment.getApplication()).fetchSim(-1, true, new SimCallback() {
            @Override public void onSimLoaded(SimulationEntity simulation) { }
            @Override public void onFailure() { failedOn[0] = Thread.currentThread(); }
        });
        assertTrue(Host.idleUntil(() -> failedOn[0] != null));
        assertEquals(Looper.getMainLooper().getThread(), failedOn[0]);
    }

    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void webScreenAddsTheAppParameterToNavigations() {
        SimulationWebActivity activity = Robolectric.buildActivity(SimulationWebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://dev.sims.example/html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A URL already carrying phet-android-app is left to the WebView (false), while one
        // without it is taken over and reloaded with the flag appended as an empty parameter, e.g.
        // b?x=1 becomes b?x=1&phet-android-app=.
        assertFalse(client.shouldOverrideUrlLoading(webView, navigation("https://dev.sims.example/html/a?phet-android-app")));
        assertTrue(client.shouldOverrideUrlLoading(webView, navigation("https://dev.sims.example/html/b?x=1")));
        assertEquals("https://dev.sims.example/html/b?x=1&phet-android-app=", shadowOf(webView).getLastLoadedUrl());

        // the pages the WebView would have loaded
        shadowOf(webView).pushEntryToHistory("https://dev.sims.example/html");
        shadowOf(webView).pushEntryToHistory("https://dev.sims.example/html/b?x=1&phet-android-app=");
        // With two history entries, the first done goes back one page instead of finishing; the
        // second finds nothing earlier and finishes the activity.
        activity.done(webView);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.done(webView);
        assertTrue(activity.isFinishing());
    }
}
