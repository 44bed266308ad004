/*
 * Publishes a render event to DataHub under the "Dinamic" key before a template's view is created
 * and before data is bound. Each event is tagged with the template id, the module and the render
 * stage.
 */
package com.taobao.android.dinamicx;

import com.ali.ha.datahub.DataHub;
import com.taobao.android.dinamic.dinamic.AbsDinamicMonitor;
import com.taobao.android.dinamic.tempate.DinamicTemplate;

import java.util.HashMap;

public class PerformMonitor extends AbsDinamicMonitor {
    @Override
    public void trackBeforeCreateView(String name, DinamicTemplate dinamicTemplate) {
        // A null template publishes nothing.
        if (dinamicTemplate != null) {
            HashMap<String, String> map = new HashMap<>();
            // The id joins name and version with an underscore; for example, name "cart" with
            // version "3" gives "cart_3".
            map.put("templateId", dinamicTemplate.name + "_" + dinamicTemplate.version);
            map.put("module", name);
            map.put("renderType", "createView");
            DataHub.getInstance().publish("Dinamic", map);
        }
    }

    @Override
    public void trackBeforeBindData(String name, DinamicTemplate dinamicTemplate) {
        if (dinamicTemplate != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("templateId", dinamicTemplate.name + "_" + dinamicTemplate.version);
            map.put("module", name);
            map.put("renderType", "bindData");
            DataHub.getInstance().publish("Dinamic", map);
        }
    }
}
