/*
 * Dialog button handler that dismisses the dialog for every button id except -5, which leaves the
 * dialog open.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.content.DialogInterface;

import com.telbetro.mobile.haodaijia.dds.util.DialogClickListener;

final class DialogDismissCallback implements DialogClickListener {
    DialogDismissCallback() {
    }

    @Override
    public final void onButtonClick(DialogInterface dialoginterface, int dialogId,
            int buttonId) {
        // Only the button id decides; the dialog id is ignored, and -5 is the single value that
        // skips dismissal.
        switch (buttonId) {
            case -5:
                break;

            default:
                dialoginterface.dismiss();
                break;
        }
    }
}
