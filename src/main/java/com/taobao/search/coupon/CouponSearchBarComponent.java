/*
 * Search bar of the coupon search page: it wires the back, search and clear buttons and the
 * keyboard action to its own handlers, and turns user actions into events sent out through
 * emitEvent. Every text edit stores the trimmed keyword in the shared SearchDoorContext, and on
 * resume the bar reads it back into the field, so the context and the field stay in step across
 * pause and resume. Resume also picks a festival or normal colour scheme.
 */
package com.taobao.search.coupon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.taobao.TBActionBar;
import android.support.v4.util.ArrayMap;
import android.support.v4.content.ContextCompat;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.search.common.util.DimensionUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.tao.Globals;

import tb.ComponentRegistry;

/**
 * 搜索框组件
 */
public class CouponSearchBarComponent extends StandardComponent<String, View> implements TextWatcher, View.OnClickListener,TextView.OnEditorActionListener {

    private static final String LOG_TAG = "SearchBarComponent";

    private EditText editText;

    private View delButton;
    private Button mSearchButton;

    private ImageView mBackButton;
    private View mSearchBarInner;


    /**
     * Shared with the rest of the search page; holds the keyword that is written on each edit and
     * read on resume.
     */
    @NonNull
    private SearchDoorContext mSearchDoorContext;

    static {
        ComponentRegistry.register(923472941);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(619812765);
        ComponentRegistry.register(1670231405);
    }


    public CouponSearchBarComponent(Activity activity, IRxComponent context, @NonNull SearchDoorContext searchDoorContext) {
        // The activity must also implement IRxLifecycleProvider, otherwise this cast throws
        // ClassCastException.
        super(activity, (IRxLifecycleProvider)activity, context);
        mSearchDoorContext = searchDoorContext;
        createViewIfNeed();
        // Listener setup dereferences the view fields, so it has to come after the views are
        // created and looked up.
        bindListener();
    }

    @Override
    protected View obtainRootView() {
        return mActivity.findViewById(R.id.coupon_searchbar);
    }

    @Override
    protected void findAllViews() {

        mBackButton = (ImageView) findView(R.id.btn_go_back);
        mSearchButton = (Button) findView(R.id.searchbtn);
        delButton = findView(R.id.edit_del_btn);
        editText = (EditText) findView(R.id.searchEdit);
        mSearchBarInner = findView(R.id.searchbar_inner);

        // The hint comes from remote Orange config under search_biz, falling back to the built-in
        // text when no value is set.
        String hint = OrangeConfig.getInstance().getConfig("search_biz", "couponSearchDoorHint", "搜索想要的商品");
        editText.setHint(hint);
    }


