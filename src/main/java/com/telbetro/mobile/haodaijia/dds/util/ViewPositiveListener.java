package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

//视图对话框正面按钮监听
final class ViewPositiveListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    ViewPositiveListener(DialogClickListener l) {
        callback = l;
    }

    /**
     * Same -5 code as the message dialog, so callers need not know which dialog kind was used.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -5);
    }
}
