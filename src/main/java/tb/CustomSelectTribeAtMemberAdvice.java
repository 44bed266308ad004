/*
 * Gives the confirm button's colour and a custom search view for the screen that picks group
 * members to @.
 */
package tb;

import android.content.Context;
import android.view.View;

/**
 * 选择@群成员界面的定制：确定按钮颜色和搜索框
 */
public interface CustomSelectTribeAtMemberAdvice {
    int getCustomAtOkButtonColor(Context context);
    View getCustomSearchView(Context context);
}
