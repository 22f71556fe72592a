/*
 * Keeps the simulation catalog available from three stores (bundled asset metadata, the local
 * database and remote metadata) and holds the resulting list in an in-memory map for fast reads.
 * All state is static and is set by the first getInstance call, so every instance and the nested
 * update task share the same sources, flags and map. loadSimList serves the map or the database.
 * When markMetadataStale has been called, it also compares the stored metadata hash with the
 * remote source and refetches on change. A fetched list passes through scheduleUpdate to
 * UpdateTask, which at most once an hour re-downloads HTML and thumbnails for sims whose files,
 * versions or hashes differ, then saves and caches the list. Favorites are kept apart, as a string
 * set of simulation ids in the injected preferences.
 */
package edu.zalnero.phet.androidApp.category.favorites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import edu.zalnero.phet.androidApp.PhetApplication;
import edu.zalnero.phet.androidApp.R;
import edu.zalnero.phet.androidApp.cache.SimulationCache;
import edu.zalnero.phet.androidApp.network.MetadataCheckListener;
import edu.zalnero.phet.androidApp.network.MetadataListener;
import edu.zalnero.phet.androidApp.network.MetadataRepository;
import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;
import edu.zalnero.phet.androidApp.data.source.db.SimulationRepository;
import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.util.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Extends Observable, but nothing in this class calls setChanged or notifyObservers; results reach
 * the UI through the static UpdateListener instead.
 */
public class SimRepository extends Observable {
    private static final String TAG = SimRepository.class.getSimpleName();

    /**
     * Set by getInstance; the constructor writes the static fields below, so they stay unset until
     * that first call.
     */
    private static SimRepository instance = null;

    private static SimulationRepository simDatabase;
    private static MetadataRepository remoteSource;
    private static SimulationCache fileStore;
    private static AppExecutors appExecutors;
    private static SharedPreferences preferences;
    /**
     * metadataStale makes the next loadSimList ask the remote source whether metadata changed;
     * cacheStale makes it reread the database instead of serving simMap. cacheSims clears both.
     */
    private static boolean metadataStale = false;
    private static boolean cacheStale = true;
    /**
     * Receives update results and network error messages; loadSimList, fetchRemoteSims and
     * UpdateTask call it without a null check, so setListener must run before them.
     */
    private static UpdateListener listener;
    /**
     * Maps id to entity in the order of the last cacheSims list; reads and writes hold the
     * SimRepository.class lock, the same monitor as the static synchronized cacheSims.
     */
    private static Map<Integer, SimulationEntity> simMap;

    /**
     * Each dependency goes through checkNotNull, which throws NullPointerException on a null
     * argument.
     */
    private SimRepository(SimulationRepository database, MetadataRepository metadataRepository, SimulationCache fileCache, SharedPreferences prefs, AppExecutors executors) {
        simDatabase = Preconditions.checkNotNull(database);
        remoteSource = Preconditions.checkNotNull(metadataRepository);
        fileStore = Preconditions.checkNotNull(fileCache);
        preferences = Preconditions.checkNotNull(prefs);
        appExecutors = Preconditions.checkNotNull(executors);
    }

    /**
     * Parses every stored favorite string to an int before the lookup, so a stored entry that
     * isn't a decimal integer makes Integer.parseInt throw NumberFormatException. Example: stored
     * {"3", "12"} gives true for 12 and false for 5.
     */
    public static boolean isFavorite(int simId) {
        Set<Integer> favoritesInts = new HashSet<>();
        Set<String> favoritesStrings = loadFavorites();

        for (String element : favoritesStrings) {
            favoritesInts.add(Integer.parseInt(element));
        }

        return favoritesInts.contains(simId);
    }

    private static void saveSim(final SimulationEntity sim) {
        // save sim metadata
        storeSim(sim);
    }

