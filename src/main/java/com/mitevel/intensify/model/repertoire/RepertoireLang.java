/*
 * A show's title and description in one language; Repertoire.getRepertoireLang picks among these
 * by language_code, ignoring case.
 */
package com.mitevel.intensify.model.repertoire;

import java.io.Serializable;

/**
 * A show's texts in one language.
 */
public class RepertoireLang implements Serializable {
    private String language_code;
    private String event_title;
    private String description;

    public String getLanguage_code() {
        return language_code;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getDescription() {
        return description;
    }
}
