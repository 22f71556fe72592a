/*
 * Receives fetchAllMetadata results: the parsed metadata with its hash, which may be empty, or an
 * error message.
 */
package edu.zalnero.phet.androidApp.network;

import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;

public interface MetadataListener
{
    void onMetadataReceived( String remoteShaString, ProjectsResponse response );

    void onMetadataError( String errorMsg );
}
