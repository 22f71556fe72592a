/*
 * Stores and locates simulation files, preferring copies saved under a root directory and falling
 * back to files bundled in the app's assets. Each simulation has one folder path from
 * getSimDirPath. That path is used with rootDir prepended for the stored copy, and with its
 * leading slash dropped for the asset copy. saveHtmlStream and saveThumbnail write downloads into
 * that folder and return a Base64 SHA-256 of the written file. Readers such as readHtmlContent,
 * openThumbnailStream and getThumbnailUrl check storage first. Metadata JSON is read from the
 * bundled assets and written to rootDir on the disk executor.
 */
package edu.zalnero.phet.androidApp.cache;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.google.gson.GsonBuilder;

import edu.zalnero.phet.androidApp.PhetApplication;
import edu.zalnero.phet.androidApp.data.source.remote.json.ProjectsResponse;
import edu.zalnero.phet.androidApp.util.AppExecutors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class SimulationCache
{
    /**
     * Base directory for stored copies: simulation folders go under rootDir +
     * "/phetsims/html/<name>/", and metadata goes to rootDir + "/metadata.json".
     */
    private final File rootDir;

    //region Logging
    private final static String tag = SimulationCache.class.getSimpleName();
    //endregion

    //region Utilities
    private AppExecutors appExecutors;

    private SimulationCache( File rootDir, AppExecutors appExecutors )
    {
        this.rootDir = rootDir;
        this.appExecutors = appExecutors;
    }
    //endregion

    //region Singleton boilerplate
    private static volatile SimulationCache instance = null;

    /**
     * Compares free space on the data partition, in bytes, with a size given in mebibytes; for
     * example, 5 needs at least 5 × 1024 × 1024 = 5,242,880 available bytes.
     */
    public static boolean hasEnoughStorage( int lengthBytesMB )
    {
        StatFs statFs = new StatFs( Environment.getDataDirectory().getPath() );
        // Free space is the block size times the number of blocks available to apps.
        long availableBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        long lengthBytes = lengthBytesMB * 1024 * 1024;
        return availableBytes >= lengthBytes;
    }

    public static String getRelativeSimDir( String simName )
    {
        // Drops the leading slash so the path is relative, as AssetManager expects; for "foo" this
        // gives "phetsims/html/foo/".
        return getSimDirPath( simName ).substring( 1 );
    }

    //region Cache not specific
    public static String computeSha256( File file ) throws IOException
    {

        // Reads the whole file into one array sized from file.length() and hashes it. The 32-byte
        // digest becomes 44 Base64 characters, and trim removes the line break that Base64.DEFAULT
        // appends.
        try
        {
            FileInputStream fis = new FileInputStream( file );
            byte[] data = new byte[(int) file.length()];
            fis.read( data );
            byte[] hash = MessageDigest.getInstance( "SHA-256" ).digest( data );
            fis.close();
            return Base64.encodeToString( hash, Base64.DEFAULT ).trim();
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
            // Every Java platform must provide SHA-256, so this branch only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException( "failed sha 256 lookup" );
        }

    }
    //endregion


    public static String computeSha256Stream( InputStream is ) throws IOException
    {
        // Produces the same trimmed Base64 format as computeSha256 but hashes in 10240-byte
        // chunks, so the input never has to fit in memory; the stream is left open for the caller.
        try
        {
            // Reads until the end of the stream, since available() is only an estimate of the
            // bytes readable without blocking.
            MessageDigest sha = MessageDigest.getInstance( "SHA-256" );
            byte[] data = new byte[10240];
            int bytesRead;
            while( (bytesRead = is.read( data )) != -1 )
            {
                sha.update( data, 0, bytesRead );
            }
            byte[] hash = sha.digest();
            return Base64.encodeToString( hash, Base64.DEFAULT ).trim();
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
            throw new RuntimeException( "failed sha 256 lookup" );
        }
    }

    public static SimulationCache getInstance( final File rootDir, AppExecutors appExecutors )
    {
        if( instance == null )
            instance = new SimulationCache( rootDir, appExecutors );
        return instance;
    }
    //endregion

    //region cache I/O helper methods
    public static String readMetadataJson( AssetManager assetManager )
    {
        // Returns the bundled metadata.json with each line ending in "\n". If opening or reading
        // fails, the error is logged and whatever was read so far is returned, which may be an
        // empty string.
        StringBuilder contentOfFile = new StringBuilder();
        InputStream is;
        try
        {
            is = assetManager.open( "metadata.json" );
            BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
            String line;
            while( (line = br.readLine()) != null )
            {
                contentOfFile.append( line );
                contentOfFile.append( "\n" );
            }
            br.close();
        }
        catch( IOException e )
        {
            Log.e( tag, "IOException", e );
        }

        return contentOfFile.toString();
    }
    //region Filenames
    private static File createFileIfMissing( String name, String directory ) throws IOException
    {
        // The name is appended directly, so directory must end with a separator; getSimDir always
        // supplies a trailing "/".
        File file = new File( directory + name );
        if( !file.exists() )
        {

            File dir = new File( directory );
            // Evaluated as (directory missing and mkdirs failed) or createNewFile returned false.
            // createNewFile is only attempted once the directory exists, and either failure
            // becomes an IOException.
            if( !dir.exists() && !dir.mkdirs() || !file.createNewFile() )
            {
                throw new IOException();
            }

        }

        return file;
    }

    public static String getThumbnailName( final String simName )
    {
        return simName + "-600.png";
    }

    private static String getHtmlBinName( final String simName )
    {
        // Bundled asset copies use the .bin suffix and downloaded copies use .gz; readHtmlContent
        // gunzips both the same way.
        return simName + "_all.html.bin";
    }

    private static String getSimDirPath( final String simName )
    {
        // The leading and trailing slashes let callers prepend rootDir and append a file name
        // without adding separators.
        return "/phetsims/html/" + simName + "/";
    }

    private static String getHtmlGzName( final String simName )
    {
        return simName + "_all.html.gz";
    }

    public static String getThumbnailUrl( final String simName, final File rootDir ) throws IOException
    {
        String thumbnailName = getThumbnailName( simName );
        String filePath = rootDir + getSimDirPath( simName );
        boolean thumbnailExists = new File( filePath + thumbnailName ).exists();

        return thumbnailExists ? "file://" + filePath + thumbnailName : "file:///android_asset/" + getRelativeSimDir( simName ) + thumbnailName;
    }
    //endregion

    //region File
    public File getHtmlGzFile( String simName ) throws IOException
    {
        // Creating the empty file here, with its folders, gives saveHtmlStream a target to
        // overwrite.
        return createFileIfMissing( getHtmlGzName( simName ), getSimDir( simName ) );
    }

    public long getHtmlSize( String simName )
    {
        // A stored copy reports the length of its compressed .gz file. With only the asset
        // present, the size comes from available(), and 0 is returned if the asset cannot be
        // opened.
        String htmlFilePath = getSimDir( simName ) + getHtmlGzName( simName );
        String htmlAssetPath = getRelativeSimDir( simName ) + getHtmlBinName( simName );

        boolean htmlFileExists;
        htmlFileExists = new File( htmlFilePath ).exists();

        long size = 0;

        if( htmlFileExists )
        {
            size = new File( htmlFilePath ).length();
        }
        else
        {
            AssetManager assetManager = PhetApplication.getInstance().getAssets();
            try
            {
                InputStream asset = assetManager.open( htmlAssetPath );
                size = asset.available();
                asset.close();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }

        return size;
    }

    public String readHtmlContent( String simName ) throws IOException
    {

        String htmlGzName = getHtmlGzName( simName );
        String simDir = getSimDir( simName );

        InputStream in;
        File htmlFile = new File( simDir + htmlGzName );
        // The stored copy takes precedence, so a downloaded file is read instead of the one
        // shipped in the assets.
        if( htmlFile.exists() )
        {
            in = new FileInputStream( htmlFile );
        }
        else
        {
            in = PhetApplication.getInstance().getAssets().open( getRelativeSimDir( simName ) + getHtmlBinName( simName ) );
        }

        // Both the stored .gz file and the asset .bin are gzip streams, so the same decoder
        // handles either.
        BufferedReader gzipReader = new BufferedReader( new InputStreamReader( new GZIPInputStream( in ), "UTF-8" ) );

        StringBuilder contentOfFile = new StringBuilder();
        String line;

        while( (line = gzipReader.readLine()) != null )
        {
            // readLine strips line terminators, so each line is rejoined with '\n'. As a result
            // "\r\n" becomes "\n", and non-empty content always ends with a newline.
            contentOfFile.append( line ).append( '\n' );
        }
        gzipReader.close();

        return contentOfFile.toString();
    }

    public String getSimDir( String simName )
    {
        // For example, rootDir "/data/x" and "foo" give "/data/x/phetsims/html/foo/".
        return rootDir + getSimDirPath( simName );
    }

    public InputStream openThumbnailStream( String simName ) throws FileNotFoundException
    {

        // Opens the stored thumbnail if present, otherwise the asset. The caller owns the returned
        // stream and must close it, and a missing thumbnail surfaces as FileNotFoundException.
        String storageFilePath = getSimDir( simName ) + getThumbnailName( simName );
        String assetFilePath = getRelativeSimDir( simName ) + getThumbnailName( simName );

        boolean pathExists = new File( storageFilePath ).exists();

        if( pathExists )
        {
            return new FileInputStream( new File( storageFilePath ) );
        }
        else
        {
            AssetManager assetManager = PhetApplication.getInstance().getAssets();
            try
            {
                return assetManager.open( assetFilePath );
            }
            catch( IOException e )
            {
                // an empty path makes this throw FileNotFoundException
                return new FileInputStream( "" );
            }
        }
    }

    public File getThumbnailFile( String simName ) throws IOException
    {
        return createFileIfMissing( getThumbnailName( simName ), getSimDir( simName ) );
    }

    public boolean hasPhetsimsDir()
    {
        // Becomes true once createFileIfMissing has created any simulation folder under rootDir.
        return new File( rootDir + "/phetsims" ).exists();
    }

    public void saveMetadata( ProjectsResponse projects )
    {
        // serialize the metadata to JSON
        String metadataJson = new GsonBuilder().create().toJson( projects, ProjectsResponse.class );

        // Writing happens on the disk executor, so this returns before metadata.json is updated.
        writeMetadataAsync( metadataJson );
    }

    public void writeMetadataAsync( final String json )
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // FileOutputStream truncates an existing file, so older metadata is fully
                    // replaced.
                    File metadataFile = new File( rootDir + "/metadata.json" );
                    metadataFile.createNewFile();

                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream( metadataFile );
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    byte[] metaDataBuffer = json.getBytes();
                    fos.write( metaDataBuffer );
                    fos.close();
                }
                catch( IOException e )
                {
                    Log.e( tag, "IOException", e );
                }

            }
        };

        appExecutors.getDiskIO().execute( runnable );
    }

    public String saveHtmlStream( String simName, InputStream stream ) throws IOException
    {
        try
        {
            // The target file and its folders are created before copying; the input stream is read
            // to its end but not closed here.
            File file = getHtmlGzFile( simName );
            FileOutputStream os = new FileOutputStream( file );
            try
            {
                int bufferLength = 10240; // Magic number, where does it come from?
                byte buffer[] = new byte[bufferLength];
                int bytesRead = 0;
                while( (bytesRead = stream.read( buffer )) != -1 )
                {
                    os.write( buffer, 0, bytesRead );
                }
            }
            catch( IOException e )
            {
                // A read or write error during the copy is only printed. The file is still closed
                // and hashed, so the returned hash then covers just the bytes written.
                e.printStackTrace();
            }
            os.close();

            // Returns the hash of the bytes now on disk, in the trimmed Base64 format.
            return computeSha256( file );
        }
        catch( IOException e )
        {
            e.printStackTrace();
            throw e;
        }
    }

    public String saveThumbnail( String simName, byte[] data )
    {
        // Stays null, and is returned as null, when creating, writing or hashing the thumbnail
        // fails.
        String sha256 = null;
        try
        {
            File file = getThumbnailFile( simName );
            FileOutputStream fos = new FileOutputStream( file );
            fos.write( data );
            fos.close();
            sha256 = computeSha256( file );
        }
        catch( IOException e )
        {
            Log.e( tag, "IOException", e );
        }

        return sha256;
    }

    public boolean isInAssets( String simName )
    {
        // Returns true as soon as the storage folder exists, even if it is empty. Otherwise it
        // returns true only when the asset listing of "phetsims/html" contains exactly simName.
        String simDirPath = getSimDir( simName );
        boolean isInStorage = new File( simDirPath ).exists();
        if( isInStorage )
        { return true; }

        AssetManager assets = PhetApplication.getInstance().getAssets();
        try
        {
            String[] htmlSims = assets.list( "phetsims/html" );
            List<String> list = Arrays.asList( htmlSims );
            if( list.contains( simName ) )
            {
                return true;
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }

        return false;
    }
    //endregion

    public boolean isHtmlCached( String simName )
    {

        // True if the downloaded .gz or the bundled .bin can be found; unlike isInAssets, this
        // looks for the HTML file itself and not just its folder.
        String htmlFilePath = getSimDir( simName ) + getHtmlGzName( simName );
        String htmlAssetPath = getRelativeSimDir( simName ) + getHtmlBinName( simName );

        boolean htmlFileExists;
        htmlFileExists = new File( htmlFilePath ).exists();

        if( htmlFileExists )
            return true;
        else
        {
            AssetManager assetManager = PhetApplication.getInstance().getAssets();
            try
            {
                // Only success of opening matters here.
                assetManager.open( htmlAssetPath ).close();
                return true;
            }
            catch( IOException e )
            {
                return false;
            }
        }

    }

    //endregion

}
