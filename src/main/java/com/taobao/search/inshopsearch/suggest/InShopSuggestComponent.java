/*
 * Drives the in-shop suggestion panel: a list of keyword associations and a grid of hot words,
 * both fetched through InShopSuggestDataModel with the shop and seller ids given to the
 * constructor. Callers start a fetch with updateAssocList or updateHotWord. The model answers on
 * the main thread through onAssocRequestFinish or onHotWordRequestFinish, and these render the
 * data. Taps on list rows, their up arrows and hot words become UpArrowClickEvent,
 * SuggestItemClickEvent or HotwordClickEvent, carrying the tapped bean and passed to emitEvent,
 * while the close trigger finishes the activity.
 */
package com.taobao.search.inshopsearch.suggest;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.inshopsearch.bean.InShopSuggestBean;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

public class InShopSuggestComponent extends StandardComponent<String, ViewGroup> implements View.OnClickListener, View.OnTouchListener, InShopSuggestDataModel.InShopSuggestModelDelegate {

    private TRecyclerView suggestListView;
    private InShopAssocListAdapter inShopAssocListAdapter;


    private View closeTriggerView;

    private GridLayout hotWordContainer;

    private LayoutInflater inflater;
    /**
     * Latest list delivered to onAssocRequestFinish, kept so a clicked row's index can be
     * computed; the adapter holds its own copy.
     */
    private ArrayList<InShopSuggestBean> dataList;

    private String shopId = "";
    private String sellerId = "";

    public static class UpArrowClickEvent extends RxComponentEvent {
        public InShopSuggestBean suggestBean;
    }

    public static class SuggestItemClickEvent extends RxComponentEvent {
        public InShopSuggestBean suggestBean;
        /**
         * Position of the bean in dataList, or -1 when indexOf finds no equal element.
         */
        public int index;
    }

    public static class HotwordClickEvent extends RxComponentEvent {
        public InShopSuggestBean suggestBean;
    }

    /**
     * Created with this component as delegate, so fetch results come back to onAssocRequestFinish
     * and onHotWordRequestFinish.
     */
    private InShopSuggestDataModel inShopSuggestDataModel = new InShopSuggestDataModel(this);

    public InShopSuggestComponent(Activity activity, IRxComponent parentComponent, String shopId, String sellerId) {
        super(activity, (IRxLifecycleProvider) activity, parentComponent);

        this.shopId = shopId;
        this.sellerId = sellerId;

        inShopAssocListAdapter = new InShopAssocListAdapter(this);

        inflater  = (LayoutInflater) Globals.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        createViewIfNeed();

        // bindListener dereferences suggestListView and closeTriggerView, which only findAllViews
        // assigns, so those views must already be located when this runs.
        bindListener();
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (ViewGroup) mActivity.findViewById(R.id.shopdoorPanel);
    }

