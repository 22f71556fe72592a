package edu.zalnero.phet.androidApp.network;

import d.j0;

import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;

import f.d_2;
import f.a0.t;

public interface MetadataService
{
    /**
     * Returns the raw body, used as the SHA-256 that identifies the current metadata version.
     */
    @f.a0.d_2( "/services/metadata/2.0/simulations?format=json&type=html&sha-256=true" )
    d_2<j0> fetchMetadataSha();

    @f.a0.d_2( "/services/metadata/2.0/simulations?format=json&type=html" )
    d_2<ProjectsResponse> fetchMetadata();

    /**
     * Takes a full URL, overriding the base URL for this request.
     */
    @f.a0.d_2
    d_2<j0> fetchSimulationFile( @t String simUrl );
}
