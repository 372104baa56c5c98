/*
 * Serializable carrier of an incoming business message, whose body processors read through
 * getBody.
 */
package com.telbetro.mobile.client.xmpp.message;

import java.io.Serializable;

public interface BizMessage extends Serializable{

	String getBody();
}
