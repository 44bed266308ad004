/*
 * Hosts the filter, sticker and edit panels in one container and switches among them, either from
 * its own filter, sticker and edit buttons or from a flag the host sets with setShowFlag. The
 * three child fragments are created together with this fragment and shown one at a time by add,
 * hide and show transactions. Switches requested through the flag go through
 * FragmentSwitchHandler, so they run after the view exists. Children report hide and show back
 * through OnHiddenChangedListener, which keeps the matching label's selected state in step with
 * the visible panel.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FeatureUtils;
import com.taobao.htao.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import tb.ModuleInitializer;

/**
 * 底部多功能面板
 *
 */
public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {

    /**
     * Created eagerly, so the getters return the same instances before and after the view exists
     * and the host can configure them early.
     */
    private BottomFilterFragment mBottomFilterFragment = new BottomFilterFragment();
    private BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    private BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();

    /**
     * Copied into each child in setup, so it must be set before this fragment's view is created.
     */
    private View.OnClickListener mOnCloseClickListener;
    /**
     * Taken from PissarroManager once in the constructor and used for button visibility in
     * setupView.
     */
    private Config mConfig;

    public static final int FLAG_NONE = -1;
    public static final int FLAG_FILTER = 1;
    public static final int FLAG_STICKER = 2;
    public static final int FLAG_EDIT = 3;

    /**
     * Which panel to show once the view exists; FLAG_NONE leaves the container as it is, because
     * the handler has no case for it.
     */
    private int mFlag = FLAG_NONE;

    private TextView mTextFilter, mTextSticker, mTextEdit;

    /**
     * Set in onViewCreated; until then setShowFlag only records the flag, and the switch happens
     * when the view is created.
     */
    private boolean mIsViewCreated = false;

    /**
     * Created in the constructor with Handler's default constructor, so it is tied to the looper
     * of the thread that builds the fragment.
     */
    private Handler mHandler;

    static {
        ModuleInitializer.init(1629931134);
        ModuleInitializer.init(-1201612728);
        ModuleInitializer.init(-71912634);
    }

    public BottomMultipleBarFragment() {
        mHandler = new FragmentSwitchHandler(this);
        mConfig = PissarroManager.getInstance().getConfig();
    }

    @IntDef({FLAG_NONE, FLAG_FILTER, FLAG_EDIT, FLAG_STICKER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    public void setOnCloseClickListener(final View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    /**
     * For example, setShowFlag(FLAG_EDIT) after the view exists stores 3 and queues a message; the
     * handler then calls showOrHideEditPanelFragment.
     */
    public void setShowFlag(@Flag int flag) {
        mFlag = flag;
        if (mIsViewCreated) {
            // Sent as a message rather than run directly, so the transaction happens on a later
            // pass of the looper, after the caller returns.
            Message msg = Message.obtain();
            msg.what = FragmentSwitchHandler.SWITCHOVER_FRAGMENT;
            mHandler.sendMessage(msg);
        }
    }

    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }

    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_multiple_bar;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup runs before the flag is acted on, so the children already have their listeners
        // when the first switch adds one of them.
        setup(view);
        // 碎片的视图被创建完成ISViewCreated为真
        mIsViewCreated = true;
        // 创建一个message用来切换碎片
        Message msg = Message.obtain();
        // 发送切换碎片的msg
        msg.what = FragmentSwitchHandler.SWITCHOVER_FRAGMENT;
        // handler切换发送消息对应设定的子碎片
        mHandler.sendMessage(msg);
    }

    /**
     * Order matters: setupView finds the labels that onHiddenChanged updates, and the close
     * listener must reach the children before their own views are created and bind it.
     */
    private void setup(View view) {
        setupView(view);
        mBottomFilterFragment.setOnHiddenChangedListener(this);
        mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        mBottomPasterFragment.setOnHiddenChangedListener(this);
        mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    private void setupView(View view) {
        View filter = view.findViewById(R.id.filter);
        filter.setOnClickListener(this);
        if (mConfig.isFilterEnabled()) {
            filter.setVisibility(View.VISIBLE);
        }
        View sticker = view.findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        if (mConfig.isStickerEnabled()) {
            sticker.setVisibility(View.VISIBLE);
        }
        View edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        // Edit shows when it is enabled and supported, or regardless of config when FeatureUtils
        // says it is always visible; as elsewhere, nothing here hides a button.
        if (mConfig.isEditEnabled() && FeatureUtils.isEditSupported()) {
            edit.setVisibility(View.VISIBLE);
        } else if (FeatureUtils.isEditAlwaysVisible()) {
            edit.setVisibility(View.VISIBLE);
        }

        mTextFilter = (TextView) view.findViewById(R.id.text_filter);
        mTextSticker = (TextView) view.findViewById(R.id.text_sticker);
        mTextEdit = (TextView) view.findViewById(R.id.text_edit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The bizid string is built for every click; ids other than the three buttons build it but
        // take no action.
        String trackParams = "bizid=" + PissarroManager.getInstance().getConfig().getBizId();
        if (id == R.id.filter) {
            PissarroManager.getInstance().getStatistic();

            (new String[1])[0] = trackParams;
            showOrHideFilterFragment();
        } else if (id == R.id.sticker) {
            PissarroManager.getInstance().getStatistic();

            (new String[1])[0] = trackParams;
            showOrHideStickerFragment();
        } else if (id == R.id.edit) {
            PissarroManager.getInstance().getStatistic();

            (new String[1])[0] = trackParams;
            showOrHideEditPanelFragment();
        }
    }

    /**
     * 显示或隐藏滤镜碎片
     */
    public void showOrHideFilterFragment() {
        // getActivity() is used directly, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 如果滤镜碎片未被显示
        if (!mBottomFilterFragment.isVisible()) {
            // 如果滤镜碎片没有被添加
            if (!mBottomFilterFragment.isAdded()) {
                // Added only the first time; later calls just hide the other two panels and show
                // this one, which keeps its state.
                transaction.add(R.id.fragment_container, mBottomFilterFragment);
            }
            // 隐藏其他碎片, 显示滤镜碎片
            transaction.hide(mBottomEditPanelFragment).hide(mBottomPasterFragment).show(mBottomFilterFragment);
        }
        // Allows committing after the activity has saved its state, at the cost of this change not
        // being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as the filter panel, with the sticker panel as the one shown.
     */
    private void showOrHideStickerFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (!mBottomPasterFragment.isVisible()) {
            if (!mBottomPasterFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mBottomPasterFragment);
            }
            transaction.hide(mBottomFilterFragment).hide(mBottomEditPanelFragment).show(mBottomPasterFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as the filter panel, with the edit panel as the one shown.
     */
    private void showOrHideEditPanelFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (!mBottomEditPanelFragment.isVisible()) {
            if (!mBottomEditPanelFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mBottomEditPanelFragment);
            }
            transaction.hide(mBottomFilterFragment).hide(mBottomPasterFragment).show(mBottomEditPanelFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment == mBottomFilterFragment) {
            mTextFilter.setSelected(!hidden);
        } else if (fragment == mBottomEditPanelFragment) {
            mTextEdit.setSelected(!hidden);
        } else if (fragment == mBottomPasterFragment) {
            mTextSticker.setSelected(!hidden);
        }
    }

    /**
     * Holds the host weakly so queued messages do not keep a destroyed fragment alive; if the host
     * has been collected, the message does nothing.
     */
    public static class FragmentSwitchHandler extends Handler {

        public static final int SWITCHOVER_FRAGMENT = 100;

        private WeakReference<BottomMultipleBarFragment> fragmentRef;

        static {
            ModuleInitializer.init(-601306988);
        }

        public FragmentSwitchHandler(BottomMultipleBarFragment fragment) {
            // 持有宿主fragment的弱引用
            fragmentRef = new WeakReference<BottomMultipleBarFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获取宿主fragment
            BottomMultipleBarFragment fragment = fragmentRef.get();
            // The flag is read when the message is handled, not when it was sent, so several quick
            // setShowFlag calls each switch to the latest flag.
            if (null == fragment) {
                return;
            }
            // msg= 100 切换fragment
            if (msg.what == SWITCHOVER_FRAGMENT) {
                // 根据宿主fragment当前的flag切换
                switch (fragment.mFlag) {
                    // sticker贴纸碎片
                    case FLAG_STICKER:
                        fragment.showOrHideStickerFragment();
                        break;
                    // 编辑操作菜单碎片
                    case FLAG_EDIT:
                        fragment.showOrHideEditPanelFragment();
                        break;
                    // 滤镜菜单碎片
                    case FLAG_FILTER:
                        fragment.showOrHideFilterFragment();
                        break;
                }
            }
        }
    }
}
