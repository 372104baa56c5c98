/*
 * Counts down a grab-order prompt on NewGradOrderService's timerHandler, decrementing the shared
 * countdownSeconds and re-posting itself every 1000 ms until the count reaches zero.
 */
package com.telbetro.mobile.haodaijia.dds.service;

final class GradOrderCountdownTask implements Runnable {
	final NewGradOrderService service;

	GradOrderCountdownTask(NewGradOrderService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.countdownSeconds--;
		if (service.countdownSeconds <= 0) {
			if (service.notifier != null) {
				service.notifier.cancelNewOrderGrab();
			}

			if (service.gradOrderDialog != null
					&& service.gradOrderDialog.isShowing()) {
				service.gradOrderDialog.cancel();
			}

			if (service.wakeLock != null && service.wakeLock.isHeld()) {
				service.wakeLock.release();
			}

			service.timerHandler
					.removeCallbacks(service.countdownTask);

			// The counter is put back to 60 before countdownFinished runs, so the next countdown
			// starts from a full 60.
			service.countdownSeconds = 60;
			service.countdownFinished();
		} else {
			service.timerHandler.postDelayed(this, 1000);
		}
	}

}