    /**
     * Calls callback.onNeedsUpdate as soon as one check fails, in this order: sim present in
     * assets, HTML cached with nonzero size, thumbnail SHA-256 equal to sim.getScreenshotHash,
     * then database version and simulation hash. When every check passes, the callback is not
     * called.
     */
    private static void checkForUpdate(final SimulationEntity sim, final List<Localization> localizations, final SyncCallback callback) {
        // if simulation not in assets, store locally
        if (! fileStore.isInAssets(sim.getName())) {
            callback.onNeedsUpdate(sim, localizations);
            return;
        }

        // Both conditions are needed: a cached but zero-length HTML file counts as missing.
        if (! (fileStore.isHtmlCached(sim.getName()) && fileStore.getHtmlSize(sim.getName()) != 0l)) {
            callback.onNeedsUpdate(sim, localizations);
            return;
        }


        // get local file hash
        // compare file hash with remote
        String localHash = null;
        // An IOException leaves localHash null, which the next check treats as a mismatch, so a
        // download follows.
        try {
            InputStream thumbnail = fileStore.openThumbnailStream(sim.getName());
            localHash = SimulationCache.computeSha256Stream(thumbnail);
            thumbnail.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (localHash == null || !localHash.equals(sim.getScreenshotHash())) {
            callback.onNeedsUpdate(sim, localizations);
            return;
        }


        // get local database version
        // if local db version is different, notify callback
        // replace on callback
        try {
            // The database lookup answers through SimCallback, and a database failure also counts
            // as needing an update.
            simDatabase.loadSimulation(sim.getId(), false, new SimCallback() {
                @Override
                public void onSimLoaded(SimulationEntity localSim) {
                    // localize sim to local language
                    sim.setLocalization(SimulationEntity.pickLocalization(localizations));
                    // Version is compared first; the SHA is only compared when versions
                    // match, and nothing happens when both agree.
                    if (! sim.getVersion().equals(localSim.getVersion())) {
                        callback.onNeedsUpdate(sim, localizations);
                    }
                    else if (! sim.getSimulationHash().equals(localSim.getSimulationHash())) {
                        callback.onNeedsUpdate(sim, localizations);
                    }
                }

                @Override
                public void onFailure() {
                    callback.onNeedsUpdate(sim, localizations);
                }
            });
        } catch (Exception e) {
            // An exception thrown by loadSimulation itself is only printed; the callback is then
            // not called for this sim.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole in-memory map, so simulations missing from simList disappear from the
     * cache. Readers take the same lock, so none sees the map half filled.
     */
    private static synchronized void cacheSims(List<SimulationEntity> simList, List<Localization> localizations) {
        // Created on the first call; later calls clear and refill the same map.
        if (simMap == null) {
            simMap = new LinkedHashMap<>();
        }

        simMap.clear();
        // With null localizations the grouping is an empty map, and the loop below keeps each
        // sim's current localization instead of picking one.
        Map<Integer, List<Localization>> simLocalizations = groupLocalizationsBySim(simList, localizations);

        for (SimulationEntity sim : simList) {
            if (localizations != null) {
                sim.setLocalization(SimulationEntity.pickLocalization(simLocalizations.get(sim.getId())));
            }
            simMap.put(sim.getId(), sim);
        }

        // Clearing both flags makes the next loadSimList serve simMap and skip the remote check,
        // until markMetadataStale, setFavorite or clearFavorites sets a flag again.
        metadataStale = false;
        cacheStale = false;
    }

    private static void storeSim(SimulationEntity sim) {
        simDatabase.insertSimulation(sim);
    }

    /**
     * Inserts one database row per localization on the calling thread; callers run it on the disk
     * IO executor.
     */
    private static void storeLocalizations(List<Localization> localizations) {
        for (Localization loc : localizations) {
            simDatabase.insertLocalizedSimulation(loc);
        }
    }

    public static void removeFavorite(int simId) {
        Set<String> favoritesStrings = loadFavorites();

        favoritesStrings.remove(Integer.toString(simId));

        saveFavorites(favoritesStrings);
    }

    /**
     * commit writes synchronously, hence the lint suppression. The key is removed before the new
     * value is stored, and the stored set is a fresh copy rather than the caller's set.
     */
    @SuppressLint("ApplySharedPref")
    private static void saveFavorites(Set<String> favorites) {
        preferences.edit().remove("favorites").commit();
        preferences.edit().putStringSet("favorites", new HashSet<>(favorites)).commit();
    }

    /**
     * Adding an id that is already stored leaves the set unchanged.
     */
    public static void addFavorite(int simId) {
        Set<String> favoritesStrings = loadFavorites();

        favoritesStrings.add(Integer.toString(simId));

        saveFavorites(favoritesStrings);
    }

    /**
     * Returns the stored set, or a new empty set when the key is absent.
     */
    private static Set<String> loadFavorites() {
        return preferences.getStringSet("favorites", new HashSet<String>());
    }

    /**
     * Returns the SHA-256 digest of text's bytes in the platform default charset, encoded as
     * Base64 without line breaks; the 32-byte digest encodes to 44 characters, the last being '='
     * padding. Returns an empty string if SHA-256 is unavailable.
     */
    public static String computeHash(String text) {
        String encoded;

        try {
            final MessageDigest shaDigest = MessageDigest.getInstance("SHA-256");
            final byte[] shaBytes = shaDigest.digest(text.getBytes());
            encoded = Base64.encodeToString(shaBytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Could not encode hash", e);
            return "";
        }

        return encoded;
    }

    /**
     * Only the first call builds the instance and sets the shared static fields; the arguments of
     * later calls are ignored.
     */
    public static SimRepository getInstance(SimulationRepository simulationRepository, MetadataRepository metadataRepository, SimulationCache fileCache, SharedPreferences prefs, AppExecutors executors) {
        if (instance == null) {
            instance = new SimRepository(simulationRepository, metadataRepository, fileCache, prefs, executors);
        }

        return instance;
    }

    /**
     * Decodes the whole ProjectsResponse from the JSON; parseSims does the same, so
     * importFromAssets decodes the asset metadata twice.
     */
    private List<Localization> parseLocalizations(String jsonString) {
        Gson gson = new GsonBuilder().create();
        ProjectsResponse projects = gson.fromJson(jsonString, ProjectsResponse.class);


        return MetadataRepository.toLocalizations(projects);
    }

    /**
     * Every localization's simulation id must belong to a sim in simList; otherwise get returns
     * null and add throws NullPointerException. Example: sims 1 and 2 with localizations a and b
     * for 1 and c for 2 give {1: [a, b], 2: [c]}, and a sim with none maps to an empty list. A
     * null localizationList gives an empty map.
     */
    private static Map<Integer, List<Localization>> groupLocalizationsBySim(List<SimulationEntity> simList, List<Localization> localizationList) {
        Map<Integer, List<Localization>> simLocalizations = new HashMap<>();

        if (localizationList != null) {
            for (SimulationEntity sim : simList) {
                simLocalizations.put(sim.getId(), new ArrayList<Localization>());
            }
            for (Localization loc : localizationList) {
                int simId = loc.getSimulationId();
                List<Localization> locList = simLocalizations.get(simId);
                locList.add(loc);
            }
        }

        return simLocalizations;
    }

    /**
     * Throws a checked Exception while remoteSource is unset; fetchRemoteSims and
     * checkRemoteMetadata only log it, and their callbacks are then never called.
     */
    private static MetadataRepository requireRemoteSource() throws Exception {
        MetadataRepository source = remoteSource;
        if (source != null) return source;
        throw new Exception("remote data source not instantiated");
    }

    private List<SimulationEntity> parseSims(String jsonString) {
        Gson gson = new GsonBuilder().create();
        ProjectsResponse projects = gson.fromJson(jsonString, ProjectsResponse.class);

        return MetadataRepository.toSimulationEntities(projects);
    }

    /**
     * Seeds every store from the bundled metadata JSON: the metadata file, the metadata-hash
     * preference that checkRemoteMetadata later sends to the remote source, sim rows, localization
     * rows and simMap.
     */
    public void importFromAssets(AssetManager assetManager) {
        String jsonString = SimulationCache.readMetadataJson(assetManager);

        // store metadata in file after adding assets
        fileStore.writeMetadataAsync(jsonString);

        // store hash
        preferences.edit().putString("metadata-hash", computeHash(jsonString)).apply();

        // Sims are inserted on the calling thread while localizations go to the disk IO executor,
        // so cacheSims below may run before the localization rows exist.
        List<SimulationEntity> simList = parseSims(jsonString);
        final List<Localization> localizations = parseLocalizations(jsonString);

        // store sims in database
        for (SimulationEntity sim : simList) {
            SimRepository.saveSim(sim);
        }

        // store to database on a worker thread
        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                storeLocalizations(localizations);
            }
        };

        appExecutors.getDiskIO().execute(saveRunnable);

        // store sim list in cache for immediate access
        cacheSims(simList, localizations);
    }

    /**
     * True when the file cache's phetsims directory exists; its contents are not checked.
     */
    public boolean isCacheReady() {
        return fileStore.hasPhetsimsDir();
    }

    public void clearFavorites() {
        saveFavorites(new HashSet<String>());
        // Marking the cache stale makes the next loadSimList reread the database instead of
        // serving simMap.
        cacheStale = true;
    }

    public void setListener(UpdateListener updateListener) {
        listener = updateListener;
    }

    public void setFavorite(int simId, boolean favorite) {
        if (favorite) {
            addFavorite(simId);
        } else {
            removeFavorite(simId);
        }

        // Same effect as in clearFavorites: the next list load goes to the database.
        cacheStale = true;
    }

    public void scheduleUpdate(final List<SimulationEntity> sims, final List<Localization> localizations) {
        // 60 * 1000 * 60 = 3,600,000 ms. Example: with the last update at time T, a call at T +
        // 3,600,001 ms starts a new one, but a call at exactly T + 3,600,000 does not, because the
        // comparison is strict; -1 means no update has been recorded.
        final long UPDATE_INTERVAL = 60 * 1000 * 60; // hour

        Context context = PhetApplication.getInstance().getApplicationContext();
        // Uses the preferences file named by R.string.preference_key, not the injected
        // preferences.
        String key = context.getString(R.string.preference_key);
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        long prevUpdateTime  = prefs.getLong("LastUpdateTimeInMillis", -1L);
        long currentTimeInMillis = System.currentTimeMillis();

        if (prevUpdateTime == -1L || (currentTimeInMillis - prevUpdateTime) > UPDATE_INTERVAL) {
            // The timestamp is committed before the task starts, so a failed update still blocks
            // another attempt for the next hour.
            prefs.edit().putLong("LastUpdateTimeInMillis", currentTimeInMillis).commit();

            Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // doInBackground runs on the AsyncTask executor, not on the network IO thread
                    // that starts it; onPostExecute reaches the listener on the main thread.
                    new UpdateTask().execute(sims, localizations);
                }
            };

            appExecutors.getNetworkIO().execute(updateRunnable);
        }
    }

