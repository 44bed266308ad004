/*
 * Offers one button that starts a background task, which asks a fence client for geometry, Wifi
 * and beacon data for one fixed identifier and traces each result.
 */
package com.taobao.location.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.taobao.fence.client.TBFenceClient;
import com.taobao.fence.common.FenceDataDTO;

import java.util.LinkedList;
import java.util.List;

public final class OldFenceTestActivity extends BaseTestToolActivity {

	/**
	 * Used inside FetchTask as the Context for TBFenceClient.
	 */
	private OldFenceTestActivity thiz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiz=this;
		setupButton(0, "detect", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				(new FetchTask()).execute();
			}
			
		});
	}
	
	private final class FetchTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... voids) {
			TBFenceClient client=TBFenceClient.newInstance(thiz);
			List<String> uuidList=new LinkedList<String>();
			uuidList.add("17320508-0756-8877-2935-274463415059");
			FenceDataDTO gpsData=null;
			FenceDataDTO wifiData=null;
			FenceDataDTO beaconData=null;
			int ntry=5;
			// Stops as soon as any one of the three is non-null, or after 5 rounds; each round
			// queries all three types.
			while(gpsData==null&&wifiData==null&&beaconData==null&&ntry>0){
				gpsData=client.getData(-1L, uuidList, TBFenceClient.TypeEnum.GEOMETRY);
				wifiData=client.getData(-1L, uuidList, TBFenceClient.TypeEnum.WIFI);
				beaconData=client.getData(-1L, uuidList, TBFenceClient.TypeEnum.IBEACON);
				ntry--;
			}
			// any of the results may still be null after the retries
			printTrace(false, "gps", gpsData==null?null:gpsData.locationStr);
			printTrace(false, "wifi", wifiData==null?null:wifiData.wifiStr);
			printTrace(false, "beacon", beaconData==null?null:beaconData.ibeaconStr);
			return null;
		}
	}
}
