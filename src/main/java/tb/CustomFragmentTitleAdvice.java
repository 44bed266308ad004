/*
 * Supplies the custom title view of a fragment, built with the given context and layout inflater.
 */
package tb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 标题栏定制：Fragment界面的自定义标题
 */
public interface CustomFragmentTitleAdvice {
    View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater);
}
