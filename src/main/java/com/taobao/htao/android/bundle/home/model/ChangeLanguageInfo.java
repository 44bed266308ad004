package com.taobao.htao.android.bundle.home.model;

import java.util.Locale;

/**
 * One language of the language list: its id (the locale's string form), the name shown and the
 * locale it switches to.
 */
public class ChangeLanguageInfo {
    private String id;
    private String name;
    private Locale locale;

    public ChangeLanguageInfo(String id, String name, Locale locale) {
        this.id = id;
        this.name = name;
        this.locale = locale;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }
}
