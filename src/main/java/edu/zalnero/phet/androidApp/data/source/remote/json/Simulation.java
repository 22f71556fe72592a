/*
 * Gson model for one simulation's metadata, mapping JSON keys onto differently named fields. It
 * also holds nested per-locale LocalizedSimulation entries and a Screenshot read from "media". The
 * descriptions map and keywordIds are parsed but have no getters.
 */
package edu.zalnero.phet.androidApp.data.source.remote.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Json format for metadata about one simulation
 *
 */
public class Simulation {

    @Expose
    @SerializedName("id")
    private int simulationId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("localizedSimulations")
    private List<LocalizedSimulation> localizedSimulations;

    /**
     * The JSON key "allLocalesSimURL" lands in simulationUrl, and "allLocalesSimURL_gz" below
     * lands in simulationUrlGz; renaming a field without its annotation keeps the mapping intact.
     */
    @Expose
    @SerializedName("allLocalesSimURL")
    private String simulationUrl;

    @Expose
    @SerializedName("description")
    private Map<String, String> descriptions;

    @Expose
    @SerializedName("media")
    private Screenshot media;

    @Expose
    @SerializedName("allLocalesSimURL_gz")
    private String simulationUrlGz;

    /**
     * The digest of the all-locales URL is kept beside the URL and exposed through
     * getSimulationUrlDigest.
     */
    @Expose
    @SerializedName("allLocalesSimURLDigest")
    private String simulationUrlDigest;

    @Expose
    @SerializedName("keywordIds")
    private List<Integer> keywordIds;

    @Expose
    @SerializedName("categoryIds")
    private List<Integer> categoryIds;

    /**
     * Returns the JSON "id", held in the field simulationId.
     */
    public int getId() {
        return simulationId;
    }

    public String getName() {
        return name;
    }

    public String getSimulationUrl() {
        return simulationUrl;
    }

    public String getSimulationUrlGz() {
        return simulationUrlGz;
    }

    public String getSimulationUrlDigest() {
        return simulationUrlDigest;
    }

    public Screenshot getMedia() {
        return media;
    }

    /**
     * @return category ids
     */
    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public List<LocalizedSimulation> getLocalizedSimulations() {
        return localizedSimulations;
    }

    /**
     * One entry per locale carrying its own title, description and numeric version.
     */
    public class LocalizedSimulation {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("description")
        private String description;

        @Expose
        @SerializedName("locale")
        private String locale;

        public String getDescription() {
            return description;
        }

        public String getLocale() {
            return locale;
        }

        public String getTitle() {
            return title;
        }

        /**
         * version is a long here, which fits the INTEGER version column of localizedSimulations.
         */
        @Expose
        @SerializedName("version")
        private long version;

        public long getVersion() {
            return version;
        }

    }

    /**
     * Wraps the "media" object; its two fields share their names with the screenshotUrl and
     * screenshotHash columns of the simulations table.
     */
    public class Screenshot {
        @Expose
        @SerializedName("screenshotUrl")
        private String screenshotUrl;

        @Expose
        @SerializedName("screenshotHash")
        private String screenshotHash;

        public String getScreenshotHash() {
            return screenshotHash;
        }

        public String getScreenshotUrl() {
            return screenshotUrl;
        }
    }
}
