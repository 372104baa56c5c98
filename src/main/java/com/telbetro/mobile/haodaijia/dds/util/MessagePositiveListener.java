/*
 * Forwards a positive button click on a message dialog to a DialogClickListener with type -5; with
 * a null callback the click does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

// 对话框正面按钮监听
final class MessagePositiveListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    MessagePositiveListener(DialogClickListener l) {
        callback = l;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -5);
    }
}