    private void bindListener() {

        mSearchButton.setOnClickListener(this);
        delButton.setOnClickListener(this);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackBtnClick();
            }
        });

        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.searchbtn) {
            RainbowUTUtil.ctrlClicked("Search");
            onSearchBtnClicked();
        } else if (v.getId() == R.id.edit_del_btn) {
            // Clearing the text fires onTextChanged, which hides this button and saves an empty
            // keyword.
            editText.setText("");
        } else if (v.getId() == R.id.photoBtn) {
            onImageSearchBtnClicked();
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {
            // With a hardware Enter key the action can arrive once for key down and once for key
            // up; only the down event searches, and the up event is still consumed so it does
            // nothing else.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            RainbowUTUtil.ctrlClicked("IME_Search");
            onSearchBtnClicked();
            return true;
        }
        return false;
    }

    /**
     * 设置SearchBar词
     */
    public void setSearchWord(String searchWord) {
        // Empty words are ignored, so an empty saved keyword never wipes what is typed.
        if (!TextUtils.isEmpty(searchWord) && null != editText) {
            // Skipping an unchanged word avoids a needless setText, which would fire onTextChanged
            // again and move the cursor.
            if (TextUtils.equals(editText.getText().toString(), searchWord)) {
                SearchLog.Logd(LOG_TAG, "keyword is not changed");
                return;
            }
            editText.setText(searchWord);
            editText.setSelection(getSearchEditContent().length());
        }
    }


    @Override
    public void onRxPause() {
        if (editText != null) {
            editText.clearFocus();
            // Focus is dropped first so the field does not reopen the keyboard when the page comes
            // back.
            hideSoftKeyBoard();
        }
    }

    @Override
    public void onRxResume() {
        // Restores the keyword last saved by onTextChanged, for example after another page has
        // changed it.
        setSearchWord(mSearchDoorContext.getSearchWord());
        if(FestivalMgr.getInstance().isInValidTimeRange("global")){
            displayPromotionStyle();
        }else {
            displayNormalStyle();
        }
    }

    private void displayPromotionStyle(){
        FestivalMgr.getInstance().setBgUI4CustomActionbar(mActivity, mView, TBActionBar.ActionBarStyle.NORMAL);
        mSearchBarInner.setBackgroundResource(R.drawable.tbsearch_srp_searchbar_input_prom_bg);
        int padding = DimensionUtil.dip2px(15);
        // Padding is set again after the new background, because a background drawable can replace
        // the view's padding; 15 dp left and right, none top and bottom.
        mSearchBarInner.setPadding(padding,0, padding, 0);
        mSearchButton.setTextColor(ContextCompat.getColor(Globals.getApplication(), R.color.tbsearch_search_btn_double11_textcolor));
        mSearchButton.setBackgroundResource(R.drawable.tbsearch_search_btn_promotion);

        // SRC_IN keeps the icon's shape and swaps its colour, here to white for the festival bar.
        mBackButton.getDrawable().setColorFilter(ContextCompat.getColor(Globals.getApplication() , R.color.white), PorterDuff.Mode.SRC_IN);
    }

    private void displayNormalStyle(){
        mView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        mSearchBarInner.setBackgroundResource(R.drawable.tbsearch_srp_searchbar_input_normal_bg);
        int padding = DimensionUtil.dip2px(15);
        mSearchBarInner.setPadding(padding,0, padding, 0);
        mSearchButton.setTextColor(ContextCompat.getColor(Globals.getApplication(), R.color.B_F));
        mSearchButton.setBackgroundResource(R.drawable.tbsearch_search_btn);
        // Same tint in a dark colour, undoing the white tint if the festival style was shown
        // earlier.
        mBackButton.getDrawable().setColorFilter(ContextCompat.getColor(Globals.getApplication() , R.color.tf_D_black), PorterDuff.Mode.SRC_IN);
    }




    public void showAll() {
        // Trimmed text is written back, so surrounding spaces are removed; the setText also fires
        // onTextChanged.
        String str = editText.getEditableText().toString().trim();
        editText.requestFocus();
        editText.setText(str);
        // Cursor goes to the end of the trimmed text, for example position 5 for " shoes ".
        editText.setSelection(str.length());
        InputMethodManager inputmethodmanager = (InputMethodManager) Globals.getApplication().getSystemService("input_method");
        inputmethodmanager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 获取搜索框内容
     */
    public String getSearchEditContent() {
        // String concatenation turns the Editable into a String, and trim removes surrounding
        // spaces, so " shoes " gives "shoes".
        String searchtext = "" + editText.getText();
        return searchtext.trim();
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) Globals.getApplication().getSystemService("input_method");
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    private void onSearchBtnClicked() {

        String searchWord = "";
        try {
            searchWord = getSearchEditContent();
        } catch (Exception e) {
            // On failure the keyword stays empty and the search event is still emitted with it.
            SearchLog.Loge("SearchBarComponent", "点击键盘获取搜索框关键词失败", e);
        }

        SearchButtonClickEvent searchEvent = new SearchButtonClickEvent();
        searchEvent.keyword = searchWord;
        emitEvent(searchEvent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete button depends on the trimmed text, so input made only of spaces keeps it
        // hidden.
        String keyword = getSearchEditContent();
        if (!TextUtils.isEmpty(keyword)) {
            delButton.setVisibility(View.VISIBLE);
        } else {
            delButton.setVisibility(View.GONE);
        }

        mSearchDoorContext.saveSearchWord(keyword);
        // The event carries no keyword; listeners read it from the shared context saved just
        // above.
        TextChangedEvent event = new TextChangedEvent();
        emitEvent(event);

    }



    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 返回按钮点击
     */
    private void onBackBtnClick() {
        RainbowUTUtil.ctrlClicked("Back");
        mActivity.finish();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Called right after finish so the page closes without an exit animation.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 图搜按钮点击
     */
    private void onImageSearchBtnClicked() {
        try {
            // Request parameters for the image search page are appended to its URL as a query
            // string before navigating.
            ArrayMap<String, String> pramsMaps = new ArrayMap<String, String>();
            pramsMaps.put("pssource", "ssk");
            String h5Url = "http://h5.mobile.example/tusou/index.html";
            Nav.from(mActivity).toUri(SearchUrlUtil.appendQueryParameter(h5Url, pramsMaps));

            RainbowUTUtil.ctrlClicked("PhotoSearch_Enter");
        } catch (Throwable e) {
            SearchLog.Loge("SearchDoorActivity", "启动图搜失败！", e);
        }
    }


    public static class TextChangedEvent extends RxComponentEvent{

        static {
            ComponentRegistry.register(373501863);
        }
    }

    public static class SearchButtonClickEvent extends RxComponentEvent {
        /**
         * Trimmed search-box text when the search was triggered; empty if it could not be read.
         */
        public String keyword;

        static {
            ComponentRegistry.register(-596428029);
        }
    }
}
