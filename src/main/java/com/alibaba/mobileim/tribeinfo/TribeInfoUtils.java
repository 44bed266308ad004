/*
 * Both entry points build the same explicit intent for TribeInfoUtilActivity through createIntent.
 * They differ only in the action and, for showCreateTribe, an extra that carries the tribe type.
 * The caller's context starts the activity directly.
 */
package com.alibaba.mobileim.tribeinfo;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;

/**
 * Starts the tribe creation flows of TribeInfoUtilActivity: the room-or-tribe choice, or the
 * tribe creation of a given type, each with the contacts already picked.
 */
public class TribeInfoUtils {

    public static void showCreateTribeDialog(Context context, boolean needChooseTribeMember,
                                             ArrayList<String> preSelectedIds, UserContext userContext) {
        context.startActivity(createIntent(context, TribeInfoUtilActivity.ACTION_SHOW_CREATE_DIALOG,
                needChooseTribeMember, preSelectedIds, userContext));
    }

    public static void showCreateTribe(Context context, boolean needChooseTribeMember,
                                       ArrayList<String> preSelectedIds, UserContext userContext, int tribeType) {
        Intent intent = createIntent(context, TribeInfoUtilActivity.ACTION_CREATE_TRIBE,
                needChooseTribeMember, preSelectedIds, userContext);
        // The tribe type is sent under the literal key "CREATE_TRIBE_TYPE" rather than an activity
        // constant, so the reading side must use the same string.
        intent.putExtra("CREATE_TRIBE_TYPE", tribeType);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, String action, boolean needChooseTribeMember,
                                       ArrayList<String> preSelectedIds, UserContext userContext) {
        Intent intent = new Intent(context, TribeInfoUtilActivity.class);
        intent.setAction(action);
        intent.putExtra(TribeInfoUtilActivity.NEED_CHOOSE_TRIBE_MEMBER, needChooseTribeMember);
        // A null preselection adds no extra at all, so the activity finds no list rather than an
        // empty one.
        if (preSelectedIds != null) {
            intent.putStringArrayListExtra(TribeInfoUtilActivity.PRESELECTED_LIST, preSelectedIds);
        }
        // The user context is always put under "user_context", even when it is null.
        intent.putExtra("user_context", userContext);
        return intent;
    }
}
