// Stand-in for the UI kit's link finder (com.taobao.uikit.utils.text.TLinkify): hands on to
// Android's Linkify (a mask of its link kinds, or a pattern whose matches link to a url prefix).
// Called members only.
package com.taobao.uikit.utils.text;

import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

public class TLinkify {

    public static boolean addLinks(TextView text, int mask) {
        return Linkify.addLinks(text, mask);
    }

    public static void addLinks(TextView text, String regex, String url) {
        Linkify.addLinks(text, Pattern.compile(regex), url);
    }
}
