package tb;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

/**
 * One row of the detail page's list (LogisticDetailRecycleAdapter): a view that binds the row's
 * data map. Each map holds the package under {@link #KEY_PACKAGE}; a row drawn from one part of
 * it also holds that part under {@link #KEY_DATA}.
 */
public abstract class ListComponent extends FrameLayout {

    public static final String KEY_PACKAGE = "package";
    public static final String KEY_DATA = "data";

    public ListComponent(Context context) {
        super(context);
    }

    public abstract void bindData(Map<String, Object> data);

    /** the row's package, or null */
    protected static LogisticsPackageDO getPackage(Map<String, Object> data) {
        Object value = data == null ? null : data.get(KEY_PACKAGE);
        return value instanceof LogisticsPackageDO ? (LogisticsPackageDO) value : null;
    }

    /** the row's own part of the package, or null */
    protected static Object getData(Map<String, Object> data) {
        return data == null ? null : data.get(KEY_DATA);
    }
}