    @Override
    protected void findAllViews() {
        this.hotWordContainer = (GridLayout) findView(R.id.hotWordContainer);

        this.closeTriggerView = findView(R.id.closeTriggerView);
        this.suggestListView = (TRecyclerView) findView(R.id.shopdoorSuggestList);

        // The adapter is attached once here; later data changes go through renderAssocList.
        this.suggestListView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(mActivity));
        this.suggestListView.setHasFixedSize(true);
        this.suggestListView.setAdapter(inShopAssocListAdapter);
    }

    private void bindListener() {
        this.suggestListView.setOnTouchListener(this);
        this.closeTriggerView.setOnClickListener(this);
    }

    public void updateAssocList(String keyword){
        fetchAssocData(keyword);
    }

    public void updateHotWord() {
        fetchHotWordData();
    }

    /**
     * notifyDataSetChanged is required because setDataList only swaps the adapter's list and does
     * not refresh the rows itself.
     */
    public void renderAssocList(ArrayList<InShopSuggestBean> dataList){
        inShopAssocListAdapter.setDataList(dataList);
        inShopAssocListAdapter.notifyDataSetChanged();
    }

    public void showAssocList(boolean isShow){
        this.suggestListView.setVisibility( isShow ? View.VISIBLE : View.GONE );
    }

    public void renderHotwordContainer(ArrayList<InShopSuggestBean> dataList) {
        // A null or empty result leaves the grid as it was, including its visibility and the hot
        // words from the previous render.
        if(null!=dataList && dataList.size()!=0){
            hotWordContainer.setVisibility(View.VISIBLE);
            // Keeps the first child and drops every hot word from a previous render, so a refresh
            // does not append them a second time.
            hotWordContainer.removeViews(1,hotWordContainer.getChildCount()-1);

            // The i <= 8 bound caps the grid at nine hot words.
            for (int i = 0; i < dataList.size() && i<=8 ; i++){

                InShopSuggestBean inShopSuggestBean = dataList.get(i);
                TextView hotwordItemView = (TextView)inflater.inflate(R.layout.inshopdoor_hotword_item,hotWordContainer,false);


                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) hotwordItemView.getLayoutParams();
                int sideGap = DensityUtil.dip2px(getActivity(),32);
                int middleGap = DensityUtil.dip2px(getActivity(),5);

                // Three equal columns: screen width minus two side gaps and two gaps between
                // columns, divided by three. For example, a 1080 px screen at density 3 gives 32
                // dp = 96 px and 5 dp = 15 px, so (1080 - 192 - 30) / 3 = 286 px.
                layoutParams.width = (ScreenAdaptUtil.getScreenWidth()-(sideGap<<1)-(middleGap<<1))/3;

                hotwordItemView.setText(inShopSuggestBean.keyWord);
                // This tag is what onHotwordClick reads back to build the event.
                hotwordItemView.setTag(inShopSuggestBean);
                hotwordItemView.setOnClickListener(this);

                hotWordContainer.addView(hotwordItemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hot word items and the close trigger share this listener, and the view id decides which
        // handler runs.
        if(v.getId()==R.id.hotWordItem){
            onHotwordClick(v);
        }

        if(v.getId() == R.id.closeTriggerView){
            onCloseTriggerClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard as soon as the user drags the suggestion list. Returning false leaves
        // the touch to the list, so scrolling still works.
        if(v.getId() == R.id.shopdoorSuggestList && event.getAction() == MotionEvent.ACTION_MOVE){
            final InputMethodManager imm = (InputMethodManager) Globals.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(suggestListView.getWindowToken(), 0);
        }
        return false;
    }

    public void fetchAssocData(String keyword){
        inShopSuggestDataModel.fetchAssocData(keyword,sellerId,shopId);
    }

    public void fetchHotWordData(){
        inShopSuggestDataModel.fetchHotWordData(sellerId, shopId);
    }

    public void onHotwordClick(View view) {

        if(null != view.getTag()){
            HotwordClickEvent event = new HotwordClickEvent();
            event.suggestBean =  (InShopSuggestBean)view.getTag();
            emitEvent(event);
        }
    }

    public void onAssocSuggestItemClick(View view) {

        if(null != view.getTag()){
            SuggestItemClickEvent event = new SuggestItemClickEvent();
            event.suggestBean =  (InShopSuggestBean)view.getTag();
            // The tag comes from the adapter's copy, which holds the same bean references as
            // dataList, so indexOf can locate it.
            event.index = dataList.indexOf(event.suggestBean);
            emitEvent(event);
        }
    }

    public void onUpArrowItemClick(View view) {
        if(null != view.getTag()){
            UpArrowClickEvent event = new UpArrowClickEvent();
            event.suggestBean =  (InShopSuggestBean)view.getTag();
            emitEvent(event);
        }
    }

    public void onCloseTriggerClick() {
        mActivity.finish();
    }

    @Override
    public void onAssocRequestFinish(ArrayList<InShopSuggestBean> dataList) {
         // Stored before rendering so that row clicks can resolve their index against this list.
         this.dataList = dataList;
         showAssocList( true );
         renderAssocList(dataList);
    }

    @Override
    public void onHotWordRequestFinish(ArrayList<InShopSuggestBean> dataList) {
        renderHotwordContainer(dataList);
    }
}
