/*
 * Shows a swipe panel that lists the gifts of an ActivityComponent for the user to pick. fillData
 * first saves each gift's selected flag, then builds the list over the same gift objects, so
 * clicks change the component's data directly. When at most one gift may be chosen, a click
 * selects it and confirms after 250 ms. Otherwise clicks toggle the gifts, and the save button
 * confirms once isValidQuantity passes. dismiss restores the saved flags, so closing without
 * confirming undoes the edits; the confirm paths call super.dismiss to keep them. inflate must run
 * before fillData.
 */
package com.taobao.android.purchase.ext.event.panel.gift;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.ext.event.panel.SwipePanel;
import com.taobao.htao.android.R;

import java.util.List;

public class GiftPickerPanel extends SwipePanel<ActivityComponent> implements AdapterView.OnItemClickListener{

    private TextView tvTitle;
    private ListView listView;
    private Button btnSave;
    private GiftPickAdapter adapter;

    private View vHeader ;
    /**
     * Selected flag per gift index, saved in fillData and written back by dismiss.
     */
    public boolean[] prevSelected;
    private ActivityComponent activityComponent;


    public GiftPickerPanel(Context context) {
        super(context);
    }
    private void backupPrevSelectedInfo(List<ActivityGift> gifts){
        // A null gift list gives an empty snapshot.
        int k=0;
        if(gifts!=null){
            k=gifts.size();
        }
        prevSelected = new boolean[k];
        for(int i=0;i<k;i++){
            prevSelected[i] = gifts.get(i).isSelected();
        }
    }
    private void recoveryPrevSelectedInfo(List<ActivityGift> gifts ){
        if(gifts!=null){
            for(int i=0;i<prevSelected.length;i++){
                gifts.get(i).setSelected(prevSelected[i]);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header view takes position 0, so the first gift arrives as position 1; a click on
        // the header gives -1 and is ignored.
        int index = position-1;
        if(index>=0){
            final ActivityGift gift = adapter.getItem(index);
            if(activityComponent.getMaxGiftQuantity() == 1){
                if(!gift.isSelected()){ //赠品里只能选一个，并且不能选已选中的。
                    gift.setSelected(true);
                    // Clears every other gift so exactly one stays selected.
                    for(int i=0;i<adapter.getCount();i++){
                        if(i!=index){
                            adapter.getItem(i).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The runnable uses super.dismiss, which skips the snapshot restore so the new
                    // choice stays.
                    new Handler().postDelayed(new Runnable() { //展示选择到结果
                        @Override
                        public void run() {
                            activityComponent.isValidQuantity();
                            onPanelConfirm();
                            GiftPickerPanel.super.dismiss();
                        }
                    }, 250);
                }else{ // 点击已经选中的东西，就直接关闭面板，相当于取消
                    // Goes through this class's dismiss, so the saved flags are restored.
                    dismiss();
                }
            }else{
                // Toggling has no limit here; the count is checked only by isValidQuantity when
                // saving.
                gift.setSelected( !gift.isSelected());
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public View inflate() {
        View view = View.inflate(mContext, R.layout.ali_purchase_ext_panel_gift, null);
        listView = (ListView) view.findViewById(R.id.lv_gift);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        vHeader = View.inflate(mContext, R.layout.ali_purchase_ext_panel_gift_header, null);
        tvTitle = (TextView) vHeader.findViewById(R.id.header_title);
        return view;
    }

    @Override
    public void fillData(ActivityComponent data) {
        this.activityComponent = data;
        setTitle(mContext.getString(R.string.ali_purchase_ext_panel_gift_title));
        backupPrevSelectedInfo(activityComponent.gifts);
        if(activityComponent.getMaxGiftQuantity() == 1){ // 只能选一个，不需要显示完成button了，点击了就OK
            btnSave.setVisibility(View.GONE);
        }else{
            btnSave.setVisibility(View.VISIBLE);
        }
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Pair<Boolean, String> pair = activityComponent.isValidQuantity();
                if(pair.first){ // 数量不满足要求时候，提示下
                    // super.dismiss keeps the edited selection instead of restoring the snapshot.
                    GiftPickerPanel.super.dismiss();
                    onPanelConfirm();
                }else{
                    Toast.makeText(mContext,pair.second,Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvTitle.setText(activityComponent.getDescription());
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(vHeader);
        adapter = new GiftPickAdapter(mContext, activityComponent.gifts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the panel closes and writes the flags saved in fillData back into the shared
        // gift objects.
        recoveryPrevSelectedInfo(activityComponent.gifts);
    }
}
