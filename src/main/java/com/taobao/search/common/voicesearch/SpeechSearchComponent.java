package com.taobao.search.common.voicesearch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;

/**
 * The search door's voice search place: a recognized keyword goes to the page as a
 * {@link SpeechRecognizedEvent}. The recognizer and its record panel ({@code SpeechSearchBusiness}
 * on the speech SDK) are not in this app, so the place stays empty.
 */
public class SpeechSearchComponent extends StandardComponent<String, View> {

    public static class SpeechRecognizedEvent extends RxComponentEvent {
        public String keyword;
        public String asrRn;
    }

    private final ViewGroup mContainer;
    private final ViewSetter mViewSetter;

    public SpeechSearchComponent(Activity activity, IRxComponent parent, ViewGroup container, ViewSetter viewSetter) {
        super(activity, null, parent);
        mContainer = container;
        mViewSetter = viewSetter;
    }

    @Override
    protected View obtainRootView() {
        FrameLayout panel = new FrameLayout(mActivity);
        panel.setVisibility(View.GONE);
        return panel;
    }

    @Override
    protected void findAllViews() {
    }

    /** Puts the voice panel into its container. */
    public void attachToContainer() {
        createViewIfNeed();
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
}
