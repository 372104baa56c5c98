package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

//视图对话框中立按钮监听
final class ViewNeutralListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    ViewNeutralListener(DialogClickListener l) {
        callback = l;
    }

    /**
     * Same -6 code as the message dialog's neutral button. A null callback ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -6);
    }
}
