/*
 * Gson model for one project: its simulation list plus a nested version object whose "string"
 * field getVersion returns.
 */
package edu.zalnero.phet.androidApp.data.source.remote.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Project {

    @Expose
    @SerializedName("simulations")
    private List<Simulation> simulations;

    @Expose
    @SerializedName("version")
    private Version version;

    public List<Simulation> getSimulations() {
        return simulations;
    }

    /**
     * Throws NullPointerException when the parsed JSON had no "version" object.
     */
    public String getVersion() {
        return this.version.getValue();
    }
    private class Version {
        @Expose
        @SerializedName("string")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
