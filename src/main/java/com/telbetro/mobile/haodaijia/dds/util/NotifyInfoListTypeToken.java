/*
 * Captures the generic type ArrayList<BizMessage> so Gson can build that list type when
 * deserializing.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import com.telbetro.mobile.client.xmpp.message.BizMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class NotifyInfoListTypeToken extends TypeToken<ArrayList<BizMessage>> {
}
