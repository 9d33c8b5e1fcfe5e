/*
 * Holds one link row: a template id paired with a category id, which is kept as text.
 */
package com.obtetro.coloringbynumber.database;

/**
 * Links a template to a category.
 */
public class ServerRelation {
    private Long id;
    private Long templateId;
    private String categoryId;
    /**
     * handle comes only with server data. ServerRelationDao stores id, templateId and categoryId
     * but not this field, so rows loaded from the table read 0 here.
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

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
