package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.reflect.Method;

public class WVCMetricsSetter extends WVCPropertySetter {
    public WVCMetricsSetter(int index, Method setter) {
        super(index, setter);
    }

    @Override
    protected Object extractProp(String rawValue) {
        // Counts signs, digits and dots, then keeps that many leading characters, e.g. "12.5px" gives
        // "12.5". An empty value throws NumberFormatException.
        int end = 0;
        for(int i = 0; i < rawValue.length(); i++) {
            if(Character.isDigit(rawValue.charAt(i)) || rawValue.charAt(i) == '.'
                    || rawValue.charAt(i) == '-' || rawValue.charAt(i) == '+') {
                ++end;
            }
        }
        return Float.valueOf(rawValue.substring(0, end));

    }
}
