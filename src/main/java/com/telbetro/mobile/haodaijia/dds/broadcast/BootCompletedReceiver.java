/*
 * On each broadcast it sets two first-start flags in the default shared preferences. When the
 * saved-password preference is true, it logs in with the stored user name and password and passes
 * the result to a LoginResultHandler.
 */
package com.telbetro.mobile.haodaijia.dds.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(tag, "start the BroadcastReceiver, name: " + tag);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirestStart", true);
        editor.putBoolean("isFirstStarFirstCount", true);
        // commit writes synchronously, so both flags are stored before any login starts.
        editor.commit();
        if (sp.getBoolean("key_is_sava_pwd", false))
        {
            Log.d(tag, "autoLogin");
            // A missing name or password is read as an empty string, not null.
            ManagerUtil.login(context, sp.getString("key_sava_uname", ""), sp.getString("key_sava_upwd", ""), new LoginResultHandler(this, context), false);
        }
    }

    private final String tag = "StartService";
}
