/*
 * Bottom bar for mosaic editing, with an undo button, a three-step brush size selector and cancel
 * and confirm buttons, each forwarded to a listener the host sets. The selector's index is
 * translated into a brush size. The undo button starts dimmed, and the host changes its opacity
 * through setUndoAlpha.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v4.view.ViewCompat;

import com.taobao.android.pissarro.view.MosaicSizeView;
import com.taobao.htao.android.R;

import tb.ModuleInitializer;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives undo taps and chosen brush sizes; cancel and confirm go instead to the
     * OnBottomClickListener shared with BottomColorFragment.
     */
    public interface MosaicCallback {
        void onUndoClick();

        void onSizeSelected(int size);
    }

    private MosaicCallback mCallback;
    private View mUndoView;
    private BottomColorFragment.OnBottomClickListener mOnBottomClickListener;
    /**
     * Brush sizes indexed by the selector's position: index 0 gives 48, index 1 gives 68 and index
     * 2 gives 88.
     */
    private int[] mPaintSize = new int[]{48, 68, 88};

    static {
        ModuleInitializer.init(-100463889);
        ModuleInitializer.init(-1201612728);
    }

    public BottomMosaicFragment() {
    }

    public void setMosaicCallback(MosaicCallback callback) {
        this.mCallback = callback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_mosaic_fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUndoView = view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked on every tap, so it may be set before or after the view
                // is created.
                if (mCallback != null) {
                    mCallback.onUndoClick();
                }
            }
        });
        // Starts at 30% opacity; only the look changes, and the click listener above stays
        // attached.
        setUndoAlpha(0.3f);
        MosaicSizeView mosaicSizeButton = (MosaicSizeView) view.findViewById(R.id.size_selector);
        mosaicSizeButton.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int index) {
                if (mCallback != null && index <= mPaintSize.length) {
                    mCallback.onSizeSelected(mPaintSize[index]);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (mOnBottomClickListener != null) {
                    mOnBottomClickListener.onCancel();
                }
                break;
            case R.id.confirm:
                if (mOnBottomClickListener != null) {
                    mOnBottomClickListener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the undo view found in onViewCreated, so it is meant to be called after the view
     * exists.
     */
    public void setUndoAlpha(float alpha) {
        ViewCompat.setAlpha(mUndoView, alpha);
    }
}
