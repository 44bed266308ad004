/*
 * Shows each album as a row of the layout given at construction, with its name and the number of
 * its pictures, reusing a recycled row when one is offered.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.bean.ImageCategory;

/** The album list of the picker's drawer: each album's name and number of pictures. */
public class ImageCategoryAdapter extends ArrayAdapter<ImageCategory> {

    private final int layout;

    public ImageCategoryAdapter(Context context, int layout) {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must hold both text views under these ids, or the lookups below fail.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ImageCategory category = getItem(position);
        ((TextView) view.findViewById(R.id.interact_category_name)).setText(category.getName());
        ((TextView) view.findViewById(R.id.interact_category_count)).setText(String.valueOf(category.getImages().size()));
        return view;
    }
}
