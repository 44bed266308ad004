/*
 * Static helpers that attach a Fragment to an Activity container, guard arguments against null,
 * and start the expression package store, manager and detail screens through explicit Intents.
 * Each launcher builds an Intent, puts string, long or UserContext extras under short keys that
 * the target activity must read back with the same names, and starts it from the given context or
 * the application. The detail launchers start nothing unless the nick is non-null and the suite id
 * is positive.
 */
package com.alibaba.mobileim.expressionpkg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.mobileim.expressionpkg.expressionpkgdetail.ExpressionPkgDetailActivity;
import com.alibaba.mobileim.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;

/**
 * This provides methods to help Activities load their Fragments.
 */
public class ActivityUtils {

    /**
     * Public mutable static holding a page key, initialised to the manager page; any caller can
     * overwrite it.
     */
    public static String currentPage = "ExpressionPkgsManager";

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        // Both arguments are checked before a transaction is created, so a null fails fast with
        // NullPointerException.
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() schedules the add rather than applying it at once, and throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }

    /**
     * Returns its argument unchanged so it can be used inline, for example in an assignment; only
     * null throws, with no message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Same check, but the message quotes resourceName: for resourceName adapter the exception
     * reads "adapter" is null!.
     */
    public static <T> T checkNotNull(T o, String resourceName) {
        if (o == null) {
            throw new NullPointerException("\"" + resourceName + "\" is null!");
        }
        return o;
    }

    public static void startExpressionPkgsStoreActivity(Context ctx) {
        Intent intent = new Intent(ctx, ExpressionPkgsStoreActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startExpressionPkgsStoreActivity(Context ctx, String mLongNick) {
        Intent intent = new Intent(ctx, ExpressionPkgsStoreActivity.class);
        intent.putExtra("kl", mLongNick);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startExpressionPkgsStoreActivityWithNick(Context ctx, String mNick) {
        Intent intent = new Intent(ctx, ExpressionPkgsStoreActivity.class);
        intent.putExtra("kn", mNick);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startExpressionPkgsManagerActivity(Context context, UserContext userContext) {
        Intent intent = new Intent(context, ExpressionPkgsManagerActivity.class);
        intent.putExtra("user_context", userContext);
        // No NEW_TASK flag is set here, unlike the store launchers, so the new screen joins the
        // caller's task.
        context.startActivity(intent);
    }

    public static void startExpressionPkgDetailActivity(String mLongNick, long mSuiteId, UserContext mUserContext) {
        // Invalid input is ignored silently: a null nick or a suite id of 0 or less starts nothing
        // and reports no error.
        if (mLongNick != null && mSuiteId > 0) {
            // The Intent is built and started from the application context, which is why NEW_TASK
            // is set.
            Intent intent = new Intent(SysUtil.getApplication(), ExpressionPkgDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("kl", mLongNick);
            intent.putExtra("kspi", mSuiteId);
            intent.putExtra("user_context", mUserContext);
            SysUtil.getApplication().startActivity(intent);
        }
    }

    public static void startExpressionPkgDetailActivityForResult(Activity activity, int reqCode, String mLongNick,
                                                                   long mSuiteId, UserContext mUserContext) {
        if (mLongNick != null && mSuiteId > 0) {
            Intent intent = new Intent(SysUtil.getApplication(), ExpressionPkgDetailActivity.class);
            intent.putExtra("kl", mLongNick);
            intent.putExtra("kspi", mSuiteId);
            intent.putExtra("user_context", mUserContext);
            // Started from the activity without NEW_TASK so the result can come back to
            // onActivityResult under reqCode; with the guard above, invalid input starts nothing
            // and so yields no result at all.
            activity.startActivityForResult(intent, reqCode);
        }
    }
}
