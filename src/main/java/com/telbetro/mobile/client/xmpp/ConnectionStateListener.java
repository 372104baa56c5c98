package com.telbetro.mobile.client.xmpp;

/**
 * Listener type held by the <tt>NetworkStateManager</tt> for the mobile
 * phone's network state.
 */
public interface ConnectionStateListener {
}
