package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment of the album and camera screens: its view is the layout that getLayoutResId names;
 * each hide or show is told to its OnHiddenChangedListener.
 */
public abstract class BaseFragment extends Fragment {

    private OnHiddenChangedListener mOnHiddenChangedListener;

    public abstract int getLayoutResId();

    public void setOnHiddenChangedListener(OnHiddenChangedListener onHiddenChangedListener) {
        mOnHiddenChangedListener = onHiddenChangedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mOnHiddenChangedListener != null) {
            mOnHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    /** Told when a fragment is hidden or shown again. */
    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }
}
