/*
 * Simulates a moving device for the geofence code. A background task waits one minute, then runs
 * fifty rounds. Each round sends a location-changed intent to a service, shifts the longitude west
 * and pauses two minutes. The longitude field is the only state that changes, and only that task
 * thread changes it.
 */
package com.taobao.geofence.mock;

import android.content.Intent;

import com.taobao.android.task.Coordinator;
import com.taobao.collection.common.Event;
import com.taobao.collection.dto.WifiRecord;
import com.taobao.tao.Globals;

public class LocationReportMock{

    /**
     * Starting coordinates; only the longitude changes afterwards.
     */
    private double longitude = 120.02827406;
    private double latitude = 30.28082393;

    public LocationReportMock(){
            Coordinator.postTask(new Coordinator.TaggedRunnable("taobao first load GeofenceService_initData"){
                @Override
                public void run() {
                    try {
                        // Sleeping blocks the Coordinator worker thread; an interruption is
                        // printed and the run still goes on to taskProcess.
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    taskProcess();
                }
            });
    }

    private   void taskProcess(){
        for(int i =0;i < 50;i++){
            broadcast(longitude,latitude);
            // Example: the fiftieth and last broadcast uses 120.02827406 - 49 * 0.0008 =
            // 119.98907406.
            longitude -=0.0008;
            // The index cycles through 0 to 4 across the rounds.
            wifiListener(i%5);
            try {
                Thread.sleep(120000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void broadcast(double longitude,double latitude){
        Intent updateServiceIntent = new Intent("com.taobao.geofence.Location_Changed");
        updateServiceIntent.putExtra("Location_Changed_Longitude", longitude);
        updateServiceIntent.putExtra("Location_Changed_Latitude", latitude);
        // Asks the receiving service to convert the coordinates before use.
        updateServiceIntent.putExtra("Location_Changed_Need_Convert", true);
        Globals.getApplication().startService(updateServiceIntent);
    }

    private void wifiListener(int index){
        Event event = new Event();
        WifiRecord wifiRecord = new WifiRecord();
    }


}
