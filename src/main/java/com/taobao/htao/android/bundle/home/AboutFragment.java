/*
 * Shows the About page: the first onCreateView inflates the layout, wires the back button, sets
 * the title and renders a raw HTML resource into a text view, and later calls return that same
 * cached view. Back presses, from the button or the host, step the fragment manager backward.
 */
package com.taobao.htao.android.bundle.home;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;

import java.io.IOException;
import java.io.InputStream;

@Page(name = "Page_About")
public class AboutFragment extends TFragment {

    private View holder;

    private TextView myTextview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in holder, so inflation and the resource read only
        // happen when nothing is cached yet.
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_about, container, false);
            holder.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            this.holder.findViewById(R.id.home_app_about_text);
            ((TextView) holder.findViewById(R.id.top_bar_title)).setText(R.string.home_action_about);
            myTextview = (TextView) holder.findViewById(R.id.home_app_about_text);
            // The raw resource is read fully as a string and parsed by Html.fromHtml into styled
            // text; a read failure is logged and leaves the text view unchanged.
            InputStream getAboutAppHtml = this.getTActivity().getActivity().getResources().openRawResource(R.raw.about_app);
            try {
                String txt = IOUtil.toString(getAboutAppHtml);
                Spanned AboutAppHtml = Html.fromHtml(txt);
                myTextview.setText(AboutAppHtml);
            } catch (IOException e) {
                Log.e("AboutFragment", e.getMessage(), e);
            } finally {
                // Closing sits in finally so the stream is released whether or not the read
                // succeeded.
                try {
                    getAboutAppHtml.close();
                } catch (IOException e) {
                    Log.e("AboutFragment", e.getMessage(), e);
                }
            }
        }

        // Detach the cached view from its previous parent before reusing it
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }
        return holder;
    }

    @Override
    public boolean onBackPressed() {
        this.getTActivity().getTFragmentManager().backward();
        return true;
    }

}
