/*
 * Fills a ListView from a cursor that AlbumLoaderHelper loads once the view is created, swapping
 * each result into the adapter. Item taps go straight to the listener supplied by the owner.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.htao.android.R;

import tb.AlbumLoaderHelper;
import tb.ModuleInitializer;

public class ImageAlbumFragment extends BaseFragment implements AlbumLoaderHelper.Callback {


    private ListView mListView;

    private AlbumAdapter mAlbumAdapter;

    private AlbumLoaderHelper mAlbumLoaderHelper;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    static {
        ModuleInitializer.register(1327787438);
        ModuleInitializer.register(-410907565);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_fragment;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListView = (ListView) view.findViewById(R.id.list);
        mAlbumAdapter = new AlbumAdapter(getContext(), null, false);
        mListView.setAdapter(mAlbumAdapter);
        // The listener is read only here, so setOnItemClickListener must be called before the view
        // is created; a later call does not reach the ListView.
        mListView.setOnItemClickListener(mOnItemClickListener);
        mAlbumLoaderHelper = new AlbumLoaderHelper(getActivity());
        mAlbumLoaderHelper.startLoading(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlbumLoaderHelper.release();
    }


    @Override
    public void onLoadFinished(Cursor c) {
        mAlbumAdapter.swapCursor(c);
    }

    @Override
    public void onLoaderReset() {
        // Swapping in null drops the adapter's reference to the reset cursor.
        mAlbumAdapter.swapCursor(null);
    }

    /**
     * Null until onViewCreated has run.
     */
    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }


}
