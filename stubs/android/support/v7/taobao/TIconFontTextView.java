/*
 * Stand-in for the maker's support-library action bar extension (android.support.v7.taobao): the
 * icon font text view of the action bar menus, the same view as the uikit one.
 */
package android.support.v7.taobao;

import android.content.Context;
import android.util.AttributeSet;

public class TIconFontTextView extends com.taobao.uikit.extend.feature.view.TIconFontTextView {

    public TIconFontTextView(Context context) {
        super(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
