package edu.zalnero.phet.androidApp.data.source.db.entity;

/**
 * This class represents the localization data for a Simulation, stored in the "localizedSimulations" table.
 */
public class Localization {

    // The row id of this localization; 0 lets the database generate one on insert.
    private int phetId;

    // The localized title of the sim.
    private String title;

    // The id of the simulation this localization belongs to.
    private int simulationId;

    // The localized description of the sim.
    private String description;

    /**
     * Stored as a long and always bound, so it is never NULL in the table.
     */
    private long version;

    /**
     * Matched by exact string equality in pickLocalization. Examples are "en" and "zh_CN", or "fu"
     * for furlan.
     */
    private String locale;

    // Search keywords of the sim; not a column, empty unless set.
    private String keywords = "";

    public String getDescription() {
        return description;
    }

    public String getLocale() {
        return locale;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getPhetId() {
        return phetId;
    }

    public int getSimulationId() {
        return simulationId;
    }

    public String getTitle() {
        return title;
    }

    public long getVersion() {
        return version;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public void setLocale( String locale ) {
        this.locale = locale;
    }

    public void setPhetId( int phetId ) {
        this.phetId = phetId;
    }

    public void setSimulationId( int simulationId ) {
        this.simulationId = simulationId;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setVersion( long version ) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "LocalizedSimulation{" +
               "phetId=" + phetId +
               ", title='" + title + '\'' +
               ", simulationId=" + simulationId +
               ", description='" + description + '\'' +
               ", version=" + version +
               ", locale='" + locale + '\'' +
               '}';
    }
}
