/*
 * Supplies the custom title view of an activity, built with the given context and layout inflater.
 */
package tb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 标题栏定制：Activity界面的自定义标题
 */
public interface CustomActivityTitleAdvice {
    View getCustomTitle(Activity activity, Context context, LayoutInflater inflater);
}
