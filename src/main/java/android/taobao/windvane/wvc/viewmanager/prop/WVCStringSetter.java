package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.reflect.Method;

/**
 * Passes the raw value on as it is.
 */
public class WVCStringSetter extends WVCPropertySetter {
    public WVCStringSetter(int index, Method setter) {
        super(index, setter);
    }

    @Override
    protected Object extractProp(String rawValue) {
        return rawValue;
    }
}
