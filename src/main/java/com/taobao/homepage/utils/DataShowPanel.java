/*
 * A DialogFragment that newInstance gives its JSON text through the arguments bundle under "data".
 * When the dialog is created, it puts that text in a selectable, padded TextView inside a
 * ScrollView.
 */
package com.taobao.homepage.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A debug panel that shows the data a home page view was built from (its JSON text), scrollable.
 */
public class DataShowPanel extends DialogFragment {
    private static final String ARG_DATA = "data";

    public static DataShowPanel newInstance(String data) {
        DataShowPanel panel = new DataShowPanel();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        panel.setArguments(args);
        return panel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setTextIsSelectable(true);
        text.setPadding(24, 24, 24, 24);
        // Keeping the text in the arguments lets it survive when the system re-creates the
        // fragment; with no arguments the view shows no text.
        text.setText(getArguments() == null ? null : getArguments().getString(ARG_DATA));
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(text);
        return new AlertDialog.Builder(getActivity()).setView(scroll).create();
    }
}
