package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

// 视图对话框反面按钮监听
final class ViewNegativeListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    ViewNegativeListener(DialogClickListener l) {
        callback = l;
    }

    /**
     * Same -7 code as the message dialog's negative button. A null callback ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -7);
    }
}
