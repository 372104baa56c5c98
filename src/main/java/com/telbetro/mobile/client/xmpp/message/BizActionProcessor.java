/*
 * Contract for handlers that each act on one kind of business message.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.content.Context;

public interface BizActionProcessor {

	public void process(Context context, BizMessage message);
}
