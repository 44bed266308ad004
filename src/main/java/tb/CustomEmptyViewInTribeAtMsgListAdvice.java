/*
 * Supplies the view shown when a group's @-message list is empty.
 */
package tb;

import android.content.Context;
import android.view.View;

/**
 * @消息列表为空时的视图
 */
public interface CustomEmptyViewInTribeAtMsgListAdvice {
    View getCustomEmptyViewInTribeAtMsgList(Context context);
}
