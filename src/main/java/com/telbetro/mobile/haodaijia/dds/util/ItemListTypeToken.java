/*
 * Captures the generic type List<BizMessage> so Gson can deserialize a JSON array of messages into
 * that list type.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import com.telbetro.mobile.client.xmpp.message.BizMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ItemListTypeToken extends
		TypeToken<List<BizMessage>> {
}
