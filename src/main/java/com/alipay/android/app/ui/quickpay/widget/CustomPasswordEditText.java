/*
 * An edit text that accepts only watchers of exactly UIInput.TextWatcherImpl and checks on every
 * text change that nothing else has been attached. addTextChangedListener filters what is added.
 * onTextChanged reads the view's watcher list by reflection, locating it through getSpecFiled and
 * getAllField. It throws before the superclass sees the change if the list holds more than one
 * watcher, or one of another class.
 */
package com.alipay.android.app.ui.quickpay.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.alipay.android.app.ui.quickpay.uielement.UIInput;
import com.alipay.android.app.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomPasswordEditText extends CustomEditText {

    public CustomPasswordEditText(Context context) {
        super(context);
    }


    public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
  
    @Override
    public void addTextChangedListener(TextWatcher watcher) {

        // Any other watcher is dropped silently, and instanceof also lets subclasses of
        // TextWatcherImpl through at this point.
        if (watcher instanceof UIInput.TextWatcherImpl) {
            super.addTextChangedListener(watcher);
        }

    }

	@Override
	public void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		@SuppressWarnings("unchecked")
		ArrayList<TextWatcher> listeners = null;

        // If no matching field is found, calling get on null throws, the catch swallows it,
        // listeners stays null and the checks are skipped.
        Field mListenerField = getSpecFiled(this,  "mListeners");
		try {
			listeners = (ArrayList<TextWatcher>) mListenerField.get(this);
		} catch (Throwable e) {
		}
		if (listeners != null) {
			if (listeners.size() > 1) {
				throw new RuntimeException("error Inject!");
			} else if (listeners.size() > 0) {
				TextWatcher listener = listeners.get(0);
				
				// getClass().equals rejects subclasses that instanceof accepts, so a watcher
				// extending TextWatcherImpl is added without complaint but makes this throw on the
				// next text change.
				if (!(listener instanceof UIInput.TextWatcherImpl) || !listener.getClass().equals(UIInput.TextWatcherImpl.class)) {
					throw new RuntimeException("error Inject! can only have Alipay watcher");
				}
			}
		}
		
		super.onTextChanged(text, start, lengthBefore, lengthAfter);		
	}
	
	 /**
     * Returns the first field, own class first then superclasses, whose name
     * contains the given text, made accessible; null if none.
     */
    private Field getSpecFiled(Object object, String filedName) {
        List<Field> fields = this.getAllField(object.getClass());
        Field ret = null;
        for (Field field : fields) {
            String name = field.getName();
            if (name.contains(filedName)) {
                try {
                    field.setAccessible(true);
                    ret = field;
                    break;
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return ret;
    }

    private List<Field> getAllField(Class cls) {
        List<Field> fields = new ArrayList<Field>();
        // Recursion stops at the first class whose name contains Object, such as java.lang.Object,
        // and that class's own fields are not collected.
        if (cls.getName().contains("Object")) {
            return fields;
        } else {
            Field[] declaredFields = cls.getDeclaredFields();
            fields.addAll(Arrays.asList(declaredFields));
            fields.addAll(getAllField(cls.getSuperclass()));
            return fields;
        }
    }
}
