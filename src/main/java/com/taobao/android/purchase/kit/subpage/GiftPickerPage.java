/*
 * Lets the user choose gifts for an ActivityComponent, in a list under a summary header. bindData
 * records each gift's selected flag in prevSelected, and canBack writes those flags back, so
 * leaving by back undoes the changes made on the page. When at most one gift may be chosen, a tap
 * selects that gift alone and closes the page. Otherwise taps toggle gifts, and the save button
 * closes the page only after the component's quantity check passes.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.view.adapter.GiftPickAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityGift;

import java.util.List;

public class GiftPickerPage extends PurchaseExtPage implements AdapterView.OnItemClickListener {

    private View view;

    private GiftPickAdapter adapter;

    /**
     * Selected flags by gift index, as they were when the page was bound.
     */
    public boolean[] prevSelected;

    public GiftPickerPage(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        if(view == null) {
            view = View.inflate(context, R.layout.purchase_page_gift, null);
        }
        return view;
    }

    @Override
    protected void bindData() {
        initControlViews();
    }

    @Override
    public void addData(Object o) {
    }

    @Override
    public String title() {
        return context.getString(R.string.Purchase_Page_Gift_Title);
    }

    @Override
    public PageType type() {
        return PageType.GIFT;
    }

    @Override
    public boolean canBack() {
        ActivityComponent actComponent = (ActivityComponent)component;
        recoveryPrevSelectedInfo(actComponent.getGifts());
        return true;
    }

    private void initControlViews(){
        final ActivityComponent activityComponent = (ActivityComponent)component;

        backupPrevSelectedInfo(activityComponent.getGifts());

        Button saveBtn = (Button)view.findViewById(R.id.gift_btn_save);

        //如果赠品可选一个，则不需要“完成”按钮
        if(activityComponent.getMaxGiftQuantity() == 1){
            saveBtn.setVisibility(View.GONE);
        }else {
            saveBtn.setVisibility(View.VISIBLE);
        }

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The pair's first value tells whether the chosen quantity is valid; when it is not,
            // the second value is the message shown by the container.
            Pair<Boolean,String> validFlag = activityComponent.isValidQuantity();
            if(validFlag.first){
                pageContainer.dismiss();
            }else{
                pageContainer.showMsg(validFlag.second);
            }
            }
        });

        View headerView = View.inflate(context, R.layout.purchase_page_gift_header, null);
        TextView textView = (TextView)headerView.findViewById(R.id.header_title);
        textView.setText(((ActivityComponent)component).getSummary());

        if(view == null) {
            view = View.inflate(context, R.layout.purchase_page_gift, null);
        }
        ListView listView = (ListView)view.findViewById(R.id.gift_listview);
        // The header takes list position 0, so onItemClick shifts positions by one to reach
        // adapter items.
        listView.addHeaderView(headerView);

        adapter = new GiftPickAdapter(context, (ActivityComponent)component);
        adapter.setIsMaxGiftNumEqualToOne(this.pageContainer, ((ActivityComponent)component).getMaxGiftQuantity() == 1 ? true : false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    private void backupPrevSelectedInfo(List<ActivityGift> giftList){
        // A null gift list gives an empty array, so nothing is restored later.
        int count = 0;
        if(giftList!= null){
            count = giftList.size();
        }

        this.prevSelected = new boolean[count];
        for (int i = 0; i < count; i++ ) {
            this.prevSelected[i] = giftList.get(i).isSelected();
        }


    }

    private void recoveryPrevSelectedInfo(List<ActivityGift> giftList){
        if(giftList != null ) {
            // Walks the saved array, writing each flag back to the gift at the same index.
            for (int i = 0; i < this.prevSelected.length; i++) {
                giftList.get(i).setSelected(this.prevSelected[i]);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ActivityComponent actComponent = (ActivityComponent)component;
        // Position 0 is the header and is ignored.
        if(position < 1){
            return;
        }
        final ActivityGift gift = adapter.getItem(position - 1);
        // Single choice: a tap on an unselected gift makes it the only selected one, and a tap on
        // the gift already selected just closes the page.
        if(actComponent.getMaxGiftQuantity() == 1){
            if(!gift.isSelected()){
                gift.setSelected(true);
                for(int i= 0; i < adapter.getCount(); i++){
                    if(i != position -1) {
                        adapter.getItem(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The 250 ms delay lets the refreshed list show the new choice before the page is
                // dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    //选中一个即可完成
                        actComponent.isValidQuantity();
                        pageContainer.dismiss();
                    }
                }, 250);
            }else{
                pageContainer.dismiss();
            }
        }else{
            // Several choices: the tap flips the gift's flag and the page stays open; limits are
            // checked only by the save button.
            gift.setSelected(!gift.isSelected());
            adapter.notifyDataSetChanged();
        }
    }
}
