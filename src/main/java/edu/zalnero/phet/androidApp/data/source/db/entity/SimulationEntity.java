package edu.zalnero.phet.androidApp.data.source.db.entity;

import android.util.Log;

import androidx.core.os.LocaleListCompat;

import edu.zalnero.phet.androidApp.category.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This class represents a Simulation metadata record, stored in the "simulations" table of the on-device
 * database.
 */
public class SimulationEntity {
    private static final String TAG = SimulationEntity.class.getSimpleName();
    // The id of the simulation
    private int id;

    // The name of the simulation
    private String name;

    private String simulationUrl;

    // The URL that points to the simulation gzipped file.
    private String simulationUrlGz;

    // The URL that points to the preview "screenshot" of the simulation.
    private String screenshotUrl;

    // The version of this simulation.
    private String version;

    // The hash of the simulation file.
    private String simulationHash;

    // The hash of the preview image.
    private String screenshotHash;

    // Comma-separated ids of the categories this simulation belongs to
    private String categoriesString;

    // A object that encodes the localized title and description for the simulation.
    private Localization localization;

    /**
     * categoriesString and localization are not constructor arguments. The DAO sets
     * categoriesString afterwards, and localization stays null until setLocalization is called.
     */
    public SimulationEntity( int id, String name, String simulationUrl, String simulationUrlGz,
                             String screenshotUrl, String version, String simulationHash,
                             String screenshotHash ) {
        this.id = id;
        this.name = name;
        this.simulationUrl = simulationUrl;
        this.simulationUrlGz = simulationUrlGz;
        this.screenshotUrl = screenshotUrl;
        this.version = version;
        this.simulationHash = simulationHash;
        this.screenshotHash = screenshotHash;
    }

    /**
     * Returns the localization with the best match to the host OS locale for the List of Localizations provided
     * as a parameter, falling back to the English one. This list should contain all, and only, the Localizations
     * belonging to this simulation.
     */
    public static Localization pickLocalization( List<Localization> localizations ) {
        List<String> localizationsName = new ArrayList<>();
        Localization bestMatchingLocalization = null;
        // Find chinese and furlan languages
        for ( int i = 0; i < localizations.size(); i++ ) {
            localizationsName.add( localizations.get( i ).getLocale() );
            // Chinese is matched on the device script, so Hans picks zh_CN and Hant picks zh_TW
            // whatever the region. Furlan is stored as "fu" while the device language is "fur". A
            // hit here returns before the preference list is read.
            if ( localizations.get( i ).getLocale().equals( "zh_CN" ) && Locale.getDefault().getLanguage().equals( "zh" ) && Locale.getDefault().getScript().equals( "Hans" ) ||
                 localizations.get( i ).getLocale().equals( "zh_TW" ) && Locale.getDefault().getLanguage().equals( "zh" ) && Locale.getDefault().getScript().equals( "Hant" ) ||
                 localizations.get( i ).getLocale().equals( "fu" ) && Locale.getDefault().getLanguage().equals( "fur" ) ) {
                return localizations.get( i );
            }
        }

        // Walk the preferred locales in order
        Locale bestlocale = Locale.ENGLISH;
        LocaleListCompat locales = LocaleListCompat.getDefault();
        for ( int i = 0; i < locales.size(); i++ ) {
            // Locale.toString gives the "pt_BR" form used for stored locales. The first preferred
            // locale with either an exact or a language-only match wins, even if a later one would
            // match exactly. For example, with preferences [fr_CA, es_MX] and stored {fr, es_MX},
            // "fr" is chosen.
            if ( localizationsName.contains( locales.get( i ).toString() ) ) {
                // Take this locale if exactly match with localization provided
                bestlocale = locales.get( i );
                break;
            }
            else if ( localizationsName.contains( locales.get( i ).getLanguage() ) ) {
                // Take this locale if only the language matches with localization provided
                bestlocale = new Locale( locales.get( i ).getLanguage() );
                break;
            }
        }

        // Choose localization according to best locale selected
        for ( Localization localization : localizations ) {
            // An exact match ends the search, while "en" is only remembered, so a later exact
            // match still replaces it. The method returns null when neither is found, including
            // for an empty list.
            if ( bestlocale.toString().equals( localization.getLocale() ) ) {
                bestMatchingLocalization = localization;
                break;
            }
            else if ( localization.getLocale().equals( "en" ) ) {
                bestMatchingLocalization = localization;
            }
        }
        return bestMatchingLocalization;
    }

    /**
     * Returns one Category per stored id, in stored order.
     */
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        for ( Integer id : getCategoryIds() ) {
            // Look up the Category that corresponds to the category ID
            categories.add( Category.findById( id ) );
        }
        return categories;
    }

    public String getCategoriesString() {
        return categoriesString;
    }

    /**
     * Splits on commas, so "3,7,12" gives [3, 7, 12] and "" gives []. An entry that fails to parse
     * is logged and stays null at its position. The list from Arrays.asList is fixed-size, so add
     * and remove throw.
     */
    public List<Integer> getCategoryIds() {
        String[] categoryIdsArray = getCategoriesString().isEmpty() ? new String[0] : getCategoriesString().split( "," );
        Integer[] categoryIdsIntegerArray = new Integer[categoryIdsArray.length];

        for ( int i = 0; i < categoryIdsArray.length; i++ ) {
            try {
                categoryIdsIntegerArray[i] = Integer.parseInt( categoryIdsArray[i] );
            }
            catch ( NumberFormatException nfe ) {
                Log.e( TAG, "NumberFormatException", nfe );
            }
        }
        return Arrays.asList( categoryIdsIntegerArray );
    }

    public Localization getLocalization() {
        return localization;
    }

    @Override
    public boolean equals( Object obj ) {
        // Only id and name take part; URLs, hashes, categories and localization are ignored.
        if ( !( obj instanceof SimulationEntity ) ) {
            return false;
        }
        SimulationEntity sim = (SimulationEntity) obj;
        return id == sim.getId() && name.equals( sim.getName() );
    }

    @Override
    public int hashCode() {
        return 31 * id + name.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreenshotHash() {
        return screenshotHash;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public String getSimulationHash() {
        return simulationHash;
    }

    public String getSimulationUrl() {
        return simulationUrl;
    }

    public String getSimulationUrlGz() {
        return simulationUrlGz;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Only the category ids are kept.
     */
    public void setCategories( List<Category> categories ) {
        List<Integer> ids = new ArrayList<>();
        for ( Category category : categories ) {
            ids.add( category.getId() );
        }
        setCategoryIds( ids );
    }

    public void setCategoriesString( String categoriesString ) {
        this.categoriesString = categoriesString;
    }

    /**
     * Joins with commas, with no spaces and no trailing comma. For example, [3, 7, 12] gives
     * "3,7,12" and an empty list gives "". This is the form getCategoryIds splits.
     */
    public void setCategoryIds( List<Integer> categoryIds ) {
        StringBuilder categoryIdsBuilder = new StringBuilder();
        for ( int i = 0; i < categoryIds.size(); ) {
            categoryIdsBuilder.append( categoryIds.get( i++ ) );
            if ( i != categoryIds.size() ) {
                categoryIdsBuilder.append( "," );
            }
        }
        setCategoriesString( categoryIdsBuilder.toString() );
    }

    public void setLocalization( Localization localization ) {
        this.localization = localization;
    }

    public void setScreenshotHash( String screenshotHash ) {
        this.screenshotHash = screenshotHash;
    }

    public void setSimulationHash( String simulationHash ) {
        this.simulationHash = simulationHash;
    }
}
