/*
 * Drives the in-shop search bar that lives in the activity's shopdoorSearchbar container. The
 * constructor creates InShopSearchBarBusiness, builds the views and then binds listeners to them.
 * Text changes, the delete and search buttons and the keyboard's search action are routed to that
 * business object, which calls back into the setters and onSearchBtnClick here. The back button
 * finishes the activity. On each Rx resume the bar switches between festival promotion styling and
 * normal styling, depending on whether the "global" festival window is active.
 */
package com.taobao.search.inshopsearch.searchbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.taobao.TBActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.DimensionUtil;
import com.taobao.tao.Globals;

import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * In-shop search bar. Typing and search actions go to InShopSearchBarBusiness, and
 * SearchEditTextChangedEvent and SearchButtonClickEvent are emitted to listeners.
 */
public class InShopSearchBarComponent extends StandardComponent<String,ViewGroup> implements TextWatcher, OnClickListener, OnEditorActionListener {

    private TextView searchBtn;
    private Resources resources;
    private View searchBarInner;

    private ImageView backBtn;//返回按钮

    private EditText searchEdit;
    private View editDeleteBtn;

    private InShopSearchBarBusiness inShopSearchBarBusiness;

    public InShopSearchBarComponent(Activity activity,IRxComponent rxComponent) {
        // The activity must also be an IRxLifecycleProvider, or this cast throws.
        super(activity,(IRxLifecycleProvider)activity,rxComponent);

        // The business object is created before the views and keeps this component as its callback
        // target.
        resources = Globals.getApplication().getResources();
        inShopSearchBarBusiness = new InShopSearchBarBusiness(this);

        // The views must exist before bindListener runs, because it attaches listeners to them.
        createViewIfNeed();

        this.bindListener();
    }

    @Override
    protected ViewGroup obtainRootView() {
        // The root is looked up in the activity's content, so the activity's layout must already
        // contain this container.
        return (ViewGroup) mActivity.findViewById(R.id.shopdoorSearchbar);
    }

