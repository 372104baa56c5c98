/*
 * Turns the result code of the boot-time auto login into feedback for the user. Code 1 is only
 * logged, codes 3 and 4 show their own alerts, and any other code is logged as an error and shows
 * the generic login-failure alert.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class LoginResultHandler extends Handler
{

    LoginResultHandler(BootCompletedReceiver receiver, Context context)
    {
        super();
        this.receiver = receiver;
        // Every dialog this handler shows uses this context.
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            Log.e("StartService", "[handleMessage] \u672A\u5904\u7406\u7684\u6807\u8BC6\u503C\u3002msg.what: " + msg.what);
            DialogUtils.showMessage(context, R.string.alert_failed_to_login);
            return;

        case 1:
            Log.d("StartService", "Successed to autoLogin");
            return;

        case 3:
            DialogUtils.showMessage(context, R.string.alert_no_user);
            return;

        case 4:
            DialogUtils.showMessage(context, R.string.alert_no_match);
            break;
        }
    }

    final BootCompletedReceiver receiver;
    private final Context context;
}
