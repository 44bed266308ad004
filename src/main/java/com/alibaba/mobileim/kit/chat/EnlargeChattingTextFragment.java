/*
 * Displays the text from its arguments at large size inside a BounceScrollView, with smiley markup
 * turned into image spans by IMSmilyCache. A short or long click on the scroll view finishes the
 * host activity. The root view is inflated once and cached, so init, and with it the text setup,
 * runs only on the first onCreateView. Later calls detach and return the same view.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.kit.chat.widget.BounceScrollView;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.taobao.htao.android.R;

/**
 * 放大加强文本
 */
public class EnlargeChattingTextFragment extends Fragment {

    /**
     * Cached root view, kept across onCreateView calls; null until the first inflation.
     */
    private View view;
    private TextView mEnlargedText;
    private BounceScrollView mEnlargedTextScroll;
    private Context context;
    private IMSmilyCache smilyManager;
    public static final String ENHANCED_CHATTING_TEXT = "enhancedChattingText";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuse the already inflated view, detaching it from its old parent first
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.aliwx_enlarge_enhanced_text,null);
            // init must follow the inflation because initViews looks up child views inside this
            // cached root.
            init();
        }
        return view;
    }

    private void initViews() {
        mEnlargedText = (TextView) view.findViewById(R.id.enlarged_text);
        mEnlargedTextScroll = (BounceScrollView) view.findViewById(R.id.enlarged_text_scroll);
        // Any short or long click on the scroll view closes the whole activity, not just this
        // fragment.
        mEnlargedTextScroll.setScrollViewListener(new BounceScrollView.ScrollViewListener() {
            @Override
            public void onShortOrLongClick() {
                EnlargeChattingTextFragment.this.onBackPressed();
            }
        });
    }


    private void init() {
        context = getActivity();
        smilyManager = IMSmilyCache.getInstance();
        initViews();
        // Must run after initViews, since setting the text writes into mEnlargedText.
        initContents();
    }

    private void initContents() {
        // Assumes arguments were set, as the activity does; a fragment created without them fails
        // here with a null pointer.
        String enhancedChattingText = getArguments().getString(EnlargeChattingTextFragment.ENHANCED_CHATTING_TEXT);
        setEnhancedChattingText(enhancedChattingText);
    }

    private void setEnhancedChattingText(String text) {
        // With no smiley cache or empty text nothing is set, so the view keeps its layout's
        // default text.
        if (null == smilyManager) {
            return;
        }
        if(TextUtils.isEmpty(text)){
            return;
        }
        // getDimension returns pixels as a float; the cast truncates, so 36.7px becomes a width of
        // 36. A null span falls back to the raw string.
        CharSequence span = smilyManager.getSmilySpan(context, text,
                (int) context.getResources().getDimension(R.dimen.aliwx_enlarged_text_smily_column_width));
        if (null != span) {
            mEnlargedText.setText(span);
        } else {
            mEnlargedText.setText(text);
        }
    }

    public void onBackPressed() {
        getActivity().finish();
    }

}
