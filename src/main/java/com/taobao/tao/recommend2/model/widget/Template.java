package com.taobao.tao.recommend2.model.widget;

import android.text.TextUtils;

import com.taobao.android.dinamic.tempate.DinamicTemplate;

import java.io.Serializable;

/**
 * The Dinamic template that a card is drawn with: its name, version and where it is downloaded.
 */
public class Template implements Serializable {
    public String name;
    public String version;
    public String url;

    /** The Dinamic template this names, or null when the card names none. */
    public DinamicTemplate toDinamicTemplate() {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        DinamicTemplate template = new DinamicTemplate();
        template.name = name;
        template.version = version;
        template.templateUrl = url;
        return template;
    }
}
