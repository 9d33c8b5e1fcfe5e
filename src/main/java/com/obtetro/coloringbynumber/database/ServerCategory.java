/*
 * Holds one category: its id, a name code and a sort sequence. ServerCategoryDao stores the id,
 * name and sequence.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A template category; its name is a code looked up in ServerLanguage.
 */
public class ServerCategory {
    private Long id;
    private String name;
    private int sequence;
    /**
     * handle arrives only with server data. ServerCategoryDao has no column for it, so objects
     * loaded from the table read 0 here.
     */
    private int handle;

    public int getHandle() {
        return handle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
