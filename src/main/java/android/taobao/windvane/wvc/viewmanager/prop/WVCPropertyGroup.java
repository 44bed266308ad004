package android.taobao.windvane.wvc.viewmanager.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view manager method (view, index, value) as the setter of each name; index is the
 * position of the name in the group.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WVCPropertyGroup {
    String[] name();

    Class<? extends WVCPropertySetter> type() default WVCStringSetter.class;
}
