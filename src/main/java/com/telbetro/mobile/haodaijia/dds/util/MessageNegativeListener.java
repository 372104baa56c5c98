/*
 * Forwards a negative button click on a message dialog to a DialogClickListener with type -7; with
 * a null callback the click does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

//对话框反面按钮监听
final class MessageNegativeListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    MessageNegativeListener(DialogClickListener l) {
        callback = l;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -7);
    }
}
