/*
 * Maps business-action strings to the processors that handle them, through a lazily built
 * singleton. getInstance creates the manager once and registers the five built-in processors
 * before publishing it, so no caller sees a partly filled map. Callers ask getProcessor for the
 * processor of an incoming action and must cope with null.
 */
package com.telbetro.mobile.client.xmpp.message;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BizActionProcessorManager {
	private static volatile BizActionProcessorManager instance;

	private final String tag = "BizActionProcessorManager";

	private Map<String, BizActionProcessor> processors = null;

	private BizActionProcessorManager() {
		super();
		processors = Collections
				.synchronizedMap(new HashMap<String, BizActionProcessor>());
	}

	
	/**
	 * The volatile field lets the fast path return a fully built manager without taking the lock.
	 * The second check inside the lock stops two threads from each building one.
	 */
	public static BizActionProcessorManager getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (BizActionProcessorManager.class) {
			if (instance == null) {
				BizActionProcessorManager manager = new BizActionProcessorManager();
				manager.register("telbetro.mobile.notification.neworder",
						new NewOrderProcessor());
				manager.register("telbetro.mobile.notification.updateorder",
						new UpdateOrderProcessor());
				manager.register(
						"telbetro.mobile.notification.auditresult.cancelorder",
						new AuditResultCancelOrderProcessor());
				manager.register(
						"telbetro.mobile.notification.cancelorder",
						new CancelOrderProcessor());
				manager.register(
										"telbetro.mobile.notification.auto.assignorder",
										new AutoAssignOrderProcessor());
				instance = manager;
			}
		}
		return instance;
	}

	/**
	 * A repeated action key replaces the earlier processor, with a warning logged.
	 */
	private void register(String bizAction, BizActionProcessor processor) {
		if (this.processors.containsKey(bizAction)) {
			Log.w(tag, "覆盖重名的BizActionProcessor实例。bizAction: "
					+ bizAction);
		}
		this.processors.put(bizAction, processor);
	}

	public final BizActionProcessor getProcessor(String bizAction) {
		BizActionProcessor processor = this.processors.get(bizAction);
		// An unknown action yields null after an error log.
		if (processor == null) {
			Log.e(tag, "不存在的BizActionProcessor实例。bizAction: " + bizAction);
		}
		return processor;
	}
	

	@Override
	protected void finalize(){
		this.processors.clear();
		this.processors = null;
		instance = null;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
