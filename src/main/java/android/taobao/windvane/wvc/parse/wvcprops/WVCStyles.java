/*
 * Holds a node's style properties as a flat string map. parse and update both copy every key as
 * text, update also accepting null input by returning false. Typed getters lowercase the value and
 * strip "px" before parsing, and return the default when the key is missing or mapped to null.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.support.annotation.Nullable;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class WVCStyles implements IWVCNodeDataParser {
  public HashMap<String, String> styles = new HashMap<>();

  @Override
  public boolean parse(JSONObject jsonObject) {
    try {
      for (String key : jsonObject.keySet()) {
        String value = jsonObject.getString(key);
        styles.put(key, value);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 刷新样式
   *
   * @param jsonValue
   */
  @Override
  public boolean update(JSONObject jsonValue) {
    boolean flag = false;

    if (jsonValue != null) {
      try {
        for (String key : jsonValue.keySet()) {
          String value = jsonValue.getString(key);
          styles.put(key, value);
        }

        flag = true;

      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    return flag;
  }

  public boolean hasKey(String key) {
    return (styles != null && styles.containsKey(key));
  }

  public boolean isNull(String key) {
    // True both for a missing key and for a key stored with a null value, which hasKey reports as
    // present.
    return (styles != null && styles.get(key) == null);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    // Any text other than "true", ignoring case, gives false.
    return (isNull(key) ? defaultValue : Boolean.parseBoolean(styles.get(key)));
  }

  public double getDouble(String key, double defaultValue) {
    // Example: "12PX" becomes "12" and yields 12.0; unparseable text throws NumberFormatException.
    return (isNull(key) ? defaultValue : Double.parseDouble(styles.get(key).toLowerCase().replace("px", "")));
  }

  public float getFloat(String key, float defaultValue) {
    try {
      return (isNull(key) ? defaultValue : Float.parseFloat(styles.get(key).toLowerCase().replace("px", "")));
    } catch (Exception e) {
      // Unlike the other getters, unparseable text yields NaN rather than the default or an
      // exception.
      return Float.NaN;
    }
  }

  public int getInt(String key, int defaultValue) {
    // Only whole numbers parse: "12px" gives 12, while "12.5px" throws NumberFormatException.
    return (isNull(key) ? defaultValue : Integer.parseInt(styles.get(key).toLowerCase().replace("px", "")));
  }

  @Nullable
  public String getString(String key) {
    return ((styles == null) ? null : styles.get(key));
  }

  @Override
  public String toString() {
    return "{ " + this.getClass().getSimpleName() + ": " + styles.toString() + " }";
  }

}
