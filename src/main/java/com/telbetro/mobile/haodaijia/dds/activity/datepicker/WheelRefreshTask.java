/*
 * Posted by DatePickerActivity.onResume after a 250 ms delay. It calls refresh on the minute, hour
 * and day wheels, in that order, on the main thread.
 */
package com.telbetro.mobile.haodaijia.dds.activity.datepicker;

final class WheelRefreshTask implements Runnable {
    final DatePickerActivity activity;

    WheelRefreshTask(DatePickerActivity datePickerActivity) {
        this.activity = datePickerActivity;
    }

    @Override
    public final void run() {
        activity.minuteWheel.refresh();
        activity.hourWheel.refresh();
        activity.dayWheel.refresh();
    }
}
