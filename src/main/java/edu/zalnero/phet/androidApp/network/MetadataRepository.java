/*
 * Turns remote simulation metadata into database entities and performs the network calls that
 * fetch it. A single instance holds the Retrofit service from ServiceFactory and the app's
 * executors. fetchAllMetadata gets the metadata hash and then the metadata, handing both to a
 * MetadataListener. checkForUpdate compares a stored hash with the remote one, and
 * getSimulationFileContent downloads a file synchronously. The static converters read only the
 * first simulation of each project, flattening its locales and category ids.
 */
package edu.zalnero.phet.androidApp.network;

import android.util.Log;

import okhttp3.ResponseBody;

import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;
import edu.zalnero.phet.androidApp.category.Category;
import edu.zalnero.phet.androidApp.data.source.remote.json.Project;
import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;
import edu.zalnero.phet.androidApp.data.source.remote.json.Simulation;
import edu.zalnero.phet.androidApp.util.AppExecutors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MetadataRepository
{

    //region simulations

    private static volatile MetadataRepository instance = null;
    private static final String tag = MetadataService.class.getSimpleName();
    private MetadataService service;
    //endregion

    //region Singleton boilerplate
    private final AppExecutors appExecutors;

    private MetadataRepository(
            final AppExecutors appExecutors )
    {
        this.appExecutors = appExecutors;
        // ServiceFactory hands out one shared service, so every repository call goes through the
        // same Retrofit client.
        this.service = ServiceFactory.getService();
    }

    /**
     * Builds the instance on the first call only; appExecutors passed on later calls are ignored.
     */
    public static MetadataRepository getInstance( AppExecutors appExecutors )
    {
        if( instance == null )
        {
            instance = new MetadataRepository( appExecutors );
        }
        return instance;
    }
    //endregion

    //region Conversion

    public static List<Localization> toLocalizations( ProjectsResponse response )
    {
        // Produces one Localization per locale of each project's first simulation, in project
        // order; an empty project list gives an empty result.
        List<Localization> ret = new ArrayList<>();
        for( Project project : response.getProjects() )
        {
            ret.addAll( toLocalizationsForProject( project ) );
        }
        return ret;
    }

    public static List<Localization> toLocalizationsForProject( Project project )
    {
        // Only the first simulation is used, so a project without simulations makes get(0) throw.
        Simulation sim = project.getSimulations().get( 0 );
        int simId = sim.getId();
        List<Simulation.LocalizedSimulation> localizedSims = sim.getLocalizedSimulations();

        // Finds the "en" entry once so that other locales can borrow its description; the first
        // match wins.
        Simulation.LocalizedSimulation enSim = null;
        for( Simulation.LocalizedSimulation l : localizedSims )
        {
            if( l.getLocale().equals( "en" ) )
            {
                enSim = l;
                break;
            }
        }

        List<Simulation.LocalizedSimulation> cleanedSims = sim.getLocalizedSimulations();

        List<Localization> localizations = new ArrayList<>();

        for( Simulation.LocalizedSimulation loc : cleanedSims )
        {
            // For example, a "de" entry with a null description, next to an "en" entry with
            // description D, produces a German Localization whose description is D.
            Localization localization = new Localization();
            localization.setSimulationId( simId );
            localization.setTitle( loc.getTitle() );
            localization.setLocale( loc.getLocale() );
            // the description may be null for some locales, in this case use the english one
            if( loc.getDescription() != null )
            {
                localization.setDescription( loc.getDescription() );
            }
            else if( enSim != null )
            {
                // Without an "en" localization the description stays null.
                localization.setDescription( enSim.getDescription() );
            }
            localization.setVersion( loc.getVersion() );
            localizations.add( localization );
        }
        return localizations;
    }

    public static SimulationEntity toSimulationEntity( Project project )
    {
        // Combines the first simulation's id, name, URLs, digest and screenshot data with the
        // version from the project, not from the simulation.
        Simulation sim = project.getSimulations().get( 0 );
        String name = sim.getName();
        int id = sim.getId();
        String simUrl = sim.getSimulationUrl();
        String simUrlGz = sim.getSimulationUrlGz();
        String simUrlDigest = sim.getSimulationUrlDigest();
        String thumbUrl = sim.getMedia().getScreenshotUrl();
        String version = project.getVersion();
        String thumbnailSha256 = sim.getMedia().getScreenshotHash();
        return new SimulationEntity( id, name, simUrl, simUrlGz, thumbUrl, version, simUrlDigest, thumbnailSha256 );
    }

    public static List<SimulationEntity> toSimulationEntities( ProjectsResponse response )
    {
        List<SimulationEntity> simulationEntities = new ArrayList<>();
        for( Project project : response.getProjects() )
        {
            SimulationEntity simulationEntity = toSimulationEntity( project );
            List<Category> categories = new ArrayList<>();
            // Category ids for which findById returns null are skipped, so unknown ids leave no
            // null in the list.
            for( Integer categoryId : project.getSimulations().get( 0 ).getCategoryIds() )
            {
                Category cat = Category.findById( categoryId );
                if( cat != null )
                {
                    categories.add( cat );
                }
            }
            simulationEntity.setCategories( categories );
            simulationEntities.add( simulationEntity );
        }
        return simulationEntities;
    }
    //endregion

    //region Network

    /**
     * Fetches all metadata and its SHA-256 from the network and passes them to the listener.
     */
    public void fetchAllMetadata( final MetadataListener listener )
    {
        // Runs on the network executor because the hash is fetched with blocking execute(). The
        // metadata request is then enqueued, so the listener is called from Retrofit's callback
        // and not from this runnable.
        final MetadataService service = this.service;

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                String metadataSha;
                try
                {
                    ResponseBody shaResponse = service.fetchMetadataSha().execute().body();
                    // An error status leaves no body; it is taken like an IOException.
                    metadataSha = shaResponse != null ? shaResponse.string() : "";
                }
                catch( IOException e )
                {
                    Log.e( tag, "getAllMetadata: IOException", e );
                    metadataSha = "";
                }

                // The hash is fetched before the metadata and reaches the listener together with
                // it; it is empty when that fetch failed.
                final String finalSha = metadataSha;
                service.fetchMetadata().enqueue( new Callback<ProjectsResponse>()
                {
                    @Override
                    public void onResponse( Call<ProjectsResponse> call, Response<ProjectsResponse> response )
                    {
                        ProjectsResponse metadata = response.body();
                        // A null body covers both an empty response and an HTTP error status,
                        // which Retrofit delivers through onResponse rather than onFailure.
                        if( metadata != null )
                        {
                            listener.onMetadataReceived( finalSha, metadata );
                        }
                        else
                        {
                            listener.onMetadataError( "empty response from website" );
                        }
                    }

                    @Override
                    public void onFailure( Call<ProjectsResponse> call, Throwable t )
                    {
                        // Retrofit routes network errors and JSON conversion failures here.
                        listener.onMetadataError( "Error getting metadata: " + t.getMessage() );
                    }
                } );
            }
        };
        appExecutors.getNetworkIO().execute( runnable );
    }

    /**
     * Blocks until the response arrives, so it must run off the main thread. The returned stream
     * reads the body as it downloads, and the caller must close it. Any failure, including a
     * missing body, is logged and yields null.
     */
    public InputStream getSimulationFileContent( String urlString )
    {
        InputStream result = null;
        try
        {
            ResponseBody response = service.fetchSimulationFile( urlString ).execute().body();
            result = response.byteStream();
        }
        catch( Exception e )
        {
            Log.e( tag, " getSimulationFileContentSync " + urlString );
            Log.e( tag, " getSimulationFileContentSync " + e );
            e.printStackTrace();
        }
        return result;
    }

    public void checkForUpdate( final String shaLocal, final MetadataCheckListener listener )
    {
        // Runs asynchronously. For shaLocal "abc": remote "abc" calls onNoUpdate(null), remote
        // "abd" calls onUpdate("abd"), a missing body calls onNoUpdate(null), and an error reading
        // the body calls onUpdate(null).
        service.fetchMetadataSha().enqueue( new Callback<ResponseBody>()
        {
            @Override
            public void onResponse( Call<ResponseBody> call, Response<ResponseBody> response )
            {
                try
                {
                    ResponseBody body = response.body();
                    if( body != null )
                    {
                        String shaRemote = body.string();
                        // The comparison is exact, so any whitespace difference between the remote
                        // text and the stored hash counts as an update.
                        if( shaRemote.equals( shaLocal ) )
                        {
                            listener.onNoUpdate( null );
                        }
                        else
                        {
                            listener.onUpdate( shaRemote );
                        }
                    }
                    else
                    {
                        listener.onNoUpdate( null );
                        Log.e( tag, "Received null response for remote metadata." );
                    }
                }
                catch( IOException e )
                {
                    Log.e( tag, "IOException", e );

                    listener.onUpdate( null );
                }
            }

            @Override
            public void onFailure( Call<ResponseBody> call, Throwable t )
            {
                // if not an IOException, report that the metadata needs to be updated
                if( t instanceof IOException )
                {
                    // A network error reports no update and passes its message along.
                    listener.onNoUpdate( t.getMessage() );
                }
                else
                {
                    listener.onUpdate( null );
                }
            }
        } );
    }
    //endregion

}
