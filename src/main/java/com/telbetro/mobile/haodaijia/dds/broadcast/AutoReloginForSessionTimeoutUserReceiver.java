/*
 * On each broadcast it starts a login with the user name and password held in the application's
 * user info and hands the result to an AutoReloginHandler. That handler reads this receiver's
 * application, context and retryCount fields to schedule further attempts, and because it is
 * created once per receiver, every retry shares one counter.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

public class AutoReloginForSessionTimeoutUserReceiver extends BroadcastReceiver
{

    public AutoReloginForSessionTimeoutUserReceiver()
    {
        tag = "AutoReloginForSessionTimeoutUserReceiver";
        maxRetryCount = 3;
        retryCount = 0;
        reloginHandler = new AutoReloginHandler(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Kept so the handler can later send broadcasts and notifications through the receiver.
        this.context = context;
        application = (DdsApplication)context.getApplicationContext();
        ManagerUtil.login(context, application.getUserInfo().getLoginName(), application.getUserInfo().getLoginPassword(), reloginHandler, false);
        // The handler's delayed retries read this counter, so setting it to zero gives a new
        // session timeout a fresh round of retries.
        retryCount = 0;
    }

    DdsApplication application;
    Context context;
    private final String tag;
    private final int maxRetryCount;
    int retryCount;
    private Handler reloginHandler;
}
