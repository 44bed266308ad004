/*
 * Backs the picker's grid with a camera cell at position 0 and one cell per picture after it, so a
 * grid position is a picture index plus one. Checked pictures live in a separate list matched by
 * file path, so a snapshot from another list still counts as checked. toggle adds or removes a
 * picture, refuses past maxCheckedCount with a message, then redraws and passes the checked list
 * to its listener. bindGridView routes taps on whole cells. Cells are built in code and reused,
 * and their three children are found by index.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.util.ArrayList;
import java.util.List;

import tb.ImageLoader;
import tb.PublishResultHelper;

/**
 * The picker's grid: a camera cell first, then the album's pictures, each with a check mark in
 * its corner. A tap on a mark checks or unchecks the picture (up to the most that may be picked);
 * a tap on a picture or the camera cell goes to the listeners.
 */
public class ImageAdapter extends BaseAdapter {

    public interface OnCheckChangeListener {
        void onCheckChanged(ArrayList<ImageSnapshot> checkedItems);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

    public interface OnImageItemClickListener {
        void onImageItemClick(AdapterView<?> parent, View view, int position, ImageSnapshot item);
    }

    private final Context context;
    private final List<ImageSnapshot> items = new ArrayList<ImageSnapshot>();
    /**
     * The same list object, not a copy, is passed to the check-change listener on each change.
     */
    private final ArrayList<ImageSnapshot> checkedItems = new ArrayList<ImageSnapshot>();
    /**
     * Defaults to one. The check marks are shown only when more than one picture may be picked, so
     * a single-pick grid has none.
     */
    private int maxCheckedCount = 1;
    private OnCheckChangeListener checkChangeListener;
    private OnTakePhotoListener takePhotoListener;
    private OnImageItemClickListener itemClickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setMaxCheckedCount(int maxCheckedCount) {
        this.maxCheckedCount = maxCheckedCount;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public void setOnItemClickListener(OnImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Sends the grid's taps: the first cell takes a photo, the others are pictures. */
    public void bindGridView(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell, whose getItem is null. A picture's position goes
                // to the listener unchanged, and getItem maps it back by one.
                if (position == 0) {
                    if (takePhotoListener != null) {
                        takePhotoListener.onTakePhoto();
                    }
                } else if (itemClickListener != null) {
                    itemClickListener.onImageItemClick(parent, view, position, getItem(position));
                }
            }
        });
    }

    /**
     * A null list leaves the grid with only the camera cell.
     */
    public void replaceAll(List<ImageSnapshot> images) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
        notifyDataSetChanged();
    }

    /** The pictures checked now (matched by path), as the preview left them. */
    public void setCheckedItems(List<ImageSnapshot> checked) {
        checkedItems.clear();
        // The given snapshots are kept as they are and not checked against maxCheckedCount, so a
        // list longer than the limit stays as given.
        checkedItems.addAll(checked);
        notifyDataSetChanged();
    }

    private int indexOfChecked(ImageSnapshot item) {
        for (int i = 0; i < checkedItems.size(); i++) {
            String path = checkedItems.get(i).getPath();
            // A checked entry with a null path never matches, and neither does an item with a null
            // path, so such an item is added again on each toggle instead of removed.
            if (path != null && path.equals(item.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Checks or unchecks a picture; false when it would pass the most that may be picked. */
    public boolean toggle(ImageSnapshot item) {
        int index = indexOfChecked(item);
        // With maxCheckedCount 3 and three checked, a tap on a checked picture removes it. A tap
        // on a fourth shows the limit message and returns false, with no redraw and no listener
        // call.
        if (index >= 0) {
            checkedItems.remove(index);
        } else if (checkedItems.size() >= maxCheckedCount) {
            PublishResultHelper.showMessage(context, context.getString(R.string.interact_max_images, maxCheckedCount));
            return false;
        } else {
            checkedItems.add(item);
        }
        notifyDataSetChanged();
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged(checkedItems);
        }
        return true;
    }

    @Override
    public int getCount() {
        // One more than the pictures, for the camera cell, so an empty album still shows that
        // cell.
        return items.size() + 1;
    }

    @Override
    public ImageSnapshot getItem(int position) {
        // Position 0 gives null, which getView and the tap handler take as the camera cell;
        // position n gives items[n-1].
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : newCell();
        // Cells are square: the side is the grid's width divided by its columns, so 1080 px over 4
        // columns gives 270. Before the grid has a width or a positive column count, the height
        // falls back to wrap content.
        int size = parent.getWidth() > 0 && parent instanceof GridView && ((GridView) parent).getNumColumns() > 0
                ? parent.getWidth() / ((GridView) parent).getNumColumns() : AbsListView.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        // Children are read by index in the order newCell adds them: image, camera label, check
        // mark.
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView label = (TextView) cell.getChildAt(1);
        TextView check = (TextView) cell.getChildAt(2);
        final ImageSnapshot item = getItem(position);
        if (item == null) {
            // Clears any picture left in a reused cell before showing the camera label.
            image.setImageDrawable(null);
            image.setBackgroundColor(0xFF444444);
            label.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
            return cell;
        }
        label.setVisibility(View.GONE);
        image.setBackgroundColor(0xFFDDDDDD);
        ImageLoader.load(item.getPath(), image);
        check.setVisibility(maxCheckedCount > 1 ? View.VISIBLE : View.GONE);
        boolean checked = indexOfChecked(item) >= 0;
        check.setSelected(checked);
        check.setText(checked ? R.string.uik_icon_round_check_fill : R.string.uik_icon_round_check);
        // The click handler is replaced on each bind so that a reused cell toggles the picture it
        // now shows.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return cell;
    }

    private FrameLayout newCell() {
        FrameLayout cell = new FrameLayout(context);
        // Density truncated to whole pixels, used as the frame around each cell and, four times
        // over, as the mark's side padding; a density of 2.75 gives 2 px.
        int pad = (int) context.getResources().getDisplayMetrics().density;
        cell.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setText(R.string.interact_choice_camera);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(context);
        check.setId(R.id.image_checked);
        check.setTextColor(0xFFFF5000);
        check.setTextSize(20);
        check.setPadding(4 * pad, 0, 4 * pad, 0);
        cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
