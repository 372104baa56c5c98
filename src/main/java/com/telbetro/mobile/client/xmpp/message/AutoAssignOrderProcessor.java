/*
 * Responds to an auto-assign message by starting NewGradOrderService, without reading the message
 * body.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.content.Context;
import android.content.Intent;

import com.telbetro.mobile.haodaijia.dds.service.NewGradOrderService;

public final class AutoAssignOrderProcessor implements BizActionProcessor {

	@Override
	public final void process(Context context, BizMessage message) {
		context.startService(new Intent(context, NewGradOrderService.class));
	}
}
