/*
 * An HttpRequest labelled "HttpTaskAgain" and bound to the given context, with no behaviour of its
 * own.
 */
package com.telbetro.mobile.http;

import android.content.Context;

public final class RetryHttpTask extends HttpRequest {
    public RetryHttpTask(final Context context) {
        super("HttpTaskAgain", context);
    }
}