    @Override
    protected void findAllViews() {
        //加载搜索
        searchBarInner = findView(R.id.searchbarInner);

        backBtn = (ImageView)findView(R.id.backBtn);
        // 加载搜索输入框
        searchEdit = (EditText) findView(R.id.searchEdit);
        // 加载删除按钮
        editDeleteBtn = findView(R.id.editDeleteBtn);
        // The delete button starts hidden, and showDeleteBtn toggles it later.
        editDeleteBtn.setVisibility(View.GONE);

        //加载searchBtn
        searchBtn = (TextView)findView(R.id.searchBtn);

        // An orange background with 4 dp rounded corners is built in code. Both resume styles
        // later replace it with a drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(resources.getColor(R.color.orange));
        drawable.setCornerRadius(DimensionUtil.dip2px(4));

        // setBackground needs API 16 or higher; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            searchBtn.setBackground(drawable);
        } else {
            searchBtn.setBackgroundDrawable(drawable);
        }
    }

    private void bindListener() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        backBtn.setOnClickListener(this);
        editDeleteBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    public void onWindowFocusChanged() {
        // focus at the end of searchEdit
        String query = searchEdit.getEditableText().toString().trim();
        searchEdit.requestFocus();
        searchEdit.setSelection(query.length());
        // show input method
        InputMethodManager mgr = (InputMethodManager) Globals.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard implicitly, which the system may ignore.
        mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onRxResume() {
        // Checked on every resume, so the styling follows the festival window as it opens or
        // closes.
        if (FestivalMgr.getInstance().isInValidTimeRange("global")) {
            displayPromotionStyle();
        } else {
            displayNormalStyle();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        // The business object sees the new text before the event is emitted. The event keyword is
        // the raw, untrimmed text.
        inShopSearchBarBusiness.onTextChanged(s + "");
        SearchEditTextChangedEvent event = new SearchEditTextChangedEvent();
        event.keyword = s + "";
        emitEvent(event);
    }

    public String getSearchText(){
        // Trimmed text; search clicks and editor actions both use it.
        return (searchEdit.getText() + "").trim();
    }

    public void setSearchText(String query) {
        String curQuery = query;
        // A null query clears the field instead of showing "null".
        if (curQuery == null) {
            curQuery = "";
        }
        searchEdit.setText(curQuery);
    }

    public void showDeleteBtn(boolean flag) {
        editDeleteBtn.setVisibility(flag ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by its id in its own check.
        if (v.getId() == R.id.editDeleteBtn) {
            inShopSearchBarBusiness.onSearchEditDeleteClick();
        }
        if (v.getId() == R.id.backBtn){
            mActivity.finish();
        }
        if (v.getId() == R.id.searchBtn){
            inShopSearchBarBusiness.searchBtnClicked(getSearchText());
        }
    }

    protected void setSearchHintText(String hint){
        // A null hint keeps the current hint.
        if(hint == null){
            return;
        }
        searchEdit.setHint(hint);
    }

    public void setSearchEditText(String text){
        if (text == null){
            return;
        }
        searchEdit.setText(text);
        // Moves the cursor to the end of the trimmed text.
        searchEdit.setSelection(getSearchText().length());
    }

    private void displayPromotionStyle() {
        FestivalMgr.getInstance().setBgUI4CustomActionbar(mActivity, mView,
                TBActionBar.ActionBarStyle.NORMAL);
        searchBarInner
                .setBackgroundResource(R.drawable.tbsearch_style_searchbar_promotion);
        // 6 dp of horizontal padding inside the promotion background.
        int padH = DimensionUtil.dip2px(6);
        searchBarInner.setPadding(padH, 0, padH, 0);

        // The back icon's drawable is tinted in place: white here, dark in the normal style.
        backBtn.getDrawable().setColorFilter(ContextCompat.getColor(Globals.getApplication(), R.color.white), PorterDuff.Mode.SRC_IN);

        searchBtn.setBackgroundResource(R.drawable.tbsearch_search_btn_promotion);

        searchBtn.setTextColor(ContextCompat.getColor(Globals.getApplication(), R.color.tbsearch_search_btn_double11_textcolor));

    }

    private void displayNormalStyle() {

        FestivalMgr.getInstance().setBgUI4CustomActionbar(mActivity, mView,
                TBActionBar.ActionBarStyle.NORMAL);

        searchBarInner
                .setBackgroundResource(R.drawable.tbsearch_searchbar_input_background);

        backBtn.getDrawable().setColorFilter(ContextCompat.getColor(Globals.getApplication(), R.color.tf_D_black), PorterDuff.Mode.SRC_IN);

        searchBtn.setBackgroundResource(R.drawable.tbsearch_search_btn);
        searchBtn.setTextColor(ContextCompat.getColor(Globals.getApplication(), R.color.B_F));

    }

    /**
     * 按键Enter事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the Enter key, where event is set. For a soft keyboard search action
        // event may be null. Only key-down or a null event starts a search, so one Enter press
        // does not search twice. Both the key down and the key up are consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                inShopSearchBarBusiness.searchBtnClicked(getSearchText());
            }
            return true;
        }
        return false;
    }

    public void setSearchHint(String aliasName,String title){
        // The business object works out the hint text and sets it back through setSearchHintText.
        inShopSearchBarBusiness.setSearchHint(aliasName,title);
    }

    /**
     * Package-private, and called by the business object. is_cpm is passed on as isUseHint.
     */
    void onSearchBtnClick(String q, boolean is_cpm) {
        SearchButtonClickEvent event = new SearchButtonClickEvent();
        event.keyword = q;
        event.isUseHint = is_cpm;
        emitEvent(event);
    }


    public static class SearchEditTextChangedEvent extends RxComponentEvent{
        public String keyword;
    }

    /**
     * keyword holds the text to search, and isUseHint carries the business object's flag from
     * onSearchBtnClick.
     */
    public static class SearchButtonClickEvent extends RxComponentEvent{
        public String keyword;
        public boolean isUseHint;
    }
}
