package com.taobao.weapp.form.validate;

import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppFormValidateDO;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单校验: a check of type "required" holds for a non-empty value; any other check holds when
 * the value matches its expression (a regular expression). A failed check gives its msg.
 */
public class WeAppFormValidateManager {

    public static final String TYPE_REQUIRED = "required";

    /** The messages of the checks that the value fails; empty when all hold. */
    public static List<String> validate(List<WeAppFormValidateDO> validates, Object value) {
        List<String> msgs = new ArrayList<String>();
        if (validates == null) {
            return msgs;
        }
        String text = value == null ? "" : value.toString();
        for (WeAppFormValidateDO validate : validates) {
            if (validate == null) {
                continue;
            }
            boolean ok;
            if (TYPE_REQUIRED.equals(validate.type)) {
                ok = !TextUtils.isEmpty(text);
            } else {
                ok = TextUtils.isEmpty(validate.expression) || text.matches(validate.expression);
            }
            if (!ok) {
                msgs.add(validate.msg != null ? validate.msg : "");
            }
        }
        return msgs;
    }

    /** Checks the form field that the component is, and shows the messages of the failed checks. */
    public static boolean valdateByComponent(WeAppComponent component) {
        if (component == null || component.configurableViewDO == null || component.getDataManager() == null) {
            return true;
        }
        Object value = component.getDataManager().getObjectFromDataPool(
                component.configurableViewDO.getFormElementValueKey());
        List<String> msgs = validate(component.configurableViewDO.validates, value);
        if (!msgs.isEmpty() && component.getContext() != null) {
            Toast.makeText(component.getContext(), TextUtils.join("\n", msgs), Toast.LENGTH_SHORT).show();
        }
        return msgs.isEmpty();
    }
}
