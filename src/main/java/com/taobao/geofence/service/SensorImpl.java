/*
 * Answers motion and place by querying the scene container with the keys "motion" and "location"
 * and casting each answer to String. Any exception, including a failed cast, is logged, and the
 * method returns null. GeofenceService builds one instance in initService and hands it to both
 * interval handlers.
 */
package com.taobao.geofence.service;

import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.container.Container;

public class SensorImpl implements Sensor{
    private IQuery query = null;
    public SensorImpl(){
        // The container is fetched once, when the instance is built, and reused by both queries.
        query = Container.getContainerInstance();
    }

    @Override
    public String getMotion() {
        String result = null;
        try{
            result = (String)query._query(SensorEnum.Motion.getKey());
        }
        catch(Exception e){
            Log.e("SensorImpl","[getMotion] error",e);
        }
        return result;
    }

    @Override
    public String getPlace() {
        String result = null;
        try{
            result = (String)query._query(SensorEnum.LOCATION.getKey());
        }
        catch(Exception e){
            android.util.Log.e("SensorImpl","[getPlace] error",e);
        }
        return result;
    }

    private static enum SensorEnum {
        Motion("motion"), LOCATION("location");
        private String key = null;

        private SensorEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }
}
