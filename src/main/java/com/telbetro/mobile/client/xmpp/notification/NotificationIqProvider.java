/*
 * Builds a NotificationIq by pulling parser events until the closing notification tag. An id,
 * bizAction or body start tag reads its text into the matching setter, so a repeated element
 * overwrites the earlier value.
 */
package com.telbetro.mobile.client.xmpp.notification;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把 &lt;notification xmlns="androidpn:iq:notification"&gt; 的子元素 id, bizAction, body 解析为NotificationIq.
 */
public class NotificationIqProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIq notification = new NotificationIq();
		// Unknown child elements are skipped; parsing ends at </notification>.
		for (boolean done = false; !done;) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equals(parser.getName())) {
					// nextText leaves the parser on this element's end tag, so the next loop pass
					// starts after the element.
					notification.setId(parser.nextText());
				} else if ("bizAction".equals(parser.getName())) {
					notification.setBizAction(parser.nextText());
				} else if ("body".equals(parser.getName())) {
					notification.setBody(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& "notification".equals(parser.getName())) {
				done = true;
			}
		}
		return notification;
	}
}
