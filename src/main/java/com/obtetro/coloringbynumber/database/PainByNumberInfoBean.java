/*
 * Holds one PAIN_BY_NUMBER_INFO_BEAN row as mapped by PainByNumberInfoBeanDao: three counters and
 * a date string. The accessors only read and write the fields, with no range checks, so a negative
 * count is stored as given.
 */
package com.obtetro.coloringbynumber.database;

/**
 * The app-wide counters kept in one row: hints and tools the user owns.
 */
public class PainByNumberInfoBean {
    /**
     * Stays null until the bean is inserted; the DAO then writes the new rowid back through setId.
     */
    private Long id;
    private int editHintCount;
    private int toolWandCount;
    private int toolBrushCount;
    /**
     * Stored as text and may be null; nothing here parses it.
     */
    private String downLoadNetDataDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getEditHintCount() {
        return editHintCount;
    }

    public void setEditHintCount(int editHintCount) {
        this.editHintCount = editHintCount;
    }

    public int getToolWandCount() {
        return toolWandCount;
    }

    public void setToolWandCount(int toolWandCount) {
        this.toolWandCount = toolWandCount;
    }

    public int getToolBrushCount() {
        return toolBrushCount;
    }

    public void setToolBrushCount(int toolBrushCount) {
        this.toolBrushCount = toolBrushCount;
    }

    public String getDownLoadNetDataDate() {
        return downLoadNetDataDate;
    }

    public void setDownLoadNetDataDate(String downLoadNetDataDate) {
        this.downLoadNetDataDate = downLoadNetDataDate;
    }
}
