/*
 * A toolbar with a search box and a back button that forward taps to a listener. The box is never
 * edited in place: its touch listener consumes every event, and on finger-up it reports the
 * trimmed current text through onKeywordClickAction. setKeyword and getKeyword write and read that
 * text. When ConfigUtil's atmosphere flag is on, init swaps in alternate backgrounds and white
 * back-button text.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.common.utils.ConfigUtil;

public class SearchGoodsTopBarView extends Toolbar {
    private EditText searchEditor;
    private SearchGoodsTopBarActionListener listener;

    public SearchGoodsTopBarView(Context context){
        super(context);

        init();
    }

    public SearchGoodsTopBarView(Context context, AttributeSet attrs){
        super(context, attrs);

        init();
    }

    public SearchGoodsTopBarView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        init();
    }

    private void init(){
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // The layout is attached to this toolbar, so the views are found under the returned view.
        View view = mLayoutInflater.inflate(R.layout.view_search_goods_topbar, this, true);

        searchEditor = (EditText) view.findViewById(R.id.search_editor);

        TextView searchGoBack = (TextView) view.findViewById(R.id.top_bar_back);

        //防止状态恢复时重复填入keyword
        searchEditor.setSaveEnabled(false);

        // onTouch gets every event of a gesture (down, moves, up) because it returns true. The
        // listener is only called on the up event, so once per tap.
        searchEditor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.onKeywordClickAction(searchEditor.getText().toString().trim());
                }
                // consume the touch so the editor is not focused
                return true;
            }
        });
        // Taps before setListener are dropped silently, because the listener field is null until
        // then.
        searchGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoBackAction();
                }
            }
        });

        //双十一氛围样式
        if(ConfigUtil.getInstance().isShowAtmosphere()){
            // This branch changes only looks: toolbar background, back text color and the search
            // box border. The listeners are the same either way.
            setBackgroundResource(R.drawable.common_toolbar_1111_background);

            int color = getResources().getColor(R.color.white);

            searchGoBack.setTextColor(color);

            View searchBoxContainer = view.findViewById(R.id.search_box_container);
            searchBoxContainer.setBackgroundResource(R.drawable.search_box_border_double11);
        }
    }

    public void setListener(SearchGoodsTopBarActionListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword){
        // Because saving is turned off for the editor, this text is not restored when the view is
        // recreated, so callers must set it again.
        searchEditor.setText(keyword);
    }

    public String getKeyword(){
        // Trimmed the same way as the value passed to onKeywordClickAction, so both report the
        // same keyword.
        return searchEditor.getText().toString().trim();
    }

    public interface SearchGoodsTopBarActionListener {
        public void onKeywordClickAction(String keyword);
        public void onGoBackAction();
    }
}
