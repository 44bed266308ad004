/*
 * Listens for GF_LOCATION_RESULT broadcasts that carry a longitude, a latitude and an optional
 * source. It checks that the coordinates are present and non-zero, then starts the
 * Location_Changed service within this app's own package. The service intent carries the
 * coordinates, the source and a flag that says the coordinates still need conversion. Broadcasts
 * with any other action, or with missing or zero coordinates, are logged and dropped.
 */
package com.taobao.geofence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.passivelocation.utils.Log;

public class FencePassiveLoactionChangeReceiver extends BroadcastReceiver {
	
    private final String LOG = "lbs_sdk.fence_FencePassiveLoactionChangeReceiver";
    /**
     * 通知广播名
     */
	public static final String LOCATION_RESULT = "com.taobao.geofence.receiver.GF_LOCATION_RESULT";
	
    public static final String Longitude_KEY = "longitude";
    public static final String Latitude_KEY = "latitude";
    public static final String Accuracy_KEY = "accuracy";
    public static final String SOURCE_KEY = "source";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG,"[onReceive] start");
		
		// Any other action is ignored, after only a debug log.
		if(!LOCATION_RESULT.equals(intent.getAction())){
		    Log.d(LOG,"[onReceive] not equal action");
		    return;
		}else{
		    // Both extras must exist, because getDoubleExtra quietly returns the default 0 when a
		    // key is missing.
		    if( !intent.hasExtra(Longitude_KEY) || !intent.hasExtra(Latitude_KEY) ) {
		        Log.w(LOG, "[onReceive] location data error");
		        return;
		    }
		    
		    try{
		        double longitude = intent.getDoubleExtra(Longitude_KEY, 0);
		        double latitude = intent.getDoubleExtra(Latitude_KEY, 0);
                String source = intent.getStringExtra(SOURCE_KEY);
		        // A zero in either coordinate counts as bad data. For example, longitude 120.1
		        // with latitude 0 is dropped, so points exactly on the equator or the prime
		        // meridian are also rejected.
		        if ( longitude == 0 || latitude ==0 ) {
		            Log.w(LOG, "[onReceive] location data error longitude=" + longitude +";latitude=" + latitude +";source=" + source);
		            return;
		        }
		        Log.d(LOG, "[onReceive] longitude:" + longitude + " latitude:" + latitude + ";source=" + source);
		        
		        Intent updateServiceIntent = new Intent("com.taobao.geofence.Location_Changed");
		        // Restricting the intent to this app's package keeps the service start inside the
		        // app.
		        updateServiceIntent.setPackage(context.getPackageName());
		        updateServiceIntent.putExtra("Location_Changed_Longitude", longitude);
		        updateServiceIntent.putExtra("Location_Changed_Latitude", latitude);
		        // True here, while NavLoacationChangeReceiver sends false for its coordinates.
		        updateServiceIntent.putExtra("Location_Changed_Need_Convert", true);
		        updateServiceIntent.putExtra("Location_Changed_SOURCE", source);
		        context.startService(updateServiceIntent);
		    }catch(Exception e){
		        Log.w(LOG,"[onReceive] error", e);
		    }
		}
	}
}
