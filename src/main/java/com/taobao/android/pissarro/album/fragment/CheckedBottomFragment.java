/*
 * Shows the checked images as a horizontal thumbnail strip and reports a tapped thumbnail through
 * OnCheckedChangeListener. The owner pushes the list and highlighted position with setCheckedList
 * and setCheckedPosition. Both are kept in fields and also passed to the adapter when it exists,
 * so they take effect whether called before or after the view is created. addItem, removeItem and
 * notifyDataSetChanged act only through the adapter and do nothing before onAttach.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.pissarro.album.adapter.CheckedImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.SpacingItemDecoration;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ModuleInitializer;

public class CheckedBottomFragment extends BaseFragment {

    private CheckedImageAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private List<MediaImage> mCheckedImages;

    /**
     * -1 until setCheckedPosition is called, and handed to the adapter unchanged.
     */
    private int mCheckedPos = -1;

    static {
        ModuleInitializer.register(-666924168);
    }

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created at attach time, before any view exists, so setter calls made
        // between attach and onViewCreated already reach it.
        mAdapter = new CheckedImageAdapter(getActivity());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_preview_bottom;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing));
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Applies list and position stored by setters that ran before the view existed.
        mAdapter.setCheckedImages(mCheckedImages);
        mAdapter.setCheckedPosition(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnCheckedChangeListener != null) {
                    // The tapped position indexes the fragment's own mCheckedImages, the same list
                    // handed to the adapter by setCheckedList.
                    mOnCheckedChangeListener.onImageChecked(mCheckedImages.get(position));
                }
            }
        });

    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckedList(List<MediaImage> checkedImages) {
        mCheckedImages = checkedImages;
        if (mAdapter != null) {
            mAdapter.setCheckedImages(checkedImages);
        }
    }

    public void setCheckedPosition(int pos) {
        mCheckedPos = pos;
        if (mAdapter != null) {
            mAdapter.setCheckedPosition(pos);
        }
        if (mRecyclerView != null) {
            // Brings the newly highlighted thumbnail on screen. Before the view exists this is
            // skipped and the position is only stored.
            mRecyclerView.scrollToPosition(pos);
        }
    }

    public void addItem(MediaImage image) {
        if (mAdapter != null) {
            mAdapter.addImage(image);
        }
    }

    public void removeItem(MediaImage image) {
        if (mAdapter != null) {
            mAdapter.removeImage(image);
        }
    }

    public interface OnCheckedChangeListener {
        void onImageChecked(MediaImage mediaImage);
    }
}
