/*
 * Gson model for the top-level response holding projects, keywords and a categories map; only
 * projects has a getter, so the other two are parsed but not read through this class.
 */
package edu.zalnero.phet.androidApp.data.source.remote.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ProjectsResponse {
    @Expose
    @SerializedName("projects")
    private List<Project> projects;

    @Expose
    @SerializedName("keywords")
    private List<Object> keywords;

    @Expose
    @SerializedName("categories")
    private Map<String, Object> categories;

    public List<Project> getProjects() {
        return projects;
    }
}
