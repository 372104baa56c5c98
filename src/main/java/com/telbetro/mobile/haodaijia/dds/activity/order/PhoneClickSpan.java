/*
 * Makes a piece of text clickable; tapping it asks through a confirm dialog whether to dial the
 * stored number, and PhoneDialListener does the dialing.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.text.style.ClickableSpan;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class PhoneClickSpan extends ClickableSpan
{
    /**
     * Read by PhoneDialListener when it builds the tel: URI.
     */
    String phoneNumber;

    PhoneClickSpan(OrderStartingActivity activity, String phoneNumber)
    {
	this.activity = activity;
	this.phoneNumber = phoneNumber;
    }

    final OrderStartingActivity activity;

    @Override
    public final void onClick(View view)
    {
	try
	{
	    // Parsing as a long only checks that the text is a plain number; text with a plus sign,
	    // spaces or dashes fails, and the click then shows no dialog.
	    long phone = Long.parseLong(this.phoneNumber);
	    DialogUtils.showDialog(this.activity, this.activity.getString(R.string.prompt_title), "是否拨打电话：" + this.phoneNumber, this.activity.getString(R.string.alert_ok), this.activity.getString(R.string.alert_cancel), "", new PhoneDialListener(this));
	}
	catch (NumberFormatException e)
	{
	}
    }
}
