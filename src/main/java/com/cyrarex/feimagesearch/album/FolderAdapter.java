/*
 * Binds album folders to list rows that show a name, a thumbnail from the first child, a child
 * count and a selection marker. getView reads each folder's selected flag and records the position
 * of the selected one. select moves the flag from the cached position to the new one. It then
 * updates the markers of only those rows in the visible ListView, without rebinding the whole
 * list.
 */
package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.List;

/**
 * Adapter over the controller's folder list. Selection lives in each AlbumFolder's flag;
 * mCurrentSelection caches its index.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AlbumFolder> mFolders;
    /**
     * Stays -1 until getView binds a selected folder or select is called.
     */
    private int mCurrentSelection;


    public FolderAdapter(Context ctx, List<AlbumFolder> folders) {
        mContext = ctx;
        mFolders = folders;
        mCurrentSelection = -1;
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public AlbumFolder getItem(int i) {
        return mFolders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Recycled rows skip inflation, and every field below is set again for the new
            // position.
            view = LayoutInflater.from(mContext).inflate(R.layout.feis_album_folder_list_item, null, false);
        }
        TextView name = (TextView) view.findViewById(R.id.folder_list_name);
        TextView count = (TextView) view.findViewById(R.id.folder_list_count);
        View sel = view.findViewById(R.id.folder_list_selector);
        ImageView thumb = (ImageView) view.findViewById(R.id.folder_list_thumb);
        AlbumFolder item = getItem(i);
        if (item.hasChild()) {
            AlbumUtils.showThumbnail(thumb, item.getChildren().get(0));
        }
        name.setText(item.getName());

        sel.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        if (item.isSelected()) {
            mCurrentSelection = i;
        }
        // The row at position 0 hides its count.
        if (i == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(item.childrenCount());
        }
        return view;
    }

    public void select(ListView list, int i) {
        // Selecting the current row again does nothing.
        if (mCurrentSelection == i) {
            return;
        }
        // The old flag must be cleared and its row refreshed before mCurrentSelection is
        // overwritten, otherwise the previous index is lost and its marker stays visible.
        if (mCurrentSelection >= 0) {
            getItem(mCurrentSelection).setSelected(false);
            refreshView(list, mCurrentSelection);
        }
        getItem(i).setSelected(true);
        mCurrentSelection = i;
        refreshView(list, mCurrentSelection);
    }

    private void refreshView(ListView list, int selection) {
        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        // Only visible rows have child views, so an off-screen position is skipped here and shown
        // by getView when it scrolls in. The child index is the position minus the first visible
        // position; for example, position 7 with first 5 is child 2.
        for (int i = first; i <= last; i++) {
            if (selection == i) {
                View view = list.getChildAt(i - first);
                View sel = view.findViewById(R.id.folder_list_selector);
                sel.setVisibility(getItem(selection).isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