    /**
     * Only sets the flag; the remote check happens on the next loadSimList and repeats until
     * cacheSims clears the flag.
     */
    public void markMetadataStale() {
        metadataStale = true;
    }

    public void fetchSim(int simId, boolean fresh, SimCallback callback) {
        simDatabase.loadSimulation(simId, fresh, callback);
    }

    /**
     * The sim must be in simMap from an earlier cacheSims; a null map or unknown id throws
     * NullPointerException. context is not used. Returns null when reading the cached HTML fails.
     */
    public String readSimContent(int simId, Context context) {
        SimulationEntity sim;
        // Only the map lookup holds the lock; the file read runs without it.
        synchronized (SimRepository.class) {
            sim = simMap.get(simId);
        }
        String name = sim.getName();

        try {
            return fileStore.readHtmlContent(name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The callback can be called twice: once from simMap or the database, and again after the
     * remote check when metadataStale is set.
     */
    public void loadSimList(final SimListCallback callback) {
        // check REMOTE for new metadata; callback will handle results asynchronously
        if (simMap == null || cacheStale) {
            // Taken when nothing is cached yet or the cache is stale; the database load also
            // refills simMap.
            loadSimsFromDb(callback);
        } else {
            synchronized (SimRepository.class) {
                // Hands a copy of the cached values to the callback with null localizations; the
                // callback runs while the lock is held.
                List<SimulationEntity> localizedSims = new ArrayList<>(simMap.values());
                callback.onLoaded(localizedSims, null);
            }
        }

        if (metadataStale) {
            // onUpdate means the remote hash differs from the stored one, so the full metadata is
            // fetched. onNoUpdate rereads the database and reports a non-null message as a network
            // error.
            checkRemoteMetadata(new MetadataCheckListener() {
                @Override
                public void onUpdate(String msg) {
                    fetchRemoteSims(callback);
                }

                @Override
                public void onNoUpdate(String msg) {
                    loadSimsFromDb(callback);

                    if (msg != null) {
                        msg = "Network error: " + msg;
                        listener.onError(msg);
                    }
                }
            });
        }
    }

    /**
     * On success simMap is refilled without localizations, so each entity keeps its current one,
     * and the database's localization list is passed on unchanged. A database failure falls back
     * to fetchRemoteSims with the same callback.
     */
    public void loadSimsFromDb(final SimListCallback callback) {
        simDatabase.loadSimulations(new SimListCallback() {
            @Override
            public void onFailure() {
                fetchRemoteSims(callback);
            }

            @Override
            public void onLoaded(final List<SimulationEntity> simulationList, List<Localization> loc) {
                // cache values for quicker reads
                cacheSims(simulationList, null);

                callback.onLoaded(simulationList, loc);
            }
        });
    }

    /**
     * On success the metadata file, hash preference and simMap are refreshed, the caller gets
     * onLoaded on the main thread, and scheduleUpdate may start UpdateTask. On error the listener
     * gets the message and the caller gets onFailure on the main thread.
     */
    public void fetchRemoteSims(final SimListCallback callback) {
        // check remote source for new sims
        // cache the metadata and schedule an update with the received sims
        try {
            requireRemoteSource().fetchAllMetadata(new MetadataListener() {
                @Override
                public void onMetadataReceived(String metadataHash, ProjectsResponse response) {
                    fileStore.saveMetadata(response);

                    // An empty hash keeps the previously stored one, so the next metadata check
                    // still compares against the last known value.
                    if (metadataHash.length() > 0) {
                        preferences.edit().putString("metadata-hash", metadataHash).commit();
                    }

                    List<SimulationEntity> simList = MetadataRepository.toSimulationEntities(response);
                    List<Localization> localizations = MetadataRepository.toLocalizations(response);

                    // localized and cached as a database load is, then handed to the caller
                    cacheSims(simList, localizations);
                    // The caller's onLoaded runs after cacheSims has filled simMap, so
                    // readSimContent already finds these sims.
                    appExecutors.getMainThread().execute(() -> callback.onLoaded(simList, localizations));

                    // Subject to the one-hour gate in scheduleUpdate; within the hour no download
                    // starts.
                    scheduleUpdate(simList, localizations);
                }

                @Override
                public void onMetadataError(String msg) {
                    listener.onError(msg);
                    appExecutors.getMainThread().execute(() -> callback.onFailure());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "sim fetch failed");
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored metadata-hash preference, or an empty string if none is stored. The remote
     * source answers through the given MetadataCheckListener, a parameter that hides the static
     * UpdateListener field of the same name.
     */
    public void checkRemoteMetadata(final MetadataCheckListener listener) {
        String metadataHash = preferences.getString("metadata-hash", "");

        try {
            requireRemoteSource().checkForUpdate(metadataHash, listener);
        } catch (Exception e) {
            Log.e(TAG, "metadata check failed");
            e.printStackTrace();
        }
    }

    /**
     * params[0] is the sim list and params[1] its localizations, both passed as raw Lists. Returns
     * true after every sim is checked, saved and cached; any exception that escapes the loop makes
     * it return false.
     */
    private static class UpdateTask extends AsyncTask<List, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(List... params) {
            try {
                final List<SimulationEntity> sims = params[0];
                final List<Localization> localizations = params[1];

                for (int i = 0; i < sims.size(); i++) {
                    final SimulationEntity sim = sims.get(i);

                    // The grouping is rebuilt for every sim. localizations must be non-null: with
                    // null the map is empty, get returns null and size throws, so the task ends
                    // with false.
                    Map<Integer, List<Localization>> simLocalizations = SimRepository.groupLocalizationsBySim(sims, localizations);
                    // A sim without localizations keeps its current one.
                    if (simLocalizations.get(sim.getId()).size() > 0) {
                        sim.setLocalization(SimulationEntity.pickLocalization(simLocalizations.get(sim.getId())));
                    }

                    // Downloads for the outer sim; the entity argument is only used for saveSim.
                    SyncCallback callback = new SyncCallback() {
                        @Override
                        public void onNeedsUpdate(SimulationEntity localSim, List<Localization> locs) {
                            // download sim data, including thumbnail
                            // download updated assets
                            try {
                                // download HTML file
                                InputStream is = requireRemoteSource().getSimulationFileContent(sim.getSimulationUrlGz());
                                // The returned hash becomes the sim's simulation hash below; a
                                // null result leaves both that hash and the database row
                                // unchanged.
                                String htmlHash = fileStore.saveHtmlStream(sim.getName(), is);
                                // remove the old English HTML file
                                String simDir = fileStore.getSimDir(sim.getName());
                                // The path joins the sim directory string directly with
                                // <name>_en.html; the file is deleted only if it exists.
                                File enHtmlFile = new File(simDir + sim.getName() + "_en.html");
                                if (enHtmlFile.exists()) {
                                    enHtmlFile.delete();
                                }

                                // if html was downloaded, save its hash
                                if (htmlHash != null) {
                                    sim.setSimulationHash(htmlHash);

                                    // Saves the entity passed to the callback while the HTML hash
                                    // was set on the outer sim; both refer to the same object when
                                    // called from checkForUpdate.
                                    SimRepository.saveSim(localSim);
                                }

                                // download thumbnail and save
                                OkHttpClient client = new OkHttpClient();
                                Request.Builder builder = new Request.Builder();
                                builder.url(sim.getScreenshotUrl());
                                Request request = builder.build();

                                byte[] thumbnailData = null;
                                try {
                                    // The request runs synchronously on this background thread. An
                                    // IOException here only skips the thumbnail, and the HTML work
                                    // above is kept.
                                    Response response = client.newCall(request).execute();
                                    thumbnailData = response.body().bytes();

                                    String thumbnailHash = fileStore.saveThumbnail(sim.getName(), thumbnailData);
                                    if (thumbnailHash != null) {
                                        // A null thumbnail hash keeps the old screenshot hash,
                                        // which the next check then compares against.
                                        sim.setScreenshotHash(thumbnailHash);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                // Any other failure is logged and ends this sim's download; the
                                // loop continues with the next sim.
                                e.printStackTrace();
                                Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
                            }
                        }
                    };

                    // checkForUpdate runs its file checks on this thread and calls the callback
                    // directly when one of them fails.
                    SimRepository.checkForUpdate(sim, simLocalizations.get(sim.getId()), callback);
                }

                // Saves every sim after the checks, so hashes set by downloads that have already
                // finished are stored with the rest.
                for (SimulationEntity sim : sims) {
                    SimRepository.saveSim(sim);
                }

                // store to database on a worker thread
                Runnable saveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        storeLocalizations(localizations);
                    }
                };

                // Localization rows are written on the disk IO executor while cacheSims runs right
                // away, as in importFromAssets.
                appExecutors.getDiskIO().execute(saveRunnable);
                SimRepository.cacheSims(sims, localizations);

                return true;
            } catch (Exception e) {
                Log.e(TAG, "Unable to complete update");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Runs on the main thread and passes doInBackground's result to the listener.
            listener.onUpdateFinished(success);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


        }
    }
}
