/*
 * Resolves the user's points of interest by querying the "remote_poi" uri, whose parser turns the
 * raw string into a map from integer type to Point.
 */
package com.taobao.scene.processor.impl;

import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.components.Uri;
import com.taobao.scene.dto.Point;

import java.util.HashMap;
import java.util.Map;

public class PoiStateProcess extends IProcessor<Map<Integer,Point>> {

    public PoiStateProcess(String key) {
        super(key);
    }
    
    @Override
    public Map<Integer,Point> exe(IContext c, IQuery q, Object... os) {
        
        Uri<String, Map<Integer,Point>> uri = new Uri<String, Map<Integer,Point>>("remote_poi",null){

            @Override
            public  Map<Integer,Point> t(String rawdata) {
                Map<Integer, Point> poi = new HashMap<Integer, Point>();
                // entries separated by ',', fields by ':' (0: type key, 2: latitude, 3: longitude)
                String[] rawarray = rawdata.split(",");
                for(String raw : rawarray){
                    // For "0:x:30.1:120.2" the key is 0, lat is 30.1 and lng is 120.2. Field 1 is
                    // unused, a repeated key keeps the last entry, and a short or non-numeric
                    // entry throws.
                    String[] fields = raw.split(":");
                    Point p = new Point();
                    p.setLng(Double.parseDouble(fields[3]));
                    p.setLat(Double.parseDouble(fields[2]));
                    poi.put(Integer.parseInt(fields[0]), p);
                }
                return poi;
            }
            
        };
        
        return q.query(uri);
    }

    @Override
    public boolean invalid(IContext c) {
        Object value = c.getValue(key());
        // True whenever the context already holds a value under this processor's key.
        return value != null ? true : false;
    }

}
