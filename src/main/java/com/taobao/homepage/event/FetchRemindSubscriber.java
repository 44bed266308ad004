/*
 * Requests home-page reminders when its event fires and hands the reply to HomeReminderOperation.
 * handleEvent builds RemindParams from the login user id, the arguments saved in preferences and
 * the last result version of the current container's content data source. It then starts a
 * RemindClient with this object as the listener. onSuccess later passes the result to the reminder
 * operation together with the manager's activity.
 */
package com.taobao.homepage.event;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.SimpleEvent;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.business.reminder.HomeReminderOperation;
import com.taobao.homepage.request.RemindClient;
import com.taobao.homepage.request.RemindParams;
import com.taobao.homepage.request.RemindResult;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.login4android.api.Login;
import com.taobao.tao.homepage.preference.AppPreference;

import mtopsdk.mtop.domain.MtopResponse;

public class FetchRemindSubscriber implements MtopRequestListener<RemindResult>, EventSubscriber<SimpleEvent> {
    protected HomePageManager homePageManager;

    public FetchRemindSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(SimpleEvent event) {
        // A disabled remote switch stops the request before any parameters are read, and the event
        // is reported as failed.
        if(!HomeSwitchCenter.isEnableHomeRemindRequest()){
            return EventResult.FAILURE;
        }

        RemindParams.Builder builder = new RemindParams.Builder();
        builder.withUserId(Login.getOldUserId());
        // When no arguments have been saved, null is passed on as the args.
        builder.withArgs(AppPreference.getString("homepage_remind_args", null));
        builder.withLastResultVersion(HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId()).getLastResultVersion());

        RemindClient client = new RemindClient();
        client.execute(builder.build(), this, null);
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        // The event center runs handleEvent off the caller's thread, so parameter building and the
        // request start happen there.
        return ThreadMode.AsyncThread;
    }

    @Override
    public void onSuccess(RemindResult result) {
        HomeReminderOperation.init(homePageManager.getActivity(), result);
    }

    @Override
    public void onFailure(MtopResponse response) {

    }

    @Override
    public void onSystemFailure(MtopResponse response) {

    }
}
