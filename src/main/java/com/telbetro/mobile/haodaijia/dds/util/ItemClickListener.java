/*
 * Forwards a list item tap to a DialogClickListener with type -8, passing the tapped item's
 * position as which.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

// 项目点击事件监听
final class ItemClickListener implements android.content.DialogInterface.OnClickListener {

    private final DialogClickListener callback;

    ItemClickListener(DialogClickListener l) {
        callback = l;
    }

    /**
     * With a null callback the tap does nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onButtonClick(dialog, which, -8);
    }
}
