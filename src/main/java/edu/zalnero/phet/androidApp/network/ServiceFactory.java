/*
 * Lazily builds one shared MetadataService. Its base URL is read from the "metadata.url" system
 * property with a default, and a Gson converter parses ProjectsResponse bodies.
 */
package edu.zalnero.phet.androidApp.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory
{
    private static MetadataService service = null;

    public static MetadataService getService()
    {
        if( service == null )
        {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl( System.getProperty( "metadata.url", "https://simulations.example/" ) );
            builder.addConverterFactory( GsonConverterFactory.create() );
            service = builder.build().create( MetadataService.class );
        }
        return service;
    }
}
