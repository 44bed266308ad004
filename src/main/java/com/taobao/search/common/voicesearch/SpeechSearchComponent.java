/*
 * Inflates the voice panel, forwards the record button's touch gesture and the panel's clicks to a
 * SpeechSearchBusiness made for this component, and lets that business drive the panel through the
 * package-private show and hide methods. A recognized keyword leaves through onSpeechSearch as an
 * event passed to emitEvent. The view methods do nothing until findAllViews has looked the views
 * up.
 */
package com.taobao.search.common.voicesearch;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;

/**
 * The search door's voice search place: a hold-to-talk button and the message panel above it.
 * Holding the button records through {@link SpeechSearchBusiness}, sliding up arms the cancel,
 * and a recognized keyword goes to the page as a {@link SpeechRecognizedEvent}.
 */
public class SpeechSearchComponent extends StandardComponent<String, View> {

    public static class SpeechRecognizedEvent extends RxComponentEvent {
        public String keyword;
        public String asrRn;
    }

    private final ViewGroup mContainer;
    private final ViewSetter mViewSetter;
    private final SpeechSearchBusiness mBusiness;
    private View mMainPanel;
    private TextView mHint;
    private TextView mTips;
    private ProgressBar mVolume;
    private TextView mRecordButton;
    /**
     * Raw screen Y of the finger at ACTION_DOWN, the origin of the move distance.
     */
    private float mDownY;

    public SpeechSearchComponent(Activity activity, IRxComponent parent, ViewGroup container, ViewSetter viewSetter) {
        super(activity, null, parent);
        mContainer = container;
        mViewSetter = viewSetter;
        // The business gets this component so that it can call back into the panel methods below.
        mBusiness = new SpeechSearchBusiness(this, activity);
    }

    @Override
    protected View obtainRootView() {
        // Inflated without attaching, so the panel enters the container only through
        // attachToContainer.
        return mActivity.getLayoutInflater().inflate(R.layout.tbsearch_inshop_voice, mContainer, false);
    }

    @Override
    protected void findAllViews() {
        mMainPanel = findView(R.id.tbsearch_inshop_voice_panel);
        mHint = (TextView) findView(R.id.tbsearch_inshop_voice_hint);
        mTips = (TextView) findView(R.id.tbsearch_inshop_voice_tips);
        mVolume = (ProgressBar) findView(R.id.tbsearch_inshop_voice_volume);
        mRecordButton = (TextView) findView(R.id.tbsearch_inshop_voice_button);
        mMainPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBusiness.onMainPanelClicked();
            }
        });
        mRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates keep the distance in screen terms, whatever the button's
                        // own position.
                        mDownY = event.getRawY();
                        v.setPressed(true);
                        mBusiness.onButtonDown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distance from the press, negative when the finger slides up: pressed at
                        // 900 and moved to 700 gives -200.
                        mBusiness.onButtonMove(event.getRawY() - mDownY);
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture ends the recording the same way as a release.
                    case MotionEvent.ACTION_CANCEL:
                        mBusiness.onButtonUp();
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the later MOVE and UP events coming to this button.
                return true;
            }
        });
    }

    /** Puts the voice panel into its container. */
    public void attachToContainer() {
        createViewIfNeed();
        // Without a container or a view setter, the panel is not added anywhere.
        if (mContainer != null && mViewSetter != null) {
            mViewSetter.onAddView(mView);
        }
    }

    /** A keyword that the recognizer heard, with the recognition's id. */
    public void onSpeechSearch(String keyword, String asrRn) {
        SpeechRecognizedEvent event = new SpeechRecognizedEvent();
        event.keyword = keyword;
        event.asrRn = asrRn;
        emitEvent(event);
    }

    void showRecordingHint() {
        showMessage(mActivity.getString(R.string.tbsearch_inshop_voice_listening), null, true);
    }

    void showMoveHint() {
        showMessage(mActivity.getString(R.string.tbsearch_inshop_voice_move_up_to_cancel), null, true);
    }

    /**
     * The volume bar shows while listening and during the move hint; the cancel hint and the
     * result messages hide it.
     */
    void showCancelHint() {
        showMessage(mActivity.getString(R.string.tbsearch_inshop_voice_release_to_cancel), null, false);
    }

    void showResultMessage(String hint, String tips) {
        showMessage(hint, tips, false);
    }

    /** The voice's volume, 0 to 10. */
    void showVolume(int level) {
        // The level goes straight to the progress bar; the guard covers calls made before
        // findAllViews.
        if (mVolume != null) {
            mVolume.setProgress(level);
        }
    }

    void hideMainPanel() {
        if (mMainPanel != null) {
            mMainPanel.setVisibility(View.GONE);
        }
    }

    void resetRecordButton() {
        if (mRecordButton != null) {
            // Clears the pressed state set at ACTION_DOWN.
            mRecordButton.setPressed(false);
        }
    }

    /**
     * The hint is always replaced; the tips line shows only for non-empty tips, so null or ""
     * hides it.
     */
    private void showMessage(String hint, String tips, boolean showVolume) {
        if (mMainPanel == null) {
            return;
        }
        mMainPanel.setVisibility(View.VISIBLE);
        mHint.setText(hint);
        mTips.setText(tips);
        mTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        mVolume.setVisibility(showVolume ? View.VISIBLE : View.GONE);
    }
}
