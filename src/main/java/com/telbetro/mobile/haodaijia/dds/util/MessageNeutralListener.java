/*
 * Forwards a neutral button click on a message dialog to a DialogClickListener with type -6; with
 * a null callback the click does nothing.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

// 对话框中立按钮监听事件
final class MessageNeutralListener
        implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    MessageNeutralListener(DialogClickListener l) {
        callback = l;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -6);
    }
}
