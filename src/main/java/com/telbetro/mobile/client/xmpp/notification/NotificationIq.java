/*
 * Holds one pushed notification with an optional id, bizAction and body, and turns it back into
 * child XML. getChildElementXML writes each non-null field as its own element inside the
 * notification element, so a null field is left out rather than sent empty.
 */
package com.telbetro.mobile.client.xmpp.notification;

import com.telbetro.mobile.client.xmpp.message.BizMessage;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推送通知: &lt;notification xmlns="androidpn:iq:notification"&gt; 含 id, bizAction, body(JSON).
 */
public class NotificationIq extends IQ implements BizMessage {

	private String id;
	private String bizAction;
	private String body;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		if (id != null) {
			buf.append("<id>").append(id).append("</id>");
		}
		if (bizAction != null) {
			buf.append("<bizAction>").append(bizAction).append("</bizAction>");
		}
		if (body != null) {
			// The body carries JSON text, so it goes through XML escaping; for example a&b is
			// written as a&amp;b, and a < inside the JSON cannot break the element.
			buf.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");
		}
		buf.append("</notification>");
		return buf.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBizAction() {
		return bizAction;
	}

	public void setBizAction(String bizAction) {
		this.bizAction = bizAction;
	}

	@Override
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
