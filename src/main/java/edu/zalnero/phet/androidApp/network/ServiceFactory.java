package edu.zalnero.phet.androidApp.network;

import f.u;

public class ServiceFactory
{
    private static MetadataService service = null;

    /**
     * Lazily built without synchronization; the first built service is reused afterwards.
     */
    public static MetadataService getService()
    {
        if( service == null )
        {
            u.b_2 builder = new u.b_2();
            builder.b( "https://simulations.example/" );
            builder.a( f.z.a.a_2.f() );
            service = builder.d().b( MetadataService.class );
        }
        return service;
    }
}
