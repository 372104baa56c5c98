/*
 * Ticks a new-order prompt's timeout on NewOrderService's timerHandler. Each run decrements the
 * shared timeoutSeconds and re-posts itself after 1000 ms. At zero or below it cancels the
 * notification, the dialog and any held wake lock, then calls countdownFinished.
 */
package com.telbetro.mobile.haodaijia.dds.service;

/**
 * 新订单提示的倒计时任务
 *
 */
final class NewOrderCountdownTask implements Runnable {

	final NewOrderService service;

	NewOrderCountdownTask(NewOrderService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.timeoutSeconds--;
		if (service.timeoutSeconds <= 0) {
			if (service.notifier != null) {
				service.notifier.cancelNewOrder();
			}

			if (service.orderDialog != null && service.orderDialog.isShowing()) {
				service.orderDialog.cancel();
			}

			if (service.wakeLock != null && service.wakeLock.isHeld()) {
				service.wakeLock.release();
			}

			service.timerHandler.removeCallbacks(service.countdownTask);
			service.countdownFinished();
		} else {
			service.timerHandler.postDelayed(this, 1000);
		}
	}
}
