/*
 * Holds one translation: the text for a code (such as a category name) in one language, keyed by
 * id.
 */
package com.obtetro.coloringbynumber.database;

/**
 * The text of a code (a category name) in one language.
 */
public class ServerLanguage {
    private Long id;
    private String code;
    private String language;
    private String text;
    /**
     * handle arrives only with server data. ServerLanguageDao stores id, code, language and text
     * but not this field, so rows loaded from the table read 0.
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
