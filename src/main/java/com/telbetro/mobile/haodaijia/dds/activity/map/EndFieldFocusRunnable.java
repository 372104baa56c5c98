/*
 * Gives the route screen's end field focus and selects all of its text, so the next typing
 * replaces the whole entry; it does the same steps as EndFieldSelectRunnable.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.text.Selection;

final class EndFieldFocusRunnable implements Runnable {
    final RouteActivity activity;

    EndFieldFocusRunnable(RouteActivity routeActivity) {
        this.activity = routeActivity;
    }

    @Override
    public final void run() {
        activity.endEdit.requestFocus();
        Selection.selectAll(activity.endEdit.getText());
    }
}
