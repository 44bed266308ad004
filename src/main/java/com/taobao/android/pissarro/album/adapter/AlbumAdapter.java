/*
 * Binds each album row from the cursor's bucket_display_name, count and _data columns. The cover
 * is loaded through the module's shared image loader, so it decodes off the main thread.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.htao.android.R;

import tb.DisplayOptions;

/** The album list's rows (tb.AlbumLoaderHelper's cursor): the newest picture, the name and the count. */
public class AlbumAdapter extends CursorAdapter {

    /**
     * Covers are decoded at about 150x150, so large photos are sampled down.
     */
    private static final DisplayOptions COVER = new DisplayOptions.Builder().useDefaults().setSize(150, 150).build();

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.pissarro_album_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.name)).setText(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("count"))));
        // The loader tags the ImageView with the path, so a reused row shows only its latest
        // cover.
        Pissarro.getImageLoader().displayImage(cursor.getString(cursor.getColumnIndex("_data")), COVER,
                (ImageView) view.findViewById(R.id.cover));
    }
}
