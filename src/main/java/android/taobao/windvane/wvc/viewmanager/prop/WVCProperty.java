package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view manager method (view, value) as the setter of the style or attribute name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WVCProperty {
    String name();

    Class<? extends WVCPropertySetter> type() default WVCStringSetter.class;
}
