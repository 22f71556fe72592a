/*
 * Declares the metadata endpoints: one returns the metadata's SHA-256, another the parsed
 * metadata, and fetchSimulationFile downloads any absolute URL, which @Url resolves instead of the
 * base URL.
 */
package edu.zalnero.phet.androidApp.network;

import okhttp3.ResponseBody;

import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MetadataService
{
    @GET( "/services/metadata/2.0/simulations?format=json&type=html&sha-256=true" )
    Call<ResponseBody> fetchMetadataSha();

    @GET( "/services/metadata/2.0/simulations?format=json&type=html" )
    Call<ProjectsResponse> fetchMetadata();

    @GET
    Call<ResponseBody> fetchSimulationFile( @Url String simUrl );
}
