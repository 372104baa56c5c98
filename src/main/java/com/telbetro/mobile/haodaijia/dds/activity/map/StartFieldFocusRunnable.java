/*
 * Gives the route screen's start field focus and selects all of its text, so new input replaces
 * the whole entry; it does the same steps as StartFieldSelectRunnable.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.text.Selection;

final class StartFieldFocusRunnable implements Runnable {
    final RouteActivity activity;

    StartFieldFocusRunnable(RouteActivity routeActivity) {
        this.activity = routeActivity;
    }

    @Override
    public final void run() {
        activity.startEdit.requestFocus();
        Selection.selectAll(activity.startEdit.getText());
    }
}
