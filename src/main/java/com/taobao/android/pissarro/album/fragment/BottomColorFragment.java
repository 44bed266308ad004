package com.taobao.android.pissarro.album.fragment;

/**
 * The editor's colour bar. Its view is in no file of this app; the mosaic bar
 * (BottomMosaicFragment) reports its cancel and confirm through its click listener.
 */
public class BottomColorFragment {

    public interface OnBottomClickListener {
        void onCancel();

        void onConfirm();
    }
}
