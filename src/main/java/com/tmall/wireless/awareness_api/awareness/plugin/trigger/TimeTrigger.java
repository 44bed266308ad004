/*
 * Schedules each rule as a one-shot AlarmManager alarm and fires the rule when the alarm's
 * broadcast arrives. init fetches the AlarmManager from mContext; if that is null, later adds
 * return without scheduling. onTriggerInfoAdded builds a unique action, sets an RTC alarm, and
 * registers a receiver that calls onTrigger once and then unregisters itself. The PendingIntent
 * and the receiver are kept in info.extra so onTriggerInfoRemoved can cancel both.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.trigger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;

import com.tmall.awareness_sdk.rule.AbsTrigger;

import org.json.JSONObject;

import java.util.UUID;

import tb.TriggerInfo;
import tb.TriggerLogger;

@Keep
public class TimeTrigger extends AbsTrigger {
  private static final String TAG = "TimeTrigger";

  private static final String TYPE_YEAR = "year";
  private static final String TYPE_MONTH = "month";
  private static final String TYPE_WEEK = "week";
  private static final String TYPE_DAY = "day";
  private static final String TYPE_HOUR = "hour";
  private static final String TYPE_TIMESTAMP = "timestamp";
  private static final String TYPE_NOW = "now";

  private static final String PARAM_TYPE = "type";
  private static final String PARAM_VALUE = "value";
  private static final String DEFAULT_TYPE = TYPE_TIMESTAMP;

  private AlarmManager mAlarmManager;

  @Override
  public void init() {
    TriggerLogger.log(TAG, "init: ");
    if (mContext != null) {
      mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }
  }

  /**
   * The type defaults to timestamp, whose value is an absolute time in milliseconds; a past
   * timestamp removes the rule instead of scheduling it. The now type ignores value and fires
   * about 2000 ms later, while other types pass value to AlarmManager unchanged.
   */
  @Override
  public void onTriggerInfoAdded(final TriggerInfo info) {
    TriggerLogger.log(TAG, "onTriggerInfoAdded: ");
    //注册alarm
    if (mAlarmManager == null || info == null || info.config == null)
      return;

    // The random UUID makes each action unique, so infos sharing an id get separate PendingIntents
    // and receivers.
    final String action = info.id + "." + UUID.randomUUID().toString();
    Intent intent = new Intent(action);
    intent.setPackage(mContext.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

    JSONObject config = info.config;
    long triggerAtTime = config.optLong(PARAM_VALUE);
    String type = config.optString(PARAM_TYPE, DEFAULT_TYPE);

    if (type.equals(TYPE_TIMESTAMP)) {
      //时间戳类型，时间过期则认为失效
      long now = System.currentTimeMillis();
      if (now > triggerAtTime) {
        //已经过期
        removeTrigger(info);
        return;
      }
    } else if (type.equals(TYPE_NOW)) {
      //即时触发，延迟2000ms
      triggerAtTime = System.currentTimeMillis() + 2000;
    }
    // AlarmManager.RTC uses wall-clock time and does not wake the device, so delivery may be
    // delayed while the device sleeps.
    mAlarmManager.set(AlarmManager.RTC, triggerAtTime, pendingIntent);

    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        TriggerLogger.log(TAG, "onReceive: " + intent.getAction());
        onTrigger(info);
        mContext.unregisterReceiver(this);
      }
    };

    IntentFilter filter = new IntentFilter(action);
    mContext.registerReceiver(receiver, filter);

    AlarmRegistration registration = new AlarmRegistration();
    registration.receiver = receiver;
    registration.alarmIntent = pendingIntent;

    info.extra = registration;
  }

  @Override
  public void onTriggerInfoRemoved(TriggerInfo info) {
    TriggerLogger.log(TAG, "onTriggerInfoRemoved: ");

    if (info == null) return;

    // Only infos that were actually scheduled carry an AlarmRegistration.
    if (info.extra != null && info.extra instanceof AlarmRegistration) {
      PendingIntent pendingIntent = ((AlarmRegistration) info.extra).alarmIntent;
      mAlarmManager.cancel(pendingIntent);
    }

    try {
      mContext.unregisterReceiver(((AlarmRegistration) info.extra).receiver);
    }catch (Exception e){
    }
  }

  @Override
  public void onAllTriggerRemoved() {

  }

  /**
   * 包裹receiver和intent的wrapper类
   */
  private class AlarmRegistration {
    BroadcastReceiver receiver;
    PendingIntent alarmIntent;
  }
}
