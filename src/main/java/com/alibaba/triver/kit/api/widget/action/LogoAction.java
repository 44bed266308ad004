package com.alibaba.triver.kit.api.widget.action;

import android.graphics.drawable.Drawable;

/** A title bar action that shows the app's logo, from a URL or a drawable. */
public interface LogoAction {
    void setLogo(String url);

    void setLogo(Drawable logoDrawable);

    void setAppLogoVisible(int visibility);
}
