/*
 * Builds the intent for the screen that @-mentions a message's unread group members again, given
 * the group, message id and time.
 */
package tb;

import android.content.Context;
import android.content.Intent;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import java.util.ArrayList;

/**
 * 再次@未读成员的界面
 */
public interface CustomAtAgainIntentAdvice {
    Intent getAtAgainIntent(Context context, ArrayList<YWTribeMember> members, String tribeId, String msgId, long time);
}
