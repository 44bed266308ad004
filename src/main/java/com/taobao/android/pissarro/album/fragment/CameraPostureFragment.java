/*
 * Shows a snapping carousel of posture items and reports a cancel tap to its owner through
 * OnPostureCallback. The carousel's current position is stored in mCurrentPostion and applied to
 * the adapter again whenever the fragment is shown. CameraFragment hides and shows this fragment
 * rather than recreating it. Selection reaches the adapter only while a callback is set.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.pissarro.album.adapter.PostureAdapter;
import com.taobao.android.pissarro.album.entities.PostureItem;
import com.taobao.android.pissarro.discretescrollview.DiscreteScrollView;
import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;
import com.taobao.htao.android.R;

import java.util.ArrayList;

import tb.ModuleInitializer;

public class CameraPostureFragment extends BaseFragment implements View.OnClickListener,
        DiscreteScrollView.OnItemChangedListener {

    private OnPostureCallback mOnPostureCallback;

    private PostureAdapter mCameraPostureAdapter;

    private DiscreteScrollView mDiscreteScrollView;

    /**
     * Stays -1 until the carousel reports its first current item; onHiddenChanged skips
     * reselection while it is -1.
     */
    private int mCurrentPostion = -1;

    static {
        ModuleInitializer.register(1613293481);
        ModuleInitializer.register(-908436340);
        ModuleInitializer.register(-1201612728);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_pose_fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Selects the last reported position again each time the fragment becomes visible after a
        // hide.
        if (!hidden && mOnPostureCallback != null && mCurrentPostion != -1) {
            mCameraPostureAdapter.selectItem(mCurrentPostion);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        ArrayList<PostureItem> posts = new ArrayList<>();
        mCameraPostureAdapter = new PostureAdapter(posts);
        mDiscreteScrollView = (DiscreteScrollView) view.findViewById(R.id.discrete_scroll_view);
        mDiscreteScrollView.addOnItemChangedListener(this);
        mDiscreteScrollView.setAdapter(mCameraPostureAdapter);
        // Items snap one at a time with a 100 ms transition, and items away from the centre shrink
        // down to 75 percent scale.
        mDiscreteScrollView.setSlideOnFling(true);
        mDiscreteScrollView.setItemTransitionTimeMillis(100);
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.75f)
                .build());

    }

    public void setOnPostureCallback(OnPostureCallback onPostureCallback) {
        mOnPostureCallback = onPostureCallback;
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        mCurrentPostion = adapterPosition;
        if (mOnPostureCallback != null) {
            mCameraPostureAdapter.selectItem(adapterPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment so the scroll view stops calling back into it once it is
        // destroyed.
        mDiscreteScrollView.removeItemChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel && mOnPostureCallback != null) {
            mOnPostureCallback.onCancel();
        }
    }

    public interface OnPostureCallback {
        void onCancel();
    }
}
