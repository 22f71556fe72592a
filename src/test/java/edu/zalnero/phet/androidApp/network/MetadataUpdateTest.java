/*
 * Runs the app's update and metadata code against a local HTTP server that serves the
 * stubs/metadata directory, reached through the metadata.url system property. One test launches
 * the app and waits until a new simulation, its HTML and its thumbnails are on disk. Another
 * checks stream hashing, and the last two check the update and metadata listeners against matching
 * and differing hashes, a stopped server and a server that answers 500. Any test that stops the
 * server restarts it on the same port in finally, so the URL set once stays valid.
 */
package edu.zalnero.phet.androidApp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import edu.zalnero.phet.androidApp.Host;
import edu.zalnero.phet.androidApp.MainActivity;
import edu.zalnero.phet.androidApp.ModelFactory;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.cache.SimulationCache;
import edu.zalnero.phet.androidApp.category.favorites.SimListCallback;
import edu.zalnero.phet.androidApp.category.favorites.SimRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;
import edu.zalnero.phet.androidApp.util.AppExecutors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.MetadataServer;

/**
 * The update path against the stand-in metadata server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataUpdateTest {

    /**
     * Shared by all tests, and the port is kept so that a stopped server can be restarted where
     * metadata.url points.
     */
    private static HttpServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = MetadataServer.start(Paths.get("stubs/metadata").toAbsolutePath(), 0);
        port = server.getAddress().getPort();
        System.setProperty("metadata.url", "http://localhost:" + port + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void firstLoadDownloadsTheNewSimulation() {
        Host.startProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_recycler_view);
        File html = new File(activity.getFilesDir(), "phetsims/html/cell-garden/cell-garden_all.html.gz");

        // the thumbnails are saved last, after each simulation's HTML
        assertTrue(Host.idleUntil(() -> Host.titles(list).contains("Cell Garden")
                && new File(activity.getFilesDir(), "phetsims/html/orbit-lab/orbit-lab-600.png").length() > 0
                && new File(activity.getFilesDir(), "phetsims/html/cell-garden/cell-garden-600.png").length() > 0));
        // This count is the three simulations of a fresh start plus Cell Garden.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(html.exists());
        // Id 1004 reads back with its own heading, and 1001, which is Orbit Lab in the collection
        // tests, reads back with text containing Version 1.3.0.
        assertTrue(ModelFactory.create(activity).readSimContent(1004, activity).contains("<h1>Cell Garden</h1>"));
        assertTrue(ModelFactory.create(activity).readSimContent(1001, activity).contains("Version 1.3.0"));

        // what a load from an empty database falls back to
        List<SimulationEntity>[] loaded = new List[1];
        // onFailure records nothing, so a failed fetch leaves loaded[0] null, the wait below gives
        // up after thirty seconds, and the test fails.
        ModelFactory.create(activity).fetchRemoteSims(new SimListCallback() {
            @Override public void onLoaded(List<SimulationEntity> sims, List<Localization> localizations) { loaded[0] = sims; }
            @Override public void onFailure() { }
        });
        assertTrue(Host.idleUntil(() -> loaded[0] != null));
        // The fourth entry, at index 3, is the new simulation.
        assertEquals("Cell Garden", loaded[0].get(3).getLocalization().getTitle());
    }

    @Test
    public void aStreamIsHashedToItsEnd() throws IOException {
        // The text reaches the hash in two reads, "orbit" and then "lab", so a hash over only the
        // first part would not match the hash of "orbitlab".
        InputStream twoParts = new SequenceInputStream(new ByteArrayInputStream("orbit".getBytes()),
                new ByteArrayInputStream("lab".getBytes()));
        assertEquals(SimRepository.computeHash("orbitlab"), SimulationCache.computeSha256Stream(twoParts));
    }

    /** Returns [onUpdate's sha] or [null, onNoUpdate's message]. */
    private static String[] check(String localSha) throws Exception {
        // The future carries the listener's answer from whichever thread calls back to the test
        // thread.
        CompletableFuture<String[]> result = new CompletableFuture<>();
        MetadataRepository.getInstance(new AppExecutors()).checkForUpdate(localSha, new MetadataCheckListener() {
            @Override
            public void onUpdate(String shaRemote) {
                result.complete(new String[] {shaRemote});
            }

            @Override
            public void onNoUpdate(String errorMsg) {
                result.complete(new String[] {null, errorMsg});
            }
        });
        // Waits at most ten seconds; if neither callback fires, get throws a TimeoutException and
        // the test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void checkForUpdateComparesTheRemoteSha() throws Exception {
        String remote;
        // The whole response body of this simulations query serves as the remote hash in the
        // checks below.
        try (InputStream in = new URL("http://localhost:" + port
                + "/services/metadata/2.0/simulations?format=json&type=html&sha-256=true").openStream()) {
            remote = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        // Passing the remote value back as the local one reports no update, with a null message.
        String[] same = check(remote);
        assertNull(same[0]);
        assertNull(same[1]);

        // Any other local value reports an update that carries the remote value.
        assertEquals(remote, check("other")[0]);

        // With the server down the check still answers, through onNoUpdate with a message.
        server.stop(0);
        try {
            String[] unreachable = check(remote);
            assertNull(unreachable[0]);
            assertNotNull(unreachable[1]);
        } finally {
            // Restarted on the old port so that later tests, and metadata.url, still reach it.
            server = MetadataServer.start(Paths.get("stubs/metadata").toAbsolutePath(), port);
        }
    }

    @Test
    public void errorStatusesReachTheMetadataListener() throws Exception {
        server.stop(0);
        // Binds a server to the same port that answers every path with status 500; the length -1
        // sends no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            CompletableFuture<String> error = new CompletableFuture<>();
            MetadataRepository.getInstance(new AppExecutors()).fetchAllMetadata(new MetadataListener() {
                // A received response completes with null, which the assertion below rejects.
                @Override public void onMetadataReceived(String metadataHash, ProjectsResponse response) { error.complete(null); }
                @Override public void onMetadataError(String msg) { error.complete(msg); }
            });
            assertNotNull(error.get(10, TimeUnit.SECONDS));
        } finally {
            failing.stop(0);
            server = MetadataServer.start(Paths.get("stubs/metadata").toAbsolutePath(), port);
        }
    }
}
