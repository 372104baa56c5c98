package com.telbetro.mobile.client.xmpp;

import java.util.ArrayList;
import java.util.List;

/**
 * NetworkStateManager is the central point of managing network connection state.
 * It is also a globally available mobile connection status in the mobile
 * application.
 */
public final class NetworkStateManager {
	private boolean connected = false;

	private List<ConnectionStateListener> listeners;

	private static Object lock;
	static {
		// lock is always null at class load, so one monitor is created per class load.
		if (lock == null) {
			lock = new Object();
		}
	}

	// 基于双检测锁的单例模式.
	private static volatile NetworkStateManager instance;

	private NetworkStateManager() {
		listeners = new ArrayList<ConnectionStateListener>(5);
	}

	/**
	 * 单例工厂方法
	 * 
	 * @return
	 */
	public static NetworkStateManager getInstance() {
		// Created lazily under lock; the outer check skips locking once the instance exists.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NetworkStateManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Records the state only; listeners get no callback.
	 */
	public final void onConnected() {
		connected = true;

		if (!listeners.isEmpty()) {
			for (ConnectionStateListener listener : listeners) {
			}
		}
	}

	public final void onDisconnected() {
		connected = false;

		if (!listeners.isEmpty()) {
			for (ConnectionStateListener listener : listeners) {
			}
		}
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();

		listeners.clear();
	}
}
