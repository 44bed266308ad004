/*
 * Listens for passive-location result broadcasts that carry a LocationDTO. It keeps only results
 * whose navigation succeeded, parses their string longitude and latitude into doubles, and starts
 * the Location_Changed service in this app's package. The source is set to "NavLoacation" and the
 * conversion flag to false. Unlike the passive receiver, it does not check for zero coordinates.
 */
package com.taobao.geofence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.passivelocation.utils.Log;

/**
 * @description 位置通知
 */
public class NavLoacationChangeReceiver extends BroadcastReceiver {

    private final String LOG = "lbs_sdk.fence_NavLoacationChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG, "[onReceive] start");
        
        // Only this exact action is handled; any other action is logged and ignored.
        if(!"com.taobao.passivelocation.business.PL_LOCATION_RESULT".equals(intent.getAction())) {
            Log.d(LOG, "[onReceive] not equal action");
            return;
        }else {
            if( !intent.hasExtra("locationResultAsObj") ) {
                Log.w(LOG, "[onReceive] not exist data");
                return;
            }
            
            // getExtras is non-null here because the extra was confirmed present just above.
            LocationDTO locationResult = intent.getExtras().getParcelable("locationResultAsObj");
            // Drops both a missing object and a result whose navigation did not succeed.
            if( locationResult == null || !locationResult.isNavSuccess() ) {
                Log.w(LOG, "[onReceive] NavLoacation Fail");
                return;
            }
            Log.d(LOG, "[onReceive] Loacation Change: log=" + locationResult.getLongitude() + "lat=" + locationResult.getLatitude());
            
            try{
                // The coordinates arrive as strings, and a null or non-numeric value throws an
                // exception here that is caught below.
                double longitude = Double.parseDouble(locationResult.getLongitude());
                double latitude = Double.parseDouble(locationResult.getLatitude());
                
                Intent updateServiceIntent = new Intent("com.taobao.geofence.Location_Changed");
                updateServiceIntent.setPackage(context.getPackageName());
                updateServiceIntent.putExtra("Location_Changed_Longitude", longitude);
                updateServiceIntent.putExtra("Location_Changed_Latitude", latitude);
                updateServiceIntent.putExtra("Location_Changed_SOURCE", "NavLoacation");
                // False here, unlike the passive receiver, which sends true.
                updateServiceIntent.putExtra("Location_Changed_Need_Convert", false);

                context.startService(updateServiceIntent);
            }catch(Exception e){
                Log.e(LOG, "[onReceive] error", e);
            }
        }
    }
}
