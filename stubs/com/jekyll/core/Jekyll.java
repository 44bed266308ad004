// Stand-in for the Jekyll icon-font loader (com.jekyll.core.Jekyll), which the build does not
// have. It loads the font named by the last part of the url from the folder that the system
// property "jekyll.fonts" names and shows the text in it; without the font the text shows in the
// view's own typeface.
package com.jekyll.core;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;

public class Jekyll {
    private final Context context;

    Jekyll(Context context) {
        this.context = context;
    }

    public Request load(String url, CharSequence text) {
        return new Request(url, text);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Jekyll build() {
            return new Jekyll(context);
        }
    }

    public static class Request {
        private final String url;
        private final CharSequence text;

        Request(String url, CharSequence text) {
            this.url = url;
            this.text = text;
        }

        public void into(TextView textView) {
            String dir = System.getProperty("jekyll.fonts");
            String name = url == null ? null : Uri.parse(url).getLastPathSegment();
            if (dir != null && name != null) {
                File font = new File(dir, name);
                if (font.isFile()) {
                    textView.setTypeface(Typeface.createFromFile(font));
                }
            }
            textView.setText(text);
        }
    }
}
