package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.kit.view.adapter.GiftPickAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityGift;

import java.util.List;

/**
 * Swipe panel for picking an activity's gifts. fillData snapshots each gift's selected flag, and
 * any close through this class's dismiss restores that snapshot, so only the explicit accept paths
 * keep changes. Those paths call SwipePanel's dismiss directly: picking a new gift in
 * single-select mode, or a save that passes isValidQuantity in multi-select mode. The list has a
 * header row, so clicked positions are shifted by one.
 */
public class GiftPickerPanel extends SwipePanel<ActivityComponent> implements AdapterView.OnItemClickListener {

	private ListView listView;
	private View vHeader;
	private TextView tvTitle;
	private Button btnSave;

	private GiftPickAdapter adapter;
	private ActivityComponent activityComponent;
	
	/**
	 * One flag per gift in list order, taken by fillData.
	 */
	public boolean[] prevSelected; // null denote un initial state

	public GiftPickerPanel(Activity activity) {
		super(activity);
	}

	private void backupPrevSelectedInfo(List<ActivityGift> gifts) {
		int size = gifts != null ? gifts.size() : 0;
		prevSelected = new boolean[size];
		for (int i = 0; i < size; ++i) {
			prevSelected[i] = gifts.get(i).isSelected();
		}
	}
	
	private void recoveryPrevSelectedInfo(List<ActivityGift> gifts) {
		if(gifts != null){
			// Walks the snapshot's length, so the gift list must still hold at least that many
			// entries.
			for(int i = 0; i < prevSelected.length; ++i){
				gifts.get(i).setSelected(prevSelected[i]);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the summary header: a click at position 3 means gift 2, and a header click is
		// ignored.
		position -= 1; // -1 for header
		if (position < 0) {
			return;
		}
		ActivityGift gift = adapter.getItem(position);
		// A maximum of one means single select. Picking an unselected gift selects it alone and
		// closes after 250 ms so the check mark is seen. Tapping the already selected gift closes
		// through dismiss, which rolls back to the snapshot.
		if (activityComponent.getMaxGiftQuantity() == 1) { // single select
			if (!gift.isSelected()) {
				gift.setSelected(true);
				for (int i = 0; i < adapter.getCount(); ++i) {
					if (i != position) {
						adapter.getItem(i).setSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						activityComponent.isValidQuantity();
						// Bypasses this class's dismiss so the new selection is kept rather than
						// restored.
						GiftPickerPanel.super.dismiss();
					}
				}, 250);
			} else {
				dismiss();
			}
		} else { // multi select
			// Multi select only toggles here; the quantity is checked when Save is pressed.
			gift.setSelected(!gift.isSelected());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View inflate() {
		View view = View.inflate(activity, R.layout.purchase_panel_gift, null);
		listView = (ListView) view.findViewById(R.id.lv_gift);
		btnSave = (Button) view.findViewById(R.id.btn_save);
		vHeader = View.inflate(activity, R.layout.purchase_panel_gift_header, null);
		tvTitle = (TextView) vHeader.findViewById(R.id.header_title);
		return view;
	}

	@Override
	public void fillData(ActivityComponent data) {
		this.activityComponent = data;
		setTitle(activity.getString(R.string.Purchase_Panel_Gift_Title));
		backupPrevSelectedInfo(activityComponent.getGifts());
		if (activityComponent.getMaxGiftQuantity() == 1) {
			btnSave.setVisibility(View.GONE);
		} else {
			btnSave.setVisibility(View.VISIBLE);
		}
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pair's flag allows closing with the changes kept. Otherwise its string is
				// shown as a toast and the panel stays open.
				Pair<Boolean, String> isValidQuantity = activityComponent.isValidQuantity();
				if(isValidQuantity.first){
					GiftPickerPanel.super.dismiss();
				}else{
					Toast.makeText(activity, isValidQuantity.second, Toast.LENGTH_SHORT).show();
				}
			}
		});
		tvTitle.setText(activityComponent.getSummary());
		listView.addHeaderView(vHeader);
		adapter = new GiftPickAdapter(activity, activityComponent.getGifts());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Every close through here, including a tap on the already selected gift, restores the flags
	 * saved by fillData.
	 */
	@Override
    public void dismiss() {
		super.dismiss();
		recoveryPrevSelectedInfo(activityComponent.getGifts());
	}

}
