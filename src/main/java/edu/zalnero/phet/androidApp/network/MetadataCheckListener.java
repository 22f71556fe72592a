/*
 * Receives checkForUpdate results; the remote hash or the message may be null.
 */
package edu.zalnero.phet.androidApp.network;

public interface MetadataCheckListener
{
    void onUpdate( String shaRemote );

    void onNoUpdate( String errorMsg );
}
