/*
 * Handles the "openMap" action registered in TBWeAppConfig. It reads name, address, latitude and
 * longitude from the action parameters, resolved against the component, and navigates to the map
 * page with them as Bundle extras. It returns true only when that navigation was started.
 */
package com.taobao.weapp.tb.action;

import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

public class OpenMapActionExecutor extends WeAppActionExecutor {

  @Override
  public boolean execute(WeAppComponent component, WeAppActionDO ca) {
    // Returns false without navigating if there are no params, if latitude or longitude is missing
    // or not a Number, or if the component or its engine is null. Name and address are optional;
    // non-String values for them are ignored.
    if (ca.param != null) {
      String title = "返回";
      String name = "";
      String address = "";
      Object ntO = null;
      Object adO = null;
      Object laO = null;
      Object loO = null;
      ntO = ca.getParam("name", component);
      if (ntO != null && ntO instanceof String) {
        // A name fills both the title and the POI name. Without one, the title keeps the fixed
        // default above and the name stays empty.
        title = (String) ntO;
        name = title;
      }
      adO = ca.getParam("address", component);
      if (adO != null && adO instanceof String) {
        address = (String) adO;
      }
      laO = ca.getParam("latitude", component);
      if (laO != null && laO instanceof Number) {
        loO = ca.getParam("longitude", component);
        if (loO != null && loO instanceof Number) {
          if (component != null && component.getEngine() != null) {
            Bundle extras = new Bundle();
            extras.putString(MapConstant.INTENT_EXTAR_TITLE, title);
            extras.putString(MapConstant.INTENT_EXTAR_POI_NAME, name);
            extras.putString(MapConstant.INTENT_EXTAR_POI_ADDRESS, address);
            // Coordinates go through toString and parseDouble, so any Number subtype is accepted;
            // for example, Integer 30 becomes 30.0.
            extras.putDouble(MapConstant.INTENT_EXTAR_POI_LATITUDE, Double.parseDouble(laO.toString()));
            extras.putDouble(MapConstant.INTENT_EXTAR_POI_LONGITUDE, Double.parseDouble(loO.toString()));
            Nav.from(Globals.getApplication()).withExtras(extras).toUri(MapConstant.NAV_URL_MAP_PAGE);
            return true;
          }
        }
      }
    }
    return false;
  }
}
