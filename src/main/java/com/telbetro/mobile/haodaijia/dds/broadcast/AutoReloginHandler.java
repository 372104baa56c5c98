/*
 * Handles login results for the session-timeout relogin. A result whose what is 1 counts as
 * success and is announced with ACTION_CALL_INLINE. Any other result schedules a step three
 * seconds later that either logs in again and counts the attempt in the receiver's retryCount, or,
 * once two retries are used, refreshes the running notification and broadcasts
 * ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

final class AutoReloginHandler extends Handler
{

    AutoReloginHandler(AutoReloginForSessionTimeoutUserReceiver receiver)
    {
        super();
        this.receiver = receiver;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Trace: the first failure finds count 0 and retries, setting it to 1; the second retries
        // and sets it to 2; the third finds 2 and gives up, so three logins are made in all.
        if (msg.what != 1 && receiver.retryCount < 3)
        {
            // The next step comes three seconds later, posted to this handler so that the main
            // thread is not held up meanwhile.
            postDelayed(() -> {
            if (receiver.retryCount < 2)
            {
                // Passing this handler routes the retry's result back into handleMessage, and the
                // increment after the call is what bounds the loop.
                ManagerUtil.login(receiver.application, receiver.application.getUserInfo().getLoginName(), receiver.application.getUserInfo().getLoginPassword(), this, false);
                receiver.retryCount++;
            } else
            {
                Log.d("AutoReloginForSessionTimeoutUserReceiver", "\u8FBE\u5230\u91CD\u8BD5\u6B21\u6570\uFF0C\u4E0D\u518D\u91CD\u8BD5\u81EA\u52A8\u767B\u5F55\u3002");
                OrderNotifier.getInstance(receiver.context).notifyRunning();
                Intent mIntent = new Intent();
                mIntent.setAction("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
                mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                receiver.context.sendBroadcast(mIntent);
            }
            }, 3000L);
        } else if (msg.what == 1)
        {
            Intent logInIntent = new Intent();
            logInIntent.setAction("ACTION_CALL_INLINE");
            logInIntent.addCategory(Intent.CATEGORY_DEFAULT);
            receiver.context.sendBroadcast(logInIntent);
        }
    }

    final AutoReloginForSessionTimeoutUserReceiver receiver;
}
