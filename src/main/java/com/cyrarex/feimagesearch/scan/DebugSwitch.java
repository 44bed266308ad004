/*
 * Holds six static boolean debug flags and builds a list of clickable debug items for them. Each
 * SwitchDebugItem finds its flag by reflection from the name it was given. Its text is that field
 * name, and a click flips the field and shows the new value in a Toast. The last item in the list
 * toggles the Weex environment's isPerf flag instead of a field of this class.
 */
package com.cyrarex.feimagesearch.scan;

import android.widget.Toast;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.taobao.weex.WXEnvironment;

import java.lang.reflect.Field;

public class DebugSwitch {
    /**
     * The flags are volatile statics, so a toggle made by a debug item is visible to any thread
     * that reads them.
     */
    public static volatile boolean FORCE_4G = false;
    public static volatile boolean FORCE_h5_IRP = false;
    public static volatile boolean FORCE_REMOTE_REGION = false;
    public static volatile boolean FORCE_GPU = false;
    public static volatile boolean FORCE_MIX = false;
    public static volatile boolean FORCE_BANNER = false;

    public interface DebugItem {
        String getText();
        void onClick();
    }

    /**
     * Returns a new array on each call. Each name string must match a declared field exactly,
     * otherwise that item's field stays null and its clicks only show "set error".
     */
    public static DebugItem[] createList() {
        return new DebugItem[] {
                new SwitchDebugItem("FORCE_4G"),
                new SwitchDebugItem("FORCE_h5_IRP"),
                new SwitchDebugItem("FORCE_REMOTE_REGION"),
                new SwitchDebugItem("FORCE_GPU"),
                new SwitchDebugItem("FORCE_MIX"),
                new SwitchDebugItem("FORCE_BANNER"),
                new DebugItem() {
                    @Override
                    public String getText() {
                        return "正常Weex";
                    }

                    @Override
                    public void onClick() {
                        WXEnvironment.isPerf = !WXEnvironment.isPerf;
                        Toast.makeText(GlobalAdapter.getCtx(), "正常weex " + WXEnvironment.isPerf, Toast.LENGTH_SHORT).show();
                    }
                },
        };
    }

    private static final class SwitchDebugItem implements DebugItem {
        private String mFieldName;
        private Field mField;

        public SwitchDebugItem(String fieldName) {
            mFieldName = fieldName;
            try {
                // getDeclaredField finds the static field on this class; a misspelled name is only
                // logged, leaving mField null.
                mField = DebugSwitch.class.getDeclaredField(mFieldName);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getText() {
            return mFieldName;
        }

        @Override
        public void onClick() {
            // A null result covers both a missing field and a failed read, so in either case
            // nothing is toggled.
            Boolean value = getBoolValue();
            if (value == null) {
                Toast.makeText(GlobalAdapter.getCtx(), "set error", Toast.LENGTH_SHORT).show();
                return;
            }
            setValue(!value);
            Toast.makeText(GlobalAdapter.getCtx(), mFieldName + " = " + !value, Toast.LENGTH_SHORT).show();
        }

        private Boolean getBoolValue() {
            if (mField == null)
                return null;
            Boolean value = null;

            try {
                // The fields are static, so get ignores its receiver and null is passed; the
                // primitive boolean comes back boxed.
                value = (Boolean) mField.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        private void setValue(boolean state) {
            if (mField == null)
                return;
            try {
                mField.set(null, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
