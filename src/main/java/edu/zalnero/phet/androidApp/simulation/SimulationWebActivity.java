package edu.zalnero.phet.androidApp.simulation;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import edu.zalnero.phet.androidApp.R;

/**
 * Full-screen activity that browses simulation pages online, adding the app's query parameter to
 * each navigation.
 */
public class SimulationWebActivity extends FragmentActivity {

    private WebView webView;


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
                                hideSystemUi();
                            }
                        }
                );
    }

    /**
     * The done button behaves like back: it steps back in WebView history and closes only at the
     * first page.
     */
    public void done(View view) {
        // If no more history, close the Activity. Otherwise, go back
        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }

    /**
     * The back key walks WebView history first; the activity closes only at index 0.
     */
    @Override
    public void onBackPressed() {
        // If no more history, close the Activity. Otherwise, go back
        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simulation_web_activity);

        installUiVisibilityListener();

        // Initialize the webview
        webView = findViewById( R.id.webview );

        // make sure every loaded URL carries our 'phet-android-app' query parameter
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // if our android parameter was already included, move on
                if( request.getUrl().getQuery() != null && request.getUrl().getQuery().contains( "phet-android-app" ) ) { return false; }

                // otherwise append the query parameter, and reload the result
                Uri.Builder builder = request.getUrl().buildUpon();
                // The parameter has an empty value, so the query gains "phet-android-app=".
                builder.appendQueryParameter( "phet-android-app", "" );
                webView.loadUrl( builder.build().toString() );
                return true; // true means the webView will stop trying to load it (since we loaded our own (new) URL)
            }
        };
        webView.setWebViewClient( webViewClient );

        // enable javascript (sims rely on javascript)
        webView.getSettings().setJavaScriptEnabled( true );

        // enable local storage
        webView.getSettings().setDomStorageEnabled( true );

        // load the start page
        String baseUrl = "https://dev.sims.example/html";
        // The start page is loaded directly and so does not pass through the override that adds
        // the parameter.
        webView.loadUrl( baseUrl );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hide system bars to maximize sim size
        hideSystemUi();
    }
}
