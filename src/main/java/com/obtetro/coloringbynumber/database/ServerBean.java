package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * The server's template data: rows for each table, the timestamp they reach and, for the first load, the URL of the full data file.
 */
public class ServerBean {
    private List<ImgInfo> template;
    private List<ServerLanguage> language;
    private List<ServerRelation> relation;
    private List<ServerCategory> category;
    private long latestTimestamp;
    private String resourceUrl;

    /** True when the patch brings any row for any table. */
    public boolean checkDataModified() {
        return notEmpty(template) || notEmpty(language) || notEmpty(relation) || notEmpty(category);
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public List<ImgInfo> getTemplate() {
        return template;
    }

    public List<ServerLanguage> getLanguage() {
        return language;
    }

    public List<ServerRelation> getRelation() {
        return relation;
    }

    public List<ServerCategory> getCategory() {
        return category;
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
