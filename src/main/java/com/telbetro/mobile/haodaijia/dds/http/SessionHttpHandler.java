/*
 * Sets up the shared HttpRequest for this app. It adds version, device-id and mobile headers at
 * construction, and getCookie supplies the current user's session id as the cookie.
 */
package com.telbetro.mobile.haodaijia.dds.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;

public final class SessionHttpHandler extends HttpRequest
{

    public SessionHttpHandler(Context context)
    {
        super("HttpHandlerImpl", context);
        super.addHeader("BRCY-DDS-Version", getAppVersion(context));
        super.addHeader("IMEI", getDeviceId());
        addHeader("BRCY-Mobile", "TRUE");
    }

    /**
     * Returns the package versionCode as text, so versionCode 12 gives "12"; if the lookup throws,
     * it returns an empty string.
     */
    private static String getAppVersion(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e)
        {
        }
        return "";
    }

    @Override
    protected final String getCookie(Context context)
    {
        // Read from the application's user info on every call rather than cached at construction.
        return ((DdsApplication)context.getApplicationContext()).getUserInfo().getSessionId();
    }

}
